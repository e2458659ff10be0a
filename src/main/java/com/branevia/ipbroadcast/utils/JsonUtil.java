/*
 * Builds request JSON strings for the server with org.json. getJson places a caller-supplied PARA
 * string and body into a fixed envelope with a version, request id, token and a zero RESULT. The
 * other builders each turn their arguments into one object for a single operation, such as login,
 * volume, intercom, play control, music-sheet create, modify or delete, or studio settings. Every
 * builder catches JSONException, prints it and returns null, so a caller gets either complete JSON
 * text or null.
 */
package com.branevia.ipbroadcast.utils;

import com.branevia.ipbroadcast.beans.SongSheetsModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:Json拼接（工具类）
 */

public class JsonUtil {

    /*
    * 参数
    * */
    public static String getJson(String js_token, String js_ID, String PARA, String js_body) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("VERSION", "1.0");
            // Passing null for any string argument makes org.json drop that key instead of writing
            // a JSON null, so the envelope can go out with ID or TOKEN missing.
            jsonObject.put("ID", js_ID);
            jsonObject.put("TOKEN", js_token);
            // PARA and BODY are stored as strings, so JSON text passed in is embedded as an
            // escaped string value, not a nested object: a PARA of {"a":1} becomes
            // "PARA":"{\"a\":1}".
            jsonObject.put("PARA", PARA);
            // RESULT is fixed at 0 for every request; only ID, TOKEN, PARA and BODY vary between
            // calls.
            jsonObject.put("RESULT", 0);
            jsonObject.put("BODY", js_body);
            // toString gives compact text with no whitespace between keys and values.
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
    * 登陆参数
    * */
    public static String getLoginPara(String js_username, String js_password, String json_user_info, String js_platform, String js_ip, String js_others, String js_date_time) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_username", js_username);
            jsonObject.put("js_password", js_password);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("js_platform", js_platform);
            jsonObject2.put("js_ip", js_ip);
            jsonObject2.put("js_others", js_others);
            jsonObject2.put("js_date_time", js_date_time);
            // Username and password sit at the top level, while platform, IP, other info and
            // date-time are nested as an object under jsn_user_info.
            jsonObject.put("jsn_user_info", jsonObject2);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
    * 控制音量参数
    * */
    public static String getVolumePara(int js_volume, String jsn_endpoint) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_volume", js_volume);
            // The endpoint goes under the key js_endpoint although the parameter is named
            // jsn_endpoint; the volume is written as a JSON number.
            jsonObject.put("js_endpoint", jsn_endpoint);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 对讲请求参数
    * */
    public static String getPequestBroadcastPara(String js_endpoint, String js_peer_endpoint) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_endpoint", js_endpoint);
            jsonObject.put("js_peer_endpoint", js_peer_endpoint);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 开启与关闭响应对象参数
    * */
    public static String getAddOrDelBroadcastPara(String js_hashkey, String js_peer_endpoint, String js_reset_type) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_hashkey", js_hashkey);
            // The second argument is written under js_endpoint, not under js_peer_endpoint.
            jsonObject.put("js_endpoint", js_peer_endpoint);
            jsonObject.put("js_reset_type", js_reset_type);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 创建歌单参数
    * */
    public static String getCreateMusicSheetsPara(SongSheetsModel m) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            // A new sheet always goes out with task id 0, an empty-string user id, zero life
            // count, life time and play mode, volume 15, priority 50 and task type 20; only the
            // name and the two lists come from the model.
            jsonObject.put("js_task_id", 0);
            jsonObject.put("js_name", m.getJs_name());
            jsonObject.put("js_user_id", "");
            jsonObject.put("js_life_counts", 0);
            jsonObject.put("js_life_time", 0);
            jsonObject.put("js_play_mode", 0);
            jsonObject.put("js_volume", 15);
            jsonObject.put("js_privority", 50);
            jsonObject.put("js_task_type", 20);

            JSONArray jsonArrayMusic = new JSONArray();
            JSONArray jsonArrayTerminal = new JSONArray();

