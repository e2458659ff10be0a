/*
 * Builds outgoing WebSocket requests for the broadcast server: each public method assembles an
 * org.json JSONObject, mostly through WebSocketRequestParam, and hands it with a command name to
 * WebSocketTool.Companion.requestBody. A single shared instance is obtained through getInstance,
 * and the class keeps no other state. Task creation reads its inputs from the local database
 * selections and from PreferencesUtils, so those values must be stored before createPlayTask runs.
 * Partition-related requests take their extra per-endpoint properties from PartitionDialog's
 * static getter.
 */
package com.branevia.ipbroadcast.channels.websocket;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import ren.solid.skinloader.util.PreferencesUtils;

public class WebSocketRequest {

    /**
     * Lazily created singleton; the class has no instance fields, so this object only gives
     * callers a common access point.
     */
    private static WebSocketRequest webSocketRequest;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the test
     * repeated inside the lock stops a thread that waited on the lock from building a second
     * instance.
     */
    public static WebSocketRequest getInstance() {
        if (webSocketRequest == null) {
            synchronized (WebSocketRequest.class) {
                if (webSocketRequest == null) {
                    webSocketRequest = new WebSocketRequest();
                }
            }
        }
        return webSocketRequest;
    }

    /**
     * 登录账号处理
     */
    public void loginApp(String user_name, String password, boolean is_need_cache, String ip, String sessionid) {
        // The parameter builder packs the credentials, cache flag, IP and session id; the request
        // goes out under the login command.
        JSONObject loginObject = WebSocketRequestParam.loginRequestParam(user_name, password, is_need_cache, ip, sessionid);
        WebSocketTool.Companion.requestBody(loginObject, "c2ls_user_login");
    }


    /**
     * 发送重新连接请求
     */
    public void reSetTokenToService() {
        JSONObject reSetTokenObject = new JSONObject();
        // The body carries no fields; only the command name tells the server what is asked.
        WebSocketTool.Companion.requestBody(reSetTokenObject, "c2ls_reconnect_net");
    }

    /**
     * 修改用户名或者密码
     */
    public void updateUserAccountOrPassword(boolean isModifyName, JSONObject object) {
        // The caller prepares the body; the flag only chooses between the modify-name and
        // modify-password command names.
        WebSocketTool.Companion.requestBody(object, isModifyName ? "c2ls_modify_name" : "c2ls_modify_password");
    }

    /**
     * 登出后台服务器
     */
    public void loginOutApp() {
        JSONObject object = new JSONObject();
        WebSocketTool.Companion.requestBody(object, "c2ls_user_logout");
    }

    /**
     * 获取所有媒体库信息
     */
    public void getAllMediaLibraryInfo() {
        JSONObject object = new JSONObject();
        WebSocketTool.Companion.requestBody(object, "c2ls_get_server_music_list");
    }

