/*
 * Builds the JSON request bodies that the app sends over its WebSocket channel, with one static
 * method per request: login, starting and stopping broadcasts, adding and removing endpoints,
 * volume, remote play tasks and endpoint settings. Each builder creates a fresh org.json
 * JSONObject, puts fixed keys and prints any JSONException instead of throwing it. Most builders
 * then return the partly filled object, while endPointsAdditionalPropParam returns null.
 * endPointsAdditionalPropParam and getCreatePlayTaskEndPointsAdditionalProp build the per-endpoint
 * property object that startBroadcastRequestParam, addEndpointToTaskRequestParam and
 * createRemotePlayTask accept as endPointsAdditionalProp. Those three methods call
 * PartitionDialog.deleteEndPointAdditionalPropInfo after inserting that object, and
 * createRemotePlayTask builds its AudioProp text through setRemoteMusicPlaybackAudioProp or
 * setTextPlayAudioProp.
 */
package com.branevia.ipbroadcast.channels.websocket;

import android.content.Context;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.greendaoUtil.EndpointArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.PartitionGreenDaoUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketRequestParam {
    /**
     * ForceLogin goes out as a JSON boolean, not a string. If UserName or hostIp is null,
     * org.json's put removes the key instead of storing null, so that field is simply absent from
     * the body.
     */
    public static JSONObject loginRequestParam(String UserName, String Password, boolean ForceLogin, final String
            hostIp, String token) {
        JSONObject loginJson = new JSONObject();
        try {
            loginJson.put("UserName", UserName);
            // The password is put only after passing through Md5Tool.getMD5, so the argument
            // string itself is never placed in the body.
            loginJson.put("Password", Md5Tool.getMD5(Password));
            loginJson.put("ForceLogin", ForceLogin);
            // The timestamp is taken when the body is built, so a body built early and sent later
            // carries the build time, not the send time.
            loginJson.put("LoginTime", StringUtil.getStrCurDetailDate());
            loginJson.put("Platform", "Android");
            loginJson.put("HostIP", hostIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginJson;
    }

    /***获取发起广播Json***/
    public static JSONObject startBroadcastRequestParam(String taskID, String taskName, String hashKey, String
            endPointsList, JSONObject
                                                                endPointsAdditionalProp, int priority, int
                                                                volume) {

        JSONObject startBroadcastJson = new JSONObject();
        try {
            startBroadcastJson.put("TaskID", taskID);
            startBroadcastJson.put("TaskName", taskName);
            startBroadcastJson.put("HashKey", hashKey);
            startBroadcastJson.put("EndPointsList", endPointsList);
            // A null property object is replaced by an empty string because org.json's put drops a
            // key whose value is null. This keeps EndPointsAdditionalProp present in every start
            // request.
            startBroadcastJson.put("EndPointsAdditionalProp", endPointsAdditionalProp == null ? "" :
                    endPointsAdditionalProp);
            startBroadcastJson.put("TaskPriority", priority);
            startBroadcastJson.put("Volume", volume);
            // Reached only if every put above succeeded; if one throws, the catch skips this call
            // and the object is returned without the keys that were not yet put.
            PartitionDialog.deleteEndPointAdditionalPropInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startBroadcastJson;
    }

    /**
     * 停止广播
     */
    public static JSONObject stopTaskRequestParam(String TaskID) {

        // Same single-key body as setTaskIDJS.
        JSONObject stopTaskParamJson = new JSONObject();
        try {
            stopTaskParamJson.put("TaskID", TaskID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stopTaskParamJson;

    }

    /**
     * 添加终端
     *
     * @param TaskID
     * @param EndPointsList
     * @return
     */
    public static JSONObject addEndpointToTaskRequestParam(String TaskID, String EndPointsList, JSONObject endPointsAdditionalProp) {
        JSONObject addEndpointParamJson = new JSONObject();
        try {
            addEndpointParamJson.put("TaskID", TaskID);
            addEndpointParamJson.put("EndPointsList", EndPointsList);
            // Same null-to-empty-string substitution as in startBroadcastRequestParam, so the key
            // stays present. As there, the partition cleanup below is skipped if a put throws.
            addEndpointParamJson.put("EndPointsAdditionalProp", endPointsAdditionalProp == null ? "" :
                    endPointsAdditionalProp);
            PartitionDialog.deleteEndPointAdditionalPropInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addEndpointParamJson;
    }

    /**
     * 移除终端
     *
     * @param TaskID
     * @param EndPointsList
     * @return
     */
    public static JSONObject delEndpointToTaskRequestParam(String TaskID, String EndPointsList) {
        // Unlike the add request, no EndPointsAdditionalProp is sent and PartitionDialog is not
        // called.
        JSONObject delEndpointParamJson = new JSONObject();
        try {
            delEndpointParamJson.put("TaskID", TaskID);
            delEndpointParamJson.put("EndPointsList", EndPointsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return delEndpointParamJson;
    }

    /**
     * 设置任务音量
     *
     * @param TaskID
     * @param Volume
     * @return
     */
    public static JSONObject setTaskVolumeRequestParam(String TaskID, int Volume) {
        JSONObject setTaskVolumeParamJson = new JSONObject();
        try {
            setTaskVolumeParamJson.put("TaskID", TaskID);
            setTaskVolumeParamJson.put("Volume", Volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return setTaskVolumeParamJson;
    }

    /**
     * 设置终端音量参数
     *
     * @param TerminalID
     * @param Volume
     * @return
     */
    public static JSONObject setEndPointVolumeParam(long TerminalID, int Volume) {

        // Endpoint settings address a terminal by a long written as a JSON number, while task
        // requests use a string TaskID.
        JSONObject endpointParamJson = new JSONObject();
        try {
            endpointParamJson.put("TerminalID", TerminalID);
            endpointParamJson.put("Volume", Volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return endpointParamJson;
    }

    /***创建播放任务Json***/
    public static JSONObject createRemotePlayTask(Context context,
                                                  int TaskType,
                                                  String TaskName,
                                                  String EndPointIDs,
                                                  String EndPointGroupIDs,
                                                  String MusicIDs,
                                                  String MusicGroupIDs,
                                                  int Priority,
                                                  int tempVolume,
                                                  String AudioProp,
                                                  String playContent,
                                                  JSONObject endPointsAdditionalProp,
                                                  String TtsContext,
                                                  int TtsSpeed,
                                                  int TtsTimes,
                                                  int TtsVoice,
                                                  int EnablePlay,
                                                  int enableLed,
                                                  int displayProp,
                                                  int stayTime
                                                  ) {

        // 计算出的 AudioProp Json 字符串，为 null 时使用传入的 AudioProp
        String playModel = null;
        JSONObject createRemotePlayTaskJson = new JSONObject();
        // playContent is matched against either a localized string resource or a numeric code ("1"
        // remote, "3" local, "4" text), so it must be non-null. Any other value leaves playModel
        // null.
        if (playContent.equals(context.getString(R.string.music_remote_play)) || playContent.equals("1")) {//远程播放
            // On the remote branch AudioProp must be non-null. If it matches none of the three
            // mode labels, playModel stays null and AudioProp itself is parsed as JSON below.
            // Example: the cycle-play label yields {"play_model":"list_cycle_mode"}.
            if (AudioProp.equals(context.getString(R.string.cycle_play))) {
                playModel = setRemoteMusicPlaybackAudioProp("list_cycle_mode");
            } else if (AudioProp.equals(context.getString(R.string.shuffle_playback))) {
                playModel = setRemoteMusicPlaybackAudioProp("random_mode");
            } else if (AudioProp.equals(context.getString(R.string.list_play))) {
                playModel = setRemoteMusicPlaybackAudioProp("normal_mode");
            }
        } else if (playContent.equals(context.getString(R.string.music_local_play)) || playContent.equals("3")) {//本地播放
            // With playModel null, the AudioProp argument must already be a JSON object string,
            // because it is parsed directly below.
            playModel = null;
        } else if (playContent.equals(context.getString(R.string.music_text_play)) || playContent.equals("4")) {
            // The argument order here (voice before speed) differs from this method's own
            // parameter order. All of these are ints, so swapping two of them would still compile.
            playModel = setTextPlayAudioProp(TtsContext, TtsVoice, TtsSpeed, TtsTimes, EnablePlay, displayProp,
                    stayTime, enableLed);
        }

        try {
            createRemotePlayTaskJson.put("MusicIDs", MusicIDs);
            // Cuts the text at the last comma. For example, "12,15," becomes "12,15", "12,15"
            // becomes "12", and a value without any comma becomes an empty string.
            createRemotePlayTaskJson.put("MusicGroupIDs", (!StringUtil.isEmpty(MusicGroupIDs) && MusicGroupIDs.contains(",")) ?
                    MusicGroupIDs.substring(0, MusicGroupIDs.lastIndexOf(",")) : "");
            // TaskType is always the literal mp3, whatever play mode was chosen. The TaskType
            // argument is sent under RemoteID instead.
            createRemotePlayTaskJson.put("TaskType", "mp3");
            createRemotePlayTaskJson.put("TaskName", TaskName);
            createRemotePlayTaskJson.put("EndPointIDs", EndPointIDs);
            createRemotePlayTaskJson.put("Volume", tempVolume);
            createRemotePlayTaskJson.put("RemoteID", TaskType);
            createRemotePlayTaskJson.put("EndPointGroupIDs", EndPointGroupIDs);
            createRemotePlayTaskJson.put("Priority", Priority);
            // Parses either the computed mode string or the caller's AudioProp. If that text is
            // not valid JSON, the JSONException skips AudioProp, EndPointsAdditionalProp and the
            // partition call, and the returned object holds only the keys put before this line.
            JSONObject audioPropJson = new JSONObject(playModel == null ? AudioProp : playModel);
            createRemotePlayTaskJson.put("AudioProp", audioPropJson);
            // Null becomes an empty string so that the key is not dropped by put.
            createRemotePlayTaskJson.put("EndPointsAdditionalProp", endPointsAdditionalProp == null ? "" :
                    endPointsAdditionalProp);
            PartitionDialog.deleteEndPointAdditionalPropInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRemotePlayTaskJson;
    }

    /*播放设置中的播放模式*/
    public static String setRemoteMusicPlaybackAudioProp(String playModeVale) {
        JSONObject json = new JSONObject();
        try {
            // Returns text such as {"play_model":"random_mode"}, which createRemotePlayTask parses
            // back into an object before sending.
            json.put("play_model", playModeVale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /*语音播报AudioProp
     * @param tts_context       语音播报文本内容
     * @param tts_voice         语音播报播音员
     * @param tts_speed         语音播报语速
     * @param tts_times         语音播报播放次数
     * @param displayProp       语音播报显示器亮度
     * @param stayTime          语音播报显示器亮度持续时间
     *
     * */
    public static String setTextPlayAudioProp(String tts_context, int tts_voice, int tts_speed, int tts_times, int
            enable_play, int displayProp, int stayTime, int enable_led) {
        // Keys here are snake_case, unlike the PascalCase keys of the outer request. The returned
        // string is re-parsed into the AudioProp object by createRemotePlayTask.
        JSONObject json = new JSONObject();
        try {
            json.put("tts_context", tts_context);
            json.put("tts_voice", tts_voice);
            json.put("tts_speed", tts_speed);
            json.put("tts_times", tts_times);
            json.put("display_prop", displayProp);
            json.put("stay_time", stayTime);
            json.put("enable_led", enable_led);
            json.put("enable_play", enable_play);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /***删除播放任务Json***/
    public static JSONObject deleteRemotePlayTask(String RemoteIDs) {

        JSONObject deleteRemotePlayTaskJson = new JSONObject();
        try {
            // The plural key takes one string, so any list of IDs must already be joined into that
            // string.
            deleteRemotePlayTaskJson.put("RemoteIDs", RemoteIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteRemotePlayTaskJson;
    }

    /***更新任务接口Json数据********/
    public static JSONObject updateRemoteBroadcast(String remoteID, JSONObject jsonObject) {

        JSONObject createRemoteTaskJson = new JSONObject();
        try {
            // Nests a whole create-task body, such as one returned by createRemotePlayTask, under
            // reqCreateRemoteTask, next to the RemoteID being updated.
            createRemoteTaskJson.put("RemoteID", remoteID);
            createRemoteTaskJson.put("reqCreateRemoteTask", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return createRemoteTaskJson;
    }

    /*发起广播接口Json*/
    public static JSONObject playTaskInformation(String RemoteID, String RemoteType) {

        JSONObject playTaskInformationJson = new JSONObject();
        try {
            // Both values go out as JSON strings, whereas createRemotePlayTask writes RemoteID
            // from an int as a number.
            playTaskInformationJson.put("RemoteID", RemoteID);
            playTaskInformationJson.put("RemoteType", RemoteType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playTaskInformationJson;
    }

    /******************
     * 停止播放
     * 删除广播
     * **************/
    public static JSONObject setTaskIDJS(String taskID) {
        JSONObject setTaskIDJson = new JSONObject();
        try {
            setTaskIDJson.put("TaskID", taskID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return setTaskIDJson;
    }

    /**
     * Builds a playback control command for a running task. ControlCode and ControlValue are
     * passed through as strings without any checking.
     */
    public static JSONObject playSongTaskOperating(String TaskID, String ControlCode, String ControlValue) {
        JSONObject playSongTaskOperatingJson = new JSONObject();
        try {
            playSongTaskOperatingJson.put("TaskID", TaskID);
            playSongTaskOperatingJson.put("ControlCode", ControlCode);
            playSongTaskOperatingJson.put("ControlValue", ControlValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playSongTaskOperatingJson;
    }


    /**
     * 设置终端八区参数
     *
     * @param TerminalID
     * @param Eightzone
     * @return
     */
    public static JSONObject setEndPointEightZoneParam(long TerminalID, int Eightzone) {

        JSONObject endpointParamJson = new JSONObject();
        try {
            endpointParamJson.put("TerminalID", TerminalID);
            // The JSON key is EightZone with a capital Z, regardless of the parameter's spelling.
            endpointParamJson.put("EightZone", Eightzone);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return endpointParamJson;
    }
    /**
     * 设置 报警切 通道开关  ChannelOpenFalg
     *
     * @param TerminalID
     * @param ChannelOpenFlag
     * @return
     */
    public static JSONObject setEndPointAlarmCutChannelParam(long TerminalID, int ChannelOpenFlag) {

        JSONObject endpointParamJson = new JSONObject();
        try {
            endpointParamJson.put("TerminalID", TerminalID);
            endpointParamJson.put("ChannelOpenFlag", ChannelOpenFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return endpointParamJson;
    }
 /**
     * 设置 电源管理
     *
     * @param TerminalID
     * @param OpenMode
     * @param TimeInterval
     * @param PowerOpenFlag
     * @return
     */
    public static JSONObject setEndPointPowerManageParam(long TerminalID, int OpenMode, String TimeInterval,int PowerOpenFlag) {

        // TimeInterval is passed through as a string, so its format is set entirely by the caller.
        // OpenMode and PowerOpenFlag go out as numbers.
        JSONObject endpointParamJson = new JSONObject();
        try {
            endpointParamJson.put("TerminalID", TerminalID);
            endpointParamJson.put("OpenMode", OpenMode);//开关机模式
            endpointParamJson.put("TimeInterval", TimeInterval);//开关机时间
            endpointParamJson.put("PowerOpenFlag", PowerOpenFlag);// 电源管理开关
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return endpointParamJson;
    }

    /**
     * 七彩灯的Json
     * @param listBeans
     * @return
     */
    public static JSONObject endPointsAdditionalPropParam(List<EndPointAdditionalPropBean> listBeans){
        // Null or empty input returns null rather than an empty object. If that null reaches
        // startBroadcastRequestParam or createRemotePlayTask, it is sent there as an empty string.
        if(listBeans == null||listBeans.size()==0)
            return null;
        JSONObject endPointsAdditionalPropParamJson = new JSONObject();
        try {
            for(int i=0;i<listBeans.size();i++) {

                JSONObject endPointsJson = new JSONObject();//Json
                EndPointAdditionalPropBean bean = listBeans.get(i);
                endPointsJson.put("EnableFlag", bean.getEnableFlag());
                endPointsJson.put("EndPointEightZone", bean.getPartitionResultCode());//终端分区结果码
                // Light-mode fields are always zero here; only EnableFlag and the partition result
                // code come from the bean.
                endPointsJson.put("EndPointLightMode", 0);//终端灯光运行模式
                endPointsJson.put("EndPointLightModeRedOn", 0);//终端灯光运行模式下红灯亮持续时间
                endPointsJson.put("EndPointLightModeRedOff", 0);//终端灯光运行模式下红灯灭持续时间
                endPointsJson.put("EndPointLightModeGreenOn", 0);//终端灯光运行模式下绿灯亮持续时间
                endPointsJson.put("EndPointLightModeGreenOff", 0);//终端灯光运行模式下绿灯灭持续时间
                // Keys are terminal IDs as decimal strings, so terminal 1024 becomes "1024". A
                // later bean with the same ID replaces the earlier entry.
                endPointsAdditionalPropParamJson.put(String.valueOf(bean.getTerminalID()), endPointsJson);//加入点名传参数中
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure discards the partial result and returns null.
            return null;
        }
        return  endPointsAdditionalPropParamJson;
    }

    /**封装 广播创建 任务的点名J传参
     * 七彩灯跟 分区的综合Json
     */
    public static JSONObject getCreatePlayTaskEndPointsAdditionalProp(){

        // The partition list is read before the try. Its entries are written after the
        // endpoint-table entries, so on a shared ID the partition entry is the one kept.
        List<EndPointAdditionalPropBean> listBeans = PartitionGreenDaoUtil.getInstance()
                .queryAllEndPointAdditionalPropInfo();//分区的数据

        JSONObject  CreatePlayTaskEndPointsAdditionalProp =  new JSONObject();
        try{
            List<EndpointArrayBean> endpointArrayBeanList = EndpointArrayGreenDaoUtil.getInstance()
                    .queryAllEndpointArray();
            // A null endpoint list is skipped, leaving only the partition entries.
            if(endpointArrayBeanList!=null){
                for(int i=0;i<endpointArrayBeanList.size();i++) {
                    EndpointArrayBean endpointArrayBean = endpointArrayBeanList.get(i);
                    // Only endpoints with at least one non-zero setting get an entry. For example,
                    // PowerControl 0, ShortCut 0 and EightZone 3 is included, while all three zero
                    // is not.
                    if(endpointArrayBean.getPowerControl()!=0 || endpointArrayBean.getShortCut()!=0 || endpointArrayBean.getEightZone()!=0){
                        JSONObject endPointsJson = new JSONObject();//Json
                        endPointsJson.put(" AlarmCutChannelOpenFlag", endpointArrayBean.getShortCut());//报警切通道开关
                        // EnableFlag is forced to 1 for entries from the endpoint table.
                        endPointsJson.put("EnableFlag", 1);
                        endPointsJson.put("EndPointEightZone", endpointArrayBean.getEightZone());//终端分区结果码
                        endPointsJson.put("EndPointPowerOpenFlag ", endpointArrayBean.getPowerControl());//电源管理开关
                        endPointsJson.put("EndPointLightMode", 0);
                        endPointsJson.put("EndPointLightModeRedOn", 0);
                        endPointsJson.put("EndPointLightModeRedOff", 0);
                        endPointsJson.put("EndPointLightModeGreenOn", 0);
                        endPointsJson.put("EndPointLightModeGreenOff", 0);
                        CreatePlayTaskEndPointsAdditionalProp.put(String.valueOf(endpointArrayBean.getEndpointID()), endPointsJson);
                    }
                }
            }
            // For a terminal present in both sources, the partition entry overwrites the endpoint
            // one. Example: endpoint 7 with ShortCut 1 plus a partition row for 7 ends with
            // alarm-cut 0, power 0 and the partition's result code.
            if(listBeans!=null) {
                for (int i = 0; i < listBeans.size(); i++) {

                    JSONObject endPointsJson = new JSONObject();//Json
                    EndPointAdditionalPropBean bean = listBeans.get(i);
                    endPointsJson.put(" AlarmCutChannelOpenFlag",0);//默认关闭短切开关
                    endPointsJson.put("EnableFlag", bean.getEnableFlag());
                    endPointsJson.put("EndPointEightZone", bean.getPartitionResultCode());//终端分区结果码
                    endPointsJson.put("EndPointPowerOpenFlag ", 0);//电源管理开关
                    endPointsJson.put("EndPointLightMode", 0);//终端灯光运行模式
                    endPointsJson.put("EndPointLightModeRedOn", 0);//终端灯光运行模式下红灯亮持续时间
                    endPointsJson.put("EndPointLightModeRedOff", 0);//终端灯光运行模式下红灯灭持续时间
                    endPointsJson.put("EndPointLightModeGreenOn", 0);//终端灯光运行模式下绿灯亮持续时间
                    endPointsJson.put("EndPointLightModeGreenOff", 0);//终端灯光运行模式下绿灯灭持续时间
                    CreatePlayTaskEndPointsAdditionalProp.put(String.valueOf(bean.getTerminalID()), endPointsJson);//加入点名传参数中
                }
            }
        } catch (JSONException e) {
            // Unlike endPointsAdditionalPropParam, a failure keeps the entries already added, and
            // the method never returns null. With both lists empty it returns an empty object.
            e.printStackTrace();
        }
        return  CreatePlayTaskEndPointsAdditionalProp;
    }

}
