/*
 * Shows one remote broadcast task on a two-page ViewPager. The first page is a song page for "mp3"
 * tasks or a text page for "text" tasks, and the second is a terminal page. The task arrives as
 * JSON in an intent extra and is parsed into remoteTaskInfoBean, which is passed to the fragments
 * through bundle arguments and the two switch-view interfaces. The top-bar button toggles isEdit
 * through setEdit. Tapping the header opens CreateMusicTaskActivity, and its result either goes
 * out over the WebSocket or goes to the text fragment. Database callbacks and connection events
 * refresh the header and close the loading dialog.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.adapter.broadcast.TaskDetailsVpAdapter
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.GetMusicRoomDetailInfoEvent
import com.branevia.ipbroadcast.event.MusicRoomDetailEditEvent
import com.branevia.ipbroadcast.fragment.musicroom.MusicRoomSongFragment
import com.branevia.ipbroadcast.fragment.musicroom.MusicRoomTerminalFragment
import com.branevia.ipbroadcast.fragment.musicroom.TextDetailsFragment
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskInfoGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskStateGreenDaoUtil
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.KeyboardUtil
import com.branevia.ipbroadcast.utils.NetWorkUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.utils.UiUtil

import kotlinx.android.synthetic.main.activity_music_room_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Des:音乐
 *
 */