    /**
     * 创建播放任务
     */
    public void createPlayTask(Context context) {
        // Group IDs end up joined without a trailing comma while each endpoint ID gets one, e.g.
        // groups 3 and 7 give "3,7" and endpoints 5, 5, 9 give "5,9," or "9,5,".
        StringBuilder endpointStringBuilder = new StringBuilder();
        StringBuilder groupStringBuilder = new StringBuilder();
        // A HashSet drops duplicate endpoint IDs, so a terminal returned twice is sent once; its
        // iteration order is unspecified, so the ID order in the string can differ from the query
        // order.
        Set<Object> endpointsList = new HashSet<>();
        //通过 TerminalGreenDao 获取 已选择的终端信息
        List<TerminalBean> terminalBeans = TerminalGreenDaoUtil.getInstance().queryChildSelectByQueryBuilder(false);
        //通过 GroupArrayGreenDao 获取 已选择分组信息 队列
        List<GroupArrayBean> groupArrayBeans = GroupArrayGreenDaoUtil.getInstance().queryAllGroupSelectByQueryBuilder();
        //分组信息组合播放.
        if (groupArrayBeans != null) {
            for (GroupArrayBean groupArrayBean : groupArrayBeans) {
                // The separator goes before every element except the first, which is why no
                // trailing comma is left on the group string.
                if (groupStringBuilder.length() > 0)
                    groupStringBuilder.append(",");

                groupStringBuilder.append(groupArrayBean.getGroupID());
            }
        }
        if (terminalBeans != null) {
            for (TerminalBean terminalBean : terminalBeans) {
                endpointsList.add(terminalBean.getEndpointID());
            }
        }

        for (Object aEndpointsList : endpointsList) {
            endpointStringBuilder.append(aEndpointsList).append(",");
        }

        // Task settings come from preferences stored earlier; nothing here checks that they exist
        // before they are used.
        String task_name = PreferencesUtils.getString(context, "TaskName");
        String task_type = PreferencesUtils.getString(context, "TaskType");
        // Volume, and Priority in the music branch, are parsed with Integer.valueOf, which throws
        // NumberFormatException if the stored string is null or not a decimal integer, e.g. "80"
        // works but "" fails.
        String volume = PreferencesUtils.getString(context, "Volume");
        String play_mode = PreferencesUtils.getString(context, "play_mode");
        String tts_context = PreferencesUtils.getString(context, "tts_context ");

        int playType = PreferencesUtils.getInt(context, "playType");
        int tts_voice = PreferencesUtils.getInt(context, "tts_voice ");
        int tts_speed = PreferencesUtils.getInt(context, "tts_speed ");
        int tts_times = PreferencesUtils.getInt(context, "tts_times ");

        JSONObject playObject = new JSONObject();
        // playType 1 sends no music IDs and priority 0 but fills the LED and display values; any
        // other value sends the stored MusicIDs and Priority with those LED and display values set
        // to 0.
        if (playType == 1) {
            Boolean enable_play = PreferencesUtils.getBoolean(context, "enable_play");
            int display_prop = PreferencesUtils.getInt(context, "display_prop");
            // enable_led is read with an explicit default of 1, unlike the other integer
            // preferences here.
            int enable_led = PreferencesUtils.getInt(context, "enable_led", 1);
            JSONObject endPointsAdditional = WebSocketRequestParam.getCreatePlayTaskEndPointsAdditionalProp();
            // stay_time is read only in this branch; the other branch sends 0 in its place.
            if (enable_play) {
                int stay_time = PreferencesUtils.getInt(context, "stay_time");
                // Task id 0 is passed for a new task, whereas updateRemoteBroadcastTask passes the
                // existing remote ID under the same command name.
                playObject = WebSocketRequestParam.createRemotePlayTask(context,
                        0,
                        task_name,
                        endpointStringBuilder.toString(),
                        groupStringBuilder.toString(),
                        "", "0",
                        0,
                        Integer.valueOf(volume),
                        play_mode,
                        task_type,
                        endPointsAdditional,
                        tts_context, tts_speed, tts_times, tts_voice, 0, enable_led, display_prop, stay_time);
            } else {
                playObject = WebSocketRequestParam.createRemotePlayTask(context,
                        0,
                        task_name,
                        endpointStringBuilder.toString(),
                        groupStringBuilder.toString(),
                        "", "0",
                        0,
                        Integer.valueOf(volume),
                        play_mode,
                        task_type,
                        endPointsAdditional,
                        tts_context, tts_speed, tts_times, tts_voice, 1, enable_led, display_prop, 0);
            }

        } else {
            // MusicIDs is forwarded as stored, as one string, without splitting or checking.
            String audio_ids = PreferencesUtils.getString(context, "MusicIDs");
            String priority = PreferencesUtils.getString(context, "Priority");
            JSONObject endPointsAdditional = WebSocketRequestParam.getCreatePlayTaskEndPointsAdditionalProp();
            playObject = WebSocketRequestParam.createRemotePlayTask(context,
                    0,
                    task_name,
                    endpointStringBuilder.toString(),
                    groupStringBuilder.toString(),
                    audio_ids, "0",
                    Integer.valueOf(priority),
                    Integer.valueOf(volume),
                    play_mode,
                    task_type,
                    endPointsAdditional,
                    tts_context, tts_speed, tts_times, tts_voice, 0, 0, 0, 0);
        }
        Log.i("jiffeef", ": " + playObject.toString());
        WebSocketTool.Companion.requestBody(playObject, "c2ls_create_or_modify_remote_task");
    }

