/*
 * Shows a media library as a horizontal list of folders and a vertical list of the songs in the
 * selected folder. When the view is created, the fragment registers with EventBus, attaches both
 * adapters to its lists, shows a loading dialog and asks the server for all library info over
 * WebSocket. The reply arrives as GetAudioInformationEvent on the main thread and rebuilds the
 * folder list, the songs grouped per folder and the visible songs. Folder taps and activity
 * results reuse that grouping and songUnitPosition, so they expect a reply to have been handled
 * first.
 */
package com.branevia.ipbroadcast.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.adapter.broadcast.SongAdapter
import com.branevia.ipbroadcast.adapter.broadcast.SongUnitAdapter
import com.branevia.ipbroadcast.application.IPBroadcastApplication
import com.branevia.ipbroadcast.bean.AudioInfoBean
import com.branevia.ipbroadcast.bean.dao.DirArrayGreenDao
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.GetAudioInformationEvent
import com.branevia.ipbroadcast.interfaces.IOnItemSongCheckClick
import com.branevia.ipbroadcast.utils.RecycleViewSpacesUtil
import com.branevia.ipbroadcast.utils.ScreenUtil
import com.branevia.ipbroadcast.utils.SongSortUtil
import com.kennyc.view.MultiStateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaLibraryFragment : BaseFragment(), SongUnitAdapter.OnItemCheckLongClick, IOnItemSongCheckClick {

    private lateinit var mSongAdapter: SongAdapter
    private lateinit var mSongUnitAdapter: SongUnitAdapter
    /**
     * Index into mSongUnit and groupSong of the folder whose songs are shown. It is kept across
     * reloads and pulled back into range when the folder list shrinks.
     */
    private var songUnitPosition: Int = 0
    private val mSongUnit = mutableListOf<DirArrayGreenDao>()
    private val mSongData = mutableListOf<MusicArrayGreenDao>()
    /**
     * groupSong[i] holds the songs whose dirID equals mSongUnit[i].dirID, so its indices line up
     * with mSongUnit.
     */
    private val groupSong = mutableListOf<MutableList<MusicArrayGreenDao>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_media_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        // Registration here is paired with unregister in onDestroyView, so each recreated view
        // registers exactly once.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.common_top_bar_back_image).visibility = (View.INVISIBLE)
        val folderLayoutManager = LinearLayoutManager(context)
        folderLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mSongFolderRv).layoutManager = folderLayoutManager
        mSongUnitAdapter = SongUnitAdapter(IPBroadcastApplication.getContext())
        requireView().findViewById<RecyclerView>(R.id.mSongFolderRv).adapter = mSongUnitAdapter
        mSongUnitAdapter.setOnItemCheckLongClick(this)
        // Spacing between folder items is 4 dp converted to pixels for the current screen.
        requireView().findViewById<RecyclerView>(R.id.mSongFolderRv).addItemDecoration(RecycleViewSpacesUtil(ScreenUtil.dipToPx(context, 4)))
        mSongUnitAdapter.setData(mSongUnit)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.mSongRv).layoutManager = layoutManager
        mSongAdapter = SongAdapter(IPBroadcastApplication.getContext())
        mSongAdapter.setOnItemSongCheckClick(this)
        requireView().findViewById<RecyclerView>(R.id.mSongRv).adapter = mSongAdapter
        mSongAdapter.setisMediaLibAdapter(true)
        mSongAdapter.setData(mSongData)
        requireView().findViewById<TextView>(R.id.common_top_bar_view01_title_text).text = getString(R.string.common_media_library)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        this.showLoadingDialog(this.context, getString(R.string.common_wait_load))
        // The result is not returned here. It comes back later as GetAudioInformationEvent, and
        // that handler closes the loading dialog.
        WebSocketRequest.getInstance().getAllMediaLibraryInfo()
    }

    /**
     * 全部媒体列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAudioInformationEvent(getAudioInformationEvent: GetAudioInformationEvent) {
        // All lists are cleared and both adapters notified before parsing, so stale rows are never
        // shown. A non-200 result leaves everything empty.
        this.closeLoadingDialog()
        mSongUnit.clear()
        mSongData.clear()
        groupSong.clear()
        mSongAdapter.notifyDataSetChanged()
        mSongUnitAdapter.notifyDataSetChanged()
        // Only a result of 200 is parsed. Any other code leaves the lists cleared and the views
        // showing no rows.
        if (getAudioInformationEvent.mResult == 200) {
            val mPara = getAudioInformationEvent.mPara
            val gson = Gson()
            val audioInfoBean = gson.fromJson<AudioInfoBean>(mPara, AudioInfoBean::class.java)
            val musicInfo = audioInfoBean.musicInfo
            val dirArray = musicInfo.dirArray
            val size = dirArray.size
            Log.i("jfiejfefe", "1111===$songUnitPosition")
            // Keep the selected folder in range when the list has shrunk
            if (size > 0 && songUnitPosition > 0 && size - 1 < songUnitPosition) {
                songUnitPosition = size - 1
            }
            Log.i("jfiejfefe", "===$songUnitPosition")
            // The folder is flagged as selected before the list is copied, so the folder adapter
            // sees the flag.
            musicInfo.dirArray.getOrNull(songUnitPosition)?.isSelected = true
            mSongUnit.addAll(musicInfo.dirArray)
            // Each folder scans the whole musicArray. A song whose dirID matches no folder is not
            // listed anywhere, and folders with the same dirID each get a copy of that song.
            groupSong.addAll(mSongUnit.map { key ->
                musicInfo.musicArray.filter { key.dirID == it.dirID }.toMutableList()
            })
            groupSong.getOrNull(songUnitPosition)?.let { mSongData.addAll(it) }
            // An empty selected folder switches the inner state view to its empty layout instead
            // of the list.
            if (mSongData.size == 0) {
                requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.VIEW_STATE_CONTENT
                mSongAdapter.notifyDataSetChanged()
            }
            // The refilled folder list is passed to the adapter again after the rebuild.
            mSongUnitAdapter.setData(mSongUnit)

            //设置当前选中的歌单信息
            setCurSelectSongUnitInfo(mSongData)
        }
    }

    /**
     * WebSocket连接服务器结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        this.closeLoadingDialog()
        // Status 0 shows the content of the outer state view. Any other status shows its error
        // layout.
        if (connectionStatusEvent.mStatus == 0) {
            requireView().findViewById<MultiStateView>(R.id.mAllMultiStateView).viewState = MultiStateView.VIEW_STATE_CONTENT
        } else {
            requireView().findViewById<MultiStateView>(R.id.mAllMultiStateView).viewState = MultiStateView.VIEW_STATE_ERROR
        }
    }

    override fun onItemSongCheckClick(chooseNum: Int, allCheck: Boolean) {
        // Mirrors the adapter's all-checked flag onto the select-all box.
        requireView().findViewById<CheckBox>(R.id.mAllCheckCb).isChecked = allCheck
    }

    override fun onItemCheckClick(position: Int) {
        // Expects groupSong to be built by a prior reply for this position. For an empty folder
        // only the state view changes, while songUnitPosition and the shown songs stay as they
        // were.
        groupSong[position].let {
            if (it.size == 0) {
                requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.VIEW_STATE_CONTENT
                songUnitPosition = position
                mSongData.clear()
                mSongData.addAll(it)
                val checkSize = it.count { song -> song.isSelected }
                // For example, 4 songs with 4 selected checks the box, and 3 of 4 clears it.
                requireView().findViewById<CheckBox>(R.id.mAllCheckCb).isChecked = it.size == checkSize
                mSongAdapter.notifyDataSetChanged()

                //设置当前选中的歌单信息
                setCurSelectSongUnitInfo(mSongData)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // Expects the result intent to carry extras. The "GET_RESULT" string holds the ids
            // parsed below.
            val results = it.extras!!
            val result = results.getString("GET_RESULT")
            when (requestCode) {
                9 -> {
                    // Request code 9 returns audio ids. Each song in every folder whose audioId
                    // text equals any id is marked selected, and return@ids stops the id scan for
                    // that song. Songs that are already selected stay selected.
                    val ids = SongSortUtil.getList(result)
                    for (i in 0 until mSongUnit.size) {
                        for (song in groupSong[i]) {
                            ids.forEach ids@{
                                if (song.audioId.toString() == it) {
                                    song.isSelected = true
                                    return@ids
                                }
                            }
                        }
                    }
                    // Replaying the tap on the current folder refreshes its rows, the select-all
                    // box and the song count.
                    onItemCheckClick(songUnitPosition)
                }
            }
        }
    }

    /**
     * 设置当前选中的歌单信息
     * @param musicArrayGreenDaoList  当前选中的歌单信息
     */
    private fun setCurSelectSongUnitInfo(musicArrayGreenDaoList: MutableList<MusicArrayGreenDao>) {
        // The text is built as the total label, the count in parentheses, then the song label, for
        // example "(12)" between the two strings.
        val songNum = getString(R.string.total) + "(" + musicArrayGreenDaoList.size + ")" + getString(R.string.a_song)
        requireView().findViewById<TextView>(R.id.tv_all).text = songNum
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
