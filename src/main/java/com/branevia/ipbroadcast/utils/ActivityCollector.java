/*
 * Keeps static registries of live activities so screens can be finished from elsewhere: a
 * name-keyed map filled by addActivity and emptied by the close methods, plus a public list of
 * music-sheet screens that callers add to directly and that finishAllAboutMusicSheetsActivity
 * finishes in one pass. Each named close method finishes the activity stored under the given name
 * only when it is of the expected class, then drops it from the map. isActivityTop compares the
 * class name of the top activity in the most recent running task with a given class.
 */
package com.branevia.ipbroadcast.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.branevia.ipbroadcast.activity.CreateMusicListActivity;
import com.branevia.ipbroadcast.activity.CreateMusicSelectActivity;
import com.branevia.ipbroadcast.activity.CreateZhongduanSelectActivity;
import com.branevia.ipbroadcast.activity.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCollector {

    // 跟音乐歌单有关的 activity
    public static List<Activity> activitiesAboutMusicSheets = new ArrayList<>();
    /**
     * Keyed by a caller-chosen name; adding under a name already in use replaces the earlier
     * activity without finishing it.
     */
    private static Map<String, Activity> arrayActivity = new HashMap<>();

    public static void addActivity(String ActivityName, Activity activity) {
        arrayActivity.put(ActivityName, activity);
    }

    public static void closeAllActivity() {
        for (String i : arrayActivity.keySet()) {
            arrayActivity.get(i).finish();
        }
        // Clearing after the loop, rather than removing inside it, keeps the key-set walk from
        // being modified mid-iteration, which would throw ConcurrentModificationException.
        arrayActivity.clear();
    }

    public static void closeHomeActivity(String home) {
        for (int i = 0; i < arrayActivity.size(); i++) {
            // The lookup uses the given name, not the index i; once the entry is removed, later
            // passes get null, which fails instanceof, so at most one activity is finished and an
            // unknown name does nothing.
            if (arrayActivity.get(home) instanceof HomeActivity) {
                arrayActivity.get(home).finish();
                arrayActivity.remove(home);
            }
        }
    }

    public static void closeCreateMusicListActivity(String createMusicList) {
        for (int i = 0; i < arrayActivity.size(); i++) {
            if (arrayActivity.get(createMusicList) instanceof CreateMusicListActivity) {
                arrayActivity.get(createMusicList).finish();
                arrayActivity.remove(createMusicList);
            }
        }
    }

    public static void closeCreateMusicSelectActivity(String createMusicSelect) {
        for (int i = 0; i < arrayActivity.size(); i++) {
            if (arrayActivity.get(createMusicSelect) instanceof CreateMusicSelectActivity) {
                arrayActivity.get(createMusicSelect).finish();
                arrayActivity.remove(createMusicSelect);
            }
        }
    }

    public static void closeCreateZhongduanSelectActivity(String createZhongduanSelect) {
        for (int i = 0; i < arrayActivity.size(); i++) {
            if (arrayActivity.get(createZhongduanSelect) instanceof CreateZhongduanSelectActivity) {
                arrayActivity.get(createZhongduanSelect).finish();
                arrayActivity.remove(createZhongduanSelect);
            }
        }
    }


    public static void finishAllAboutMusicSheetsActivity() {
        for (Activity activity : activitiesAboutMusicSheets) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activitiesAboutMusicSheets.clear();
    }


    public static boolean isActivityTop(Context cx, Class cls) {
        ActivityManager am;
        am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        String name = am.getRunningTasks(1).get(0).topActivity
                .getClassName();
        if (name.equals(cls.getName())) {
            return true;
        }
        return false;
    }

}
