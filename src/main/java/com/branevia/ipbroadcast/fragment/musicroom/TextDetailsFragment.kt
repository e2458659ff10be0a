/*
 * Shows a text-to-speech broadcast task taken from the hosting MusicRoomDetailActivity, lets the
 * user edit it, and starts or stops it over the WebSocket channel. The fields start read-only; the
 * activity calls switchView to toggle editing and updateTextDetailsTask to submit changes. Server
 * replies arrive as EventBus events on the main thread, and each handler closes the loading dialog
 * its request opened. Starting runs in three steps: startPlayTaskInformation, then
 * onPlayTaskInformationEvent sends control code 8 with the returned taskID, then
 * onControlPlayTaskEvent marks the task as playing and writes a local RemoteTaskInfoGreenDao row
 * keyed by remoteID. audioProp.enable_play chooses the layout: 0 shows a stay-time picker in place
 * of the play button and the speech settings.
 */
package com.branevia.ipbroadcast.fragment.musicroom

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.musicroom.CommonTextSelectActivity
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.bean.AudioPropBean
import com.branevia.ipbroadcast.bean.PlaySongTaskBean
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.bean.TaskUpdateInfoBean
import com.branevia.ipbroadcast.bean.dao.DaoSession
import com.branevia.ipbroadcast.bean.dao.DisplayPropsDao
import com.branevia.ipbroadcast.bean.dao.EngineDao
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao
import com.branevia.ipbroadcast.channels.CommonControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequestParam
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool
import com.branevia.ipbroadcast.event.ControlPlayTaskEvent
import com.branevia.ipbroadcast.event.GetStopTaskEvent
import com.branevia.ipbroadcast.event.PlayTaskInformationEvent
import com.branevia.ipbroadcast.event.RequestStopTaskEvent
import com.branevia.ipbroadcast.event.UpdateRemoteBroadcastEvent
import com.branevia.ipbroadcast.fragment.Basev4Fragment
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskAttributeGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.utils.UiUtil
import com.branevia.ipbroadcast.widget.WheelViewPopupWindow

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_text_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener, as the wheel popup's selection callback, and as the activity's
 * handle for switching views and submitting edits.
 */
class TextDetailsFragment : Basev4Fragment(), View.OnClickListener, WheelViewPopupWindow.IGetItemSelected, MusicRoomDetailActivity.ITextDetailsFragmentSwitchView {

    /**
     * Set to 8 just before playSongOperating, then checked when the control result arrives to
     * decide whether to store the "play" status.
     */
    private var mControlCode: Int = 0//操作
    private lateinit var mDaoSession: DaoSession
    private lateinit var mMusicRoomDetailActivity: MusicRoomDetailActivity
    /**
     * Both lists are nullable but start empty, so the loops in initAttr run without a null check
     * until a query replaces them.
     */
    private var mCurEngineInfoList: List<EngineDao>? = ArrayList<EngineDao>() //发音人
    private var mDisplayPropsDaoList: List<DisplayPropsDao>? = ArrayList<DisplayPropsDao>() //展示属性
    private lateinit var remoteTaskInfoGreenDaoList: List<RemoteTaskInfoGreenDao>
    /**
     * Starts as a new, unsaved object in initData and is replaced by the stored row whose remoteID
     * matches the task; onControlPlayTaskEvent inserts or updates it.
     */
    private lateinit var mRemoteTaskInfoGreenDao: RemoteTaskInfoGreenDao
    private lateinit var audioProp: AudioPropBean
    private lateinit var mRemoteTaskInfoBean: RemoteTaskInfoBean

