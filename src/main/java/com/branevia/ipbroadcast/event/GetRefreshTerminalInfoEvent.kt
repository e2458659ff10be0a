/*
 * Holds a result code and a terminal-info string, both copied in init, so mResult never keeps its
 * 0 initializer.
 */
package com.branevia.ipbroadcast.event

/**
 * 实时返回终端信息 EventBus
 */
class GetRefreshTerminalInfoEvent(resultCode: Int, getUserRefreshTerminalInfoStr: String) {
    var mResult: Int = 0
    var mGetUserRefreshTerminalInfoStr: String

    init {
        mResult = resultCode
        mGetUserRefreshTerminalInfoStr = getUserRefreshTerminalInfoStr
    }
}
