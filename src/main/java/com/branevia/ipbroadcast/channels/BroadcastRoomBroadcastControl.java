/*
 * Drives the broadcast-room panel as a process-wide singleton: it binds the panel's views, holds
 * the selected terminals, the current task ID and the volume, and sends start, stop, volume and
 * add/remove-terminal requests through WebSocketRequest. Results are reported back from outside:
 * callers set setStartBroadcastSuccess and then call initBroadcastSuccessData or
 * closeBroadcastTaskSuccess to update the UI. initBroadcastView must run before any method that
 * touches views, because every view field stays null until then. onDestroy clears the state and
 * drops the singleton, so the next getInstance builds a fresh, unbound instance.
 */
package com.branevia.ipbroadcast.channels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.TerminalSelectActivity;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.audio.PermissionHelper;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.fragment.Basev4Fragment;
import com.branevia.ipbroadcast.greendaoUtil.PartitionGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.ChronometerUtil;
import com.branevia.ipbroadcast.utils.RippleImageViewUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.TypeUtil;
import com.branevia.ipbroadcast.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 广播室广播控制类
 */

public class BroadcastRoomBroadcastControl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView include_broadcast_zone_type_text;
    private SeekBar include_broadcast_task_voice_sb;
    private ImageView include_broadcast_point_iv;
    private TextView include_broadcast_task_voice_text;
    private Button include_broadcast_state_btn;
    private TextView include_broadcast_time_text;

    private ImageView include_broadcast_top_image;
    private TextView include_broadcast_top_hint_text;
    private TextView include_broadcast_ip_text;
    private ImageView include_broadcast_join_image;
    private RelativeLayout include_broadcast_state_all_view_rl;


    /**
     * Held by a static singleton, so it keeps the Activity reachable until onDestroy clears the
     * instance.
     */
    private Activity context;
    //终端列表数据
    private List<TerminalBean> terminalList = new ArrayList<>();
    /**
     * Read from AppDataCache under the key "localIP" during initData; it can be replaced through
     * setLocalIp.
     */
    private String localIp;
    /**
     * The local IP with ":5120" appended; it is passed as the source argument of the start
     * request.
     */
    private String localHasKey;
    //当前广播/监听的任务ID
    private String terminalTaskID;
    //当前任务是否正在广播或者被监听
    private boolean isStartBroadcastSuccess;
    //单例
    @SuppressLint("StaticFieldLeak")
    private static BroadcastRoomBroadcastControl broadcastControl;
    //当前音量
    public int curProgress = 1;

    /**
     * 获取单例
     *
     * @return BroadcastRoomBroadcastControl
     */
    public static BroadcastRoomBroadcastControl getInstance() {
        // Lazily creates the instance on first use and again after onDestroy has reset the static
        // field to null.
        if (broadcastControl == null) {
            synchronized (BroadcastRoomBroadcastControl.class) {
                broadcastControl = new BroadcastRoomBroadcastControl();
            }
        }
        return broadcastControl;
    }

    /**
     * 初始化页面View
     *
     * @param context 上下文
     * @param view    依附
     */
    public void initBroadcastView(Context context, View view) {
        // Returns without binding anything; later calls such as setBroadcastVolume would then hit
        // null views.
        if (view == null || context == null) {
            return;
        }
        // The cast requires an Activity; any other Context type throws ClassCastException here.
        this.context = (Activity) context;

        include_broadcast_state_all_view_rl = view.findViewById(R.id.include_broadcast_state_all_view_rl);
        include_broadcast_top_image = view.findViewById(R.id.include_broadcast_top_image);
        include_broadcast_top_hint_text = view.findViewById(R.id.include_broadcast_top_hint_text);
        include_broadcast_task_voice_sb = view.findViewById(R.id.include_broadcast_task_voice_sb);
        include_broadcast_task_voice_text = view.findViewById(R.id.include_broadcast_task_voice_text);
        include_broadcast_point_iv = view.findViewById(R.id.include_broadcast_point_iv);
        include_broadcast_time_text = view.findViewById(R.id.include_broadcast_time_text);
        include_broadcast_zone_type_text = view.findViewById(R.id.include_broadcast_zone_type_text);
        include_broadcast_ip_text = view.findViewById(R.id.include_broadcast_ip_text);
        include_broadcast_join_image = view.findViewById(R.id.include_broadcast_join_image);
        include_broadcast_state_btn = view.findViewById(R.id.include_broadcast_state_btn);

        // Only the terminal-selection label and the start/stop button take clicks; the seek bar
        // acts only when the user releases it.
        include_broadcast_zone_type_text.setOnClickListener(this);
        include_broadcast_state_btn.setOnClickListener(this);
        include_broadcast_task_voice_sb.setOnSeekBarChangeListener(this);

        // initData writes to the views, so it must run after every findViewById above.
        initData(context);
    }

    /**
     * 请求成功回调后调用
     */
    public void initBroadcastSuccessData() {
        // Called once the server confirms the start: the button turns into a red stop button, and
        // the ripple animation and the elapsed-time counter start.
        include_broadcast_state_btn.setText(R.string.terminal_stop_broadcast);
        include_broadcast_state_btn.setBackgroundResource(R.drawable.button_shape_red);
        include_broadcast_state_btn.setTextColor(ContextCompat.getColor(context, R.color.white));
        RippleImageViewUtil.getIntance().startWaveAnimation(include_broadcast_point_iv);
        //开启计时器
        ChronometerUtil.getInstance().startChronometer(new ChronometerUtil.ChronometerResultCallback() {
            @Override
            public void resultCallback(final String timeStr) {
                // The counter callback may arrive off the UI thread, so the text is set through a
                // post on the container view; empty time strings are ignored.
                include_broadcast_state_all_view_rl.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(timeStr)) {
                            include_broadcast_time_text.setText(timeStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化页面显示
     */
    private void initData(Context context) {
        // Resets the panel to its idle look: the hint label shows "select terminal", and the top
        // image, IP text and join image are hidden.
        include_broadcast_state_all_view_rl.setVisibility(View.VISIBLE);
        include_broadcast_top_image.setVisibility(View.GONE);
        include_broadcast_top_hint_text.setVisibility(View.INVISIBLE);
        include_broadcast_zone_type_text.setText(context.getResources().getString(R.string.terminal_request_select_terminal));
        UiUtil.setTextViewDrawable(context, 2, include_broadcast_zone_type_text, R.mipmap.icon_xzzd_n);
        UiUtil.setSeekBarDrawable(context, include_broadcast_task_voice_sb);
        include_broadcast_ip_text.setVisibility(View.GONE);
        include_broadcast_join_image.setVisibility(View.GONE);
        include_broadcast_state_btn.setTextColor(ContextCompat.getColor(context, R.color.white));
        UiUtil.setButtonDrawable(context, include_broadcast_state_btn);
        //seekBar默认值
        setBroadcastVolume(60);
        //广播需要初始化本机IP
        localIp = AppDataCache.getInstance().getString("localIP");
        // Each initData call rebuilds the source key from the cached IP, so a value set earlier
        // through setLocalHasKey is overwritten on the next initBroadcastView.
        localHasKey = localIp + ":5120";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the terminal picker with the extra "isSingle" set to true.
            case R.id.include_broadcast_zone_type_text://跳转选择终端页面
                Intent intent = new Intent(context, TerminalSelectActivity.class);
                intent.putExtra("isSingle", true);
                context.startActivity(intent);
                break;
            case R.id.include_broadcast_state_btn://开始广播 停止广播
                // Ignores the tap when ButtonUtils reports a repeat click on this button within a
                // 3000 ms window.
                if (ButtonUtils.isFastDoubleClick(R.id.include_broadcast_state_btn, 3000)) {
                    return;
                }
                // The success flag picks the branch: while broadcasting, the tap sends a stop for
                // terminalTaskID; the UI is reset later, when closeBroadcastTaskSuccess is called.
                if (isStartBroadcastSuccess) {
                    //停止广播
                    Basev4Fragment.showLoadingDialog(context, context.getString(R.string.common_wait_load));
                    WebSocketRequest.getInstance().stopCommonTask(terminalTaskID);
                } else {
                    //开始广播
                    if (terminalList.size() == 0) {
                        // Starting with no selected terminal only shows a toast; no request is
                        // sent.
                        ToastUtil.show(context, R.string.terminal_request_select_terminal);
                        return;
                    }
                    //判断点击广播时是否有未设置分区的广播终端
                    for (TerminalBean bean : terminalList) {
                        // First pass uses the selected bean's own fields: an enabled terminal
                        // (EnableFlag 1) of type 10 with EightZone 0 aborts the start.
                        if (bean.getEndpointType() == 10
                                && bean.getEightZone() == 0
                                && bean.getEnableFlag() == 1) {
                            ToastUtil.show(context, R.string.terminal_request_select_partition);
                            return;
                        }
                    }
                    //查询数据库中的所有终端
                    List<TerminalBean> terminalBeans = TerminalGreenDaoUtil.getInstance().queryAllTerminal();
                    //再使用选择界面返回的终端列表循环,判断是否有未设置分区的广播终端
                    if (terminalList.size() > 0) {
                        // Second pass checks the stored copy of each type-10 terminal, matched by
                        // endpoint ID. For example, if selected terminal 7 is enabled and the
                        // database row for terminal 7 has EightZone 0, the start is aborted even
                        // when the selected bean's own EightZone is set.
                        for (TerminalBean b : terminalList) {
                            if (b.getEndpointType() == 10) {
                                for (TerminalBean bean : terminalBeans) {
                                    if (b.getEndpointID() == bean.getEndpointID() && bean.getEightZone() == 0
                                            && b.getEnableFlag() == 1) {
                                        ToastUtil.show(context, R.string.terminal_request_select_partition);
                                        return;
                                    }
                                }
                            }
                        }
                        // Before starting, each selected terminal's enable flag and EightZone
                        // value are saved through PartitionGreenDaoUtil as its partition record.
                        for (int i = 0; i < terminalList.size(); i++) {
                            EndPointAdditionalPropBean bean = new EndPointAdditionalPropBean();
                            bean.setEnableFlag(terminalList.get(i).getEnableFlag());
                            bean.setPartitionResultCode(terminalList.get(i).getEightZone());
                            bean.setTerminalID(terminalList.get(i).getEndpointID());
                            PartitionGreenDaoUtil.getInstance().insertPartitionInfo(bean);
                        }
                    }
                    startBroadcastTask();
                }
                break;
        }
    }

    /**
     * 开始播放
     */
    private void startBroadcastTask() {
        // Without audio permission the method returns silently. Otherwise it shows the loading
        // dialog and creates a new task ID for each start. It takes the volume from the seek bar
        // and sends the targets as a comma-separated ID list, together with localHasKey, type flag
        // true, an empty string and 0.
        if (!PermissionHelper.getInstance(context).isHasAudioPermissions()) {
            return;
        }
        //显示正在加载的Dialog
        Basev4Fragment.showLoadingDialog(context, context.getString(R.string.common_wait_load));
        //生成新的广播任务ID
        terminalTaskID = TypeUtil.createTaskUUID();
        //记录参数然后发送请求
        curProgress = include_broadcast_task_voice_sb.getProgress();
        //播放目标终端
        String taskTargets = getFormatEndPointsIDList(terminalList);
        //发送开启广播请求
        WebSocketRequest.getInstance().startBroadcastOrIntercom(true, terminalTaskID, "",
                localHasKey, taskTargets, 0, curProgress);
    }

    /**
     * 停止广播
     */
    public void closeBroadcastTaskSuccess() {
        // Called after a stop is confirmed and from onDestroy. It restores the seek bar to the
        // last volume, then stops the counter, the ripple and PCM recording before resetting the
        // button.
        setBroadcastVolume(curProgress);
        //停止计时器
        ChronometerUtil.getInstance().closeChronometer();
        //停止播放水波动画
        RippleImageViewUtil.getIntance().stopWaveAnimation();
        //停止录音
        PCMRecorderHelper.getInstance().stopRecordAduio();
        // Cleared through a post for the same thread reason as the counter updates.
        include_broadcast_state_all_view_rl.post(new Runnable() {
            @Override
            public void run() {
                include_broadcast_time_text.setText("");
            }
        });
        //按钮样式
        include_broadcast_state_btn.setText(context.getResources().getString(R.string.terminal_start_broadcast));
        UiUtil.setButtonDrawable(context, include_broadcast_state_btn);
        include_broadcast_state_btn.setTextColor(ContextCompat.getColor(context, R.color.white));
        //广播任务ID置空
        terminalTaskID = null;
    }

    /**
     * 广播追加终端请求
     */
    public void broadcastAddTerminalTask(String terminalList) {
        // Sends terminalTaskID unchanged; the caller supplies the terminal list string, and the
        // result is reported elsewhere.
        Basev4Fragment.showLoadingDialog(context, context.getString(R.string.common_wait_load));
        WebSocketRequest.getInstance().setBroadcastAddTerminalTask(terminalTaskID, terminalList);
    }

    /**
     * 广播移除终端请求
     */
    public void broadcastDelTerminalTask(String terminalList) {
        // Mirrors broadcastAddTerminalTask with the remove request.
        Basev4Fragment.showLoadingDialog(context, context.getString(R.string.common_wait_load));
        WebSocketRequest.getInstance().setBroadcastDelTerminalTask(terminalTaskID, terminalList);
    }

    /**
     * 获取格式化后的ID列表(以逗号分隔)
     *
     * @param endPointList 终端列表
     * @return String
     */
    private String getFormatEndPointsIDList(List<TerminalBean> endPointList) {
        // Joins the endpoint IDs with commas and no trailing separator; for example, IDs 3, 8 and
        // 12 give "3,8,12", and a null or empty list gives "".
        StringBuilder otherTerminalList = new StringBuilder();
        if (endPointList != null && endPointList.size() > 0) {
            for (int i = 0; i < endPointList.size(); i++) {
                otherTerminalList.append(endPointList.get(i).getEndpointID());
                if (i < endPointList.size() - 1) {
                    otherTerminalList.append(",");
                }
            }
        }
        return otherTerminalList.toString();
    }

    public int getCurProgress() {
        return curProgress;
    }

    public boolean getIsStartBroadcastSuccess() {
        return isStartBroadcastSuccess;
    }

    /**
     * Set from outside when a start or stop result arrives; it decides the branch in onClick,
     * whether volume changes are sent, and what onDestroy does.
     */
    public void setStartBroadcastSuccess(boolean startBroadcastSuccess) {
        isStartBroadcastSuccess = startBroadcastSuccess;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    /**
     * Replaces the key built by initData until the next initBroadcastView.
     */
    public void setLocalHasKey(String localHasKey) {
        this.localHasKey = localHasKey;
    }

    public String getTerminalTaskID() {
        return terminalTaskID;
    }

    /**
     * Keeps the field, the seek bar position and the numeric label in step; it needs the views
     * bound by initBroadcastView.
     */
    public void setBroadcastVolume(int volume) {
        curProgress = volume;
        include_broadcast_task_voice_sb.setProgress(volume);
        include_broadcast_task_voice_text.setText(String.valueOf(volume));
    }

    public List<TerminalBean> getTerminalList() {
        return terminalList;
    }

    public void setTerminalList(List<TerminalBean> broadcastTerminalList) {
        // Keeps a reference to the caller's list rather than a copy, so onDestroy's clear() also
        // empties the caller's list.
        this.terminalList = broadcastTerminalList;
        String format;
        // The label shows the hint when nothing is selected, or the "already selected" text plus
        // the count, such as "(3)" for three terminals.
        if (terminalList.size() == 0) {
            format = context.getResources().getString(R.string.terminal_request_select_terminal);
        } else {
            format = context.getString(R.string.terminal_already_selected) + "(" + terminalList.size() + ")";
        }
        include_broadcast_zone_type_text.setText(format);
    }

    /**
     * 刷新选择按钮、音量条和按钮样式
     */
    public void updateSelectBtn() {
        UiUtil.setTextViewDrawable(context, 2, include_broadcast_zone_type_text, R.mipmap.icon_xzzd_n);
        UiUtil.setSeekBarDrawable(context, include_broadcast_task_voice_sb);
        // The seek bar is set to 0 and then restored to curProgress through setBroadcastVolume
        // after the drawables are reapplied.
        include_broadcast_task_voice_sb.setProgress(0);
        setBroadcastVolume(curProgress);
        UiUtil.setButtonDrawable(context, include_broadcast_state_btn);
    }

    /**
     * Intentionally empty: the volume is applied only when the user releases the seek bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the volume is stored and shown; a volume request with a loading dialog is
        // sent only while a broadcast is running.
        curProgress = seekBar.getProgress();
        setBroadcastVolume(curProgress);
        if (isStartBroadcastSuccess){
            Basev4Fragment.showLoadingDialog(context, context.getString(R.string.common_wait_load));
            WebSocketRequest.getInstance().setTaskVolume(terminalTaskID, curProgress);
        }
    }

    /**
     * 页面关闭时的回收对象
     */
    public void onDestroy() {
        // A running broadcast is only reset locally (flag cleared, UI and recorder stopped); no
        // stop request is sent to the server.
        if (isStartBroadcastSuccess) {
            setStartBroadcastSuccess(false);
            closeBroadcastTaskSuccess();
        }
        terminalList.clear();
        terminalList = null;
        // Dropping the singleton means the next getInstance returns a new instance, which needs
        // initBroadcastView before use.
        broadcastControl = null;
    }
}
