/*
 * Shows the songs and folders of one remote broadcast task in a list, and lets the user play,
 * pause, stop, pick a track, cycle the play mode, and add or delete entries. It does all of this
 * through WebSocketRequest calls whose replies come back later as EventBus events. Before each
 * request, a control click records a code, either mControlCode or the host
 * MusicRoomDetailActivity's type. The matching event handler switches on that code to choose the
 * view update or the follow-up request. Starting playback takes several round trips: a start-task
 * request returns a taskID, then a play_index command (code 5) is followed by begin_play (code 8).
 * Failed edits roll back the play mode or song IDs from saved copies, and the two database
 * listener callbacks resync the playing state and play mode from stored rows.
 */
package com.branevia.ipbroadcast.fragment.musicroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity
import com.branevia.ipbroadcast.activity.musicroom.WebPlayConfigurationActivity
import com.branevia.ipbroadcast.adapter.broadcast.TaskDetailAdapter
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.bean.AudioInfoBean
import com.branevia.ipbroadcast.bean.GetPlayTaskBean
import com.branevia.ipbroadcast.bean.PlaySongTaskBean
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.bean.TaskDetailSongBean
import com.branevia.ipbroadcast.bean.TaskUpdateInfoBean
import com.branevia.ipbroadcast.bean.dao.DirArrayGreenDao
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao
import com.branevia.ipbroadcast.channels.SkinControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.ControlPlayTaskEvent
import com.branevia.ipbroadcast.event.GetAudioInformationEvent
import com.branevia.ipbroadcast.event.GetStopTaskEvent
import com.branevia.ipbroadcast.event.PlayTaskInformationEvent
import com.branevia.ipbroadcast.event.RequestStopTaskEvent
import com.branevia.ipbroadcast.event.TaskPlayProgressEvent
import com.branevia.ipbroadcast.event.UpdateDataEvent
import com.branevia.ipbroadcast.event.UpdatePlayTaskListEvent
import com.branevia.ipbroadcast.event.UpdateRemoteBroadcastEvent
import com.branevia.ipbroadcast.fragment.Basev4Fragment
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskStateGreenDaoUtil
import com.branevia.ipbroadcast.interfaces.IOnItemSongCheckClick
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.NetWorkUtil
import com.branevia.ipbroadcast.utils.SkinUtil
import com.branevia.ipbroadcast.utils.SongSortUtil
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.widget.CommonDialog
import com.kennyc.view.MultiStateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ren.solid.skinloader.config.SkinConfig

/**
 * Acts as the listener for its own buttons and select-all checkbox, for the adapter's check and
 * item callbacks, for the host activity's view switch, and for both database utils' change
 * callbacks.
 */