    /**
     * 修改任务 任务的分区参数
     */
    public void updateRemoteBroadcastTask(Context context, RemoteTaskInfoBean remoteTaskInfo) {
        JSONObject endPointsAdditional = PartitionDialog.getEndPointsAdditionalPropParam();
        // Rebuilds the full task from the stored bean, replacing only the per-endpoint partition
        // properties with PartitionDialog's current values; getAudioProp() must be non-null, and
        // its Gson serialization is sent in the position where createPlayTask sends play_mode.
        JSONObject updateObject = WebSocketRequestParam.createRemotePlayTask(context,
                (int) remoteTaskInfo.getRemoteID(),
                remoteTaskInfo.getTaskName(),
                remoteTaskInfo.getEndPointIDs(),
                remoteTaskInfo.getEndPointGroupIDs(),
                remoteTaskInfo.getMusicIDs(),
                remoteTaskInfo.getMusicGroupIDs(),
                remoteTaskInfo.getPriority(),
                remoteTaskInfo.getVolume(),
                new Gson().toJson(remoteTaskInfo.getAudioProp()),
                remoteTaskInfo.getTaskType() + "",
                endPointsAdditional,
                remoteTaskInfo.getAudioProp().getTts_context(), remoteTaskInfo.getAudioProp().getTts_speed(),
                remoteTaskInfo.getAudioProp().getTts_times(), remoteTaskInfo.getAudioProp().getTts_voice(),
                remoteTaskInfo.getAudioProp().getEnable_play(), remoteTaskInfo.getAudioProp().getEnable_led(), remoteTaskInfo.getAudioProp().getDisplay_prop(), remoteTaskInfo.getAudioProp().getStay_time());
        Log.i("Jifeefe", "updateRemoteBroadcastTask: " + updateObject.toString());
        WebSocketTool.Companion.requestBody(updateObject, "c2ls_create_or_modify_remote_task");
    }

    /**
     * 开始播放任务
     */
    public void startPlayTaskInformation(String task_id, String playType) {

        // Both values stay strings; the task id and playType are passed straight to the parameter
        // builder.
        JSONObject playObject = WebSocketRequestParam.playTaskInformation(task_id, playType);
        WebSocketTool.Companion.requestBody(playObject, "c2ls_execute_remote_task");
    }

    /**
     * 歌曲操作处理(切歌,暂停/播放)
     */
    public void playSongOperating(String playState, String task_id, String audio_id) {
        // Every control action shares one command name, so the operation is chosen only by the
        // playState value placed in the body.
        JSONObject playStateObject = WebSocketRequestParam.playSongTaskOperating(playState, task_id, audio_id);
        WebSocketTool.Companion.requestBody(playStateObject, "c2ls_control_remote_task");
    }

    /**
     * 停止任务
     */
    public void stopTask(String taskId) {
        // Unlike stopCommonTask there is no empty check, so an empty taskId is still sent; both
        // use the stop command but build the body with different helpers.
        JSONObject object = WebSocketRequestParam.setTaskIDJS(taskId);
        WebSocketTool.Companion.requestBody(object, "c2ls_stop_task");
    }

    /**
     * 订阅远程任务播放信息
     */
    public void subscribeRemotePlayInfo(String taskId) {
        Log.e("==发送订阅==", taskId);
        // The log call runs before this check, so an empty id is logged but never sent.
        if (StringUtil.isEmpty(taskId)) return;
        JSONObject object = WebSocketRequestParam.setTaskIDJS(taskId);
        WebSocketTool.Companion.requestBody(object, "c2ls_subscribe_remote_task");
    }

    public void cancelSubscribeRemotePlayInfo(String taskId) {
        // An empty id returns without sending anything.
        if (StringUtil.isEmpty(taskId)) return;
        JSONObject object = WebSocketRequestParam.setTaskIDJS(taskId);
        WebSocketTool.Companion.requestBody(object, "c2ls_subscribe_remote_task");
    }

    /**
     * 获取服务器端的分组信息(分组信息接口)
     */
    public void getServerGroupInfo() {
        // Like several requests here, the body is empty and the command name alone selects the
        // query.
        JSONObject getServerGroupObject = new JSONObject();
        WebSocketTool.Companion.requestBody(getServerGroupObject, "c2ls_get_server_terminals_group");
    }


    /**
     * 获取服务器端的终端信息(获取终端状态)
     */
    public void getServerEndpointsInfo() {
        JSONObject object = new JSONObject();
        WebSocketTool.Companion.requestBody(object, "c2ls_get_server_terminals_status");
    }


