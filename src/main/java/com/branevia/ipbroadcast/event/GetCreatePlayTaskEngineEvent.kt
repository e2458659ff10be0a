/*
 * Holds a result code and a text payload, and init replaces mResult's 0 default with resultCode.
 */
package com.branevia.ipbroadcast.event

/**
 * 播放引擎列表 EventBus
 */
class GetCreatePlayTaskEngineEvent(resultCode: Int, strAttributeInfo: String) {
    var mResult: Int = 0
    var mStrAttributeInfo: String

    init {
        mResult = resultCode
        mStrAttributeInfo = strAttributeInfo
    }
}
