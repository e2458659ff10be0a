/*
 * Holds the single WebSocket client the app shares, plus the helpers around it. connection creates
 * and connects a MyWebSocketClient only when none is stored, and closeWebSocketClient closes and
 * clears it. WebSocketService and its heartbeat go through these two, so the field holds at most
 * one client at a time. requestBody wraps a payload in a JSON envelope and sends it over that
 * client; the other functions start or stop WebSocketService or its heartbeat.
 */
package com.branevia.ipbroadcast.channels.websocket

import android.content.Context
import android.content.Intent
import android.util.Log
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.cache.AppDataCache
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.json.JSONObject
import ren.solid.skinloader.application.SkinBaseApplication

class WebSocketTool private constructor() {

    private lateinit var context: Context

    init {
        context = IPBroadcastApplication.getContext()
    }

    /**
     * The null check makes repeated calls do nothing while a client is stored; a new url takes
     * effect only after closeWebSocketClient clears the old client.
     */
    fun connection(url: String, data: Map<String, String>?, time: Int) {
        if (mWebSocketClient == null) {

            mWebSocketClient = MyWebSocketClient(url, data, time)
            mWebSocketClient?.connect()
        }
    }


    companion object {

        lateinit var MsgID: String
        /**
         * Set by connection and cleared by closeWebSocketClient; WebSocketService reads it on
         * every heartbeat.
         */
        var mWebSocketClient: WebSocketClient? = null
        val instance: WebSocketTool by lazy { WebSocketTool() }
        /**
         * 通过选择的按键信号发送对应的指令
         *
         * @param param
         * @param actionCode
         */
        fun requestBody(param: JSONObject, actionCode: String) {
            // The envelope holds fixed company and result fields, the cached Token, and the
            // caller's param under data.
            val send = JSONObject()
            send.put("company","BL")
            send.put("actioncode", actionCode)
            send.put("token", AppDataCache.getInstance().getString("Token"))
            send.put("data", param)
            send.put("result",0)
            send.put("return_message","")
            Log.i("jfiefe","" + send.toString())
            // With no client, nothing is sent and the caller gets no feedback; with a closed
            // client, a toast and a ConnectionStatusEvent(1, false) are posted instead.
            if (mWebSocketClient != null) {

                val b = mWebSocketClient?.isOpen
                if (b!!) {

                    mWebSocketClient?.send(send.toString())
                } else {

                    ToastUtil.show(SkinBaseApplication.context, R.string.login_failed_connect_to_server)
                    EventBus.getDefault().post(ConnectionStatusEvent(1, false))
                }


            }

        }

        fun startWebSocketHeartbeat(){

            WebSocketService.startHeartbeat()
        }

        /**
         * 开启webSocket连接服务
         *
         * @param hostName
         */
        fun startWebSocketService(hostName: String) {
            val intent = Intent(SkinBaseApplication.context, WebSocketService::class.java)
            SkinBaseApplication.context.startService(intent)
        }

        /**
         * 关闭webSocket连接服务
         */
        fun closeWebSocketService() {
            SkinBaseApplication.context.stopService(Intent(SkinBaseApplication.context, WebSocketService::class.java))
        }


        /**
         * Clearing the field is what lets the next connection call, such as the one from the
         * heartbeat, build a new client.
         */
        fun closeWebSocketClient() {
            if (mWebSocketClient != null) {

                //销毁的时候将socket连接关闭
                mWebSocketClient?.close()
                mWebSocketClient = null

            }
        }

    }
}
