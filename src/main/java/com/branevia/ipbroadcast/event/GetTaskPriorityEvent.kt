/*
 * Stores a result code and a priority string, and init replaces the 0 default held in mResult.
 */
package com.branevia.ipbroadcast.event

/**
 * 任务优先级 EventBus
 */
class GetTaskPriorityEvent(resultCode: Int, taskPriorityStr: String) {
    var mResult: Int = 0
    var mTaskPriorityStr: String

    init {
        mResult = resultCode
        mTaskPriorityStr = taskPriorityStr
    }
}
