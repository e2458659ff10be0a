/*
 * Holds a result code and a parameter string as read-only values, assigned once in init.
 */
package com.branevia.ipbroadcast.event

/**
 * 播放任务控制接口返回数据 Event
 */
class ControlPlayTaskEvent(result: Int, para: String) {
    val mResult: Int
    val mPara: String

    init {
        this.mPara = para
        this.mResult = result
    }
}
