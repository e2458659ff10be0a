/*
 * Pairs an integer result with a string parameter, both freely reassignable.
 */
package com.branevia.ipbroadcast.event

class LoginOutEvent(result: Int, para: String) {
    var mResult: Int
    var mPara: String

    init {
        mResult = result
        mPara = para
    }
}
