/*
 * Keeps a result code and a parameter string as read-only values that init sets once.
 */
package com.branevia.ipbroadcast.event

/**
 * 删除远程播放任务接口返回数据 Event
 */
class DeleteRemotePlayTaskEvent(result: Int, para: String) {
    val mResult: Int
    val mPara: String

    init {
        mPara = para
        mResult = result
    }
}
