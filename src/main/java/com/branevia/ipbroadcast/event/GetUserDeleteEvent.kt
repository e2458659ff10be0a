/*
 * Holds an integer result code and user-delete string, both mutable afterwards.
 */
package com.branevia.ipbroadcast.event

class GetUserDeleteEvent(resultCode: Int, userDeleteStr: String) {
    var mResult: Int
    var mUserDeleteStr: String

    init {
        mResult = resultCode
        mUserDeleteStr = userDeleteStr
    }
}
