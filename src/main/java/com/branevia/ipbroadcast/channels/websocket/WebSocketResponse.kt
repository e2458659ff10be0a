/*
 * Routes each server message from the WebSocket to an EventBus event chosen by its actioncode,
 * wrapping the message's result and data string. Most action codes post one event, two post a
 * pair, and tts_engine_info and led_display_property are posted sticky. The ls2c_push_msg action
 * is routed again by the EventID inside its data, so pushed and requested replies can land on the
 * same event class. A code with no matching branch is dropped without posting.
 */
package com.branevia.ipbroadcast.channels.websocket

import android.util.Log
import com.google.gson.Gson
import com.branevia.ipbroadcast.bean.CodeBean
import com.branevia.ipbroadcast.event.AddEndPointToTaskEvent
import com.branevia.ipbroadcast.event.ControlPlayTaskEvent
import com.branevia.ipbroadcast.event.CreatePlayTasktEvent
import com.branevia.ipbroadcast.event.DelEndPointToTaskEvent
import com.branevia.ipbroadcast.event.DeleteRemotePlayTaskEvent
import com.branevia.ipbroadcast.event.GetAudioInformationEvent
import com.branevia.ipbroadcast.event.GetCreatePlayTaskAttributeEvent
import com.branevia.ipbroadcast.event.GetCreatePlayTaskEngineEvent
import com.branevia.ipbroadcast.event.GetPlayTaskListEvent
import com.branevia.ipbroadcast.event.GetProxyServerInfoEvent
import com.branevia.ipbroadcast.event.GetRefreshTerminalInfoEvent
import com.branevia.ipbroadcast.event.GetRegiterInfoEvent
import com.branevia.ipbroadcast.event.GetServerSoundCardInfoEvent
import com.branevia.ipbroadcast.event.GetStatusTerminalInformationEvent
import com.branevia.ipbroadcast.event.GetTaskInfoEvent
import com.branevia.ipbroadcast.event.GetTaskPriorityEvent
import com.branevia.ipbroadcast.event.GetTaskStopInfoEvent
import com.branevia.ipbroadcast.event.GetTerminalDefConfigEvent
import com.branevia.ipbroadcast.event.GetTerminalGroupEvent
import com.branevia.ipbroadcast.event.GetTerminalInformationEvent
import com.branevia.ipbroadcast.event.GetTerminalsDeleteEvent
import com.branevia.ipbroadcast.event.GetUserDeleteEvent
import com.branevia.ipbroadcast.event.GetUserUpdateEvent
import com.branevia.ipbroadcast.event.LoginEvent
import com.branevia.ipbroadcast.event.LoginIsExitEvent
import com.branevia.ipbroadcast.event.LoginOutEvent
import com.branevia.ipbroadcast.event.ModifyPasswordEvent
import com.branevia.ipbroadcast.event.ModifyUserNameEvent
import com.branevia.ipbroadcast.event.PlayTaskInformationEvent
import com.branevia.ipbroadcast.event.PushRemoteExecuteEvent
import com.branevia.ipbroadcast.event.RemotePlayStatusEvent
import com.branevia.ipbroadcast.event.RequestBroadcastEvent
import com.branevia.ipbroadcast.event.RequestIntercomEvent
import com.branevia.ipbroadcast.event.RequestStopTaskEvent
import com.branevia.ipbroadcast.event.SetEndPointVolumeEvent
import com.branevia.ipbroadcast.event.SetTaskVolumeEvent
import com.branevia.ipbroadcast.event.TaskPlayProgressEvent
import com.branevia.ipbroadcast.event.UpdatePlayTaskListEvent
import com.branevia.ipbroadcast.event.UpdateRemoteBroadcastEvent
import com.branevia.ipbroadcast.utils.StringUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Holds no state; MyWebSocketClient.onMessage calls the companion function for each text frame.
 */
class WebSocketResponse {

