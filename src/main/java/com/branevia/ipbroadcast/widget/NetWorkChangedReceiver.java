/*
 * Turns connectivity broadcasts into NetWorkStateEvent posts on the default EventBus. It posts
 * true for a connected, available Wi-Fi or mobile network, and false when the network is not
 * connected or not available.
 */
package com.branevia.ipbroadcast.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branevia.ipbroadcast.event.NetWorkStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：监听网络的广播
 */
public class NetWorkChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Other actions are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Broadcasts without network info post nothing.
            if (info == null) {
                return;
            }
            if (NetworkInfo.State.CONNECTED == info.getState()
                    && info.isAvailable()) {
                // A connected network of any other type posts no event at all.
                if (info.getType() == ConnectivityManager.TYPE_WIFI
                        || info.getType() == ConnectivityManager.TYPE_MOBILE) {

                    EventBus.getDefault().post(new NetWorkStateEvent(true));

                }
            } else {
                EventBus.getDefault().post(new NetWorkStateEvent(false));
            }
        }
    }
}
