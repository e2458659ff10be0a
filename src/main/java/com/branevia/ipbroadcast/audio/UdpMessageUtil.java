/*
 * Keeps one shared UDP socket that sends a fixed datagram to a host and port every 3 seconds and
 * receives replies on the same local port. sendUdpDataToService creates the socket and timer when
 * no timer exists, so it has to run before receiveUdpFromService; closeUPdHeartbeat releases both,
 * and the next send creates them again.
 */
package com.branevia.ipbroadcast.audio;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class UdpMessageUtil {
    private DatagramSocket mDatagramSocket = null;
    /**
     * Receive buffer reused by every call; a longer datagram is cut to 1024 bytes.
     */
    private byte[] bytes = new byte[1024];
    private static Timer timer;
    private static TimerTask task;
    private static final int SEND_INTERVAL_TIME = 3 * 1000;

    private UdpMessageUtil() {
    }

    public static UdpMessageUtil getInstance() {
        return SingleUdpMessage.instance;
    }

    //心跳包请求发送
    public void sendUdpDataToService(String broadcast, int remotePort, byte[] bytes, int localPort) {
        try {
            if (timer == null) {
                mDatagramSocket = new DatagramSocket(localPort);
                timer = new Timer();
            }
            //获取数据报
            final DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(broadcast), remotePort);
            //获取报文
            task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mDatagramSocket == null) {
                            mDatagramSocket = new DatagramSocket(localPort);
                        }
                        mDatagramSocket.send(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };
            // The first send happens at once, then every 3000 ms on the timer's thread.
            timer.schedule(task, 0, SEND_INTERVAL_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //心跳包消息监听
    public String receiveUdpFromService(int port) {
        //获取数据报
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
        packet.setPort(port);
        //接收
        try {
            // Blocks until a datagram arrives; with no socket, or one closed meanwhile, the
            // exception is caught and an empty string is returned. The text is decoded with the
            // platform's default charset.
            mDatagramSocket.receive(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        //拿取数据解析
        return new String(packet.getData(), 0, packet.getLength());
    }

    public void closeUPdHeartbeat() {
        if (mDatagramSocket != null) {
            try {
                mDatagramSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDatagramSocket = null;

        }
        if (timer!=null){
            timer.cancel();//终止定时器
            timer=null;
        }
        if (task!=null){
            task.cancel();
            task = null;
        }
    }



    /**
     * Holder class: the instance is created on the first getInstance, and class loading makes that
     * thread-safe.
     */
    private static class SingleUdpMessage {
        private static UdpMessageUtil instance = new UdpMessageUtil();
    }

}
