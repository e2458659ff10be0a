/*
 * Broadcast room screen that reacts to server replies and state changes delivered on the default
 * EventBus, all handled on the main thread. Each reply handler checks a result code, where 200
 * counts as success. It then updates the shared BroadcastRoomBroadcastControl singleton, which
 * holds the task ID, the started flag, the local IP and the task's terminal list. The started flag
 * decides whether a new terminal selection is sent to the server as add and delete requests or
 * only stored locally. terminalBeanList and curTaskTerminalList hold the requested selection and
 * the previous one, so the add and delete reply handlers can commit or roll back.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.bean.TerminalTaskBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.event.AddEndPointToTaskEvent;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.DelEndPointToTaskEvent;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.GetTaskInfoEvent;
import com.branevia.ipbroadcast.event.GetTaskStopInfoEvent;
import com.branevia.ipbroadcast.event.NetWorkStateEvent;
import com.branevia.ipbroadcast.event.RequestBroadcastEvent;
import com.branevia.ipbroadcast.event.RequestStopTaskEvent;
import com.branevia.ipbroadcast.event.SelectTerminalSureEvent;
import com.branevia.ipbroadcast.event.SetTaskVolumeEvent;
import com.branevia.ipbroadcast.event.TerminalDetailJumpBroadcastRoomEvent;
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播房间
 */
public class BroadcastRoomFragment extends Basev4Fragment { // 继承自SkinBaseV4Fragment, 应用了换肤

    /**
     * The latest selection read from the database. It is stored into the control when an add or
     * delete request succeeds.
     */
    private List<TerminalBean> terminalBeanList; // 选中的终端点列表
    /**
     * The task's membership before the latest change. It is put back into the control when an add
     * or delete request fails.
     */
    private List<TerminalBean> curTaskTerminalList; // 当前任务的终端点列表
    private ConstraintLayout broadcast_room_all_view;
    private Button include_broadcast_state_btn; // 菜单按钮

