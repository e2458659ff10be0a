/*
 * On its first broadcast, registers a call-state listener that pauses PCM recording through the
 * PCMRecorderHelper singleton while the phone rings or a call is active, and resumes it when the
 * line goes idle.
 */
package com.branevia.ipbroadcast.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneReceiver extends BroadcastReceiver {

    private TelephonyManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The listener is registered only once per receiver instance; later broadcasts do nothing
        // here.
        if (manager == null) {
            listenerPhone(context);
        }
    }

    private void listenerPhone(Context context) {
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    //电话等待接听
                    case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing falls through to off-hook, so both pause with true.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        PCMRecorderHelper.getInstance().pauseRecordAudio(true);
                        break;
                    //电话挂断
                    case TelephonyManager.CALL_STATE_IDLE:
                        PCMRecorderHelper.getInstance().pauseRecordAudio(false);
                        break;
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
