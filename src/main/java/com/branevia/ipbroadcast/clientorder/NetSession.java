/*
 * Sends each remote-control request of the client (login, song-sheet tasks, broadcast, intercom,
 * recorded-audio players, endpoint volume) to the service and turns every reply into an EventBus
 * event. Each public method builds a request string with JsonUtil from an action name, its
 * parameters and the saved login token, then hands it to ReqAsyncReqUtil with a callback. The
 * callback posts a Runnable to the shared static Handler, so parsing and the event post run on
 * that Handler's thread. Most replies are read only for their integer RESULT field, and an empty
 * reply yields an event carrying 0. login must succeed before the other calls, since only it fills
 * the token they all send.
 */
package com.branevia.ipbroadcast.clientorder;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.event.sendevent.AddMultiBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.AddMusicSheetsNetEvent;
import com.branevia.ipbroadcast.event.sendevent.CloseBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.CloseTalkNetEvent;
import com.branevia.ipbroadcast.event.sendevent.DeleteMusicListNetEvent;
import com.branevia.ipbroadcast.event.sendevent.LoadAllZoneNetEvent;
import com.branevia.ipbroadcast.event.sendevent.LoadPlayNetEvent;
import com.branevia.ipbroadcast.event.sendevent.LoginNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PalyStatusNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PlayNextSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PlayPreSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.RequestBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.RequestTalkNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetEndpointVolumeNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayIndexNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayProcessNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayerNameNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StartPlayerNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StartSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StopPlayerNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StopSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdateAccountNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicSheetsNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicTalkVoiceNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdatePwdNetEvent;
import com.branevia.ipbroadcast.interfaces.IGetData;
import com.branevia.ipbroadcast.utils.GsonUtil;
import com.branevia.ipbroadcast.utils.JsonUtil;
import com.branevia.ipbroadcast.utils.ReqAsyncReqUtil;
import com.branevia.ipbroadcast.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接
 */

public class NetSession {

    /**
     * Lazily created single instance, shared by every caller through getInstance.
     */
    private static NetSession netSession;

    /**
     * Written only in login when the reply's RESULT is 200, and read by every other request
     * builder. It stays null until such a login; a later failed login leaves the previous value in
     * place.
     */
    private String loginToken;//登录获取的token

    /**
     * Static and shared by every request callback. Because it is created with the no-argument
     * Handler constructor, it binds to the Looper of whichever thread first calls getInstance.
     * That thread must have a Looper, and it then runs every reply-handling Runnable in this
     * class.
     */
    private static Handler handler;


    /**
     * Synchronized so two threads making the first call cannot each create an instance or a
     * Handler.
     */
    public static synchronized NetSession getInstance() {
        if (netSession == null) {
            netSession = new NetSession();
        }
        // Checked separately from the instance because the Handler is its own static field.
        if (handler == null) {
            handler = new Handler();
        }
        return netSession;
    }

