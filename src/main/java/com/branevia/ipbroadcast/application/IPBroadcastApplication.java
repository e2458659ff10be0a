/*
 * Starts the app process: it stores itself and its application context in static fields for global
 * lookup, starts Bugly crash reporting and opens the local database with one DAO session. It also
 * registers a listener that restores the WebSocket link when the app returns to the foreground.
 * getInstance, getContext and getDaoInstant give usable values only after onCreate has run.
 */
package com.branevia.ipbroadcast.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.ipbroadcast.bean.dao.DaoMaster;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.ForegroundCallbacksControl;
import com.branevia.ipbroadcast.channels.websocket.MyWebSocketClient;
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool;
import com.branevia.ipbroadcast.utils.AppUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.tencent.bugly.Bugly;

import ren.solid.skinloader.application.SkinBaseApplication;

/**
 *应用程序入口类
 */
public class IPBroadcastApplication extends SkinBaseApplication{
    private static IPBroadcastApplication application;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Throws rather than returning null if called before onCreate has stored the instance.
     */
    public static synchronized IPBroadcastApplication getInstance(){
        if (application == null)
            throw new IllegalStateException("Application is not created.");

        return application;
    }
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getContext work for everything started below.
        application=this;
        context=getApplicationContext();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        setupDatabase();
        initAppStatusListener();//程序前后台状态监听
    }

    /**
     * 程序前后台状态监听
     */
    private void initAppStatusListener() {
        ForegroundCallbacksControl.init(this).addListener(new ForegroundCallbacksControl.Listener() {
            @Override
            public void onBecameForeground() {
                // Reconnection is tried only when the client's connection status equals 1; any
                // other value leaves the link alone.
                if (MyWebSocketClient.Companion.getConnectionSuccessStatus() == 1) {
                    //如果后台服务在运行则不启动，如果未运行则启动
                    if (!AppUtil.isServiceRunning(application, AppUtil.SERVICE_NAME)) {
                        // The restart uses the cached "hostIp"; an empty address skips it. The
                        // status is reset to 0 before the service is started.
                        String serviceIP = AppDataCache.getInstance().getString("hostIp");
                        if (!StringUtil.isEmpty(serviceIP)) {
                            MyWebSocketClient.Companion.setConnectionSuccessStatus(0);
                            WebSocketTool.Companion.startWebSocketService(serviceIP);
                        }
                    } else {
                        //只是连接关闭了，需要重新连接上
                        WebSocketTool.Companion.startWebSocketHeartbeat();
                    }
                }
            }
            @Override
            public void onBecameBackground() {

            }
        });
    }

    public static Context getContext(){
        return context;
    }

    private void setupDatabase() {
        // Opens or creates ipBroadcast.db and keeps one session for the whole process;
        // getDaoInstant returns null until this has run.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"ipBroadcast.db" , null);
        SQLiteDatabase db=helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }


}
