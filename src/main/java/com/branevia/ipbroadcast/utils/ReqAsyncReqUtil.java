/*
 * Sends one ZeroMQ request per call on a background thread and hands the reply, or null on timeout
 * or ZeroMQ failure, to an IGetData callback. Calls queue on a one-thread executor and run in
 * submission order, sharing the instance's socket, context and timer fields. Each task builds the
 * URL from the cached server_ip, opens a fresh context and socket, sends, waits, then closes both.
 * closeSocket queues a teardown behind any pending requests.
 */
package com.branevia.ipbroadcast.utils;

import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.interfaces.IGetData;

import java.nio.channels.ClosedSelectorException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

public class ReqAsyncReqUtil {
    private String service_url = null;
    private ZMQ.Socket socket;//socket管道
    private ZMQ.Context context;//上下文
    private static ReqAsyncReqUtil reqAsyncReqUtil = null;
    private static ExecutorService executorService;
    private Timer mTimer;

    /**
     * The executor is made with the first instance; having one thread means each request waits for
     * the one before it, up to that request's 5-second timeout.
     */
    public static ReqAsyncReqUtil getInstance() {
        if (reqAsyncReqUtil == null) {
            reqAsyncReqUtil = new ReqAsyncReqUtil();
            executorService = Executors.newSingleThreadExecutor();
        }
        return reqAsyncReqUtil;
    }

    /**
     * recvStr blocks until a reply arrives. After 5 s the timer reports null and terminates the
     * context, which makes the blocked call fail with ZMQException, and that handler closes the
     * socket without reporting again.
     */
    public void sendDataToService(final int connectType, final String para, final IGetData iGetData) {
        //开启线程
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer is shared and is set to null after it fires or after a reply, so
                    // each request normally gets a new one.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    // 超时后回调空结果
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (iGetData != null) {
                                iGetData.result(null);
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                                if (context != null) {
                                    context.term();
                                }
                            }
                        }
                    }, 5 * 1000);

                    service_url = ConfigUtil.TCP + AppDataCache.getInstance().getString("server_ip") + ConfigUtil.ReqPort;//创建url
                    context = ZMQ.context(1);//创建一个Context
                    socket = context.socket(connectType);//创建Socket
                    socket.connect(service_url);//Socket链接
                    // Only ZMQ.REQ sends anything; for any other type the socket is opened and
                    // closed with no I/O, and the only result delivered is the timeout's null.
                    switch (connectType) {
                        case ZMQ.REQ:
                            if (socket != null) {
                                socket.send(para.getBytes());
                                String response = socket.recvStr();
                                iGetData.result(response);
                                // When the reply comes first, cancelling here stops the timeout
                                // from delivering a second, null result.
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            }
                            break;
                    }
                    socket.close();
                    context.term();
                    // Nulling the context lets a later timer firing skip term on a context that is
                    // already terminated.
                    context = null;
                } catch (ZMQException e) {
                    if (socket != null) {
                        socket.close();
                    }
                    // Errors other than the timeout's termination, such as a failed connect,
                    // arrive while the timer is still set, so the caller gets its null here and
                    // the pending timeout is cancelled.
                    if (mTimer != null) {
                        iGetData.result(null);
                        mTimer.cancel();
                        mTimer = null;
                    }
                } catch (ClosedSelectorException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void closeSocket() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    socket.close();
                }
                if (context != null) {
                    context.term();
                }
            }
        });
    }


}
