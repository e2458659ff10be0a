/*
 * Lets the user pick songs from the server's music library, grouped by directory, then either
 * hands the chosen IDs back to the caller in edit mode or moves on to terminal selection. initData
 * sends a websocket request, and the reply arrives as a GetAudioInformationEvent on the main
 * thread. That handler splits the music array into groupSong, one list per entry of mSongUnit at
 * the same index, and copies the whole array into the local music table. songUnitPosition picks
 * which group mSongData shows; mSongData holds the same song objects as that group, so selection
 * flags set through it survive a directory switch. The play-type picker and the search screen
 * report back through onActivityResult, and the confirm button turns every selected flag into a
 * comma-terminated ID string.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.activity.TerminalSelectActivity
import com.branevia.ipbroadcast.adapter.broadcast.SongAdapter
import com.branevia.ipbroadcast.adapter.broadcast.SongUnitAdapter
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.bean.AudioInfoBean
import com.branevia.ipbroadcast.bean.MusicSearchBean
import com.branevia.ipbroadcast.bean.dao.DirArrayGreenDao
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao
import com.branevia.ipbroadcast.channels.CommonControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.GetAudioInformationEvent
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil
import com.branevia.ipbroadcast.interfaces.IOnItemSongCheckClick
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil
import com.branevia.ipbroadcast.utils.RecycleViewSpacesUtil
import com.branevia.ipbroadcast.utils.ScreenUtil
import com.branevia.ipbroadcast.utils.SongSortUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.kennyc.view.MultiStateView

import kotlinx.android.synthetic.main.activity_play_configuration.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject

import ren.solid.skinloader.util.PreferencesUtils

/**
 * Serves as click listener for its own views and as callback target for both adapters: directory
 * taps arrive through onItemCheckClick and song checkbox changes through onItemSongCheckClick.
 */
class WebPlayConfigurationActivity : BaseActivity(), SongUnitAdapter.OnItemCheckLongClick, View.OnClickListener, IOnItemSongCheckClick {
    override fun onClick(view: View) {
        when (view.id) {
            R.id.cl_play_type -> {
                if(ButtonUtils.isFastDoubleClick()){
                    return
                }
                // Request code 4 opens the play-type picker with the current label as CHOOSE_TYPE,
                // and onActivityResult copies GET_RESULT back into tv_play.
                AnkoInternals.internalStartActivityForResult(this, CommonTextSelectActivity::class.java, 4,
                        arrayOf("TASK_PLAY" to 1, "CHOOSE_TYPE" to tv_play.text)
                )
            }
            // A CheckBox has already toggled itself when this listener runs, so isChecked is the
            // new state; the tv_all label below has to toggle it by hand first.
            R.id.cb_all_check -> allCheck(cb_all_check.isChecked, songUnitPosition)
            R.id.tv_all -> {
                cb_all_check.isChecked = !cb_all_check.isChecked
                allCheck(cb_all_check.isChecked, songUnitPosition)
            }
            // Request code 9 passes every song of every directory as JSON, so the search covers
            // the whole library and not just the directory on screen.
            R.id.mSearchTv -> startActivityForResult<MusicSearchActivity>(9,
                    "ALL_SONG_JS" to allSongJS
            )
            R.id.common_top_bar_back_image -> {
                finish()
            }
            R.id.common_top_bar_vew01_sure_text -> {
                if (!common_top_bar_vew01_sure_text.isEnabled) {
                    return
                }
                if (ButtonUtils.isFastDoubleClick(R.id.common_top_bar_vew01_sure_text,1000)) {
                    return
                }
                // Disabling the button and the 1000 ms double-click guard together keep a second
                // tap from reading the selection again before the first one finishes.
                common_top_bar_vew01_sure_text.isEnabled = false
                // The selection scan runs on the UI thread and the next screen opens on a
                // background executor, and the button is re-enabled on the UI thread afterwards
                // whether or not a song was chosen.
                val checked = isCheckSong
                ExecutorServiceUtil.getSearchTerminalExecutorService().execute {
                    if (checked) {
                        if (isEdit) {
                            val intent = Intent()
                            intent.putExtra("MusicIDs", mMusicIDs)
                            // Result code 7 carries mMusicIDs, which isCheckSong has just rebuilt
                            // as a comma-terminated list such as "3,7,".
                            setResult(7, intent)
                            finish()
                        } else {
                            // The flag is set before the terminal screen opens and is cleared
                            // again in onDestroy; the two calls after it clear earlier group and
                            // terminal selections, so the next screen starts with nothing
                            // selected.
                            CommonControl.getInstance(this@WebPlayConfigurationActivity).isCreateMusicSelectTerminal = true
                            GroupArrayGreenDaoUtil.getInstance().cancelMusicRoomOrBroadcastRoomSelectTerminal()
                            TerminalGreenDaoUtil.getInstance().cancelMusicRoomOrBroadcastRoomSelectTerminal(false)
                            startActivity<TerminalSelectActivity >()
                        }
                    } else {
                        runOnUiThread { ToastUtil.show(this@WebPlayConfigurationActivity, getString(R.string.please_choose_song)) }
                    }
                    runOnUiThread { common_top_bar_vew01_sure_text.isEnabled = true }
                }
            }
            else -> {
            }
        }
    }

