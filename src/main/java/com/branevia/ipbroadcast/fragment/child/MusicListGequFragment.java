/*
 * Shows the tracks of one song sheet as a list and drives that sheet's playback task on the
 * server. The sheet arrives in the fragment arguments, and its path strings become MusiclistModel
 * rows shown by GequListAdapter. Each control click sends a NetSession request tagged with
 * activity id 1. The matching EventBus reply becomes a handler message (what 1 to 5) that updates
 * the buttons and the per-task AppDataCache keys "playStatus"+taskId and "playMode"+taskId.
 * Task-list and song-status events, backed by two timers, reset the controls when a started task
 * never shows up, and edit mode, switched by MusicListActivity, deletes selected rows through the
 * presenter.
 */
package com.branevia.ipbroadcast.fragment.child;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.CreateMusicSelectActivity;
import com.branevia.ipbroadcast.activity.HomeActivity;
import com.branevia.ipbroadcast.activity.MusicListActivity;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.beans.MusiclistModel;
import com.branevia.ipbroadcast.beans.SongPlayStatusModel;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.SongPalyStatusEvent;
import com.branevia.ipbroadcast.event.UpdateSongStateEvent;
import com.branevia.ipbroadcast.event.ZhongduanTaskEvent;
import com.branevia.ipbroadcast.event.sendevent.LoadPlayNetEvent;
import com.branevia.ipbroadcast.event.sendevent.PalyStatusNetEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayIndexNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StartSongNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StopSongNetEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.fragment.Basev4Fragment;
import com.branevia.ipbroadcast.fragment.presenter.MusicSheetsDetailPresenter;
import com.branevia.ipbroadcast.fragment.view.MusicSheetsDetailView;
import com.branevia.ipbroadcast.utils.NoFastClickUtils;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListGequFragment extends Basev4Fragment implements MusicSheetsDetailView, MusicListActivity.OnClickChangeMusicState, View.OnClickListener {
    private RecyclerView music_list_gequ_list_rv;
    private LinearLayout music_list_gequ_list_edit_ll;
    private TextView music_list_gequ_list_edit_delete, music_list_gequ_list_edit_add;
    private TextView music_list_gequ_play_all;
    private CheckBox music_list_gequ_play_all_select;
    /**
     * Mirrors the select-all checkbox. A click on that box toggles it, and in edit mode it is
     * recomputed from the adapter's selection map after every row click.
     */
    private boolean isAllSelect = false;
    private RelativeLayout rl_play_or_pause;
    private ImageView iv_play_music, iv_stop_music,ivChangePlayMode;
    private MusicSheetsDetailPresenter presenter;
    /**
     * Holds the status to send with the next play/pause click, not the current one. A cached
     * status of 1 gives 2 here, a cached 2 gives 1, and changePlayMode flips it after each
     * accepted request.
     */
    private int playStatus = 1;
    /**
     * Holds the mode to request next, cycling 0, 1, 2. It is kept one step ahead of the cached
     * "playMode"+taskId value, so a cached 2 gives 0 here.
     */
    private int playMode = 1;
    /**
     * Set once a play-all request is sent. ZhongduanTaskEvent looks for the new task's hashkey
     * only while this is true, and the watch timer clears it when the hashkey stays unseen.
     */
    private boolean isCheckStartPlayBtn = false;

    /**
     * Static, so every instance shares it. setUserVisibleHint writes it, and SongPalyStatusEvent
     * is ignored while it is false.
     */
    public static boolean isVisible;

    private GequListAdapter adapter;
    /**
     * Request code for the add-music screen. onActivityResult accepts a result only when this code
     * comes back together with TERMINALRESULTCODE.
     */
    public static final int TERMINALREQUESTCODE = 9;
    public static final int TERMINALRESULTCODE = 8;

    /**
     * Task id of the sheet, or 0 when the arguments carry none. It suffixes the cache keys and is
     * passed to every NetSession call.
     */
    private int taskId = 0;
    private SongSheetsModel songSheetsModel;
    private Context context;
    private TextView tvNoMusicDatas;
    /**
     * The js_hashkey from the last successful start reply. ZhongduanTaskEvent compares task-list
     * entries against it with equals.
     */
    private String curHasKey = null;
    /**
     * Index of the last play-by-index request. It starts at -1, so no row counts as already
     * requested before the first request.
     */
    int mPosition = -1;
    /**
     * Last task list delivered by ZhongduanTaskEvent.
     */
    List<AllZoomTaskModel> allZoomTaskList;
    /**
     * Rows on screen. After setData the adapter holds this same list object, and formatMusicList
     * clears and refills it in place.
     */
    private List<MusiclistModel> musicDatas = new ArrayList<>();
    /**
     * Raw path strings of the sheet. Their indices match the rows in musicDatas, which is how a
     * delete maps selected positions back to paths.
     */
    private List<String> musicList = new ArrayList<>();
    /**
     * Static and public, shared by every instance. It is true while this screen believes its task
     * is playing or paused.
     */
    public static boolean isPlaying = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as the context for toasts, the loading dialog, the adapter and the
        // presenter.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_child_music_list_gequ, container, false);
        // The order of these four calls matters. initView creates the views that initData fills,
        // initData creates the adapter, and initListener attaches listeners to that adapter.
        initView(view);
        initData();
        initListener();
        initPresenter();
        return view;
    }

    private void initPresenter() {
        presenter = new MusicSheetsDetailPresenter(context, this);
    }

    /**
     * The sheet travels as a Serializable argument under BoyinFragment.SONG_SHEETS_MODEL and is
     * read back in initData.
     */
    public static MusicListGequFragment getInstance(SongSheetsModel songSheetsModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
        MusicListGequFragment musicListGequFragment = new MusicListGequFragment();
        musicListGequFragment.setArguments(bundle);
        return musicListGequFragment;
    }

    private void initView(View view) {
        music_list_gequ_list_rv = (RecyclerView) view.findViewById(R.id.music_list_gequ_list_rv);
        music_list_gequ_list_rv.setLayoutManager(new LinearLayoutManager(context));
        music_list_gequ_list_rv.setItemAnimator(new DefaultItemAnimator());
        tvNoMusicDatas = (TextView) view.findViewById(R.id.tv_no_music_data);
        //编辑状态
        music_list_gequ_list_edit_ll = (LinearLayout) view.findViewById(R.id.music_list_gequ_list_edit_ll);
        music_list_gequ_list_edit_delete = (TextView) view.findViewById(R.id.music_list_gequ_list_edit_delete);
        music_list_gequ_list_edit_add = (TextView) view.findViewById(R.id.music_list_gequ_list_edit_add);
        music_list_gequ_list_edit_delete.setOnClickListener(this);
        music_list_gequ_list_edit_add.setOnClickListener(this);

        rl_play_or_pause = (RelativeLayout) view.findViewById(R.id.rl_play_or_pause);
        iv_play_music = (ImageView) view.findViewById(R.id.iv_play_music);
        iv_stop_music = (ImageView) view.findViewById(R.id.iv_stop_music);
        iv_play_music.setOnClickListener(this);
        iv_stop_music.setOnClickListener(this);
        music_list_gequ_play_all = (TextView) view.findViewById(R.id.music_list_gequ_play_all);
        music_list_gequ_play_all.setOnClickListener(this);

        music_list_gequ_play_all_select = (CheckBox) view.findViewById(R.id.music_list_gequ_play_all_select);
        ivChangePlayMode = (ImageView) view.findViewById(R.id.iv_music_list_gequ_play_mode);
        music_list_gequ_play_all_select.setOnClickListener(this);
        ivChangePlayMode.setOnClickListener(this);

    }

    /**
     * Both listeners are attached to the adapter built in initData, so this must run after it.
     */
    private void initListener() {
        adapter.setOnItemClickLitener(new GequListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps select-all in step with the row clicks. For example, with 4 rows and all 4
                // keys in the selection map the box is checked, while 3 of 4 unchecks it.
                if (adapter.getMap().size() == musicDatas.size()) {
                    isAllSelect = true;
                    music_list_gequ_play_all_select.setChecked(true);
                } else {
                    isAllSelect = false;
                    music_list_gequ_play_all_select.setChecked(false);
                }
            }
        });
        //播放某一个音视频
        adapter.setOnItemClickToPlayLitener(new GequListAdapter.OnItemClickToPlayListener() {
            @Override
            public void onItemClickToPlay(int position) {
                // A row tap requests that track only when the cached status for this task is 1. A
                // fast repeat tap is dropped without any message.
                if (AppDataCache.getInstance().getInt("playStatus" + taskId) == 1 &&
                        !NoFastClickUtils.isFastClick()) {
                    // Tapping the row requested last shows a toast instead of sending the same
                    // index again.
                    if (mPosition == position)
                        ToastUtil.show(context, R.string.show39);
                    else {
                        mPosition = position;
                        showLoadingDialog(context, getResources().getString(R.string.load_wait));
                        // mPosition is updated before the reply arrives, and message 5 clears it
                        // on failure.
                        NetSession.getInstance().setPlayIndex(1, taskId, mPosition);
                    }
                }
            }
        });
    }

    /**
     * Registers with EventBus here, and onDestroy unregisters. Without a sheet in the arguments no
     * adapter is built.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            songSheetsModel = (SongSheetsModel) bundle.getSerializable(BoyinFragment.SONG_SHEETS_MODEL);
            if (songSheetsModel != null) {
                taskId = songSheetsModel.getJs_task_id();
                musicList = songSheetsModel.getJs_music_list();
                // formatMusicList returns musicDatas itself, cleared and refilled, so this
                // assignment keeps the same list object.
                musicDatas = formatMusicList(musicList);
                // The label joins three string resources around the row count.
                music_list_gequ_play_all_select.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + musicDatas.size() + getResources().getString(R.string.show41) + ")");
                // Both branches build and attach the adapter the same way; only the visibility of
                // the empty-list text differs.
                if (musicDatas.size() > 0) {
                    tvNoMusicDatas.setVisibility(View.GONE);
                    adapter = new GequListAdapter(context);
                    adapter.setData(musicDatas);
                    music_list_gequ_list_rv.setAdapter(adapter);
                } else {
                    tvNoMusicDatas.setVisibility(View.VISIBLE);
                    adapter = new GequListAdapter(context);
                    adapter.setData(musicDatas);
                    music_list_gequ_list_rv.setAdapter(adapter);

                }
            }

        }
        //在是否有播放任务里判断该任务id是否正在播放
        songPlayStatusList = HomeActivity.songPlayStatusList;
        // An empty status list clears isHasMusicTask. A non-empty list sets it only when this
        // taskId is present; otherwise the earlier cached value stays.
        if (songPlayStatusList.size() == 0) {
            AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
        } else {
            boolean isHasTaskId = false;
            for (int i = 0; i < songPlayStatusList.size(); i++) {
                if (songPlayStatusList.get(i).getJs_task_id() == taskId) {
                    isHasTaskId = true;
                }
            }
            if (isHasTaskId) {
                AppDataCache.getInstance().putBoolean("isHasMusicTask", true);
            }
        }
        // Without a running task, the cached status and mode for this task are reset to 0, so the
        // checks below show the idle controls.
        if (!AppDataCache.getInstance().getBoolean("isHasMusicTask")) {
            AppDataCache.getInstance().putInt("playStatus" + taskId, 0);
            AppDataCache.getInstance().putInt("playMode" + taskId, 0);
        }

        //判断播放按钮
        int savePlayStatus = AppDataCache.getInstance().getInt("playStatus" + taskId);
        if (savePlayStatus == 0) {
            rl_play_or_pause.setVisibility(View.GONE);
            music_list_gequ_play_all.setVisibility(View.VISIBLE);
            music_list_gequ_play_all.setText(R.string.play_all);
            isPlaying = false;
        } else if (savePlayStatus == 1) {
            rl_play_or_pause.setVisibility(View.VISIBLE);
            iv_play_music.setImageResource(R.drawable.luyinshi_1);
            music_list_gequ_play_all.setVisibility(View.GONE);
            isPlaying = true;
            playStatus = 2;
        } else if (savePlayStatus == 2) {
            rl_play_or_pause.setVisibility(View.VISIBLE);
            iv_play_music.setImageResource(R.drawable.gedan_bofang);
            music_list_gequ_play_all.setVisibility(View.GONE);
            isPlaying = true;
            playStatus = 1;
        }

        //判断播放模式
        int savePlayMode = AppDataCache.getInstance().getInt("playMode" + taskId);
        if (savePlayMode == 0) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_shunxu);
            playMode = 1;
        } else if (savePlayMode == 1) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_xunhuan);
            playMode = 2;
        } else if (savePlayMode == 2) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_suiji);
            playMode = 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MusicListActivity) getActivity()).setOnClickChangeMusicState(this);
    }

    /**
     * True while the edit bar is shown. restoreMusicData reads it to keep play-all hidden during
     * editing.
     */
    boolean isCheckShowEditState = false;

    @Override
    public void clickChangeMusicState(boolean isEdit) {
        if (isEdit) {//编辑状态
            showEditState();
            adapter.setIsEdit(true);
            adapter.notifyDataSetChanged();
        } else {//正常状态
            isAllSelect = false;
            adapter.setAllSelect(false);
            adapter.deleteMapdata();
            goneEditState();
            adapter.setIsEdit(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_music://播放或者暂停
                if (NoFastClickUtils.isFastClick()){
                    ToastUtil.show(context, R.string.show65);
                }else {
                    showLoadingDialog(context, getResources().getString(R.string.load_wait));
                    // Sends playStatus, which is the next status, not the current one.
                    NetSession.getInstance().playStatusSong(1, taskId, playStatus);
                }
                break;
            case R.id.iv_stop_music:
                if (NoFastClickUtils.isFastClick()){
                    ToastUtil.show(context, R.string.show65);
                }else {
                    showLoadingDialog(context, getResources().getString(R.string.load_wait));
                    NetSession.getInstance().stopSongTask(1, taskId);
                }
                break;
            case R.id.music_list_gequ_play_all://播放全部
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(context, R.string.show65);
                } else {
                    // Play-all needs at least one track and at least one endpoint in
                    // MusicListZhongduanFragment.dataEndports.
                    if (musicDatas.size() == 0) {
                        ToastUtil.show(context, R.string.show43, Toast.LENGTH_SHORT);
                    } else if (MusicListZhongduanFragment.dataEndports.size() == 0) {
                        ToastUtil.show(context, R.string.show44, Toast.LENGTH_SHORT);
                    } else {
                        showLoadingDialog(context, getResources().getString(R.string.load_wait));
                        // Both flags are reset so that the events and timers after this start
                        // judge only the new task.
                        isHasHasKey = false;
                        isHasPlaying = false;
                        NetSession.getInstance().startSongTask(1, taskId);
                        isCheckStartPlayBtn = true;
                    }
                }
                break;
            case R.id.music_list_gequ_play_all_select://是否全选
                // Flips the flag and marks or clears every row to match.
                isAllSelect = isAllSelect ? false : true;
                adapter.setAllSelect(isAllSelect);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_music_list_gequ_play_mode:
                if (NoFastClickUtils.isFastClick()) {
                    ToastUtil.show(context, R.string.show65);
                } else {
                    // A mode change is sent only while isPlaying is true; otherwise the click does
                    // nothing.
                    if (isPlaying) {
                        showLoadingDialog(context, getResources().getString(R.string.load_wait));
                        NetSession.getInstance().loadPlayMode(1, taskId, playMode);
                    }
                }
                break;
            case R.id.music_list_gequ_list_edit_delete://删除
                // The selected positions are the map keys. For example, rows 0 and 2 give [0, 2],
                // which is reversed to [2, 0], so newSongList holds musicList[2] then
                // musicList[0].
                List<Integer> integers = new ArrayList<>();
                integers.addAll(adapter.getMap().keySet());
                if (integers.size() == 0) {
                    ToastUtil.show(context, R.string.show42);
                } else {
                    List<String> newSongList = new ArrayList<>();
                    Collections.sort(integers);
                    Collections.reverse(integers);
                    for (int i = 0; i < integers.size(); i++) {
                        Integer integer = integers.get(i);
                        newSongList.add(musicList.get(integer));
                    }
                    // The presenter gets the paths and the sheet. Rows are removed on screen only
                    // in addMusicResult.
                    presenter.deleteMusic(newSongList, songSheetsModel);
                }
                break;
            case R.id.music_list_gequ_list_edit_add://添加
                Bundle bundle = new Bundle();
                bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                Intent intent = new Intent(context, CreateMusicSelectActivity.class);
                intent.putExtras(bundle);
                // The updated sheet comes back through onActivityResult.
                startActivityForResult(intent, TERMINALREQUESTCODE);
                break;
        }
    }

    /**
     * Applies an accepted play/pause change. With playStatus 1 it caches status 1, shows the
     * control layout and makes 2 the next request. With 2 it caches 2 and makes 1 the next
     * request. Both leave isPlaying true.
     */
    private void changePlayMode() {
        if (playStatus == 1) {
            AppDataCache.getInstance().putInt("playStatus" + taskId, 1);
            rl_play_or_pause.setVisibility(View.VISIBLE);
            iv_play_music.setImageResource(R.drawable.luyinshi_1);
            music_list_gequ_play_all.setVisibility(View.GONE);
            music_list_gequ_play_all.setText("");
            playStatus = 2;
            isPlaying = true;
        } else if (playStatus == 2) {
            iv_play_music.setImageResource(R.drawable.gedan_bofang);
            AppDataCache.getInstance().putInt("playStatus" + taskId, 2);
            playStatus = 1;
            isPlaying = true;
        }
    }

    @Subscribe
    public void onEventMainThread(StartSongNetEvent event) {
        if (event.getActivityId() == 1) {//开始播放
            Message message = handler.obtainMessage();
            message.what = 1;
            // arg1 carries getCommonInfo, which case 1 compares with 200, and obj carries the
            // reply JSON string that case 1 parses.
            message.arg1 = event.getCommonInfo();
            message.obj = event.getLoginJson();
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onEventMainThread(PalyStatusNetEvent event) {
        if (event.getActivityId() == 1) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.arg1 = event.getResultCode();
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onEventMainThread(StopSongNetEvent event) {
        if (event.getActivityId() == 1) {//停止播放
            Message message = handler.obtainMessage();
            message.what = 3;
            message.arg1 = event.getResultCode();
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onEventMainThread(LoadPlayNetEvent event) {
        if (event.getActivityId() == 1) {//播放模式
            Message message = handler.obtainMessage();
            message.what = 4;
            message.arg1 = event.getResultCode();
            handler.sendMessage(message);
        }
    }

    /**
     * Called after the server accepts a mode, when playMode still holds the mode just sent. It
     * shows that mode's icon and toast, caches it, then advances. For example, 2 shows the suiji
     * icon, caches 2, then wraps to 0.
     */
    private void setPlayMode() {
        if (playMode == 0) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_shunxu);
            ToastUtil.show(context, R.string.sequential_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
            Log.e("hxm111 playMode:", playMode + "------");
        } else if (playMode == 1) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_xunhuan);
            ToastUtil.show(context, R.string.loop_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
            Log.e("hxm111 playMode:", playMode + "------");
        } else if (playMode == 2) {
            ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_suiji);
            ToastUtil.show(context, R.string.random_play);
            AppDataCache.getInstance().putInt("playMode" + taskId, playMode);
            Log.e("hxm111 playMode:", playMode + "------");
        }
        playMode++;
        if (playMode == 3) {
            playMode = 0;
        }
    }

    @Subscribe
    public void onEventMainThread(SetPlayIndexNetEvent event) {
        if (event.getActivityId() == 1) {//播放某个音视频
            Message message = handler.obtainMessage();
            message.what = 5;
            message.arg1 = event.getResultCode();
            handler.sendMessage(message);
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateSongStateEvent event) {
        // Posted to handler because this subscriber also runs on the posting thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                restoreMusicData();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ZhongduanTaskEvent event) {

        // Nothing below handles a null list in the first block; the second block checks for null.
        allZoomTaskList = event.getEventData();
        //如果刚好点击开始播放
        if (isCheckStartPlayBtn && isPlaying && !isHasHasKey) {
            if (allZoomTaskList.size() == 0) {
                isHasHasKey = false;
            }else {
                for (int i = 0; i < allZoomTaskList.size(); i++) {
                    // Finding curHasKey marks it seen and cancels both the watch timer and
                    // startSongTimer.
                    if (allZoomTaskList.get(i).getJs_task_hashkey().equals(curHasKey)) {
                        isHasHasKey = true;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (startSongTimer != null) {
                            startSongTimer.cancel();
                            startSongTimer = null;
                        }
                    }
                }
            }
            // The watch timer first runs 3000 ms after scheduling and then every 1000 ms. Each run
            // while the hashkey is still unseen clears isCheckStartPlayBtn and sends message 6,
            // which cancels the timer.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isHasHasKey) {
                            isCheckStartPlayBtn = false;
                            isHasHasKey = false;
                            Message message = handler.obtainMessage();
                            message.what = 6;
                            handler.sendMessage(message);
                        }
                    }
                }, 3000, 1000);
            }
        }

        // Second check: every status entry for this task must still have a matching entry in the
        // task list.
        songPlayStatusList = HomeActivity.songPlayStatusList;
        if (allZoomTaskList != null && songPlayStatusList != null) {
            if (songPlayStatusList.size() > 0) {
                boolean isHasTaskId = false;
                for (int i = 0; i < songPlayStatusList.size(); i++) {
                    if (songPlayStatusList.get(i).getJs_task_id() == taskId) {
                        isHasTaskId = true;
                        // A status entry for this task while the task list is empty resets the
                        // controls and shows the show47 toast.
                        if (allZoomTaskList.size() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("hxm", "没有任务");
                                    restoreMusicData();
                                    ToastUtil.show(context, R.string.show47, Toast.LENGTH_SHORT);
                                }
                            });
                        } else {
                            boolean isHasHashKey = false;
                            for (int j = 0; j < allZoomTaskList.size(); j++) {
                                // Uses contains, not equals, so a task-list hashkey that includes
                                // the entry's hashkey counts as a match.
                                if (allZoomTaskList.get(j).getJs_task_hashkey().contains(songPlayStatusList.get(i).getJs_hashkey())) {
                                    isHasHashKey = true;
                                }
                            }
                            //如果allzoom里面没有
                            if (!isHasHashKey) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("hxm", "没有任务");
                                        restoreMusicData();
                                        ToastUtil.show(context, R.string.show47, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    }
                }
                //在播放任务列表中没有查找到该taskid ，而且播放状态不为1
                if (!isHasTaskId && AppDataCache.getInstance().getInt("playStatus" + taskId) != 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("hxm222", "不存在该任务");
                            restoreMusicData();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the screen to idle. It shows play-all unless edit mode is on, resets the next status
     * and next mode to 1, and clears every row's play mark. The cached keys are left as they are.
     */
    private void restoreMusicData() {
        ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_shunxu);
        rl_play_or_pause.setVisibility(View.GONE);
        music_list_gequ_play_all.setVisibility(View.VISIBLE);
        music_list_gequ_play_all.setText(R.string.play_all);
        if (isCheckShowEditState) {
            music_list_gequ_play_all.setVisibility(View.GONE);
        }
        isPlaying = false;
        playStatus = 1;
        playMode = 1;
        for (int i = 0; i < musicDatas.size(); i++) {
            musicDatas.get(i).setCurPlayMusicState(0);
        }
        // setData also drops every row selection.
        adapter.setData(musicDatas);
    }

    /**
     * Status list shared with HomeActivity, re-read on each task event.
     */
    private List<SongPlayStatusModel> songPlayStatusList = new ArrayList<>();
    /**
     * True once curHasKey has appeared in a task list after play-all.
     */
    boolean isHasHasKey = false;
    /**
     * Watch timer started by ZhongduanTaskEvent; handler case 6 and status events cancel it.
     */
    private Timer timer = null;
    /**
     * One-shot check started when a start request succeeds.
     */
    private Timer startSongTimer;
    /**
     * Set by a SongPalyStatusEvent for this task. Both timers restore the controls only while it
     * is false.
     */
    private boolean isHasPlaying = false;

    @Subscribe
    public void onEventMainThread(SongPalyStatusEvent event) {
        // Ignored while the fragment is not visible, judged by the static flag.
        if (isVisible) {
            SongPlayStatusModel songPlayStatusModel = event.getEventData();
            // Any status for this task shows that it runs, so the watch timer is cancelled and
            // isHasPlaying stops both timers from restoring the controls.
            if (songPlayStatusModel.getJs_task_id() == taskId) {
                isHasPlaying = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Rows are matched by name equality, so every row with the reported name gets the
                // mark. The mark is 1 or 2, copied from the cached status; any other cached value
                // leaves the row at 0.
                for (int i = 0; i < musicDatas.size(); i++) {
                    musicDatas.get(i).setCurPlayMusicState(0);
                    if (musicDatas.get(i).getMusicName().equals(songPlayStatusModel.getJs_music_name())) {
                        if (AppDataCache.getInstance().getInt("playStatus" + taskId) == 1) {
                            musicDatas.get(i).setCurPlayMusicState(1);
                        }
                        if (AppDataCache.getInstance().getInt("playStatus" + taskId) == 2) {
                            musicDatas.get(i).setCurPlayMusicState(2);
                        }
                    }
                }
                adapter.setData(musicDatas);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Both codes must match, and resultData must then carry the updated sheet.
        if (resultCode == TERMINALRESULTCODE) {
            if (requestCode == TERMINALREQUESTCODE) {
                songSheetsModel = (SongSheetsModel) resultData.getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
                musicList = songSheetsModel.getJs_music_list();
                musicDatas = formatMusicList(musicList);
                music_list_gequ_play_all_select.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + musicDatas.size() + getResources().getString(R.string.show41) + ")");
                //更新适配器
                if (adapter == null) {
                    adapter = new GequListAdapter(context);
                    music_list_gequ_list_rv.setAdapter(adapter);
                }
                adapter.setData(musicDatas);
                if (musicDatas.size() > 0) {
                    tvNoMusicDatas.setVisibility(View.GONE);
                } else {
                    tvNoMusicDatas.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public void startTaskResult(boolean isSuccess) {

    }

    @Override
    public void stopTaskResult(boolean isSuccess) {

    }

    @Override
    public void changePlayModeResult(boolean isSuccess) {

    }

    @Override
    public void changePlayStatusResult(boolean isSuccess) {

    }

    @Override
    public void playIndexMusicResult(boolean isSuccess) {

    }

    /**
     * Cases 1 to 5 handle replies to start, play/pause, stop, mode and play-index requests. Case 6
     * comes from the watch timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://开启任务播放
                    closeLoadingDialog();
                    String objStr = (String) msg.obj;
                    // 200 is the only success value checked in every case.
                    if (msg.arg1 == 200) {
                        isPlaying = true;
                        changePlayMode();
                        // Checks once, 3 s later, whether any status event arrived, and posts a
                        // reset if none did. The timer cancels itself after that first run and
                        // clears the field only if it still holds this timer, so a newer timer set
                        // in the meantime is kept.
                        if (startSongTimer == null) {
                            startSongTimer = new Timer();
                            final Timer songTimer = startSongTimer;
                            startSongTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (!isHasPlaying) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                restoreMusicData();
                                            }
                                        });
                                    }
                                    songTimer.cancel();
                                    if (startSongTimer == songTimer) {
                                        startSongTimer = null;
                                    }
                                }
                            }, 3000, 1000);
                        }
                        try {
                            // The BODY field holds a JSON string, which is parsed a second time to
                            // read js_hashkey.
                            JSONObject jsonObject = new JSONObject(new JSONObject(objStr).getString("BODY"));
                            curHasKey = jsonObject.getString("js_hashkey");

                            ArrayList<String> curHasKeyList = new ArrayList<>();
                            ArrayList<String> saveCurHasKey = AppDataCache.getInstance().getList("saveCurHasKey");

                            // Builds one entry from the hashkey plus login_account when userId is
                            // "0", or plus userId otherwise, then server_ip. The entry is skipped
                            // when the saved list already holds an item equal to the bare hashkey,
                            // so the list stored below holds at most this one entry.
                            if (saveCurHasKey.size() > 0) {
                                boolean isHasSaveCurHasKey = false;
                                for (int i = 0; i < saveCurHasKey.size(); i++) {
                                    if (saveCurHasKey.get(i).equals(curHasKey)) {
                                        isHasSaveCurHasKey = true;
                                        break;
                                    }
                                }
                                if (!isHasSaveCurHasKey) {
                                    if (AppDataCache.getInstance().getString("userId").equals("0")) {
                                        curHasKeyList.add(curHasKey + AppDataCache.getInstance().getString("login_account") + AppDataCache.getInstance().getString("server_ip"));
                                    } else {
                                        curHasKeyList.add(curHasKey + AppDataCache.getInstance().getString("userId") + AppDataCache.getInstance().getString("server_ip"));
                                    }

                                }
                            } else {
                                if (AppDataCache.getInstance().getString("userId").equals("0")) {
                                    curHasKeyList.add(curHasKey + AppDataCache.getInstance().getString("login_account") + AppDataCache.getInstance().getString("server_ip"));
                                } else {
                                    curHasKeyList.add(curHasKey + AppDataCache.getInstance().getString("userId") + AppDataCache.getInstance().getString("server_ip"));
                                }

                            }
                            AppDataCache.getInstance().putList("saveCurHasKey", curHasKeyList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A task id of 0 is skipped. Otherwise the id string is stored under its
                        // own key, isHasMusicTask is set and the sheet is added to
                        // HomeActivity.newSongSheets.
                        if (songSheetsModel.getJs_task_id() != 0) {
                            AppDataCache.getInstance().putString(songSheetsModel.getJs_task_id() + "", songSheetsModel.getJs_task_id() + "");
                            AppDataCache.getInstance().putBoolean("isHasMusicTask", true);
                            List<SongSheetsModel> newSongSheets = HomeActivity.newSongSheets;
                            newSongSheets.add(songSheetsModel);
                        }
                    } else {
                        ToastUtil.show(context, R.string.show45);
                    }
                    break;
                case 2://播放或者暂停结果
                    closeLoadingDialog();
                    // Success flips the play/pause state through changePlayMode; failure leaves it
                    // unchanged.
                    if (msg.arg1 == 200) {
                        changePlayMode();
                    } else {
                        ToastUtil.show(context, R.string.change_play_state);
                    }
                    break;
                case 3://停止播放结果
                    closeLoadingDialog();
                    // A successful stop returns both cached keys to 0 and the next status and mode
                    // to 1, and stores "" under the task-id key.
                    if (msg.arg1 == 200) {
                        isPlaying = false;
                        rl_play_or_pause.setVisibility(View.GONE);
                        music_list_gequ_play_all.setVisibility(View.VISIBLE);
                        music_list_gequ_play_all.setText(R.string.play_all);
                        if (songSheetsModel.getJs_task_id() != 0) {
                            AppDataCache.getInstance().putString(songSheetsModel.getJs_task_id() + "", "");
                        }
                        AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
                        AppDataCache.getInstance().putInt("playStatus" + taskId, 0);
                        AppDataCache.getInstance().putInt("playMode" + taskId, 0);
                        playStatus = 1;
                        playMode = 1;
                        ivChangePlayMode.setImageResource(R.drawable.renwuqi_contorl_shunxu);
                    } else {
                        ToastUtil.show(context, R.string.stop_play_fail);
                    }
                    break;
                case 4://播放模式
                    closeLoadingDialog();
                    // setPlayMode shows, caches and advances the accepted mode.
                    if (msg.arg1 == 200) {
                        setPlayMode();
                    } else {
                        ToastUtil.show(context, R.string.change_play_mode);
                    }
                    break;
                case 5://播放某一个音视频结果
                    closeLoadingDialog();
                    // On failure mPosition is cleared, so the same row can be requested again.
                    if (msg.arg1 != 200) {
                        mPosition = -1;
                        ToastUtil.show(context, R.string.show46);
                    }
                    break;
                // Sent by the watch timer when the new task's hashkey stays unseen.
                case 6:
                    Log.e("hxm", "..........." + isHasPlaying);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (!isHasPlaying) {
                        restoreMusicData();
                    }
                    // Cleared after every check so the next check starts fresh.
                    isHasPlaying = false;
                    break;
            }
        }
    };

    @Override
    public void addMusicResult(boolean isSuccess) {
        if (isSuccess) {
            List<Integer> integers = new ArrayList<>();
            integers.addAll(adapter.getMap().keySet());
            // Sorted descending so that each removal leaves the lower indices unchanged. For
            // example, with rows 1 and 3 selected, 3 goes first; removing 1 first would move old
            // row 3 to index 2.
            Collections.sort(integers);
            Collections.reverse(integers);
            if (integers.size() > 0) {
                for (int i = 0; i < integers.size(); i++) {
                    Integer integer = integers.get(i);
                    // The keys were copied to integers first, so clearing the map here does not
                    // change the loop.
                    adapter.deleteMapdata();
                    adapter.removeData(integer);
                    musicDatas.remove(integer);
                    adapter.setData(musicDatas);
                    adapter.notifyItemRemoved(integer);
                }
            }
            adapter.setAllSelect(false);
            adapter.notifyDataSetChanged();
            // The label is rebuilt from the new row count.
            music_list_gequ_play_all_select.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + musicDatas.size() + getResources().getString(R.string.show41) + ")");
            // An empty list unchecks select-all and shows the empty-list text.
            if (musicDatas.size() == 0) {
                music_list_gequ_play_all_select.setChecked(false);
                tvNoMusicDatas.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.show(context, R.string.modify_failed);
        }
    }

    /**
     * Fills musicDatas in place and returns it. Each path becomes one row: the last segment is the
     * name and the segment before it is the media name, which stays null for a path without a
     * slash.
     */
    private List<MusiclistModel> formatMusicList(List<String> js_music_list) {
         musicDatas.clear();
        //格式化数组
        for (int i = 0; i < js_music_list.size(); i++) {
            String musicName = null;
            String mediaName = null;
            // The regex only escapes the slash. For example, "a/b/song.mp3" gives name "song.mp3"
            // and media name "b", while "song.mp3" gives a null media name.
            String[] strings = js_music_list.get(i).split("\\/");
            musicName = strings[strings.length - 1];
            if (strings.length >= 2) {
                mediaName = strings[strings.length - 2];
            }
            MusiclistModel musiclistModel = new MusiclistModel(musicName, mediaName);
            musicDatas.add(musiclistModel);
        }
        return musicDatas;
    }

    /**
     * Edit mode hides play-all and, while playing, the control layout, leaving room for the edit
     * bar.
     */
    private void showEditState() {
        isCheckShowEditState = true;
        music_list_gequ_list_edit_ll.setVisibility(View.VISIBLE);
        music_list_gequ_play_all_select.setVisibility(View.VISIBLE);
        music_list_gequ_play_all.setVisibility(View.GONE);
        if (isPlaying) {
            rl_play_or_pause.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving edit mode unchecks select-all and shows play-all or the control layout, depending on
     * isPlaying.
     */
    private void goneEditState() {
        isCheckShowEditState = false;
        music_list_gequ_list_edit_ll.setVisibility(View.GONE);
        music_list_gequ_play_all_select.setVisibility(View.GONE);
        music_list_gequ_play_all_select.setChecked(false);
        if (!isPlaying) {
            music_list_gequ_play_all.setVisibility(View.VISIBLE);
        } else {
            rl_play_or_pause.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Copies the hint into the static flag that SongPalyStatusEvent checks.
        isVisible = getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in initPresenter and the EventBus registration in
        // initData.
        presenter.dettach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds MusiclistModel rows and tracks selection in two places kept in step: a
     * position-to-true map that the fragment reads, and a per-row flag array used when binding.
     */
    public static class GequListAdapter extends RecyclerView.Adapter<GequListAdapter.ViewHolder> {
        private List<MusiclistModel> data;
        private boolean isEdit = false;
        private List<String> checkData = new ArrayList<>();
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Boolean> isCheck = new HashMap<>();
        private boolean isAllSelect = false;
        private Context context;
        /**
         * Per-row checkbox state, sized one slot longer than the data.
         */
        private boolean[] positionSelect;

        GequListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list object, not a copy. It also builds a new empty map and a new
         * all-false array, so every call drops the current selection.
         */
        public void setData(List<MusiclistModel> musicDatas) {
            this.data = musicDatas;
            isCheck = new LinkedHashMap<>();
            positionSelect = new boolean[data.size() + 1];
            notifyDataSetChanged();
        }

        @Override
        public GequListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.music_list_gequ_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Null data counts as zero rows.
            return data == null ? 0 : data.size();
        }

        /**
         * Removes the row and its map key. Keys of later rows are not shifted.
         */
        void removeData(int position) {
            data.remove(position);
            isCheck.remove(position);
        }

        Map<Integer, Boolean> getMap() {
            return isCheck;
        }

        void deleteMapdata() {
            isCheck.clear();
        }

        void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        /**
         * Selecting all puts every index 0..size-1 in the map and array; deselecting clears both.
         */
        void setAllSelect(boolean isAllSelect) {
            this.isAllSelect = isAllSelect;
            if (isAllSelect) {
                for (int i = 0; i < data.size(); i++) {
                    isCheck.put(i, true);
                    positionSelect[i] = true;
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    positionSelect[i] = false;
                }
                isCheck.clear();
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The number column shows the 1-based index for state 0, and for states 1 and 2 an
            // icon with no text. Any other state leaves whatever the recycled view showed.
            if (data.get(position).getCurPlayMusicState() == 0) {
                holder.music_list_gequ_item_number.setText(position + 1 + "");
                holder.music_list_gequ_item_number.setCompoundDrawables(null, null, null, null);
            } else if (data.get(position).getCurPlayMusicState() == 1) {
                holder.music_list_gequ_item_number.setText("");
                UiUtil.setTextViewDrawableLeft(context, holder.music_list_gequ_item_number, R.drawable.gedan_shengyin);
            } else if (data.get(position).getCurPlayMusicState() == 2) {
                holder.music_list_gequ_item_number.setText("");
                UiUtil.setTextViewDrawableLeft(context, holder.music_list_gequ_item_number, R.drawable.gedan_shengyin_off);
            }
            holder.music_list_gequ_item_name.setText(data.get(position).getMusicName());
            holder.music_list_gequ_item_time.setText(data.get(position).getMediaName());
            // The checkbox is disabled so that taps reach the row layout, whose listener keeps the
            // selection.
            holder.music_list_gequ_item_select.setEnabled(false);
            if (isEdit) {
                holder.music_list_gequ_item_number.setVisibility(View.INVISIBLE);
                holder.music_list_gequ_item_select.setVisibility(View.VISIBLE);
            } else {
                holder.music_list_gequ_item_number.setVisibility(View.VISIBLE);
                holder.music_list_gequ_item_select.setVisibility(View.INVISIBLE);
            }
            // Restores the checkbox from the array, because recycled views keep their old checked
            // state.
            holder.music_list_gequ_item_select.setChecked(positionSelect[position]);
            // The listener captures the position at bind time, which is used as the map key and
            // array index.
            holder.cllMusicSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        ((CheckableLinearLayout) v).toggle();
                        // Flips the flag, then adds the key when it becomes selected or removes it
                        // when it is cleared.
                        positionSelect[position] = !positionSelect[position];
                        if (positionSelect[position])
                            isCheck.put(position, positionSelect[position]);
                        else
                            isCheck.remove(position);
                        if (mOnItemClickLitener != null) {
                            // The fragment's listener counts the map, so it must run after the map
                            // update above.
                            mOnItemClickLitener.onItemClick(holder.music_list_gequ_item_select, holder.getLayoutPosition());
                        }
                    } else {
                        if (mOnItemClickToPlayLitener != null) {
                            // Outside edit mode a tap asks the fragment to play this row.
                            mOnItemClickToPlayLitener.onItemClickToPlay(position);
                        }
                    }
                }
            });
        }


        /**
         * Caches the row's views, looked up once per inflated item.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView music_list_gequ_item_number;
            CheckBox music_list_gequ_item_select;
            CheckableLinearLayout cllMusicSelect;
            TextView music_list_gequ_item_name, music_list_gequ_item_time;

            ViewHolder(View view) {
                super(view);
                music_list_gequ_item_number = (TextView) view.findViewById(R.id.music_list_gequ_item_number);
                music_list_gequ_item_select = (CheckBox) view.findViewById(R.id.music_list_gequ_item_select);
                music_list_gequ_item_name = (TextView) view.findViewById(R.id.music_list_gequ_item_name);
                music_list_gequ_item_time = (TextView) view.findViewById(R.id.music_list_gequ_item_time);
                cllMusicSelect = (CheckableLinearLayout) view.findViewById(R.id.cll_music_select);
            }
        }

        interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        interface OnItemClickToPlayListener {
            void onItemClickToPlay(int position);
        }

        private OnItemClickListener mOnItemClickLitener;
        private OnItemClickToPlayListener mOnItemClickToPlayLitener;

        void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        void setOnItemClickToPlayLitener(OnItemClickToPlayListener mOnItemClickToPlayLitener) {
            this.mOnItemClickToPlayLitener = mOnItemClickToPlayLitener;
        }
    }

}