    companion object {
        /**
         * No exception is caught here: a message that is not a JSON object, or that lacks data or
         * result, throws JSONException to the caller before any event is posted.
         */
        fun responseDistribute(message: String) {
            val jsonObject = JSONObject(message)
            // The same text is parsed a second time with Gson, only to read actioncode through
            // CodeBean.
            val bean = Gson().fromJson(message, CodeBean::class.java)
            // Every actioncode is logged, including the progress pushes that onMessage leaves out
            // of its own log.
            Log.e("MyWebSocketClient", "result>>> ${bean.actioncode}")
            // myActionCode holds the data field as text; Android's org.json getString turns a
            // nested object into its JSON text, which is why the push branch can parse it again.
            var myActionCode = jsonObject.getString("data")
            // result is passed unchanged into every event and never checked here, so subscribers
            // decide how to treat success or failure.
            var result = jsonObject.getInt("result")
            // Matching is exact and case-sensitive, and user_info_modify is accepted both here and
            // as a push EventID, with both paths posting GetUserUpdateEvent. Two actions post two
            // events in a row, so two subscriber classes each get the same reply. The two
            // postSticky actions keep their latest event, so a screen that registers later still
            // receives it.
            when (bean.actioncode) {
                //注册
                "register_info" -> EventBus.getDefault().post(GetRegiterInfoEvent(result, myActionCode))
                //登陆
                "ls2c_user_login" -> EventBus.getDefault().post(LoginEvent(result, myActionCode))
                //推送消息
                "ls2c_push_msg" -> {
                    // A push with an empty payload is dropped before parsing, since it can hold no
                    // EventID.
                    if (StringUtil.isEmpty(myActionCode)){
                        // return leaves responseDistribute entirely, so no event is posted for
                        // this message.
                        return
                    }
                    // This local jsonObject hides the outer message object; it is the parsed
                    // payload, but every push event carries the payload text myActionCode, not
                    // this object.
                    val jsonObject = JSONObject(myActionCode)
                    // When EventID is absent, eventId keeps this initial value, falls to the else
                    // branch and posts nothing.
                    var eventId:String = ""
                    if (jsonObject.has("EventID")) {
                        eventId = jsonObject.getString("EventID")
                        Log.e("MyWebSocketClient", "eventID>>> $eventId")
                    }
                    // server_music_info and terminals_group_info reuse the event classes of the
                    // ls2c_get_server_music_list and ls2c_get_server_terminals_group replies, so
                    // their subscribers handle pushed and requested data alike. An unknown EventID
                    // hits the empty else and is ignored.
                    when (eventId) {
                        //终端组信息推送
                        "terminals_group_info" -> EventBus.getDefault().post(GetTerminalGroupEvent(result, myActionCode))
                        //用户被强制退出
                        "user_force_logout" -> EventBus.getDefault().post(LoginIsExitEvent(result, myActionCode))
                        //用户信息更新
                        "user_info_modify" -> EventBus.getDefault().post(GetUserUpdateEvent(result, myActionCode))
                        //用户信息删除
                        "user_delete" -> EventBus.getDefault().post(GetUserDeleteEvent(result, myActionCode))
                        "terminal_delete" -> EventBus.getDefault().post(GetTerminalsDeleteEvent(result, myActionCode))
                        //服务器列表刷新终端状态查询
                        "terminal_status" -> EventBus.getDefault().post(GetStatusTerminalInformationEvent(result, myActionCode))
                        //终端playsound info
                        "server_music_info" -> EventBus.getDefault().post(GetAudioInformationEvent(result, myActionCode))
                        //触发任务主动推送
                        "task_status" -> EventBus.getDefault().post(GetTaskInfoEvent(result, myActionCode))
                        //更新创建或修改界面断续播任务列表
                        "remote_task_info" -> EventBus.getDefault().post(UpdatePlayTaskListEvent(result, myActionCode))
                        //服务器播放状态返回
                        "remote_task_status" -> EventBus.getDefault().post(RemotePlayStatusEvent(result, myActionCode))
                        //任务播放进度
                        "remote_task_progress_info" -> EventBus.getDefault().post(TaskPlayProgressEvent(result, myActionCode))
                        "task_stop" -> EventBus.getDefault().post(GetTaskStopInfoEvent(result, myActionCode))
                        else -> {}
                    }
                }
                //用户信息更新
                "user_info_modify" -> EventBus.getDefault().post(GetUserUpdateEvent(result, myActionCode))
                //终端信息查询
                "ls2c_get_server_terminals_status" -> EventBus.getDefault().post(GetTerminalInformationEvent(result, myActionCode))
                //获取终端状态
                "refresh_endpoint_status" -> EventBus.getDefault().post(GetRefreshTerminalInfoEvent(result, myActionCode))
                //获取断续播任务列表
                "ls2c_get_remote_task_info" -> EventBus.getDefault().post(GetPlayTaskListEvent(result, myActionCode))
                //修改密码
                "ls2c_modify_password" -> EventBus.getDefault().post(ModifyPasswordEvent(result, myActionCode))
                //远程任务数据移除
                "ls2c_delete_remote_task" -> EventBus.getDefault().post(DeleteRemotePlayTaskEvent(result, myActionCode))
                //推送远程执行命令
                "ls2c_get_execute_remote_task" -> { EventBus.getDefault().post(PushRemoteExecuteEvent(result, myActionCode)); EventBus.getDefault().post(RemotePlayStatusEvent(result, myActionCode)) }
                //远程执行命令
                "ls2c_execute_remote_task" -> EventBus.getDefault().post(PlayTaskInformationEvent(result, myActionCode))
                //远程组播创建
                "ls2c_create_or_modify_remote_task" -> { EventBus.getDefault().post(CreatePlayTasktEvent(result, myActionCode)); EventBus.getDefault().post(UpdateRemoteBroadcastEvent(result, myActionCode)) }
                //tts音频信息返回
                "tts_engine_info" -> EventBus.getDefault().postSticky(GetCreatePlayTaskEngineEvent(result, myActionCode))
                //服务器音频信息返回
                "ls2c_get_server_music_list" -> EventBus.getDefault().post(GetAudioInformationEvent(result, myActionCode))
                //服务器twowaycall返回
                "ls2c_mobile_phone_talk" -> EventBus.getDefault().post(RequestIntercomEvent(result, myActionCode))
                //服务器twowayboradcast返回
                "ls2c_mobile_phone_boradcast" -> EventBus.getDefault().post(RequestBroadcastEvent(result, myActionCode))
                //服务器stoptask返回
                "ls2c_stop_task" -> EventBus.getDefault().post(RequestStopTaskEvent(result, myActionCode))
                //获取代理状态
                "relay_status" -> EventBus.getDefault().post(GetProxyServerInfoEvent(result, myActionCode))
                //获取终端组列表
                "ls2c_get_server_terminals_group" -> EventBus.getDefault().post(GetTerminalGroupEvent(result, myActionCode))
                //获取终端默认配置
                "terminal_default_config" -> EventBus.getDefault().post(GetTerminalDefConfigEvent(result, myActionCode))
                //是否选择终端设置音量
                "ls2c_set_terminal_volume" -> EventBus.getDefault().post(SetEndPointVolumeEvent(result, myActionCode))
                //退出登陆
                "ls2c_user_logout" -> EventBus.getDefault().post(LoginOutEvent(result, myActionCode))
                //添加终端到任务
                "ls2c_add_terminals_to_task" -> EventBus.getDefault().post(AddEndPointToTaskEvent(result, myActionCode))
                //移除终端到任务
                "ls2c_remove_terminals_from_task" -> EventBus.getDefault().post(DelEndPointToTaskEvent(result, myActionCode))
                //切换用户名
                "ls2c_modify_name" -> EventBus.getDefault().post(ModifyUserNameEvent(result, myActionCode))
                //任务推送信息
                "led_display_property" -> EventBus.getDefault().postSticky(GetCreatePlayTaskAttributeEvent(result, myActionCode))
                //获取服务器声卡信息
                "soundcard_info" -> EventBus.getDefault().post(GetServerSoundCardInfoEvent(result, myActionCode))
                //服务器task_priority返回
                "task_priority" -> EventBus.getDefault().post(GetTaskPriorityEvent(result, myActionCode))
                //服务器任务控制返回
                "ls2c_control_remote_task" -> EventBus.getDefault().post(ControlPlayTaskEvent(result, myActionCode))
                //服务器设置任务音量返回
                "ls2c_set_task_volume" -> EventBus.getDefault().post(SetTaskVolumeEvent(result, myActionCode))
            }
        }
    }
}
