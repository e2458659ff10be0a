/*
 * Shows the locally stored remote play tasks and sends play, pause, stop, seek, song-change,
 * play-mode and volume requests for the selected task through WebSocketRequest. Task rows and
 * their state rows are joined on a background executor. The result goes to the adapter on the UI
 * thread, and switchTask then sets up the controls and subscribes to the selected task's progress
 * reports. Each control request records what it expects in mControlCode before sending, and the
 * EventBus reply handlers read that code to update icons, save a new play mode or roll back.
 * Database change callbacks and a detail-info event start a fresh join, so the screen follows
 * stored changes.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.SeekBar
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.adapter.broadcast.SongTaskAdapter
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.bean.PlayProgressInfoBean
import com.branevia.ipbroadcast.bean.dao.RemotePlayStatus
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao
import com.branevia.ipbroadcast.channels.SkinControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.ControlPlayTaskEvent
import com.branevia.ipbroadcast.event.GetMusicRoomDetailInfoEvent
import com.branevia.ipbroadcast.event.RequestStopTaskEvent
import com.branevia.ipbroadcast.event.SetTaskVolumeEvent
import com.branevia.ipbroadcast.event.TaskPlayProgressEvent
import com.branevia.ipbroadcast.event.UpdateDataEvent
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskStateGreenDaoUtil
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil
import com.branevia.ipbroadcast.utils.RecycleViewSpacesBottomUtil
import com.branevia.ipbroadcast.utils.ScreenUtil
import com.branevia.ipbroadcast.utils.SeekBarUtil
import com.branevia.ipbroadcast.utils.SkinUtil
import com.branevia.ipbroadcast.utils.SongSortUtil
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.utils.UiUtil
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.activity_play_task_control.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ren.solid.skinloader.config.SkinConfig

/**
 * Acts as its own click, seek bar, adapter-row and database listener; initView wires all of these,
 * so every callback arrives at this instance.
 */
