/*
 * Listens for connectivity broadcasts and stores in AppDataCache under "isHasNetwork" whether a
 * Wi-Fi or mobile connection is up. On later changes it also posts a NetWorkStateChangeEvent
 * through EventBus. On reconnect it reads the cached server and local IPs and resends the UDP
 * heartbeat and server-info messages. On loss it closes both UDP helpers and the ReqAsyncReqUtil
 * socket. The isFirstEnter flag gates both paths, so the first broadcast an instance receives only
 * updates the cached value.
 */
package com.branevia.ipbroadcast.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.util.Log;

import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.event.NetWorkStateChangeEvent;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ReqAsyncReqUtil;
import com.branevia.ipbroadcast.utils.UdpHeartUtil;
import com.branevia.ipbroadcast.utils.UdpMessageUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 备注:检测网络状态广播接收者
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {


    /**
     * Starts true, and each path resets it. A connected broadcast acts only when the flag is false
     * and then sets it true; a disconnected one acts only when it is false and then sets it false.
     * Traced: connect (ignored), disconnect (ignored, flag false), connect (event and heartbeats,
     * flag true), disconnect (ignored, flag false), disconnect (event and closes).
     */
    private  boolean isFirstEnter=true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A broadcast without the network-info extra is ignored and changes no state.
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    // Anything short of connected and available takes the loss branch, including a
                    // connected network that is not available.
                    if (isConnected && networkInfo.isAvailable()) {
                            // A connected network of any other type leaves both the cache and the
                            // flag unchanged.
                            if (networkInfo.getType()==ConnectivityManager.TYPE_WIFI||networkInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
                                AppDataCache.getInstance().putBoolean("isHasNetwork",true);
                                if (!isFirstEnter){
                                    EventBus.getDefault().post(new NetWorkStateChangeEvent(true));
                                    Log.i("TAG", "网络连上重新发送心跳");
                                    String server_ip = AppDataCache.getInstance().getString("server_ip");
                                    String local_ip = AppDataCache.getInstance().getString("local_ip");

                                    // The heartbeat payload built for server_ip goes to port
                                    // 51201, and the server-info payload built from the local IP's
                                    // bytes goes to port 51200; both IPs are read back from the
                                    // cache.
                                    UdpMessageUtil.getInstance().send(server_ip, 51201, UdpHeartUtil.getInstance().sendServerContent(server_ip), 5121);
                                    UdpPCMMessageUtil.getInstance().send(server_ip, 51200, UdpHeartUtil.getInstance().sendServerInfo(NetWorkUtil.getLocalIpByte(local_ip)), 5120,false);

                                    isFirstEnter=true;
                                }

                            }
                    } else {
                        AppDataCache.getInstance().putBoolean("isHasNetwork",false);
                        if (!isFirstEnter) {
                            EventBus.getDefault().post(new NetWorkStateChangeEvent(false));
                            Log.i("TAG", "网络断开关闭心跳");
                            UdpMessageUtil.getInstance().close();
                            UdpPCMMessageUtil.getInstance().close();
                            ReqAsyncReqUtil.getInstance().closeSocket();
                        }
                        isFirstEnter=false;
                    }
                }

                return;
            }



    }

    /**
     * Maps the two handled network types to display labels and returns an empty string for every
     * other type.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
