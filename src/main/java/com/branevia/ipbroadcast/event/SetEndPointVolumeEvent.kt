/*
 * Pairs an integer result with a string parameter, both freely reassignable.
 */
package com.branevia.ipbroadcast.event

class SetEndPointVolumeEvent(result: Int, para: String) {
    var mResult: Int
    var mPara: String

    init {
        this.mResult = result
        this.mPara = para
    }


}
