/*
 * Holds a terminal string and a result code, both set once in init and reassignable afterwards.
 */
package com.branevia.ipbroadcast.event

/**
 * 终端状态变化信息 EventBus
 */
class GetStatusTerminalInformationEvent(result: Int, terminalStr: String) {
    var mTerminalStr: String

    var mResult = 0

    init {
        mTerminalStr = terminalStr
        mResult = result
    }
}
