/*
 * Shows the media library as a horizontal list of directories above a vertical list of the songs
 * in the selected directory. initData shows a loading dialog and asks the WebSocketRequest
 * singleton for all library info. The reply comes back as a GetAudioInformationEvent on the main
 * thread, where its JSON is parsed, songs are grouped per directory into groupSong, and the lists
 * behind both adapters are refilled. Tapping a directory swaps mSongData for that directory's
 * group. A result with request code 9 marks the returned song IDs as selected in every group and
 * then redisplays the current directory. mSongUnit, mSongData and groupSong are vals that are only
 * changed in place, with the adapters notified afterwards.
 */
package com.branevia.ipbroadcast.activity.musicroom

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.BaseActivity
import com.branevia.ipbroadcast.adapter.broadcast.SongAdapter
import com.branevia.ipbroadcast.adapter.broadcast.SongUnitAdapter
import com.branevia.ipbroadcast.bean.AudioInfoBean
import com.branevia.ipbroadcast.bean.MusicSearchBean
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
import kotlinx.android.synthetic.main.activity_media_library.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaLibraryActivity : BaseActivity(), View.OnClickListener, SongUnitAdapter.OnItemCheckLongClick, IOnItemSongCheckClick {

    //目录
    private val mSongUnit: MutableList<DirArrayGreenDao> = mutableListOf()
    private lateinit var mSongUnitAdapter: SongUnitAdapter

    //当前目录的音乐
    private val mSongData: MutableList<MusicArrayGreenDao> = mutableListOf()
    //所有音乐按目录分组
    private val groupSong:MutableList<MutableList<MusicArrayGreenDao>> = mutableListOf()
    private lateinit var mSongAdapter: SongAdapter

    //选中的目录位置
    private var songUnitPosition:Int = 0

    /**
     * Flattened copy of every group, cleared and rebuilt on each getAllSongJS call.
     */
    private val mMediaLibAllSong:MutableList<MusicArrayGreenDao> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_library)
        initView()
        initData()
    }


    private fun initView(){
        common_top_bar_back_image.setOnClickListener(this)

        mSongFolderRv.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        mSongUnitAdapter = SongUnitAdapter(this)
        mSongFolderRv.adapter = mSongUnitAdapter
        mSongUnitAdapter.setOnItemCheckLongClick(this)
        // Directory items are spaced 4 dp apart, converted to pixels for this screen.
        mSongFolderRv.addItemDecoration(RecycleViewSpacesUtil(ScreenUtil.dipToPx(this, 4)))
        mSongUnitAdapter.setData(mSongUnit)

        mSongRv.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        mSongAdapter = SongAdapter(this)
        mSongAdapter.setOnItemSongCheckClick(this)
        mSongRv.adapter = mSongAdapter
        mSongAdapter.setisMediaLibAdapter(true)
        mSongAdapter.setData(mSongData)

        common_top_bar_view01_title_text.text = getString(R.string.common_media_library)

    }

    private fun initData(){
        // The dialog stays up until onGetAudioInformationEvent or onConnectionSuccessEvent closes
        // it.
        showLoadingDialog(this,getString(R.string.common_wait_load))
        WebSocketRequest.getInstance().getAllMediaLibraryInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAudioInformationEvent(getAudioInformationEvent: GetAudioInformationEvent) {
        // Everything is cleared and redrawn before the result code is checked, so a reply other
        // than 200 leaves both lists empty while songUnitPosition keeps its old value.
        closeLoadingDialog()
        mSongUnit.clear()
        mSongData.clear()
        groupSong.clear()
        mSongUnitAdapter.notifyDataSetChanged()
        mSongAdapter.notifyDataSetChanged()
        if (getAudioInformationEvent.mResult == 200){
            val mPara = getAudioInformationEvent.mPara
            val bean = Gson().fromJson(mPara, AudioInfoBean::class.java)
            val musicInfo = bean.musicInfo
            val num = musicInfo.dirArray.size
            // With no directories, the selection resets to 0 and the label counts the just-cleared
            // mSongData, so it shows a total of 0.
            if (num == 0){
                songUnitPosition = 0
                mMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
                setCurSelectSongUnitInfo(mSongData)
                return
            }
            if (num > 0){
                // Keeps the previous selection across a refresh and moves to the last directory if
                // the directory count shrank. For example, position 4 with 4 directories becomes 3.
                if (songUnitPosition>0){
                    if (num-1 < songUnitPosition){
                        songUnitPosition = num - 1
                    }
                }
            }
            // The clamp above keeps the index no larger than num - 1. The flag is set before the
            // directories are handed to the adapter, so the selected one is drawn marked.
            musicInfo.dirArray[songUnitPosition].setIsSelected(true)
            mSongUnit.addAll(musicInfo.dirArray)

            // Builds one group per directory in dirArray order by matching dirID, so groupSong[i]
            // belongs to mSongUnit[i]. Songs whose dirID matches no directory appear in no group.
            // For example, directories A and B with songs a1, b1, a2 give [[a1, a2], [b1]].
            val list:MutableList<MutableList<MusicArrayGreenDao>> = mutableListOf()
            for (it in mSongUnit){
                val   list2:MutableList<MusicArrayGreenDao> = mutableListOf()
                for (sit in musicInfo.musicArray){
                    if (it.dirID == sit.dirID)
                    {
                        list2.add(sit)
                    }
                }
                list.add(list2)
            }
            // groupSong is only filled here, after the grouping, so it always has one entry per
            // directory in mSongUnit.
            for (it in list){
                groupSong.add(it)
            }


            // The empty state is used when the selected directory has no songs, the content state
            // when it has some.
            mSongData.addAll(groupSong[songUnitPosition])
            if (mSongData.size == 0){
                mMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
            }else{
                mMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                // Only this branch notifies again. The empty branch relies on the notify issued
                // right after the clear.
                mSongAdapter.notifyDataSetChanged()
            }
            mSongUnitAdapter.setData(mSongUnit)
            setCurSelectSongUnitInfo(mSongData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        // A connection status change also closes the loading dialog, so it does not stay open if
        // no library reply arrives.
        closeLoadingDialog()
        // Status 0 shows the outer view's content; any other status shows its error state.
        if (connectionStatusEvent.mStatus == 0) {
            mAllMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        } else {
            mAllMultiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
        }
    }



    /**
     * Mirrors the adapter's all-checked flag on the check box. chooseNum is not used.
     */
    override fun onItemSongCheckClick(chooseNum: Int, allCheck: Boolean) {
        mAllCheckCb.isChecked = allCheck
    }

    override fun onItemCheckClick(position: Int) {
        // An empty directory only switches to the empty state. songUnitPosition and the songs shown
        // stay as before.
        val song = groupSong[position]
        if (song.size == 0){
            mMultiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
        }else{
            mMultiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
            songUnitPosition = position
            mSongData.clear()
            mSongData.addAll(song)
            // The box is ticked only when every song in the directory is selected. For example, 3
            // of 3 selected ticks it, and 2 of 3 clears it.
            val selectNum = song.filter{ it.isSelected }.count()
            mAllCheckCb.isChecked = song.size == selectNum
            mSongAdapter.notifyDataSetChanged()
            setCurSelectSongUnitInfo(mSongData)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_top_bar_back_image -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            // The result is read from the "GET_RESULT" string extra. The !! throws if the returned
            // intent carries no extras.
            val songIds = extras!!.getString("GET_RESULT")
            if (requestCode == 9){
                val selectList = SongSortUtil.getList(songIds)
                // Walks every directory's group, not just the shown one. The index runs over
                // mSongUnit.size, which relies on groupSong having one entry per directory.
                // Matching IDs are compared as strings and only ever set selected, so earlier
                // selections are kept.
                for (i in 0 until mSongUnit.size){
                    for (j in groupSong[i]){
                        for (songId in selectList){
                            if (j.audioId.toString() == songId){
                                j.setIsSelected(true)
                            }
                        }
                    }
                }
                // Reruns the directory tap for the current position to refresh the song list, the
                // all-check box and the count label.
                onItemCheckClick(songUnitPosition)
            }
        }
    }

    private fun setCurSelectSongUnitInfo(musicArrayGreenDaoList:List<MusicArrayGreenDao>) {
        // Builds the label as the "total" string, the count in parentheses, then the "a_song"
        // string. For example, 12 songs give total(12) followed by the song word.
        val selectInfo = getString(R.string.total)+"("+musicArrayGreenDaoList.size+")"+getString(R.string.a_song)
        tv_all.text = selectInfo
    }

    /**
     * Flattens the groups in directory order and serializes them as a MusicSearchBean, the JSON
     * form MusicSearchActivity reads from "ALL_SONG_JS". Songs outside every directory are left
     * out.
     */
    private fun getAllSongJS():String{
        mMediaLibAllSong.clear()
        val musicSearchBean = MusicSearchBean()
        for (it in groupSong){
            mMediaLibAllSong.addAll(it)
        }
        musicSearchBean.musicArray = mMediaLibAllSong
        return Gson().toJson(musicSearchBean, MusicSearchBean::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
