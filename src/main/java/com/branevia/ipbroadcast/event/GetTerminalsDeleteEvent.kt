/*
 * Holds an integer result code and delete-info string, stored unchanged from constructor.
 */
package com.branevia.ipbroadcast.event

class GetTerminalsDeleteEvent(resultCode: Int, deleteInfoStr: String) {
    var mResult: Int
    var mDeleteInfoStrr: String

    init {
        mResult = resultCode
        mDeleteInfoStrr = deleteInfoStr
    }
}
