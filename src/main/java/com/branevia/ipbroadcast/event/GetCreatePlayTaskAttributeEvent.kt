/*
 * Holds a result code and an attribute-info string, and init always overwrites the 0 default of
 * mResult.
 */
package com.branevia.ipbroadcast.event

/**
 * 创建播放任务属性 EventBus
 */
class GetCreatePlayTaskAttributeEvent(resultCode: Int, strAttributeInfo: String) {
    var mResult: Int = 0
    var mStrAttributeInfo: String

    init {
        mResult = resultCode
        mStrAttributeInfo = strAttributeInfo
    }
}
