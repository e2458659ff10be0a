/*
 * Converts the local IP to bytes and runs a repeating task on one shared static timer, first at
 * once and then every 2000 ms. Stopping cancels the timer and clears it, so a later start builds a
 * fresh one.
 */
package com.branevia.ipbroadcast.audio;

import com.branevia.ipbroadcast.utils.NetWorkUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PCMNoListenerRecorder {

    private static final int SEND_PCM_SIZE = 128;
    private static byte[] sendData = new byte[SEND_PCM_SIZE + 20];
    private static Timer timer;
    private static byte[] localIpByte;

    public static void startPCMNoListenerRecorder(String localIP) {
        localIpByte = NetWorkUtil.getLocalIpByte(localIP);
        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0, 2000);
    }


    public static void stopPCMNoListenerRecorder() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