class MusicRoomSongFragment : Basev4Fragment(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IOnItemSongCheckClick, TaskDetailAdapter.IOnItemClick, MusicRoomDetailActivity.IMusicRoomSongFragmentSwitchView,
        RemoteTaskStateGreenDaoUtil.RemoteTaskStateListener, RemoteTaskInfoGreenDaoUtil.RemoteTaskInfoListener {

    /**
     * Captured in onCreateView; most handlers dereference it with !!, so they assume the view has
     * been created.
     */
    private var mActivity: Activity? = null
    private var taskDetailAdapter: TaskDetailAdapter? = null
    /**
     * The one list the adapter shows. getMusicList clears it before returning, and callers addAll
     * the result, so each refresh replaces the contents rather than appending.
     */
    private var taskDetailSongList: MutableList<TaskDetailSongBean>? = null
    /**
     * Filled only by the media library reply; until then getMusicList finds no matches and returns
     * an empty list.
     */
    private var musicArray: List<MusicArrayGreenDao>? = null
    private var mMusicDirArray: List<DirArrayGreenDao>? = null
    /**
     * Comma-ended ID strings built by setMusic: the plain ones hold entries to keep, the mSelect
     * ones hold entries chosen for deletion. Example: songs 3 and 5 with 5 selected, in delete
     * mode, give mMusicIDs "3," and mSelectMusicIDs "5,".
     */
    private var mMusicIDs = ""
    private var mMusicGroupIDs = ""
    private var mSelectMusicIDs = ""
    private var mSelectMusicGroupIDs = ""
    /**
     * Server task ID of the current playback. Null means nothing has been started, so the play and
     * item clicks first request a new task. It is set from the play info reply or a stored state
     * row, and cleared by stopTaskOperating.
     */
    private var taskID: String? = null
    /**
     * Tells onControlPlayTaskEvent which command the reply belongs to: 1 pause, 2 resume, 5
     * play_index, 7 play mode change while playing, 8 begin_play.
     */
    private var mControlCode: Int = 0
    /**
     * The mode before the last switchMode, put back when the server rejects the change.
     */
    private var mTempPlayModel: String = ""
    /**
     * Starts as the host activity's task object; the failed-update path reassigns it from the
     * activity again.
     */
    private var remoteTaskInfoBean: RemoteTaskInfoBean? = null

    /**
     * The same object as mActivity, cast to the host type so its type, isEdit, tabPosition and
     * task bean can be reached.
     */
    private var activity: MusicRoomDetailActivity? = null

    /**
     * One-based index of the chosen list item; 0 means none is chosen yet.
     */
    private var songPosition: Int = 0
    private var music_room_song_pause_iv: ImageView? = null
    private var music_room_song_stop_iv: ImageView? = null
    private var music_room_song_play_text: ImageView? = null
    private var music_room_song_rv: RecyclerView? = null
    private var tv_num: TextView? = null
    private var music_room_song_all_select_cb: CheckBox? = null
    private var cardView: CardView? = null
    private var clChoose: ConstraintLayout? = null
    private var clPlayControl: ConstraintLayout? = null
    private var music_room_song_play_mode_iv: ImageView? = null
    private var mMusicRoomSongMultiStateView: MultiStateView? = null
    /**
     * Set by the play mode click. setPlayImageResource clears it after showing a single toast, and
     * the failure handlers read it to decide whether to restore mTempPlayModel.
     */
    private var isCheckChangePlayModeBtn: Boolean = false
    // Song IDs from before a delete, put back when the server refuses it.
    private var isCheckDeleteSongBtn: Boolean = false
    /**
     * Captured in the delete dialog's OK callback before remoteTaskInfoBean is overwritten, and
     * written back only when isCheckDeleteSongBtn is set at failure.
     */
    private var previousMusicGroupIDs: String? = null
    private var previousMusicIDs: String? = null
    /**
     * When false, onDestroyView cancels the play progress subscription for taskID.
     */
    private var isSongTaskJump: Boolean = false
    var isDownPlaying: Boolean = false//Whether the task is being issued
    var isPlaying: Boolean = false//Is the task already broadcast
    /**
     * One of "random_mode", "normal_mode" or "list_cycle_mode", seeded from the task's audioProp
     * in initData.
     */
    private var mPlayModel = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_music_room_song, container, false)
        mActivity = getActivity()
        // Views are bound before initData because initData attaches the adapter to the
        // RecyclerView and draws the play mode icon.
        initView(rootView)
        initData()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //The issuing state starts from the playing state
        isDownPlaying = isPlaying
    }

    private fun initView(rootView: View) {
        music_room_song_pause_iv = rootView.findViewById(R.id.music_room_song_pause_iv)
        music_room_song_stop_iv = rootView.findViewById(R.id.music_room_song_stop_iv)
        music_room_song_play_text = rootView.findViewById(R.id.music_room_song_play_text)
        music_room_song_all_select_cb = rootView.findViewById(R.id.music_room_song_all_select_cb)
        mMusicRoomSongMultiStateView = rootView.findViewById(R.id.mMusicRoomSongMultiStateView)
        music_room_song_play_mode_iv = rootView.findViewById(R.id.music_room_song_play_mode_iv)
        music_room_song_rv = rootView.findViewById(R.id.music_room_song_rv)
        cardView = rootView.findViewById(R.id.cardView)
        clChoose = rootView.findViewById(R.id.cl_choose)
        clPlayControl = rootView.findViewById(R.id.cl_play_control)
        tv_num = rootView.findViewById(R.id.tv_num)
        rootView.findViewById<TextView>(R.id.music_room_song_edit_delete).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.music_room_song_edit_add).setOnClickListener(this)
        music_room_song_play_mode_iv!!.setOnClickListener(this)
        music_room_song_all_select_cb!!.setOnCheckedChangeListener(this)
        music_room_song_play_text!!.setOnClickListener(this)
        music_room_song_pause_iv!!.setOnClickListener(this)
        music_room_song_stop_iv!!.setOnClickListener(this)
        // Both utils are singletons; the two callbacks guard on mActivity being null before
        // touching the UI.
        RemoteTaskStateGreenDaoUtil.getInstance().setRemoteTaskStateListener(this)
        RemoteTaskInfoGreenDaoUtil.getInstance().setRemoteTaskInfoListener(this)
    }

    private fun initData() {
        // Registers before sending the library request so the reply event reaches this fragment;
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        taskDetailSongList = ArrayList()
        taskDetailAdapter = TaskDetailAdapter(mActivity!!)
        taskDetailAdapter!!.setOnItemSongCheckClick(this, this)
        // The adapter holds the same list object, so later in-place changes to taskDetailSongList
        // only need a notify.
        taskDetailAdapter!!.setData(taskDetailSongList!!)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        music_room_song_rv!!.layoutManager = layoutManager
        music_room_song_rv!!.adapter = taskDetailAdapter
        //Retrieves a list of all preset music libraries
        showLoadingDialog(mActivity, mActivity!!.getString(R.string.common_wait_load))
        // The reply arrives as GetAudioInformationEvent, which fills the library arrays and builds
        // the song list.
        WebSocketRequest.getInstance().getAllMediaLibraryInfo()
        // Throws if the host is not MusicRoomDetailActivity or its task bean is null, so this
        // fragment only works inside that activity.
        activity = mActivity as MusicRoomDetailActivity
        remoteTaskInfoBean = activity!!.remoteTaskInfoBean
        mPlayModel = remoteTaskInfoBean!!.audioProp.play_model
        setPlayImageResource()
        // Restores the play, pause and stop controls if a stored task state row matches this
        // task's remoteID.
        findRemoteTaskStateGreenDaoInfo(true)
    }


    /**
     * Click event
     *
     * @param v
     */
    override fun onClick(v: View) {
        // Every button here shares one debounce, so a second fast click on any of them is dropped.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.music_room_song_edit_add -> {
                // setMusic(false) puts every item's ID into the keep strings, so the picker
                // receives the full current set; request code 7 is matched in onActivityResult.
                setMusic(false)
                val intent = Intent(mActivity, WebPlayConfigurationActivity::class.java)
                intent.putExtra("is_edit ", true)
                intent.putExtra("MusicGroupIDs", mMusicGroupIDs)
                intent.putExtra("MusicIDs", mMusicIDs)
                startActivityForResult(intent, 7)
            }
            R.id.music_room_song_edit_delete -> {
                if (NetWorkUtil.isNoNetwork(mActivity)) {
                    return
                }
                //At least one audio has to remain in the list after deleting
                var selectNum = 0
                // Destructures each bean and takes its third component, isSelect, to count the
                // selected items.
                for ((_, _, isSelect) in taskDetailAdapter!!.dataList) {
                    if (isSelect) {
                        selectNum++
                    }
                }
                // Example: with 4 items and all 4 selected, the delete is refused; with a single
                // item it is refused whatever the selection.
                if (taskDetailSongList!!.size == 1 || taskDetailAdapter!!.dataList.size == selectNum) {
                    ToastUtil.show(mActivity, R.string.delete_keep_last_music)
                    return
                }
                // Type 1 tells onUpdateRemoteBroadcastEvent to rebuild the list from the IDs in
                // the reply.
                activity!!.type = 1
                setMusic(true)
                // Reached when no item is selected; the user gets a toast and nothing is sent.
                if (mSelectMusicIDs.isEmpty() && mSelectMusicGroupIDs.isEmpty()) {
                    ToastUtil.show(mActivity, R.string.delete_remote_play_song)
                    return
                }
                // Only after confirmation are the old IDs saved, the delete flag raised and the
                // kept IDs written into the task; the server's answer is handled in
                // onUpdateRemoteBroadcastEvent.
                val commonDialog = CommonDialog(mActivity, false, object : CommonDialog.OnOkClickListener {
                    override fun onClick() {
                        previousMusicGroupIDs = remoteTaskInfoBean!!.musicGroupIDs
                        previousMusicIDs = remoteTaskInfoBean!!.musicIDs
                        isCheckDeleteSongBtn = true
                        remoteTaskInfoBean!!.musicGroupIDs = mMusicGroupIDs
                        remoteTaskInfoBean!!.musicIDs = mMusicIDs
                        showLoadingDialog(context, getString(R.string.loading_dialog_login4))
                        WebSocketRequest.getInstance().updateRemoteBroadcastTask(mActivity, remoteTaskInfoBean!!)
                    }
                })
                commonDialog.show()
                commonDialog.setTitles(R.string.common_reminder)
                commonDialog.setContentText(R.string.common_del_music)
            }
            R.id.music_room_song_pause_iv -> {
                //pause
                if (NetWorkUtil.isNoNetwork(mActivity)) {
                    return
                }
                // On success, code 1 shows the play button, hides pause and keeps stop visible.
                mControlCode = 1
                WebSocketRequest.getInstance().playSongOperating(taskID, "pause", "0")
            }
            R.id.music_room_song_play_mode_iv -> {
                if (NetWorkUtil.isNoNetwork(mActivity)) {
                    return
                }
                isCheckChangePlayModeBtn = true
                // Example cycle: random_mode goes to normal_mode, normal_mode to list_cycle_mode,
                // and list_cycle_mode back to random_mode.
                switchMode()
                // While a task is playing, the mode goes out as a live command, and its reply
                // redraws the icon and then saves the task. Otherwise the task is saved directly,
                // with type 0 routing the reply.
                if (isPlaying) {
                    mControlCode = 7
                    WebSocketRequest.getInstance().playSongOperating(taskID, "play_mode", mPlayModel)
                } else {
                    activity!!.type = 0
                    showLoadingDialog(context, getString(R.string.loading_dialog_login4))
                    changePlayMode()
                }
            }
            R.id.music_room_song_play_text -> {
                //start playing
                isDownPlaying = true
                if (NetWorkUtil.isNoNetwork(mActivity)) {
                    isDownPlaying = false
                    return
                }
                if (taskDetailSongList!!.size == 0) {
                    isDownPlaying = false
                    ToastUtil.show(mActivity, R.string.music_cur_song_list_empty)
                    return
                }
                //If this song cannot be played, display a toast
                if (taskDetailSongList!![if (songPosition != 0) songPosition - 1 else 0].time == "00:00") {
                    ToastUtil.show(mActivity, getString(R.string.music_cur_song_no_play))
                    return
                }
                showLoadingDialog(mActivity, getString(R.string.loading_dialog_login2))
                // With no task yet, position 1 is preset so that the play_index sent after the
                // start reply plays the first item; otherwise the existing task is resumed under
                // code 2.
                if (taskID == null) {
                    songPosition = 1
                    WebSocketRequest.getInstance().startPlayTaskInformation(remoteTaskInfoBean!!.remoteID.toString() + "", "remote_task_play")
                } else {
                    mControlCode = 2
                    WebSocketRequest.getInstance().playSongOperating(taskID, "resume", "0")
                }
            }
            R.id.music_room_song_stop_iv -> {
                //stop playing
                if (NetWorkUtil.isNoNetwork(mActivity)) {
                    return
                }
                showLoadingDialog(mActivity, getString(R.string.loading_dialog_login2))
                // A successful RequestStopTaskEvent resets the controls and list through
                // stopTaskOperating.
                WebSocketRequest.getInstance().stopTask(taskID)
            }
        }
    }

    /**
     * Draws the icon for mPlayModel and, if the mode button set the flag, shows the matching toast
     * once and clears the flag. An unknown mode changes nothing.
     */
    private fun setPlayImageResource() {
        when (mPlayModel) {
            "list_cycle_mode" -> {
                music_room_song_play_mode_iv!!.setImageDrawable(SkinControl.getInstance().getRealDrawableId(
                        mActivity, 0, R.mipmap.icon_sxbf_n))
                if (isCheckChangePlayModeBtn) {
                    isCheckChangePlayModeBtn = false
                    ToastUtil.show(mActivity!!,
                            mActivity!!.getString(R.string.music_playing_loop_mode))
                }
            }
            "normal_mode" -> {
                //The icon depends on the file name of the current skin
                val customSkinPath = SkinConfig.getCustomSkinPath(IPBroadcastApplication.getContext())
                // Takes the text after the last "/" of the skin path. Example:
                // "/x/skin_red_release.skin" gives "skin_red_release.skin". A name not listed
                // leaves the icon as it was.
                when (customSkinPath.substring(customSkinPath.lastIndexOf("/") + 1)) {
                    "cn_feng_skin_default" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.icon_xhbf_n)
                    "skin_green_release.skin" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.green_lbbf_n)
                    "skin_purple_release.skin" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.violet_lbbf_n)
                    "skin_orange_release.skin" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.orange_lbbf_n)
                    "skin_blue_release.skin" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.icon_xhbf_n)
                    "skin_red_release.skin" -> SkinUtil.setSkin(mActivity!!, music_room_song_play_mode_iv!!, R.mipmap.red_lbbf_n)
                }
                if (isCheckChangePlayModeBtn) {
                    isCheckChangePlayModeBtn = false
                    ToastUtil.show(mActivity!!,
                            mActivity!!.getString(R.string.music_playing_list_mode))
                }
            }
            "random_mode" -> {
                music_room_song_play_mode_iv!!.setImageDrawable(SkinControl.getInstance().getRealDrawableId(
                        mActivity, 0, R.mipmap.icon_sjbf_n))
                if (isCheckChangePlayModeBtn) {
                    isCheckChangePlayModeBtn = false
                    ToastUtil.show(mActivity!!,
                            mActivity!!.getString(R.string.music_playing_random_mode))
                }
            }
        }
    }

    /**
     * switch mode
     */
    private fun switchMode() {
        // Saves the current mode first so a failed change can restore it; an unrecognized mode is
        // left unchanged.
        mTempPlayModel = mPlayModel
        when (mPlayModel) {
            "random_mode" -> mPlayModel = "normal_mode"
            "normal_mode" -> mPlayModel = "list_cycle_mode"
            "list_cycle_mode" -> mPlayModel = "random_mode"
        }
    }

    /**
     * Called by the adapter when items are checked, with the new count and whether every item is
     * checked.
     */
    override fun onItemSongCheckClick(chooseNum: Int, allCheck: Boolean) {
        tv_num!!.text = chooseNum.toString()
        music_room_song_all_select_cb!!.isChecked = allCheck
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Setting isChecked from code also fires this listener; the isPressed test keeps those
        // calls from re-marking the whole list.
        if (buttonView.isPressed) {
            allCheck(isChecked)
        }
    }

    /**
     * allCheck
     *
     * @param isCheck false : cancel allCheck   true:AllCheck
     */
    private fun allCheck(isCheck: Boolean) {
        // Marks every item, then shows either the full list size or 0 as the count.
        for (bean in taskDetailSongList!!) {
            bean.isSelect = isCheck
        }
        if (isCheck) {
            //select all
            tv_num!!.text = taskDetailSongList!!.size.toString()
        } else {
            //Cancel select all
            tv_num!!.text = "0"
        }
        taskDetailAdapter!!.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(updatePlayTaskListEvent: UpdatePlayTaskListEvent) {
        closeLoadingDialog()
        // Acts only when the host shows tab 0, though the loading dialog is closed in any case.
        if (activity!!.tabPosition != 0) return
        //Handling success
        if (updatePlayTaskListEvent.mResult == 200) {
            val taskList = Gson().fromJson(updatePlayTaskListEvent.para, GetPlayTaskBean::class.java)
            for (infoBean in taskList.remoteTaskInfo) {
                //Get cur remoteTaskInformation
                if (infoBean.remoteID == remoteTaskInfoBean!!.remoteID) {
                    val textName = activity!!.findViewById<TextView>(R.id.music_room_detail_top_name_text)
                    //Gets the name of the cur task
                    textName.text = infoBean.taskName
                    val musicIDs = infoBean.musicIDs
                    val musicGroupIDs = infoBean.musicGroupIDs
                    activity!!.remoteTaskInfoBean = infoBean
                    val musicIDList = SongSortUtil.toCommaEndedNumString(musicIDs)
                    val musicGroupIDList = SongSortUtil.toCommaEndedNumString(musicGroupIDs)
                    // getMusicList reads the current selections by ID and then clears the list, so
                    // addAll here replaces the items while keeping those selections.
                    taskDetailSongList!!.addAll(getMusicList(musicIDList, musicGroupIDList, activity!!.isEdit))
                    taskDetailAdapter!!.notifyDataSetChanged()
                    // Tells other subscribers that the task data changed.
                    EventBus.getDefault().post(UpdateDataEvent())
                    break
                }
            }
        }
    }

    //Get details of the music library
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(getAudioInformationEvent: GetAudioInformationEvent) {
        closeLoadingDialog()
        if (getAudioInformationEvent.mResult == 200) {
            val bean = Gson().fromJson(getAudioInformationEvent.mPara, AudioInfoBean::class.java)
            if (bean != null) {
                musicArray = bean.musicInfo.musicArray
                mMusicDirArray = bean.musicInfo.dirArray
                val musicIDs = remoteTaskInfoBean!!.musicIDs
                val musicGroupIDs = remoteTaskInfoBean!!.musicGroupIDs
                // An empty ID string maps to "" so that no IDs are matched for that kind.
                val musicIDList = if (StringUtil.isEmpty(musicIDs)) "" else SongSortUtil.toCommaEndedNumString(musicIDs)
                val musicGroupIDList = if (StringUtil.isEmpty(musicGroupIDs)) "" else SongSortUtil.toCommaEndedNumString(musicGroupIDs)
                taskDetailSongList!!.addAll(getMusicList(musicIDList, musicGroupIDList, activity!!.isEdit))
                taskDetailAdapter!!.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlPlayTaskEvent(controlPlayTaskEvent: ControlPlayTaskEvent) {
        closeLoadingDialog()
        if (controlPlayTaskEvent.mResult == 200) {
            isDownPlaying = true
            // isPlaying becomes true only at code 8. Code 5 chains straight into begin_play under
            // code 8, so choosing an item makes two round trips.
            when (mControlCode) {
                1 -> setVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
                2 -> setVisibility(View.GONE, View.VISIBLE, View.VISIBLE)
                5 -> {
                    if (isPlaying) {
                        // Visibility arguments are in play, pause, stop order: here the pause and
                        // stop buttons show.
                        setVisibility(View.GONE, View.VISIBLE, View.VISIBLE)
                    }
                    mControlCode = 8 //Play
                    WebSocketRequest.getInstance().playSongOperating(taskID, "begin_play", "1")
                }
                7 -> {
                    setPlayImageResource()
                    // The live mode change succeeded, so the same mode is now saved into the
                    // stored task.
                    changePlayMode()
                }
                8 -> {
                    isPlaying = true
                    setVisibility(View.GONE, View.VISIBLE, View.VISIBLE)
                }
            }
            // Every successful command renews the progress subscription for the current taskID.
            WebSocketRequest.getInstance().subscribeRemotePlayInfo(taskID)
        } else {
            isDownPlaying = false
            // Restores the mode only when this failure follows a play mode click.
            if (isCheckChangePlayModeBtn) {
                mPlayModel = mTempPlayModel
                isCheckChangePlayModeBtn = false
            }
            //Toast task failed
            ToastUtil.show(mActivity, R.string.operation_failed)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestStopTaskEvent(requestStopTaskEvent: RequestStopTaskEvent) {
        closeLoadingDialog()
        if (requestStopTaskEvent.mResult == 200) {
            // Resets playback state only after the server confirms the stop.
            stopTaskOperating()
        } else {
            ToastUtil.show(mActivity, R.string.stop_task_failed)
        }
    }

    /**
     * UpdateRemoteBroadcastEvent
     *
     * @param updateRemoteBroadcastEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRemoteBroadcastEvent(updateRemoteBroadcastEvent: UpdateRemoteBroadcastEvent) {
        closeLoadingDialog()
        // The name, priority and volume edit (type 2) is sent by the activity under its own dialog.
        BaseActivity.closeLoadingDialog()
        // On success, copies the reply's music and endpoint IDs into the host's bean. It then
        // branches on the host's type: 0 for play mode, 1 for the song list, 2 for name, priority
        // and volume.
        if (updateRemoteBroadcastEvent.mResult == 200) {
            val bean = Gson().fromJson(updateRemoteBroadcastEvent.mPara, TaskUpdateInfoBean::class.java)
            val taskInfo = bean.reqCreateRemoteTask
            activity!!.remoteTaskInfoBean!!.musicIDs = taskInfo.getMusicIDs()
            activity!!.remoteTaskInfoBean!!.endPointIDs = taskInfo.getEndPointIDs()
            when (activity!!.type) {
                0 -> {
                    setPlayImageResource()
                    //Update playback mode
                    val audioProp = taskInfo.getAudioProp()
                    audioProp.play_model = (audioProp.play_model)
                    // Stores the reply's audio properties in this fragment's task copy.
                    remoteTaskInfoBean!!.setAudioProp(audioProp)
                }
                1 -> {
                    val musicIDs = taskInfo.getMusicIDs()
                    val musicGroupIDs = taskInfo.musicGroupIDs
                    // The reply's ID strings go to getMusicList unchanged; getMusicList clears the
                    // current list first, so addAll replaces it.
                    taskDetailSongList!!.addAll(getMusicList(musicIDs, musicGroupIDs, activity!!.isEdit))
                    remoteTaskInfoBean!!.musicIDs = musicIDs
                    remoteTaskInfoBean!!.musicGroupIDs = musicGroupIDs
                    taskDetailAdapter!!.notifyDataSetChanged()
                    isCheckDeleteSongBtn = false
                }
                2 -> {
                    //Basic information changed: update name, priority and volume
                    val taskName = taskInfo.taskName
                    remoteTaskInfoBean!!.taskName = taskName
                    remoteTaskInfoBean!!.priority = Integer.parseInt(taskInfo.priority)
                    remoteTaskInfoBean!!.volume = Integer.parseInt(taskInfo.volume)
                    val textName = activity!!.findViewById<TextView>(R.id.music_room_detail_top_name_text)
                    textName!!.text = taskName
                }
            }
        } else {
            // Rolls back whichever edit was pending, then re-reads the task from the host activity
            // so this fragment matches it again.
            if (isCheckChangePlayModeBtn) {
                mPlayModel = mTempPlayModel
                remoteTaskInfoBean!!.audioProp.play_model = mTempPlayModel
                isCheckChangePlayModeBtn = false
            }
            if (isCheckDeleteSongBtn) {
                remoteTaskInfoBean!!.musicGroupIDs = previousMusicGroupIDs
                remoteTaskInfoBean!!.musicIDs = previousMusicIDs
                isCheckDeleteSongBtn = false
            }
            remoteTaskInfoBean = activity!!.remoteTaskInfoBean
            ToastUtil.show(mActivity, R.string.fail_to_edit)
        }
    }

    /**
     * play task's information
     *
     * @param playTaskInformationEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayTaskInformationEvent(playTaskInformationEvent: PlayTaskInformationEvent) {
        closeLoadingDialog()
        if (playTaskInformationEvent.mResult == 200) {
            isDownPlaying = true
            val playSongTaskBean = Gson().fromJson(playTaskInformationEvent.mPara, PlaySongTaskBean::class.java)
            // Only a reply with the "task_process_work" status starts playback: the new taskID is
            // stored and the item at songPosition is requested under code 5.
            if (playSongTaskBean.taskStatus == "task_process_work") {
                taskID = playSongTaskBean.taskID
                mControlCode = 5
                WebSocketRequest.getInstance().playSongOperating(taskID, "play_index", songPosition.toString())
            }
        } else if (playTaskInformationEvent.mResult == 505) {
            isDownPlaying = false
            ToastUtil.show(mActivity, R.string.terminal_request_select_execution_area_terminal)
        } else if (400 == playTaskInformationEvent.mResult) {
            isDownPlaying = false
            setVisibility(View.VISIBLE, View.GONE, View.GONE)
            ToastUtil.show(mActivity, R.string.terminal_request_select_failed)
        } else {
            isDownPlaying = false
            setVisibility(View.VISIBLE, View.GONE, View.GONE)
            ToastUtil.show(mActivity, R.string.play_task_failed)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskPlayProgressEvent(taskPlayProgressEvent: TaskPlayProgressEvent) {
        // Ignored until the list has items; reports for other task IDs are dropped too.
        if (taskDetailSongList!!.size == 0) {
            return
        }
        if (taskPlayProgressEvent.mResult == 200) {
            val paramPlayProgressInfoParam = WebSocketGsonUtil.getPlayProgressInfoParam(taskPlayProgressEvent.mPara)
            if (paramPlayProgressInfoParam != null && paramPlayProgressInfoParam.report != null) {
                val playProgressInfoBean = paramPlayProgressInfoParam.report
                if (!StringUtil.isEmpty(playProgressInfoBean.taskID) && !StringUtil.isEmpty(taskID) && playProgressInfoBean.taskID == taskID) {
                    var playIndex = playProgressInfoBean.playIndex
                    Log.i("JIfesgshsgse", "====$playIndex")
                    // The server's index is one-based. Example: a report of 3 marks item index 2,
                    // and a report of 0 or below marks index 0.
                    if (playIndex <= 0) playIndex = 0 else playIndex -= 1
                    if (taskDetailAdapter != null) {
                        taskDetailAdapter!!.clearCurPlayTaskDetailSong(playIndex)
                        // isPlayType is 0 for idle, 1 for paused and 2 for playing; the change is
                        // made only while the item is still idle.
                        if (taskDetailSongList!![playIndex].isPlayType == 0) {
                            taskDetailSongList!![playIndex].isPlayType = if (playProgressInfoBean.playStatus != "pause") 2 else 1
                            taskDetailAdapter!!.notifyItemChanged(playIndex)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetStopTaskEvent(getStopTaskEvent: GetStopTaskEvent) {
        // A server-side stop resets everything, whatever the event carries.
        stopTaskOperating()
    }

    /**
     * ConnectionSuccessEvent
     *
     * @param connectionStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        closeLoadingDialog()
    }

    /**
     * Returns to the default view
     */
    fun setDefaultView() {
        if (isPlaying) {
            stopTaskOperating()
            RemoteTaskStateGreenDaoUtil.getInstance().deleteAllRemoteTaskStateInfo()
        }
    }

    /**
     * Each argument is a View visibility constant for the play, pause and stop buttons, in that
     * order.
     */
    private fun setVisibility(playText: Int, pause: Int, stop: Int) {
        music_room_song_play_text!!.visibility = playText
        music_room_song_pause_iv!!.visibility = pause
        music_room_song_stop_iv!!.visibility = stop
    }

    private fun setMusic(isDelete: Boolean) {
        mMusicIDs = ""
        mMusicGroupIDs = ""
        mSelectMusicIDs = ""
        mSelectMusicGroupIDs = ""
        // Type 0 items are folders and go into the group strings, and type 1 items are songs and
        // go into the music strings, matching how getMusicList builds them. In delete mode,
        // selected items go to the mSelect strings instead.
        for (`object` in taskDetailSongList!!) {
            val isSelect = `object`.isSelect
            val type = `object`.type
            val id = `object`.id
            if (type == 0) {
                if (isDelete) {
                    if (!isSelect) {
                        mMusicGroupIDs += "$id,"
                    } else {
                        mSelectMusicGroupIDs += "$id,"
                    }
                } else {
                    mMusicGroupIDs += "$id,"
                }
            } else if (type == 1) {
                if (isDelete) {
                    if (!isSelect) {
                        mMusicIDs += "$id,"
                    } else {
                        mSelectMusicIDs += "$id,"
                    }
                } else {
                    mMusicIDs += "$id,"
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker with no data sends nothing; the result code itself is not checked.
        if (data == null) {
            return
        }
        if (requestCode == 7) {
            remoteTaskInfoBean!!.musicGroupIDs = data.getStringExtra("MusicGroupIDs")
            remoteTaskInfoBean!!.musicIDs = data.getStringExtra("MusicIDs")
            Log.i("jifefee", "onActivityResult: " + data.getStringExtra("MusicGroupIDs") + "=====" + data.getStringExtra("MusicIDs"))
            //Send a request to update the broadcast list
            showLoadingDialog(mActivity, getString(R.string.loading_dialog_login4))
            // The type is set right after the send, which is still before the reply is handled,
            // because reply events are delivered later on this same main thread.
            WebSocketRequest.getInstance().updateRemoteBroadcastTask(mActivity, remoteTaskInfoBean!!)
            activity!!.type = 1
        }
    }

    override fun onItemClick(position: Int) {
        //If the clicked song cannot be played, toast a message
        if (taskDetailSongList!!.size > 0 && taskDetailSongList!![position - 1].time == "00:00") {
            ToastUtil.show(mActivity, getString(R.string.music_cur_song_no_play))
            return
        }
        // Tapping the item that is already chosen does nothing.
        if (songPosition == position) {
            return
        }
        Log.i("Jifefee", "" + songPosition + "=====" + position + "=====" + taskID + "======" + remoteTaskInfoBean!!.remoteID)
        if (ButtonUtils.isFastDoubleClick(R.id.terminal_detail_bottom_intercom, 1000L)) {
            return
        }
        songPosition = position
        if (taskID == null) {
            // Without a task, a new one is started, and its reply plays songPosition through
            // play_index.
            WebSocketRequest.getInstance().startPlayTaskInformation(remoteTaskInfoBean!!.remoteID.toString(), "remote_task_play")
        } else {
            mControlCode = 5
            // With a running task, play_index goes out under code 5, and its reply then sends
            // begin_play.
            WebSocketRequest.getInstance().playSongOperating(taskID, "play_index", "" + songPosition.toString())
        }
    }

    /**
     * Change playback mode
     */
    private fun changePlayMode() {
        // Writes mPlayModel into the task's audio properties and sends the whole task as an
        // update.
        val audioProp = remoteTaskInfoBean!!.audioProp
        audioProp.play_model = mPlayModel
        remoteTaskInfoBean!!.setAudioProp(audioProp)
        WebSocketRequest.getInstance().updateRemoteBroadcastTask(mActivity, remoteTaskInfoBean!!)
    }

    /**
     * stopTaskOperating
     */
    private fun stopTaskOperating() {
        // Returns everything to idle: both flags false, no chosen position, every item idle, only
        // the play button shown, and no taskID.
        isPlaying = false
        isDownPlaying = false
        songPosition = 0
        for (task in taskDetailSongList!!) {
            task.isPlayType = 0
        }
        taskDetailAdapter!!.notifyDataSetChanged()
        setVisibility(View.VISIBLE, View.GONE, View.GONE)
        taskID = null
    }

    override fun switchView(typeView: Int) {
        // When the host's isEdit is true, the play controls show and the choose bar hides.
        // Otherwise the choose bar shows, and the count and select-all checkbox reset.
        if (activity!!.isEdit) {
            clChoose!!.visibility = View.GONE
            clPlayControl!!.visibility = View.VISIBLE
        } else {
            clChoose!!.visibility = View.VISIBLE
            clPlayControl!!.visibility = View.GONE
            tv_num!!.text = "0"
            music_room_song_all_select_cb!!.isChecked = false
        }
        cardView!!.visibility = typeView
        // Each item's isEdit is the inverse of the host's; when the host's isEdit is false, every
        // item's selection is also cleared.
        for (task in taskDetailSongList!!) {
            task.isEdit = !activity!!.isEdit
            if (!activity!!.isEdit) {
                task.isSelect = false
            }
        }
        taskDetailAdapter!!.notifyDataSetChanged()
    }

    /**
     * For each requested ID in order, scans the library array, and each match becomes a song bean
     * (type 1) or folder bean (type 0). IDs not found in the library are dropped, and songs come
     * before folders. Example: "3,5," with only song 3 in the library gives one bean.
     */
    private fun getMusicList(music_ids: String, musicDirIDs: String, isEdit: Boolean): MutableList<TaskDetailSongBean> {
        var selectNum = 0
        val taskDetailBeans = ArrayList<TaskDetailSongBean>()
        if (musicArray != null && musicArray!!.size > 0) {
            val musicIdList = SongSortUtil.getList(music_ids)
            for (musicId in musicIdList) {
                for (musicArrayGreenDao in musicArray!!) {
                    if (musicId == musicArrayGreenDao.audioId.toString()) {//already select music
                        // Keeps an item's earlier selection by looking up the same ID in the list
                        // shown now; new items start unselected.
                        val existSelect = taskDetailSongList?.firstOrNull { it.id == musicArrayGreenDao.audioId.toString() }?.isSelect ?: false
                        if (existSelect) {
                            selectNum++
                        }
                        taskDetailBeans.add(TaskDetailSongBean(musicArrayGreenDao.audioName,
                                SongSortUtil.getMinuteTime(musicArrayGreenDao.duration), existSelect, isEdit, 1, musicArrayGreenDao.audioId.toString(), 0, false))
                    }
                }
            }
        }
        if (mMusicDirArray != null && mMusicDirArray!!.isNotEmpty()) {
            val musicDirArrayList = SongSortUtil.getList(musicDirIDs)
            for (musicDirId in musicDirArrayList) {
                for (musicArrayGreenDao in mMusicDirArray!!) {
                    if (musicDirId == musicArrayGreenDao.dirID.toString()) {//already select music
                        val existSelect = taskDetailSongList?.firstOrNull { it.id == musicArrayGreenDao.dirID.toString() }?.isSelect ?: false
                        if (existSelect) {
                            selectNum++
                        }
                        taskDetailBeans.add(TaskDetailSongBean(musicArrayGreenDao.dirName,
                                SongSortUtil.getMinuteTime(musicArrayGreenDao.dirAudioTime), existSelect, isEdit, 0, musicArrayGreenDao.dirID.toString(), 0, true))
                    }
                }
            }
        }
        tv_num!!.text = selectNum.toString()
        // Clears the shared list here, after the selection lookups, so the caller's addAll leaves
        // only the new beans.
        taskDetailSongList!!.clear()
        // Select-all is checked only for a non-empty list where every item is selected.
        music_room_song_all_select_cb!!.isChecked = selectNum > 0 && selectNum == taskDetailBeans.size
        // An empty result switches the MultiStateView to its empty state.
        mMusicRoomSongMultiStateView!!.viewState = if (taskDetailBeans.size == 0) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
        return taskDetailBeans
    }

    override fun taskInfoListener() {
        if (mActivity == null) return
        // Looks for this task's remoteID among the stored tasks, reloads the task and its play
        // mode, and posts the icon redraw with runOnUiThread.
        val remoteTaskInfoList = RemoteTaskInfoGreenDaoUtil.getInstance().queryAllRemoteTask()
        for (info in remoteTaskInfoList) {
            if (remoteTaskInfoBean!!.remoteID == info.remoteID) {
                remoteTaskInfoBean = RemoteTaskInfoGreenDaoUtil.getInstance().getRemoteTaskInfo(info)
                mPlayModel = RemoteTaskInfoGreenDaoUtil.getInstance().getAudioPropBeanGreenDao(info).play_model
                mActivity!!.runOnUiThread { setPlayImageResource() }
            }
        }
    }

    override fun taskStateListener() {
        if (mActivity == null) return
        // The state lookup is posted with runOnUiThread because it changes views.
        mActivity!!.runOnUiThread { findRemoteTaskStateGreenDaoInfo(false) }
    }

    /**
     * Find the task status information that has been issued based on our cur task information
     */
    private fun findRemoteTaskStateGreenDaoInfo(isNoUpdate: Boolean) {
        // For each stored state row with this task's remoteID, it marks the task as playing, takes
        // its taskID and sets the buttons. A paused row shows play and stop; any other status
        // shows pause and stop. With no matching row, nothing changes.
        val remoteTaskStateList = RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState()
        for (state in remoteTaskStateList) {
            if (state.remoteID == remoteTaskInfoBean!!.remoteID) {
                isPlaying = true
                val playStatus = state.playStatus
                taskID = state.taskID
                setPlayImageResource()
                if (playStatus == "pause") {
                    setVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
                } else {
                    setVisibility(View.GONE, View.VISIBLE, View.VISIBLE)
                }
                if (!StringUtil.isEmpty(taskID)) {
                    // The progress subscription is renewed only when the stored row has a task ID.
                    WebSocketRequest.getInstance().subscribeRemotePlayInfo(taskID)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in initData, which runs from onCreateView.
        EventBus.getDefault().unregister(this)
        if (!isSongTaskJump) {
            //Cancel the progress listener when page switching
            WebSocketRequest.getInstance().cancelSubscribeRemotePlayInfo(taskID)
        }
    }
}