            List<String> musicList = m.getJs_music_list();
            List<String> TerminaList = m.getJs_endpoint_list();
            // The size checks only skip the copy loop, so an empty list still yields [] in the
            // output; a null list from the model would throw NullPointerException, which the
            // JSONException catch does not handle.
            if (musicList.size() > 0) {
                for (int i = 0; i < musicList.size(); i++) {
                    // Items keep list order, so two songs x and y become the JSON array ["x","y"]
                    // with x at index 0.
                    jsonArrayMusic.put(musicList.get(i));
                }
            }
            if (TerminaList.size() > 0) {
                for (int i = 0; i < TerminaList.size(); i++) {
                    jsonArrayTerminal.put(TerminaList.get(i));
                }
            }
            jsonObject.put("js_music_list", jsonArrayMusic);
            // Both arrays are always present in the output, even when they are empty.
            jsonObject.put("js_endpoint_list", jsonArrayTerminal);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
    * 删除歌单参数
    * */
    public static String getDeleteMusicSheetsPara(int js_task_id) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            // Deletion needs only the task id; no other sheet field is sent.
            jsonObject.put("js_task_id", js_task_id);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 修改歌单参数
    * */
    public static String getModifyMusicSheetsPara(SongSheetsModel m) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            // Unlike creation, every setting comes from the model, and js_user_id is sent as the
            // number 0 instead of an empty string.
            jsonObject.put("js_task_id", m.getJs_task_id());
            jsonObject.put("js_name", m.getJs_name());
            jsonObject.put("js_user_id", 0);
            jsonObject.put("js_life_counts", m.getJs_life_counts());
            jsonObject.put("js_life_time", m.getJs_life_time());
            jsonObject.put("js_play_mode", m.getJs_play_mode());
            jsonObject.put("js_volume", m.getJs_volume());
            // Priority is sent under the key spelled js_privority, the same spelling the create
            // builder uses.
            jsonObject.put("js_privority", m.getJs_priority());
            jsonObject.put("js_task_type", m.getJs_task_type());

            JSONArray jsonArrayMusic = new JSONArray();
            JSONArray jsonArrayTerminal = new JSONArray();

            List<String> musicList = m.getJs_music_list();
            List<String> TerminaList = m.getJs_endpoint_list();
            // There is no size check here; an empty list still gives [].
            for (int i = 0; i < musicList.size(); i++) {
                jsonArrayMusic.put(musicList.get(i));
            }
            for (int i = 0; i < TerminaList.size(); i++) {
                jsonArrayTerminal.put(TerminaList.get(i));
            }
            jsonObject.put("js_music_list", jsonArrayMusic);
            jsonObject.put("js_endpoint_list", jsonArrayTerminal);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 播放模式参数
    * */
    public static String getPlayModePara(int js_task_id, int js_play_mode) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            // Play mode, play status and music index are passed through as integers with no range
            // check; each of these builders sends the task id plus one value.
            jsonObject.put("js_task_id", js_task_id);
            jsonObject.put("js_play_mode", js_play_mode);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 播放状态参数
    * */
    public static String getPlayStatusPara(int js_task_id, int js_play_status) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_task_id", js_task_id);
            jsonObject.put("js_play_status", js_play_status);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 播放进度参数
    * */
    public static String getPlayProcessPara(int js_task_id, float js_task_process) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_task_id", js_task_id);
            // The float is widened to double, so 0.1f is written as 0.10000000149011612; NaN or
            // infinity makes put throw JSONException, and the method then returns null.
            jsonObject.put("js_task_process", js_task_process);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 当前播放音乐参数
    * */
    public static String getPlayIndexPara(int js_task_id, int js_music_index) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_task_id", js_task_id);
            jsonObject.put("js_music_index", js_music_index);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 录音棚启动参数
    * */
    public static String getLuYinPengPara(String js_task_name, String js_owner, String js_hashkey, int js_proirity, String js_task_type, String jsn_endpoint) {
        JSONObject objStr;
        String json = null;
        try {
            objStr = new JSONObject();
            objStr.put("js_task_name", js_task_name);
            objStr.put("js_owner", js_owner);
            objStr.put("js_hashkey", js_hashkey);
            // Keys keep their given spellings, js_proirity and jsn_endpoint included, and the task
            // type is a string here, unlike the integer task types in the sheet builders.
            objStr.put("js_proirity", js_proirity);
            objStr.put("js_task_type", js_task_type);
            objStr.put("jsn_endpoint", jsn_endpoint);
            json = objStr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /*
    * 录音棚名称参数
    * */
    public static String getMusicNamePara(String js_hashkey, String js_screen_title) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_hashkey", js_hashkey);
            // The studio is addressed by its hashkey in both the title builder and the volume
            // builder.
            jsonObject.put("js_screen_title", js_screen_title);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*
    * 录音棚音量参数
    * */
    public static String getMusicTalkVolumePara(String js_hashkey, int js_volume) {
        JSONObject jsonObject;
        String json = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("js_hashkey", js_hashkey);
            jsonObject.put("js_volume", js_volume);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
