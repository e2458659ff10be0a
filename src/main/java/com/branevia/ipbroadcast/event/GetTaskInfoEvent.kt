/*
 * Copies a result code and a task-info string into mutable fields, and init overwrites mResult's 0
 * default.
 */
package com.branevia.ipbroadcast.event

/**
 * 任务信息 EventBus
 */
class GetTaskInfoEvent(resultCode: Int, getTaskInfoStr: String) {
    var mResult: Int = 0
    var mGetTaskInfoStrStr: String

    init {
        mResult = resultCode
        mGetTaskInfoStrStr = getTaskInfoStr
    }
}
