/*
 * Runs the slide-up intercom panel for one terminal. It binds the panel's views from the host
 * activity, fills them from a TerminalBean, runs a Chronometer, maps the microphone and speaker
 * checkboxes onto AudioManager, and sends volume and stop requests through WebSocketRequest for
 * the current task ID. One shared instance holds the activity, AudioManager, task ID, success and
 * visibility flags, and the detail screen's enter button. initIntercomView must run first because
 * it also fetches the AudioManager that the checkbox and hide logic use. A stop needs
 * setStopIntercom(true) beforehand, and onDestroy ends a successful intercom.
 */
package com.branevia.ipbroadcast.channels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.BaseActivity;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.SeekBarUtil;
import com.branevia.ipbroadcast.utils.UiUtil;

/**
 * 对讲逻辑控制
 */
public class TerminalDetailIntercomControl implements SeekBarUtil.ISeekBarListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * One shared instance that keeps a reference to the bound Activity between calls.
     */
    @SuppressLint("StaticFieldLeak")
    private static TerminalDetailIntercomControl intercomControl;

    private RelativeLayout include_talk_state_all_view_rl;
    private Chronometer include_talk_ctr_timer;

    private SeekBar include_talk_task_voice_sb;
    private TextView include_talk_task_voice_text;

    private CheckBox include_talk_microphone_cb;
    private CheckBox include_talk_speaker_cb;

    private TextView include_talk_zone_type_text;
    private TextView include_talk_ip_text;

    private ImageView include_talk_join_image;
    private TextView include_talk_cancel_text;

    private AudioManager audioManager;//音频管理器，用了设置通话时的mode
    /**
     * A single worker thread owned by this instance, used only for speakerphone changes.
     */
    private final ExecutorService speakerExecutor = Executors.newSingleThreadExecutor();

    /**
     * When false, hideIncludeView resets the hang-up icon and the audio routing. When true, the
     * end of the hide animation shows the enter button.
     */
    private boolean isStartIntercomSuccess;//是否对讲成功
    private boolean isShowIntercomView;//对讲界面
    private String terminalTaskID;
    private TerminalBean terminalBean;
    private Activity context;
    /**
     * Starts as false, so the hang-up text does nothing until setStopIntercom(true) is called.
     */
    private boolean canStopIntercom=false;

    private Button terminal_detail_enter_btn;


    /**
     * Returns the shared instance and creates it on the first call, when none exists yet.
     */
    public static TerminalDetailIntercomControl getInstance() {
        if (intercomControl == null) {
            synchronized (TerminalDetailIntercomControl.class) {
                intercomControl = new TerminalDetailIntercomControl();
            }
        }
        return intercomControl;
    }

    /**
     * The context must be an Activity, or the cast throws. The top image gets its listener here
     * without being stored in a field. The AudioManager is fetched last, and the microphone and
     * speaker handlers depend on it.
     */
    public void initIntercomView(Context context) {
        this.context = (Activity) context;

        include_talk_state_all_view_rl = this.context.findViewById(R.id.include_talk_state_all_view_rl);

        this.context.findViewById(R.id.include_talk_top_image).setOnClickListener(this);

        include_talk_task_voice_sb = this.context.findViewById(R.id.include_talk_task_voice_sb);
        include_talk_task_voice_text = this.context.findViewById(R.id.include_talk_task_voice_text);
        include_talk_zone_type_text = this.context.findViewById(R.id.include_talk_zone_type_text);
        include_talk_ip_text = this.context.findViewById(R.id.include_talk_ip_text);
        include_talk_join_image = this.context.findViewById(R.id.include_talk_join_image);
        include_talk_ctr_timer = this.context.findViewById(R.id.include_talk_ctr_timer);
        include_talk_microphone_cb = this.context.findViewById(R.id.include_talk_microphone_cb);
        include_talk_cancel_text = this.context.findViewById(R.id.include_talk_cancel_text);
        include_talk_speaker_cb = this.context.findViewById(R.id.include_talk_speaker_cb);

        include_talk_join_image.setOnClickListener(this);
        include_talk_microphone_cb.setOnCheckedChangeListener(this);
        include_talk_speaker_cb.setOnCheckedChangeListener(this);
        include_talk_cancel_text.setOnClickListener(this);

        SeekBarUtil.getInstance().setIOnSeekBarChangeListener3(include_talk_task_voice_sb, this);
        UiUtil.setSeekBarDrawable(this.context, include_talk_task_voice_sb);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 初始化对讲开关
     */
    public void initMicrophoneAndSpeakerphone() {
        // Does nothing before initIntercomView has fetched the AudioManager. Otherwise it unmutes
        // the microphone, turns the speaker off and unchecks both boxes. Unchecking a box that was
        // checked also fires onCheckedChanged, which repeats the unmute or queues another
        // speaker-off.
        if (audioManager != null) {
            if (audioManager.isMicrophoneMute()) {
                audioManager.setMicrophoneMute(false);
            }

            include_talk_microphone_cb.setChecked(false);

            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }

            include_talk_speaker_cb.setChecked(false);
        }
    }

    /**
     * 初始化对讲数据
     */
    public void initIntercomData(TerminalBean terminalBean) {

        // Order of setup: slide the panel in, show the stored volume on screen only, fill in the
        // IP and type, set the hang-up icon, hide the join image, and start the timer from zero.
        this.terminalBean = terminalBean;

        showIncludeView();
        setIntercomTaskVolume(terminalBean.getVolume());
        int endpointType = terminalBean.getEndpointType();

        include_talk_ip_text.setText(terminalBean.getEndpointIP());


        UiUtil.setCurEndpointTypeName(endpointType, include_talk_zone_type_text);
        UiUtil.setTextViewDrawable(context, 1, include_talk_cancel_text, R.mipmap.icon_guaduan_n);
        include_talk_join_image.setVisibility(View.GONE);

        startIntercomChronometer();

    }

    @Override
    public
    void onClick(View v) {
        switch (v.getId()){
            case R.id.include_talk_top_image:
                hideIncludeView();
                break;

            case R.id.include_talk_join_image:
                break;

            case R.id.include_talk_cancel_text:

                // The grant is used up before the double-click check. A tap rejected as a double
                // click within 2000 ms therefore still needs a new setStopIntercom(true).
                if(!canStopIntercom){
                    return;
                }else{
                    canStopIntercom=false;
                }

                //对讲挂断
                if (ButtonUtils.isFastDoubleClick(R.id.include_talk_cancel_text, 2000L)) {
                    return;
                }
                // The loading dialog opened here is not dismissed in this class.
                BaseActivity.showLoadingDialog(context, context.getString(R.string.common_wait_load));
                WebSocketRequest.getInstance().stopCommonTask(terminalTaskID);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.include_talk_microphone_cb:
                // A checked microphone box means the microphone is muted; unchecking it unmutes.
                if (isChecked) {
                    audioManager.setMicrophoneMute(true);
                } else {
                    audioManager.setMicrophoneMute(false);
                }
                break;

            case R.id.include_talk_speaker_cb:
                if (isChecked) {
                    // Toggles run one at a time on a single background thread, in order.
                    // The mode is set to MODE_IN_COMMUNICATION before routing to the speaker, and
                    // turning the speaker off leaves the mode unchanged.
                    speakerExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(true);
                        }
                    });
                } else {
                    speakerExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    });
                }
                break;

        }
    }

    /**
     * 显示音频 + 对讲界面
     */
    public void showIncludeView() {

        if (context == null) {
            return;
        }

        isShowIntercomView = true;

        include_talk_state_all_view_rl.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(include_talk_state_all_view_rl, "translationY", ScreenUtil.getScreenHeight(context), 0);
        animator.setDuration(333);
        animator.start();
    }

    public void setStopIntercom(boolean canStopIntercom){
        this.canStopIntercom=canStopIntercom;
    }
    public void hideIncludeView() {

        if (context == null) {
            return;
        }

        isShowIntercomView = false;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(include_talk_state_all_view_rl, "translationY", 0, ScreenUtil.getScreenHeight(context));
        // Without a successful intercom, this resets the hang-up icon, unmutes the microphone and
        // turns the speaker off directly on the calling thread. The two checkboxes keep their
        // checked state.
        if (!isStartIntercomSuccess) {
            if (include_talk_cancel_text != null) {
                UiUtil.setTextViewDrawable(context, 1, include_talk_cancel_text, R.mipmap.icon_guaduan_h);
            }

            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
        }
        animator.setDuration(333);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                include_talk_state_all_view_rl.setVisibility(View.GONE);

                // The enter button must already be set through setTerminalDetailEnterBtn when the
                // success flag is true at the end of the animation.
                if (isStartIntercomSuccess) {
                    terminal_detail_enter_btn.setVisibility(View.VISIBLE);
                    terminal_detail_enter_btn.setText(R.string.terminal_enter_intercom);
                }

            }
        });

    }

    /**
     * 对讲任务关闭成功后重置界面
     */
    public void closeIncludeTaskSuccess() {

        // Stops and hides the timer, hides the enter button (which must be set), resets the
        // hang-up icon and clears the task ID. It does not change the success flag or hide the
        // panel.
        stopIntercomChronometer();

        terminal_detail_enter_btn.setVisibility(View.GONE);

        UiUtil.setTextViewDrawable(context, 1, include_talk_cancel_text, R.mipmap.icon_guaduan_h);

        terminalTaskID = null;

    }

    /**
     * 启动计时器
     */
    private void startIntercomChronometer() {

        if (include_talk_ctr_timer != null) {
            include_talk_ctr_timer.setVisibility(View.VISIBLE);
            // Setting the base to the current elapsed real time makes the display start at zero.
            // Without the timer view, nothing happens.
            include_talk_ctr_timer.setBase(SystemClock.elapsedRealtime());
            include_talk_ctr_timer.start();
        }
    }

    private void stopIntercomChronometer() {
        if (include_talk_ctr_timer != null) {
            include_talk_ctr_timer.setVisibility(View.GONE);
            include_talk_ctr_timer.stop();
        }
    }

    @Override
    public void onISeekBarResult(SeekBar seekBar, int progress) {
        // Example: a result of 25 shows the loading dialog, sets the seek bar and the label to 25,
        // and sends setTaskVolume(terminalTaskID, 25).
        BaseActivity.showLoadingDialog(context, context.getString(R.string.common_wait_load));
        setIntercomTaskVolume(progress);
        WebSocketRequest.getInstance().setTaskVolume(terminalTaskID, progress);
    }

    //     ==================================== set / get =========================================
    public String getTerminalTaskID() {
        return terminalTaskID;
    }

    public void setTerminalTaskID(String terminalTaskID) {
        this.terminalTaskID = terminalTaskID;
    }

    public boolean isStartIntercomSuccess() {
        return isStartIntercomSuccess;
    }

    public void setStartIntercomSuccess(boolean startIntercomSuccess) {
        isStartIntercomSuccess = startIntercomSuccess;
    }

    public void setTerminalDetailEnterBtn(Button terminal_detail_enter_btn) {
        this.terminal_detail_enter_btn = terminal_detail_enter_btn;
    }

    public boolean getIsShowIntercomView() {
        return isShowIntercomView;
    }

    /**
     * 设置对讲音量大小
     */
    public void setIntercomTaskVolume(int volume) {
        // Updates only the seek bar and its label. No request is sent.
        include_talk_task_voice_sb.setProgress(volume);
        include_talk_task_voice_text.setText(String.valueOf(volume));
    }

    /**
     * 退出音频任务
     */
    public void onDestroy() {
        // 关闭正在进行的音频任务
        if (isStartIntercomSuccess) {
            PCMRecorderHelper.getInstance().stopRecordAduio();
            setStartIntercomSuccess(false);
            closeIncludeTaskSuccess();
            hideIncludeView();
        }
    }


}
