/*
 * Sends a fixed UDP payload to a host and port as a heartbeat. The shared instance schedules a
 * task that starts after one second and repeats every two seconds on the executor from
 * ExecutorServiceUtil. The socket is created on the first run, bound to localPort, and reused by
 * later runs. closeUdpHearBeat calls ExecutorServiceUtil's close, then closes and clears the
 * socket so a later send makes a new one.
 */
package com.branevia.ipbroadcast.utils;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述: //发送udp
 */
public class UdpKeepHeartbeatUtil {
    private DatagramSocket mDatagramSocket;
    private DatagramPacket mDatagramPacket;

    public static synchronized UdpKeepHeartbeatUtil getUdpKeepHeartbeatUtil() {
        return SingleUdpMessage.getInstance();
    }

    public void sendHeartBeatMessage(final String hostIp,
                                     final int port,
                                     final byte[] bytes,
                                     final int localPort) {
        // Each call schedules another repeating task, and the host name is resolved again on every
        // run.
        ExecutorServiceUtil
                .getUdpKeepHeartbeatExecutorService()
                .scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mDatagramSocket == null) {
                                mDatagramSocket = new DatagramSocket(localPort);
                            }
                            DatagramPacket packet = new DatagramPacket(bytes,
                                    bytes.length,
                                    InetAddress.getByName(hostIp),
                                    port);
                            Log.i("logddddd", "run: " + Arrays.toString(bytes));
                            mDatagramSocket.send(packet);
                        } catch (IOException e) {
                            // Catching here keeps the schedule alive, because scheduleAtFixedRate
                            // suppresses all later runs of a task that throws out of run.
                            e.printStackTrace();
                        }

                    }
                }, 1, 2, TimeUnit.SECONDS);

    }

    /**
     * 功能描述: 关闭发送心跳的连接
     */
    public void closeUdpHearBeat() {
        ExecutorServiceUtil.closeUdpHeartbeatExecutorService();
        if (mDatagramSocket != null) {
            try {
                mDatagramSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mDatagramSocket = null;
        }

    }

    private static class SingleUdpMessage {
        /**
         * Creates the instance with a double check under the class lock. The outer static
         * synchronized method already holds that same lock, and Java monitors are reentrant.
         */
        public static UdpKeepHeartbeatUtil getInstance() {
            if (msUdpKeepHeartbeatUtil == null) {
                synchronized (UdpKeepHeartbeatUtil.class) {
                    if (msUdpKeepHeartbeatUtil == null) {
                        msUdpKeepHeartbeatUtil = new UdpKeepHeartbeatUtil();
                    }
                }
            }

            return msUdpKeepHeartbeatUtil;
        }
    }

    private static UdpKeepHeartbeatUtil msUdpKeepHeartbeatUtil;
}
