/*
 * Wraps a result code and a parameter string in mutable fields, copied unchanged at construction.
 */
package com.branevia.ipbroadcast.event

/**
 * 从任务中删除终端接口返回数据 Event
 */
class DelEndPointToTaskEvent(result: Int, para: String) {
    var mResult = 0
    var mPara: String

    init {
        mResult = result
        mPara = para
    }
}
