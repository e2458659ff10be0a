/*
 * Every 2 seconds, puts a fresh PCM stream header of type 4 into the first 20 bytes of a 148-byte
 * buffer and sends it once to the cached server_ip on port 51200 from local port 5120. The
 * buffer's 128 audio bytes are never written here and stay zero.
 */
package com.branevia.ipbroadcast.utils.audio;

import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PCMNoListenerRecorder {
    private static byte[] localIpByte;
    private static byte[] sendData=new byte[148];
    private static final int SEND_PCM_SIZE=128;
    private static Timer timer;
    public static void startPCMNoListenerRecorder(String localIp){
        localIpByte=NetWorkUtil.getLocalIpByte(localIp);
        // Each start schedules another 2-second task on the same timer, so starting twice without
        // stopping sends twice as often.
        if (timer==null){
            timer=new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] header=StreamHeader.getPCMHeader(localIpByte,4);
                    System.arraycopy(header, 0, sendData, 0, 20);
                    UdpPCMMessageUtil.getInstance().send(AppDataCache.getInstance().getString("server_ip"),
                            51200,
                            sendData,
                            5120,
                            true);

            }
        },0,2000);

    }
    public static void stopPCMNoListenerRecorder(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
