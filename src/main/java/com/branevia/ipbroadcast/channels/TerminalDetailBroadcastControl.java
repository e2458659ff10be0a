/*
 * Runs the slide-up panel for one terminal's broadcast task. It binds the panel's views from the
 * host activity, fills them from a TerminalBean, runs a wave animation and an elapsed-time label,
 * and sends volume and stop requests through WebSocketRequest for the current task ID. One shared
 * instance holds the activity, task ID, success and visibility flags, and the detail screen's
 * enter button between calls. initBroadcastView must run before any method that touches views.
 * setTerminalDetailEnterBtn must run before the enter button is shown or hidden, and
 * setTerminalTaskID must run before stop or volume requests so that they reach the right task.
 */
package com.branevia.ipbroadcast.channels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.BaseActivity;
import com.branevia.ipbroadcast.activity.TerminalSelectActivity;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.ChronometerUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.RippleImageViewUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.SeekBarUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;

/**
 * 新增广播逻辑控制
 */
public class TerminalDetailBroadcastControl implements SeekBarUtil.ISeekBarListener, View.OnClickListener {

    /**
     * One shared instance that keeps a reference to the bound Activity between calls. Each
     * initBroadcastView call rebinds it to the latest activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static TerminalDetailBroadcastControl broadcastControl;

    private RelativeLayout include_broadcast_state_all_view_rl;
    private TextView include_broadcast_top_hint_text;

    private ImageView include_broadcast_top_image;

    private SeekBar include_broadcast_task_voice_sb;
    private TextView include_broadcast_task_voice_text;

    private ImageView include_broadcast_point_iv;
    private TextView include_broadcast_time_text;
    private TextView include_broadcast_zone_type_text;
    private TextView include_broadcast_ip_text;

    private ImageView include_broadcast_join_image;

    private Button include_broadcast_state_btn;

    private AudioManager audioManager;

    /**
     * Set only through setStartBroadcastSuccess. It decides whether showBroadcastView hides the
     * enter button and whether the end of hideBroadcastView shows it again.
     */
    private boolean isStartBroadcastSuccess;//是否广播成功
    /**
     * True from showBroadcastView until hideBroadcastView is called, even while the hide animation
     * is still running.
     */
    private boolean isShowBroadcastView;//广播界面
    /**
     * Task ID sent with stop and volume requests. closeBroadcastTaskSuccess resets it to null.
     */
    private String terminalTaskID;
    private TerminalBean terminalBean;
    /**
     * Starts as false, so the stop button does nothing until the caller grants a stop.
     */
    private boolean canStopBroadcast=false;
    private Activity context;
    /**
     * Not looked up here; it comes only from setTerminalDetailEnterBtn.
     */
    private Button terminal_detail_enter_btn;

    /**
     * Returns the shared instance and creates it on the first call, when none exists yet.
     */
    public static TerminalDetailBroadcastControl getInstance() {
        if (broadcastControl == null) {
            synchronized (TerminalDetailBroadcastControl.class) {
                broadcastControl = new TerminalDetailBroadcastControl();
            }
        }
        return broadcastControl;
    }

    /**
     * A null context returns and leaves any earlier bindings as they were. Otherwise the context
     * must be an Activity, or the cast throws. The top image, join image and state button send
     * their clicks to onClick, and the volume seek bar reports to onISeekBarResult through
     * SeekBarUtil.
     */
    public void initBroadcastView(Context context) {
        if (context == null) {
            return;
        }
        this.context = (Activity) context;
        include_broadcast_state_all_view_rl = this.context.findViewById(R.id.include_broadcast_state_all_view_rl);

        include_broadcast_top_image = this.context.findViewById(R.id.include_broadcast_top_image);
        include_broadcast_top_hint_text = this.context.findViewById(R.id.include_broadcast_top_hint_text);
        include_broadcast_task_voice_sb = this.context.findViewById(R.id.include_broadcast_task_voice_sb);
        include_broadcast_task_voice_text = this.context.findViewById(R.id.include_broadcast_task_voice_text);
        include_broadcast_point_iv = this.context.findViewById(R.id.include_broadcast_point_iv);
        include_broadcast_time_text = this.context.findViewById(R.id.include_broadcast_time_text);
        include_broadcast_zone_type_text = this.context.findViewById(R.id.include_broadcast_zone_type_text);
        include_broadcast_ip_text = this.context.findViewById(R.id.include_broadcast_ip_text);
        include_broadcast_join_image = this.context.findViewById(R.id.include_broadcast_join_image);
        include_broadcast_state_btn = this.context.findViewById(R.id.include_broadcast_state_btn);

        include_broadcast_top_image.setOnClickListener(this);
        include_broadcast_join_image.setOnClickListener(this);
        include_broadcast_state_btn.setOnClickListener(this);

        SeekBarUtil.getInstance().setIOnSeekBarChangeListener2(include_broadcast_task_voice_sb, this);
        UiUtil.setSeekBarDrawable(this.context, include_broadcast_task_voice_sb);
    }

