/*
 * Keeps a WebSocket link to the cached host alive from a foreground service. Each start command
 * connects through WebSocketTool and shows an ongoing notification. startHeartbeat, reached
 * through WebSocketTool.startWebSocketHeartbeat, schedules a task that runs every 3 seconds: it
 * pings an open client, reconnects a closed one, creates a missing one, and drops a client whose
 * last pong is too old. The client lives in WebSocketTool's companion, which both classes share,
 * and stopping the service closes it and ends the heartbeat.
 */
package com.branevia.ipbroadcast.channels.websocket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.widget.RemoteViews
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.MainActivity
import com.branevia.ipbroadcast.cache.AppDataCache
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class WebSocketService : Service() {

    /**
     * Rebuilt on every start command; the same object goes to startForeground and notify.
     */
    private var notification: Notification? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Created once and reused on later rebuilds; onDestroy cancels the notification only when this
     * exists, that is, after showNotification has run.
     */
    private var rv: RemoteViews? = null

    override fun onCreate() {
        super.onCreate()

        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun showNotification() {
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need the channel to exist before the notification is posted;
            // registering the same ID again on later calls does not add a second channel.
            val channel2 = NotificationChannel(CHANEL_ID[0], "ip", NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel2)
            builder = NotificationCompat.Builder(this, CHANEL_ID[0])
        } else {
            builder = NotificationCompat.Builder(this, CHANEL_ID[0])
        }
        if (rv == null) {
            rv = RemoteViews(packageName, R.layout.layout_ip_notification)
        }
        if (notification == null) {
            notification = Notification()
        }
        if (notificationManager == null) {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Ongoing keeps the user from swiping the notification away while the service runs.
        notification = builder
                .setContent(rv)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.logo)
                .build()
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        rv!!.setOnClickPendingIntent(R.id.notice, pendingIntent)
        // ID 73 must match the notify and cancel calls in this class, since they all address one
        // notification.
        startForeground(73, notification)
        notificationManager!!.notify(73, notification)
    }

    /**
     * Connects first, then goes foreground. The connect does nothing while a client already
     * exists, so repeated startService calls only refresh the notification. START_REDELIVER_INTENT
     * asks the system to restart the service with the same intent if it is killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        startWebSocketRunnable?.run()
        showNotification()
        return Service.START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.e("==onDestroy==" , "webSocket服务器关闭")


        // Marks the connection as lost before closing the client; this is the same status value
        // that testingHeartbeatTime sets.
        MyWebSocketClient.connectionSuccessStatus = 1
        //销毁的时候将socket连接关闭
        WebSocketTool.closeWebSocketClient()
        stopForeground(true)
        if (rv != null) {
            stopForeground(true)
            notificationManager!!.cancel(73)
        }
        // shutdownNow stops the heartbeat, and nulling the field lets a later startHeartbeat
        // create a fresh executor instead of finding the old one and doing nothing.
        mScheduledExecutorService?.shutdownNow()
        mScheduledExecutorService = null
    }

    override fun onUnbind(intent: Intent?): Boolean {

        return super.onUnbind(intent)

    }

    override fun onBind(intent: Intent?): IBinder? {

        return null
    }

    companion object {
        private var mScheduledExecutorService: ScheduledExecutorService? = null

        /**
         * Passed to MyWebSocketClient as its third constructor argument on every connect.
         */
        internal var time = 8000
        private val CHANEL_ID = arrayOf("channel_0")
        /**
         * Milliseconds a pong may age before the client is dropped, compared against
         * System.currentTimeMillis.
         */
        private var allHeartbeatTime: Long = 6000//心跳总时间数
        /**
         * Seconds between heartbeat runs, used as the fixed delay in startHeartbeat.
         */
        private var heartbeatTime: Long = 3//心跳时间数

        /**
         * 心跳机制
         */

        private var heartbeatRunnable: Runnable? = Runnable {


            // A null client means none was made yet, or testingHeartbeatTime or
            // closeWebSocketClient cleared it, so a new one is built from the current host IP.
            if (WebSocketTool.mWebSocketClient == null) {

                startWebSocketRunnable?.run()

                Log.i("MyWebSocketClient", "重新连接11")
            } else {

                val b = WebSocketTool.mWebSocketClient?.isOpen
                if (b!!) {

                    //定时发送心跳
                    WebSocketTool.mWebSocketClient?.sendPing()

                    //执行判断是否在规定时间内没有回执，如果是，程序就断开连接了
                    testingHeartbeatTime()


                } else {

                    Log.i("MyWebSocketClient", "重新连接22")

                    // A client that exists but is not open is reconnected in place rather than
                    // replaced.
                    WebSocketTool.mWebSocketClient?.reconnect()

                }
            }
        }


        /**
         * Returns true and tears the client down when a pong was recorded and is at least
         * allHeartbeatTime old. Example: with a pong at 100000 ms and now at 106000, 100000 + 6000
         * <= 106000, so the channel closes, and the next tick sees a null client and reconnects. A
         * value of 0 or less skips the check.
         */
        internal fun testingHeartbeatTime(): Boolean {

            val pongBackHeartbeatTime = MyWebSocketClient.pongBackHeartbeatTime
            if (0 < pongBackHeartbeatTime && pongBackHeartbeatTime + allHeartbeatTime <= System.currentTimeMillis()) {

                MyWebSocketClient.connectionSuccessStatus = 1
                EventBus.getDefault().post(ConnectionStatusEvent(1, true))
                WebSocketTool.closeWebSocketClient()
                Log.i("MyWebSocketClient", "主动关闭通道")

                return true

            }

            return false
        }

        /**
         * 开始执行线程
         */
        internal var startWebSocketRunnable: Runnable? = Runnable {
            WebSocketTool.instance.connection("ws://" + AppDataCache.getInstance().getString("hostIp") + "/", null, time)

        }

        /**
         * Only the first call creates the executor; later calls do nothing until onDestroy clears
         * it. The first run has zero delay, and each later run starts 3 seconds after the previous
         * one finished.
         */
        fun startHeartbeat() {

            if (mScheduledExecutorService == null) {

                mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

                mScheduledExecutorService?.scheduleWithFixedDelay(heartbeatRunnable,
                        0, heartbeatTime, TimeUnit.SECONDS)
            }
        }
    }
}
