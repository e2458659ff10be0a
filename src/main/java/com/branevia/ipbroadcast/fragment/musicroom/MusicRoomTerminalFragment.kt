/*
 * Shows and edits the terminal groups and single terminals attached to one remote music-room task,
 * as a list inside MusicRoomDetailActivity. Rows are built on a background executor by matching
 * the task's comma-separated ID strings against the local GreenDao tables, then bound to a
 * TaskDetailTerminalAdapter on the UI thread. Deleting checked rows, or confirming a new choice in
 * TerminalSelectActivity (which arrives as SelectTerminalSureEvent), writes new ID strings into
 * remoteTaskInfoBean and sends updateRemoteBroadcastTask over the WebSocket. The shown list
 * changes only when UpdateRemoteBroadcastEvent reports 200; any other result puts the saved
 * previous IDs back. EventBus registration in initData pairs with unregistration in onDestroyView,
 * and further events switch edit mode, reload rows after a task-list update and refresh terminal
 * status.
 */
package com.branevia.ipbroadcast.fragment.musicroom

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.TerminalSelectActivity
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity
import com.branevia.ipbroadcast.adapter.broadcast.TaskDetailTerminalAdapter
import com.branevia.ipbroadcast.bean.GetPlayTaskBean
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.bean.TaskDetailTerminalBean
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean
import com.branevia.ipbroadcast.bean.dao.TerminalBean
import com.branevia.ipbroadcast.channels.CommonControl
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest
import com.branevia.ipbroadcast.event.ConnectionStatusEvent
import com.branevia.ipbroadcast.event.GetStatusTerminalInformationEvent
import com.branevia.ipbroadcast.event.MusicRoomDetailEditEvent
import com.branevia.ipbroadcast.event.SelectTerminalSureEvent
import com.branevia.ipbroadcast.event.UpdateDataEvent
import com.branevia.ipbroadcast.event.UpdatePlayTaskListEvent
import com.branevia.ipbroadcast.event.UpdateRemoteBroadcastEvent
import com.branevia.ipbroadcast.fragment.Basev4Fragment
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil
import com.branevia.ipbroadcast.utils.NetWorkUtil
import com.branevia.ipbroadcast.utils.StringUtil
import com.branevia.ipbroadcast.utils.ToastUtil
import com.branevia.ipbroadcast.widget.CommonDialog
import com.branevia.ipbroadcast.widget.PartitionDialog
import com.kennyc.view.MultiStateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 音乐室 详情里终端列表
 */

