/*
 * Holds an integer result code and user-update string, both mutable afterwards.
 */
package com.branevia.ipbroadcast.event

class GetUserUpdateEvent(resultCode: Int, userUpdateStr: String) {
    var mResult: Int
    var mUserUpdateStr: String

    init {
        mResult = resultCode
        mUserUpdateStr = userUpdateStr
    }
}