class MusicRoomDetailActivity : BaseActivity(), View.OnClickListener,
    RemoteTaskInfoGreenDaoUtil.RemoteTaskInfoListener {

    /**
     * Set to this activity in onCreate and used as the context for toasts and the network check.
     */
    private var activity: Context? = null
    /**
     * 任务模式参数
     */
    var remoteTaskInfoBean: RemoteTaskInfoBean? = null
    private var musicRoomSongFragment: MusicRoomSongFragment? = null
    private var textDetailsFragment: TextDetailsFragment? = null
    private var musicRoomTerminalFragment: MusicRoomTerminalFragment? = null
    /**
     * Index 0 holds the type-specific page and index 1 holds the terminal page, so tabPosition 0
     * always means the first page. If taskType is neither "mp3" nor "text", the list stays empty.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()
    /**
     * True while edit mode is on. setEdit reads it before the caller flips it, so inside setEdit
     * it still holds the old mode.
     */
    var isEdit = false
    /**
     * Set to 2 just before an mp3 update request is sent.
     */
    var type = 0

    /**
     * Only the view matching taskType is ever assigned, so the other one stays null.
     */
    private var mMusicRoomSongSwitchView: IMusicRoomSongFragmentSwitchView? = null
    private var mTextDetailsSwitchView: ITextDetailsFragmentSwitchView? = null

    private var taskType: String = ""
    /**
     * Updated by onPageSelected and passed to setEdit so that edit toggles reach the visible page.
     */
    var tabPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state stops the support library from restoring old
            // fragments, so the pages built in initFragment are the only ones.
            savedInstanceState.remove("android:support:fragments")
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_room_detail)
        activity = this
        initView()
        initData()
        // Registered under the simple class name and removed again in onDestroy.
        ActivityCollectorUtil.getInstance().addActivity(this::class.java.simpleName, this)
    }

    private fun initView() {
        music_room_detail_rl.setOnClickListener(this)
        common_top_bar_vew01_sure_text.setOnClickListener(this)
        common_top_bar_back_image.setOnClickListener(this)
        // Registers this activity so that taskInfoListener runs when stored tasks change;
        // onDestroy unregisters it.
        RemoteTaskInfoGreenDaoUtil.getInstance().setRemoteTaskInfoListener(this)
    }

    private fun initData() {
        common_top_bar_vew01_sure_text.visibility = View.VISIBLE
        common_top_bar_vew01_sure_text.setText(R.string.common_edit)
        initFragment()
    }

    private fun initFragment() {
        val intent = intent
        // The key, trailing space included, must match the sender's key exactly. A missing extra
        // makes Gson return null, and the !! on the next lines then throws.
        val remoteTaskInfoStr = intent.getStringExtra("remoteTaskInfoStr ")
        remoteTaskInfoBean = Gson().fromJson(remoteTaskInfoStr, RemoteTaskInfoBean::class.java)
        common_top_bar_view01_title_text.setText(R.string.music_task)
        music_room_detail_top_name_text.text = remoteTaskInfoBean!!.taskName
        taskType = remoteTaskInfoBean!!.taskType

        musicRoomTerminalFragment = MusicRoomTerminalFragment()
        val bundleTerminal = Bundle()
        // Only putSerializable is used here, so the terminal fragment gets the bean through its
        // arguments.
        bundleTerminal.putSerializable("remoteTaskInfoBean", remoteTaskInfoBean)
        musicRoomTerminalFragment!!.arguments = bundleTerminal


        when (taskType) {
            "mp3" -> {
                music_room_detail_top_iv.setImageResource(R.mipmap.img_yuanc_n)
                musicRoomSongFragment = MusicRoomSongFragment()
                // The cast requires the fragment to implement the interface, or it throws
                // ClassCastException.
                mMusicRoomSongSwitchView = musicRoomSongFragment as IMusicRoomSongFragmentSwitchView
                val bundle = Bundle()

                // songTaskJump is forwarded only when the caller supplied it, so the fragment can
                // tell "absent" from false.
                if (intent.hasExtra("songTaskJump")) {
                    bundle.putBoolean("songTaskJump", intent.getBooleanExtra("songTaskJump", false))
                }
                musicRoomSongFragment!!.arguments = bundle
                fragments.add(musicRoomSongFragment!!)
                fragments.add(musicRoomTerminalFragment!!)
            }
            "text" -> {
                music_room_detail_top_iv.setImageResource(R.mipmap.img_bendi_n)
                textDetailsFragment = TextDetailsFragment()
                mTextDetailsSwitchView = textDetailsFragment as ITextDetailsFragmentSwitchView
                fragments.add(textDetailsFragment!!)
                fragments.add(musicRoomTerminalFragment!!)
            }
        }
        music_list_pager.adapter = TaskDetailsVpAdapter(supportFragmentManager, this, fragments)
        music_list_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                tabPosition = position

                // Leaving a page cancels edit mode on both pages. The two calls run while isEdit
                // is still true, so each one restores the back label. Page 0 gets GONE, and page 1
                // gets MusicRoomDetailEditEvent(false).
                if (isEdit){
                    setEdit(View.GONE, R.string.common_edit, 1)
                    setEdit(View.GONE, R.string.common_edit, 0)
                    isEdit = false
                }
            }
        })
        // The resize runs in a posted block, so by the time it executes, setupWithViewPager on the
        // next line has already created the tabs.
        fitTabIndicatorsToText(music_room_detail_tabs, 10)
        music_room_detail_tabs.setupWithViewPager(music_list_pager)
    }

    /**
     * 通过反射 自定义指示器宽度
     */
    fun fitTabIndicatorsToText(tabLayout: TabLayout, kuan: Int) {
        // Posting defers the work until after layout, when the tab text widths are usually known.
        tabLayout.post {
            try {
                // Reads the private mTabStrip and mTextView fields of the support TabLayout. If
                // they are missing, the catch blocks below leave the default indicator widths.
                val tabStripField = tabLayout.javaClass.getDeclaredField("mTabStrip")
                tabStripField.isAccessible = true
                val tabStrip = tabStripField.get(tabLayout) as LinearLayout
                // Converts dp to pixels. For example, kuan 10 at density 3.0 gives a 30 px margin
                // on each side of every tab.
                val margin = (kuan * tabLayout.resources.displayMetrics.density).toInt()
                for (i in 0 until tabStrip.childCount) {
                    val tabView = tabStrip.getChildAt(i)
                    val textViewField = tabView.javaClass.getDeclaredField("mTextView")
                    textViewField.isAccessible = true
                    val textView = textViewField.get(tabView) as TextView
                    tabView.setPadding(0, 0, 0, 0)
                    // 指示器宽度与文字宽度一致
                    var width = textView.width
                    if (width == 0) {
                        // measure(0, 0) uses UNSPECIFIED specs, which gives the text's natural
                        // width when the view has not been laid out yet.
                        textView.measure(0, 0)
                        width = textView.measuredWidth
                    }
                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    params.width = width
                    params.leftMargin = margin
                    params.rightMargin = margin
                    tabView.layoutParams = params
                    tabView.invalidate()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.music_room_detail_rl -> {
                //防止快速点击多次
                if (ButtonUtils.isFastDoubleClick(R.id.music_room_detail_rl, 1000)) {
                    return
                }
                // The song fragment is only dereferenced for "mp3" tasks, because the && stops
                // before the !! otherwise. Editing is refused while it is downloading or playing.
                if (taskType == "mp3" && musicRoomSongFragment!!.isDownPlaying) {
                    ToastUtil.show(activity, R.string.music_playing_no_edit)
                    return
                }
                val intent = Intent(this, CreateMusicTaskActivity::class.java)
                intent.putExtra("TaskName", remoteTaskInfoBean!!.taskName)
                intent.putExtra("TaskType", remoteTaskInfoBean!!.taskType)


                // "mp3" tasks send priority and volume, and "text" tasks send enable_play. Request
                // code 8 is matched in onActivityResult.
                if (taskType == "mp3") {
                    intent.putExtra("Priority", remoteTaskInfoBean!!.priority)
                    intent.putExtra("Volume", remoteTaskInfoBean!!.volume)
                } else {
                    intent.putExtra("enable_play", remoteTaskInfoBean!!.audioProp.enable_play)
                }
                startActivityForResult(intent, 8)
            }
            R.id.common_top_bar_back_image -> {
                // In edit mode, back cancels the edit instead of leaving. Because isEdit is still
                // true during setEdit, the back label is restored.
                if (isEdit) {
                    setEdit(View.GONE, R.string.common_edit, tabPosition)
                    isEdit = !isEdit
                } else {
                    // Posts the current bean before finishing, the same as the hardware Back key
                    // in onKeyDown.
                    EventBus.getDefault().post(GetMusicRoomDetailInfoEvent(remoteTaskInfoBean!!, true))
                    finish()
                }
            }
            R.id.common_top_bar_vew01_sure_text -> {
                if (taskType == "mp3" && musicRoomSongFragment!!.isDownPlaying) {
                    ToastUtil.show(activity, R.string.music_playing_no_edit)
                    return
                }
                // A stored state entry with this task's remoteID blocks both entering and
                // finishing edit mode.
                val remoteTaskStateList = RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState()
                for (remoteTaskStateGreenDao in remoteTaskStateList) {
                    if (remoteTaskStateGreenDao.remoteID == remoteTaskInfoBean!!.remoteID) {
                        ToastUtil.show(activity, R.string.music_playing_no_edit)
                        return
                    }
                }
                if (isEdit) {
                    // When finishing an edit on a text task, the bean is pushed to the text
                    // fragment before its view is switched back.
                    if (taskType == "text"){
                        mTextDetailsSwitchView!!.updateTextDetailsTask(remoteTaskInfoBean!!)
                    }
                    setEdit(View.GONE, R.string.common_edit, tabPosition)
                } else {
                    setEdit(View.VISIBLE, R.string.common_finish, tabPosition)
                }
                isEdit = !isEdit
            }
        }
    }


    /**
     * Uses the pre-toggle isEdit. If true (leaving edit), back shows "back" with the return icon.
     * If false (entering edit), back shows "cancel" with no drawable. On page 0, visiblity goes to
     * the fragment. On other pages, MusicRoomDetailEditEvent(!isEdit) is posted, so entering edit
     * from the terminal page posts true.
     */
    fun setEdit(visiblity: Int, text: Int, tabposition: Int) {
        common_top_bar_vew01_sure_text.setText(text)
        if (isEdit) {
            common_top_bar_back_image.setText(R.string.common_back)
            UiUtil.setTextViewDrawable(
                this,
                0,
                common_top_bar_back_image,
                R.mipmap.icon_return_n
            )
        } else {
            common_top_bar_back_image.setCompoundDrawables(null, null, null, null)
            common_top_bar_back_image.setText(R.string.common_cancel)
        }
        when (taskType) {
            "mp3" ->{
                if (tabposition == 0){
                    mMusicRoomSongSwitchView!!.switchView(visiblity)
                }else {
                    EventBus.getDefault().post(MusicRoomDetailEditEvent(!isEdit))
                }
            }
            "text" ->{
                // The keyboard is hidden first so that a text field being edited does not keep it
                // open across the switch.
                KeyboardUtil.hideKeyboard(this, rl_music)
                if (tabposition == 0){
                    mTextDetailsSwitchView!!.switchView(visiblity)
                }else {
                    EventBus.getDefault().post(MusicRoomDetailEditEvent(!isEdit))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data, such as a cancel, leaves the task unchanged.
        if (data == null) return
        when (requestCode) {
            8 -> {
                val taskName = data.getStringExtra("TaskName")
                val priority = data.getStringExtra("Priority")
                val volume = data.getStringExtra("Volume")
                remoteTaskInfoBean!!.taskName = taskName
                // The result must carry numeric Priority and Volume strings for both task types. A
                // null or non-numeric value makes parseInt throw NumberFormatException.
                remoteTaskInfoBean!!.priority = Integer.parseInt(priority)
                remoteTaskInfoBean!!.volume = Integer.parseInt(volume)
                when (taskType) {
                    "mp3" -> {
                        type = 2
                        // With no network, the bean has already been changed locally, but no
                        // request is sent and no dialog is shown.
                        if (NetWorkUtil.isNoNetwork(activity)) return
                        // This dialog is closed by onConnectionSuccessEvent when a connection
                        // status event arrives.
                        showLoadingDialog(this, getString(R.string.loading_dialog_login4))
                        WebSocketRequest.getInstance().updateRemoteBroadcastTask(
                            this,
                            remoteTaskInfoBean!!
                        )
                    }
                    "text" -> {
                        // For text tasks, the change goes only to the text fragment; no WebSocket
                        // request is made here.
                        remoteTaskInfoBean!!.isEnablePlay =
                            data.getBooleanExtra("enable_play", false)
                        mTextDetailsSwitchView!!.updateTextDetailsTask(remoteTaskInfoBean!!)
                    }
                }
            }
        }

    }


    /**
     * Scans every stored task and copies the name of the one matching this remoteID into the
     * header. The UI update runs on the main thread whichever thread calls this.
     */
    override fun taskInfoListener() {
        val remoteTaskInfoDao = RemoteTaskInfoGreenDaoUtil.getInstance().queryAllRemoteTask()
        for (taskInfoGreenDao in remoteTaskInfoDao) {

            if (remoteTaskInfoBean!!.remoteID == taskInfoGreenDao.remoteID) {
                this.runOnUiThread { music_room_detail_top_name_text.text = taskInfoGreenDao.taskName }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {

        // Any connection status closes the dialog, but only status 1 resets the song fragment to
        // its default view.
        closeLoadingDialog()
        if (connectionStatusEvent.mStatus == 1) musicRoomSongFragment!!.setDefaultView()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The Back key posts the same event as the back image; the default handling then
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            EventBus.getDefault().post(GetMusicRoomDetailInfoEvent(remoteTaskInfoBean!!, true))
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Unregisters this activity as a listener, and the song fragment as well if one was
        // created.
        RemoteTaskInfoGreenDaoUtil.getInstance().removeRemoteTaskInfoListener(this)
        musicRoomSongFragment?.let { RemoteTaskInfoGreenDaoUtil.getInstance().removeRemoteTaskInfoListener(it) }
        super.onDestroy()
        ActivityCollectorUtil.getInstance().removeActivity(this)
    }


    /**
     * Implemented by MusicRoomSongFragment. switchView receives View.VISIBLE or View.GONE from
     * setEdit.
     */
    interface IMusicRoomSongFragmentSwitchView {
        fun switchView(visiblity: Int)
    }

    /**
     * Implemented by TextDetailsFragment. updateTextDetailsTask is called when a text edit
     * finishes and after a CreateMusicTaskActivity result.
     */
    interface ITextDetailsFragmentSwitchView {
        fun switchView(visiblity: Int)
        fun updateTextDetailsTask(remoteTaskInfoBean: RemoteTaskInfoBean)
    }


}