    /**
     * 广播/对讲开始
     *
     * @param isBroadcast   true 为广播 | false 为对讲
     * @param endPointId    逗号分割的终端id
     * @param endPointGrpId 逗号分割的组id
     */
    public void startBroadcastOrIntercom(boolean isBroadcast, String endPointId, String endPointGrpId, String audio_ids, String audio_grp_ids, int volume, int priority) {
        // Per-endpoint extra properties come from PartitionDialog's static getter, so whatever
        // partition settings it currently holds go with the request.
        JSONObject object = WebSocketRequestParam.startBroadcastRequestParam(endPointId,
                endPointGrpId, audio_ids, audio_grp_ids, PartitionDialog.getEndPointsAdditionalPropParam(), volume, priority);
        Log.i("jifeeffffff", "startBroadcastOrIntercom: " + object.toString());
        // The body is identical for both cases; true sends the broadcast command name and false
        // the intercom one.
        WebSocketTool.Companion.requestBody(object, isBroadcast ? "c2ls_mobile_app_boradcast" : "c2ls_mobile_app_talk");
    }

    /**
     * 终端 [广播/对讲] 任务结束
     */
    public void stopCommonTask(String taskId) {
        if (StringUtil.isEmpty(taskId)) return;
        JSONObject object = WebSocketRequestParam.stopTaskRequestParam(taskId);
        WebSocketTool.Companion.requestBody(object, "c2ls_stop_task");
    }

    /**
     * 广播任务增加终端
     */
    public void setBroadcastAddTerminalTask(String taskId, String endPointIds) {
        // Added terminals carry the current partition properties, whereas the removal request
        // sends only the task and endpoint IDs.
        JSONObject object = WebSocketRequestParam.addEndpointToTaskRequestParam(taskId, endPointIds, PartitionDialog.getEndPointsAdditionalPropParam());
        WebSocketTool.Companion.requestBody(object, "c2ls_add_terminals_to_task");
    }

    /**
     * 广播任务删除终端
     */
    public void setBroadcastDelTerminalTask(String taskId, String endPointIds) {
        JSONObject object = WebSocketRequestParam.delEndpointToTaskRequestParam(taskId, endPointIds);
        WebSocketTool.Companion.requestBody(object, "c2ls_remove_terminals_from_task");
    }

    /**
     * 广播任务_设置音量大小
     */
    public void setTaskVolume(String taskId, int volume) {
        JSONObject object = WebSocketRequestParam.setTaskVolumeRequestParam(taskId, volume);
        WebSocketTool.Companion.requestBody(object, "c2ls_set_task_volume");
    }


    /**
     * 广播任务_设置终端音量大小
     */
    public void setTerminalVolume(long endPointId, int volume) {
        // Targets one terminal by its long ID, unlike setTaskVolume, which addresses a whole task
        // by its string ID.
        JSONObject object = WebSocketRequestParam.setEndPointVolumeParam(endPointId, volume);
        WebSocketTool.Companion.requestBody(object, "c2ls_set_terminal_volume");
    }

    /**
     * 获取所有远程任务信息
     */
    public void getAllRemoteTaskInfo() {
        JSONObject object = new JSONObject();
        WebSocketTool.Companion.requestBody(object, "c2ls_get_remote_task_info");
    }

    /**
     * 获取当前正在执行的远程播放任务
     */
    public void getCurExecuteRemotePlayTask() {
        JSONObject object = new JSONObject();
        WebSocketTool.Companion.requestBody(object, "c2ls_get_execute_remote_task");
    }

    /**
     * 批量删除远程播放任务
     *
     * @param taskIDS 格式: 1,2,3,
     */
    public void setDeleteRemotePlayTask(String taskIDS) {
        // Everything from the last comma is cut, so "1,2,3," becomes "1,2,3"; the trailing comma
        // is required, since "1,2" would become "1" and input without any comma makes lastIndexOf
        // return -1 and substring throw StringIndexOutOfBoundsException.
        JSONObject object = WebSocketRequestParam.deleteRemotePlayTask(taskIDS.substring(0, taskIDS.lastIndexOf(",")));
        WebSocketTool.Companion.requestBody(object, "c2ls_delete_remote_task");
    }

    /**
     * 终端 【8区控制】设置
     */
    public void setEndpointEightZone(long endPointId, int eightZones) {
        // The zone value is sent as given, with no range check in this method.
        JSONObject object = WebSocketRequestParam.setEndPointEightZoneParam(endPointId, eightZones);
        WebSocketTool.Companion.requestBody(object, "c2ls_set_terminal_eight_zone");
    }
}
