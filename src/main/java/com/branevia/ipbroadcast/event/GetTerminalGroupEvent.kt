/*
 * Carries an integer result code with a terminal group string, both reassignable after
 * construction.
 */
package com.branevia.ipbroadcast.event

class GetTerminalGroupEvent(resultCode: Int, terminalGroupStr: String) {
    var mResult: Int
    var mTerminalGroupStr: String

    init {
        mResult = resultCode
        mTerminalGroupStr = terminalGroupStr
    }
}
