/*
 * Stores a result code and a parameter string, and the string field is named para, without the m
 * prefix.
 */
package com.branevia.ipbroadcast.event

/**
 * 播放任务列表接口返回数据 Event
 */
class GetPlayTaskListEvent(result: Int, para: String) {
    var mResult = 0

    var para: String

    init {
        mResult = result
        this.para = para
    }
}
