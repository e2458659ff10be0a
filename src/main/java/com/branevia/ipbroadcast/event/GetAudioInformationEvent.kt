/*
 * Copies a result code and a parameter string unchanged into two mutable fields.
 */
package com.branevia.ipbroadcast.event

/**
 * 获取音频任务结果 Event
 */
class GetAudioInformationEvent(result: Int, para: String) {
    var mResult = 0
    var mPara: String

    init {
        mResult = result
        mPara = para
    }
}
