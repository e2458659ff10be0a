/*
 * Copies a result code and a parameter string unchanged into two mutable fields.
 */
package com.branevia.ipbroadcast.event

/**
 * 添加终端到任务接口返回数据 Event
 */
class AddEndPointToTaskEvent(result: Int, para: String) {
    var mResult = 0
    var mPara: String

    init {
        mResult = result
        mPara = para
    }
}
