/*
 * Stores the result code and parameter string passed in, in fields that callers can reassign
 * later.
 */
package com.branevia.ipbroadcast.event

/**
 * 创建播放任务接口返回数据 Event
 */
class CreatePlayTasktEvent(result: Int, para: String) {
    var mResult = 0
    var mPara: String

    init {
        mResult = result
        mPara = para
    }
}
