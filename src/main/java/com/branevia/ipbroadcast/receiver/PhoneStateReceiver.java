/*
 * BroadcastReceiver subclass whose onReceive override has an empty body, so received intents
 * trigger no work.
 */
package com.branevia.ipbroadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
