/*
 * Shows one endpoint's detail screen, where the user can start or stop a broadcast or an intercom
 * session with it and set its volume. Initial values come from the launching Intent; EventBus
 * subscribers then receive pushed endpoint and task lists plus NetSession request results. The
 * result subscribers hand work to `handler`, whose cases 1 to 6 change the UI on the main thread.
 * The flags isCheckStartBroadcast and isCheckStartTalk, the shared recorder and the one dialog
 * field tie those paths together. A session runs as request, result event, handler case, then
 * sliding panels; while broadcasting, a press-to-talk listener and a one-minute idle timer take
 * over.
 */
package com.branevia.ipbroadcast.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.NetWorkStateChangeEvent;
import com.branevia.ipbroadcast.event.ZhongduanStateEvent;
import com.branevia.ipbroadcast.event.ZhongduanTaskEvent;
import com.branevia.ipbroadcast.event.sendevent.CloseBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.CloseTalkNetEvent;
import com.branevia.ipbroadcast.event.sendevent.RequestBroadcastNetEvent;
import com.branevia.ipbroadcast.event.sendevent.RequestTalkNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetEndpointVolumeNetEvent;
import com.branevia.ipbroadcast.permissions.AfterPermissionGranted;
import com.branevia.ipbroadcast.permissions.AppSettingsDialog;
import com.branevia.ipbroadcast.permissions.EasyPermissions;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.LanguageJudgeUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UdpMessageUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.utils.audio.PCMNoListenerRecorder;
import com.branevia.ipbroadcast.utils.audio.PCMRecorder;
import com.branevia.ipbroadcast.widget.CommonShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name：ZhongduanInfoActivity
 * Class Description：终端详情界面
 */
