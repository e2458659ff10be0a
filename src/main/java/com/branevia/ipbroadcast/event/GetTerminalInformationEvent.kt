/*
 * Pairs an integer result with a terminal string; both fields remain mutable.
 */
package com.branevia.ipbroadcast.event

class GetTerminalInformationEvent(result: Int, terminalStr: String) {
    var mTerminalStr: String
    var mResult: Int

    init {
        mResult = result
        mTerminalStr = terminalStr
    }
}
