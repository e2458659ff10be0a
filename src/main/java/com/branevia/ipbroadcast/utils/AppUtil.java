package com.branevia.ipbroadcast.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息工具类
 */
public class AppUtil {

    /**
     * 后台WebSocket服务的完整类名
     */
    public static final String SERVICE_NAME = "com.branevia.ipbroadcast.channels.websocket.WebSocketService";

    /**
     * 判断服务是否在运行
     *
     * @param className 服务的完整类名，如 SERVICE_NAME
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || StringUtil.isEmpty(className)) {
            return false;
        }
        // From Android 8 this lists only this app's own services, which is all that is asked.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.service != null && className.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取版本信息
     * <p>
     * The version text shown on the About page, "V" followed by the versionName, e.g. "V1.0".
     * Empty when the package cannot be read.
     */
    public static String getAppInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "V" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取应用的FileProvider授权名
     * <p>
     * "&lt;package name&gt;.fileprovider", the authority of the FileProvider declared in the
     * manifest and the default of CaptureHelper, e.g. "com.branevia.ipbroadcast.fileprovider".
     */
    public static String getAppName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