public class ZhongduanInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Shown only after a running session's panel has slid away; hideIncludeView sets its text to
     * enter_broadcast or enter_talk, and onClick uses that text to decide which panel to reopen.
     */
    private Button btn_enter;                                //底部弹出式包含进入广播通道布局的按钮
    private ImageView iv_zhongduan_broadcast;                //广播动画
    private ImageView iv_zhongduan;                          //当前无任务状态图片
    private Context mContext;
    private TextView tv_zhongduan;                           //当前无任务状态文字
    private TextView zhongduan_info_name;                    //终端名称
    private TextView zhongduan_info_service_id;              //终端ip地址
    private RelativeLayout rl_zhongduan_no_task;             //当前无任务状态布局
    private RelativeLayout rl_zhongduan_broadcast;           //所有者为自己广播布局
    private RelativeLayout zhongduan_info_music_details_rl;  //音量调节布局
    private TextView zhongduan_info_music_details_list_name; //背景音乐列表名称
    private SeekBar zhongduan_info_music_details_sb;         //音量调节器
    private TextView zhongduan_info_music_default_vol;       //当前音量
    private TextView zhongduan_info_music_broadcast_vol;     //广播音量
    private TextView zhongduan_info_music_intercom_vol;      //对讲音量
    private TextView guangbo_state_brodcast_state;    //开启/停止广播
    private ImageView zhongduan_info_top_bar_back;           //返回
    private Button zhongduan_info_music_bottom_broadcast;    //开启广播
    private Button zhongduan_info_music_bottom_intercom;     //开启对讲
    /**
     * Set true only by handler case 3 on result 200; cleared by the close-success path in case 4
     * and by showNoTask. Case 3 also clears it first on every result, so a failed request leaves
     * it false.
     */
    boolean isCheckStartBroadcast = false;                  //是否请求广播任务已成功
    /**
     * Set true only by handler case 5 on result 200; cleared by case 6 on success and by
     * showNoTask.
     */
    boolean isCheckStartTalk = false;                       //是否请求对讲任务已成功
    //包含开启广播通道的include
    private View include_broadcast_state_all_view;
    private Button guangbo_state_brodcast_button;      //结束广播按钮
    /**
     * True while the broadcast panel is slid in; the back key reads it to choose between hiding
     * the panel and leaving the screen.
     */
    private boolean isShowBroadcastView = false;             //是否显示广播界面
    //包含开启对讲通道的include
    private View include_talk_state_all_view;
    ImageView iv_talk_state; //开启对讲按钮
    CheckBox cb_talk_microphone;                             //麦克风静音按钮
    CheckBox cb_talk_speaker;                                //喇叭静音按钮
    ImageView iv_call_cancel;                                //关闭对讲按钮
    /**
     * The talk-panel counterpart of isShowBroadcastView, set by showIncludeView(false) and cleared
     * by hideIncludeView(false).
     */
    private boolean isShowTalkView = false;                  //是否显示对讲界面
    AudioManager audioManager;                               //音频管理器
    private TextView tv_talk_state;                          //通话状态提示文字
    private Chronometer ctr_talk_timer;                      //对讲时间记录器
    /**
     * Refreshed on network reconnect, when the broadcast panel is built and when the talk panel is
     * built, because the device address can change while this screen is open.
     */
    private String localIpAddress; // 本机ip
    /**
     * Built as localIpAddress followed by ":5120"; the task-event handler compares it with task
     * hash keys to find the task this device itself started.
     */
    private String localIpAddress_hasKey; // 本机当前播放key
    private String serviceId;
    String token;
    /**
     * Starts as the Intent's serialized model and is replaced by every ZhongduanStateEvent; the
     * task-event handler reads its hash key and task name.
     */
    private AllZoomPortListModel allZoomPortListModel;//当前终端对象
    /**
     * Indexed as [group][child]; mGroupPosition selects the group and mChildPosition the endpoint
     * within it.
     */
    private List<List<AllZoomPortListModel>> groupChildFormatList = new ArrayList<>(); // 终端列表
    private List<AllZoomTaskModel> allZoomTaskList = new ArrayList<>();//任务列表对象
    /**
     * Values other than 0 or 1 leave the name icon and the button state as they were.
     */
    private int point_online; // 0不在线，1在线
    /**
     * The two request codes go to EasyPermissions, and each is the same value that annotates
     * callBrodcastTask or callIntercomTask.
     */
    private static final int RECORD_BRODCAST_NUMBER_BACK = 666; // 广播动态权限申请
    private static final int RECORD_INTERCOM_NUMBER_BACK = 777;// 对讲动态权限申请
    private int mGroupPosition;                              //当前终端的GrouPosition
    private int mChildPosition;                              //当前终端的ChildPosition
    /**
     * Holds one animation at a time; the broadcast image and the talk-state image share it, so
     * starting one stops the other.
     */
    private AnimationDrawable drawable = null;
    /**
     * One field serves both the close confirmation from showTaskCloseDialog and the idle prompt
     * from handler case 1, so whichever is showing blocks the other from being rebuilt.
     */
    private CommonShowDialog mCommonShowDialog = null;
    /**
     * Set when the user confirms stopping from the close dialog; handler cases 4 and 6 then finish
     * the activity once the close result arrives, whether it succeeded or not.
     */
    private boolean isCheckDialogStop = false; //是否点击了弹框的停止按钮
    /**
     * Created in handler case 5 and cancelled by its own task after 3000 ms.
     */
    private Timer noFastClickTalkTimer = null; //防止对讲挂断按钮被过快点击的计时器
    /**
     * Used by the volume subscriber.
     */
    Message message;

    /**
     * setContentView must run before initView looks up views, and initView before initData,
     * because setIntentData writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongduan_info);
        ActivityCollector.addActivity("ZhongduanInfoActivity", this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {

        // If the locale stored on the last visit differs from the current one, every activity is
        // closed, both UDP channels are closed and login is started again; the rest of initView
        // and initData still runs afterwards.
        if (AppDataCache.getInstance().getString("localeLanguage") != null && !AppDataCache.getInstance().
                getString("localeLanguage").equals(Locale.getDefault().toString())) {
            ActivityCollector.closeAllActivity();
            UdpMessageUtil.getInstance().close();
            UdpPCMMessageUtil.getInstance().close();
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Stores the current locale so the next check compares against it.
        AppDataCache.getInstance().putString("localeLanguage", Locale.getDefault().toString());

        zhongduan_info_top_bar_back = (ImageView) findViewById(R.id.zhongduan_info_top_bar_back);
        zhongduan_info_top_bar_back.setOnClickListener(this);
        zhongduan_info_music_details_rl = (RelativeLayout) findViewById(R.id.zhongduan_info_music_details_rl);
        zhongduan_info_music_details_list_name = (TextView) findViewById(R.id.zhongduan_info_music_details_list_name);
        rl_zhongduan_no_task = (RelativeLayout) findViewById(R.id.rl_zhongduan_no_task);
        rl_zhongduan_broadcast = (RelativeLayout) findViewById(R.id.rl_zhongduan_broadcast);
        iv_zhongduan_broadcast = (ImageView) findViewById(R.id.iv_zhongduan_broadcast);
        iv_zhongduan = (ImageView) findViewById(R.id.iv_zhongduan);
        tv_zhongduan = (TextView) findViewById(R.id.tv_zhongduan);
        zhongduan_info_name = (TextView) findViewById(R.id.zhongduan_info_name);
        zhongduan_info_service_id = (TextView) findViewById(R.id.zhongduan_info_service_id);
        zhongduan_info_music_details_sb = (SeekBar) findViewById(R.id.zhongduan_info_music_details_sb);
        zhongduan_info_music_details_sb.setOnSeekBarChangeListener(this);
        zhongduan_info_music_default_vol = (TextView) findViewById(R.id.zhongduan_info_music_default_vol);
        zhongduan_info_music_broadcast_vol = (TextView) findViewById(R.id.zhongduan_info_music_broadcast_vol);
        zhongduan_info_music_intercom_vol = (TextView) findViewById(R.id.zhongduan_info_music_intercom_vol);
        guangbo_state_brodcast_state = (TextView) findViewById(R.id.guangbo_state_brodcast_state);
        // The state line stays empty until a broadcast request is made.
        guangbo_state_brodcast_state.setText("");
        zhongduan_info_music_bottom_broadcast = (Button) findViewById(R.id.zhongduan_info_music_bottom_broadcast);
        zhongduan_info_music_bottom_broadcast.setOnClickListener(this);
        zhongduan_info_music_bottom_intercom = (Button) findViewById(R.id.zhongduan_info_music_bottom_intercom);
        zhongduan_info_music_bottom_intercom.setOnClickListener(this);
        // Looked up again in initBroadcastInclude, which hides it until handler case 3 reports a
        // successful start.
        guangbo_state_brodcast_button = (Button) findViewById(R.id.guangbo_state_brodcast_button);
        guangbo_state_brodcast_button.setOnClickListener(this);

        btn_enter = (Button) findViewById(R.id.btn_enter);
        btn_enter.setOnClickListener(this);

        tv_talk_state = (TextView) findViewById(R.id.tv_talk_state);
        ctr_talk_timer = (Chronometer) findViewById(R.id.ctr_talk_timer);
    }

    private void initData() {

        // Registration must precede any request so its result events reach this activity;
        // onDestroy unregisters.
        EventBus.getDefault().register(this); // 注册

        setIntentData();

        localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);  //获得本地广播地址

        // Example: a local address A gives the key "A:5120", which matches a task whose
        // js_task_hashkey is exactly that string.
        localIpAddress_hasKey = localIpAddress + ":5120";

    }

    /**
     * 设置界面初始化的ui
     */
    private void setIntentData() {

        // Reads the extras name, serviceId, volume, point_online, task_name, type,
        // allZoomPortListModel, groupPosition and childPosition; missing int extras default to 0.
        Intent intent = getIntent();
        zhongduan_info_name.setText(intent.getStringExtra("name"));
        serviceId = intent.getStringExtra("serviceId");
        zhongduan_info_service_id.setText(serviceId);
        int volume = intent.getIntExtra("volume", 0);
        zhongduan_info_music_default_vol.setText(String.valueOf(volume));
        zhongduan_info_music_details_sb.setProgress(volume);
        point_online = intent.getIntExtra("point_online", 0);
        //判断终端是否在线
        if (point_online == 0) {
            //如果无任务信息，则不在线
            if (StringUtil.isEmpty(intent.getStringExtra("task_name"))) {
                // Offline with no task name shows the offline icon and disables both buttons;
                // offline with a task name enables them and leaves the icon to the busy block
                // below.
                UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_off_oline);
                changeBroadcastAndTalkTextColor(false);
            } else {
                changeBroadcastAndTalkTextColor(true);
            }

        } else if (point_online == 1) {
            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_oline);
            changeBroadcastAndTalkTextColor(true);
        }

        //判断是否忙
        if (!StringUtil.isEmpty(intent.getStringExtra("task_name"))) {
            // A non-empty task name marks the endpoint busy whatever its online flag, and because
            // this runs after the online block the busy icon wins. Example: point_online 1, task
            // name set, type 5 gives the online icon and enabled buttons first, then the busy icon
            // and disabled buttons.
            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_busy);
            int type = intent.getIntExtra("type", 0); //接收终端的类型
            if (type == 4 || type == 5 || type == 6) {
                changeBroadcastAndTalkTextColor(false);
            }
        }


        // All three volume labels get the default string here; the pushed state event later writes
        // the real volume into the first one.
        zhongduan_info_music_default_vol.setText(R.string.default_vol_num);
        zhongduan_info_music_broadcast_vol.setText(R.string.default_vol_num);
        zhongduan_info_music_intercom_vol.setText(R.string.default_vol_num);

        //从内存中读取终端列表数据
        groupChildFormatList = AppDataCache.getInstance().getDataList("groupChildFormatList");
        // Null when the extra is absent; the task-event handler reads this model.
        allZoomPortListModel = (AllZoomPortListModel) intent.getSerializableExtra("allZoomPortListModel");
        // Both default to 0; the state-event handler indexes groupChildFormatList with them.
        mGroupPosition = intent.getIntExtra("groupPosition", 0);
        mChildPosition = intent.getIntExtra("childPosition", 0);
    }

    /**
     * 开启动画
     */
    private void startDrawable(ImageView iv) {
        // The drawable is taken from the view passed. A different one started before is stopped
        // first.
        if (drawable != iv.getDrawable()) {
            // Stops the previous animation first, so only one of the broadcast and talk animations
            // runs.
            stopDrawable();
            // The view's drawable must be an AnimationDrawable, otherwise the cast throws
            // ClassCastException.
            drawable = (AnimationDrawable) iv.getDrawable();
        }

        // Runs even when the drawable is unchanged, so calling again restarts an animation that
        // was stopped.
        drawable.start();
    }

    /**
     * 停止动画
     */
    private void stopDrawable() {
        // Null until startDrawable has run once.
        if (drawable != null) {
            if (drawable.isRunning()) {
                drawable.stop();
            }
        }
    }

    /**
     * Takes the whole pushed endpoint list, finds this endpoint in it, and refreshes the volume,
     * the status icon and the button state from its model.
     */
    @Subscribe
    public void onEventMainThread(ZhongduanStateEvent event) {
        // The list is stored on the posting thread, before the UI work is queued.
        groupChildFormatList = event.getEventData();
        // With @Subscribe's default thread mode this method runs on the posting thread, so all
        // view changes are wrapped in runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groupChildFormatList != null) {
                    // Searches only the group at mGroupPosition for the entry whose address equals
                    // serviceId. Example: a match at the third entry sets mChildPosition to 2;
                    // with no match the previous mChildPosition is kept.
                    for (int i = 0; i < groupChildFormatList.get(mGroupPosition).size(); i++) {
                        String entranceIp = groupChildFormatList.get(mGroupPosition).get(i).getJs_endpoint_address();// 获取到当前ip进入处理任务
                        if (entranceIp.equals(serviceId)) {
                            mChildPosition = i;// 根据ip来确定是哪个channel
                            break;
                        }
                    }

                    //这个地方是从推送的changelist结构中获得了
                    AllZoomPortListModel model = groupChildFormatList.get(mGroupPosition).get(mChildPosition);
                    // Replacing the field makes the next ZhongduanTaskEvent compare against this
                    // fresher hash key and task name.
                    allZoomPortListModel = model;
                    //这个消息是用来设置音量的
                    int volume = model.getJs_endpoint_volume();
                    zhongduan_info_music_default_vol.setText(String.valueOf(volume));
                    zhongduan_info_music_details_sb.setProgress(volume);

                    //获取当前在线状态
                    point_online = model.getJs_endpoint_online();
                    // The busy test here uses the task name when offline but the task hash key
                    // when online, unlike setIntentData, which uses only the task name.
                    if (point_online == 0) {
                        //如果无任务信息，则不在线
                        if (StringUtil.isEmpty(model.getJs_task_name())) {
                            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_off_oline);
                            changeBroadcastAndTalkTextColor(false);
                        } else {
                            //如果有任务信息，则忙
                            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_busy);
                        }

                    } else if (point_online == 1) {
                        //如果是空闲可能有任务信息，则忙
                        if (!StringUtil.isEmpty(model.getJs_task_hashkey())) {
                            // Online with a task hash key counts as busy; task types 4, 5 and 6
                            // also disable both buttons.
                            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_busy);
                            int type = model.getJs_endpoint_type(); //接收终端的类型
                            if (type == 4 || type == 5 || type == 6) {
                                changeBroadcastAndTalkTextColor(false);
                            }
                        } else {
                            UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_oline);
                            changeBroadcastAndTalkTextColor(true);
                        }
                    }

                    // Checks the last task list as well: the first task whose hash key equals the
                    // model's sets the busy icon, disables the buttons for types 4, 5 and 6, and
                    // the return at the end of that branch ends the Runnable.
                    if (allZoomTaskList.size() > 0) {
                        if (groupChildFormatList.size() > 0) {
                            for (int i = 0; i < allZoomTaskList.size(); i++) {
                                if (!StringUtil.isEmpty(model.getJs_task_hashkey())) {
                                    if (model.getJs_task_hashkey().equals(allZoomTaskList.get(i).getJs_task_hashkey())) {
                                        UiUtil.setTextViewDrawableLeft(mContext, zhongduan_info_name, R.drawable.ic_zhongduan_busy);
                                        if (allZoomTaskList.get(i).getJs_task_type() == 4 || allZoomTaskList.get(i).getJs_task_type() == 5 ||
                                                allZoomTaskList.get(i).getJs_task_type() == 6) {
                                            changeBroadcastAndTalkTextColor(false);
                                        }

                                        return;
                                    }
                                }

                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 处理网络变化
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(NetWorkStateChangeEvent event) {
        // On reconnect the address and key are rebuilt. On disconnect the recorder is stopped and
        // dropped, so the next session creates a new one.
        if (event.getConnect()) {
            localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);  //获得本地广播地址

            localIpAddress_hasKey = localIpAddress + ":5120";

        } else {
            //关闭录音处理类
            if (recorder != null) {
                recorder.resolveStopRecord();
                recorder = null;
            }
        }
    }

    /**
     * 任务状态变化
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(ZhongduanTaskEvent event) {
        // Stores the pushed task list and redraws this endpoint's task area from the matching
        // task, or shows the no-task state.
        allZoomTaskList = event.getEventData();
        //这个地方需要设置当前终端状态
        if (allZoomTaskList.size() > 0) {
            int i;
            //标记是否提示任务
            boolean isWarning = false;
            // Scans the whole list; any task of type 1 sets isWarning, and the per-endpoint update
            // below is then skipped entirely. Example: task types [3, 1] change nothing on screen.
            for (i = 0; i < allZoomTaskList.size(); i++) {

                if (allZoomTaskList.get(i).getJs_task_type() == 1) {
                    Log.e("ps", "接收会话任务状态消息(有提示音)");
                    isWarning = true;
                }
            }

            if (!isWarning) {

                // Needs a non-empty endpoint list, either from the cache or from a state event,
                // before the model is used.
                if (groupChildFormatList.size() > 0) {

                    // Uses the model passed in the intent, as refreshed by
                    // ZhongduanStateEvent.
                    AllZoomPortListModel model = allZoomPortListModel;

                    // Records whether any task matched; with several matches each calls
                    // lookTaskChange, so the last match decides what the view shows.
                    boolean isUpdateHasCurTask = false;
                    for (i = 0; i < allZoomTaskList.size(); i++) {

                        // While this device runs a session, the match is its own task (hash key
                        // equal to localIpAddress_hasKey); otherwise the match is the endpoint's
                        // current task hash key.
                        if (isCheckStartBroadcast || isCheckStartTalk) {

                            if (!StringUtil.isEmpty(localIpAddress)) {

                                if (localIpAddress_hasKey.equals(allZoomTaskList.get(i).getJs_task_hashkey())) {

                                    isUpdateHasCurTask = true;
                                    lookTaskChange(model, i);
                                }
                            }
                        } else { //这种情况是客户端或者已不是正在广播状态
                            if (!StringUtil.isEmpty(model.getJs_task_hashkey())) {
                                if (model.getJs_task_hashkey().equals(allZoomTaskList.get(i).getJs_task_hashkey())) {
                                    isUpdateHasCurTask = true;

                                    lookTaskChange(model, i);
                                }
                            }
                        }

                    }

                    //如果不包含当前任务则显示无任务
                    if (!isUpdateHasCurTask) {
                        // With no match the no-task state is shown, but if the model still carries
                        // a hash key its task name is shown over it.
                        showNoTask();
                        if (!StringUtil.isEmpty(model.getJs_task_hashkey())) {
                            showTaskName(model.getJs_task_name());
                        }
                    }
                }
            }
        } else {
            // An empty list means nothing is running; showNoTask also tears down a running
            // broadcast or talk panel and clears its flag.
            showNoTask();
            if (isCheckStartBroadcast) {
                cancelBroadcastTask();
            }
        }
    }

    /**
     * Maps the type of task i onto one of three layouts: music details, the animated broadcast
     * view, or the no-task area with an image and text.
     */
    private void lookTaskChange(AllZoomPortListModel model, int i) {
        int updateType = allZoomTaskList.get(i).getJs_task_type();
        //根据任务类型更新界面
        if (updateType == 2) {

            // Type 2 shows the model's task name, while types 3 and 20 below show the task list
            // entry's name.
            showTaskName(model.getJs_task_name());

        } else {
            // Types 3 and 20 show the music-details layout with the task's name.
            if (updateType == 3 || updateType == 20) {
                zhongduan_info_music_details_rl.setVisibility(View.VISIBLE);
                rl_zhongduan_no_task.setVisibility(View.GONE);
                rl_zhongduan_broadcast.setVisibility(View.GONE);
                stopDrawable();
                zhongduan_info_music_details_list_name.setText(allZoomTaskList.get(i).getJs_task_name());

            } else {
                // Types 4 and 5 show the broadcast layout and start its animation.
                if (updateType == 4 || updateType == 5) {
                    rl_zhongduan_broadcast.setVisibility(View.VISIBLE);
                    zhongduan_info_music_details_rl.setVisibility(View.GONE);
                    rl_zhongduan_no_task.setVisibility(View.GONE);
                    startDrawable(iv_zhongduan_broadcast);
                } else {
                    // Type 0 goes through showNoTask, which also ends any local session panel.
                    if (updateType == 0) {
                        showNoTask();
                    } else {
                        // Type 6 always shows the zhongduan_talk_task_ing text.
                        if (updateType == 6) {
                            rl_zhongduan_no_task.setVisibility(View.VISIBLE);
                            zhongduan_info_music_details_rl.setVisibility(View.GONE);
                            rl_zhongduan_broadcast.setVisibility(View.GONE);
                            stopDrawable();
                            iv_zhongduan.setImageResource(R.drawable.ic_othertask);
                            tv_zhongduan.setText(R.string.zhongduan_talk_task_ing);
                        } else {
                            // Type 1 picks its text by priority: 80 selects
                            // zhongduan_broadcast_task_ing and 90 selects zhongduan_talk_task_ing;
                            // any other priority leaves the previous text in place.
                            if (updateType == 1) {
                                rl_zhongduan_no_task.setVisibility(View.VISIBLE);
                                zhongduan_info_music_details_rl.setVisibility(View.GONE);
                                rl_zhongduan_broadcast.setVisibility(View.GONE);
                                stopDrawable();
                                iv_zhongduan.setImageResource(R.drawable.ic_othertask);
                                if (allZoomTaskList.get(i).getJs_task_priority() == 80) {
                                    tv_zhongduan.setText(R.string.zhongduan_broadcast_task_ing);
                                } else {
                                    if (allZoomTaskList.get(i).getJs_task_priority() == 90) {
                                        tv_zhongduan.setText(R.string.zhongduan_talk_task_ing);
                                    }
                                }
                            } else { //其他任务
                                // Any other type shows the task name followed by the
                                // zhongduan_tasking string.
                                rl_zhongduan_no_task.setVisibility(View.VISIBLE);
                                zhongduan_info_music_details_rl.setVisibility(View.GONE);
                                rl_zhongduan_broadcast.setVisibility(View.GONE);
                                stopDrawable();
                                iv_zhongduan.setImageResource(R.drawable.ic_othertask);
                                String tv_str = allZoomTaskList.get(i).getJs_task_name() + getResources()
                                        .getString(R.string.zhongduan_tasking);
                                tv_zhongduan.setText(tv_str);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示无任务状态
     */
    private void showNoTask() {
        //在任务结束之后需要正确的释放录音资源
        if (recorder != null) {
            // The recorder is released and dropped before the UI reset, so a later session builds
            // a fresh one.
            recorder.resolveStopRecord();
            recorder = null;
        }
        // The broadcast branch resets the panel, image, buttons and idle timer the same way
        // handler case 4 does on success.
        if (isCheckStartBroadcast) {
            // 关闭广播通道
            hideIncludeView(true);
            guangbo_state_brodcast_state.setText("");
            if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
                guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
            } else {
                guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
            }
            zhongduan_info_music_bottom_broadcast.setVisibility(View.VISIBLE);
            zhongduan_info_music_bottom_intercom.setVisibility(View.VISIBLE);
            btn_enter.setVisibility(View.GONE);
            // stopTimer acts only while isCheckStartBroadcast is true, so it must run before the
            // flag is cleared on the next line.
            stopTimer();
            isCheckStartBroadcast = false;
        } else if (isCheckStartTalk) {
            //关闭对讲通道
            hideIncludeView(false);
            isCheckStartTalk = false;
            // audioManager was obtained by initTalkInclude when the talk started, which is the
            // only way isCheckStartTalk becomes true.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            btn_enter.setVisibility(View.GONE);
            // 停止计时器
            if (ctr_talk_timer != null) {
                Log.e("psg", "关闭对讲计时器");
                ctr_talk_timer.setVisibility(View.GONE);
                ctr_talk_timer.stop();
            }
        }
        // Whatever ran before, the method always ends with the no-task layout, the yichang5 image
        // and the no-task text.
        zhongduan_info_music_details_rl.setVisibility(View.GONE);
        rl_zhongduan_no_task.setVisibility(View.VISIBLE);
        rl_zhongduan_broadcast.setVisibility(View.GONE);
        stopDrawable();
        iv_zhongduan.setImageResource(R.drawable.yichang5);
        tv_zhongduan.setText(R.string.zhongduan_no_task);
    }

    /**
     * 显示任务名
     */
    private void showTaskName(String name) {
        rl_zhongduan_no_task.setVisibility(View.VISIBLE);
        zhongduan_info_music_details_rl.setVisibility(View.GONE);
        rl_zhongduan_broadcast.setVisibility(View.GONE);
        stopDrawable();
        iv_zhongduan.setImageResource(R.drawable.ic_othertask);
        // Uses R.string.tasking as the suffix, while the fallback in lookTaskChange uses
        // R.string.zhongduan_tasking.
        String tv_str = name + getResources().getString(R.string.tasking);
        tv_zhongduan.setText(tv_str);
    }

    /**
     * 改变广播按钮和开启对讲的颜色
     */
    private void changeBroadcastAndTalkTextColor(boolean isEnabled) {

        if (isEnabled) {

            zhongduan_info_music_bottom_broadcast.setTextColor(ContextCompat.getColor(mContext, R.color.button_frame_blue));
            zhongduan_info_music_bottom_intercom.setTextColor(ContextCompat.getColor(mContext, R.color.button_frame_blue));
        } else {
            zhongduan_info_music_bottom_broadcast.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
            zhongduan_info_music_bottom_intercom.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
        }

        // Colour and clickability are always changed together, so a grey button is also one that
        // ignores clicks.
        zhongduan_info_music_bottom_broadcast.setClickable(isEnabled);
        zhongduan_info_music_bottom_intercom.setClickable(isEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.zhongduan_info_top_bar_back:
                // Leaves at once only when no session is running; otherwise the user must confirm
                // stopping it first.
                if (!isCheckStartBroadcast && !isCheckStartTalk) {
                    finish();
                } else {
                    showTaskCloseDialog();
                }
                break;
            case R.id.zhongduan_info_music_bottom_broadcast:
                // The default account gets no response from either button.
                if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
                    // Choosing this device's own address as the endpoint is refused with a toast.
                    if (localIpAddress.equals(serviceId)) {
                        ToastUtil.show(mContext, R.string.show4);
                    } else {

                        initBroadcastInclude();
                    }
                }
                break;
            case R.id.zhongduan_info_music_bottom_intercom:
                if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
                    if (localIpAddress.equals(serviceId)) {
                        ToastUtil.show(mContext, R.string.show5);
                    } else {
                        // When permission is missing, the request uses
                        // RECORD_INTERCOM_NUMBER_BACK, the same code that annotates
                        // callIntercomTask.
                        if (EasyPermissions.hasPermissions(mContext, "android.permission.RECORD_AUDIO")) {
                            callIntercomTask();
                        } else {
                            EasyPermissions.requestPermissions(mContext, getString(R.string.rationale_recording),
                                    RECORD_INTERCOM_NUMBER_BACK, "android.permission.RECORD_AUDIO");
                        }
                    }
                }
                break;

            case R.id.btn_enter:
                // Compares the localized enter_broadcast string with the text hideIncludeView gave
                // the button; any other text opens the talk panel.
                if (btn_enter.getText().toString().equals(mContext.getResources().getString(R.string.enter_broadcast))) {
                    showIncludeView(true);
                } else {
                    showIncludeView(false);
                }

                break;

            case R.id.guangbo_state_brodcast_button:
                // The end-broadcast button is visible only after a successful start, so this
                // always closes a running broadcast.
                cancelBroadcastTask();
                break;

            default:
                break;

        }
    }

    /**
     * 退出该界面，停止广播
     */
    private void showTaskCloseDialog() {
        // Rebuilt whenever it is not showing, so its text and OK action suit this close request.
        // The OK action reads the flags when clicked. The same field is used by handler case 1.
        if (mCommonShowDialog == null || !mCommonShowDialog.isShowing()) {
            // The message is show6 while broadcasting and show7 otherwise, which here means a talk
            // is running.
            String content;

            if (isCheckStartBroadcast) {
                content = getResources().getString(R.string.show6);
            } else {
                content = getResources().getString(R.string.show7);
            }

            mCommonShowDialog = new CommonShowDialog(mContext, getResources().getString(R.string.friendly_reminder),
                    content, new CommonShowDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    if (isCheckStartBroadcast) {
                        cancelBroadcastTask();
                    } else {
                        cancelTalkTask();
                    }
                    // Set after the close request is sent, so the result in handler case 4 or 6
                    // finishes the activity.
                    isCheckDialogStop = true;
                }
            });
        }
        // If a dialog is already showing it keeps its own OK action; only its OK text changes to
        // stop.
        mCommonShowDialog.setTextOK(getResources().getString(R.string.stop));
        mCommonShowDialog.show();
    }

    /**
     * 初始化包含(开启广播通道)的整个布局
     */
    private void initBroadcastInclude() {

        //"开启广播"界面
        include_broadcast_state_all_view = findViewById(R.id.include_broadcast_state_all_view);
        // Looked up again here and hidden until handler case 3 shows it on a successful start.
        guangbo_state_brodcast_button = (Button) findViewById(R.id.guangbo_state_brodcast_button);
        guangbo_state_brodcast_button.setVisibility(View.GONE);
        // Hides the counter view.
        findViewById(R.id.guangbo_state_brodcast_num).setVisibility(View.INVISIBLE);
        // The exit control only slides the panel away; a running broadcast keeps going and
        // btn_enter reopens the panel.
        findViewById(R.id.include_broadcast_state_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIncludeView(true);
            }
        });

        token = AppDataCache.getInstance().getString("loginToken");
        // The address is refreshed before the broadcast request is built from it.
        localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);
        // First assigned here; showNoTask and handler cases 3 and 4 use it, and they only reach it
        // after a broadcast was requested from this panel.
        guangbo_state_brodcast_image = (ImageView) findViewById(R.id.guangbo_state_brodcast_image);

        if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
        } else {
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
        }

        //开启广播
        guangbo_state_brodcast_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Taps do nothing once broadcasting, because SendBroadcastListener handles presses
                // from then on.
                if (!isCheckStartBroadcast) {
                    Log.e("pds", "isStartMultiBroadcast::" + AppDataCache.getInstance().
                            getBoolean("isStartMultiBroadcast"));
                    // In multi-broadcast mode this screen does not broadcast itself: it returns
                    // the endpoint address to the caller with RESULT_OK and closes.
                    if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {
                        Intent intent = new Intent();
                        intent.putExtra("intentEndPortAddress", serviceId);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        // When permission is missing, the request uses
                        // RECORD_BRODCAST_NUMBER_BACK, the code that annotates callBrodcastTask.
                        if (EasyPermissions.hasPermissions(mContext, "android.permission.RECORD_AUDIO")) {
                            callBrodcastTask();
                        } else {
                            EasyPermissions.requestPermissions(mContext, getString(R.string.rationale_recording),
                                    RECORD_BRODCAST_NUMBER_BACK, "android.permission.RECORD_AUDIO");
                        }
                    }
                }
            }
        });

        // Slides the panel up after its views and listeners are ready.
        showIncludeView(true);

    }

    /**
     * 需要麦克风权限
     */
    @AfterPermissionGranted(RECORD_BRODCAST_NUMBER_BACK)
    private void callBrodcastTask() {

        // Does nothing once broadcasting. Otherwise it shows the starting text and image, and the
        // request is sent only when a local address is known; without one the starting text
        // remains.
        if (!isCheckStartBroadcast) {
            guangbo_state_brodcast_state.setText(R.string.brodcast_state_start_ing);
            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_img);
            if (!StringUtil.isEmpty(localIpAddress)) {
                // Activity id 1 is passed so the result subscribers can pick out results for this
                // screen.
                NetSession.getInstance().requestBroadcastTask(1, localIpAddress, serviceId);
            }
        }
    }

    /**
     * 请求开启广播返回
     *
     * @param requestBroadcastNetEvent 开启广播返回
     */
    @Subscribe
    public void onEventMainThread(RequestBroadcastNetEvent requestBroadcastNetEvent) {

        // Only results with activity id 1, the id this screen passes in its open and close
        // requests, reach handler case 3.
        if (requestBroadcastNetEvent.getActivityId() == 1) {
            Message message = handler.obtainMessage();
            message.what = 3;
            message.arg1 = requestBroadcastNetEvent.getResultCode();
            handler.sendMessage(message);
        }
    }

    //请求开启对讲
    @AfterPermissionGranted(RECORD_INTERCOM_NUMBER_BACK)
    private void callIntercomTask() {
        // The loading dialog is closed by handler case 5 once the result arrives.
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        NetSession.getInstance().requestIntercomTask(localIpAddress, serviceId);
    }

    /**
     * 请求对讲开启返回
     *
     * @param requestTalkNetEven 对讲开启结果返回
     */
    @Subscribe
    public void onEventMainThread(RequestTalkNetEvent requestTalkNetEven) {

        // Talk results carry no activity id filter, so every RequestTalkNetEvent reaches handler
        // case 5.
        Message message = handler.obtainMessage();
        message.what = 5;
        message.arg1 = requestTalkNetEven.getResultCode();
        handler.sendMessage(message);

    }

    //请求关闭广播任务
    private void cancelBroadcastTask() {
        // The loading dialog is closed by handler case 4, and the stopping text stays until that
        // case replaces it.
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        guangbo_state_brodcast_state.setText(R.string.brodcast_stop_ing);
        NetSession.getInstance().closeBroadcastTask(1, localIpAddress);
    }

    /**
     * 关闭广播返回
     *
     * @param closeBroadcastNetEvent 关闭广播返回
     */
    @Subscribe
    public void onEventMainThread(CloseBroadcastNetEvent closeBroadcastNetEvent) {

        if (closeBroadcastNetEvent.getActivityId() == 1) {

            Message message = handler.obtainMessage();
            message.what = 4;
            message.arg1 = closeBroadcastNetEvent.getResultCode();
            handler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the idle timer each minute while the user is not pressing to talk;
                // confirming sends a close request but does not set isCheckDialogStop, so the
                // screen stays open.
                case 1:
                    //提示用户是否停止广播
                    if (mCommonShowDialog == null || !mCommonShowDialog.isShowing()) {
                        // Built only when no dialog is showing, so a close confirmation already on
                        // screen is kept and only its texts change below.
                        mCommonShowDialog = new CommonShowDialog(mContext, getResources().getString(R.string.friendly_reminder),
                                getResources().getString(R.string.show8), new CommonShowDialog.OnOkClickListener() {
                            @Override
                            public void onClick() {
                                Log.e("psg", "点击");
                                cancelBroadcastTask();
                            }
                        });
                    }

                    mCommonShowDialog.setTextOK(getResources().getString(R.string.sure));
                    // Clears the cancel text; showTaskCloseDialog builds its own dialog when this one
                    // is not showing.
                    mCommonShowDialog.setTextCancel(null);
                    mCommonShowDialog.show();
                    break;
                case 2://获取音量
                    // Result 200 parses msg.obj as JSON, reads PARA as a nested JSON string and
                    // puts its js_volume into the label and seek bar; a parse failure is only
                    // printed, and any other code shows load_fail.
                    if (msg.arg1 == 200) {
                        try {
                            JSONObject jsonObject_all = new JSONObject("" + msg.obj);
                            String para = jsonObject_all.getString("PARA");
                            JSONObject jsonObject_para = new JSONObject(para);
                            zhongduan_info_music_default_vol.setText(String.valueOf(jsonObject_para.getInt("js_volume")));
                            zhongduan_info_music_details_sb.setProgress(jsonObject_para.getInt("js_volume"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        ToastUtil.show(mContext, R.string.load_fail);
                    }
                    break;

                case 3:
                    // Cleared first, so every result other than 200 leaves the broadcast marked as
                    // not started.
                    isCheckStartBroadcast = false;
                    if (msg.arg1 == 200) {
                        //开始广播
                        Log.e("str", "开始广播");

                        isCheckStartBroadcast = true;

                        guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                        guangbo_state_brodcast_button.setVisibility(View.VISIBLE);
                        zhongduan_info_music_bottom_broadcast.setVisibility(View.GONE);
                        zhongduan_info_music_bottom_intercom.setVisibility(View.GONE);
                        // The press-to-talk listener is attached only after success, and
                        // constructing it creates the shared recorder if none exists.
                        guangbo_state_brodcast_image.setOnTouchListener(new SendBroadcastListener());
                        // Records the start in the cache, then arms the idle timer, whose first
                        // prompt comes one DELAY later.
                        AppDataCache.getInstance().putBoolean("startBroadcastSuccess", true);
                        //打开广播计时器
                        startTimer();

                    } else {
                        ToastUtil.show(mContext, R.string.show9);
                        guangbo_state_brodcast_state.setText("");
                        if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
                            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
                        } else {
                            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
                        }
                    }
                    break;

                case 4:
                    // Closes the loading dialog opened by cancelBroadcastTask, whatever the
                    // result.
                    closeLoadingDialog();

                    if (msg.arg1 == 200) {
                        Log.e("pds", "关闭广播成功");
                        //在任务结束之后需要正确的释放录音资源
                        if (recorder != null) {
                            recorder.resolveStopRecord();
                            recorder = null;
                        }

                        //关闭广播通道
                        hideIncludeView(true);
                        guangbo_state_brodcast_state.setText("");
                        if (LanguageJudgeUtil.isEnglishLanguage(mContext)) {
                            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1_itc);
                        } else {
                            guangbo_state_brodcast_image.setImageResource(R.drawable.guangboshi_but_icon_pre1);
                        }
                        zhongduan_info_music_bottom_broadcast.setVisibility(View.VISIBLE);
                        zhongduan_info_music_bottom_intercom.setVisibility(View.VISIBLE);
                        btn_enter.setVisibility(View.GONE);
                        // stopTimer runs while isCheckStartBroadcast is still true, because it
                        // acts only then; the flag is cleared two lines later.
                        stopTimer();
                        stopDrawable();
                        isCheckStartBroadcast = false;
                        //恢复可用性
                        changeBroadcastAndTalkTextColor(true);
                        // Stops the background recorder that each press release started, after the
                        // session ends.
                        PCMNoListenerRecorder.stopPCMNoListenerRecorder();
                    } else {
                        ToastUtil.show(mContext, R.string.show10);
                    }

                    //这个表示点击了退出按钮，则请求成功之后即关闭界面
                    if (isCheckDialogStop) {
                        // Applies to both outcomes: after a stop confirmed from the close dialog
                        // the screen closes even when the close failed.
                        isCheckDialogStop = false;
                        finish();
                    }

                    break;

                case 5:
                    //请求对讲的返回消息初始化ui
                    isCheckStartTalk = false;
                    // Closes the loading dialog opened by callIntercomTask.
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        isCheckStartTalk = true;
                        initTalkInclude();
                        if (iv_talk_state != null) {
                            // initTalkInclude has just started this image's animation and set the
                            // connecting text; both are hidden at once because the talk is already
                            // open.
                            iv_talk_state.setVisibility(View.INVISIBLE); // 3-1动画设置为消失
                            tv_talk_state.setText(""); // 3-2 提示语设置为空
                            // 开启对讲计时器
                            if (ctr_talk_timer != null) {
                                Log.e("psg", "开启对讲计时器");
                                ctr_talk_timer.setVisibility(View.VISIBLE);
                                // A base of the current elapsed time makes the chronometer count
                                // up from zero.
                                ctr_talk_timer.setBase(SystemClock.elapsedRealtime());
                                ctr_talk_timer.start();
                                // The hang-up control is disabled for 3000 ms after the talk
                                // opens.
                                if (iv_call_cancel != null)
                                    iv_call_cancel.setEnabled(false); // 设置三秒不可点击
                                // A new Timer replaces the field each time a talk opens.
                                noFastClickTalkTimer = new Timer();
                                noFastClickTalkTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // TimerTask runs on the timer's own thread, so re-enabling
                                        // the view goes through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (iv_call_cancel != null) {
                                                    iv_call_cancel.setEnabled(true);
                                                    iv_call_cancel.setImageResource(R.drawable.zhongduanxinxi_phone);
                                                }
                                            }
                                        });
                                        // The timer cancels itself from inside its only task,
                                        // which ends its thread after the single run.
                                        noFastClickTalkTimer.cancel();
                                        noFastClickTalkTimer = null;
                                    }
                                }, 3000L);
                            }
                        }

                    } else {
                        ToastUtil.show(mContext, R.string.show11);
                    }
                    break;

                case 6:
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {

                        if (recorder != null) {
                            recorder.resolveStopRecord();
                            recorder = null;
                        }

                        // The flag is cleared before hideIncludeView, because that method resets
                        // the microphone, speaker and audio mode only when isCheckStartTalk is
                        // false.
                        isCheckStartTalk = false;
                        hideIncludeView(false);
                        btn_enter.setVisibility(View.GONE);
                        //停止计时器
                        if (ctr_talk_timer != null) {
                            Log.e("psg", "关闭对讲计时器");
                            ctr_talk_timer.setVisibility(View.GONE);
                            ctr_talk_timer.stop();
                        }
                    } else {
                        ToastUtil.show(mContext, R.string.show12);
                    }

                    //这个表示点击了退出按钮，则请求成功之后即关闭界面
                    if (isCheckDialogStop) {
                        isCheckDialogStop = false;
                        finish();
                    }

                    break;
            }
        }
    };
    /**
     * *******************广播开始*******************************
     */
    ImageView guangbo_state_brodcast_image;//开启广播按钮

    /**
     * *******************广播结束*******************************
     */
    /**
     * ******************对讲开始*********************************
     */
    private PCMRecorder recorder = null;  //音频录制处理类

    /**
     * 初始化对讲的整个布局
     */
    @SuppressLint("HandlerLeak")
    private void initTalkInclude() {

        // Builds the talk panel after a successful talk start: it starts the shared recorder, sets
        // up the microphone and speaker toggles and the hang-up control, then slides the panel in.
        include_talk_state_all_view = findViewById(R.id.include_talk_state_all_view);
        iv_talk_state = (ImageView) findViewById(R.id.iv_talk_state);
        iv_call_cancel = (ImageView) findViewById(R.id.iv_call_cancel);
        // Uses the shared animation slot, so the broadcast animation stops if it was running.
        startDrawable(iv_talk_state);
        cb_talk_microphone = (CheckBox) include_talk_state_all_view.findViewById(R.id.cb_talk_microphone);
        cb_talk_speaker = (CheckBox) include_talk_state_all_view.findViewById(R.id.cb_talk_speaker);
        localIpAddress = NetWorkUtil.getLocalIpAddress(mContext);
        TextView tv_talk_user = (TextView) include_talk_state_all_view.findViewById(R.id.tv_talk_user);
        tv_talk_user.setText(getIntent().getStringExtra("name")); // 设置对讲提示名称
        // Case 5 clears this text right after this method returns, once the talk is known to be
        // open.
        tv_talk_state.setText(R.string.call_connecting); // 因为还没有开始传输数据，所以还处于连接状态


        // An existing recorder is reused. The new one's error handler shows a toast and stops
        // recording but keeps the reference, unlike the close paths, which drop it.
        if (recorder == null) {
            recorder = new PCMRecorder(mContext, AppDataCache.getInstance().getString("local_ip"), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("pds", "对讲msg:" + msg.what);
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case PCMRecorder.ERROR_PRMISSION_TYPE:
                            ToastUtil.show(mContext, R.string.show13);
                            if (recorder != null) {
                                recorder.resolveStopRecord();
                            }
                            break;
                        case PCMRecorder.ERROR_SEND_TYPE:
                            ToastUtil.show(mContext, R.string.show14);
                            if (recorder != null) {
                                recorder.resolveStopRecord();
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        // Talk starts audio with true, while the broadcast listener's first press uses false.
        recorder.startAudio(true);

        //关闭该界面
        findViewById(R.id.include_talk_state_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only slides the panel away; the talk continues and btn_enter reopens it.
                hideIncludeView(false);
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //默认开启麦克风
        cb_talk_microphone.setBackgroundResource(R.drawable.zhongduanxinxi_mic1);
        // Initial state: microphone unmuted and speaker off. A checked microphone box means
        // unmuted, and a checked speaker box means speaker off.
        audioManager.setMicrophoneMute(false);//设置 microphone mut 为 false.
        cb_talk_microphone.setChecked(true);

        //关闭扬声器
        cb_talk_speaker.setBackgroundResource(R.drawable.zhongduanxinxi_spe1);
        audioManager.setSpeakerphoneOn(false);
        cb_talk_speaker.setChecked(true);

        //麦克风
        findViewById(R.id.ll_talk_microphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Muting also routes output to the earpiece, sets the volume keys to the
                // voice-call stream and enters MODE_IN_CALL; unmuting only clears the mute flag.
                if (cb_talk_microphone.isChecked()) {
                    Log.e("psg", "关闭麦克风");
                    cb_talk_microphone.setBackgroundResource(R.drawable.zhongduanxinxi_mic2);
                    audioManager.setMicrophoneMute(true);//设置 microphone mut 为 true.
                    audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                    //设置所有声音播放都走听筒
                    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    cb_talk_microphone.setChecked(false);
                } else {
                    Log.e("psg", "开启麦克风");
                    cb_talk_microphone.setBackgroundResource(R.drawable.zhongduanxinxi_mic1);
                    audioManager.setMicrophoneMute(false);//设置 microphone mut 为 false.
                    cb_talk_microphone.setChecked(true);
                }
            }
        });

        //扬声器
        findViewById(R.id.ll_talk_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked box means the speaker is off, so this tap switches it on with
                // MODE_IN_COMMUNICATION; the other branch only turns it off and leaves the mode as
                // it was.
                if (cb_talk_speaker.isChecked()) {
                    Log.e("psg", "开启扬声器");
                    cb_talk_speaker.setBackgroundResource(R.drawable.zhongduanxinxi_spe2);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//设置音频输出走扬声器
                    audioManager.setSpeakerphoneOn(true);
                    cb_talk_speaker.setChecked(false);
                } else {
                    Log.e("psg", "关闭扬声器");
                    cb_talk_speaker.setBackgroundResource(R.drawable.zhongduanxinxi_spe1);
                    audioManager.setSpeakerphoneOn(false);
                    cb_talk_speaker.setChecked(true);
                }
            }
        });

        //关闭对讲
        iv_call_cancel.setOnClickListener(new View.OnClickListener() {
            // Enabled only after the 3000 ms delay set in handler case 5.
            @Override
            public void onClick(View v) {
                cancelTalkTask();
            }
        });

        // Slides the talk panel in and hides the broadcast panel if it exists.
        showIncludeView(false);
    }

    /**
     * 关闭对讲任务
     */
    private void cancelTalkTask() {
        // The loading dialog is closed by handler case 6.
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        NetSession.getInstance().closeIntercomTask(localIpAddress);
    }

    /**
     * 请求关闭对讲返回
     *
     * @param closeTalkNetEvent 关闭对讲返回
     */
    @Subscribe
    public void onEventMainThread(CloseTalkNetEvent closeTalkNetEvent) {
        // No activity id filter, so every CloseTalkNetEvent reaches handler case 6.
        Message message = handler.obtainMessage();
        message.what = 6;
        message.arg1 = closeTalkNetEvent.getResultCode();
        handler.sendMessage(message);
    }


    /**
     * *****************************对讲结束*******************************************************
     */


    private TimerTask mTimerTask = null;
    //这个是定时器对象
    private Timer solvePauseTimer = null;
    /**
     * Both are in milliseconds: the first idle prompt comes after one minute and later ones every
     * minute.
     */
    public static final int PERIOD = 60 * 1000;
    public static final int DELAY = 60 * 1000;
    /**
     * True while a finger is held on the broadcast image; the timer task skips the prompt while it
     * is true, and onStop treats leaving the screen as a release.
     */
    private boolean isRecord = false;//表示用户是否按住说话

    /**
     * 是否开启计时器
     */
    private void startTimer() {
        // Cancels any pending task first, so only one prompt schedule is active; the Timer is
        // reused unless stopTimer has discarded it.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (solvePauseTimer == null) {
            solvePauseTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.e("psg", "开始执行定时器");
                    if (!isRecord) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            };
        }

        if (solvePauseTimer != null) {
            // A new TimerTask is scheduled each time, because a cancelled TimerTask cannot be
            // scheduled again.
            solvePauseTimer.schedule(mTimerTask, DELAY, PERIOD);
        }
    }

    /**
     * 关闭计时器
     */
    private void stopTimer() {
        // Acts only while a broadcast is marked running, so callers that end a broadcast must call
        // this before clearing the flag.
        if (isCheckStartBroadcast) {
            Log.e("psg", "关闭定时器");
            if (solvePauseTimer != null) {
                // A cancelled Timer cannot be reused, so the field is nulled and startTimer
                // creates a new one.
                solvePauseTimer.cancel();
                solvePauseTimer = null;
            }

            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            // Also dismisses whichever dialog is showing, the idle prompt or the close
            // confirmation, for example when the user presses to talk.
            if (mCommonShowDialog != null) {
                if (mCommonShowDialog.isShowing()) {
                    mCommonShowDialog.dismiss();
                }
            }
        }
    }

    /**
     * 显示不同的布局
     */
    private void showIncludeView(boolean isShowBroadcast) {
        // Slides the chosen panel up from the bottom over 333 ms, from translationY equal to the
        // screen height down to 0, and hides the other panel if it has been built.
        if (isShowBroadcast) {
            isShowBroadcastView = true;
            include_broadcast_state_all_view.setVisibility(View.VISIBLE);
            if (include_talk_state_all_view != null) {
                include_talk_state_all_view.setVisibility(View.GONE);
            }
            // While broadcasting, the reopen button is hidden because the panel it would reopen is
            // now on screen.
            if (isCheckStartBroadcast) {
                btn_enter.setVisibility(View.GONE);
            }

            ObjectAnimator.ofFloat(include_broadcast_state_all_view, "translationY",
                    ScreenUtil.getScreenHeight(mContext), 0).setDuration(333L).start();

        } else {
            isShowTalkView = true;
            if (include_broadcast_state_all_view != null) {
                include_broadcast_state_all_view.setVisibility(View.GONE);
            }
            include_talk_state_all_view.setVisibility(View.VISIBLE);

            ObjectAnimator.ofFloat(include_talk_state_all_view, "translationY",
                    ScreenUtil.getScreenHeight(mContext), 0).setDuration(333L).start();

        }

    }

    /**
     * 动画隐藏不同的界面
     */
    private void hideIncludeView(final boolean isHideBroadcast) {
        // Slides the chosen panel down over 333 ms and sets it to GONE when the animation ends; if
        // its session is still running, btn_enter appears with matching text.
        ObjectAnimator animator = null;
        if (isHideBroadcast) {
            isShowBroadcastView = false;

            animator = ObjectAnimator.ofFloat(include_broadcast_state_all_view, "translationY",
                    0, ScreenUtil.getScreenHeight(mContext));

        } else {
            isShowTalkView = false;
            animator = ObjectAnimator.ofFloat(include_talk_state_all_view, "translationY",
                    0, ScreenUtil.getScreenHeight(mContext));

            // Audio and toggle resets run only after the talk has ended. These views and
            // audioManager exist only after initTalkInclude has run.
            if (!isCheckStartTalk) {
                iv_call_cancel.setImageResource(R.drawable.zhongduanxinxi_phone_no);
                cb_talk_microphone.setBackgroundResource(R.drawable.zhongduanxinxi_mic1);
                audioManager.setMicrophoneMute(false);//设置 microphone mut 为 false.
                cb_talk_microphone.setChecked(true);
                cb_talk_speaker.setBackgroundResource(R.drawable.zhongduanxinxi_spe1);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                cb_talk_speaker.setChecked(true);
            }
        }
        // The listener is added after start(), and it still receives the end callback because the
        // animation ends on a later frame.
        animator.setDuration(333L);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //如果是从广播经按钮点击的
                if (isHideBroadcast) {
                    include_broadcast_state_all_view.setVisibility(View.GONE);
                    if (isCheckStartBroadcast) {
                        btn_enter.setVisibility(View.VISIBLE);
                        btn_enter.setText(R.string.enter_broadcast);
                    }
                } else {
                    include_talk_state_all_view.setVisibility(View.GONE);
                    if (isCheckStartTalk) {
                        btn_enter.setVisibility(View.VISIBLE);
                        btn_enter.setText(R.string.enter_talk);
                    }
                }
            }
        });
    }

    ///手机按键事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys change the phone's own music stream with the system UI and sound and are
        // consumed; they do not change the endpoint's volume.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Captured before step 1 because hideIncludeView clears isShowBroadcastView at once.
            // Example: panel open, no session: step 1 hides the panel, then step 2 sees
            // wasShowBroadcastView true and does not finish.
            boolean wasShowBroadcastView = isShowBroadcastView;
            //1.首先判断是否已开启广播

            if (isShowBroadcastView) {
                // Cases: broadcasting with the panel hidden shows the close dialog; talking with
                // the talk panel open hides it in step 2; with no session and no panel both steps
                // call finish.
                hideIncludeView(true);

            } else {
                if (isCheckStartBroadcast) {
                    showTaskCloseDialog();
                } else {
                    if (!isCheckStartTalk) {
                        this.finish();
                    }
                }
            }
            //2.判断是否开启对讲
            if (isShowTalkView) {
                // A running talk whose panel is hidden asks for confirmation; with nothing running
                // the screen closes unless the broadcast panel was just hidden.
                hideIncludeView(false);
            } else {
                if (isCheckStartTalk) {
                    showTaskCloseDialog();
                } else {
                    if (!isCheckStartBroadcast && !wasShowBroadcastView) {
                        this.finish();
                    }
                }
            }
        } else {
            // Other keys go to the default handling, and handled keys return true.
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The volume is sent only when the thumb is released, so one drag sends a single request.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("seekBar", seekBar.getProgress() + "");
        sendVolumeDataToService(seekBar.getProgress());
    }

    /**
     * @param progress 音量数值
     */
    private void sendVolumeDataToService(int progress) {
        // Sends the new volume for this endpoint; the result comes back as
        // SetEndpointVolumeNetEvent and goes to handler case 2.
        NetSession.getInstance().setEndpointVolume(progress, serviceId);
    }

    /**
     * 设置终端音量结果返回
     *
     * @param setEndpointVolumeNetEvent 设置终端音量结果返回
     */
    @Subscribe
    public void onEventMainThread(SetEndpointVolumeNetEvent setEndpointVolumeNetEvent) {
        // Each result reuses the message field with a fresh Message from the handler.
        message = handler.obtainMessage();
        message.what = 2;
        message.arg1 = setEndpointVolumeNetEvent.getResultCode();
        handler.sendMessage(message);
    }

    /**
     * ActivityCompat.requestPermissions 之后回调res的方法
     *
     * @param requestCode  请求的requestCode
     * @param permissions  请求的权限
     * @param grantResults 是否允许[{GRANT}]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to EasyPermissions, which calls this activity's granted and denied
        // callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 麦克风权限已授予
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }


    /**
     * res的方法
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            // Shown only when a permission is permanently denied; the settings dialog always
            // carries RECORD_BRODCAST_NUMBER_BACK as its request code, whichever request was
            // denied.
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RECORD_BRODCAST_NUMBER_BACK)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while holding to talk counts as a release: recording pauses, the idle
        // timer restarts and the background recorder starts again, as on ACTION_UP.
        if (isRecord) {
            if (recorder != null) {
                recorder.setPause(true);
            }
            guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
            isRecord = false;
            startTimer();
            PCMNoListenerRecorder.startPCMNoListenerRecorder(AppDataCache.getInstance().getString("local_ip"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first, so no result event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        // Cancels the idle timer and dialog only while a broadcast is still marked running.
        stopTimer();
        if (recorder != null) {
            recorder.resolveStopRecord();
            recorder = null;
        }
        // A broadcast still running at destroy also stops the background recorder.
        if (isCheckStartBroadcast) {
            PCMNoListenerRecorder.stopPCMNoListenerRecorder();
        }
        if (audioManager != null) {
            // Restores the normal audio mode that the talk may have changed.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 按住广播按钮说话的触摸监听
     */
    private class SendBroadcastListener implements View.OnTouchListener {

        /**
         * The first press starts the recorder and later presses only resume it.
         */
        private boolean isFirst = true;//是否第一次按下发送

        /**
         * Creates the shared recorder if none exists. On a permission or send error it shows a
         * long toast, requests a broadcast close and stops recording.
         */
        @SuppressLint("HandlerLeak")
        private SendBroadcastListener() {

            if (recorder == null) {
                recorder = new PCMRecorder(mContext, AppDataCache.getInstance().getString("local_ip"), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Log.e("pds", "广播msg" + msg.what);
                        switch (msg.what) {
                            case PCMRecorder.ERROR_PRMISSION_TYPE:
                                ToastUtil.show(mContext, getString(R.string.permission_warn_mic), Toast.LENGTH_LONG);
                                cancelBroadcastTask();
                                if (recorder != null) {
                                    recorder.resolveStopRecord();
                                }
                                break;
                            case PCMRecorder.ERROR_SEND_TYPE:
                                ToastUtil.show(mContext, getString(R.string.permission_warn_net), Toast.LENGTH_LONG);
                                cancelBroadcastTask();
                                if (recorder != null) {
                                    recorder.resolveStopRecord();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Handles press-to-talk on the broadcast image: pressing sends voice and pauses the idle
         * timer, and releasing pauses recording and rearms it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Touches do nothing unless a broadcast is running.
            if (isCheckStartBroadcast) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        guangbo_state_brodcast_state.setText(R.string.brodcast_state);
                        isRecord = true;
                        // The idle prompt is stopped and any showing dialog dismissed while the
                        // user speaks.
                        stopTimer();
                        if (isFirst && recorder != null) {
                            recorder.startAudio(false);
                            isFirst = false;
                        } else if (recorder != null) {
                            recorder.setPause(false);
                        }

                        // The background recorder is stopped while the main recorder sends.
                        PCMNoListenerRecorder.stopPCMNoListenerRecorder();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled like release, so a gesture taken over by a parent view
                    // still pauses recording.
                    case MotionEvent.ACTION_UP:
                        if (recorder != null) {
                            recorder.setPause(true);
                        }
                        guangbo_state_brodcast_state.setText(R.string.brodcast_state_ing);
                        isRecord = false;
                        startTimer();
                        // On release the idle timer restarts, so the next prompt comes one minute
                        // later, and the background recorder starts with the cached local_ip.
                        PCMNoListenerRecorder.startPCMNoListenerRecorder(AppDataCache.getInstance().getString("local_ip"));
                        break;
                    default:
                        break;
                }
            }

            // Returning false lets the view's own handling run. The image is clickable because
            // initBroadcastInclude set a click listener, so it keeps receiving the rest of the
            // gesture; that listener ignores the tap while broadcasting.
            return false;
        }
    }
}
