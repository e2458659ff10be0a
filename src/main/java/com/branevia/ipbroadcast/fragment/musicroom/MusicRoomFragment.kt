/*
 * Shows the remote play tasks whose taskType is "mp3" in a three-column grid and switches between
 * a normal mode, where the top-bar button opens the task creation screen, and a delete mode with
 * multi-select. loadData sends getAllRemoteTaskInfo through WebSocketRequest, and the reply comes
 * back as a GetPlayTaskListEvent on the EventBus. That handler refills musicList, the same list
 * instance the adapter shows. A delete builds a comma-separated ID string in getDelRemoteID, keeps
 * it in remoteID, sends it after confirmation, and reuses it when DeleteRemotePlayTaskEvent
 * arrives to drop the same rows locally. isDelete drives the mode, and updateStatus reads it, so
 * the flag must be set before updateStatus is called.
 */
package com.branevia.ipbroadcast.fragment.musicroom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.musicroom.CreateMusicTaskActivity
import com.branevia.ipbroadcast.adapter.broadcast.MusicRoomAdapter
import com.branevia.ipbroadcast.bean.GetPlayTaskBean
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.channels.CommonControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.DeleteRemotePlayTaskEvent
import com.branevia.ipbroadcast.event.GetPlayTaskListEvent
import com.branevia.ipbroadcast.event.UpdateDataEvent
import com.branevia.ipbroadcast.event.UpdatePlayTaskListEvent
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent
import com.branevia.ipbroadcast.fragment.BaseFragment
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskStateGreenDaoUtil
import com.branevia.ipbroadcast.utils.ButtonUtils
import com.branevia.ipbroadcast.utils.NetWorkUtil
import com.branevia.ipbroadcast.utils.SongSortUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.utils.UiUtil
import com.branevia.ipbroadcast.widget.CommonDialog
import com.branevia.ipbroadcast.widget.PartitionDialog
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also implements the adapter's check callback so the select-all box follows per-item checks.
 */
class MusicRoomFragment : BaseFragment(), View.OnClickListener, MusicRoomAdapter.IOnItemCheckClick {

    private var mActivity: Activity? = null
    private var mMultiStateView: MultiStateView? = null
    private var common_top_bar_back_image: TextView? = null
    private var music_room_recyclerView: RecyclerView? = null
    private var common_top_bar_vew01_edit_text: TextView? = null
    private var common_top_bar_vew01_sure_text: TextView? = null
    private var iv_task: ImageView? = null
    private var topBarView01Title: TextView? = null
    private var cb_all_task: CheckBox? = null

    /**
     * Handed to the adapter once in initData and afterwards only cleared and refilled, never
     * replaced, so every change needs notifyDataSetChanged to show.
     */
    private var musicList: MutableList<RemoteTaskInfoBean>? = null
    private var musicRoomAdapter: MusicRoomAdapter? = null
    /**
     * True while delete mode is active; updateStatus uses it to mark items and to clear their
     * selection.
     */
    var isDelete = false
    /**
     * True during a pull-to-refresh so loadData skips the loading dialog, because the refresh
     * header already shows progress.
     */
    private var isRefresh = false

    private var music_room_smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * IDs sent with the last delete request; the delete reply handler parses this same string to
     * know which rows to remove.
     */
    private var remoteID: String? = null
    /**
     * Set by getDelRemoteID when any selected task is also in the remote task state database; it
     * picks the toasts after a delete.
     */
    private var isHasPlayRemoteSong = false

