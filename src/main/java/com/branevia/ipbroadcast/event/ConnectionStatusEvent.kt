package com.branevia.ipbroadcast.event

/**
 * 当连接连接状态发生变化，例如设置地址，完全断开连接等等
 */
class ConnectionStatusEvent(status: Int, isActiveClose: Boolean) {
    /**
     * 当前的连接状态
     */
    var mStatus: Int = status

    /**
     * 是否是主动关闭连接
     */
    var mIsActiveClose: Boolean = isActiveClose
}
