/*
 * Tracks live activities in a static String-to-Activity HashMap so any screen can look one up by
 * key, finish one or finish all of them. getInstance builds the single instance lazily with
 * double-checked locking, but the map is static and shared process-wide either way. A second
 * addActivity under an existing key replaces the earlier entry without finishing it.
 */
package com.branevia.ipbroadcast.utils;

import android.app.Activity;

import com.branevia.ipbroadcast.activity.SearchTerminalActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity管理类
 */

public class ActivityCollectorUtil {

    private static ActivityCollectorUtil collectorUtil;
    private static Map<String, Activity> arrayActivity = new HashMap<>();

    public static ActivityCollectorUtil getInstance() {
        if (collectorUtil == null) {
            synchronized (ActivityCollectorUtil.class) {
                if (collectorUtil == null) {
                    collectorUtil = new ActivityCollectorUtil();
                }
            }
        }
        return collectorUtil;
    }

    public void addActivity(String keyName, Activity activity) {
        arrayActivity.put(keyName, activity);
    }

    /**
     * Finishes each stored activity before clearing, so getActivity returns null for every key
     * afterwards.
     */
    public void closeAllActivity() {
        for (String s : arrayActivity.keySet()) {
            Activity activity = arrayActivity.get(s);
            activity.finish();
        }
        arrayActivity.clear();
    }

    public <T extends Activity> T getActivity(String keyName) {
        return (T) arrayActivity.get(keyName);
    }

    /**
     * Checks by value but removes by the activity's fully qualified class name, so only an
     * activity registered under that exact key is dropped.
     */
    public void removeActivity(Activity activity) {
        if (arrayActivity.containsValue(activity)) {
            arrayActivity.remove(activity.getClass().getName());
        }
    }

    public void removeSearchActivity() {
        for (int i = 0; i < arrayActivity.size(); i++) {
            Activity activity = arrayActivity.get("SearchTerminalActivity");
            if (activity != null && activity instanceof SearchTerminalActivity) {
                activity.finish();
                arrayActivity.remove("SearchTerminalActivity");
            }
        }
    }
}
