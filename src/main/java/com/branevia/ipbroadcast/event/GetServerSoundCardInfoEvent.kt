/*
 * Stores a result code and an info string, and init overwrites the initial 0 in mResult.
 */
package com.branevia.ipbroadcast.event

/**
 * 服务器声卡信息 EventBus
 */
class GetServerSoundCardInfoEvent(resultCode: Int, getTaskInfoStr: String) {
    var mResult: Int = 0
    var mGetTaskInfoStrStr: String

    init {
        mResult = resultCode
        mGetTaskInfoStrStr = getTaskInfoStr
    }
}
