/*
 * Repeatedly sends a fixed UDP payload and reads text replies through one socket held by a lazily
 * created singleton. The first send binds the socket to the given local port and creates the
 * timer. Every send then adds a task that resends its packet every 3 seconds. receive reads from
 * that same socket, so send must run first. close tears both down and turns any task still waiting
 * on the lock into a no-op.
 */
package com.branevia.ipbroadcast.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class UdpMessageUtil {
    private static final int SEND_INTERVAL_TIME=3000;
    private static Timer timer;
    private byte[] bytes=new byte[1024];
    private DatagramSocket mDatagramSocket=null;
    private UdpMessageUtil(){}
    private static class SingleUdpMessage{
        private static UdpMessageUtil instance=new UdpMessageUtil();
    }
    public static UdpMessageUtil getInstance(){
        return SingleUdpMessage.instance;
    }
    public synchronized void send(String host, int port, final byte[] bytes, final int localPort){
        try {
            if (timer==null){
                mDatagramSocket=new DatagramSocket(localPort);
                timer=new Timer();
            }
            // Remembers which timer this task was scheduled on. A run that is already waiting for
            // the lock when close executes then sees a different timer and returns without
            // sending.
            final Timer owner=timer;
            final DatagramPacket dp = new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(host), port);
            TimerTask task=new TimerTask() {
                @Override
                public void run() {
                    synchronized (UdpMessageUtil.this) {
                        if (timer!=owner){
                            return;
                        }
                        try {
                            if (mDatagramSocket==null){
                                mDatagramSocket=new DatagramSocket(localPort);;
                            }
                            mDatagramSocket.send(dp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Delay 0 sends at once, then every 3000 ms until close. Calling send twice leaves two
            // repeating tasks, each with its own packet.
            timer.schedule(task,0,SEND_INTERVAL_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String receive(int port) {
        String str = "";
        // Blocks until a datagram arrives on the socket bound by send and decodes it with the
        // platform default charset. Datagrams over 1024 bytes are cut to the buffer size. Any
        // failure, including a socket not yet created, yields an empty string.
        DatagramPacket dp = new DatagramPacket(bytes, bytes.length);
        dp.setPort(port);
        try {
            mDatagramSocket.receive(dp);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        str = new String(dp.getData(), 0, dp.getLength());
        return str;
    }
    public synchronized void close(){
        if (mDatagramSocket!=null){
            try {
                mDatagramSocket.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            mDatagramSocket=null;
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