    /**
     * Returns comma-terminated IDs such as "3,7,". If any selected task is found in the state
     * database, only the selected tasks not found there are returned. Example: 3 and 7 selected, 7
     * in the database, gives "3,"; only 7 selected gives "" with isHasPlayRemoteSong true.
     */
    private fun getDelRemoteID(): String {
        val delIDBuilder = StringBuilder()//要删除的任务id
        val hasSongIDBuilder = StringBuilder()//未在播放的任务id
        isHasPlayRemoteSong = false
        for (remoteMusicBean in musicList!!) {
            if (remoteMusicBean.isSelect) {
                delIDBuilder.append(remoteMusicBean.remoteID).append(",")
                //判断要删除的任务ID是否包含在远程任务状态数据库中，包含则是正在播放的远程任务，不包含则添加到hasSongIDBuilder中
                val remotePlayStatusList = RemoteTaskStateGreenDaoUtil.getInstance().queryAllRemoteTaskState()
                // The state table is queried again for every selected task, so this check always
                // sees the current database contents.
                var isHasTask = false
                // With a null or empty state list nothing goes into hasSongIDBuilder, but
                // isHasPlayRemoteSong stays false, so the full delIDBuilder is returned.
                if (remotePlayStatusList != null && remotePlayStatusList.size > 0) {
                    for (remotePlayStatus in remotePlayStatusList) {
                        if (remoteMusicBean.remoteID == remotePlayStatus.remoteID) {
                            isHasPlayRemoteSong = true
                            isHasTask = true
                            break
                        }
                    }
                    if (!isHasTask) {
                        hasSongIDBuilder.append(remoteMusicBean.remoteID).append(",")
                    }
                }
            }
        }

        // delIDBuilder is empty only when nothing is selected, and then hasSongIDBuilder is empty
        // too.
        if (delIDBuilder.isEmpty() && hasSongIDBuilder.isEmpty()) {
            return ""
        }

        // When every selected task is in the state database, hasSongIDBuilder is empty and "" is
        // returned, which onClick treats as nothing to delete.
        return if (isHasPlayRemoteSong) {
            hasSongIDBuilder.toString()
        } else {
            delIDBuilder.toString()
        }
    }

