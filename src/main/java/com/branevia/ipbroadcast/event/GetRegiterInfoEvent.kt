/*
 * Copies a result code and an info string into mutable fields, and init replaces mResult's 0
 * default.
 */
package com.branevia.ipbroadcast.event

/**
 * 注册信息 EventBus
 */
class GetRegiterInfoEvent(resultCode: Int, getTaskInfoStr: String) {
    var mResult: Int = 0
    var mGetTaskInfoStrStr: String

    init {
        mResult = resultCode
        mGetTaskInfoStrStr = getTaskInfoStr
    }
}
