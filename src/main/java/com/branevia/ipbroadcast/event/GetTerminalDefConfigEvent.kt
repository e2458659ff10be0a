/*
 * Copies a result code and a default-config string into mutable fields, and init replaces the 0
 * default.
 */
package com.branevia.ipbroadcast.event

/**
 * 终端默认配置数据返回 Event
 */
class GetTerminalDefConfigEvent(resultCode: Int, defConfigStr: String) {
    var mResult: Int = 0
    var mDefConfigStr: String

    init {
        mResult = resultCode
        mDefConfigStr = defConfigStr
    }
}