    /**
     * initView must run before initData because initData dereferences the views with !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_music_room, container, false)
        mActivity = activity
        NetWorkUtil.registerReceiverNetwork(mActivity!!)
        initView(view)
        initData()
        return view
    }

    private fun initView(view: View) {
        common_top_bar_back_image = view.findViewById(R.id.common_top_bar_back_image)
        topBarView01Title = view.findViewById(R.id.common_top_bar_title_text)
        common_top_bar_vew01_edit_text = view.findViewById(R.id.common_top_bar_vew01_edit_text)
        common_top_bar_vew01_sure_text = view.findViewById(R.id.common_top_bar_vew01_sure_text)
        music_room_smartRefreshLayout = view.findViewById(R.id.music_room_smartRefreshLayout)

        mMultiStateView = view.findViewById(R.id.mMultiStateView)
        music_room_recyclerView = view.findViewById(R.id.music_room_recyclerView)
        iv_task = view.findViewById(R.id.iv_task)
        cb_all_task = view.findViewById(R.id.cb_all_task)
        view.findViewById<ImageView>(R.id.mEmptyIv).setOnClickListener(this)
        common_top_bar_vew01_edit_text!!.setOnClickListener(this)
        common_top_bar_vew01_sure_text!!.setOnClickListener(this)
        common_top_bar_back_image!!.setOnClickListener(this)
        cb_all_task!!.setOnClickListener(this)
    }

    /**
     * EventBus is registered before loadData so that the reply to the first request has a
     * subscriber.
     */
    private fun initData() {
        EventBus.getDefault().register(this)
        mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_CONTENT
        common_top_bar_back_image!!.visibility = View.GONE
        CommonControl.getInstance(context!!).setCommonTitleText(1,topBarView01Title!!)
        common_top_bar_vew01_edit_text!!.visibility = View.VISIBLE
        common_top_bar_vew01_sure_text!!.visibility = View.VISIBLE
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_edit_text, R.mipmap.icon_edit_n)
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_sure_text, R.mipmap.ico_tj_n)
        // Tasks are laid out three per row.
        music_room_recyclerView!!.layoutManager = GridLayoutManager(mActivity, 3)
        musicList = ArrayList()
        musicRoomAdapter = MusicRoomAdapter(activity!!)
        musicRoomAdapter!!.setOnItemCheckClick(this)
        musicRoomAdapter!!.setData(musicList!!)
        music_room_recyclerView!!.adapter = musicRoomAdapter
        // Loading-more is disabled, so only the pull-down refresh reloads data.
        pullToRefreshListener()
        loadData()
    }

    private fun pullToRefreshListener() {
        music_room_smartRefreshLayout!!.setRefreshHeader(ClassicsHeader(mActivity!!))
        music_room_smartRefreshLayout!!.setRefreshFooter(ClassicsFooter(mActivity!!))
        music_room_smartRefreshLayout!!.setEnableLoadMore(false)
        // Setting isRefresh first keeps loadData from also showing the loading dialog.
        music_room_smartRefreshLayout!!.setOnRefreshListener { refreshLayout ->
            isRefresh = true
            loadData()
        }
    }

    /**
     * The sure text does two jobs: it deletes in delete mode and opens CreateMusicTaskActivity
     * otherwise.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.common_top_bar_vew01_sure_text -> {
                // isFastDoubleClick drops a fast second tap so one tap cannot send two deletes or
                // open two screens.
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (isDelete) {
                        remoteID = getDelRemoteID()
                        // Empty means either nothing was selected or every selected task is in the
                        // state database; isHasPlayRemoteSong picks the matching message.
                        if (remoteID!!.isEmpty()) {
                            if (isHasPlayRemoteSong) {
                                ToastUtil.show(mActivity, R.string.delete_remote_play_task2)
                            } else {
                                ToastUtil.show(mActivity, R.string.delete_remote_play_task)
                            }
                        } else {
                            // The request is sent only when OK is pressed; the loading dialog
                            // shown here is closed by onDeleteRemotePlayTaskEvent.
                            val deleteDialog = CommonDialog(mActivity, false, object : CommonDialog.OnOkClickListener {
                                override fun onClick() {
                                    showLoadingDialog(mActivity, getString(R.string.loading_dialog_login3))
                                    WebSocketRequest.getInstance().setDeleteRemotePlayTask(remoteID!!)
                                }
                            })
                            deleteDialog.show()
                            deleteDialog.setTitles(R.string.common_reminder)
                            deleteDialog.setContentText(R.string.common_del_music)
                        }
                    } else {
                        // PartitionDialog.deleteEndPointAdditionalPropInfo is called each time
                        // before the create screen is opened from this button.
                        PartitionDialog.deleteEndPointAdditionalPropInfo()
                        val intentCreate = Intent(mActivity, CreateMusicTaskActivity::class.java)
                        startActivity(intentCreate)
                    }
                }
            }

            // isDelete is set before updateStatus so that updateStatus marks every item with the
            // delete status.
            R.id.common_top_bar_vew01_edit_text -> if (!ButtonUtils.isFastDoubleClick()) {
                isDelete = true
                updateStatus(View.INVISIBLE, View.VISIBLE, R.mipmap.ico_del_n, false)
            }

            // In delete mode the back image acts as cancel: the flag is cleared first so
            // updateStatus unselects all items, then the edit icon is reapplied.
            R.id.common_top_bar_back_image -> {
                isDelete = false
                updateStatus(View.VISIBLE, View.INVISIBLE, R.mipmap.ico_tj_n, true)
                UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_edit_text, R.mipmap.icon_edit_n)
            }

            R.id.mEmptyIv -> if (!ButtonUtils.isFastDoubleClick()) {
                val intentCreate = Intent(mActivity, CreateMusicTaskActivity::class.java)
                startActivity(intentCreate)
            }

            // Copies the select-all box state onto every item, selecting or clearing all of them.
            R.id.cb_all_task -> {
                for (bean in musicList!!) {
                    bean.isSelect = cb_all_task!!.isChecked
                }
                musicRoomAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only mResult 200 counts as success; any other result shows the error view and stops the
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetPlayTaskListEvent(getPlayTaskListEvent: GetPlayTaskListEvent) {
        closeLoadingDialog()
        if (getPlayTaskListEvent.mResult == 200) {
            // Cleared before refilling so each reply replaces the list rather than adding to it.
            musicList!!.clear()
            closeRefreshLayout()
            val bean = Gson().fromJson(getPlayTaskListEvent.para, GetPlayTaskBean::class.java)
            val remoteTaskInfo = bean.remoteTaskInfo
            // The empty-or-content choice is made on the server list before the mp3 filter, so a
            // reply holding only non-mp3 tasks still shows the content view.
            if (remoteTaskInfo != null && remoteTaskInfo.size > 0) {
                for (remoteMusicBean in remoteTaskInfo) {
                    if (remoteMusicBean.taskType == "mp3")
                        musicList!!.add(remoteMusicBean)
                }
                mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_CONTENT
                common_top_bar_vew01_edit_text!!.visibility = View.VISIBLE
                musicRoomAdapter!!.notifyDataSetChanged()
                isRefresh = false
            } else {
                mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_EMPTY
                common_top_bar_vew01_edit_text!!.visibility = View.INVISIBLE
            }
        } else {
            mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_ERROR
            closeRefreshLayout()
            isRefresh = false
        }
    }

    /**
     * Unlike the list handler, this one decides between empty and content after filtering to mp3
     * tasks, then asks for the full task list again. A non-200 result only closes the loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(updatePlayTaskListEvent: UpdatePlayTaskListEvent) {
        closeLoadingDialog()
        if (updatePlayTaskListEvent.mResult == 200) {
            val bean = Gson().fromJson(updatePlayTaskListEvent.para, GetPlayTaskBean::class.java)
            val remoteTaskInfo = bean.remoteTaskInfo
            if (remoteTaskInfo != null && remoteTaskInfo.isNotEmpty()) {
                musicList!!.clear()
                for (remoteMusicBean in remoteTaskInfo) {
                    if (remoteMusicBean.taskType == "mp3")
                        musicList!!.add(remoteMusicBean)
                }
                if (musicList!!.size == 0) {
                    mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_EMPTY
                    common_top_bar_vew01_edit_text!!.visibility = View.INVISIBLE
                } else {
                    mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_CONTENT
                    common_top_bar_vew01_edit_text!!.visibility = View.VISIBLE
                    musicRoomAdapter!!.notifyDataSetChanged()
                    isRefresh = false
                }
                WebSocketRequest.getInstance().getAllRemoteTaskInfo()
            } else {
                mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_EMPTY
            }
        }
    }

    /**
     * On success, leaves delete mode and removes each row whose remoteID, as a string, equals an
     * element returned by SongSortUtil.getList for the IDs that were sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteRemotePlayTaskEvent(deleteRemotePlayTaskEvent: DeleteRemotePlayTaskEvent) {
        closeLoadingDialog()
        if (deleteRemotePlayTaskEvent.mResult == 200) {
            isDelete = false
            val listID = SongSortUtil.getList(remoteID!!)
            for (str in listID) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                val iterator = musicList!!.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().remoteID.toString() == str) {
                        iterator.remove()
                    }
                }
            }

            // When the last row is gone only the empty view is shown; the adapter is notified only
            // while rows remain.
            if (musicList!!.size == 0) {
                mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                musicRoomAdapter!!.notifyDataSetChanged()
            }
            // isHasPlayRemoteSong still holds the value from the getDelRemoteID call that built
            // this request, so it picks between two success messages.
            if (isHasPlayRemoteSong) {
                ToastUtil.show(mActivity, R.string.common_no_del_playing_success)
            } else {
                ToastUtil.show(mActivity, R.string.common_del_success)
            }
            // isDelete is already false here, so updateStatus clears all selections and restores
            // the normal top bar.
            updateStatus(View.VISIBLE, View.INVISIBLE, R.mipmap.ico_tj_n, true)
        } else {
            ToastUtil.show(mActivity, R.string.common_del_fail)
        }
    }

    /**
     * Any UpdateDataEvent triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDataEvent(updateDataEvent: UpdateDataEvent) {
        loadData()
    }

    /**
     * Every load goes through getAllRemoteTaskInfo; the result comes back only through the
     * EventBus handlers.
     */
    private fun loadData() {
        if (!isRefresh) {
            showLoadingDialog(activity, getString(R.string.loading_dialog_login2))
        }
        WebSocketRequest.getInstance().getAllRemoteTaskInfo()
    }

    /**
     * Reapplies both top-bar icons after a skin change; the sure icon is set to the add icon even
     * while in delete mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UpdateSkinSuccessEvent) {
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_edit_text, R.mipmap.icon_edit_n)
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_sure_text, R.mipmap.ico_tj_n)
    }

    /**
     * Status 0 shows the content view. Any other status shows the error view, leaves delete mode
     * and stops a running refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        closeLoadingDialog()
        if (connectionStatusEvent.mStatus == 0) {
            mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_CONTENT
        } else {
            mMultiStateView!!.viewState = MultiStateView.VIEW_STATE_ERROR
            if (isDelete) {
                isDelete = false
                updateStatus(View.VISIBLE, View.INVISIBLE, R.mipmap.ico_tj_n, true)
            }
            closeRefreshLayout()
        }
    }

    /**
     * finishRefresh is called only while the header is in the Refreshing state, so this is a no-op
     * at other times.
     */
    private fun closeRefreshLayout() {
        if (music_room_smartRefreshLayout != null) {
            if (music_room_smartRefreshLayout!!.state === RefreshState.Refreshing) {
                music_room_smartRefreshLayout!!.finishRefresh()
            }
        }
    }

    /**
     * Applies a mode to the top bar. v1 is for the edit text and iv_task, v2 is for the back image
     * and select-all box, mipmap is the sure icon, and isRefresh, which shadows the field, turns
     * pull-to-refresh on or off. Delete mode passes (INVISIBLE, VISIBLE, ico_del_n, false); normal
     * mode passes (VISIBLE, INVISIBLE, ico_tj_n, true).
     */
    fun updateStatus(v1: Int, v2: Int, mipmap: Int, isRefresh: Boolean) {
        for (m in musicList!!) {
            if (!this.isDelete) {
                m.isSelect = false
            }
            m.setDeleteStatus(this.isDelete)
        }
        if (!this.isDelete) {
            cb_all_task!!.isChecked = false
        }
        musicRoomAdapter!!.notifyDataSetChanged()
        // The edit button stays hidden whenever the list is empty, whatever v1 asks for.
        if (musicList!!.size == 0) {
            common_top_bar_vew01_edit_text!!.visibility = View.INVISIBLE
        } else {
            common_top_bar_vew01_edit_text!!.visibility = v1
        }
        iv_task!!.visibility = v1
        // When the back image is shown as a cancel control, its compound drawables are removed
        // first.
        if (v2 == View.VISIBLE) {
            common_top_bar_back_image!!.setCompoundDrawables(null, null, null, null)
        }
        common_top_bar_back_image!!.visibility = v2
        cb_all_task!!.visibility = v2
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_sure_text, mipmap)
        // Refresh is disabled in delete mode, so a reload cannot replace the list while items are
        // selected.
        music_room_smartRefreshLayout!!.setEnableRefresh(isRefresh)
    }

    /**
     * Only changes the flag; the items and the top bar are not updated until updateStatus runs.
     */
    fun setIsDelete(isDelete: Boolean) {
        this.isDelete = isDelete
    }

    fun getIsDelete(): Boolean {
        return isDelete
    }

    /**
     * Called by the adapter with whether all items are now checked, so the select-all box matches
     * manual selections.
     */
    override fun onItemCheckClick(allCheck: Boolean) {
        cb_all_task!!.isChecked = allCheck
    }

    /**
     * Hiding the fragment while in delete mode drops the selection and returns to normal mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden && isDelete) {
            isDelete = false
            updateStatus(View.VISIBLE, View.INVISIBLE, R.mipmap.ico_tj_n, true)
        }
    }

    /**
     * Unregisters here, matching the registration in initData, so no events reach a fragment whose
     * views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