class MusicRoomTerminalFragment : Basev4Fragment(), View.OnClickListener,
    TaskDetailTerminalAdapter.TaskDetailTerminalItemClick,
    IAdapterClickListener {
    private var music_room_terminal_rlv: RecyclerView? = null
    private var mMultiStateView: MultiStateView? = null
    private var taskDetailTerminalAdapter: TaskDetailTerminalAdapter? = null
    /**
     * The task being shown: read from the arguments, replaced by the activity's copy on each
     * click, and its ID strings are overwritten before every update request.
     */
    private var remoteTaskInfoBean: RemoteTaskInfoBean? = null
    /**
     * Rows currently shown, group rows first and then terminal rows; null until
     * setTaskDetailTerminalList first runs, and most methods dereference it with !!.
     */
    private var taskDetailTerminalList: MutableList<TaskDetailTerminalBean>? = null
    private var mIsEdit: Boolean = false //标记是否是编辑状态,true 为是,false 为否
    private var music_room_terminal_edit_ll: LinearLayout? = null

    private var mActivity: MusicRoomDetailActivity? = null
    /**
     * True from a confirmed delete until the update response arrives; it tells
     * onUpdateRemoteBroadcastEvent to take the adapter's residue list as the new rows.
     */
    private var isCheckDeleteBtn: Boolean = false
    /**
     * Together with previousEndPointIDs, holds the task's ID strings as they were before the
     * update in flight, so a failed response can restore them.
     */
    private var previousEndPointGroupIDs: String? = null
    private var previousEndPointIDs: String? = null
    /**
     * Rows built by the reselection handler, held until the update succeeds; every update response
     * clears it.
     */
    private var pendingTaskDetailTerminalList: MutableList<TaskDetailTerminalBean>? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_music_room_terminal, container, false)
        // The fragment expects MusicRoomDetailActivity as its host; later steps use mActivity!!
        // and read its tabPosition and remoteTaskInfoBean.
        mActivity = activity as MusicRoomDetailActivity?
        initView(view)
        initData()
        return view
    }

    private fun initView(view: View) {
        mMultiStateView = view.findViewById(R.id.multi_state_view)
        music_room_terminal_rlv = view.findViewById(R.id.music_room_terminal_rlv)
        music_room_terminal_edit_ll = view.findViewById(R.id.music_room_terminal_edit_ll)
        //编辑状态删除按钮
        val music_room_terminal_edit_delete_text =
            view.findViewById<TextView>(R.id.music_room_terminal_edit_delete_text)
        // The delete text, add text and select-all box all go to onClick, which tells them apart
        // by view id.
        music_room_terminal_edit_delete_text.setOnClickListener(this)
        //编辑状态添加按钮
        val music_room_terminal_edit_add = view.findViewById<TextView>(R.id.music_room_terminal_edit_add)
        music_room_terminal_edit_add.setOnClickListener(this)
        //全选check
        val music_room_terminal_all_select_cb =
            view.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb)
        music_room_terminal_all_select_cb.setOnClickListener(this)
    }

    private fun initData() {
        //EventBus触发
        EventBus.getDefault().register(this)
        music_room_terminal_rlv!!.layoutManager = LinearLayoutManager(mActivity)
        // The arguments must carry a RemoteTaskInfoBean under this key, because the executor block
        // below dereferences it with !!.
        arguments?.let {
            val serializable = it.getSerializable("remoteTaskInfoBean")
            remoteTaskInfoBean = serializable as RemoteTaskInfoBean
        }
        // The database lookups run off the UI thread; setTaskDetailTerminalList posts the binding
        // back to the UI thread itself.
        ExecutorServiceUtil.getSelectTerminalExecutorService().execute {
            setTaskDetailTerminalList(
                remoteTaskInfoBean!!.endPointGroupIDs,
                remoteTaskInfoBean!!.endPointIDs
            )
        }
    }


    /**
     * @param musicGroupIDs 当前远程广播的终端组信息
     * @param endPointGroupIDs 当前远程广播的终端信息
     */
    fun setTaskDetailTerminalList(musicGroupIDs: String, endPointGroupIDs: String) {
        // The second argument holds single endpoint IDs. The list is rebuilt from scratch on each
        // call, and rows follow the database order, not the order in the string. Example: "3,5,"
        // splits to ["3","5"], since dropLastWhile removes the trailing empty piece; group records
        // 3 and 5 each add one row. An ID with no matching record adds nothing, and "3,,5" skips
        // its empty middle piece through the isEmpty check.
        taskDetailTerminalList = ArrayList()
        if (remoteTaskInfoBean != null) {
            //终端组
            if (!StringUtil.isEmpty(musicGroupIDs)) {
                val endpointGroupID_array =
                    musicGroupIDs.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val queryAllTerminalList = GroupArrayGreenDaoUtil.getInstance()
                    .queryAllTerminalGroup()
                if (queryAllTerminalList != null && queryAllTerminalList.size > 0) {
                    for (tempWorld in queryAllTerminalList) {
                        for (id in endpointGroupID_array) {
                            if (!StringUtil.isEmpty(id)) {
                                // IDs are compared as strings, so a piece with spaces around it
                                // matches no record.
                                if (tempWorld.groupID.toString() == id) {
                                    addGroupDataToList(tempWorld)
                                    // The break stops after the first match, so a record adds at
                                    // most one row even if its ID appears twice in the string.
                                    break
                                }
                            }
                        }
                    }
                }
            }
            //终端
            if (!StringUtil.isEmpty(endPointGroupIDs)) {
                val endpoint_array =
                    endPointGroupIDs.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                val queryAllTerminalList = TerminalGreenDaoUtil.getInstance()
                    .queryAllTerminal()
                if (queryAllTerminalList != null && queryAllTerminalList.size > 0) {
                    for (tempEquipment in queryAllTerminalList) {
                        for (id in endpoint_array) {
                            if (!StringUtil.isEmpty(id)) {
                                if (tempEquipment.endpointID.toString() == id) {
                                    addTerminalDataToList(tempEquipment)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        // Binding happens on the UI thread, and is skipped if the fragment's view has been
        // destroyed while the lookup was running.
        if (mActivity != null) {
            mActivity!!.runOnUiThread {
                if (view != null) setDataToAdapter()
            }
        }
    }

    override fun onClick(v: View) {
        // The screen's current task, which edits on the songs tab may have replaced since the
        // arguments were read.
        remoteTaskInfoBean = mActivity!!.remoteTaskInfoBean
        when (v.id) {
            //编辑状态末尾的添加按钮
            R.id.music_room_terminal_edit_add -> {
                //保存当前数据库已存在的taskDetailTerminalList
                updateCurTaskDetailTerminalListToDB(taskDetailTerminalList!!)
                // This flag is reset to false in onUpdateRemoteBroadcastEvent after a successful
                // update while tabPosition is 1.
                CommonControl.getInstance(mActivity!!)
                    .isMusicTaskAddTerminal = true
                //跳转选择终端列表
                val musicTaskAddTerminalIntent =
                    Intent(mActivity, TerminalSelectActivity::class.java)
                mActivity!!.startActivity(musicTaskAddTerminalIntent)
            }
            //删除按钮
            R.id.music_room_terminal_edit_delete_text -> {
                // With no network the click ends here, before any selection checks or dialog.
                if (NetWorkUtil.isNoNetwork(context)){
                    return
                }
                // Example: with 3 rows and 1 checked, the delete reaches the dialog. With 3 of 3
                // checked, or with a single row whatever its state, it stops at the
                // keep-last-endpoint toast. With 0 checked it stops at the other toast. If there
                // is no adapter yet, these checks are skipped.
                var selectCount = 0
                if (taskDetailTerminalAdapter != null) {
                    if (taskDetailTerminalAdapter!!.dataList.size > 0) {
                        for (curBean in taskDetailTerminalAdapter!!.dataList) {
                            if (!curBean.isSelect) {
                                continue
                            }
                            selectCount++
                        }
                    }
                    //只有一个终端的情况下
                    if (taskDetailTerminalAdapter!!.dataList.size == 1) {
                        ToastUtil.show(mActivity, R.string.delete_keep_last_endpoint)
                        return
                    }
                    //全选的情况下
                    if (selectCount == taskDetailTerminalAdapter!!.dataList.size) {
                        ToastUtil.show(mActivity, R.string.delete_keep_last_endpoint)
                        return
                    }
                    /*
                     * 处理长度为零的情况下 eg:有三个终端,但两个在取消选择的情况下执行删除列表,那么立马会被推送，防止误删除操作
                     */
                    if (selectCount == 0) {
                        ToastUtil.show(mActivity, R.string.delete_remote_play_endpoint)
                        return
                    }
                }
                val delDialog = CommonDialog(mActivity, false, object :
                    CommonDialog.OnOkClickListener {
                    override fun onClick() {
                        if (taskDetailTerminalAdapter != null) {
                            // The residue builders are read after this call, so they are read only
                            // once the adapter's delete step has run.
                            taskDetailTerminalAdapter!!.delTaskDetailTerminalListToAdapter()
                            //待提交的的剩余的终端数据
                            isCheckDeleteBtn = true
                            val residueGroupBuilder =
                                taskDetailTerminalAdapter!!.residueGroupBuilder
                            val residueEndPointBuilder =
                                taskDetailTerminalAdapter!!.residueEndPointBuilder
                            // remoteTaskInfoBean takes the remaining IDs before the server
                            // replies. A failed update puts the previous values back.
                            previousEndPointGroupIDs = remoteTaskInfoBean!!.endPointGroupIDs
                            previousEndPointIDs = remoteTaskInfoBean!!.endPointIDs
                            remoteTaskInfoBean!!.endPointGroupIDs = residueGroupBuilder.toString()
                            remoteTaskInfoBean!!.endPointIDs = residueEndPointBuilder.toString()
                            // The loading dialog is closed by onUpdateRemoteBroadcastEvent, or
                            // earlier by any ConnectionStatusEvent.
                            showLoadingDialog(mActivity, mActivity!!.getString(R.string.common_wait_load))
                            WebSocketRequest.getInstance().updateRemoteBroadcastTask(
                                mActivity,
                                remoteTaskInfoBean!!
                            )
                        }
                    }
                })
                delDialog.show()
                // Title and content are set after show() is called on the dialog.
                delDialog.setTitles(R.string.common_reminder)
                delDialog.setContentText(R.string.common_del_music_terminal)
            }
            //全选checkBox
            R.id.music_room_terminal_all_select_cb -> if (taskDetailTerminalAdapter != null) {
               // Passes the box's checked state after the click, so the rows follow whatever state
               // the box has just taken.
               taskDetailTerminalAdapter!!.setCheckAllOrReverse(view!!.findViewById<CheckBox>(
                    R.id.music_room_terminal_all_select_cb).isChecked)
            }
            else -> {
            }
        }
    }


    private fun setDataToAdapter() {
        // 2: 空状态, 0: 内容状态
        mMultiStateView!!.viewState =
            if (taskDetailTerminalList!!.size == 0) 2 else 0
        // A fresh adapter is built on each rebuild, so the edit flag, data and both click
        // listeners have to be set on it again here.
        taskDetailTerminalAdapter = TaskDetailTerminalAdapter(mActivity!!)
        taskDetailTerminalAdapter?.setEdit(mIsEdit)
        taskDetailTerminalAdapter!!.setData(taskDetailTerminalList!!)
        music_room_terminal_rlv!!.adapter = taskDetailTerminalAdapter
        taskDetailTerminalAdapter!!.setITaskDetailTerminalItemClick(this)
        taskDetailTerminalAdapter!!.setIAdapterClickListener(this)
        showCurSelectTerminalNum()
    }

    /**
     * 添加终端组信息
     *
     * @param groupArrayBean 终端组的实体
     */
    private fun addGroupDataToList(groupArrayBean: GroupArrayBean) {
        // A group row sets only endPointGroupID; updateCurTaskDetailTerminalListToDB tells row
        // kinds apart by which of the two IDs is above zero.
        val taskDetailTerminalBean = TaskDetailTerminalBean()
        taskDetailTerminalBean.endPointGroupID = groupArrayBean.groupID
        taskDetailTerminalBean.setName(groupArrayBean.groupName)
        taskDetailTerminalBean.groupTypeName = getString(R.string.terminal_group)
        taskDetailTerminalBean.setGroupType(true)
        taskDetailTerminalList!!.add(taskDetailTerminalBean)
    }

    /**
     * 添加单个终端信息
     *
     * @param terminalBean 终端的实体
     */
    private fun addTerminalDataToList(terminalBean: TerminalBean) {
        // A terminal row keeps the whole TerminalBean, which adapterClick later reads to find the
        // terminal's database record.
        val taskDetailTerminalBean = TaskDetailTerminalBean()
        taskDetailTerminalBean.endPointID = terminalBean.endpointID
        taskDetailTerminalBean.setName(terminalBean.endpointName)
        taskDetailTerminalBean.setTerminalState(terminalBean.status)
        taskDetailTerminalBean.setTerminalType(terminalBean.endpointType)
        taskDetailTerminalBean.setTerminalIP(terminalBean.endpointIP)
        taskDetailTerminalBean.setTerminalBean(terminalBean)
        taskDetailTerminalBean.setDisableFlag(terminalBean.disableFlag)
        // New terminal rows inherit the all-select checkbox state; group rows start unselected.
        // This reads the fragment view; when the view is not there, the row starts unselected.
        taskDetailTerminalBean.setSelect(view?.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb)?.isChecked() == true)
        taskDetailTerminalBean.setGroupType(false)
        taskDetailTerminalList!!.add(taskDetailTerminalBean)
    }

    /**
     * 重新选择终端后确定执行该方法,
     * 发送更新远程广播任务的请求
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventMainThread(sureEvent: SelectTerminalSureEvent) {
        // The new list is built aside. The displayed list and the adapter only receive it in
        // onUpdateRemoteBroadcastEvent on success.
        val curTaskDetailTerminalList = taskDetailTerminalList
        taskDetailTerminalList = ArrayList()
        val endPointGroupIDs = StringBuilder()
        val endPointIDs = StringBuilder()
        val queryAllTerminalGroup = GroupArrayGreenDaoUtil.getInstance()
            .queryAllGroupSelectByQueryBuilder()
        if (queryAllTerminalGroup != null && queryAllTerminalGroup.size > 0) {
            for (groupArray in queryAllTerminalGroup) {
                // Example: selected groups 3 and 7 and terminal 12 give "3,7," and "12,";
                // setTaskDetailTerminalList's split drops the trailing comma again when the IDs
                // are read back.
                endPointGroupIDs.append(groupArray.groupID).append(",")
                addGroupDataToList(groupArray)
            }
        }
        val queryAllTerminalList = TerminalGreenDaoUtil.getInstance()
            .queryChildSelectByQueryBuilder(false)
        if (queryAllTerminalList != null && queryAllTerminalList.size > 0) {
            for (terminal in queryAllTerminalList) {
                endPointIDs.append(terminal.endpointID).append(",")
                addTerminalDataToList(terminal)
            }
        }
        pendingTaskDetailTerminalList = taskDetailTerminalList
        taskDetailTerminalList = curTaskDetailTerminalList
        previousEndPointGroupIDs = remoteTaskInfoBean!!.endPointGroupIDs
        previousEndPointIDs = remoteTaskInfoBean!!.endPointIDs
        remoteTaskInfoBean!!.endPointGroupIDs = endPointGroupIDs.toString()
        remoteTaskInfoBean!!.endPointIDs = endPointIDs.toString()
        if (mActivity != null) {
            // The loading dialog and the request are started on the UI thread, after the task's
            // IDs have been replaced and the old ones saved.
            mActivity!!.runOnUiThread {
                showLoadingDialog(mActivity, mActivity!!.getString(R.string.common_wait_load))
                //推送服务器，更新播放策略
                WebSocketRequest.getInstance().updateRemoteBroadcastTask(
                    mActivity,
                    remoteTaskInfoBean!!
                )
            }
        }
    }

    /**
     * 更新发送更新播放任务后的响应结果
     *
     * @param updateRemoteBroadcastEvent Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRemoteBroadcastEvent(
        updateRemoteBroadcastEvent: UpdateRemoteBroadcastEvent
    ) {
        // The dialog opened before each update request is closed whatever the result; a result of
        // 200 counts as success.
        closeLoadingDialog()
        if (updateRemoteBroadcastEvent.mResult == 200) {
            // Rows change only if an adapter exists, and the delete flag is checked before the
            // pending list.
            if (taskDetailTerminalAdapter != null) {//主要是删除终端，无法再重写设置其中的变量
                if (isCheckDeleteBtn) {
                    // After a delete, the adapter's residue list becomes the source. After a
                    // reselection, the list built by the SelectTerminalSureEvent handler does.
                    taskDetailTerminalList = taskDetailTerminalAdapter!!.residueTaskDetailTerminal
                    isCheckDeleteBtn = false
                } else if (pendingTaskDetailTerminalList != null) {
                    taskDetailTerminalList = pendingTaskDetailTerminalList
                }
                pendingTaskDetailTerminalList = null
                // Uses the same empty/content state rule as setDataToAdapter.
                mMultiStateView!!.viewState =
                    if (taskDetailTerminalList!!.size == 0) 2 else 0
                // When not in edit mode, this clears all row selections before the rows are given
                // to the adapter.
                setTaskDetailTerminalMIsEditInfo()
                taskDetailTerminalAdapter!!.setData(taskDetailTerminalList!!)
            }
            showCurSelectTerminalNum()
            // The select-all box is unchecked after every successful update, so it doesn't stay
            // ticked over rows that changed.
            view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb).setChecked(false)
            val curFragment =
                activity as MusicRoomDetailActivity?
            if (curFragment != null && curFragment.tabPosition == 1) {
                ToastUtil.show(mActivity, R.string.success_to_edit)
                CommonControl.getInstance(mActivity!!)
                    .isMusicTaskAddTerminal = false
            }
        } else {
            // The IDs are restored only when this fragment had a delete or reselection in flight;
            // any other failure only shows the toast.
            if (isCheckDeleteBtn || pendingTaskDetailTerminalList != null) {
                remoteTaskInfoBean!!.endPointGroupIDs = previousEndPointGroupIDs
                remoteTaskInfoBean!!.endPointIDs = previousEndPointIDs
                isCheckDeleteBtn = false
            }
            pendingTaskDetailTerminalList = null
            ToastUtil.show(mActivity, R.string.fail_to_edit)
        }
    }

    /**
     * 显示当前选中的终端数目
     */
    private fun showCurSelectTerminalNum() {
        // Counts every row, groups included, not only the checked ones. Example: 4 rows give the
        // "total" string, then "(4)", then the "individual" string.
        val mRightLeftText =
            StringBuilder().append(getString(R.string.total)).append("(").append(
                taskDetailTerminalList!!.size
            ).append(")").append(getString(R.string.individual)).toString()
        view!!.findViewById<TextView>(R.id.music_room_terminal_right_number_text)!!.text = mRightLeftText
    }

    /**
     * 主要用于编辑状态时设置 是否展示查看剩余终端数的标题,防止会与已选取的数据相冲突
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(detailEditEvent: MusicRoomDetailEditEvent) {
        // The adapter must already exist when this event arrives, because notifyDataSetChanged is
        // called on it with !!.
        mIsEdit = detailEditEvent.mIsEdit
        music_room_terminal_edit_ll!!.visibility =
            if (mIsEdit) View.VISIBLE else View.GONE
        setTaskDetailTerminalMIsEditInfo()
        taskDetailTerminalAdapter!!.notifyDataSetChanged()
        // Outside edit mode the select-all box is unchecked and hidden and the left title shows;
        // in edit mode the two swap.
        if (!mIsEdit) {
            view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb).setChecked(false)
            view!!.findViewById<TextView>(R.id.music_room_terminal_left_text).setVisibility(View.VISIBLE)
            view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb).setVisibility(View.GONE)
        } else {
            view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb).setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.music_room_terminal_left_text).setVisibility(View.GONE)
        }
    }

    /**
     * 设置choose 是否显示,主要用于编辑标记
     */
    private fun setTaskDetailTerminalMIsEditInfo() {
        // Leaving edit mode clears every row's selection, while entering it keeps them. With an
        // empty list nothing is touched, including the adapter's edit flag.
        if (taskDetailTerminalList!!.size > 0) {
            for (taskDetailTerminalBean in taskDetailTerminalList!!) {
                if (!mIsEdit) taskDetailTerminalBean.setSelect(false)
            }
            taskDetailTerminalAdapter?.setEdit(mIsEdit)
        }
    }


    /**
     * 更新 播放策略列表的response
     *
     * @param updatePlayTaskListEvent 播放策略列表的response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(
        updatePlayTaskListEvent: UpdatePlayTaskListEvent
    ) {
        // The loading dialog closes even when the tab check below returns early.
        closeLoadingDialog()
        if (mActivity!!.tabPosition != 1) return
        if (updatePlayTaskListEvent.mResult == 200) {
            val getPlayTaskBeen =
                Gson().fromJson(updatePlayTaskListEvent.para, GetPlayTaskBean::class.java)
            // Only the entry whose remoteID matches this task is used; its ID strings rebuild the
            // rows, and here the database lookups run on the main thread.
            for (cur in getPlayTaskBeen.remoteTaskInfo) {
                if (cur.remoteID == remoteTaskInfoBean!!.remoteID) {
                    taskDetailTerminalList!!.clear()
                    // UpdateDataEvent is posted before the rows are rebuilt from the server's
                    // entry.
                    EventBus.getDefault().post(UpdateDataEvent())
                    setTaskDetailTerminalList(cur.endPointGroupIDs, cur.endPointIDs)
                    break
                }
            }
        }
    }

    /**
     * 获取终端信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(terminalInformationEvent: GetStatusTerminalInformationEvent) {
        if (terminalInformationEvent.mResult == 200) {
            // The JSON under the "EndPointsArray" key is pulled out and parsed into terminals.
            val json = WebSocketGsonUtil.getFormKeyObtainJsonStr(
                terminalInformationEvent.mTerminalStr,
                "EndPointsArray"
            )
            val terminals = WebSocketGsonUtil.getTerminalJson(json)
            if (terminals != null && terminals.size > 0) {
                if ((taskDetailTerminalList?.size ?: 0) > 0) {
                    for (terminal in terminals) {
                        // Each reported terminal is checked against every row, and each row with a
                        // matching endPointID gets the new status and disable flag.
                        for (i in 0 until taskDetailTerminalList!!.size) {
                            val curTaskDetailBean = taskDetailTerminalList!![i]
                            if (terminal.endpointID == curTaskDetailBean.endPointID) {
                                curTaskDetailBean.setTerminalState(terminal.status)
                                curTaskDetailBean.setDisableFlag(terminal.disableFlag)
                                val index = i
                                if (mActivity != null) {
                                    // This subscriber already runs on the main thread, so
                                    // runOnUiThread runs the notify at once for the captured
                                    // index.
                                    mActivity!!.runOnUiThread {
                                        if (taskDetailTerminalAdapter != null) {
                                            taskDetailTerminalAdapter!!.notifyItemChanged(index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //网络连接异常处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionSuccessEvent(connectionStatusEvent: ConnectionStatusEvent) {
        // Any connection status event closes the loading dialog; the ID rollback still only
        // happens in onUpdateRemoteBroadcastEvent.
        closeLoadingDialog()
    }

    /**
     * 更新 当前列表数据 终端信息到本地数据库
     *
     * @param curTaskDetailTerminalList List< TaskDetailTerminalBean>
     */
    fun updateCurTaskDetailTerminalListToDB(curTaskDetailTerminalList: List<TaskDetailTerminalBean>) {
        // Clearing first makes the database selection equal exactly the rows given.
        GroupArrayGreenDaoUtil.getInstance().cancelMusicRoomOrBroadcastRoomSelectTerminal()
        TerminalGreenDaoUtil.getInstance().cancelMusicRoomOrBroadcastRoomSelectTerminal(false)
        // Example: a group row with ID 3 marks group 3, and a terminal row with ID 12 marks
        // terminal 12.
        for (taskDetailTerminalBean in curTaskDetailTerminalList) {
            if (taskDetailTerminalBean.endPointGroupID > 0) {
                GroupArrayGreenDaoUtil.getInstance()
                    .updateTerminalGroupSelectFormGroupID(taskDetailTerminalBean.endPointGroupID)
            }
            if (taskDetailTerminalBean.endPointID > 0) {
                TerminalGreenDaoUtil.getInstance()
                    .updateTerminalSelectFormTerminalID(taskDetailTerminalBean.endPointID)
            }
        }
    }

    /**
     * 播放策略item点击操作
     *
     * @param isEdit   是否是编辑模式
     * @param position 当前点击的角标
     * @param checkBox 点击的checkBox
     */
    override fun onTaskDetailTerminalItemClick(
        isEdit: Boolean,
        position: Int,
        checkBox: CheckBox
    ) {
        // Only in edit mode: the row at this position takes the checkbox state, then the
        // select-all box is brought in line with it.
        if (isEdit) {
            taskDetailTerminalList!![position].setSelect(checkBox.isChecked)
            if (taskDetailTerminalList!!.size > 0) {
                var selectCount = 0
                for (curBean in taskDetailTerminalList!!) {
                    if (!curBean.isSelect) {
                        continue
                    }
                    selectCount++
                }
                // Example: with 4 rows and all 4 checked, the select-all box becomes checked;
                // unchecking one row unchecks it again.
                if (selectCount == taskDetailTerminalList!!.size) {
                    view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb)
                        .setChecked(true)
                } else {
                    if (view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb).isChecked) {
                        view!!.findViewById<CheckBox>(R.id.music_room_terminal_all_select_cb)
                            .setChecked(false)
                    }
                }
            }
        }
    }

    /**
     * 获取物理区域
     *
     * @param view     View
     * @param position int
     */
    override fun adapterClick(view: View, position: Int) {
        // The row at this position must be a terminal row, because only those carry a
        // TerminalBean; its endpointID is matched against the database records.
        val queryAllTerminal = TerminalGreenDaoUtil.getInstance().queryAllTerminal()
        for (i in queryAllTerminal.indices) {
            val endpointID = queryAllTerminal[i].endpointID
            if (endpointID == taskDetailTerminalList!![position].terminalBean.endpointID) {
                PartitionDialog.setRemoteID(remoteTaskInfoBean)
                // A terminal whose enableFlag is not 1 gets a toast and opens no dialog; otherwise
                // PartitionDialog opens with that database record.
                if (queryAllTerminal[i].enableFlag != 1) {
                    ToastUtil.show(mActivity, getString(R.string.terminal_no_physical_area_hint))
                    return
                }
                PartitionDialog.partitionDialogHelper(
                    mActivity,
                    queryAllTerminal[i],
                    2
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the register call in initData, so events stop reaching this fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this)
    }
}
