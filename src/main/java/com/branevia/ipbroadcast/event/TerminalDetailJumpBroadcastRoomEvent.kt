/*
 * Holds one mutable Long endpoint id, taken unchanged from the constructor argument.
 */
package com.branevia.ipbroadcast.event

/**
 * 从终端详情跳转到广播室详情 传递终端id
 */
class TerminalDetailJumpBroadcastRoomEvent(terminalDetailEndPointId: Long) {
    var mTerminalDetailEndPointId: Long

    init {
        this.mTerminalDetailEndPointId = terminalDetailEndPointId
    }
}