    /**
     * Set in onCreateView and used for toasts, the IP lookup and the audio recorder.
     */
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_room, container, false);
        mActivity = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // initView runs once per onCreateView, so this register pairs with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        broadcast_room_all_view = (ConstraintLayout) view.findViewById(R.id.broadcast_room_all_view);
        include_broadcast_state_btn = (Button) view.findViewById(R.id.include_broadcast_state_btn);
        // 更新界面信息
        BroadcastRoomBroadcastControl.getInstance().initBroadcastView(mActivity, view);
    }

    /**
     * 收到外部请求开始广播任务事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestBroadcastEvent event) {
        // The loading dialog is closed for every start reply, whether or not it belongs to this
        // terminal's task.
        closeLoadingDialog();// 关闭加载
        String terminalTaskId = BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID();
        // Replies are ignored unless the control already holds a task ID for this terminal.
        if (!StringUtil.isEmpty(terminalTaskId)) {
            if (event.getMResult() == 200) {
                String taskStatus = WebSocketGsonUtil.getFormKeyObtainJsonStr(event.getMPara(), "TaskStatus");
                // A 200 result is not enough on its own. Audio starts only when TaskStatus is
                // task_process_work. Any other status does nothing and shows no toast.
                if (taskStatus.equals("task_process_work")) {
                    // 此处初始化录音线程发送数据
                    String localIp = BroadcastRoomBroadcastControl.getInstance().getLocalIp();
                    // Starts recording and sending PCM audio from the local IP kept in the
                    // control, which the network-state handler below updates.
                    PCMRecorderHelper.getInstance().initPCMToSend(mActivity, localIp, true);
                    // 修改按钮及相关状态
                    BroadcastRoomBroadcastControl.getInstance().initBroadcastSuccessData();
                    // Setting the started flag switches later selection events to add and delete
                    // requests. It also lets stop and disconnect events reset the room.
                    BroadcastRoomBroadcastControl.getInstance().setStartBroadcastSuccess(true);
                    ToastUtil.show(mActivity, getString(R.string.terminal_request_start_broadcast_success));
                }
            } else {
                ToastUtil.show(mActivity, R.string.terminal_launch_broadcast_fail);
            }
        }
    }

    /**
     * 收到外部请求 停止广播任务事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestStopTaskEvent event) throws JSONException {
        closeLoadingDialog();
        String terminalTaskId = BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID();
        if (!StringUtil.isEmpty(terminalTaskId)) {// 判断是否是本终端任务
            if (event.getMResult() == 200) {
                // The partition flag is reset on any successful stop reply while a task ID exists,
                // even before the task ID is compared.
                PartitionDialog.isHasSelectPartition = false; // 选中的分区设为未选中
                // 判断是否是自己广播选择成功的任务
                JSONObject params = new JSONObject(event.getMPara());
                // JSONObject.get throws JSONException when TaskID is absent. The handler declares
                // the exception rather than catching it.
                Object task_id = params.get("TaskID");
                // Only a stop of this terminal's own task closes the room. A stop of any other
                // task passes without a toast.
                if (task_id.equals(BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID())) {
                    ToastUtil.show(mActivity, R.string.terminal_task_stop);
                    closeBroadcastRoomOperation();
                }
            } else {
                ToastUtil.show(mActivity, getString(R.string.terminal_request_stop_task_fail));
            }
        }
    }

    /**
     * 收到获取本地任务请求返回事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTaskInfoEvent event) {
        if (event.getMResult() == 200) {
            TerminalTaskBean terminalTaskBean = WebSocketGsonUtil.getTerminalTaskJson(
                    event.getMGetTaskInfoStrStr());
            // A task list that fails to parse, or that is empty, is dropped without any message.
            if (terminalTaskBean == null)
                return;
            List<TerminalTaskBean.TaskInfoArrayBean> taskInfoArray = terminalTaskBean.getTaskInfoArray();
            if (taskInfoArray == null || taskInfoArray.size() == 0) {
                return;
            }
            // Every entry is checked with no early exit, so if the task ID appeared twice, the
            // later entry's volume would be kept.
            for (TerminalTaskBean.TaskInfoArrayBean taskInfoArrayBean : taskInfoArray) {
                // 判断本终端是否在所获取的任务列表 ； 在才更新任务音量信息；
                if (taskInfoArrayBean.getTaskID().equals(BroadcastRoomBroadcastControl.getInstance()
                        .getTerminalTaskID())) {
                    // 获取本任务的音量信息
                    BroadcastRoomBroadcastControl.getInstance()
                            .setBroadcastVolume(taskInfoArrayBean.getTaskVolume());
                }
            }
        }
    }

    /**
     * 收到 停止广播任务事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTaskStopInfoEvent event) throws JSONException {
        if (event.getMResult() == 200) {
            // 如果是还未开始广播就停止了，不再进行界面的广播停止
            if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {
                // Reached only after the broadcast has started, so a task stopped before it went
                // live leaves the room as it is.
                String taskID = WebSocketGsonUtil.getFormKeyObtainJsonStr(
                        event.getMTaskStopInfoStr(), "TaskID");
                String terminalTaskId = BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID();
                if (!StringUtil.isEmpty(terminalTaskId)) {
                    if (terminalTaskId.equals(taskID)) {
                        String value = WebSocketGsonUtil.getFormKeyObtainJsonStr(
                                event.getMTaskStopInfoStr(), "StopMode");
                        // StopMode "3" shows the task-in-use message and any other mode shows the
                        // ordinary stop message. Both then close the room.
                        if (value.equals("3")) {
                            ToastUtil.show(mActivity, R.string.terminal_task_is_employ);
                        } else {
                            ToastUtil.show(mActivity, R.string.terminal_task_stop);
                        }
                        closeBroadcastRoomOperation();
                    }
                }
            }
        }
    }

    /**
     * 选择终端事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectTerminalSureEvent event) {
        // Stored in the field so the add and delete reply handlers can commit this selection once
        // the server answers.
        terminalBeanList = TerminalGreenDaoUtil.getInstance().queryChildSelectByQueryBuilder(true);
        // 判断当前终端任务是否已经开始
        if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {
            // 获取当前任务的所有终端点
            curTaskTerminalList = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
            // 获取与要修改的 两份终端点集合数据的不同数据（eg：curTaskTerminalList包含了terminalBeanList中没有的数据）
            getDifferentUpdateTerminalData(curTaskTerminalList, terminalBeanList);
        } else {
            // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
            broadcast_room_all_view.post(new Runnable() {
                @Override
                public void run() {
                    BroadcastRoomBroadcastControl.getInstance().setTerminalList(terminalBeanList);
                }
            });
        }
    }

    /**
     * 更新分组 之后 若有选中终端就重新 处理选中的终端列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FormatGroupDataEvent event) throws Exception {
        // The selection is re-read only when the control already holds terminals, so an empty room
        // stays empty after a group refresh.
        if (BroadcastRoomBroadcastControl.getInstance().getTerminalList().size() > 0) {
            // 查询所有的选中的终端点数据
            List<TerminalBean> terminalBeanList = TerminalGreenDaoUtil.getInstance()
                    .queryChildSelectByQueryBuilder(true);
            // The query result sits in a local that shadows the field, so the list used by the add
            // and delete replies keeps its earlier value.
            if (terminalBeanList != null) {
                // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
                BroadcastRoomBroadcastControl.getInstance().setTerminalList(terminalBeanList);
            }
        }
    }

    /**
     * 添加广播成员至广播任务事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddEndPointToTaskEvent event) {
        closeLoadingDialog();
        if (event.getMResult() == 200) {
            // Success keeps terminalBeanList, the selection the request was built from. Failure
            // puts back curTaskTerminalList.
            ToastUtil.show(mActivity, R.string.terminal_update_success);
            // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
            BroadcastRoomBroadcastControl.getInstance().setTerminalList(terminalBeanList);
        } else {
            ToastUtil.show(mActivity, R.string.terminal_update_fail);
            // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
            BroadcastRoomBroadcastControl.getInstance().setTerminalList(curTaskTerminalList);
        }
    }

    /**
     * 从广播任务中删除广播成员事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelEndPointToTaskEvent event) {
        closeLoadingDialog();
        if (event.getMResult() == 200) {
            // Removals follow the same commit-or-restore rule as additions.
            ToastUtil.show(mActivity, R.string.terminal_update_success);
            // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
            BroadcastRoomBroadcastControl.getInstance().setTerminalList(terminalBeanList);
        } else {
            ToastUtil.show(mActivity, R.string.terminal_update_fail);
            // 保存在任务广播中选中的终端点列表至 BroadcastRoomControl中
            BroadcastRoomBroadcastControl.getInstance().setTerminalList(curTaskTerminalList);
        }
    }

    /**
     * 修改音量设置事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetTaskVolumeEvent event) {
        closeLoadingDialog();
        // Only a failure is reported. A successful volume change shows nothing here.
        if (event.getMResult() != 200) {
            ToastUtil.show(mActivity, R.string.fail_to_edit);
        }
    }

    /***
     * 广播 选中 终端点改变事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TerminalDetailJumpBroadcastRoomEvent event) {
        // 获取当前广播终端点列表
        List<TerminalBean> curBroadcastTerminalList = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
        // Copied before the database is changed, so a failed add or delete can restore the
        // membership as it was before this click.
        curTaskTerminalList = new ArrayList<>(curBroadcastTerminalList);
        // 更改点击之前的终端点列表数据
        TerminalGreenDaoUtil.getInstance()
                .updateTerminalSelectFormTerminalIDs(event.getMTerminalDetailEndPointId());

        // 根据点击更改选中的终端列表数据
        List<TerminalBean> selectTerminalList = terminalBeanList = TerminalGreenDaoUtil
                .getInstance().queryChildSelectByQueryBuilder(true);

        // 计算选中终端列表的不同
        getDifferentUpdateTerminalData(curBroadcastTerminalList, selectTerminalList);

    }

    /**
     * 更新皮肤
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSkinSuccessEvent event) {
        // 更新Button颜色之类的数据
        BroadcastRoomBroadcastControl.getInstance().updateSelectBtn();
    }

    /**
     * 网络状态事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkStateEvent event) {
        // Only a successful connection updates the addresses. A lost connection leaves the last
        // known IP and key in the control.
        if (event.isConnectSuccess()) {
            String localIpAddress = NetWorkUtil.getLocalIpAddress(mActivity);
            // The key is the local IP with ":5120" appended. If the lookup returns null, string
            // concatenation makes the key start with "null".
            String localHasKey = localIpAddress + ":5120";
            BroadcastRoomBroadcastControl.getInstance().setLocalIp(localIpAddress);
            BroadcastRoomBroadcastControl.getInstance().setLocalHasKey(localHasKey);
        }
    }

    /**
     * 服务器状态事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent event) {
        closeLoadingDialog();
        // Status 1 while broadcasting resets the room through closeBroadcastRoomOperation. Any
        // other status only closes the loading dialog.
        if (event.getMStatus() == 1) {
            // 判断是否已经开始了广播任务，在断开连接的时候关闭广播任务
            if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {
                closeBroadcastRoomOperation();
            }
        }
    }

    /**
     * 比较两份终端列表: terminalList2 新增的终端加入任务, terminalList2 中没有的终端从任务删除
     *
     * @param terminalList1
     * @param terminalList2
     */
    public void getDifferentUpdateTerminalData(List<TerminalBean> terminalList1,
                                               List<TerminalBean> terminalList2) {
        // The first pass lists IDs in terminalList2 that terminalList1 lacks and sends them as
        // additions. The second pass lists the reverse and sends them as deletions. Example: list1
        // {1,2} and list2 {2,3} give add "3," and delete "1,". Identical lists send nothing, and
        // each request string keeps its trailing comma.
        StringBuilder endPointArr = getDelOrAddTerminalToBroadcastTask(terminalList2, terminalList1);
        if (endPointArr.length() > 0) {
            BroadcastRoomBroadcastControl.getInstance().broadcastAddTerminalTask(endPointArr.toString());
        }

        endPointArr = getDelOrAddTerminalToBroadcastTask(terminalList1, terminalList2);
        if (endPointArr.length() > 0) {
            BroadcastRoomBroadcastControl.getInstance().broadcastDelTerminalTask(endPointArr.toString());
        }
    }

    /**
     * 获取 list1 中 list2 不包含的 终端ID, 以逗号分隔
     *
     * @param list1
     * @param list2
     * @return
     */
    private StringBuilder getDelOrAddTerminalToBroadcastTask(List<TerminalBean> list1, List<TerminalBean> list2) {
        // Each entry of list1 is checked against all of list2 by endpoint ID, and the inner loop
        // runs to the end even after a match.
        StringBuilder endPointArr = new StringBuilder();
        for (TerminalBean terminalBean1 : list1) {
            boolean isHasInList2 = false;
            for (TerminalBean terminalBean2 : list2) {
                if (terminalBean1.getEndpointID() == terminalBean2.getEndpointID()) {
                    isHasInList2 = true;
                }
            }
            // Each unmatched ID is appended with a comma, so a duplicate in list1 appears twice.
            // An empty list2 returns every ID of list1, and an empty list1 returns an empty
            // builder.
            if (!isHasInList2) {
                endPointArr.append(terminalBean1.getEndpointID());
                endPointArr.append(",");
            }
        }
        return endPointArr;
    }

    /***
     * 关闭广播任务会话界面的操作
     */
    private void closeBroadcastRoomOperation() {
        // 修改数据
        BroadcastRoomBroadcastControl.getInstance().setStartBroadcastSuccess(false);
        // The started flag is cleared first, so later stop, disconnect and selection events treat
        // the room as idle.
        BroadcastRoomBroadcastControl.getInstance().closeBroadcastTaskSuccess();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView, so the fragment stops receiving events once its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