class PlayTaskControlActivity : BaseActivity(),
    SongTaskAdapter.IOnItemTaskClick, View.OnClickListener,
    SeekBarUtil.ISeekBarListener, RemoteTaskStateGreenDaoUtil.RemoteTaskStateListener,
    RemoteTaskInfoGreenDaoUtil.RemoteTaskInfoListener{

    /**
     * True from switchMode until the reply to that play-mode request. While it is set,
     * setPlayStatus leaves mControlCode alone, and a failed reply restores the previous mode and
     * code.
     */
    private var isCheckChangePlayModelBtn = false
    /**
     * Only read for text tasks: true when the selected text task's stored status is play, so the
     * play button sends a stop instead of a play request.
     */
    private var isPlay = false
    private var mSongTaskAdapter: SongTaskAdapter? = null
    /**
     * Index into remoteTaskInfoList of the selected task. It is kept across reloads, and
     * switchTask resets it to 0 when a reload leaves fewer entries; for example, index 2 with a
     * list of 2 becomes 0.
     */
    private var remoteTaskInfoPosition = 0
    /**
     * Selected task. Every request in this screen uses its taskID, and changes to volume,
     * play_model and playSongPosition are written onto it.
     */
    private var mRemoteTaskInfoGreenDao: RemoteTaskInfoGreenDao? = null
    /**
     * Records which control was last requested so the reply in onControlPlayTaskEvent can be
     * applied: 1 means the task is playing and the button will pause it, 2 means paused and the
     * button will resume, 3 means a progress change is pending, 5 means a change of song is pending,
     * 7 means a play-mode change is pending.
     */
    private var mControlCode = 0
    // Control code from before a pending progress or play-mode change, restored when its reply arrives.
    private var mTempControlCode = 0
    /**
     * Holds normal_mode, list_cycle_mode or random_mode; an empty stored mode is read as
     * normal_mode.
     */
    private var playModel = ""
    /**
     * Mode before the last switchMode call, restored if the server rejects the change.
     */
    private var mTempPlayModel = ""
    /**
     * Last song progress as a whole percent from 0 to 100, set from progress reports and from the
     * user's seek.
     */
    private var playProgress = 0
    /**
     * Song index from the latest progress report, sent with previous and next requests; it stays
     * -1 until a report with a body arrives.
     */
    private var playSongPosition = -1
    /**
     * Assigned on the executor thread once the first join finishes and uninitialized before that,
     * which is why the detail-info handler checks isInitialized.
     */
    private lateinit var remoteTaskInfoList: List<RemoteTaskInfoGreenDao>
    /**
     * Volume restored when unmuting with the volume icon; it holds 50 until the first mute saves
     * the seek bar value.
     */
    private var taskVol = 50


    /**
     * Layout first, then listeners, then data, because initData writes to the views straight away
     * and may apply progress info from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_task_control)
        initView()
        initData()
    }


    /**
     * Besides the click and seek bar listeners, this registers the activity with both database
     * utilities, so later task or state changes call back into loadLocalConformityData. It runs
     * again on each detail-info event.
     */
    private fun initView() {
        mPreviousIv.setOnClickListener(this)
        mPlayModeIv.setOnClickListener(this)
        mPlayIv.setOnClickListener(this)
        mStopTaskIv.setOnClickListener(this)
        mNextIv.setOnClickListener(this)
        mBackIv.setOnClickListener(this)
        mVolumeIv.setOnClickListener(this)
        SeekBarUtil.getInstance().setIOnSeekBarChangeListener(mVolumeSeekBar, this)
        SeekBarUtil.getInstance().setIOnSeekBarChangeListener2(mSongTimeSeekBar, this)
        RemoteTaskStateGreenDaoUtil.getInstance().setRemoteTaskStateListener(this)
        RemoteTaskInfoGreenDaoUtil.getInstance().setRemoteTaskInfoListener(this)

    }



    private fun initData() {
        ActivityCollectorUtil.getInstance().addActivity(PlayTaskControlActivity::class.java.simpleName, this)
        mBackIv.rotation = 180f
        // 音量seekBar样式
        UiUtil.setSeekBarDrawable(this, mVolumeSeekBar)
        // Default volume shown until switchTask sets the selected task's volume after the async
        // load.
        mVolumeSeekBar.progress = 50
        // 歌曲播放进度样式
        UiUtil.setSeekBarDrawable(this, mSongTimeSeekBar)
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mSongTaskRv.layoutManager = mLinearLayoutManager
        mSongTaskRv.addItemDecoration(RecycleViewSpacesBottomUtil(ScreenUtil.dipToPx(this, 2)))
        mSongTaskRv.isNestedScrollingEnabled = false
        loadLocalConformityData()
        // Progress info passed in the intent fills the song name, times and seek bar before the
        // first websocket report arrives, while the task list is still loading.
        val curPlayProgressInfoParam = intent.getSerializableExtra("playProgressInfo") as PlayProgressInfoBean?
        curPlayProgressInfoParam?.let { setPlayInfo(it) }

    }



    /**
     * Joins task rows with state rows by remoteID on the play-task executor and keeps only mp3
     * tasks, copying taskID, playStatus and volume from the state row onto the task object.
     */
    private fun loadLocalConformityData() {
        ExecutorServiceUtil.getPlayTaskControlExecutorService().execute {
            val queryAllRemoteTaskState: List<RemotePlayStatus> =
                RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState()
            val queryAllRemoteTask: List<RemoteTaskInfoGreenDao> =
                RemoteTaskInfoGreenDaoUtil.getInstance().queryAllRemoteTask()
            val remoteTaskInfoListTemp = ArrayList<RemoteTaskInfoGreenDao>()
            // The result follows state-row order. A task matched by several state rows is added
            // once per match, and every copy points at the same object, which carries the last
            // match's values.
            for (remotePlayStatus in queryAllRemoteTaskState) {
                for (remoteTaskInfo in queryAllRemoteTask) {
                    if (remotePlayStatus.remoteID == remoteTaskInfo.remoteID) {
                        if ("mp3" == remoteTaskInfo.taskType) {
                            remoteTaskInfo.taskID = remotePlayStatus.taskID
                            remoteTaskInfo.playStatus = remotePlayStatus.playStatus
                            remoteTaskInfo.volume = remotePlayStatus.volume
                            remoteTaskInfoListTemp.add(remoteTaskInfo)
                        }
                    }
                }
            }
            // The list is published before switching to the UI thread, and setDataToAdapter then
            // reselects remoteTaskInfoPosition.
            remoteTaskInfoList = remoteTaskInfoListTemp
            runOnUiThread { setDataToAdapter(remoteTaskInfoList) }
        }
    }



    /**
     * Creates the adapter once and reuses it. Each reload replaces its data, reattaches it and
     * reselects the current position, which also re-subscribes to that task's progress through
     * switchTask.
     */
    private fun setDataToAdapter(remoteTaskInfoList: List<RemoteTaskInfoGreenDao>) {
        if (mSongTaskAdapter == null) {
            mSongTaskAdapter = SongTaskAdapter(this)
            mSongTaskAdapter?.setOnItemTaskClick(this)
        }
        mSongTaskAdapter?.setData(remoteTaskInfoList)
        mSongTaskRv.adapter = mSongTaskAdapter
        switchTask(remoteTaskInfoList, remoteTaskInfoPosition)
        mSongTaskAdapter?.setCurSelectRemotePlayInfoItem(remoteTaskInfoPosition)
    }



    /**
     * 切换任务
     *
     * @param remoteTaskInfoList 当前任务源
     * @param curRemoteTaskInfoPosition 切换位置
     */
    private fun switchTask(remoteTaskInfoList: List<RemoteTaskInfoGreenDao>, curRemoteTaskInfoPosition: Int) {
        // An empty list shows the empty state and leaves mRemoteTaskInfoGreenDao on whatever task
        // it held before.
        if (remoteTaskInfoList.size > 0) {
            mPlayTaskMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
            // An out-of-range index falls back to the first task and stores 0, so later clicks and
            // reloads use the corrected index.
            if (curRemoteTaskInfoPosition >= remoteTaskInfoList.size) {
                remoteTaskInfoPosition = 0
                mRemoteTaskInfoGreenDao = remoteTaskInfoList.get(remoteTaskInfoPosition)
            } else {
                mRemoteTaskInfoGreenDao = remoteTaskInfoList.get(curRemoteTaskInfoPosition)
            }
            Log.i("jifsesehmnyujhg", "=====" + remoteTaskInfoList.size)
            // Text tasks hide the song controls and seek bar. Mp3 tasks show them and take control
            // code 1 for a play status or 2 for pause; any other status keeps the previous code.
            when (mRemoteTaskInfoGreenDao?.taskType) {
                "text" -> { // 文本
                    mStopTaskIv.visibility = View.INVISIBLE
                    mPreviousIv.visibility = View.INVISIBLE
                    mNextIv.visibility = View.INVISIBLE
                    mPlayModeIv.visibility = View.INVISIBLE
                    mSeekBarCl.visibility = View.GONE
                    mTaskSongNameTv.visibility = View.GONE
                    mPlayBgIv.setImageResource(R.mipmap.img_bendi_n)
                    mPlayIv.setImageResource(R.mipmap.icon_end_n)
                    // A playing text task is stopped by the play button, as on its detail screen.
                    isPlay = mRemoteTaskInfoGreenDao?.playStatus == "play"
                }
                "mp3" -> { // 音频
                    mPlayBgIv.setImageResource(R.mipmap.img_yuanc_n)
                    mStopTaskIv.visibility = View.VISIBLE
                    mPreviousIv.visibility = View.VISIBLE
                    mNextIv.visibility = View.VISIBLE
                    mPlayModeIv.visibility = View.VISIBLE
                    mSeekBarCl.visibility = View.VISIBLE
                    mTaskSongNameTv.visibility = View.VISIBLE
                    when (mRemoteTaskInfoGreenDao?.playStatus) {
                        "play" -> {
                            mPlayIv.setImageDrawable(SkinControl.getInstance().getRealDrawableId(this,
                                0, R.mipmap.icon_playback2_n))
                            mControlCode = 1
                        }
                        "pause" -> {
                            mPlayIv.setImageDrawable(SkinControl.getInstance().getRealDrawableId(this,
                                0, R.mipmap.icon_play2_n))
                            mControlCode = 2
                        }
                    }
                    playModel = if (StringUtil.isEmpty(mRemoteTaskInfoGreenDao!!.play_model)) {
                        "normal_mode"
                    } else {
                        mRemoteTaskInfoGreenDao!!.play_model
                    }
                    // The icon is redrawn without a toast because this is not a user change.
                    setPlayImageResource(false)
                }
            }
            mTaskNameTV.text = mRemoteTaskInfoGreenDao?.taskName
            mVolumeTv.text = mRemoteTaskInfoGreenDao?.volume.toString()
            // Zero volume shows the muted icon, matching the mute toggle in onClick.
            if (mRemoteTaskInfoGreenDao != null && mRemoteTaskInfoGreenDao!!.volume == 0) {
                mVolumeIv.setImageResource(R.drawable.ic_volume_off)
            } else {
                mVolumeIv.setImageResource(R.drawable.ic_volume_up)
            }
            mVolumeSeekBar.progress = mRemoteTaskInfoGreenDao?.volume!!
            // Subscribes to this task's progress reports, which arrive as TaskPlayProgressEvent.
            // The back button cancels the subscription for whichever task is selected when
            // leaving.
            WebSocketRequest.getInstance().subscribeRemotePlayInfo(mRemoteTaskInfoGreenDao?.taskID)
        } else {
            mPlayTaskMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
        }
    }



    /**
     * Each request button shows a loading dialog that the matching reply handler closes:
     * onControlPlayTaskEvent for control replies, onRequestStopTaskEvent for stops and
     * onEventMainThread for volume.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mPreviousIv -> changeSong(true)
            R.id.mPlayModeIv -> switchMode()
            R.id.mPlayIv -> {
                when (mRemoteTaskInfoGreenDao?.taskType) {
                    "text" -> {// 文本
                        // For a text task, the play button stops the task when isPlay is true;
                        // otherwise it sends a play-operation request carrying the current control
                        // code as its value.
                        if (isPlay) {
                            BaseActivity.showLoadingDialog(this, getString(R.string.loading_dialog_login2))
                            WebSocketRequest.getInstance().stopTask(mRemoteTaskInfoGreenDao?.taskID)
                        } else {
                            BaseActivity.showLoadingDialog(this, getString(R.string.loading_dialog_login4))
                            WebSocketRequest.getInstance().playSongOperating(mRemoteTaskInfoGreenDao?.taskID,
                                mControlCode.toString(), "1")
                        }
                    }
                    "mp3" -> {// 音频
                        BaseActivity.showLoadingDialog(this, getString(R.string.loading_dialog_login4))
                        // Code 1 means playing, so the request pauses; any other code, including 0
                        // before a status was read, sends resume. The icon only changes once the
                        // reply arrives.
                        val controlStatus = if (mControlCode == 1) "pause" else "resume"
                        WebSocketRequest.getInstance().playSongOperating(mRemoteTaskInfoGreenDao?.taskID,
                            controlStatus, "1")
                    }
                }
            }
            R.id.mStopTaskIv -> {// 停止任务
                BaseActivity.showLoadingDialog(this, getString(R.string.loading_dialog_login2))
                WebSocketRequest.getInstance().stopTask(mRemoteTaskInfoGreenDao?.taskID)
            }
            R.id.mNextIv -> changeSong(false)
            R.id.mBackIv -> { // 取消订阅音频播放进度，然后关闭界面
                WebSocketRequest.getInstance().cancelSubscribeRemotePlayInfo(mRemoteTaskInfoGreenDao?.taskID)
                finish()
            }
            // At a bar value of zero this sends the saved taskVol; otherwise it saves the bar
            // value into taskVol and sends 0. Only the icon changes here, not the bar or the
            // number.
            R.id.mVolumeIv -> {
                if (mVolumeSeekBar.progress == 0) {
                    mVolumeIv.setImageResource(R.drawable.ic_volume_up)
                    WebSocketRequest.getInstance().setTaskVolume(mRemoteTaskInfoGreenDao?.taskID, taskVol)
                } else {
                    taskVol = mVolumeSeekBar.progress
                    mVolumeIv.setImageResource(R.drawable.ic_volume_off)
                    WebSocketRequest.getInstance().setTaskVolume(mRemoteTaskInfoGreenDao?.taskID, 0)
                }
            }
        }
    }



    /**
     * Closes without an exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)

    }



    /**
     * true 上一首，false 下一首
     */
    private fun changeSong(isPrevious: Boolean) {
        // Code 5 makes a successful reply store the song index and show the playing icon. The
        // index sent is the one from the last progress report, or -1 if none has arrived.
        BaseActivity.showLoadingDialog(this, getString(R.string.common_wait_load))
        mControlCode = 5
        val mValue = if (isPrevious) "previous_play" else "next_play"
        WebSocketRequest.getInstance().playSongOperating(mRemoteTaskInfoGreenDao?.taskID,
            mValue, playSongPosition.toString())
    }



    /**
     * Cycles normal, then list cycle, then random, then normal; for example, random_mode becomes
     * normal_mode, and an unrecognised mode is sent unchanged. The previous mode and control code
     * are saved first so a failed reply can restore both, and the icon only changes once the reply
     * succeeds.
     */
    private fun switchMode() {
        isCheckChangePlayModelBtn = true
        mTempPlayModel = playModel
        when (playModel) {
            "normal_mode" -> playModel = "list_cycle_mode"
            "list_cycle_mode" -> playModel = "random_mode"
            "random_mode" -> playModel = "normal_mode"
        }
        mTempControlCode = mControlCode
        mControlCode = 7
        BaseActivity.showLoadingDialog(this, getString(R.string.loading_dialog_login4))
        WebSocketRequest.getInstance().playSongOperating(mRemoteTaskInfoGreenDao?.taskID,
            "play_mode", playModel)
    }



    /**
     * 设置播放模式图标
     *
     * @param isCheckChangeBtn 当前是否为点击播放模式按钮
     */
    private fun setPlayImageResource(isCheckChangeBtn: Boolean) {
        // For normal mode the icon depends on the active skin: the file name after the last slash
        // of the custom skin path picks it, and an unlisted name leaves the icon as it was. With
        // no slash, lastIndexOf gives -1 and the whole path is compared.
        if (playModel == "normal_mode") {
            val skinPath = SkinConfig.getCustomSkinPath(IPBroadcastApplication.getContext())
            val start = skinPath.lastIndexOf("/") + 1
            val skinName = skinPath.substring(start)
            when (skinName) {
                "cn_feng_skin_default" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.icon_xhbf_n)
                "skin_green_release.skin" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.green_lbbf_n)
                "skin_purple_release.skin" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.violet_lbbf_n)
                "skin_orange_release.skin" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.orange_lbbf_n)
                "skin_blue_release.skin" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.icon_xhbf_n)
                "skin_red_release.skin" -> SkinUtil.setSkin(this, mPlayModeIv,
                    R.mipmap.red_lbbf_n)
            }
            if (isCheckChangeBtn)
                ToastUtil.show(this, getString(R.string.music_playing_list_mode))
        } else if (playModel == "random_mode") {
            mPlayModeIv.setImageDrawable(SkinControl.getInstance().getRealDrawableId(this,
                0, R.mipmap.icon_sjbf_n))
            if (isCheckChangeBtn)
                ToastUtil.show(this, getString(R.string.music_playing_random_mode))
        } else if (playModel == "list_cycle_mode") {
            mPlayModeIv.setImageDrawable(SkinControl.getInstance().getRealDrawableId(this,
                0, R.mipmap.icon_sxbf_n))
            if (isCheckChangeBtn)
                ToastUtil.show(this, getString(R.string.music_playing_loop_mode))
        }
    }

    //************************************事件*******************************************


    /**
     * 更新界面数据
     *
     * @param getMusicRoomDetailInfoEvent 更新界面数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMusicRoomDetailInfoEvent(getMusicRoomDetailInfoEvent: GetMusicRoomDetailInfoEvent) {
        // initView re-registers every listener, then the join reloads on the executor. Because
        // that load is asynchronous, the check and update below act on the list from the previous
        // load and on the task at the current index.
        initView()
        loadLocalConformityData()
        if (::remoteTaskInfoList.isInitialized && remoteTaskInfoPosition < remoteTaskInfoList.size) {
            // The room's mode from the event is written onto the selected entry and redrawn
            // without a toast.
            remoteTaskInfoList[remoteTaskInfoPosition].play_model =
                getMusicRoomDetailInfoEvent.result.audioProp.play_model
            playModel = remoteTaskInfoList[remoteTaskInfoPosition].play_model
            setPlayImageResource(false)
        }
    }



    /**
     * 控制播放任务
     *
     * @param controlPlayTaskEvent mResult 控制结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlPlayTaskEvent(controlPlayTaskEvent: ControlPlayTaskEvent) {
        // The loading dialog is closed for every reply, whether it succeeded or not.
        BaseActivity.closeLoadingDialog()
        if (controlPlayTaskEvent.mResult == 200) {
            // The recorded code says which request this reply answers. For example, code 1
            // (playing, pause sent) becomes the paused state with code 2 through setPlayStatus.
            when (mControlCode) {
                1 -> setPlayStatus("pause", R.mipmap.icon_play2_n)
                // For a resumed mp3 task the code becomes 1; a text task only gets the end icon
                // and keeps code 2.
                2 -> {
                    when (mRemoteTaskInfoGreenDao?.taskType) {
                        "text" -> mPlayIv.setImageResource(R.mipmap.icon_end_n)
                        "mp3" -> setPlayStatus("play", R.mipmap.icon_playback2_n)
                    }
                }
                // playModel already holds the new mode, so the icon is redrawn with a toast. The
                // mode is then saved on the task and sent to the server, UpdateDataEvent is
                // posted, and the code from before the change is restored.
                7 -> {
                    setPlayImageResource(true)
                    changePlayMode()
                    EventBus.getDefault().post(UpdateDataEvent())
                    if (isCheckChangePlayModelBtn)
                        isCheckChangePlayModelBtn = false
                    mControlCode = mTempControlCode
                }
                // A seek reply only restores the code saved in onISeekBarResult, since the bar
                // already shows the user's position.
                3 -> mControlCode = mTempControlCode
                5 -> {
                    // Stores playSongPosition, which is still the index from the last progress
                    // report; the new song's index comes with the next report. The row is
                    // refreshed and the playing state shown with code 1.
                    mRemoteTaskInfoGreenDao?.playSongPosition = playSongPosition
                    mSongTaskAdapter?.notifyItemChanged(remoteTaskInfoPosition)
                    setPlayStatus("play", R.mipmap.icon_playback2_n)
                }
            }
        } else {
            ToastUtil.show(this, R.string.operation_failed)
            // Only a failed play-mode or progress change is rolled back. For failed play or pause requests,
            // the icon and control code are left as they were.
            if (isCheckChangePlayModelBtn) {
                playModel = mTempPlayModel
                mControlCode = mTempControlCode
                isCheckChangePlayModelBtn = false
            }
            if (mControlCode == 3)
                mControlCode = mTempControlCode
        }
    }



    /**
     * Writes the new mode onto the selected task, converts it to the request form and sends it as
     * a task update; it is only called after the server accepts the mode change.
     */
    private fun changePlayMode() {
        mRemoteTaskInfoGreenDao?.play_model = playModel
        // 由数据库对象转换为远程任务信息
        val remoteTaskInfo = RemoteTaskInfoGreenDaoUtil.getInstance()
            .getRemoteTaskInfo(mRemoteTaskInfoGreenDao)
        WebSocketRequest.getInstance().updateRemoteBroadcastTask(this, remoteTaskInfo)
    }



    /**
     * Sets code 2 after a pause and 1 after a play, so the next press of the play button sends the
     * opposite request. While a play-mode change is pending, the code is left for that reply to
     * restore.
     */
    private fun setPlayStatus(playStatus: String, mipmap: Int) {
        if (!isCheckChangePlayModelBtn)
            mControlCode = if (playStatus == "pause")
                2 else 1
        mPlayIv.setImageDrawable(SkinControl.getInstance().getRealDrawableId(this, 0, mipmap))
    }



    /**
     * 订阅远程音频播放信息返回后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskPlayProgressEvent(taskPlayProgressEvent: TaskPlayProgressEvent) {
        // Reports with any other result are ignored, leaving the last shown progress.
        if (taskPlayProgressEvent.mResult == 200) {
            val curPlayProgressInfoParam : PlayProgressInfoBean? =
                WebSocketGsonUtil.getPlayProgressInfoParam(taskPlayProgressEvent.mPara)
            curPlayProgressInfoParam?.let { setPlayInfo(it) }
        }
    }



    /**
     * Nothing changes when the report body is null. currentTime and totalTime are multiplied by
     * 1000 before formatting. The percent is currentTime over totalTime times 100, truncated; for
     * example, 45 of 180 gives 25.
     */
    private fun setPlayInfo(broadcastSongEvent: PlayProgressInfoBean) {
        broadcastSongEvent.report?.let {
            playSongPosition = it.playIndex
            val progress = SongSortUtil.getTurnSeconds((it.currentTime * 1000).toLong())
            val totalTime = SongSortUtil.getTurnSeconds((it.totalTime * 1000).toLong())
            val curProgress = (it.currentTime / it.totalTime * 100.0).toInt()
            mTimingTv.text = progress
            mTotalTimeTv.text = totalTime
            mTaskSongNameTv.text = it.musicName
            // The bar only moves forward. If a report gives 25 after 90, such as at a new song,
            // the bar stays where it is, but playProgress drops to 25, so the next higher report
            // moves the bar again. The times and name update regardless.
            if (curProgress != playProgress) {
                if (curProgress > playProgress) {
                    Log.i("fjoigjsndklfm", ("====" + (it.currentTime / it.totalTime * 100.0).toInt() + "====" +
                        it.currentTime + "====totalTime: " + it.totalTime))
                    mSongTimeSeekBar.progress = (it.currentTime / it.totalTime * 100.0).toInt()
                }
            }
            playProgress = curProgress
        }
    }



    /**
     * 请求停止远程任务事件
     *
     * @param requestStopTaskEvent mResult 操作结果，200表示操作成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestStopTaskEvent(requestStopTaskEvent: RequestStopTaskEvent) {
        // A successful stop changes nothing here; a failure only shows a toast.
        BaseActivity.closeLoadingDialog()
        if (requestStopTaskEvent.mResult != 200) {
            ToastUtil.show(this, R.string.stop_task_failed)
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(setTaskVolumeEvent: SetTaskVolumeEvent) {
        // The volume text and icon were already changed before the request, and a failure only
        // shows a toast without restoring them.
        BaseActivity.closeLoadingDialog()
        if (setTaskVolumeEvent.mResult != 200) {
            ToastUtil.show(this, R.string.fail_to_edit)
        }
    }



    /**
     * 连接状态变化之后，隐藏加载框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        // Any connection change closes the loading dialog; status 1 also switches to the empty
        // view.
        BaseActivity.closeLoadingDialog()
        if (connectionStatusEvent.mStatus == 1) {
            mPlayTaskMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
        }
    }



    /**
     * 接收远程任务事件
     */
    override fun taskInfoListener() {
        // Both database callbacks rerun the full join, so any stored task or state change
        // reselects the current index and re-subscribes.
        loadLocalConformityData()

    }



    override fun taskStateListener() {
        loadLocalConformityData()
    }



    override fun onItemTaskClick(position: Int) {
        // Tapping the selected row does nothing, so there is no repeat subscription or refresh.
        // Otherwise the new index is selected and the whole list is redrawn to move the highlight.
        if (remoteTaskInfoPosition == position)
            return
        remoteTaskInfoPosition = position
        switchTask(remoteTaskInfoList, remoteTaskInfoPosition)
        mSongTaskAdapter?.setCurSelectRemotePlayInfoItem(remoteTaskInfoPosition)
        mSongTaskAdapter?.notifyDataSetChanged()
    }



    /**
     * The song bar's value is sent as a percent of the song, with 0 raised to 1, so dragging to
     * the start sends 1. The current code is saved and 3 is set so the reply restores it. The
     * calling thread sleeps 200 ms before sending.
     */
    override fun onISeekBarResult(seekBar: SeekBar?, progressChanged: Int) {
        when (seekBar?.id) {
            R.id.mSongTimeSeekBar -> {
                BaseActivity.showLoadingDialog(this, getString(R.string.common_wait_load))
                Thread.sleep(200)
                Log.i("Jfisegsghsegsdf", "=7777=====$progressChanged")
                playProgress = seekBar.progress
                if (playProgress == 0)
                    playProgress = 1
                mTempControlCode = mControlCode
                mControlCode = 3
                WebSocketRequest.getInstance().playSongOperating(mRemoteTaskInfoGreenDao?.taskID,
                    "progress", playProgress.toString())
            }
            // The volume text, icon and the task's stored volume are all updated before the server
            // replies.
            R.id.mVolumeSeekBar -> {
                BaseActivity.showLoadingDialog(this, getString(R.string.common_wait_load))
                mVolumeTv.text = progressChanged.toString()
                if (progressChanged == 0){
                    mVolumeIv.setImageResource(R.drawable.ic_volume_off)
                } else {
                    mVolumeIv.setImageResource(R.drawable.ic_volume_up)
                }
                mRemoteTaskInfoGreenDao?.volume = progressChanged
                WebSocketRequest.getInstance().setTaskVolume(mRemoteTaskInfoGreenDao?.taskID, progressChanged)
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the join executor when the screen is destroyed.
        ExecutorServiceUtil.closePlayTaskControlExecutorService()
    }
}
