/*
 * Turns JSON text received over the WebSocket into bean objects with Gson, plus one fastjson
 * lookup of a single key's value. The list parsers share one shape: parse the text, require a
 * top-level array, convert each element to the bean class in order, and return a new list. In the
 * list parsers, malformed text or a non-array top level is caught, its stack trace printed, and
 * null returned. The single-object parsers call Gson directly and catch nothing, so a
 * JsonSyntaxException reaches the caller.
 */
package com.branevia.ipbroadcast.channels.websocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.branevia.ipbroadcast.bean.LoginSuccessBean;
import com.branevia.ipbroadcast.bean.PlayProgressInfoBean;
import com.branevia.ipbroadcast.bean.TerminalTaskBean;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.RemotePlayStatus;
import com.branevia.ipbroadcast.bean.dao.TaskPriorityBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WebSocket接收协议Json字符串解析工具类
 */
public class WebSocketGsonUtil {

    /**
     * 通过Json字符串，获取Gson对象(用户登录成功)_LoginSuccessBean
     */
    public static LoginSuccessBean getLoginJson(String jsonString) {
        // There is no try block, so malformed login JSON throws JsonSyntaxException to the caller
        // instead of returning a default bean.
        if (!StringUtil.isEmpty(jsonString)) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, LoginSuccessBean.class);
        }
        // Empty input gives a fresh bean rather than null, so callers can read its fields without
        // a null check; the other Gson parsers in this class return null for empty input.
        return new LoginSuccessBean();
    }


    /**
     * 通过Json字符串，获取Gson对象(分组信息接口)
     */
    public static List<GroupArrayBean> getGroupArrayJson(String jsonString) {
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                // getAsJsonArray throws IllegalStateException when the top level is an object or a
                // primitive, e.g. {"a":1} instead of [{"a":1}]; that is caught below and null is
                // returned.
                com.google.gson.JsonArray array = parser.parse(jsonString).getAsJsonArray();
                List<GroupArrayBean> groupArrayBeans = new ArrayList<>();
                for (com.google.gson.JsonElement jsonElement : array) {
                    // Elements map to the bean by field name: JSON keys with no matching field are
                    // ignored, and fields absent from the JSON keep their default values.
                    GroupArrayBean info = gson.fromJson(jsonElement, GroupArrayBean.class);
                    groupArrayBeans.add(info);
                }
                // The list keeps the JSON array's order; an empty array [] gives an empty list,
                // not null, so callers can tell "no entries" apart from a parse failure.
                return groupArrayBeans;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Reached for empty input and after either caught exception, so null here means nothing
        // usable was parsed.
        return null;
    }


    /**
     * 通过Json字符串，获取Gson对象(服务器所属分组下的终端)_EndpointArrayBean
     */
    public static List<EndpointArrayBean> getEndpointArrayJson(String jsonString) {
        // Same array-to-list routine as the group parser, with EndpointArrayBean elements; the
        // same null and exception rules apply.
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(jsonString).getAsJsonArray();
                List<EndpointArrayBean> endpointArrayBeans = new ArrayList<>();
                for (JsonElement jsonElement : array) {
                    EndpointArrayBean info = gson.fromJson(jsonElement, EndpointArrayBean.class);
                    endpointArrayBeans.add(info);
                }
                return endpointArrayBeans;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 通过Json字符串，获取Gson对象(获取终端状态)_TerminalBean
     */
    public static List<TerminalBean> getTerminalJson(String jsonString) {
        // Same array-to-list routine, producing TerminalBean elements.
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(jsonString).getAsJsonArray();
                List<TerminalBean> bussinessBeans = new ArrayList<>();
                for (JsonElement jsonElement : array) {
                    TerminalBean info = gson.fromJson(jsonElement, TerminalBean.class);
                    bussinessBeans.add(info);
                }
                return bussinessBeans;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 通用Json解析
     * 通过Json字符串，获取Gson对象任务终端实体类 _TerminalTaskBean
     */
    public static TerminalTaskBean getTerminalTaskJson(String jsonString) {
        if (!StringUtil.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // A malformed string, or a top-level array where a single object is expected, throws
            // JsonSyntaxException out of this method.
            return gson.fromJson(jsonString, TerminalTaskBean.class);
        }
        return null;
    }


    /**
     * 通用Json解析
     * 通过指定json字符串键值获取所对应的值
     */
    public static String getFormKeyObtainJsonStr(String jsonString, String keyString) {

        // Uses fastjson rather than Gson and has no empty-input check; a JSONException from
        // unparsable text is printed and null returned.
        try {
            JSONObject jsonObject = JSON.parseObject(jsonString);
            // A missing key also yields null; a present key returns its value as a string, so a
            // number or a nested object comes back as its JSON text, e.g. {"id":5} with key "id"
            // gives "5".
            if (jsonObject.containsKey(keyString)) {
                return jsonObject.getString(keyString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 通过Json字符串，获取Gson对象任务进度及状态,数组_RemotePlayStatus
     */
    public static List<RemotePlayStatus> getRemotePlayStatusJson(String jsonString) {

        if (!StringUtil.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(jsonString).getAsJsonArray();
                List<RemotePlayStatus> bussinessBeans = new ArrayList<>();
                // One element that cannot convert throws inside the loop, so the whole call
                // returns null rather than a partial list.
                for (JsonElement jsonElement : array) {
                    RemotePlayStatus info = gson.fromJson(jsonElement, RemotePlayStatus.class);
                    bussinessBeans.add(info);
                }
                return bussinessBeans;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 通过Json字符串，获取Gson对象播放进度Bean ，_PlayProgressInfoBean
     */
    public static PlayProgressInfoBean getPlayProgressInfoParam(String jsonString) {
        if (!StringUtil.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // Like the task parser, parse errors are not caught here and reach the caller.
            return gson.fromJson(jsonString, PlayProgressInfoBean.class);
        }
        return null;
    }

    /**
     * 通过Json字符串，获取Gson对象  _TaskPriorityBean
     */
    public static List<TaskPriorityBean> getTaskPriorityJson(String jsonString) {
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // Same array-to-list routine, producing TaskPriorityBean elements with the same
                // null and exception rules.
                JsonArray array = parser.parse(jsonString).getAsJsonArray();
                List<TaskPriorityBean> bussinessBeans = new ArrayList<>();
                for (JsonElement jsonElement : array) {
                    TaskPriorityBean info = gson.fromJson(jsonElement, TaskPriorityBean.class);
                    bussinessBeans.add(info);
                }
                return bussinessBeans;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
