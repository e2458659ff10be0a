/*
 * Hosts the main screen: a tab bar that swaps four lazily created fragments inside
 * R.id.home_content, and a slide-up panel that lists the music tasks currently playing and sends
 * playback commands for the selected one. Task state arrives through EventBus: sheet lists,
 * terminal task lists and play status events fill songSheets, allZoomTaskList and the static
 * songPlayStatusList, and getAllPlayMusicTask and the status subscriber merge them into the static
 * newSongSheets that the panel's adapter shows. Each control button sends a NetSession request,
 * and the matching result event is forwarded to the Handler, which updates the views. taskId and
 * js_hashkey name the controlled task, and per-task play mode and status are kept in AppDataCache
 * under keys built from the task id.
 */
package com.branevia.ipbroadcast.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.MusicListTaskAdapter;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.beans.SongPlayStatusModel;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.BoyinSongEvent;
import com.branevia.ipbroadcast.event.CaptureEvent;
import com.branevia.ipbroadcast.event.SongPalyStatusEvent;
import com.branevia.ipbroadcast.event.StartMultiBroadcastEvent;
import com.branevia.ipbroadcast.event.UpdateSongStateEvent;
import com.branevia.ipbroadcast.event.ZhongduanTaskEvent;
import com.branevia.ipbroadcast.event.sendevent.LoadPlayNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PalyStatusNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PlayNextSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PlayPreSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayProcessNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StopSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicTalkVoiceNetEvent;
import com.branevia.ipbroadcast.event.updateMusicPathOrNameEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.fragment.GuangboFragment;
import com.branevia.ipbroadcast.fragment.SettingFragment;
import com.branevia.ipbroadcast.fragment.ZhongduanFragment;
import com.branevia.ipbroadcast.fragment.child.MusicListGequFragment;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener2;
import com.branevia.ipbroadcast.presenter.TerminalPresenterImpl;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.MyVolumeUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.NoFastClickUtils;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.TimeUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UdpHeartUtil;
import com.branevia.ipbroadcast.utils.UdpMessageUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.CommonShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView home_tab_tv_zhongduan;//首页 “终端”布局
    private TextView home_tab_tv_boyin;//首页 “播音室”布局
    private TextView home_tab_tv_guangbo;//首页 “广播”布局
    private TextView home_tab_tv_setting;//首页 “设置”布局
    private ImageView home_tab_iv_music;//首页 “音频”布局
    /**
     * Platform fragment manager, because setTabSelection passes the tab fragments to an
     * android.app FragmentTransaction; it must be assigned before the first setTabSelection call
     * in initView.
     */
    private FragmentManager fragmentManager;
    private Context mContext;
    //Tab activity_tab_terminal对应的下标值
    private final static int ZHONGDUAN_FRAGMENT_INDEX = 0;
    //Tab activity_tab_boyinshi对应的下标值
    private final static int BOYIN_FRAGMENT_INDEX = 1;
    //Tab activity_tab_guangboshi对应的下标值
    private final static int GUANGBO_FRAGMENT_INDEX = 3;
    //Tab activity_tab_setting对应的下标值
    private final static int SETTING_FRAGMENT_INDEX = 4;

    //是否显示下方View
    private boolean isShowTaskView = false;

    /**
     * Each tab fragment is created on its first selection and then kept, so switching tabs only
     * hides and shows existing instances and their state survives the switch.
     */
    private ZhongduanFragment zhongduanFragment;
    private BoyinFragment boyinFragment;
    private GuangboFragment guangboFragment;
    private SettingFragment settingFragment;
    //底部填充的framelayout包含view
    private View include_task_all_view;
    //底部填充的包含view动画和显示动画的textview
    private ImageView include_task_cover_iv;
    /**
     * Shows the selected sheet's name (set in setCurPlayingData) and is rewritten whenever a
     * rename event matches one of the displayed sheets.
     */
    private TextView include_task_cover_iv_bg;
    /**
     * Playback position scaled by 100: showCurProgress sets it from the status's process fraction,
     * and releasing it sends the new value to the server.
     */
    private SeekBar include_task_cover_sb; //进度条
    private TextView include_task_start_time; //开始时间.
    private TextView include_task_end_time; //总时间
    private TextView include_task_music_name;//歌名

    /**
     * Volume of the controlled task; starts at 45 in initTalkVoice and is later set from the
     * terminal task list or from a confirmed change.
     */
    private SeekBar sb_include_task_voice;
    private TextView text_include_task_voice;

    /**
     * Assigned only for non-default accounts in initData; it is part of every cover cache key,
     * built as sheet name + userName + task id.
     */
    private String userName;

    /**
     * Replaced by each BoyinSongEvent; it is the pool from which rows are copied into
     * newSongSheets by matching task id.
     */
    private List<SongSheetsModel> songSheets = new ArrayList<>();  //播音室获取的音频项目的数据.
    /**
     * Replaced by each ZhongduanTaskEvent; playing tasks are matched against it by hashkey, and a
     * playing task with no match here is dropped from the panel.
     */
    private List<AllZoomTaskModel> allZoomTaskList = new ArrayList<>();  //从终端获取到全部音频歌单的数据.

    /**
     * Static and public, so the list outlives this activity instance and is also posted to other
     * listeners in UpdateSongStateEvent; the status subscriber adds an entry only when its task id
     * belongs to a loaded sheet and is not already present.
     */
    public static List<SongPlayStatusModel> songPlayStatusList = new ArrayList<>();  //使用的音频歌单的数据.
    /**
     * The panel's rows and the adapter's backing list; getAllPlayMusicTask removes from it at the
     * same index as from songPlayStatusList, treating the two as index-aligned, and onDestroy
     * empties it.
     */
    public static List<SongSheetsModel> newSongSheets = new ArrayList<>();  //情况保存的界面显示的数据。

    //下方按钮布局
    private ImageView include_task_music_menu;//播放方式
    private ImageView include_task_music_up;//上一首
    private ImageView include_task_music_pause;//暂停
    private ImageView include_task_music_down;//下一首
    private ImageView include_task_music_stop;//停止

    private ScrollView slc_music_task; //布局有音频时
    private RelativeLayout ll_no_music_task;  //布局无音频时
    private RecyclerView include_task_music_list_task_rv;
    private MusicListTaskAdapter mAdapter;
    /**
     * Latest status from SongPalyStatusEvent; showCurProgress reads it and is only reached from
     * that subscriber, after the field has been set.
     */
    private SongPlayStatusModel songPlayStatusModel; //已存数据实体.
    /**
     * Scratch holder for a cover file path looked up from the cache; each method assigns it before
     * reading, so no value is carried between calls.
     */
    private String oldMBGPath; //项目代替音频的图片路径
    /**
     * Hashkey of the controlled task; the volume request and the volume refresh use it while
     * playback commands use taskId, so both have to change together when the selection moves.
     */
    private String js_hashkey; //当前项目的hashkey

    /**
     * Task id sent with every playback command and used in the per-task cache keys, e.g. task 7
     * reads and writes "playStatus7" and "playMode7".
     */
    private int taskId; //当前的taskId
    /**
     * Holds the mode to request next, not the current one: setCurSaveData maps saved mode 0, 1, 2
     * to 1, 2, 0, and setPlayMode advances it after a confirmed change.
     */
    private int playMode = 1;//默认播放方式
    /**
     * Likewise holds the status to request next: a saved 1 sets it to 2 and a saved 2 sets it to
     * 1.
     */
    private int playStatus = 1;//默认播放状态   1.播放中    2.暂停中
    private Animation rotateAnim = null; //旋转动画
    private CommonShowDialog mCommonShowDialog = null;
    /**
     * Row whose progress the status subscriber shows; row clicks set it and it returns to 0 when
     * the panel opens or a row is removed.
     */
    private int curItemIndex = 0;  //当前项目的下标.
    /**
     * Once true, the cache lookup in the play status subscriber is skipped for the rest of this
     * instance's life.
     */
    private boolean isSaveHasTaskHasKey = false; //判断缓存的歌单中是否包含当前taskId或者hashkey.
    boolean isDelMusicTask = false;   //是否删除新的音频歌单的数据.
    private MyVolumeUtil volumeUtil;
    /**
     * Guards the one-time reset in getAllPlayMusicTask while no task is playing; cleared again
     * when a playing task is confirmed, so a later empty phase resets once more.
     */
    boolean isAllEmptySave = false;  //是否把音频保存歌单清空的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registered before any request is sent from initData, so result events posted afterwards
        // can reach the subscribers below.
        EventBus.getDefault().register(this);
        ActivityCollector.addActivity("HomeActivity", this);
        // mContext must be set before initView, because setTabSelection and clearSelection inside
        // it resolve drawables and colors through mContext.
        mContext = this;
        initView();
        // initInclude must run before initTalkVoice, which uses the volume bar and label that
        // initInclude looks up.
        initInclude();
        initTalkVoice();
        initData();
    }

    //初始化视图
    private void initView() {
        // Binds the four tab labels and the music icon to onClick; the first tab is then selected,
        // which also creates its fragment.
        home_tab_tv_zhongduan = (TextView) findViewById(R.id.home_tab_tv_zhongduan);
        home_tab_tv_boyin = (TextView) findViewById(R.id.home_tab_tv_boyin);
        home_tab_tv_guangbo = (TextView) findViewById(R.id.home_tab_tv_guangbo);
        home_tab_tv_setting = (TextView) findViewById(R.id.home_tab_tv_setting);
        home_tab_iv_music = (ImageView) findViewById(R.id.home_tab_iv_music);

        home_tab_tv_zhongduan.setOnClickListener(this);
        home_tab_tv_boyin.setOnClickListener(this);
        home_tab_tv_guangbo.setOnClickListener(this);
        home_tab_tv_setting.setOnClickListener(this);
        home_tab_iv_music.setOnClickListener(this);
        //获取Fragment管理器
        fragmentManager = getFragmentManager();
        //设置Tab页初始化显示   应该为设置当前activity_tab_terminal的下标值
        setTabSelection(ZHONGDUAN_FRAGMENT_INDEX);
    }

    private void initData() {
        // When a locale was cached and differs from the current default, all activities are closed
        // and the login screen is opened; an empty cached value, as on first run, skips this.
        String locale = AppDataCache.getInstance().getString("localeLanguage");
        if (!StringUtil.isEmpty(locale)){
            if (!locale.equals(Locale.getDefault().toString())) { //如果切换了语言
                ActivityCollector.closeAllActivity();
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        // Runs whichever way the check went, so the stored locale is the current one and the
        // restart fires only once per change.
        AppDataCache.getInstance().putString("localeLanguage", Locale.getDefault().toString());
        //如果不是默认账号
        if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")){
            // For a non-default account, announces this client to the server over the two UDP
            // channels, using the server and local addresses saved in the cache.
            String server_ip = AppDataCache.getInstance().getString("server_ip");
            String local_ip = AppDataCache.getInstance().getString("local_ip");
            UdpMessageUtil.getInstance().send(server_ip, 51201,
                    UdpHeartUtil.getInstance().sendServerContent(server_ip), 5121);
            UdpPCMMessageUtil.getInstance().send(server_ip, 51200,
                    UdpHeartUtil.getInstance().sendServerInfo(NetWorkUtil.getLocalIpByte(local_ip)), 5120, false);
            // login_account becomes userName, which later enters every cover cache key.
            userName = AppDataCache.getInstance().getString("login_account");
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks switch fragments; the panel controls send a NetSession request for the
        // controlled taskId, and their loading dialog is closed by the Handler when the result
        // event arrives.
        switch (v.getId()) {
            case R.id.home_tab_tv_zhongduan:
                // 当点击了终端tab时，选择第一个tab
                setTabSelection(ZHONGDUAN_FRAGMENT_INDEX);
                break;
            case R.id.home_tab_tv_boyin:
                // 当点击了播音室tab时，选择第二个tab
                setTabSelection(BOYIN_FRAGMENT_INDEX);
                break;
            case R.id.home_tab_tv_guangbo:
                // 当点击了广播tab时，选择第三个tab
                setTabSelection(GUANGBO_FRAGMENT_INDEX);
                break;
            case R.id.home_tab_tv_setting:
                // 当点击了设置tab时，选择第四个tab
                setTabSelection(SETTING_FRAGMENT_INDEX);
                break;
            case R.id.home_tab_iv_music:  //音频图标
                showIncludeView();
                break;
            case R.id.include_task_music_menu:  //列表播放方式
                // A click that NoFastClickUtils reports as too fast only shows a toast and sends
                // nothing; each control below applies the same guard.
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(mContext, R.string.show65);
                    return;
                }
                //重连或者命令发送完，在回调中再把加载框消除
                showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
                //传递回调，根据情况设置setPlayMode
                NetSession.getInstance().loadPlayMode(2, taskId, playMode);
                break;
            case R.id.include_task_music_up:  //上一首
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(mContext, R.string.show65);
                    return;
                }
                showLoadingDialog(mContext, getResources().getString(R.string.load_wait));     //重连或者命令发送完，在回调中再把加载框消除
                NetSession.getInstance().playPreviousSong(taskId);
                break;
            case R.id.include_task_music_pause:  //暂停/播放
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(mContext, R.string.show65);
                    return;
                }
                showLoadingDialog(mContext, getResources().getString(R.string.load_wait));     //重连或者命令发送完，在回调中再把加载框消除
                // The leading 2 in these calls is the activity id that the LoadPlayNetEvent,
                // PalyStatusNetEvent and StopSongNetEvent subscribers check, so only replies to
                // this screen's requests are handled there.
                NetSession.getInstance().playStatusSong(2, taskId, playStatus);
                break;
            case R.id.include_task_music_down:  //下一首
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(mContext, R.string.show65);
                    return;
                }
                // This control opens no loading dialog before sending; its result still goes
                // through handler case 4, which closes the dialog.
                NetSession.getInstance().playNextSong(taskId);
                break;
            case R.id.include_task_music_stop:  //停止
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(mContext, R.string.show65);
                    return;
                }
                showLoadingDialog(mContext, getResources().getString(R.string.load_wait));     //重连或者命令发送完，在回调中再把加载框消除
                // A confirmed stop resets the saved state of this taskId in handler case 5.
                NetSession.getInstance().stopSongTask(2, taskId);
                break;
            default:
                break;
        }
    }

    //下方界面
    private void initInclude() {
        // Looks up the panel views and wires its five control buttons to onClick and the progress
        // bar to this activity's SeekBar callbacks.
        include_task_all_view = findViewById(R.id.include_task_all_view);

        ll_no_music_task = (RelativeLayout) findViewById(R.id.ll_no_music_task);
        slc_music_task = (ScrollView) findViewById(R.id.slc_music_task);

        include_task_music_name = (TextView) findViewById(R.id.include_task_music_name);
        include_task_cover_iv = (ImageView) findViewById(R.id.include_task_cover_image);
        include_task_cover_iv_bg = (TextView) findViewById(R.id.include_task_cover_iv_bg);

        include_task_start_time = (TextView) findViewById(R.id.include_task_start_time);
        include_task_end_time = (TextView) findViewById(R.id.include_task_end_time);
        text_include_task_voice = (TextView) findViewById(R.id.text_include_task_voice);
        sb_include_task_voice = (SeekBar) findViewById(R.id.sb_include_task_voice);
        include_task_cover_sb = (SeekBar) findViewById(R.id.include_task_cover_sb);
        include_task_cover_sb.setOnSeekBarChangeListener(this);

        include_task_music_menu = (ImageView) findViewById(R.id.include_task_music_menu);
        include_task_music_up = (ImageView) findViewById(R.id.include_task_music_up);
        include_task_music_pause = (ImageView) findViewById(R.id.include_task_music_pause);
        include_task_music_down = (ImageView) findViewById(R.id.include_task_music_down);
        include_task_music_stop = (ImageView) findViewById(R.id.include_task_music_stop);
        include_task_music_menu.setOnClickListener(this);
        include_task_music_up.setOnClickListener(this);
        include_task_music_pause.setOnClickListener(this);
        include_task_music_down.setOnClickListener(this);
        include_task_music_stop.setOnClickListener(this);

        include_task_music_list_task_rv = (RecyclerView) findViewById(R.id.include_task_music_list_task_rv);
        // Vertical list of the playing sheets; its adapter is attached later by setDataToAdapter,
        // not here.
        include_task_music_list_task_rv.setLayoutManager(new LinearLayoutManager(mContext));

        //退出
        findViewById(R.id.include_task_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIncludeView();
            }
        });
        //隐藏下方view
        hideIncludeView();
    }

    //显示下方view
    private void showIncludeView() {
        // Read by onKeyDown so that Back closes the panel instead of offering to exit.
        isShowTaskView = true;
        include_task_all_view.setVisibility(View.VISIBLE);
        include_task_music_list_task_rv.setFocusable(false); //不能锁住焦点.(有焦点.列表上下滑动不灵敏.)

        // Slides the panel up from one screen height below to its resting place over 333 ms.
        ObjectAnimator.ofFloat(include_task_all_view, "translationY", ScreenUtil.getScreenHeight(mContext), 0f).setDuration(333).start();

        // Every opening resets control to the first playing task: hashkey from
        // songPlayStatusList[0] and task id from newSongSheets[0].
        if (songPlayStatusList.size() > 0) {
            js_hashkey = songPlayStatusList.get(0).getJs_hashkey(); //默认把当前第一个设为正在控制的.
        }

        if (newSongSheets.size() > 0) {
            taskId = newSongSheets.get(0).getJs_task_id();
            curItemIndex = 0;
            setCurPlayingData(0);
            setCurSaveData(newSongSheets.get(0).getJs_task_id());

            // Row 0 is flagged before the adapter is notified so the highlight is drawn on the
            // refreshed list.
            changeSelectItemBg(0);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // With no playing sheet only the empty placeholder is shown.
            ll_no_music_task.setVisibility(View.VISIBLE);
            slc_music_task.setVisibility(View.GONE);
        }
    }

    //隐藏下方view
    private void hideIncludeView() {
        isShowTaskView = false;
        // Slides the panel down by one screen height; it becomes GONE only in onAnimationEnd, so
        // it stays visible while it moves.
        ObjectAnimator animation = ObjectAnimator.ofFloat(include_task_all_view, "translationY", 0f, ScreenUtil.getScreenHeight(mContext));
        animation.setDuration(333);
        animation.start();

        //隐藏动画结束再设置为gone
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                include_task_all_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any StartMultiBroadcastEvent brings the GUANGBO tab to the front.
     */
    @Subscribe
    public void onEventMainThread(StartMultiBroadcastEvent event) {
        setTabSelection(GUANGBO_FRAGMENT_INDEX);
    }

    @Subscribe
    public void onEventMainThread(updateMusicPathOrNameEvent event) {
        // With getData false the payload is a cover cache key (sheet name + userName + task id);
        // when a displayed sheet builds the same key, the tab icon is redrawn from the file path
        // stored under it.
        if (!event.getData()) {
            //判断数组中是否包含要代替的音频歌单的新增的图片名称,有则设置.
            if (newSongSheets.size() > 0) {
                for (int i = 0; i < newSongSheets.size(); i++) {
                    String cover_path = newSongSheets.get(i).getJs_name() + userName + newSongSheets.get(i).getJs_task_id();
                    if (cover_path.equals(event.getDataStr())) {
                        home_tab_iv_music.setImageBitmap(BitmapFactory.decodeFile(AppDataCache.getInstance().getString(event.getDataStr())));
                    }
                }
            }
        } else {
            //判断数组中是否包含要修改名称的音频歌单,有则更新名称.
            if (newSongSheets.size() > 0) {
                // Otherwise the payload is "key,newName" with key = userName + task id; e.g. user
                // u and task 7 send "u7,Hall", which renames the sheet with id 7 to Hall and
                // refreshes just that row. Only the text between the first and second comma is
                // taken as the name.
                String[] dataParts = event.getDataStr().split(",");
                for (int i = 0; i < newSongSheets.size(); i++) {
                    String cover_path = userName + newSongSheets.get(i).getJs_task_id();
                    if (cover_path.equals(dataParts[0])) {
                        // The title label is rewritten on any match, even when the renamed sheet
                        // is not the selected one.
                        include_task_cover_iv_bg.setText(dataParts[1]);
                        newSongSheets.get(i).setJs_name(dataParts[1]);
                        if (mAdapter != null) {
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BoyinSongEvent event) {
        // Only stores the sheet list; it is consulted the next time a status or terminal event
        // arrives.
        songSheets = event.getEventData();
    }

    @Subscribe
    public void onEventMainThread(ZhongduanTaskEvent event) {
        allZoomTaskList = event.getEventData();  //已存在的音频歌单
        // Each terminal task list triggers a full reconcile of the playing tasks against it.
        getAllPlayMusicTask();
    }

    @Subscribe
    public void onEventMainThread(SongPalyStatusEvent event) {
        // Stored first because showCurProgress, called below, reads this field.
        songPlayStatusModel = event.getEventData();
        if (!isSaveHasTaskHasKey) {
            // Cached keys have the form hashkey + account + server ip, using the login account
            // when userId is "0" and the userId otherwise; e.g. hashkey "h1", userId "12" and
            // server_ip "S" give "h112S".
            ArrayList<String> saveCurHasKey = AppDataCache.getInstance().getList("saveCurHasKey");//已保存key值list
            int saveCurHasKeySize = saveCurHasKey.size();  //已缓存的列表
            if (saveCurHasKeySize > 0) {  //已缓存存在数据
                if (AppDataCache.getInstance().getString("userId").equals("0")) {   //判断是否是默认账号
                    String strName = songPlayStatusModel.getJs_hashkey() +
                            AppDataCache.getInstance().getString("login_account") + AppDataCache.getInstance().getString("server_ip");
                    for (int i = 0; i < saveCurHasKeySize; i++) {
                        if (strName.equals(saveCurHasKey.get(i))) {
                            isSaveHasTaskHasKey = true;
                            break;
                        }
                    }
                } else {   //非默认账号
                    String strId = songPlayStatusModel.getJs_hashkey() +
                            AppDataCache.getInstance().getString("userId") + AppDataCache.getInstance().getString("server_ip");
                    for (int j = 0; j < saveCurHasKeySize; j++) {
                        if (strId.equals(saveCurHasKey.get(j))) {
                            isSaveHasTaskHasKey = true;
                            break;
                        }
                    }
                }
                // A miss leaves isHasMusicTask as it was; only an empty key list forces it to
                // false.
                if (isSaveHasTaskHasKey) {
                    AppDataCache.getInstance().putBoolean("isHasMusicTask", true);
                }
            } else {  //缓存为空
                AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
            }

            //弹窗：   跳转到播音室
            if (songSheets != null && AppDataCache.getInstance().getBoolean("isHasMusicTask")
                    && songSheets.size() == 0 && mCommonShowDialog == null) {
                // Shown when a saved task exists but no sheets have loaded yet; mCommonShowDialog
                // is never cleared, so the prompt appears at most once per instance, and its OK
                // button opens the BOYIN tab.
                mCommonShowDialog = new CommonShowDialog(mContext, getResources().getString(R.string.friendly_reminder),
                        getResources().getString(R.string.show1), new CommonShowDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        // 当点击了播音室tab时，选择第二个tab
                        setTabSelection(BOYIN_FRAGMENT_INDEX);
                        mCommonShowDialog.dismiss();
                    }
                });
                mCommonShowDialog.setTextOK(getResources().getString(R.string.skip));
                mCommonShowDialog.setTextCancel(null);
                mCommonShowDialog.show();
            }
        }

        // Copies the playing song name and the cached cover path onto every displayed sheet with
        // the status's task id.
        if (newSongSheets != null && newSongSheets.size() > 0) {
            for (int i = 0; i < newSongSheets.size(); i++) {
                if (newSongSheets.get(i).getJs_task_id() == songPlayStatusModel.getJs_task_id()) {  //二者id相同时
                    newSongSheets.get(i).setPlayingMusicName(songPlayStatusModel.getJs_music_name());
                    String cover_path = newSongSheets.get(i).getJs_name() + userName + newSongSheets.get(i).getJs_task_id();
                    oldMBGPath = AppDataCache.getInstance().getString(cover_path);
                    newSongSheets.get(i).setSongSheetsBgPath(oldMBGPath);
                }
            }
        }

        // Refreshes the time labels and the bar only if the selected row is the task this status
        // belongs to.
        showCurProgress(curItemIndex);

        //已存数据中包含当前taskId时
        if (AppDataCache.getInstance().getBoolean("isHasMusicTask") && songPlayStatusModel != null
                && songSheets != null && songSheets.size() > 0) {
            // Adds the status model to songPlayStatusList at most once per event and only when its
            // task id belongs to a loaded sheet: after the first add the list is no longer empty,
            // and the presence check stops repeats.
            boolean isHasTaskId = false;
            for (int i = 0; i < songSheets.size(); i++) {
                if (songPlayStatusList.size() != 0) {
                    for (int j = 0; j < songPlayStatusList.size(); j++) {
                        if (songPlayStatusModel.getJs_task_id() == songPlayStatusList.get(j).getJs_task_id()) {
                            isHasTaskId = true;
                            break;
                        }
                    }
                    if (!isHasTaskId) {
                        if (songPlayStatusModel.getJs_task_id() == songSheets.get(i).getJs_task_id()) {
                            songPlayStatusList.add(songPlayStatusModel);  //把新增的加入到实体中.
                        }
                    }
                } else {  //songPlayStatusList.size()==0   首次.
                    if (songPlayStatusModel.getJs_task_id() == songSheets.get(i).getJs_task_id()) {
                        songPlayStatusList.add(songPlayStatusModel);  //把新增的加入到实体中.
                    }
                }
            }
        }
    }

    /**
     * 显示当前项目的进度
     */
    private void showCurProgress(int curItemIndex) {
        // curItemIndex must be a valid index into newSongSheets here.
        if (newSongSheets.size() > 0) {
            SongSheetsModel cur_songSheetsModel = newSongSheets.get(curItemIndex);
            if (cur_songSheetsModel.getJs_task_id() == songPlayStatusModel.getJs_task_id()) {  //二者id相同时
                js_hashkey = songPlayStatusModel.getJs_hashkey();
                taskId = cur_songSheetsModel.getJs_task_id();
                // A status for the selected row confirms that a saved task is running, so the flag
                // is set true.
                AppDataCache.getInstance().putBoolean("isHasMusicTask", true);
                // js_playing_process is a fraction of the total time: e.g. total 240 and process
                // 0.25 give a start time of 60 and a bar position of 25.
                float startTime = songPlayStatusModel.getJs_playing_process();
                //当前播放时间计算
                long endTime = (long) songPlayStatusModel.getJs_music_totaltime();
                long formatStartTime = (long) (endTime * startTime);
                include_task_start_time.setText(TimeUtil.getMSTime(formatStartTime));
                include_task_cover_sb.setProgress((int) (startTime * 100));
                include_task_end_time.setText(TimeUtil.getMSTime(endTime));
                String js_music_name = songPlayStatusModel.getJs_music_name();
                include_task_music_name.setText(js_music_name);
                cur_songSheetsModel.setPlayingMusicName(js_music_name);

                String cover_path = cur_songSheetsModel.getJs_name() + userName + cur_songSheetsModel.getJs_task_id();
                oldMBGPath = AppDataCache.getInstance().getString(cover_path);
                cur_songSheetsModel.setSongSheetsBgPath(oldMBGPath);
                // Ends by refreshing the list, which builds the adapter if there is none yet.
                setDataToAdapter();
            }
        }
    }

    //从终端的全部项目中获取正在播放的音频歌单.
    private void getAllPlayMusicTask() {
        // Both alternatives require songPlayStatusList to be non-empty, so this branch runs
        // exactly when some status is known and the else branch handles an empty list.
        if ((allZoomTaskList.size() > 0 && songPlayStatusList.size() > 0) || (allZoomTaskList.size() == 0 && songPlayStatusList.size() > 0)) {
            //判断正在播放的项目是否仍在终端的项目中.有则添加,没有则移除.
            for (int j = 0; j < songPlayStatusList.size(); j++) {
                boolean isHasMusicTask = false;
                SongPlayStatusModel songPlayStatusModels = songPlayStatusList.get(j);
                // A playing task is kept if any terminal task has the same hashkey; for the
                // controlled task the volume bar and label take the terminal task's volume, e.g.
                // 60 shows "60%".
                for (int i = 0; i < allZoomTaskList.size(); i++) {
                    //如果保存的音频歌单包含当前项目
                    if (songPlayStatusModels.getJs_hashkey().equals(allZoomTaskList.get(i).getJs_task_hashkey())) {
                        if (js_hashkey != null && js_hashkey.equals(allZoomTaskList.get(i).getJs_task_hashkey())) {
                            int js_task_volume = allZoomTaskList.get(i).getJs_task_volume();
                            sb_include_task_voice.setProgress(js_task_volume);
                            String show_progress = js_task_volume + "%";
                            text_include_task_voice.setText(show_progress);
                        }
                        isHasMusicTask = true;
                    }
                }
                if (!isHasMusicTask) {  //移除
                    // Removal only happens when row j exists, since newSongSheets can be shorter
                    // than songPlayStatusList.
                    if (j < newSongSheets.size()) {
                        // The task's saved status and mode go back to 0 so that, if it returns, it
                        // starts from the defaults.
                        AppDataCache.getInstance().putInt("playStatus" + songPlayStatusModels.getJs_task_id(), 0);
                        AppDataCache.getInstance().putInt("playMode" + songPlayStatusModels.getJs_task_id(), 0);
                        // The same index is removed from both lists, and j is stepped back so the
                        // element shifted into slot j is checked on the next pass.
                        songPlayStatusList.remove(j);
                        newSongSheets.remove(j);
                        j--;
                        if (songPlayStatusList.size() > 0) {
                            js_hashkey = songPlayStatusList.get(0).getJs_hashkey(); //默认把当前第一个设为正在控制的.
                        }

                        if (newSongSheets.size() > 0) {
                            // After a removal, selection falls back to row 0, its saved controls
                            // and icon are reloaded, and isHasMusicTask stays false until a later
                            // status matches again.
                            AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
                            setCurSaveData(newSongSheets.get(0).getJs_task_id()); //恢复保存,默认顺序播放图标
                            setCurPlayingData(0);
                            changeSelectItemBg(0);
                            startRotateAnim(0);
                            taskId = newSongSheets.get(0).getJs_task_id();
                        }
                        curItemIndex = 0;
                        setDataToAdapter();
                        isDelMusicTask = true;
                        Log.e("dev", "+++++++remove");
                        // The new playing list is posted only while MusicListGequFragment reports
                        // itself visible.
                        if (MusicListGequFragment.isVisible) {  //更新歌曲播放状态
                            EventBus.getDefault().post(new UpdateSongStateEvent(songPlayStatusList));
                        }
                    }
                } else {  //添加
                    // For a kept task, the sheet with its task id is copied from songSheets unless
                    // a row with that id is already displayed.
                    if (songSheets != null) {
                        for (int k = 0; k < songSheets.size(); k++) {
                            SongSheetsModel songSheetsModels = songSheets.get(k);
                            if (newSongSheets.size() == 0) {
                                if (songPlayStatusModels.getJs_task_id() == songSheetsModels.getJs_task_id()) {
                                    newSongSheets.add(songSheetsModels);
                                }
                            } else {
                                boolean isHasMusicTaskId = false;
                                for (int m = 0; m < newSongSheets.size(); m++) {
                                    if (songSheetsModels.getJs_task_id() == newSongSheets.get(m).getJs_task_id()) {  //判断一次是否包含.避免重复添加
                                        isHasMusicTaskId = true;
                                    }
                                }
                                if (!isHasMusicTaskId) {
                                    if (songPlayStatusModels.getJs_task_id() == songSheetsModels.getJs_task_id()) {
                                        newSongSheets.add(songSheetsModels);
                                    }
                                }
                            }
                        }
                        setDataToAdapter();
                        // A confirmed playing task re-arms the empty-state reset below.
                        isAllEmptySave = false;
                    }
                }
            }
        } else {
            // No status is known: once per empty phase, if no saved task is flagged and sheets are
            // loaded, every sheet's saved status and mode are reset to 0 and all rows are cleared.
            if (!isAllEmptySave) {
                if (!AppDataCache.getInstance().getBoolean("isHasMusicTask")) {
                    if (songSheets != null && songSheets.size() > 0) {
                        for (int j = 0; j < songSheets.size(); j++) {
                            AppDataCache.getInstance().putInt("playStatus" + songSheets.get(j).getJs_task_id(), 0);
                            AppDataCache.getInstance().putInt("playMode" + songSheets.get(j).getJs_task_id(), 0);
                        }
                        Log.e("dev", "+++++++Empty");
                        isAllEmptySave = true;
                        newSongSheets.clear();
                    }
                }
            }
            // Runs in either case, so the panel switches to the placeholder whenever the rows are
            // empty.
            setDataToAdapter();
        }
    }

    private void setDataToAdapter() {
        // Shows the list by default and switches to the placeholder only when there are no rows.
        ll_no_music_task.setVisibility(View.GONE);
        slc_music_task.setVisibility(View.VISIBLE);
        if (newSongSheets.size() == 0) {
            ll_no_music_task.setVisibility(View.VISIBLE);
            slc_music_task.setVisibility(View.GONE);
            // The placeholder's listener returns true, consuming every touch so nothing beneath it
            // reacts.
            ll_no_music_task.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            stopRotateAnim();
            AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
            // Dropping the adapter makes the next non-empty call build a new one, reselect row 0
            // and restart the icon rotation.
            mAdapter = null;
        } else {
            // The first adapter over newSongSheets also selects row 0 and loads its saved
            // controls; later calls only notify, keeping the user's selection.
            if (mAdapter == null) {
                mAdapter = new MusicListTaskAdapter(mContext, newSongSheets);
                include_task_music_list_task_rv.setAdapter(mAdapter);
                startRotateAnim(0);  //头像旋转
                if (songPlayStatusList.size() > 0) {
                    js_hashkey = songPlayStatusList.get(0).getJs_hashkey(); //默认把当前第一个设为正在控制的.
                }
                taskId = newSongSheets.get(0).getJs_task_id();
                changeSelectItemBg(0);
                setCurPlayingData(0);
                setCurSaveData(newSongSheets.get(0).getJs_task_id());
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // The click listener is set again on every call; row clicks and the add-songs button
            // both look up rows by adapter position.
            mAdapter.setAdapterClickListener(new IAdapterClickListener2() {
                @Override
                public void adapterItemClick(View view, int position) {
                    // A row click moves control to that row: taskId always, js_hashkey only when
                    // songPlayStatusList has an entry at that position.
                    curItemIndex = position;

                    if (songPlayStatusList.size() > 0 && position < songPlayStatusList.size()) {
                        js_hashkey = songPlayStatusList.get(position).getJs_hashkey();
                    }
                    taskId = newSongSheets.get(position).getJs_task_id();

                    changeSelectItemBg(position);
                    mAdapter.notifyDataSetChanged();
                    setCurPlayingData(position);
                    setCurSaveData(taskId);
                    startRotateAnim(position);
                    // Scrolls the panel back to the top so the refreshed cover and controls are in
                    // view.
                    slc_music_task.fullScroll(ScrollView.FOCUS_UP);
                }

                @Override
                public void adapterViewClick(View view, int position) {
                    //点击当前音频项目添加歌曲到项目歌单
                    Intent intent = new Intent(mContext, MusicListActivity.class);
                    // The selected sheet is passed whole as a Serializable extra under
                    // BoyinFragment.SONG_SHEETS_MODEL.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, newSongSheets.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //点击指定项目添加选中状态
    private void changeSelectItemBg(int itemPosition) {
        // Clears every row's click flag and sets only the given one, so at most one row is
        // highlighted; the caller must pass a valid index.
        if (newSongSheets.size() > 0) {
            for (int k = 0; k < newSongSheets.size(); k++) {
                newSongSheets.get(k).setItemClick(false);
            }
            newSongSheets.get(itemPosition).setItemClick(true);
        }
    }

    /**
     * 获取指定项目的正在播放的歌曲
     *
     * @param position
     */
    private void setCurPlayingData(int position) {
        // Shows song name, cover and sheet name from the status entry with the row's task id; if
        // none matches, the previous display stays unchanged.
        if (songPlayStatusList.size() > 0 && newSongSheets.size() > 0) {
            SongSheetsModel playing_songSheetsModel = newSongSheets.get(position);
            for (int i = 0; i < songPlayStatusList.size(); i++) {
                if (playing_songSheetsModel.getJs_task_id() == songPlayStatusList.get(i).getJs_task_id()) {
                    include_task_music_name.setText(songPlayStatusList.get(i).getJs_music_name());
                    String cover_path = playing_songSheetsModel.getJs_name() + userName + playing_songSheetsModel.getJs_task_id();
                    oldMBGPath = AppDataCache.getInstance().getString(cover_path);
                    // An empty cached path falls back to the built-in default image.
                    if (!StringUtil.isEmpty(oldMBGPath)) {
                        UiUtil.setPathToImageView(include_task_cover_iv, oldMBGPath);
                    } else {
                        include_task_cover_iv.setImageResource(R.drawable.defalt_music_image_xhdpi_xiao);  //默认头像.
                    }
                    include_task_cover_iv_bg.setText(playing_songSheetsModel.getJs_name());
                    return;
                }
            }
        }
    }

    /**
     * 获取指定项目的保存播放的模式
     *
     * @param taskId
     */
    private void setCurSaveData(int taskId) {
        //获取保存播放状态的值
        int savePlayStatus = AppDataCache.getInstance().getInt("playStatus" + taskId);
        // Any saved value other than 1 or 2, such as the 0 written on stop, leaves the pause icon
        // and playStatus as they were.
        if (savePlayStatus == 1) {  //1.播放中
            include_task_music_pause.setImageResource(R.drawable.renwuqi_contorl_sus); //暂停播放
            playStatus = 2;
        } else if (savePlayStatus == 2) {  //2.暂停中
            include_task_music_pause.setImageResource(R.drawable.renwuqi_contorl_star); //开始播放
            playStatus = 1;
        }

        //获取保存播放模式的值
        int savePlayMode = AppDataCache.getInstance().getInt("playMode" + taskId);
        // The icon shows the saved mode while playMode queues the next one: saved 0 queues 1,
        // saved 1 queues 2, saved 2 queues 0; any other value leaves both unchanged.
        if (savePlayMode == 0) {   //0.顺序播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_shunxu);
            playMode = 1;
        } else if (savePlayMode == 1) {//1.循环播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_xunhuan);
            playMode = 2;
        } else if (savePlayMode == 2) {//2.随机播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_suiji);
            playMode = 0;
        }
    }

    //开始头像旋转的动画
    private void startRotateAnim(int position) {
        // Sets the tab music icon to the given row's cover, or to a default when no path is
        // cached, then spins it.
        if (newSongSheets.size() > 0) {
            String cover_path = newSongSheets.get(position).getJs_name() + userName + newSongSheets.get(position).getJs_task_id();
            oldMBGPath = AppDataCache.getInstance().getString(cover_path);
            if (StringUtil.isEmpty(oldMBGPath)) {
                home_tab_iv_music.setImageResource(R.drawable.defalt_music_image_hdpi_xiao); //默认头像.
            } else {
                home_tab_iv_music.setImageBitmap(BitmapFactory.decodeFile(oldMBGPath));
            }

            // The animation is loaded once and reused until stopRotateAnim discards it.
            if (rotateAnim == null) {
                Log.e("dev88", "动画匀速运动");
                rotateAnim = AnimationUtils.loadAnimation(this, R.anim.img_animation_ab);
                LinearInterpolator lin = new LinearInterpolator();//设置插值器
                rotateAnim.setInterpolator(lin);//匀速
            }
            home_tab_iv_music.startAnimation(rotateAnim);
        }
    }

    //停止头像旋转的动画
    private void stopRotateAnim() {
        // Acts only if an animation was created, restoring the plain tab icon.
        if (rotateAnim != null) {
            Log.e("dev", "关闭动画");
            home_tab_iv_music.clearAnimation();
            home_tab_iv_music.setImageResource(R.drawable.tab_renwuqi); //默认头像.
            rotateAnim = null;
        }
    }

    /**
     * 切换播放模式回调
     */
    @Subscribe
    public void onEventMainThread(LoadPlayNetEvent event) {
        // Replies for other activity ids are ignored; the result code travels in arg1 to handler
        // case 1.
        if (event.getActivityId() == 2) {
            // @Subscribe without a thread mode delivers on the posting thread, so the result goes
            // to the handler, created with the activity on the main thread, before any view is
            // touched.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = event.getResultCode();
            handler.sendMessage(msg);
        }
    }

    //设置播放模式
    private void setPlayMode() {
        // Called only after the server accepted playMode: shows its icon and toast and saves it
        // for taskId, then advances playMode so the next tap asks for the following mode.
        if (playMode == 0) {  //顺序播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_shunxu);
            ToastUtil.show(mContext, R.string.sequential_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
        } else if (playMode == 1) {      //循环播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_xunhuan);
            ToastUtil.show(mContext, R.string.loop_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
        } else if (playMode == 2) {   //随机播放
            include_task_music_menu.setImageResource(R.drawable.renwuqi_contorl_suiji);
            ToastUtil.show(mContext, R.string.random_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
        }

        //再改变变量状态，用于下次设置为不同的方式
        playMode++;
        if (playMode == 3) {
            playMode = 0;
        }
    }

    /**
     * 上一首回调
     */
    @Subscribe
    public void onEventMainThread(PlayPreSongNetEvent event) {
        // Not filtered by activity id, so every previous-song reply reaches case 2.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.arg1 = event.getResultCode();
        handler.sendMessage(msg);
    }

    /**
     * 改变播放状态回调
     */
    @Subscribe
    public void onEventMainThread(PalyStatusNetEvent event) {
        // Only replies for activity id 2 reach case 3.
        if (event.getActivityId() == 2) {
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.arg1 = event.getResultCode();
            handler.sendMessage(msg);
        }
    }

    /**
     * Called after the server accepted playStatus: saves that value for the given task, swaps the
     * button icon, then flips playStatus to the other value; e.g. a confirmed 1 saves 1 and queues
     * 2.
     */
    private void changePlayMode(int taskId) {
        //播放按钮
        if (playStatus == 1) {  //播放中,当前设置为暂停。
            include_task_music_pause.setImageResource(R.drawable.renwuqi_contorl_sus);
            AppDataCache.getInstance().putInt("playStatus" + taskId, playStatus);
            playStatus = 2;
        } else if (playStatus == 2) { //暂停，当前设置为播放中。
            include_task_music_pause.setImageResource(R.drawable.renwuqi_contorl_star);
            AppDataCache.getInstance().putInt("playStatus" + taskId, playStatus);
            playStatus = 1;
        }
    }

    /**
     * 下一首回调
     */
    @Subscribe
    public void onEventMainThread(PlayNextSongNetEvent event) {
        // Not filtered by activity id, so every next-song reply reaches case 4.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg1 = event.getResultCode();
        handler.sendMessage(msg);
    }

    /**
     * 停止播放回调
     */
    @Subscribe
    public void onEventMainThread(StopSongNetEvent event) {
        // Only replies for activity id 2 reach case 5.
        if (event.getActivityId() == 2) {
            Message msg = handler.obtainMessage();
            msg.what = 5;
            msg.arg1 = event.getResultCode();
            handler.sendMessage(msg);
        }
    }


    /**
     * 设置播放进度回调
     */
    @Subscribe
    public void onEventMainThread(SetPlayProcessNetEvent event) {
        // Carries the event's progress in arg2 so case 6 can move the bar to it.
        Message msg = handler.obtainMessage();
        msg.what = 6;
        msg.arg1 = event.getResultCode();
        msg.arg2 = event.getProgress();
        handler.sendMessage(msg);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0 = 终端, 1 = 播音室, 3 = 广播, 4 = 设置。
     */
    @SuppressWarnings("deprecation")
    private void setTabSelection(int index) {
        //每次选中之前先清楚掉上次的选中状态
        clearSelection();
        //开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case ZHONGDUAN_FRAGMENT_INDEX:
                //当点击了终端tab页时，改变控件的图片和文字颜色
                UiUtil.setTextViewDrawable(mContext, home_tab_tv_zhongduan, R.drawable.tab_zhongduan_pre);
                home_tab_tv_zhongduan.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                // First selection adds the fragment to home_content; later ones only show it,
                // after hideFragments hid all of them in the same transaction.
                if(zhongduanFragment==null){
                    // 如果ZhongduanFragment为空，则创建一个并添加到界面上
                    zhongduanFragment = new ZhongduanFragment();
                    transaction.add(R.id.home_content, zhongduanFragment);
                }else{
                    // 如果ZhongduanFragment不为空，则直接将它显示出来
                    transaction.show(zhongduanFragment);
                }
                break;
            case BOYIN_FRAGMENT_INDEX:
                //当点击了播音室tab页时，改变控件的图片和文字颜色
                UiUtil.setTextViewDrawable(mContext, home_tab_tv_boyin, R.drawable.tab_boyingshi_pre);
                home_tab_tv_boyin.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                if (boyinFragment == null) {
                    // 如果BoyinFragment为空，则创建一个并添加到界面上
                    boyinFragment = new BoyinFragment();
                    transaction.add(R.id.home_content, boyinFragment);
                } else {
                    // 如果BoyinFragment不为空，则直接将它显示出来
                    transaction.show(boyinFragment);
                }
                break;
            case GUANGBO_FRAGMENT_INDEX:
                // 当点击了广播tab页时，改变控件的图片和文字颜色
                UiUtil.setTextViewDrawable(mContext, home_tab_tv_guangbo, R.drawable.tab_guangbo_pre);
                home_tab_tv_guangbo.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                if (guangboFragment == null) {
                    // 如果GuangboFragment为空，则创建一个并添加到界面上
                    guangboFragment = new GuangboFragment();
                    transaction.add(R.id.home_content, guangboFragment);
                } else {
                    // 如果GuangboFragment不为空，则直接将它显示出来
                    transaction.show(guangboFragment);
                }
                break;
            case SETTING_FRAGMENT_INDEX:
                // 当点击了设置tab页时，改变控件的图片和文字颜色
                UiUtil.setTextViewDrawable(mContext, home_tab_tv_setting, R.drawable.tab_set_pre);
                home_tab_tv_setting.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
                if (settingFragment == null) {
                    // 如果SettingFragment为空，则创建一个并添加到界面上
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.home_content, settingFragment);
                } else {
                    // 如果SettingFragment不为空，则直接将它显示出来
                    transaction.show(settingFragment);
                }
                break;
        }
        // Nothing changes on screen until this commit; the hide, add and show calls above are
        // applied together.
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        UiUtil.setTextViewDrawable(mContext, home_tab_tv_zhongduan, R.drawable.tab_zhongduan);
        home_tab_tv_zhongduan.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
        UiUtil.setTextViewDrawable(mContext, home_tab_tv_boyin, R.drawable.tab_boyingshi);
        home_tab_tv_boyin.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
        UiUtil.setTextViewDrawable(mContext, home_tab_tv_guangbo, R.drawable.tab_guangbo);
        home_tab_tv_guangbo.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
        UiUtil.setTextViewDrawable(mContext, home_tab_tv_setting, R.drawable.tab_set);
        home_tab_tv_setting.setTextColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
    }


    /**
     * 将所有的Fragment都置为隐藏状态
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Skips tabs never opened, whose fragments are still null.
        if (zhongduanFragment != null) {
            transaction.hide(zhongduanFragment);
        }
        if (boyinFragment != null) {
            transaction.hide(boyinFragment);
        }
        if (guangboFragment != null) {
            transaction.hide(guangboFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //控制当前播放进度
        showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
        // Sends the bar's position only when the user lets go, not on every change; handler case 6
        // closes the dialog.
        NetSession.getInstance().setPlayProcess(taskId, seekBar.getProgress());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream with the system volume UI and a feedback sound and
        // report the key as handled; every other key returns false.
        boolean returnValue = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        } else {
            // Back, ignoring auto-repeat, first closes the panel if it is open; otherwise a dialog
            // asks before leaving.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (isShowTaskView) {
                    hideIncludeView();
                } else {
                    new CommonShowDialog(mContext, getResources().getString(R.string.friendly_reminder),
                            getResources().getString(R.string.show2), new CommonShowDialog.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            // On confirmation the exit flags are saved, the saved address
                            // selection is emptied, both UDP channels are closed and the activity
                            // finishes.
                            AppDataCache.getInstance().putBoolean("isOutHomeActivity", true);

                            AppDataCache.getInstance().putBoolean("isStartMultiBroadcast", false);

                            //清除选择项目中的已选
                            ArrayList<String> saveSelectAddressList = AppDataCache.getInstance().getList("selectAddressList");
                            saveSelectAddressList.clear();
                            AppDataCache.getInstance().putList("selectAddressList", saveSelectAddressList);

                            UdpMessageUtil.getInstance().close();
                            UdpPCMMessageUtil.getInstance().close();
                            finish();
                        }
                    }).show();
                }
            }
            returnValue = false;
        }
        return returnValue;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request codes 1 to 3 are forwarded, each as a CaptureEvent
        // with the same code and the result Intent; all others are dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    EventBus.getDefault().post(new CaptureEvent(1, data));
                    break;
                case 2:
                    EventBus.getDefault().post(new CaptureEvent(2, data));
                    break;
                case 3:
                    EventBus.getDefault().post(new CaptureEvent(3, data));
                    break;
            }
        }
    }

    private void initTalkVoice() {
        // Bar and label start at 45 until a terminal task list supplies the real volume; this
        // label has no "%", which getAllPlayMusicTask adds.
        sb_include_task_voice.setProgress(45);  //初始默认音量值
        text_include_task_voice.setText("45");
        sb_include_task_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateseekBarProgress = 0;
                showLoadingDialog(mContext, getResources().getString(R.string.load_wait));
                // The value is kept in updateseekBarProgress so handler case 7 can reapply it once
                // the server confirms; the request names the task by js_hashkey.
                updateseekBarProgress = seekBar.getProgress();
                Log.e("==send==", String.valueOf(js_hashkey));
                NetSession.getInstance().updateMusicTalkVoice(js_hashkey, updateseekBarProgress);
            }
        });
    }

    /**
     * Shared between the volume listener and handler case 7.
     */
    int updateseekBarProgress;

    /**
     * 修改指定音源的远端音量   回调
     */
    @Subscribe
    public void onEventMainThread(UpdateMusicTalkVoiceNetEvent event) {
        Message msg = handler.obtainMessage();
        msg.what = 7;
        msg.arg1 = event.getResultCode();
        handler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so no event reaches views being torn down, then closes both UDP
        // channels, deletes stored terminal and group data, and empties the static row list so a
        // new instance starts with none.
        EventBus.getDefault().unregister(this);
        UdpMessageUtil.getInstance().close();
        UdpPCMMessageUtil.getInstance().close();
        TerminalPresenterImpl terminalPresenter = new TerminalPresenterImpl();
        terminalPresenter.deleteTerminal(); //删除终端所有设备信息
        terminalPresenter.deleteTerminalGroup();//删除所有设备组信息
        newSongSheets.clear();
    }

    /**
     * Runs network results on the thread that created it; every case closes the loading dialog and
     * treats result code 200 as the only success.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //切换播放模式回调
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        // Only a confirmed change advances the mode; a failure keeps playMode, so
                        // the next tap asks for the same mode again.
                        setPlayMode();
                    } else {
                        ToastUtil.show(mContext, R.string.change_play_mode);
                    }
                    break;
                case 2: //上一首回调
                    closeLoadingDialog();
                    if (msg.arg1 != 200) {
                        ToastUtil.show(mContext, getResources().getString(R.string.change_play_pre));
                    }
                    break;
                case 3: //改变播放状态回调
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        //传参，对指定taskId的列表内容进行切换要保存的数据的操作
                        changePlayMode(taskId);
                    } else {
                        ToastUtil.show(mContext, getResources().getString(R.string.change_play_state));
                    }
                    break;
                case 4: //下一首回调
                    closeLoadingDialog();
                    if (msg.arg1 != 200) {
                        ToastUtil.show(mContext, getResources().getString(R.string.change_play_next));
                    }
                    break;
                case 5: //停止播放回调
                    closeLoadingDialog();
                    // A confirmed stop resets the saved status and mode of the stopped task to 0
                    // and hands control back to the first playing task.
                    if (msg.arg1 == 200) {
                        //将缓存中播放状态及播放模式的状态置为初始值
                        AppDataCache.getInstance().putInt("playStatus" + taskId, 0);
                        AppDataCache.getInstance().putInt("playMode" + taskId, 0);
                        if (songPlayStatusList.size() > 0) {
                            js_hashkey = songPlayStatusList.get(0).getJs_hashkey(); //默认把当前第一个设为正在控制的.
                        }
                        if (newSongSheets.size() > 0) {
                            taskId = newSongSheets.get(0).getJs_task_id();
                        }
                    } else {
                        ToastUtil.show(mContext, getResources().getString(R.string.stop_play_fail));
                    }
                    break;
                case 6: //设置播放进度回调
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        // The bar moves to the progress echoed back in arg2.
                        include_task_cover_sb.setProgress(msg.arg2);
                    } else {
                        ToastUtil.show(mContext, getResources().getString(R.string.control_play_progress_fail));
                    }
                    break;
                case 7: //修改音量回调
                    closeLoadingDialog();
                    if (msg.arg1 == 200) {
                        // Reapplies the value sent in the volume request; on failure the bar keeps
                        // whatever position the user left it at.
                        sb_include_task_voice.setProgress(updateseekBarProgress);
                    } else {
                        ToastUtil.show(mContext, getResources().getString(R.string.modify_task_volume_fail));
                    }
                    break;
            }
        }
    };
}