    /**
     * True when the caller passed the edit extra: the play-type row is hidden and confirming
     * returns the IDs instead of opening terminal selection.
     */
    var isEdit = false
    private lateinit var mAdapter: SongUnitAdapter
    private lateinit var mSongAdapter: SongAdapter
    /**
     * Index of the directory whose songs fill mSongData; it indexes both mSongUnit and groupSong,
     * and it is kept when the list is reloaded.
     */
    private var songUnitPosition = 0
    private val mSongUnit = ArrayList<DirArrayGreenDao>()
    private val mSongData = ArrayList<MusicArrayGreenDao>()
    /**
     * groupSong[i] holds the songs whose dirID matches mSongUnit[i], so both lists must be rebuilt
     * together and keep the same length.
     */
    private val groupSong = ArrayList<MutableList<MusicArrayGreenDao>>()
    private val mAllSong = ArrayList<MusicArrayGreenDao>()
    /**
     * In edit mode this starts as the caller's ID list and is used to restore earlier selections.
     * isCheckSong overwrites it on every read.
     */
    var mMusicIDs = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_configuration)
        initView()
        initData()
    }

    private fun initData() {
        // Both keys are emptied at start because isCheckSong writes MusicIDs only when at least
        // one song is selected, and an empty selection must not leave an old list behind.
        PreferencesUtils.putString(this, "MusicGroupIDs", "")
        PreferencesUtils.putString(this, "MusicIDs", "")
        isEdit = intent.getBooleanExtra("is_edit ", false)
        if (isEdit) {
            cl_play_type.visibility = View.GONE
            mMusicIDs = intent.getStringExtra("MusicIDs")
            common_top_bar_view01_title_text.text = getString(R.string.add_song)
            common_top_bar_vew01_sure_text.text = getString(R.string.common_finish)
        }
        // The dialog stays up until a GetAudioInformationEvent or ConnectionStatusEvent arrives;
        // both handlers close it.
        showLoadingDialog(this, getString(R.string.loading_dialog_login2))
        WebSocketTool.requestBody(JSONObject(), "c2ls_get_server_music_list")
        ActivityCollectorUtil.getInstance().addActivity(this.javaClass.simpleName, this)
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_song_list.layoutManager = layoutManager
        mAdapter = SongUnitAdapter(this)
        mAdapter.setOnItemCheckLongClick(this)
        rv_song_list.adapter = mAdapter
        // Adds 4 dp of spacing between the horizontal directory items.
        rv_song_list.addItemDecoration(RecycleViewSpacesUtil(ScreenUtil.dipToPx(this, 4)))
        mAdapter.setData(mSongUnit)

        val songLayoutManager = LinearLayoutManager(this)
        songLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_song.layoutManager = songLayoutManager
        mSongAdapter = SongAdapter(this)
        mSongAdapter.setOnItemSongCheckClick(this)
        rv_song.adapter = mSongAdapter
        mSongAdapter.setisMediaLibAdapter(false)
        mSongAdapter.setData(mSongData)
        common_top_bar_view01_title_text.text = getString(R.string.music_create_task_hint2)

        cl_play_type.setOnClickListener(this)
        cb_all_check.setOnClickListener(this)
        tv_all.setOnClickListener(this)
        mSearchTv.setOnClickListener(this)
        common_top_bar_back_image.setOnClickListener(this)
        common_top_bar_vew01_sure_text.setOnClickListener(this)
        common_top_bar_vew01_sure_text.visibility = View.VISIBLE
        common_top_bar_vew01_sure_text.text = getString(R.string.next)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that returns without an intent changes nothing, whatever the request
        // code.
        if (data == null) return
        when (requestCode) {
            4 -> tv_play.text = data.extras.getString("GET_RESULT")
            9 -> {
                // Marks every song in any directory whose audioId string equals a returned ID,
                // then redraws the current directory so its count and select-all box reflect the
                // new flags.
                val songList = SongSortUtil.getList(data.extras.getString("GET_RESULT"))
                for (i in 0 until mSongUnit.size) {
                    for (song in groupSong[i]) {
                        for (songID in songList) {
                            if (song.audioId.toString() == songID) {
                                song.isSelected = true
                            }
                        }
                    }
                }
                onItemCheckClick(songUnitPosition)
            }
        }
    }

    /**
     * Flags every song of the visible directory only; groupSong sees the change because mSongData
     * holds the same objects. Example: a directory of 12 songs set to true shows "12", set to
     * false shows "0".
     */
    private fun allCheck(isCheck: Boolean, position: Int) {
        for (song in mSongData) {
            song.isSelected = isCheck
        }
        if (isCheck) {
            tv_choose_num2.text = mSongData.size.toString()
        } else {
            tv_choose_num2.text = "0"
        }

        if(position == songUnitPosition){
            mSongAdapter.notifyDataSetChanged()
            cb_all_check.isChecked = isCheck
        }
    }

    /**
     * Called by SongAdapter after a single song is toggled, with the adapter's own count and an
     * all-selected flag.
     */
    override fun onItemSongCheckClick(chooseNum: Int, allCheck: Boolean) {
        tv_choose_num2.text = chooseNum.toString()
        cb_all_check.isChecked = allCheck
    }

    override fun onItemCheckClick(position: Int) {
        // A position with no group is ignored. An empty group shows the empty state but leaves
        // songUnitPosition and mSongData as they were.
        val list = groupSong.getOrNull(position) ?: return
        if (list.size == 0) {
            mMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
        } else {
            mMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT

            songUnitPosition = position
            mSongData.clear()
            mSongData.addAll(list)
            // Example: 5 songs with 2 selected leaves the box unchecked and shows "2"; with 5
            // selected the box is checked.
            val chooseNum = list.filter { it.isSelected }.size
            cb_all_check.isChecked = list.size == chooseNum
            tv_choose_num2.text = chooseNum.toString()
            mSongAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAudioInformationEvent(getAudioInformationEvent: GetAudioInformationEvent) {
        // Every list is cleared and both adapters are refreshed before parsing, so a reply with a
        // result other than 200 leaves an empty screen.
        closeLoadingDialog()
        mSongUnit.clear()
        mAllSong.clear()
        mSongData.clear()
        groupSong.clear()
        mAdapter.notifyDataSetChanged()
        mSongAdapter.notifyDataSetChanged()
        if (getAudioInformationEvent.mResult == 200) {
            val audioInfoBean = Gson().fromJson(getAudioInformationEvent.mPara, AudioInfoBean::class.java)
            val musicInfo = audioInfoBean.musicInfo
            // When dirArray holds an entry at songUnitPosition, this marks the directory that is
            // shown as selected.
            musicInfo.dirArray.getOrNull(songUnitPosition)?.isSelected = true
            mSongUnit.addAll(musicInfo.dirArray)

            for (dirArrayGreenDao in mSongUnit) {
                // Songs whose dirID matches no directory join no group and cannot be selected
                // here, but they are still stored by the table rewrite below.
                val dirSong = musicInfo.getMusicArray().filter { it.dirID == dirArrayGreenDao.dirID }.toMutableList()

                //将之前选择的添加回来
                if (isEdit) {
                    // Restores the caller's earlier choices so they show as checked. The match is
                    // on the audioId string, so "7" in the list marks only songs whose audioId is
                    // 7.
                    if (mMusicIDs.isNotEmpty()) {
                        val songList = SongSortUtil.getList(mMusicIDs)
                        for (songID in songList) {
                            for (song in dirSong.filter { it.audioId.toString() == songID }) {
                                song.isSelected = true
                            }
                        }
                    }
                }
                groupSong.add(dirSong)
            }

            // When songUnitPosition lies past the new directory count, the song list is empty and
            // the empty state is shown.
            mSongData.addAll(groupSong.getOrNull(songUnitPosition) ?: emptyList<MusicArrayGreenDao>())
            if (mSongData.size == 0) {
                mMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                mMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                mSongAdapter.notifyDataSetChanged()
            }

            val chooseNum = mSongData.filter { it.isSelected }.size
            cb_all_check.isChecked = mSongData.size == chooseNum
            tv_choose_num2.text = chooseNum.toString()
            mAdapter.setData(mSongUnit)

            val mMusicArrayGreenDao = IPBroadcastApplication.getDaoInstant().musicArrayGreenDaoDao
            // Deleting before the batch insert makes the local table match this reply only, not a
            // merge with earlier replies.
            mMusicArrayGreenDao.deleteAll()
            mMusicArrayGreenDao.insertInTx(musicInfo.getMusicArray())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        closeLoadingDialog()
        // A status of 0 shows the content; any other value swaps the whole screen for the error
        // state.
        if (connectionStatusEvent.mStatus == 0) {
            mAllMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        } else {
            mAllMultiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
        }
    }

    /**
     * Reading this property has side effects. It rebuilds mMusicIDs from scratch in directory
     * order, and when anything is selected it saves the IDs and the current play-mode label to
     * preferences. Example: selected audioIds 3 and 7 give "3,7,".
     */
    val isCheckSong: Boolean
        get() {
            var isCheck = false
            mMusicIDs = ""
            for (i in 0 until mSongUnit.size) {
                val songList = groupSong[i]
                for (song in songList) {
                    if (song.isSelected) {
                        mMusicIDs += "${song.getAudioId()},"
                        isCheck = true
                    }
                }
            }
            if (isCheck) {
                PreferencesUtils.putString(this, "MusicIDs", mMusicIDs)
                PreferencesUtils.putString(this, "play_mode", tv_play.text.toString())
            }
            return isCheck
        }

    /**
     * Each read rebuilds mAllSong by joining the groups in directory order and serializes it as
     * the musicArray of a MusicSearchBean.
     */
    private val allSongJS: String
        get() {
            mAllSong.clear()
            val musicSearchBean = MusicSearchBean()
            for (list in groupSong) {
                mAllSong.addAll(list)
            }
            musicSearchBean.musicArray = mAllSong
            return Gson().toJson(musicSearchBean, MusicSearchBean::class.java)
        }

    override fun onDestroy() {
        // Resets the flag set before opening terminal selection, so other screens do not see this
        // activity's mode after it closes.
        CommonControl.getInstance(this).isCreateMusicSelectTerminal = false

        super.onDestroy()
    }
}
