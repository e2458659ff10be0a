package com.branevia.ipbroadcast.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ren.solid.skinloader.application.SkinBaseApplication;

/**
 * 应用数据缓存
 * <p>
 * Key/value store kept in SharedPreferences, so values survive a restart: strings, ints,
 * booleans and string lists (getList/putList, stored as a JSON array under the key). The
 * getDataList/setDataList lists are kept in memory only and are gone when the process ends.
 * <p>
 * Reading a key under a different type than it was written with returns that type's default
 * instead of throwing.
 */
public class AppDataCache {

    private static final String PREFERENCES_NAME = "ip_broadcast_app_data";
    /**
     * 历史登录服务器IP列表的键
     */
    private static final String SAVE_SERVICE_IP_KEY = "saveServiceIP";

    private static volatile AppDataCache appDataCache;

    private final SharedPreferences preferences;

    /**
     * 内存中的列表数据（终端分组等）
     */
    private final Map<String, List<?>> dataListMap = new HashMap<>();

    /**
     * 历史登录服务器IP
     * <p>
     * In-memory copy of the list stored under "saveServiceIP", in the same order, so position n
     * here is row n of getList("saveServiceIP"). saveDataToList adds to it; remove(position)
     * takes the entry out of the stored list as well.
     */
    public ArrayList<String> saveServiceIP;

    private AppDataCache(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        saveServiceIP = new SavedIpList(getList(SAVE_SERVICE_IP_KEY));
    }

    /**
     * Created on first use with the application context. IPBroadcastApplication is a
     * SkinBaseApplication, whose onCreate sets SkinBaseApplication.context, so this works from then
     * on.
     */
    public static AppDataCache getInstance() {
        if (appDataCache == null) {
            synchronized (AppDataCache.class) {
                if (appDataCache == null) {
                    appDataCache = new AppDataCache(SkinBaseApplication.context);
                }
            }
        }
        return appDataCache;
    }

    /**
     * @return the stored string, or null when the key has none
     */
    public String getString(String key) {
        try {
            return preferences.getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * @return the stored int, or 0 when the key has none
     */
    public int getInt(String key) {
        try {
            return preferences.getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * @return the stored boolean, or false when the key has none
     */
    public boolean getBoolean(String key) {
        try {
            return preferences.getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 删除某个键的数据
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 获取保存的字符串列表
     * <p>
     * A new list on every call, so changing it changes nothing stored until putList. Empty, never
     * null, when nothing is stored under the key.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        String json = getString(key);
        if (json == null || json.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存字符串列表
     * <p>
     * Replaces whatever list was stored under the key. A null list stores an empty one.
     */
    public void putList(String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String item : list) {
                array.put(item);
            }
        }
        putString(key, array.toString());
    }

    /**
     * 保存登录成功的服务器IP
     * <p>
     * Adds the IP to saveServiceIP and stores the list under "saveServiceIP". The newest IP comes
     * first; an IP already in the list is moved to the front rather than added twice.
     */
    public synchronized void saveDataToList(String ip) {
        if (ip == null || ip.length() == 0) {
            return;
        }
        saveServiceIP.remove(ip);
        saveServiceIP.add(0, ip);
        putList(SAVE_SERVICE_IP_KEY, saveServiceIP);
    }

    /**
     * The saveServiceIP list: removing an entry by position stores the shortened list under
     * "saveServiceIP" at once.
     */
    private class SavedIpList extends ArrayList<String> {

        SavedIpList(ArrayList<String> ips) {
            super(ips);
        }

        @Override
        public String remove(int index) {
            String ip = super.remove(index);
            putList(SAVE_SERVICE_IP_KEY, this);
            return ip;
        }
    }

    /**
     * 从内存中获取列表数据
     * <p>
     * The list last given to setDataList under this key, or a new empty list when there is none.
     * Not kept across restarts.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String key) {
        synchronized (dataListMap) {
            List<?> list = dataListMap.get(key);
            return list != null ? (List<T>) list : new ArrayList<T>();
        }
    }

    /**
     * 从内存中获取二级列表数据（分组下的终端）
     * <p>
     * The same store as getDataList, typed as a list of lists.
     */
    public <T> List<List<T>> getDataMiuList(String key) {
        return getDataList(key);
    }

    /**
     * 将列表数据保存到内存
     * <p>
     * A copy of the list is kept, so later changes to the caller's list do not change what is
     * cached. A null list removes the key.
     */
    public <T> void setDataList(String key, List<T> list) {
        synchronized (dataListMap) {
            if (list == null) {
                dataListMap.remove(key);
            } else {
                dataListMap.put(key, new ArrayList<>(list));
            }
        }
    }
}
