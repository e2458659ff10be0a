/*
 * Converts server JSON replies into bean objects with Gson, through a lazily created shared
 * instance. Single-object replies (login, play status) go straight to fromJson and give null for
 * empty input. List replies are first parsed as a top-level JSON array, and each element is mapped
 * to the bean in order. The list parsers other than setMusicData parse whatever they get, so their
 * input must be JSON array text.
 */
package com.branevia.ipbroadcast.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.beans.LogindataModel;
import com.branevia.ipbroadcast.beans.SongPlayStatusModel;
import com.branevia.ipbroadcast.beans.SongSheetsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * des:Gson解析 (工具类)
 */

public class GsonUtil {
    private static GsonUtil sHttpGsonUtil;

    /**
     * Synchronized so that concurrent first callers share one instance instead of each creating
     * its own.
     */
    public static synchronized GsonUtil getInstance() {
        if (sHttpGsonUtil == null) {
            sHttpGsonUtil = new GsonUtil();
        }
        return sHttpGsonUtil;
    }

    //登陆返回值解析（数据）
    public LogindataModel loginJson(String result) {
        LogindataModel logindataModel = null;
        // Null is returned when StringUtil.isEmpty reports the reply as empty; otherwise Gson
        // fills the bean by matching JSON keys to field names.
        if (!StringUtil.isEmpty(result)) {
            Gson gson = new Gson();
            logindataModel = gson.fromJson(result, LogindataModel.class);
        }
        return logindataModel;
    }

    //分组信息返回数据
    public List<AllZoomListModel> allZoneJson(String result) {
        Gson gson = new Gson();
        //根据返回数据创建JsonParser对象
        JsonParser parser = new JsonParser();
        //获取返回数据的结果中的成员
        JsonArray Jarray = parser.parse(result).getAsJsonArray();

        List<AllZoomListModel> lcs = new ArrayList<>();
        // An empty array "[]" gives an empty list, and elements keep their positions, so three
        // zone objects give a three-item list in the same order.
        for (JsonElement obj : Jarray) {
            AllZoomListModel cse = gson.fromJson(obj, AllZoomListModel.class);
            lcs.add(cse);
        }
        return lcs;
    }

    //终端信息返回数据
    public List<AllZoomPortListModel> allZonePortJson(String result) {
        Gson gson = new Gson();
        //根据返回数据创建JsonParser对象
        JsonParser parser = new JsonParser();
        //获取返回数据的结果中的成员
        JsonArray Jarray = parser.parse(result).getAsJsonArray();
        List<AllZoomPortListModel> lcs = new ArrayList<>();
        for (JsonElement obj : Jarray) {
            AllZoomPortListModel cse = gson.fromJson(obj, AllZoomPortListModel.class);
            lcs.add(cse);
        }
        return lcs;
    }

    //所有任务的响应数据
    public List<AllZoomTaskModel> allZoneTaskJson(String result) {
        Gson gson = new Gson();
        //根据返回数据创建JsonParser对象
        JsonParser parser = new JsonParser();
        //获取返回数据的结果中的成员
        JsonArray Jarray = parser.parse(result).getAsJsonArray();
        List<AllZoomTaskModel> lcs = new ArrayList<>();
        for (JsonElement obj : Jarray) {
            AllZoomTaskModel cse = gson.fromJson(obj, AllZoomTaskModel.class);
            lcs.add(cse);
        }
        return lcs;
    }

    //播放信息返回数据
    public SongPlayStatusModel songPlayStatusJson(String result) {
        SongPlayStatusModel songPlayStatusModel = null;
        if (!StringUtil.isEmpty(result)) {
            Gson gson = new Gson();
            songPlayStatusModel = gson.fromJson(result, SongPlayStatusModel.class);
        }
        return songPlayStatusModel;
    }

    //歌单
    public List<SongSheetsModel> setMusicData(String result) {
        List<SongSheetsModel> lcs;
        Gson gson = new Gson();
        // Unlike the other list parsers, null or "" returns null instead of a list, so callers
        // must null-check before iterating.
        if (TextUtils.isEmpty(result)) {
            lcs = null;
        } else {
            //根据返回数据创建JsonParser对象
            JsonParser parser = new JsonParser();
            //获取返回数据的结果中的成员
            JsonArray Jarray = parser.parse(result).getAsJsonArray();
            lcs = new ArrayList<>();
            for (JsonElement obj : Jarray) {
                SongSheetsModel cse = gson.fromJson(obj, SongSheetsModel.class);
                lcs.add(cse);
            }
        }
        return lcs;

    }

}
