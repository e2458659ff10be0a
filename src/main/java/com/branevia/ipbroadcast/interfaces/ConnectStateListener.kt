/*
 * Implementers receive an integer state value through the single method named void.
 */
package com.branevia.ipbroadcast.interfaces

/**
 * 连接状态回调
 */
interface ConnectStateListener {

     fun void(state:Int)
}
