/*
 * Drives a push-to-talk multicast broadcast screen. Tapping the image checks the microphone
 * permission and opens the terminal picker for a result. The result either starts a new broadcast
 * or adds or removes terminals from the running one, all through NetSession. Server replies arrive
 * as EventBus events and are turned into handler messages that update the view. The running state
 * lives in isCheckStartBroadcast, isRecord and the AppDataCache keys "isStartMultiBroadcast" and
 * "selectAddressList". While a broadcast is idle, a one-minute timer keeps asking the user whether
 * to cancel it.
 */
package com.branevia.ipbroadcast.fragment.child;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.CommonZhongduanSelectActivity;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.NetWorkStateChangeEvent;
import com.branevia.ipbroadcast.event.PageScrollEvent;
import com.branevia.ipbroadcast.event.StartMultiBroadcastEvent;
import com.branevia.ipbroadcast.event.ZhongduanTaskEvent;
import com.branevia.ipbroadcast.event.sendevent.AddMultiBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.CloseBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.RequestBroadcastNetEvent;
import com.branevia.ipbroadcast.fragment.Basev4Fragment;
import com.branevia.ipbroadcast.permissions.AppSettingsDialog;
import com.branevia.ipbroadcast.permissions.EasyPermissions;
import com.branevia.ipbroadcast.utils.LanguageJudgeUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.audio.PCMNoListenerRecorder;
import com.branevia.ipbroadcast.utils.audio.PCMRecorder;
import com.branevia.ipbroadcast.widget.CommonShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuangboshiFragment extends Basev4Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the terminal picker; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int GUANGBOSHIRESQUESTCODE = 4;
    /**
     * Sent as arg2 of message 2 to pick the branch in the handler's switch that turns on the
     * broadcasting UI.
     */
    private static final int ONLY_MULTIBROADCAST = 126;
    private static final int ADD_MULTIBROADCAST = 127;
    private static final int RECORDER_PERMISSION_CODE = 666;
    private TextView guangbo_state_brodcast_state;
    private ImageView guangbo_state_brodcast_image;
    private TextView guangbo_state_brodcast_num;
    private Button guangbo_state_brodcast_button;
    private View allView;
    private PCMRecorder recorder;
    private String localIpAddress;
    /**
     * The local IP followed by ":5120". This key is the task identifier sent with add or remove
     * requests and is compared with getJs_task_hashkey() to find this device's own task.
     */
    private String localIpAddressHasKey;
    /**
     * Set to true only when message 2 arrives with result 200. It gates touch-to-talk, the count
     * label, stopTimer and the task-list check.
     */
    private boolean isCheckStartBroadcast = false;// 是否启动了广播
    /**
     * The last comma-separated terminal list returned by the picker. Its length compared with the
     * next result tells whether terminals were added or removed.
     */
    private String builder;
    /**
     * Number of selected terminals shown after the show28 prefix. It is set from the picker extra
     * and incremented once per StartMultiBroadcastEvent.
     */
    private int selectNum;
    private Timer solvePauseTimer = null;
    private TimerTask mTimerTask = null;
    private Context mContext;
    /**
     * Created lazily on the first idle prompt and reused after that; it is cancelled in onDestroy.
     */
    private CommonShowDialog showDialog = null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (showDialog == null) {
                            showDialog = new CommonShowDialog(mContext, getResources().getString(R.string.friendly_reminder), getResources().getString(R.string.show8), new CommonShowDialog.OnOkClickListener() {
                                @Override
                                public void onClick() {
                                    // Confirming the idle prompt ends the broadcast on the server;
                                    // the view is reset only when message 3 reports success.
                                    cancelBroadcastTask();
                                }
                            });
                        }
                        showDialog.setTextOK(getResources().getString(R.string.sure));
                        showDialog.setTextCancel(null);
                        showDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // 200 is the result code treated as success; any other value takes the failure
                    // branch.
                    if (msg.arg1 == 200) {
                        String selectNumStr = getResources().getString(R.string.show28) + selectNum;
                        switch (msg.arg2) {
                            case ONLY_MULTIBROADCAST:
                                isCheckStartBroadcast = true;
                                guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                                guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_img2);
                                // A new SendBroadcastListener is built on each successful start,
                                // and its constructor replaces the recorder field with a fresh
                                // PCMRecorder.
                                guangbo_state_brodcast_image.setOnTouchListener(new SendBroadcastListener());
                                guangbo_state_brodcast_num.setVisibility(View.VISIBLE);
                                guangbo_state_brodcast_num.setText(selectNumStr);
                                guangbo_state_brodcast_button.setVisibility(View.VISIBLE);
                                // Starts the one-minute idle countdown, which runs until the user
                                // presses the image.
                                startTimer();
                                break;
                            case ADD_MULTIBROADCAST:
                                guangbo_state_brodcast_num.setText(selectNumStr);
                                break;

                        }
                    } else {
                        // On failure the image and its click behaviour stay as they were, so the
                        // user can pick terminals again.
                        isCheckStartBroadcast = false;
                        ToastUtil.show(mContext, getResources().getString(R.string.show9));
                        guangbo_state_brodcast_state.setText("");
                        guangbo_state_brodcast_state.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        // A successful close resets the UI and the cached selection, then also
                        // stops the no-listener recorder.
                        reStartShowView();
                        PCMNoListenerRecorder.stopPCMNoListenerRecorder();
                    } else {
                        ToastUtil.show(mContext, R.string.show10);
                    }
                    break;
                case 4:
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        // selectNum was already updated before the request was sent, so this only
                        // refreshes the label once the server confirms.
                        String selectNumStr = getResources().getString(R.string.show28) + selectNum;
                        guangbo_state_brodcast_num.setText(selectNumStr);
                        ToastUtil.show(mContext, R.string.show30);

                    } else {
                        ToastUtil.show(mContext, R.string.show29);
                    }
                    break;
            }
        }
    };
    /**
     * Static, so the value is shared by every instance; it is refreshed in setUserVisibleHint.
     */
    public static boolean isVisible;
    /**
     * True only between a press and its release. The timer thread reads it to avoid prompting
     * while the user is talking.
     */
    private boolean isRecord = false;
    /**
     * Guards against scheduling mTimerTask twice, because java.util.Timer throws
     * IllegalStateException when a task that is already scheduled is scheduled again.
     */
    private boolean isStartTimer = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_child_guangboshi, container, false);
        // Registered here and unregistered in onDestroyView, so network results are only delivered
        // while the view exists.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        allView = view.findViewById(R.id.include_broadcast_state_all_view);
        allView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        allView.setVisibility(View.VISIBLE);
        // The exit control of the shared state layout is hidden on this screen.
        view.findViewById(R.id.include_broadcast_state_exit).setVisibility(View.GONE);

        guangbo_state_brodcast_state = (TextView) view.findViewById(R.id.guangbo_state_brodcast_state);
        guangbo_state_brodcast_state.setVisibility(View.INVISIBLE);
        guangbo_state_brodcast_image = (ImageView) view.findViewById(R.id.guangbo_state_brodcast_image);
        guangbo_state_brodcast_image.setOnClickListener(this);
        // The idle image depends on the language; reStartShowView repeats the same choice when it
        // resets the view.
        if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
        } else {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
        }
        guangbo_state_brodcast_num = (TextView) view.findViewById(R.id.guangbo_state_brodcast_num);
        guangbo_state_brodcast_num.setOnClickListener(this);
        guangbo_state_brodcast_num.setVisibility(View.GONE);
        guangbo_state_brodcast_button = (Button) view.findViewById(R.id.guangbo_state_brodcast_button);
        guangbo_state_brodcast_button.setOnClickListener(this);
        guangbo_state_brodcast_button.setVisibility(View.GONE);
        // Read once here and recomputed on every reconnect event, which keeps the hash key in step
        // with the current address.
        localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);
        localIpAddressHasKey = localIpAddress + ":5120";
    }

    /**
     * 选中某个终端后的回调
     */
    @Subscribe
    public void onEventAsync(StartMultiBroadcastEvent str) {
        // @Subscribe uses EventBus's default POSTING mode, so despite its name this runs on
        // whatever thread posted the event.
        String endPortAddressStr = (str.getStr());
        // Each event adds exactly one terminal. The count, the server task and the cached list
        // each grow by one.
        selectNum += 1;
        AddMultiBroadcastTask(endPortAddressStr, "add");
        // 保存选中的终端列表
        ArrayList<String> selectAddressList = AppDataCache.getInstance().getList("selectAddressList");
        selectAddressList.add(endPortAddressStr);
        AppDataCache.getInstance().putList("selectAddressList", selectAddressList);
    }

    /**
     * 网络连接状态改变回调
     */
    @Subscribe
    public void onEventMainThread(NetWorkStateChangeEvent event) {
        // Reconnecting refreshes the address and key. Disconnecting only stops recording and
        // leaves the broadcast flags unchanged.
        if (event.getConnect()) {
            localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);
            localIpAddressHasKey = localIpAddress + ":5120";
        } else {
            if (recorder != null) {
                recorder.resolveStopRecord();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ZhongduanTaskEvent event) {
        // Task lists are ignored unless this screen thinks it is broadcasting.
        if (isCheckStartBroadcast) {
            List<AllZoomTaskModel> allZoomTaskList = event.getEventData();
            if (allZoomTaskList.size() > 0) {
                boolean isHasCurTask = false;
                // The loop does not stop at the first match; the flag ends up true if any entry's
                // key equals the local key.
                for (int m = 0; m < allZoomTaskList.size(); m++) {
                    if (!StringUtil.isEmpty(localIpAddressHasKey) && allZoomTaskList.get(m).getJs_task_hashkey().equals(localIpAddressHasKey)) {
                        isHasCurTask = true;
                    }
                }
                // The list is not empty but holds none of this device's tasks, so the broadcast is
                // treated as ended elsewhere and the view is reset.
                if (!isHasCurTask) {// 有广播任务，但不是自己的
                    reStartShowView();
                } else {
                    // Restores the "broadcasting" label if it was cleared while this device's task
                    // is still running.
                    if (StringUtil.isEmpty(guangbo_state_brodcast_state.getText().toString().trim())) {
                        guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                    }
                    AppDataCache.getInstance().putBoolean("isStartMultiBroadcast", true);
                }
            } else if (allZoomTaskList.size() == 0) {
                reStartShowView();
            }
        }
    }

    /**
     * stopTimer runs first because it does nothing once isCheckStartBroadcast is false. Clearing
     * the flag before it would leave the timer running.
     */
    private void reStartShowView() {
        stopTimer();
        if (recorder != null) {
            recorder.resolveStopRecord();
        }
        isCheckStartBroadcast = false;
        guangbo_state_brodcast_state.setText("");
        guangbo_state_brodcast_state.setVisibility(View.INVISIBLE);
        if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
        } else {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
        }
        guangbo_state_brodcast_num.setText("");
        guangbo_state_brodcast_num.setVisibility(View.INVISIBLE);
        guangbo_state_brodcast_button.setVisibility(View.GONE);
        // 取消任务后设置此标记为false
        AppDataCache.getInstance().putBoolean("isStartMultiBroadcast", false);
        // Empties the cached terminal list so the next broadcast starts with no selection.
        ArrayList<String> saveSelectAddressList = AppDataCache.getInstance().getList("selectAddressList");
        saveSelectAddressList.clear();
        AppDataCache.getInstance().putList("selectAddressList", saveSelectAddressList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guangbo_state_brodcast_image:
                // When permission is granted and no broadcast is running, the picker opens. During
                // a broadcast the click does nothing, and presses are handled by the touch
                // listener instead.
                if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    if (!isCheckStartBroadcast) {
                        startActivityForResult(new Intent(mContext, CommonZhongduanSelectActivity.class), GUANGBOSHIRESQUESTCODE);
                    }
                } else {
                    // 请求录音权限
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_recording),
                            RECORDER_PERMISSION_CODE, Manifest.permission.RECORD_AUDIO);
                }
                break;
            // While broadcasting, tapping the count reopens the picker so terminals can be added
            // or removed.
            case R.id.guangbo_state_brodcast_num:
                if (isCheckStartBroadcast) {
                    Intent intent = new Intent(mContext, CommonZhongduanSelectActivity.class);
                    startActivityForResult(intent, GUANGBOSHIRESQUESTCODE);
                }
                break;
            case R.id.guangbo_state_brodcast_button:
                cancelBroadcastTask();
                recorder.resolveStopRecord();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GUANGBOSHIRESQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Defaults to 0 when the extra is absent.
                selectNum = data.getIntExtra("selectNum", 0);
                // The cached flag, not isCheckStartBroadcast, decides between changing a running
                // task and starting a new one.
                if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {
                    // The first result seen while a broadcast is running is only recorded; no
                    // request is sent.
                    if (builder == null) {
                        builder = data.getStringExtra("builder");
                    } else if (data.getStringExtra("builder").length() > builder.length()) {
                        String[] split = data.getStringExtra("builder").split(",");
                        builder = data.getStringExtra("builder");
                        AddMultiBroadcastTask(split[split.length - 1], "add");
                    } else if (data.getStringExtra("builder").length() < builder.length()) {
                        builder = data.getStringExtra("builder");
                        String str = data.getStringExtra("removeStr");
                        if (!StringUtil.isEmpty(str)) {
                            AddMultiBroadcastTask(str, "remove");
                        }
                    }
                } else {
                    // No broadcast is running yet, so the whole list is used to start one.
                    builder = data.getStringExtra("builder");
                    startMultiBroadcastTask(builder);
                }
            }
        }
    }

    /**
     * 向已存在的多播任务中增加一个或多个终端（或者移除）
     *
     * @param type    增加还是移除
     */
    private void AddMultiBroadcastTask(String builder, String type) {
        // The loading dialog opened here is closed when message 4 arrives.
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        NetSession.getInstance().addMultiBroadcastTask(localIpAddressHasKey, builder, type);
    }

    @Subscribe
    public void onEventMainThread(AddMultiBroadcastNetEvent event) {
        // Hands the add or remove result to the handler as message 4.
        Message message = handler.obtainMessage();
        message.what = 4;
        message.arg1 = event.getResultCode();
        handler.sendMessage(message);
    }

    // -----------------------------------------广播事件-------------------------------------------
    /**
     * 第一次启动广播
     */
    private void startMultiBroadcastTask(String builder) {
        // If the address or the list is empty, nothing is sent and the user gets no feedback.
        if (!StringUtil.isEmpty(localIpAddress) && !StringUtil.isEmpty(builder)) {
            if (!isCheckStartBroadcast) {
                guangbo_state_brodcast_state.setVisibility(View.VISIBLE);
                guangbo_state_brodcast_state.setText(R.string.brodcast_state_start_ing);
            }
            // Activity id 2 tags this request; the Request and Close event handlers only accept
            // replies with id 2.
            NetSession.getInstance().requestBroadcastTask(2, localIpAddress, builder);
        }
    }

    @Subscribe
    public void onEventMainThread(RequestBroadcastNetEvent event) {
        // Replies for other activity ids belong to other screens and are ignored.
        if (event.getActivityId() == 2) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.arg1 = event.getResultCode();
            message.arg2 = ONLY_MULTIBROADCAST;
            handler.sendMessage(message);
        }
    }

    /**
     * Push-to-talk handler for the image. A press records and sends audio, and a release pauses it
     * and restarts the idle timer.
     */
    private class SendBroadcastListener implements View.OnTouchListener {
        /**
         * The first press starts the audio stream; later presses only unpause it.
         */
        private boolean isFirst = true;

        @SuppressLint("HandlerLeak")
        private SendBroadcastListener() {
            // The recorder uses the "local_ip" cache value. Its handler reacts to permission and
            // send errors by cancelling the broadcast and stopping recording.
            recorder = new PCMRecorder(mContext, AppDataCache.getInstance().getString("local_ip"), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.e("pds", "广播msg" + msg.what);
                    switch (msg.what) {
                        case PCMRecorder.ERROR_PRMISSION_TYPE:
                            ToastUtil.show(mContext, getString(R.string.permission_warn_mic), Toast.LENGTH_LONG);
                            cancelBroadcastTask();
                            recorder.resolveStopRecord();
                            break;
                        case PCMRecorder.ERROR_SEND_TYPE:
                            ToastUtil.show(mContext, getString(R.string.permission_warn_net), Toast.LENGTH_LONG);
                            cancelBroadcastTask();
                            recorder.resolveStopRecord();
                            break;
                    }
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored until the server has confirmed the broadcast.
            if (isCheckStartBroadcast) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        guangbo_state_brodcast_state.setText(R.string.brodcast_state);
                        isRecord = true;
                        // 按下的时候关闭定时器
                        stopTimer();
                        if (isFirst) {
                            recorder.startAudio(false);
                            isFirst = false;
                        } else {
                            recorder.setPause(false);
                        }
                        // The no-listener recorder is stopped while talking and restarted on
                        // release.
                        PCMNoListenerRecorder.stopPCMNoListenerRecorder();
                        break;
                    case MotionEvent.ACTION_UP://松开
                        // Release pauses rather than stops, so the next press can resume with
                        // setPause(false).
                        recorder.setPause(true);
                        guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                        isRecord = false;
                        startTimer();
                        PCMNoListenerRecorder.startPCMNoListenerRecorder(AppDataCache.getInstance().getString("local_ip"));
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // it.
            return false;
        }
    }

    // ----------------------------------------取消广播事件----------------------------------------------
    private void cancelBroadcastTask() {
        // The loading dialog is closed when message 3 arrives, whether the close succeeded or
        // failed.
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        guangbo_state_brodcast_state.setText(R.string.brodcast_stop_ing);
        // Uses the same activity id 2 as the start request.
        NetSession.getInstance().closeBroadcastTask(2, localIpAddress);
    }

    @Subscribe
    public void onEventMainThread(CloseBroadcastNetEvent event) {
        if (event.getActivityId() == 2) {
            Message message = handler.obtainMessage();
            message.what = 3;
            message.arg1 = event.getResultCode();
            handler.sendMessage(message);
        }
    }

    // ---------------------------------------定时器停止广播------------------------------------------
    private void startTimer() {
        // Both objects are recreated after stopTimer nulls them, because a cancelled
        // java.util.Timer cannot schedule again.
        if (solvePauseTimer == null) {
            solvePauseTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e("psg", "开始执行定时器111");
                    // Runs on the timer thread. Ticks that happen while recording are skipped, and
                    // the prompt is shown through the handler.
                    if (!isRecord) {
                        Log.e("psg", "开始执行定时器222");
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        if (solvePauseTimer != null && !isStartTimer) {
            // The first run is after 60 * 1000 = 60000 ms and then every 60000 ms, so the prompt
            // reappears every minute until the user speaks or cancels.
            solvePauseTimer.schedule(mTimerTask, 60 * 1000, 60 * 1000);
            isStartTimer = true;
        }
    }



    private void stopTimer() {
        // Does nothing unless a broadcast is active, which is why callers must call it before
        // clearing the flag.
        if (isCheckStartBroadcast) {
            Log.e("psg", "关闭定时器");
            isStartTimer = false;
            if (solvePauseTimer != null) {
                solvePauseTimer.cancel();
                solvePauseTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (showDialog != null) {
                if (showDialog.isShowing()) {
                    showDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Updates the shared static visibility flag on each visibility change.
        isVisible = getUserVisibleHint();
        // A page hidden mid-press pauses recording. Unlike onStop and the scroll event, this does
        // not restart the timer or the no-listener recorder.
        if (!isVisible && isRecord) {
            guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
            recorder.setPause(true);
            isRecord = false;
        }
    }

    @Subscribe
    public void onEventMainThread(PageScrollEvent event) {
        if (isRecord) {
            // Only scroll data 1 ends the current press; it does the same work as a finger
            // release.
            if (event.getData() == 1) {
                recorder.setPause(true);
                guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                isRecord = false;
                startTimer();
                PCMNoListenerRecorder.startPCMNoListenerRecorder(AppDataCache.getInstance().getString("local_ip"));
            }
        }
    }

    // 处理权限结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RECORDER_PERMISSION_CODE) {
            // After the grant the picker opens, just as a tap would with permission already held.
            if (!isCheckStartBroadcast) {
                startActivityForResult(new Intent(mContext, CommonZhongduanSelectActivity.class), GUANGBOSHIRESQUESTCODE);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 用户拒绝权限并选择“不在询问”
        if (EasyPermissions.somePermissionPermanentlyDenied(getContext(), perms)) {
            new AppSettingsDialog.Builder(getActivity(), getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RECORDER_PERMISSION_CODE)
                    .build()
                    .show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen mid-press behaves like a release: it pauses, restarts the timer and
        // restarts the no-listener recorder.
        if (isRecord) {
            recorder.setPause(true);
            guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
            isRecord = false;
            startTimer();
            PCMNoListenerRecorder.startPCMNoListenerRecorder(AppDataCache.getInstance().getString("local_ip"));
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer before unregistering, so no idle prompt is posted after the view is gone
        // while a broadcast is active.
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The idle prompt may still be open if the fragment is destroyed while it is showing.
        if (showDialog != null) {
            showDialog.cancel();
        }
    }
}