    /**
     * 登录IPBD
     *
     * @param login_account    账号
     * @param login_password   密码
     * @param login_service_list 服务类型
     */
    public void login(String login_account, String login_password, String login_service_list) {
        // The token slot is empty here because no token exists before login; "app" and the empty
        // strings are fixed values passed with the account, password and service list.
        String str = JsonUtil.getJson("", "login", JsonUtil.getLoginPara(login_account, login_password,
                "", "app", login_service_list, "", ""), "");
        // The first argument 3 is passed the same way by every request in this class; the reply
        // arrives later through IGetData.result.
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                // Hops to the shared Handler so the token write and the event post run on its
                // thread, not on the thread that delivered the reply.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty reply produces LoginNetEvent(0) and leaves any earlier
                        // token untouched.
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new LoginNetEvent(0));
                        } else {
                            // The reply is parsed by GsonUtil here and again below to read the
                            // token; both parses work on the same string.
                            int result = GsonUtil.getInstance().loginJson(str).getRESULT();
                            // Only RESULT 200 stores a token. For example, a reply with RESULT 401
                            // still posts an event below but keeps the old token.
                            if (result == 200) {
                                loginToken = GsonUtil.getInstance().loginJson(str).getTOKEN();
                            }
                            // Posted for every non-empty reply whatever its code, with the raw
                            // reply so subscribers can read more than the code.
                            EventBus.getDefault().post(new LoginNetEvent(result, str));
                        }
                    }
                });
            }
        });
    }

    /**
     * 启动歌单任务
     * @param task_id 歌单播放任务Id
     * @param acitivtyId 页面ID
     */
    public void startSongTask(final int acitivtyId,int task_id) {
        // A task id of 0 sends nothing and posts no StartSongNetEvent, so a subscriber waiting on
        // that page id gets no event at all.
        if(task_id!=0) {
            // The task id alone, turned into a string such as "12", is the whole parameter of this
            // request.
            final String content = JsonUtil.getJson(loginToken, "start_remote_music_task", task_id+"", "");

            ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
                @Override
                public void result(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(result)) {
                                EventBus.getDefault().post(new StartSongNetEvent(acitivtyId,0));
                            } else {
                                // Stays 0 if the reply is not JSON or has no integer RESULT,
                                // because the JSONException is caught and the event is still
                                // posted.
                                int apiResult = 0;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    apiResult=jsonObject.getInt("RESULT");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Unlike the empty-reply case, this event also carries the raw
                                // reply along with the page id and code.
                                EventBus.getDefault().post(new StartSongNetEvent(acitivtyId,apiResult, result));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 歌单播放控制条
     * @param task_id 任务id
     * @param play_status 播放状态
     */
    public void playStatusSong(final int acitivtyId, int task_id,int play_status) {
        // Same guard as starting a task: a task id of 0 sends nothing and posts no event.
        if(task_id!=0) {
            // Task id and play status are combined into one parameter string by JsonUtil before
            // wrapping with the token and action name.
            final String content = JsonUtil.getJson(loginToken, "remote_play_status", JsonUtil.getPlayStatusPara(task_id,play_status), "");
            ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
                @Override
                public void result(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(result)) {
                                EventBus.getDefault().post(new PalyStatusNetEvent(acitivtyId,0));
                            } else {
                                // Falls back to 0 when RESULT cannot be read, so subscribers see a
                                // parse failure the same way as an empty reply.
                                int apiResult = 0;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    apiResult=jsonObject.getInt("RESULT");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the page id and code reach the subscriber; the raw reply is
                                // dropped.
                                EventBus.getDefault().post(new PalyStatusNetEvent(acitivtyId,apiResult));
                            }
                        }
                    });
                }
            });
        }
    }



    /**
     * 停止歌单播放
     * @param task_id 歌单播放任务Id
     * @param acitivtyId 页面ID
     */
    public void stopSongTask(final int acitivtyId, int task_id) {
        // Zero task id skips the request and the event, matching startSongTask.
        if(task_id!=0) {
            // As with starting, the task id alone forms the parameter.
            final String content = JsonUtil.getJson(loginToken, "end_remote_music_task", task_id+"", "");

            ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
                @Override
                public void result(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(result)) {
                                EventBus.getDefault().post(new StopSongNetEvent(acitivtyId,0));
                            } else {
                                // Remains 0 on any JSON error, giving the same event as an empty
                                // reply.
                                int apiResult = 0;
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    apiResult=jsonObject.getInt("RESULT");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new StopSongNetEvent(acitivtyId,apiResult));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置播放任务的播放模式
     *
     * @param taskId    歌单播放任务Id
     * @param actvityId 页面Id
     */
    public void loadPlayMode(final int actvityId,int taskId, int playMode) {
        // Unlike start and stop, there is no check on taskId here, so 0 is sent to the service
        // as-is.
        String content = JsonUtil.getJson(loginToken, "remote_play_mode", JsonUtil.getPlayModePara(taskId, playMode), "");

        ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
            @Override
            public void result(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            EventBus.getDefault().post(new LoadPlayNetEvent(actvityId,0));
                        } else {
                            // Default 0 covers replies that are not JSON or lack an integer
                            // RESULT.
                            int ret = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                ret = jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The page id lets a subscriber ignore results meant for another page.
                            EventBus.getDefault().post(new LoadPlayNetEvent(actvityId,ret));
                        }
                    }
                });
            }
        });
    }

    /**
     * 歌单播放任务歌名选择
     * @param task_Id 歌单播放任务Id
     * @param music_index 歌曲Index
     * @param acitivtyId 页面ID
     */
    public void setPlayIndex(final int acitivtyId,int task_Id,int music_index) {
        // No guard on task_Id; the task id and song index are packed together by JsonUtil.
        final String content = JsonUtil.getJson(loginToken, "remote_play_index", JsonUtil.getPlayIndexPara(task_Id,music_index), "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
            @Override
            public void result(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            EventBus.getDefault().post(new SetPlayIndexNetEvent(acitivtyId,0));
                        } else {
                            // Falls back to 0 when the reply cannot be parsed.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                apiResult=jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new SetPlayIndexNetEvent(acitivtyId,apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改播放任务上一首
     *
     * @param taskId 歌单播放任务ID
     */
    public void playPreviousSong(int taskId) {
        // The task id is the whole parameter, sent as a plain string.
        final String content = JsonUtil.getJson(loginToken, "remote_play_pre", taskId + "", "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
            @Override
            public void result(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            // These events carry no page id, so every subscriber to
                            // PlayPreSongNetEvent receives the result.
                            EventBus.getDefault().post(new PlayPreSongNetEvent(0));
                        } else {
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                apiResult = jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Code only, or 0 when RESULT could not be read.
                            EventBus.getDefault().post(new PlayPreSongNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改播放任务下一首
     *
     * @param taskId 歌单播放任务ID
     */
    public void playNextSong(int taskId) {
        // Mirrors playPreviousSong with the next-song action name.
        final String content = JsonUtil.getJson(loginToken, "remote_play_next", taskId + "", "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
            @Override
            public void result(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            // Empty reply maps to code 0, like every other request here.
                            EventBus.getDefault().post(new PlayNextSongNetEvent(0));
                        } else {
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                apiResult = jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // No page id is attached, so any subscriber to PlayNextSongNetEvent
                            // receives it.
                            EventBus.getDefault().post(new PlayNextSongNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改任务播放进度
     * @param pregress 进度; 0--100
     */
    public void setPlayProcess(int taskId,final int pregress) {
        // Converts the 0–100 percentage to a fraction: 45 becomes 0.45f and 100 becomes 1.0f.
        // Values outside that range are not clamped and pass through scaled, so 150 becomes 1.5f.
        float task_process = (float) ((float)pregress/100.00);
        // The fraction, not the percentage, is what JsonUtil packs with the task id.
        final String content = JsonUtil.getJson(loginToken, "remote_play_process", JsonUtil.getPlayProcessPara(taskId,task_process), "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, content, new IGetData() {
            @Override
            public void result(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            // The empty-reply event is built without the progress value, only code
                            // 0.
                            EventBus.getDefault().post(new SetPlayProcessNetEvent(0));
                        } else {
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                apiResult=jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Carries the original percentage (pregress), not the fraction, so a
                            // subscriber can restore the UI position it asked for.
                            EventBus.getDefault().post(new SetPlayProcessNetEvent(apiResult,pregress));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改用户名称
     * @param data_str 用户名
     */
    public void updateAccount(String data_str) {
        // The new name string is passed straight through as the request parameter, without a
        // JsonUtil helper.
        String str = JsonUtil.getJson(loginToken, "modify_user_name", data_str, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new UpdateAccountNetEvent(0));
                        } else {
                            // 0 is posted when the reply is not valid JSON or lacks RESULT.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult=jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new UpdateAccountNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改用户密码
     */
    public void updatePassword(String data_str) {
        // data_str is sent unchanged; any structure the service expects must already be built by
        // the caller.
        String str = JsonUtil.getJson(loginToken, "modify_user_password", data_str, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new UpdatePwdNetEvent(0));
                        } else {
                            // Parse failures are folded into code 0 like an empty reply.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult=jsonObject.getInt("RESULT");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new UpdatePwdNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }
    /**
     * 修改歌单
     * @param songSheetsModel 要修改的歌单任务对象
     */
    public void updateMusicSheets(final int acitivtyId, SongSheetsModel songSheetsModel) {
        // The whole song-sheet model is serialized by JsonUtil into the parameter string first.
        String musicSheetsStr = JsonUtil.getModifyMusicSheetsPara(songSheetsModel);
        String str = JsonUtil.getJson(loginToken, "modify_remote_user_play", musicSheetsStr, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply of exactly "[]" is treated like an empty reply and yields code 0
                        // without attempting to parse it.
                        if (TextUtils.isEmpty(str) || "[]".equals(str)) {
                            EventBus.getDefault().post(new UpdateMusicSheetsNetEvent(acitivtyId,0));
                        } else {
                            // Still 0 if the reply is other non-object text that JSONObject
                            // rejects.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult=jsonObject.getInt("RESULT");
                                Log.e("==result==",apiResult+"=====");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Page id and code only; the reply body is not forwarded.
                            EventBus.getDefault().post(new UpdateMusicSheetsNetEvent(acitivtyId,apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 添加歌单
     */
    public void addMusicSheets(SongSheetsModel songSheetsModel) {
        // Serializes the new song sheet into the parameter string.
        String songSheetsStr = JsonUtil.getCreateMusicSheetsPara(songSheetsModel);
        // When serialization yields an empty string, nothing is sent and no AddMusicSheetsNetEvent
        // is posted.
        if (!StringUtil.isEmpty(songSheetsStr)) {
            String str = JsonUtil.getJson(loginToken, "add_remote_user_play_list", songSheetsStr, "");
            ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
                @Override
                public void result(final String str) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // "[]" is treated as no result, like an empty reply.
                            if (TextUtils.isEmpty(str) || "[]".equals(str)) {
                                EventBus.getDefault().post(new AddMusicSheetsNetEvent(0));
                            } else {
                                // Default 0 when RESULT is missing or not an integer.
                                int apiResult = 0;
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    apiResult = jsonObject.getInt("RESULT");
                                    Log.e("==result==", apiResult + "=====");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Includes the raw reply so a subscriber can read data returned
                                // with the new sheet.
                                EventBus.getDefault().post(new AddMusicSheetsNetEvent(apiResult,str));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 请求广播任务
     * @param localIpAddress 本机IP地址
     * @param serviceIds 终端
     * @param actvityId 页面ID
     */
    public void requestBroadcastTask(final int actvityId,String localIpAddress, String serviceIds) {
        // Local IP and the endpoint id string are combined into one parameter by JsonUtil.
        String broadCast=JsonUtil.getPequestBroadcastPara(localIpAddress,serviceIds);
        String str = JsonUtil.getJson(loginToken, "delegate_request_broadcast", broadCast, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new RequestBroadcastNetEvent(actvityId,0));
                        } else {
                            // 0 unless an integer RESULT is read from the reply.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===广播==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Tagged with the page id of the caller.
                            EventBus.getDefault().post(new RequestBroadcastNetEvent(actvityId,apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭广播任务
     * @param actvityId 页面ID
     * @param localIpAddress 本机IP地址
     */
    public void closeBroadcastTask(final int actvityId,String localIpAddress) {
        // The local IP address alone is the parameter for cancelling.
        String str = JsonUtil.getJson(loginToken, "delegate_cancel_broadcast", localIpAddress, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new CloseBroadcastNetEvent(actvityId,0));
                        } else {
                            // JSON errors leave the code at 0.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===关闭广播==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new CloseBroadcastNetEvent(actvityId,apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 申请对讲
     * @param localIpAddress 本机IP地址
     * @param serviceId 对讲终端
     */
    public void requestIntercomTask(String localIpAddress, String serviceId) {
        // Reuses the broadcast request helper, so an intercom request carries the same parameter
        // layout with one endpoint id.
        String talk=JsonUtil.getPequestBroadcastPara(localIpAddress,serviceId);
        // Only the action name differs from requestBroadcastTask, and no page id is kept for the
        // event.
        String str = JsonUtil.getJson(loginToken, "delegate_request_talk", talk, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new RequestTalkNetEvent(0));
                        } else {
                            // 0 when the reply cannot be parsed.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===对讲==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new RequestTalkNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭对讲
     * @param localIpAddress 本机IP地址
     */
    public void closeIntercomTask(String localIpAddress) {
        // As with closing a broadcast, only the local IP is sent.
        String str = JsonUtil.getJson(loginToken, "delegate_cancel_talk", localIpAddress, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new CloseTalkNetEvent(0));
                        } else {
                            // Default 0 on parse failure.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===关闭对讲==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new CloseTalkNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }


    /**
     * 添加和删除广播任务，（多广播）
     * @param audioKey 音频的key
     * @param broadCastArray 要添加或删除广播的终端
     * @param isAdd 添加或删除广播
     */
    public void addMultiBroadcastTask(String audioKey, String broadCastArray, String isAdd) {
        // isAdd is a string passed through to JsonUtil, so both adding and removing endpoints use
        // this one action name.
        String resetTask=JsonUtil.getAddOrDelBroadcastPara(audioKey,broadCastArray,isAdd);
        String str = JsonUtil.getJson(loginToken, "endpoint_reset_task", resetTask, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new AddMultiBroadcastNetEvent(0));
                        } else {
                            // 0 if RESULT cannot be read.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===添加或删除广播任务==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new AddMultiBroadcastNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置终端音量大小
     * @param volume 音量大小
     * @param zoneId 终端id
     */
    public void setEndpointVolume(int volume, String zoneId) {
        // Volume and endpoint id are packed by JsonUtil; the value is not range-checked here.
        String resetTask=JsonUtil.getVolumePara(volume,zoneId);
        String str = JsonUtil.getJson(loginToken, "set_endpoint_volume", resetTask, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new SetEndpointVolumeNetEvent(0));
                        } else {
                            // Unparsed or malformed replies give code 0.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===设置终端音量==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new SetEndpointVolumeNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置录播放
     * @param javaName 录音名称
     * @param loginAccount 登录账号
     * @param audioKey 音频的key
     * @param builder  播放终端
     */
    public void startPlayerRequest(String javaName, String loginAccount, String audioKey,String builder) {
        // Fixed values 50 and "2" are passed with the caller's name, account, audio key and
        // endpoint list.
        String resetTask=JsonUtil.getLuYinPengPara(javaName,loginAccount,audioKey,50,"2",builder);
        String str = JsonUtil.getJson(loginToken, "player_request_start", resetTask, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new StartPlayerNetEvent(0));
                        } else {
                            // Code stays 0 when RESULT is absent or the reply is not JSON.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===开始录音播放任务==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new StartPlayerNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }
    /**
     * 设置歌单和录音的播放名称
     */
    public void setPlalyerName(String js_hashkey,String js_screen_title) {
        // Audio key and display title are combined into one parameter string.
        String resetTask=JsonUtil.getMusicNamePara(js_hashkey,js_screen_title);
        // The action name string is sent exactly as written, since the service matches on it.
        String str = JsonUtil.getJson(loginToken, "plalyer_set_music_name", resetTask, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new SetPlayerNameNetEvent(0));
                        } else {
                            // 0 on any JSON error.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===设置音乐名称==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new SetPlayerNameNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭录音播放任务
     * @param js_hashkey 音频的key
     */
    public void stopPlayerRequest(String js_hashkey) {
        // The audio key alone is the parameter for stopping a recorded-audio player.
        String str = JsonUtil.getJson(loginToken, "player_request_stop", js_hashkey, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new StopPlayerNetEvent(0));
                        } else {
                            // 0 when RESULT cannot be parsed.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===关闭录音任务==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new StopPlayerNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 批量删除歌单列表数据
     */
    public void deleteMusicList(String arrayStr) {
        // arrayStr is sent unchanged, so the caller must already have built the list of sheets to
        // delete.
        String str = JsonUtil.getJson(loginToken, "delete_remote_user_play_list_ext", arrayStr, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new DeleteMusicListNetEvent(0));
                        } else {
                            // Falls back to 0 on parse failure.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===批量删除歌单列表数据==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post(new DeleteMusicListNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取所有终端列表
     */
    public void loadAllZoneData() {
        // This request has no parameter, so an empty string fills that slot.
        String str = JsonUtil.getJson(loginToken, "getAllZone", "", "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new LoadAllZoneNetEvent(0));
                        } else {
                            // 0 unless a RESULT integer is read.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===加载终端列表数据==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Carries the full reply so a subscriber can read the zone list
                            // itself.
                            EventBus.getDefault().post(new LoadAllZoneNetEvent(apiResult, str));
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改歌单播放任务音量
     * @param js_hashkey 播放任务的key
     * @param volume 音量
     */
    public void updateMusicTalkVoice(String js_hashkey,int volume) {

        // The task key and volume are packed by JsonUtil; no range check is made here.
        String resetTask=JsonUtil.getMusicTalkVolumePara(js_hashkey,volume);
        String str = JsonUtil.getJson(loginToken, "player_set_volume", resetTask, "");
        ReqAsyncReqUtil.getInstance().sendDataToService(3, str, new IGetData() {
            @Override
            public void result(final String str) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            EventBus.getDefault().post(new UpdateMusicTalkVoiceNetEvent(0));
                        } else {
                            // Malformed replies leave the code at 0.
                            int apiResult = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                apiResult = jsonObject.getInt("RESULT");
                                Log.e("==result==", apiResult + "===修改歌单播放任务音量==");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the code is forwarded; the reply body is dropped.
                            EventBus.getDefault().post(new UpdateMusicTalkVoiceNetEvent(apiResult));
                        }
                    }
                });
            }
        });
    }

}
