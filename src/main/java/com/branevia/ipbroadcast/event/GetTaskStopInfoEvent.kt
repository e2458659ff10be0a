/*
 * Holds a result code and a stop-info string, and init overwrites mResult's 0 initializer with
 * resultCode.
 */
package com.branevia.ipbroadcast.event

/**
 * 播放源转码任务完成 EventBus
 */
class GetTaskStopInfoEvent(resultCode: Int, taskStopInfo: String) {
    var mResult: Int = 0
    var mTaskStopInfoStr: String

    init {
        mResult = resultCode
        mTaskStopInfoStr = taskStopInfo
    }
}
