/*
 * Runs a ZeroMQ subscriber on its own thread that receives endpoint, task and remote-play status
 * messages from the cached server's SUB port and passes each raw message string to the callback.
 * The loop runs until closeWhile(true) is seen before the next receive, or until the cached
 * isOutLogin or isOutHomeActivity flag is set after a message. Either way the stop request or the
 * flags are reset and the socket and context are closed. With isHasNetwork false, the thread
 * unsubscribes without ever subscribing and shuts down at once.
 */
package com.branevia.ipbroadcast.utils;

import android.content.Context;

import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.interfaces.IGetData;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

import zmq.ZError;

/**
 * des:异步订阅
 */

public class SubAsyncReqUtil extends Thread {
    public Context mContext;
    /**
     * Volatile so that a closeWhile call from another thread is seen by the loop running on this
     * thread.
     */
    private volatile boolean isCloseWhile;
    private String para;
    private IGetData iGetData;
    private int connectType;

    public SubAsyncReqUtil(Context context, int connectType, String para, IGetData iGetData) throws ZMQException.IOException, ZError.IOException {
        isCloseWhile = false;
        mContext = context;
        this.connectType = connectType;
        this.para = para;
        this.iGetData = iGetData;
    }

    @Override
    public void run() {
        ZMQ.Socket socket;//socket管道
        ZMQ.Context context;//上下文
        String service_url = ConfigUtil.TCP + AppDataCache.getInstance().getString("server_ip") + ConfigUtil.SUBPort;//创建url
        try {
            context = ZMQ.context(1);//创建一个Context
            socket = context.socket(connectType);//创建Socket
            socket.connect(service_url);
            switch (connectType) {
                case ZMQ.SUB:
                    if (AppDataCache.getInstance().getBoolean("isHasNetwork")) {
                        socket.subscribe("json_endpoint_status_msg".getBytes());
                        socket.subscribe("json_task_status_msg".getBytes());
                        socket.subscribe("json_remote_play_status_msg".getBytes());
                        while (true) {
                            // The stop flag is checked only before each blocking recvStr, so a
                            // stop request takes effect only after the next message arrives; the
                            // flag is cleared on the way out.
                            if (isCloseWhile) {
                                isCloseWhile = false;
                                break;
                            }
                            String message = socket.recvStr();
                            iGetData.result(message);
                            // 退出登录或离开主页时结束订阅
                            if (AppDataCache.getInstance().getBoolean("isOutLogin") || AppDataCache.getInstance().getBoolean("isOutHomeActivity")) {
                                AppDataCache.getInstance().putBoolean("isOutLogin", false);
                                AppDataCache.getInstance().putBoolean("isOutHomeActivity", false);
                                break;
                            }
                        }

                    } else {
                        socket.unsubscribe("json_endpoint_status_msg".getBytes());
                        socket.unsubscribe("json_task_status_msg".getBytes());
                        socket.unsubscribe("json_remote_play_status_msg".getBytes());
                        socket.close();
                        context.term();
                        break;
                    }
            }
            // Reached after either loop exit, and also for connect types other than SUB, where
            // nothing was subscribed.
            socket.unsubscribe("json_endpoint_status_msg".getBytes());
            socket.unsubscribe("json_task_status_msg".getBytes());
            socket.unsubscribe("json_remote_play_status_msg".getBytes());
            socket.close();
            context.term();
        } catch (ZMQException e) {
            e.printStackTrace();
        }
    }

    /*
    * 关闭while循环*/
    public void closeWhile(boolean b) {
        isCloseWhile = b;
    }
}
