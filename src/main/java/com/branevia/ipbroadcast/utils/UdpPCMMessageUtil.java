/*
 * Sends audio datagrams and reads replies of up to 148 bytes through one socket owned by a lazily
 * built singleton. The first send binds the socket to the given local port. With isData true the
 * packet goes out once on the caller's thread; otherwise a timer task resends it every 3 seconds
 * until close. receive uses that same socket, so it only works after a first send.
 */
package com.branevia.ipbroadcast.utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class UdpPCMMessageUtil {
    private static final int SEND_INTERVAL_TIME=3000;
    private static Timer timer;
    /**
     * Sized for a 20-byte stream header plus 128 bytes of audio; longer datagrams are truncated to
     * 148 bytes.
     */
    private byte[] bytes=new byte[148];
    private DatagramSocket mDatagramSocket=null;
    private UdpPCMMessageUtil(){}
    private static class  SingleUdpMessage{
        private static UdpPCMMessageUtil instance=new UdpPCMMessageUtil();
    }
    public static UdpPCMMessageUtil getInstance(){
        return SingleUdpMessage.instance;
    }
    public void send(String host, int port, final byte[] bytes, final int localPort, boolean isData){
        try {
            if (timer==null){
                mDatagramSocket=new DatagramSocket(localPort);
                timer=new Timer();
            }
            final DatagramPacket dp = new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(host), port);

            // This path sends synchronously, so the caller can overwrite its byte array for the
            // next packet as soon as this returns.
            if (isData){
                mDatagramSocket.send(dp);
            }else {
                TimerTask task=new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            mDatagramSocket.send(dp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                timer.schedule(task,0,SEND_INTERVAL_TIME);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of only the bytes that arrived. After a failed receive an empty array comes
     * back.
     */
    public byte[] receive(int port) {
        DatagramPacket dp = new DatagramPacket(bytes, bytes.length);
        dp.setPort(port);
        try {
            mDatagramSocket.receive(dp);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
        return Arrays.copyOf(dp.getData(), dp.getLength());
    }
    /**
     * Nulling the socket and timer means the next send binds a fresh socket on its local port.
     */
    public void close(){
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