    /**
     * 初始化广播数据
     */
    public void initBroadcastData(TerminalBean terminalBean) {
        // Requires initBroadcastView first. The panel is set to GONE before it is filled so that
        // showBroadcastView starts its slide-up from a hidden panel.
        this.terminalBean = terminalBean;
        int endpointType = terminalBean.getEndpointType();

        include_broadcast_state_all_view_rl.setVisibility(View.GONE);

        include_broadcast_top_image.setVisibility(View.VISIBLE);
        include_broadcast_top_hint_text.setVisibility(View.VISIBLE);

        include_broadcast_ip_text.setVisibility(View.VISIBLE);
        // The join image is shown only for endpoint types that UiUtil accepts as settable.
        include_broadcast_join_image.setVisibility(UiUtil.getIsCanSetTerminalType(endpointType)?View.VISIBLE:View.GONE);

        UiUtil.setTextViewDrawable(context, 4, include_broadcast_zone_type_text, R.mipmap.icon_xzzd_n);
        UiUtil.setCurEndpointTypeName(endpointType, include_broadcast_zone_type_text);

        include_broadcast_top_hint_text.setText(R.string.terminal_broadcasting);//新增广播
        include_broadcast_time_text.setVisibility(View.VISIBLE);

        include_broadcast_ip_text.setText(terminalBean.getEndpointIP());

        include_broadcast_state_btn.setText(R.string.terminal_stop_broadcast);
        include_broadcast_state_btn.setBackgroundResource(R.drawable.button_frame_shape_red);
        include_broadcast_state_btn.setTextColor(ContextCompat.getColor(context, R.color.button_frame_red));

        // Order of setup: slide the panel in, show the terminal's stored volume on screen only (no
        // request is sent), then start the wave and the timer.
        showBroadcastView();
        setBroadcastTaskVolume(terminalBean.getVolume());
        RippleImageViewUtil.getIntance().startWaveAnimation(include_broadcast_point_iv);
        ChronometerUtil.getInstance().startChronometer(new ChronometerUtil.ChronometerResultCallback() {
            @Override
            public void resultCallback(final String timeStr) {
                // Empty time strings are dropped, so the label keeps its last value. Posting to
                // the panel view runs the text update on the UI thread.
                if (!StringUtil.isEmpty(timeStr)) {
                    include_broadcast_state_all_view_rl.post(new Runnable() {
                        @Override
                        public void run() {
                            include_broadcast_time_text.setText(timeStr);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_broadcast_top_image :
                hideBroadcastView();
                break;

            case R.id.include_broadcast_zone_type_text :
                Intent intent = new Intent(context, TerminalSelectActivity.class);
                intent.putExtra("isSingle", true);
                context.startActivity(intent);
                break;

            case R.id.include_broadcast_join_image :
                // Opening the partition dialog requires an enable flag of exactly 1. Any other
                // value shows a toast instead.
                if (terminalBean.getEnableFlag() != 1) {
                    ToastUtil.show(context, context.getResources().getString(R.string.terminal_no_physical_area_hint));
                    break;
                }
                PartitionDialog.partitionDialogHelper(context, terminalBean, 3);
                break;

            case R.id.include_broadcast_state_btn :
                // Stopping needs a prior setStopBroadcast(true). Each grant allows one stop
                // request, because the flag is cleared once the request goes out.
                if(!canStopBroadcast){
                    return;
                }
                //广播挂断
                if (NetWorkUtil.isNoNetwork(context)) {
                    return;
                }
                // Taps within 2000 ms of the previous one also return before the flag is cleared.
                if (ButtonUtils.isFastDoubleClick(R.id.include_broadcast_state_btn, 2000L)) {
                    return;
                }
                canStopBroadcast=false;
                // The loading dialog opened here is not dismissed in this class.
                BaseActivity.showLoadingDialog(context, context.getString(R.string.common_wait_load));
                WebSocketRequest.getInstance().stopCommonTask(terminalTaskID);
                break;
        }

    }

    /**
     * 显示音频 + 广播界面
     */
    public void showBroadcastView() {

        if (context == null) {
            return;
        }

        isShowBroadcastView = true;

        include_broadcast_state_all_view_rl.setVisibility(View.VISIBLE);
        // Slides the panel from one screen height below its place up to its resting position
        // (translationY 0) over 333 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(include_broadcast_state_all_view_rl, "translationY", ScreenUtil.getScreenHeight(context), 0);
        animator.setDuration(333);
        animator.start();

        if (isStartBroadcastSuccess()) {// 上次广播内容未退出界面，则需要隐藏进入按钮
            // The enter button must already be set through setTerminalDetailEnterBtn when the
            // success flag is true.
            terminal_detail_enter_btn.setVisibility(View.GONE);
        }
    }

    public void setStopBroadcast(boolean canStopBroadcast){
        this.canStopBroadcast=canStopBroadcast;
    }
    /**
     * The panel slides down by one screen height. Its visibility and the enter button change only
     * when the animation ends.
     */
    public void hideBroadcastView() {

        if (context == null) {
            return;
        }

        isShowBroadcastView = false;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(include_broadcast_state_all_view_rl, "translationY", 0, ScreenUtil.getScreenHeight(context));
        animator.setDuration(333);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                include_broadcast_state_all_view_rl.setVisibility(View.GONE);

                // The flag is read when the animation ends, not when the hide is requested, so a
                // change made during the 333 ms is taken into account.
                if (isStartBroadcastSuccess) {
                    terminal_detail_enter_btn.setVisibility(View.VISIBLE);
                    terminal_detail_enter_btn.setText(R.string.terminal_enter_radio);
                }
                animator.cancel();
            }
        });

    }

    /**
     * 广播任务关闭成功后重置界面
     */
    public void closeBroadcastTaskSuccess() {
        // Stops the timer and the wave, clears the time label, and grays the stop button. It does
        // not hide the panel or change the success flag. Because the task ID becomes null, later
        // volume or stop requests carry null.
        UiUtil.stopBroadcastDrawable();
        ChronometerUtil.getInstance().closeChronometer();
        RippleImageViewUtil.getIntance().stopWaveAnimation();
        include_broadcast_time_text.setText("");
        include_broadcast_state_btn.setBackgroundResource(R.drawable.button_frame_shape_gray);
        include_broadcast_state_btn.setTextColor(ContextCompat.getColor(context, R.color.gray_light_x));
        terminalTaskID = null;
    }

    @Override
    public void onISeekBarResult(SeekBar seekBar, int progress) {
        // Example: a result of 40 shows the loading dialog, sets the seek bar and the label to 40,
        // and sends setTaskVolume(terminalTaskID, 40).
        BaseActivity.showLoadingDialog(context, context.getString(R.string.common_wait_load));
        setBroadcastTaskVolume(progress);
        WebSocketRequest.getInstance().setTaskVolume(terminalTaskID, progress);
    }

    //     ==================================== set / get =========================================
    public String getTerminalTaskID() {
        return terminalTaskID;
    }

    public void setTerminalTaskID(String terminalTaskID) {
        this.terminalTaskID = terminalTaskID;
    }

    public boolean isStartBroadcastSuccess() {
        return isStartBroadcastSuccess;
    }

    public void setStartBroadcastSuccess(boolean startBroadcastSuccess) {
        isStartBroadcastSuccess = startBroadcastSuccess;
    }

    public void setTerminalDetailEnterBtn(Button terminal_detail_enter_btn) {
        this.terminal_detail_enter_btn = terminal_detail_enter_btn;
    }

    public boolean getIsShowBroadcastView() {
        return isShowBroadcastView;
    }

    /**
     * 设置广播音量大小
     */
    public void setBroadcastTaskVolume(int volume) {
        // Updates only the seek bar and its label. No request is sent.
        include_broadcast_task_voice_sb.setProgress(volume);
        include_broadcast_task_voice_text.setText(String.valueOf(volume));
    }

    public TerminalBean getTerminalBean() {
        return terminalBean;
    }

    public void setTerminalBean(TerminalBean terminalBean) {
        this.terminalBean = terminalBean;
    }

    /**
     * 退出音频任务
     */
    public void onDestroy() {
        // 关闭正在进行的音频任务
        if (isStartBroadcastSuccess) {
            PCMRecorderHelper.getInstance().stopRecordAduio();
            setStartBroadcastSuccess(false);
            closeBroadcastTaskSuccess();
            hideBroadcastView();
        }
    }

}
