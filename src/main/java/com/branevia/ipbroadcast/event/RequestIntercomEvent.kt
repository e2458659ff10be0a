/*
 * Pairs an integer result with a string parameter, read-only once constructed.
 */
package com.branevia.ipbroadcast.event

class RequestIntercomEvent(result: Int, para: String) {
    val mResult: Int
    val mPara: String

    init {
        this.mResult = result
        this.mPara = para
    }


}
