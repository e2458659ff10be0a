package com.branevia.ipbroadcast.audio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton PCM channel. It sends from a socket bound to localPort and receives into a
 * 340-byte buffer.
 */
public class UdpPCMMessageUtil {
    private DatagramSocket mDatagramSocket = null;
    private byte[] bytes = new byte[340];
    private DatagramPacket dp = null;
    private static Timer timer;
    private static TimerTask task;
    private static final int SEND_INTERVAL_TIME = 3 * 1000;

    public static UdpPCMMessageUtil getInstance() {
        return SingleUdpMessage.instance;
    }

    //心跳包请求发送
    public void sendPCMDataToService(InetAddress address, int remotePort, byte[] bytes, int localPort,boolean sendTwiceNow) {
        try {
            // The first call opens the socket and creates the single packet. Later calls only
            // retarget that packet.
            if (timer == null) {
                mDatagramSocket = new DatagramSocket(localPort);
                //获取数据报
                dp = new DatagramPacket(bytes, bytes.length);
                timer = new Timer();
            }
            //获取报文
            dp.setData(bytes);
            dp.setLength(bytes.length);
            dp.setAddress(address);
            dp.setPort(remotePort);
            // Always sent once at once. With sendTwiceNow it is sent a second time at once;
            // otherwise a task resends it every 3 s, starting now.
            mDatagramSocket.send(dp);
            if (sendTwiceNow) {
                mDatagramSocket.send(dp);
            } else {
                if (task != null) {
                    task.cancel();
                }
                task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            mDatagramSocket.send(dp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                timer.schedule(task, 0, SEND_INTERVAL_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //心跳包消息监听
    public byte[] receivePCMDataFormService(int port) {
        //获取数据报
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
        // Returns a copy of only the bytes that arrived. On failure an empty array comes
        // back.
        packet.setPort(port);
        //接收
        try {
            mDatagramSocket.receive(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
        //拿取数据解析
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }

    public void closeUdpConnect() {
        if (mDatagramSocket != null) {
            try {
                mDatagramSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dp = null;
            mDatagramSocket = null;

        }

        // Cancelling the timer stops every scheduled resend.
        if (timer != null) {
            //终止定时器
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    private static class SingleUdpMessage {
        private static UdpPCMMessageUtil instance = new UdpPCMMessageUtil();
    }
}
