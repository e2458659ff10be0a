/*
 * Copies a result code and a task-info string into mutable fields, and the 0 default is
 * overwritten in init.
 */
package com.branevia.ipbroadcast.event

/**
 * 代理服务器信息 EventBus
 */
class GetProxyServerInfoEvent(resultCode: Int, getTaskInfoStr: String) {
    var mResult: Int = 0
    var mGetTaskInfoStrStr: String

    init {
        mResult = resultCode
        mGetTaskInfoStrStr = getTaskInfoStr
    }
}