    /**
     * True while no stored row exists for this remoteID, so the next successful control result
     * inserts a row rather than updating one.
     */
    private var isAdd = true
    /**
     * Chooses whether the play button sends a stop request for taskID or a start request for
     * remoteID.
     */
    private var isPlaying = false
    /**
     * Set by showWindow; the speed row passes 1, and getItemSelected writes to the speed text only
     * while this is nonzero.
     */
    private var whoShow: Int = 0 //非0时为语速
    /**
     * Comes from the stored row or from the play response, and is cleared to null by
     * stopTaskOperating.
     */
    private var taskID: String? = null //任务ID
    private lateinit var wheelViewPopupWindow: WheelViewPopupWindow
    /**
     * 0 when the submitted bean has an empty taskName (text content edit), 1 otherwise; it decides
     * which fields onUpdateRemoteBroadcastEvent copies back.
     */
    private var modifyType = 0  //修改类型

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_details, container, false)
    }

    /**
     * initView has to run first, because initData and initAttr read mRemoteTaskInfoBean and the
     * views it wires up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        // The cast assumes this fragment is only hosted by MusicRoomDetailActivity, and the !!
        // below requires the activity to hold a task bean already.
        mMusicRoomDetailActivity = activity as MusicRoomDetailActivity

        mRemoteTaskInfoBean = mMusicRoomDetailActivity.remoteTaskInfoBean!!

        audioProp = mRemoteTaskInfoBean.audioProp

        // Starts with the arrows hidden to match the read-only state set below; this needs
        // mRemoteTaskInfoBean to be assigned already.
        setIconView(false)

        mContentEt.setText(audioProp.tts_context)

        mCycleCL.setOnClickListener(this)
        mSpeedCL.setOnClickListener(this)
        mVoiceCL.setOnClickListener(this)
        mPlayStopIv.setOnClickListener(this)
        tv_show_text.setOnClickListener(this)
        cl_attr.setOnClickListener(this)
        cl_time.setOnClickListener(this)

        // Editable rows stay inert until switchView enables them, while mPlayStopIv and
        // tv_show_text remain clickable in every state.
        mCycleCL.isClickable = false
        mSpeedCL.isClickable = false
        mVoiceCL.isClickable = false
        cl_attr.isClickable = false
        cl_time.isClickable = false
        mContentEt.isFocusable = false
        mContentEt.isFocusableInTouchMode = false
    }

    private fun initData() {
        mDaoSession = IPBroadcastApplication.getDaoInstant()
        // Placeholder row that is used when no stored row matches this task.
        mRemoteTaskInfoGreenDao = RemoteTaskInfoGreenDao()

        // Registration is paired with the unregister in onDestroyView. All subscribers run on the main
        // thread, so they update views directly.
        EventBus.getDefault().register(this)
        //滑动控件
        wheelViewPopupWindow = WheelViewPopupWindow(activity)
        wheelViewPopupWindow.setIGetItemSelected(this)

        // Finds the stored row for this task by a linear scan. For example, with rows whose
        // remoteIDs are 3 and 7 and a task whose remoteID is 7, the first pass sets isAdd true and
        // the second sets it false, copies taskID and stops. If the list is empty, isAdd keeps its
        // initial true.
        remoteTaskInfoGreenDaoList = mDaoSession.remoteTaskInfoGreenDaoDao.loadAll()
        for (dao in remoteTaskInfoGreenDaoList) {
            if (dao.remoteID == mRemoteTaskInfoBean.remoteID) {
                isAdd = false
                val playStatus = dao.playStatus
                taskID = dao.taskID
                mRemoteTaskInfoGreenDao = dao
                // Only a stored "play" status restores the playing state and the stop icon; any
                // other status leaves the play icon.
                if (playStatus == "play") {
                    isPlaying = true
                    mPlayStopIv.setImageResource(R.mipmap.icon_end_n)
                }
                break
            } else {
                isAdd = true
            }
        }

        initAttr()
    }

    private fun initAttr() {
        //显示属性
        mDisplayPropsDaoList = RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurDisplayPropsInfo()

        // With enable_play 0 only a stay time is configured, so the play controls are hidden and
        // tv_show_text, which shares the play button's click handling, stays visible.
        if (mRemoteTaskInfoBean.audioProp.enable_play == 0) {
            //只播放指定时长
            //播放按钮
            mPlayStopIv.visibility = View.GONE
            //播放配置信息
            ll_show_and_play.visibility = View.GONE
            //指定时长播放配置
            cl_time.visibility = View.VISIBLE
            //显示播放时长时间
            tv_time_of_duration.text = StringUtil.getStrTime(mRemoteTaskInfoBean.audioProp.stay_time)

            // Strips a leading zero from the cycle count. The replace triggers afterTextChanged
            // again, so "007" becomes "07" and then "7", and a lone "0" becomes empty.
            et_Cycle.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

                override fun afterTextChanged(editable: Editable?) {

                    val s = editable.toString()
                    if (s.isNotEmpty() && s.startsWith("0")) {
                        editable?.replace(0, 1, "")
                    }
                }
            })
        } else {

            // With playback enabled, tv_show_text is hidden and the mPlayStopIv button is used
            // instead.
            tv_show_text.visibility = View.GONE

            et_Cycle.setText(audioProp.tts_times.toString())
            mSpeedTv.text = audioProp.tts_speed.toString()
            mCurEngineInfoList = RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo()
            // If several engines match, the last one's name is shown; if none matches, mVoiceNumTv
            // keeps its layout text.
            for (dao in mCurEngineInfoList!!) {
                if (dao.engineIndex == mRemoteTaskInfoBean.audioProp.tts_voice) {
                    mVoiceNumTv.text = dao.engineName
                }
            }
        }

        // Same matching for the display property name: the last match wins, and with no match the
        // layout text stays.
        for (dao in mDisplayPropsDaoList!!) {
            if (dao.id == mRemoteTaskInfoBean.audioProp.display_prop) {
                tv_default_attr.text = dao.name
            }
        }
    }

    override fun onClick(v: View) {
        // Ignores rapid repeat taps so that a second request is not sent before the first reply
        // arrives.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.mSpeedCL -> {
                //语速
                showWindow(mSpeedTv, 1)
            }
            // The loading dialog opened here is closed by onRequestStopTaskEvent or
            // onPlayTaskInformationEvent, depending on which request was sent.
            R.id.mPlayStopIv, R.id.tv_show_text -> {
                showLoadingDialog(activity, getString(R.string.loading_dialog_login2))
                if (isPlaying) {
                    val stopTaskJS = WebSocketRequestParam.setTaskIDJS(taskID)
                    WebSocketTool.requestBody(stopTaskJS, "c2ls_stop_task")
                } else {
                    WebSocketRequest.getInstance().startPlayTaskInformation(mRemoteTaskInfoBean.remoteID.toString(), "remote_task_play")
                }
            }
            R.id.cl_attr -> {

                // Passes the current selection as CHOOSE_TYPE and the list as a Serializable
                // extra, so the list object must be Serializable at runtime. Request code 10 is
                // matched in onActivityResult.
                val showText = Intent(activity, CommonTextSelectActivity::class.java)
                showText.putExtra("CHOOSE_TYPE", tv_default_attr.text.toString())
                showText.putExtra("TASK_PLAY", 4)
                showText.putExtra("displayPropsInfoList", mDisplayPropsDaoList!! as Serializable)
                startActivityForResult(showText, 10)
            }
            R.id.mVoiceCL -> {
                //发音人
                mCurEngineInfoList = RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo()
                val intent = Intent(activity, CommonTextSelectActivity::class.java)
                intent.putExtra("CHOOSE_TYPE", mVoiceNumTv.text.toString())
                intent.putExtra("TASK_PLAY", 3)
                intent.putExtra("engineDaoList", mCurEngineInfoList!! as Serializable)
                startActivityForResult(intent, 6)
            }
            R.id.cl_time -> {
                //播放时长
                CommonControl.getInstance(activity!!).initCustomDatePicker(tv_time_of_duration.text.toString(), object : CommonControl.CustomDatePickerListener {
                    override fun onCustomDatePickerResult(timeResult: String) {
                        tv_time_of_duration.text = timeResult
                    }
                })
            }
        }
    }


    /**
     * Speed is the only field that opens the wheel, so any nonzero whoShow means the selection is
     * a speed value.
     */
    override fun getItemSelected(data: String) {
        when {
            whoShow != 0 -> mSpeedTv.text = data
            else -> {
            }
        }
    }

    /**
     * 弹出滑动控件
     */
    private fun showWindow(text: TextView, num: Int) {
        whoShow = num
        wheelViewPopupWindow.setSelectItem(text.text.toString())
        // The popup is shown at the bottom of the screen, with taskDetailsLin as its parent view.
        wheelViewPopupWindow.showAtLocation(taskDetailsLin, Gravity.BOTTOM, 0, 0)

    }

    /**
     * 修改文字广播任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRemoteBroadcastEvent(updateRemoteBroadcastEvent: UpdateRemoteBroadcastEvent) {
        closeLoadingDialog()
        if (updateRemoteBroadcastEvent.mResult == 200) {
            // mPara holds the server's echo of the update, parsed as TaskUpdateInfoBean.
            val taskUpdateInfoBean = Gson().fromJson(updateRemoteBroadcastEvent.mPara, TaskUpdateInfoBean::class.java)

            val reqCreateRemoteTask = taskUpdateInfoBean.reqCreateRemoteTask

            ToastUtil.show(activity, R.string.success_to_edit)
            //修改的是文字信息类型
            when (modifyType) {
                // Text content edit: copies the returned audioProp into the activity's bean,
                // resets the edit button through setEdit, and flips the activity's isEdit flag.
                0 -> {
                    mMusicRoomDetailActivity.remoteTaskInfoBean!!.audioProp = reqCreateRemoteTask.audioProp
                    mMusicRoomDetailActivity.setEdit(8, R.string.common_edit, mMusicRoomDetailActivity.tabPosition)
                    mMusicRoomDetailActivity.isEdit = !mMusicRoomDetailActivity.isEdit
                }
                // Task-level edit: volume and priority come back as strings and are converted with
                // toInt, and the activity's title view shows the new name.
                1 -> {
                    mMusicRoomDetailActivity.remoteTaskInfoBean!!.volume = reqCreateRemoteTask.volume.toInt()
                    mMusicRoomDetailActivity.remoteTaskInfoBean!!.priority = reqCreateRemoteTask.priority.toInt()
                    mMusicRoomDetailActivity.remoteTaskInfoBean!!.taskName = reqCreateRemoteTask.taskName
                    mMusicRoomDetailActivity.findViewById<TextView>(R.id.music_room_detail_top_name_text).text = reqCreateRemoteTask.taskName
                }
            }


        } else {
            // On failure the fragment re-reads the activity's bean and then closes the activity.
            mRemoteTaskInfoBean = mMusicRoomDetailActivity.remoteTaskInfoBean!!
            ToastUtil.show(activity, R.string.fail_to_edit)
            activity?.finish()
        }
    }

    /**
     * 播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayTaskInformationEvent(playTaskInformationEvent: PlayTaskInformationEvent) {
        closeLoadingDialog()
        if (playTaskInformationEvent.mResult == 200) {
            // For stay-time-only tasks a successful start is final: no control command follows,
            // and isPlaying and the stored row stay unchanged.
            if (mRemoteTaskInfoBean.audioProp.enable_play == 0) {
                ToastUtil.show(activity, R.string.operation_success)
                return
            }
            val playSongTaskBean = Gson().fromJson(playTaskInformationEvent.mPara, PlaySongTaskBean::class.java)

            val taskStatus = playSongTaskBean.taskStatus

            // Only the task_process_work status moves on to the control command; any other status
            // just closes the dialog.
            if (taskStatus == "task_process_work") {
                taskID = playSongTaskBean.taskID

                mControlCode = 8

                // The result of this command arrives as a ControlPlayTaskEvent.
                WebSocketRequest.getInstance().playSongOperating(taskID, mControlCode.toString(), "1")
            }
        } else {
            ToastUtil.show(activity, R.string.play_task_failed)
        }
    }

    /**
     * 返回是否删除成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestStopTaskEvent(requestStopTaskEvent: RequestStopTaskEvent) {
        closeLoadingDialog()
        if (requestStopTaskEvent.mResult == 200) {
            val remoteTaskInfoGreenDaoDao = mDaoSession.remoteTaskInfoGreenDaoDao
            // Deletes the row by the same remoteID that onControlPlayTaskEvent wrote into it.
            remoteTaskInfoGreenDaoDao.deleteByKey(mRemoteTaskInfoGreenDao.remoteID) //删除
            stopTaskOperating()
            // Runs after stopTaskOperating, which sets isAdd to false, so the next start inserts a
            // new row.
            isAdd = true
        } else {
            ToastUtil.show(activity, R.string.stop_task_failed)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetStopTaskEvent(getStopTaskEvent: GetStopTaskEvent) {
        // A stop reported from outside only resets the in-memory state; it does not delete the
        // stored row or close a dialog.
        stopTaskOperating()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControlPlayTaskEvent(controlPlayTaskEvent: ControlPlayTaskEvent) {
        closeLoadingDialog()
        if (controlPlayTaskEvent.mResult == 200) {
            //执行的播放命令
            isPlaying = true

            // Both keys are written before the insert or update, so a placeholder row gets its
            // taskID and remoteID.
            mRemoteTaskInfoGreenDao.taskID = taskID
            mRemoteTaskInfoGreenDao.remoteID = mRemoteTaskInfoBean.remoteID

            RemoteTaskInfoGreenDaoUtil.getInstance().getRemoteTaskInfoGreenDao(mRemoteTaskInfoBean)

            if (mControlCode == 8) {
                mRemoteTaskInfoGreenDao.playStatus = "play"
                mPlayStopIv.setImageResource(R.mipmap.icon_end_n)
            }

            // Flipping isAdd after the insert makes any later result update the same row instead
            // of inserting it twice.
            if (isAdd) {
                mDaoSession.insert(mRemoteTaskInfoGreenDao)
                isAdd = false
            } else {
                mDaoSession.update(mRemoteTaskInfoGreenDao)
            }

            if (mControlCode == 8) {
                if (mRemoteTaskInfoBean.audioProp.enable_play == 0) {
                    ToastUtil.show(activity, R.string.operation_success)
                }
            }
        } else {
            ToastUtil.show(activity, R.string.operation_failed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A chooser closed without a result intent is ignored; the returned text and id are
        // applied only for request codes 6 and 10.
        if (data == null) return
        val getResult = data.extras!!.getString("GET_RESULT")
        when (requestCode) {
            6 -> {
                //发音人
                mVoiceNumTv.text = getResult
                // If the chooser returns no "id" extra, the value 0 is stored.
                mRemoteTaskInfoBean.audioProp.tts_voice = data.getIntExtra("id", 0)
            }
            10 -> {
                //展示内容
                tv_default_attr.text = getResult
                mRemoteTaskInfoBean.audioProp.display_prop = data.getIntExtra("id", 0)
            }
        }
    }

    /**
     * editEnable is the opposite of the activity's isEdit at the moment of the call, so the same
     * call either enables or disables every editable row.
     */
    override fun switchView(view: Int) {
        val editEnable = !mMusicRoomDetailActivity.isEdit

        mContentEt.isFocusable = editEnable
        mContentEt.isFocusableInTouchMode = editEnable

        mCycleCL.isClickable = editEnable
        mSpeedCL.isClickable = editEnable
        mVoiceCL.isClickable = editEnable
        cl_time.isClickable = editEnable
        cl_attr.isClickable = editEnable

        setIconView(editEnable)
        if (editEnable) {
            // Puts the cursor at the end of the existing text when editing starts.
            mContentEt.requestFocus()
            mContentEt.setSelection(mContentEt.text.length)

            // The play row is hidden while editing and shown again when editing ends.
            mPlayCL.visibility = View.GONE
            et_Cycle.isEnabled = true
            et_Cycle.isFocusableInTouchMode = true
        } else {
            mPlayCL.visibility = View.VISIBLE
            et_Cycle.isEnabled = false
            et_Cycle.isFocusableInTouchMode = false
        }
    }

    /**
     * 提交文字广播任务的修改
     */
    override fun updateTextDetailsTask(remoteTaskInfoBean: RemoteTaskInfoBean) {
        // The dialog is closed in onUpdateRemoteBroadcastEvent when the server replies.
        showLoadingDialog(context, getString(R.string.loading_dialog_login4))

        val audioProp = mRemoteTaskInfoBean.audioProp

        // An empty taskName marks a text-only submit, which changes just the speech fields. A
        // non-empty name also copies the task-level fields from the passed bean.
        if (remoteTaskInfoBean.taskName.isEmpty()) {
            modifyType = 0
            audioProp.tts_context = mContentEt.text.toString()
            // If the text is empty or not numeric, for example when et_Cycle has been cleared, the
            // current value is kept.
            audioProp.tts_speed = mSpeedTv.text.toString().toIntOrNull() ?: audioProp.tts_speed
            audioProp.tts_times = et_Cycle.text.toString().toIntOrNull() ?: audioProp.tts_times
            val webSocketRequest = WebSocketRequest.getInstance()
            webSocketRequest.updateRemoteBroadcastTask(context, mRemoteTaskInfoBean)
        } else {
            modifyType = 1
            mRemoteTaskInfoBean.taskName = remoteTaskInfoBean.taskName
            mRemoteTaskInfoBean.taskType = remoteTaskInfoBean.taskType
            mRemoteTaskInfoBean.isEnablePlay = remoteTaskInfoBean.isEnablePlay
            mRemoteTaskInfoBean.priority = 0
            mRemoteTaskInfoBean.volume = remoteTaskInfoBean.volume
            audioProp.tts_context = mContentEt.text.toString()
            // Every task-level submit sets enable_led to 1 and priority to 0, whatever the passed
            // bean holds.
            audioProp.enable_led = 1
            // Reads only the inputs shown in the current layout: cycles and speed when playback is
            // enabled, otherwise the duration text converted to seconds.
            if (audioProp.enable_play == 1) {
                audioProp.tts_times = et_Cycle.text.toString().toIntOrNull() ?: audioProp.tts_times
                audioProp.tts_speed = mSpeedTv.text.toString().toIntOrNull() ?: audioProp.tts_speed
            } else {
                audioProp.stay_time = StringUtil.getTimeSecond(tv_time_of_duration.text.toString())
            }

            val webSocketRequest = WebSocketRequest.getInstance()
            webSocketRequest.updateRemoteBroadcastTask(context, mRemoteTaskInfoBean)
        }
    }

    /**
     * 停止任务
     */
    private fun stopTaskOperating() {
        // A stop reported from elsewhere keeps the stored row, so isAdd is false; after its own
        // stop request deleted the row, onRequestStopTaskEvent sets it back to true.
        isAdd = false
        isPlaying = false
        mPlayStopIv.setImageResource(R.mipmap.icon_play_n)
        taskID = null
    }

    /**
     * 是否显示右箭头
     */
    private fun setIconView(isShow: Boolean) {
        // Which text views get an arrow depends on enable_play; hiding an arrow passes
        // R.color.white in place of the arrow drawable.
        val audioProp = mRemoteTaskInfoBean.audioProp
        if (audioProp.enable_play == 1) {
            if (isShow) {
                UiUtil.setTextViewDrawable(activity, 2, mSpeedTv, R.mipmap.ico_jinru_n)
                UiUtil.setTextViewDrawable(activity, 2, mVoiceNumTv, R.mipmap.ico_jinru_n)
                UiUtil.setTextViewDrawable(activity, 2, tv_default_attr, R.mipmap.ico_jinru_n)
            } else {
                UiUtil.setTextViewDrawable(activity, 2, mSpeedTv, R.color.white)
                UiUtil.setTextViewDrawable(activity, 2, mVoiceNumTv, R.color.white)
                UiUtil.setTextViewDrawable(activity, 2, tv_default_attr, R.color.white)
            }
        } else {
            if (isShow) {
                UiUtil.setTextViewDrawable(activity, 2, tv_time_of_duration, R.mipmap.ico_jinru_n)
                UiUtil.setTextViewDrawable(activity, 2, tv_default_attr, R.mipmap.ico_jinru_n)
            } else {
                UiUtil.setTextViewDrawable(activity, 2, tv_time_of_duration, R.color.white)
                UiUtil.setTextViewDrawable(activity, 2, tv_default_attr, R.color.white)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initData, so no events reach views that no longer exist.
        EventBus.getDefault().unregister(this)
    }
}
