/*
 * Wraps a Java-WebSocket client that connects over RFC 6455, reports connection changes on
 * EventBus and hands every text frame to WebSocketResponse for dispatch. Connection state lives in
 * the companion, so all instances share it: onOpen marks it connected, while onError and onClose
 * mark it failed and post a ConnectionStatusEvent on that change or on a refused or timed-out
 * connect. Pong frames stamp the time of the last heartbeat reply, which onClose clears.
 */
package com.branevia.ipbroadcast.channels.websocket

import android.util.Log
import com.branevia.ipbroadcast.cache.AppDataCache
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.utils.StringUtil
import java.net.URI
import org.greenrobot.eventbus.EventBus
import org.java_websocket.WebSocket
import org.java_websocket.WebSocketListener
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

open class MyWebSocketClient(serverUri:String,httpHeaders:Map<String, String>?,timeOut: Int) : WebSocketClient(URI(serverUri), Draft_6455(),httpHeaders,timeOut),
    WebSocketListener {
    /**
     * pongBackHeartbeatTime is reset to 0 on close, so 0 means no pong since the last close; the
     * status starts at 1, so a client that never opened counts as failed.
     */
    companion object{
        //上一次收到心跳应答时间
        var pongBackHeartbeatTime:Long  = 0
        //是否连接成功  0成功 1失败
        var connectionSuccessStatus = 1
    }
    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.e("MyWebSocketClient", "==连接成功==")
        WebSocketTool.startWebSocketHeartbeat()
        connectionSuccessStatus = 0
        EventBus.getDefault().post(ConnectionStatusEvent(connectionSuccessStatus,false))
        // The cached login token is handed back to the server through WebSocketRequest only when
        // StringUtil reports it non-empty; the heartbeat has already started by then.
        if (!StringUtil.isEmpty(AppDataCache.getInstance().getString("Token"))){
            //不是null 或者 "" 代表已登陆成功
            WebSocketRequest.getInstance().reSetTokenToService()
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        super.onClosing(code, reason, remote)
        Log.e("MyWebSocketClient", "==关闭===$code"+"====="+reason+"===="+remote)
        pongBackHeartbeatTime = 0
        // An open connection is marked failed here and the failure is posted once; otherwise the
        // posted value is whatever onOpen or onError last set.
        if (connectionSuccessStatus == 0){
            connectionSuccessStatus = 1
            EventBus.getDefault().post(ConnectionStatusEvent(connectionSuccessStatus,false))
        } else if (reason.equals("Connection refused") || reason.equals("connect timed out") || code == -1){
            EventBus.getDefault().post(ConnectionStatusEvent(connectionSuccessStatus,false))
        }
    }

    override fun onMessage(message: String) {
        // Progress pushes are kept out of the log, but every message is still dispatched.
        if (!message.contains("remote_task_progress_info")) {
            Log.i("message", "======： $message")
        }
        WebSocketResponse.responseDistribute(message)
    }

    override fun onError(ex: Exception) {
        ex.printStackTrace()
        if (connectionSuccessStatus == 0){
            connectionSuccessStatus = 1
            Log.e("MyWebSocketClient", "==通道关闭===")
            EventBus.getDefault().post(ConnectionStatusEvent(connectionSuccessStatus,false))
        }
    }

    override fun onWebsocketPong(conn: WebSocket?, f: Framedata?) {
        super.onWebsocketPong(conn, f)
        Log.i("MyWebSocketClient","收到Pong")
        pongBackHeartbeatTime = System.currentTimeMillis()
    }

    override fun onWebsocketPing(conn: WebSocket?, f: Framedata?) {
        // The super call answers the ping with a pong frame.
        super.onWebsocketPing(conn, f)
        Log.i("MyWebSocketClient","收到Ping")
    }
}
