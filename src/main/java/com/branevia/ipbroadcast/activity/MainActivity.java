/*
 * Main screen of the broadcast client: it hosts four tab fragments through CommonControl and a
 * rotating music button that reflects remote playback. It also reacts to server results delivered
 * as EventBus events. Remote task lists and play states are persisted through the GreenDao util
 * singletons, and each change ends in recoveryRemotePlayMainTabImage, which redraws the music
 * button from the stored states. Login-related events (user deleted, modified, logged in
 * elsewhere, login rejected) clear cached credentials and return to the login flow. On a reconnect
 * the screen refetches server data and logs in again.
 */
package com.branevia.ipbroadcast.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.musicroom.PlayTaskControlActivity;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.bean.GetPlayTaskBean;
import com.branevia.ipbroadcast.bean.PlayProgressInfoBean;
import com.branevia.ipbroadcast.bean.RemoteExecuteBean;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.bean.TaskStopInfoBean;
import com.branevia.ipbroadcast.bean.dao.DisplayPropsDao;
import com.branevia.ipbroadcast.bean.dao.EngineDao;
import com.branevia.ipbroadcast.bean.dao.RemotePlayStatus;
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.LeftDrawerControl;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.channels.TerminalControl;
import com.branevia.ipbroadcast.channels.TerminalDetailBroadcastControl;
import com.branevia.ipbroadcast.channels.TerminalDetailIntercomControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.GetCreatePlayTaskAttributeEvent;
import com.branevia.ipbroadcast.event.GetCreatePlayTaskEngineEvent;
import com.branevia.ipbroadcast.event.GetPlayTaskListEvent;
import com.branevia.ipbroadcast.event.GetStopTaskEvent;
import com.branevia.ipbroadcast.event.GetTaskStopInfoEvent;
import com.branevia.ipbroadcast.event.GetUserDeleteEvent;
import com.branevia.ipbroadcast.event.GetUserUpdateEvent;
import com.branevia.ipbroadcast.event.LoginEvent;
import com.branevia.ipbroadcast.event.LoginIsExitEvent;
import com.branevia.ipbroadcast.event.LoginOutEvent;
import com.branevia.ipbroadcast.event.PushRemoteExecuteEvent;
import com.branevia.ipbroadcast.event.RemotePlayStatusEvent;
import com.branevia.ipbroadcast.event.TaskPlayProgressEvent;
import com.branevia.ipbroadcast.event.TerminalDetailJumpBroadcastRoomEvent;
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent;
import com.branevia.ipbroadcast.greendaoUtil.EndpointArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskAttributeGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskStateGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.CommonDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        RemoteTaskStateGreenDaoUtil.RemoteTaskStateListener2 {
    private Context mContext;
    /**
     * Set when this account logs in elsewhere during an active broadcast; the logout is then
     * deferred until the stop-task result arrives in onGetTaskStopInfoEvent.
     */
    public boolean mIsEdgeOut = false;
    private TextView tvMainTabTerminal;
    private TextView tvMainTabMusicRoom;
    private TextView tvMainTabBroadcast;
    private TextView tvMainTabTimeTask;
    private RoundedImageView rivMainTabMusic;
    /**
     * Last play progress reported by the server, forwarded to PlayTaskControlActivity when the
     * music button is tapped; null until the first successful progress event.
     */
    private PlayProgressInfoBean mPlayProgressInfoParam;
    /**
     * Task list from the last successful task-list result; it is written on an EventBus async
     * thread.
     */
    private List<RemoteTaskInfoBean> mRemoteTaskInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run before initData, because initData hands the tab TextViews it finds to
        // CommonControl.
        initView();
        initData();
        // After a recreation the fragments saved in onSaveInstanceState are restored; on a fresh
        // start the terminal tab (index 0) is selected.
        if (savedInstanceState != null) {
            CommonControl.Companion.getInstance(mContext).restoreMainFragmentInstanceState(savedInstanceState);
        } else {
            CommonControl.Companion.getInstance(mContext).setTabSelection(0);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // 保存Fragment状态
        CommonControl.Companion.getInstance(mContext).saveMainFragmentInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化view
     */
    private void initView() {
        tvMainTabTerminal = (TextView) findViewById(R.id.main_tab_terminal);
        tvMainTabMusicRoom = (TextView) findViewById(R.id.main_tab_tv_musicRoom);
        tvMainTabBroadcast = (TextView) findViewById(R.id.main_tab_tv_broadcast);
        tvMainTabTimeTask = (TextView) findViewById(R.id.main_tab_tv_timeTask);
        rivMainTabMusic = (RoundedImageView) findViewById(R.id.main_tab_iv_music);
        tvMainTabTerminal.setOnClickListener(this);
        tvMainTabMusicRoom.setOnClickListener(this);
        tvMainTabBroadcast.setOnClickListener(this);
        tvMainTabTimeTask.setOnClickListener(this);
        rivMainTabMusic.setOnClickListener(this);
        // Registers this activity for RemoteTaskStateGreenDaoUtil's state-change callback
        // (taskStateListener2); onDestroy unregisters it by passing null.
        RemoteTaskStateGreenDaoUtil.getInstance().setRemoteTaskStateListener2(this);
        // Stops any broadcast or intercom task whose id is still cached from an earlier session.
        activeCloseBroadcastOrIntercomTask();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        // Registered under its simple class name so that ActivityCollectorUtil.closeAllActivity in
        // onLoginEvent can finish it.
        ActivityCollectorUtil.getInstance().addActivity(getClass().getSimpleName(), MainActivity.this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        CommonControl.Companion.getInstance(mContext).initMainTabTextView(fragmentManager, tvMainTabTerminal, tvMainTabMusicRoom, tvMainTabBroadcast, tvMainTabTimeTask);
        LeftDrawerControl.getInstance(mContext).initView();
        PCMRecorderHelper.getInstance().setStreamVolume(mContext);
        // Starts the chain that fills the task list; its result is handled in
        // onGetPlayTaskListEvent.
        WebSocketRequest.getInstance().getAllRemoteTaskInfo();
    }

    @Override
    public void onClick(View view) {
        // Tab indexes are 0 terminal, 1 music room, 2 broadcast and 3 timed task. The same indexes
        // are read back through getCurMainFragmentIndex.
        switch (view.getId()) {
            case R.id.main_tab_terminal:
                CommonControl.Companion.getInstance(mContext).setTabSelection(0);
                break;
            case R.id.main_tab_tv_musicRoom:
                CommonControl.Companion.getInstance(mContext).setTabSelection(1);
                break;
            case R.id.main_tab_tv_broadcast:
                CommonControl.Companion.getInstance(mContext).setTabSelection(2);
                break;
            case R.id.main_tab_tv_timeTask:
                CommonControl.Companion.getInstance(mContext).setTabSelection(3);
                break;
            case R.id.main_tab_iv_music:
                // Taps on the music button less than 500 ms apart are ignored, so the control
                // screen is not opened twice.
                if (ButtonUtils.isFastDoubleClick(R.id.main_tab_iv_music, 500)) {
                    break;
                }
                Intent intent = new Intent(mContext, PlayTaskControlActivity.class);
                if (mPlayProgressInfoParam != null) {
                    intent.putExtra("playProgressInfo", mPlayProgressInfoParam);
                }
                startActivity(intent);
                CommonControl instance = CommonControl.Companion.getInstance(mContext);
                // After leaving for the control screen, the music room fragment is taken out of
                // delete mode (tab 1), or the terminal fragment's choose state is reapplied (tab
                // 0).
                if ((instance.getCurMainFragmentIndex() == 1)
                        && (instance.getMusicRoomFragment().isDelete())) {
                    instance.getMusicRoomFragment().setDelete(false);
                    instance.getMusicRoomFragment().updateStatus(0, 4, R.mipmap.ico_tj_n, true);
                } else if ((instance.getCurMainFragmentIndex() == 0) && (instance.getTerminalFragment().getIsToChooseState())) {
                    instance.getTerminalFragment().setToChooseState(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录结果返回code
     *
     * @param event LoginOutEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginOutEvent event) {
        // Only result 200 logs out; any other code leaves the drawer and login state unchanged.
        if (event.getMResult() == 200) {
            //退出登录成功（登出登出页面数据）
            LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(false);
        }
    }

    /**
     * 获取登录是否存在结果返回code
     *
     * @param event LoginIsExitEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginIsExitEvent event) {
        // Result 200 means the account is logged in elsewhere. During an active broadcast the task
        // is stopped first and mIsEdgeOut is set, so the logout happens in onGetTaskStopInfoEvent;
        // otherwise it happens at once.
        if (event.getMResult() == 200) {
            ToastUtil.show(mContext, R.string.common_user_logined);
            if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {
                mIsEdgeOut = true;
                WebSocketRequest.getInstance().stopCommonTask(BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID());
            } else {
                //退出登录成功（登出登出页面数据）
                LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(false);
            }
        }
    }

    /**
     * 获取删除用户信息结果返回code
     *
     * @param event GetUserDeleteEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetUserDeleteEvent event) {
        // Both saved account and password are cleared, so the login screen is not prefilled for a
        // deleted user. The local user record is removed by the UserID taken from the event JSON.
        if (event.getMResult() == 200) {
            AppDataCache.getInstance().putString("saveAccount", "");
            AppDataCache.getInstance().putString("savePassword", "");
            String userID = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMUserDeleteStr(), "UserID");
            UserInfoGreenDaoUtil.getInstance().deleteUserInfo(userID);
            ToastUtil.show(mContext, getString(R.string.login_user_deleted));
            LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(false);
        }
    }

    /**
     * 获取任务播放进度信息结果返回code
     *
     * @param event TaskPlayProgressEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskPlayProgressEvent(TaskPlayProgressEvent event) {
        if (event.getMResult() == 200) {
            mPlayProgressInfoParam = WebSocketGsonUtil.getPlayProgressInfoParam(event.getMPara());
        }
    }

    /**
     * 获取更新用户信息结果返回code
     *
     * @param event GetUserUpdateEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetUserUpdateEvent event) {
        if (event.getMResult() == 200) {
            String userID = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMUserUpdateStr(), "UserID");
            // The cached numeric login id is compared as text; for example loginUserID 12 becomes
            // "12" and matches a UserID of "12". Updates to other users are ignored.
            int loginUserId = AppDataCache.getInstance().getInt("loginUserID");
            if (!StringUtil.isEmpty(userID) && ("" + loginUserId).equals(userID)) {
                ToastUtil.show(mContext, getString(R.string.login_user_modified));
                // Only the saved account is cleared here; the saved password is kept.
                AppDataCache.getInstance().putString("saveAccount", "");
                LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(false);
            }
        }
    }

    /**
     * 终端详情跳转到广播室
     *
     * @param event TerminalDetailJumpBroadcastRoomEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TerminalDetailJumpBroadcastRoomEvent event) {
        CommonControl.Companion.getInstance(mContext).setTabSelection(2);
    }

    /**
     * 更新皮肤
     *
     * @param event UpdateSkinSuccessEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSkinSuccessEvent event) {
        // Reselecting the current tab redraws it with the new skin, and the music button is then
        // rebuilt from the stored play states.
        int curMainFragmentIndex = CommonControl.Companion.getInstance(mContext).getCurMainFragmentIndex();
        CommonControl.Companion.getInstance(mContext).setTabSelection(curMainFragmentIndex);
        recoveryRemotePlayMainTabImage();
    }

    /**
     * 接收到获取任务列表结果返回code
     *
     * @param event GetPlayTaskListEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetPlayTaskListEvent(GetPlayTaskListEvent event) {
        // Runs on an EventBus async thread, so the database insert stays off the UI thread.
        if (event.getMResult() == 200) {
            GetPlayTaskBean getPlayTaskBean = new Gson().fromJson(event.getPara(),
                    GetPlayTaskBean.class);
            mRemoteTaskInfo = getPlayTaskBean.getRemoteTaskInfo();
            RemoteTaskInfoGreenDaoUtil.getInstance().insertMultRemoteTask(mRemoteTaskInfo);
            // This request is sent only after the insert, so any later status handling that reads
            // the stored tasks sees this list.
            WebSocketRequest.getInstance().getCurExecuteRemotePlayTask();
        }
    }

    /**
     * 接收获取任务播放状态结果返回code
     *
     * @param event RemotePlayStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRemotePlayStatusEvent(RemotePlayStatusEvent event) {
        if (event.getMResult() == 200) {
            // Keeps only those reported statuses whose RemoteID matches a stored task of type
            // "mp3". For example, statuses for ids 5 and 7 with stored tasks 5 (mp3) and 7
            // (another type) keep only id 5. A status that matches several stored rows is added
            // once per row.
            List<RemotePlayStatus> list = new ArrayList<>();
            List<RemoteTaskInfoGreenDao> remoteTaskInfoGreenDaos = RemoteTaskInfoGreenDaoUtil.getInstance().queryAllRemoteTask();
            String remoteTaskArray = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMPara(), "RemoteTaskArray");
            List<RemotePlayStatus> remotePlayStatusList = WebSocketGsonUtil.getRemotePlayStatusJson(remoteTaskArray);
            if (remotePlayStatusList != null && remotePlayStatusList.size() > 0) {
                for (RemotePlayStatus remotePlayStatus : remotePlayStatusList) {
                    for (RemoteTaskInfoGreenDao dao : remoteTaskInfoGreenDaos) {
                        if (remotePlayStatus.getRemoteID() == dao.getRemoteID()
                                && "mp3".equals(dao.getTaskType())) {
                            list.add(remotePlayStatus);
                        }
                    }
                }
                // States are stored only when the server reported at least one; the button refresh
                // below runs in either case.
                RemoteTaskStateGreenDaoUtil.getInstance().insertMultRemotePlayStatus(list);
            }
            // Called from this async thread; the query runs here and the drawing is posted to the
            // UI thread.
            recoveryRemotePlayMainTabImage();
        }
    }


    /**
     * 接收到是否下发任务结果返回code
     *
     * @param event PushRemoteExecuteEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushRemoteExecuteEvent(PushRemoteExecuteEvent event) {
        if (event.getResult() == 200) {
            RemoteExecuteBean remoteExecuteBean = new Gson().fromJson(event.getParam(),
                    RemoteExecuteBean.class);
            // A single "play" or "pause" entry is enough to refresh the button once, so the loop
            // breaks after the first one. Entries with any other status are skipped. A null or
            // empty array clears every stored task state.
            if (remoteExecuteBean != null) {
                List<RemotePlayStatus> remotePlayStatusList = remoteExecuteBean.getRemoteTaskArray();
                if (remotePlayStatusList != null && remotePlayStatusList.size() > 0) {
                    for (RemotePlayStatus remotePlayStatus : remotePlayStatusList) {
                        if (!remotePlayStatus.getPlayStatus().equals("play") && !remotePlayStatus.getPlayStatus().equals("pause")) {
                            continue;
                        }
                        recoveryRemotePlayMainTabImage();
                        break;
                    }
                } else {
                    RemoteTaskStateGreenDaoUtil.getInstance().deleteAllRemoteTaskStateInfo();
                }
            }
        }
    }

    /**
     * 接收停止任务结果返回code
     *
     * @param event GetTaskStopInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetTaskStopInfoEvent(GetTaskStopInfoEvent event) {
        // Checked before the result code, so a pending edge-out logout happens even when the stop
        // request failed.
        if (mIsEdgeOut) {
            //退出登录成功（登出登出页面数据）
            LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(false);
        }
        // Every stored state row whose TaskID equals the stopped task's id is deleted. A
        // GetStopTaskEvent is posted for each deleted row.
        if (event.getMResult() == 200) {
            TaskStopInfoBean taskStopInfoBean = new Gson().fromJson(event.getMTaskStopInfoStr(), TaskStopInfoBean.class);
            String taskID = taskStopInfoBean.getTaskID();
            List<RemotePlayStatus> stateGreenDaos = RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState();
            if (stateGreenDaos != null && stateGreenDaos.size() > 0) {
                for (RemotePlayStatus stateGreenDao : stateGreenDaos) {
                    if (stateGreenDao.getTaskID().equals(taskID)) {
                        RemoteTaskStateGreenDaoUtil.getInstance().deleteRemoteTaskStateInfo(stateGreenDao);
                        EventBus.getDefault().post(new GetStopTaskEvent());
                    }
                }
            }
        }
    }

    /**
     * 设置当前播放的音频任务
     */
    private void setCurRemotePlaySongInfo(
            List<RemotePlayStatus> remotePlayStatusList,
            int position) {
        final RemotePlayStatus remotePlayStatus = remotePlayStatusList.get(position);
        for (final RemoteTaskInfoBean remoteTaskInfoBean : mRemoteTaskInfo) {
            if (remotePlayStatus.getRemoteID() == remoteTaskInfoBean
                    .getRemoteID()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (remotePlayStatus.getPlayStatus().equals("pause")) {
                            UiUtil.stopRotateAnim(rivMainTabMusic);
                        } else {
                            UiUtil.startRotateAnim(mContext, rivMainTabMusic);
                        }
                        UiUtil.getSongTaskIcon(rivMainTabMusic, remoteTaskInfoBean.getTaskType());
                    }
                });
            }
        }
    }

    @Override
    public void taskStateListener2() {
        recoveryRemotePlayMainTabImage();
    }

    private void recoveryRemotePlayMainTabImage() {
        // The stored states are read on the caller's thread; the view changes are posted with
        // runOnUiThread, because callers include EventBus async threads.
        final List<RemotePlayStatus> remotePlayStatusList = RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState();
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isBroadcast = false;
                        if (remotePlayStatusList != null
                                && remotePlayStatusList.size() != 0) {
                            for (RemotePlayStatus remotePlayStatus : remotePlayStatusList) {
                                // The button rotates if any stored task is not paused, and stops
                                // when all are paused. With stored states it shows the mp3 task
                                // icon; with none it shows the skinned play drawable without
                                // rotation.
                                if (!remotePlayStatus.getPlayStatus().equals("pause")) {
                                    isBroadcast = true;
                                    break;
                                }
                            }
                            if (isBroadcast) {
                                UiUtil.startRotateAnim(mContext, rivMainTabMusic);
                            } else {
                                UiUtil.stopRotateAnim(rivMainTabMusic);
                            }
                            UiUtil.getSongTaskIcon(rivMainTabMusic, "mp3");
                        } else {
                            rivMainTabMusic.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.play));
                            UiUtil.stopRotateAnim(rivMainTabMusic);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * connection status event
     *
     * @param event ConnectionStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent event) {
        // Status 0 means connected. The client refetches groups and tasks, stops any leftover
        // cached task, and logs in again with the saved account, password, local IP and MAC.
        if (event.getMStatus() == 0) {
            WebSocketRequest.getInstance().getServerGroupInfo();
            WebSocketRequest.getInstance().getAllRemoteTaskInfo();
            activeCloseBroadcastOrIntercomTask();
            String ipAddress = NetWorkUtil.getLocalIpAddress(mContext);
            String macAddress = NetWorkUtil.getLocalMacAddress(mContext);
            String account = AppDataCache.getInstance().getString("saveAccount");
            String password = AppDataCache.getInstance().getString("savePassword");
            WebSocketRequest.getInstance().loginApp(account, password, true, ipAddress, macAddress);
            ToastUtil.show(mContext, R.string.common_connect_success);
        } else {
            // After a user-requested logout the logout-network message is shown instead of the
            // disconnect toast. The flag is then reset, so only the first disconnect after a
            // logout is treated this way.
            if (LeftDrawerControl.getInstance(this).getOutLonin()) {
                ToastUtil.show(mContext, R.string.login_out_network_error);
            } else {
                showDisconnectToast(this);
            }
            LeftDrawerControl.getInstance(this).setOutLonin(false);
            // The music button is reset to the idle play image, because play states cannot be
            // trusted without a connection.
            UiUtil.stopRotateAnim(rivMainTabMusic);
            rivMainTabMusic.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.play));
            // On an active close, every stored terminal is set to status 0 and the grouping data
            // is rebuilt. This database work runs on the channel executor, off the UI thread.
            if (event.getMIsActiveClose()) {
                ExecutorServiceUtil.getChannelInterruptExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        TerminalGreenDaoUtil.getInstance().updateAllTerminalStatusInfo(0);
                        TerminalControl.formatGroupingData(0, GroupArrayGreenDaoUtil.getInstance()
                                .queryAllTerminalGroup(), EndpointArrayGreenDaoUtil
                                .getInstance().queryAllEndpointArray(), TerminalGreenDaoUtil
                                .getInstance().onlineAllTerminalSortByQueryBuilder());
                    }
                });
            }
        }
    }

    /**
     * 弹出吐司
     */
    private void showDisconnectToast(Context context) {
        // The toast is shown only if this app's process is listed with foreground importance, so a
        // backgrounded app stays silent. It shows once for each matching process entry.
        if (context != null) {
            //获取ActivityManager
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的task
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : procList) {
                if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    ToastUtil.show(mContext, R.string.common_network_connect_fail2);
                }
            }
        }
    }

    /**
     * 获取登录结果返回
     *
     * @param event LoginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Any result other than 200 is treated as a deleted or changed user. The token and saved
        // account are cleared, all tracked activities are closed, the WebSocket service is
        // stopped, and the CommonControl fragments are nulled before the login screen opens.
        if (event == null) return;
        boolean isUserDeleteOrUpdate = (event.getMResult() != 200);
        if (isUserDeleteOrUpdate) {
            AppDataCache.getInstance().putString("Token", "");
            AppDataCache.getInstance().putString("saveAccount", "");
            ActivityCollectorUtil.getInstance().closeAllActivity();
            WebSocketTool.Companion.closeWebSocketService();
            CommonControl.Companion.getInstance(this).fragmentSetNull();
            ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_user_modified));
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            this.finish();
        }
    }

    /**
     * 接收到获取创建任务所需的TTS引擎信息结果返回code
     *
     * @param event GetCreatePlayTaskEngineEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetCreatePlayTaskEngineEvent(GetCreatePlayTaskEngineEvent event) {
        // The event is sticky, so a result posted before this subscriber registers is still
        // delivered. Removing it afterwards keeps it from being delivered again on a later
        // registration, whatever the result code.
        if (event.getMResult() == 200) {
            // The TTSEngineInfo array is pulled out of the JSON text, parsed with fastjson into
            // EngineDao rows and stored for task creation.
            String engineinfo = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMStrAttributeInfo(), "TTSEngineInfo");
            List<EngineDao> list = JSON.parseArray(engineinfo, EngineDao.class);
            RemoteTaskAttributeGreenDaoUtil.getInstance().insertEngineInfo(list);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 接收到获取创建LED任务所需要的LED属性结果返回code
     *
     * @param event GetCreatePlayTaskAttributeEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetCreatePlayTaskAttributeEvent(GetCreatePlayTaskAttributeEvent event) {
        if (event.getMResult() == 200) {
            // Same sticky handling as the engine event; the LEDDisplayProps array is parsed into
            // DisplayPropsDao rows and stored.
            String ledDisplayProps = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMStrAttributeInfo(), "LEDDisplayProps");
            List<DisplayPropsDao> list = JSON.parseArray(ledDisplayProps, DisplayPropsDao.class);
            RemoteTaskAttributeGreenDaoUtil.getInstance().insertDisplayPropsInfo(list);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 主动关闭广播、对讲
     */
    private void activeCloseBroadcastOrIntercomTask() {
        // The cached id is cleared after the stop request is sent, so a later call does not stop
        // the same task again.
        String taskUUid = AppDataCache.getInstance().getString("taskUUid");
        WebSocketRequest.getInstance().stopCommonTask(taskUUid);
        AppDataCache.getInstance().putString("taskUUid", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 调用系统服务，降低或升高音量
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume keys adjust the music stream with the system volume UI and a feedback sound.
        // Returning true consumes them.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (am != null) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (am != null) {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            CommonDialog commonDialog = new CommonDialog(mContext, false, new CommonDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    WebSocketTool.Companion.closeWebSocketService();
                    System.exit(0);
                }
            });
            commonDialog.show();
            commonDialog.setTitles(R.string.common_reminder);
            commonDialog.setContentText(R.string.common_sure_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered first, so state changes after destruction no longer reach
        // this activity's views.
        RemoteTaskStateGreenDaoUtil.getInstance().setRemoteTaskStateListener2(null);
        ExecutorServiceUtil.closeChannelInterruptExecutorService();
        TerminalDetailBroadcastControl.getInstance().onDestroy();
        TerminalDetailIntercomControl.getInstance().onDestroy();
        BroadcastRoomBroadcastControl.getInstance().onDestroy();
    }
}
