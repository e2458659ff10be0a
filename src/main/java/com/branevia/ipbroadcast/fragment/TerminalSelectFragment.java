/*
 * Lets the user pick terminals, grouped in an expandable list, for one of three flows chosen by
 * CommonControl flags: broadcast-room selection, creating a music play task, or adding terminals
 * to a music task. Groups, partitions and online terminals are queried on a background executor
 * and passed to TerminalControl.formatGroupingData. The formatted lists arrive through
 * FormatSelectGroupDataEvent, when an "all terminals" group is put first, the adapter is bound and
 * group ticks are recomputed off the main thread. Selection lives in the database through
 * TerminalGreenDaoUtil, with isIntoBroadcastRoomSelectTerminal passed to every call. Group ticks
 * and the count on the top-bar confirm text are derived from it.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.adapter.TerminalAdapter;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.TerminalControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.CreatePlayTasktEvent;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.FormatSelectGroupDataEvent;
import com.branevia.ipbroadcast.event.SearchTerminalSureEvent;
import com.branevia.ipbroadcast.event.SelectGroupItemEvent;
import com.branevia.ipbroadcast.event.SelectTerminalSureEvent;
import com.branevia.ipbroadcast.event.UpdateDataEvent;
import com.branevia.ipbroadcast.event.UpdatePartitionDataEvent;
import com.branevia.ipbroadcast.greendaoUtil.EndpointArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分组、终端显示界面
 *
 */

public class TerminalSelectFragment extends Basev4Fragment implements View.OnClickListener, TerminalAdapter.PartitionSelectIClickListener, TerminalAdapter.IGroupAdapterCheckBoxClickListener, TerminalAdapter.IChildAdapterCheckBoxClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private ExpandableListView expandableListView;
    private TerminalAdapter terminalAdapter;
    /**
     * Parallel to childList: childList.get(i) holds the terminals of groupArray.get(i). Both are
     * replaced together on each formatted load.
     */
    private List<GroupArrayBean> groupArray = new ArrayList<>();
    private List<List<TerminalBean>> childList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Written on the selection executor and later used in addAllTerminalOneGroup as the children
     * of the "all terminals" group.
     */
    private List<TerminalBean> terminalSortList;   //排序的终端列表
    private boolean isIntoBroadcastRoomSelectTerminal; //是否进入广播室选择终端
    private boolean isMusicTaskAddTerminal;//是否进入音乐任务新增终端
    /**
     * Set true by initData, since loadTerminalInfoData returns true at once. initAllSelectGroup
     * clears it so the broadcast-room preset is copied only once.
     */
    private boolean isFirstLoadData;// 是否为第一次
    /**
     * Kept so that partition updates for this terminal can be sent to the open partition dialog.
     */
    private TerminalBean curTerminalBean = new TerminalBean();//当前点击的终端
    /**
     * Selected groups plus selected terminals, computed in getCurSelectTerminal and checked by
     * onClick.
     */
    private int allSelectNum;
    private TextView common_top_bar_vew01_sure_text;

    private boolean isCreateMusicSelectTerminal = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal_select, container, false);
        mActivity = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.terminal_smartRefreshLayout);
        expandableListView = view.findViewById(R.id.terminal_expandableListView);
        // The confirm text is in the activity's top bar, so it is looked up through the activity,
        // not this fragment's view.
        common_top_bar_vew01_sure_text = mActivity.findViewById(R.id.common_top_bar_vew01_sure_text);
        common_top_bar_vew01_sure_text.setOnClickListener(this);

    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Pull-to-refresh and load-more are both off; reloads come only from events.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        common_top_bar_vew01_sure_text.setVisibility(View.VISIBLE);

        // 获取是否进入广播室选择终端
        isIntoBroadcastRoomSelectTerminal = CommonControl.Companion.getInstance(mActivity).isIntoBroadcastRoomSelectTerminal();
        isMusicTaskAddTerminal = CommonControl.Companion.getInstance(mActivity).isMusicTaskAddTerminal();
        isCreateMusicSelectTerminal = CommonControl.Companion.getInstance(mActivity).isCreateMusicSelectTerminal();
        //加载数据
        isFirstLoadData = loadTerminalInfoData();
    }

    //加载分组与终端信息的数据
    private boolean loadTerminalInfoData() {
        // The caller does not wait for the queries; the list is filled later by the
        // FormatSelectGroupDataEvent handler.
        ExecutorServiceUtil.getSelectTerminalExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //获取分组数据
                List<GroupArrayBean> groupArrayBeans = GroupArrayGreenDaoUtil.getInstance().queryAllTerminalGroup();
                //获取分区的数据
                List<EndpointArrayBean> endpointArrayBeans = EndpointArrayGreenDaoUtil.getInstance().queryAllEndpointArray();
                //获取终端数据
                terminalSortList = TerminalGreenDaoUtil.getInstance().onlineAllTerminalSortByQueryBuilder();
                TerminalControl.formatGroupingData(1, groupArrayBeans, endpointArrayBeans, terminalSortList);
            }
        });


        return true;
    }

    //订阅格式化列表数据事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FormatSelectGroupDataEvent formatSelectGroupDataEvent) throws Exception {
        List<GroupArrayBean> mGroupArrayBeanList = formatSelectGroupDataEvent.getMGroupArray();
        List<List<TerminalBean>> mTerminalBeanList = formatSelectGroupDataEvent.getMChildList();
        handleAfterFormatData(mGroupArrayBeanList, mTerminalBeanList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FormatGroupDataEvent formatGroupDataEvent) throws Exception {
        // The same reload event the group list listens to; here it reruns the full query and
        // format.
        loadTerminalInfoData();
    }

    //处理数据后对界面进行展示
    private void handleAfterFormatData(List<GroupArrayBean> mGroupArrayBeanList, List<List<TerminalBean>> mTerminalBeanList) {
        groupArray = mGroupArrayBeanList;
        childList = mTerminalBeanList;
        // When the counts differ the fields already hold the new lists, but the adapter and the
        // group ticks are left as they were.
        if (groupArray.size() != childList.size()) {
            return;
        }
        //集合中第一组固定名称
        addAllTerminalOneGroup();

        // The adapter is created once, with this fragment as its listener for partition, group and
        // child clicks. Later loads only swap its data.
        if (terminalAdapter == null) {
            terminalAdapter = new TerminalAdapter(mActivity, false, groupArray, childList);
            expandableListView.setAdapter(terminalAdapter);
            terminalAdapter.setPartitionSelectIClickListener(this);
            terminalAdapter.setIGroupAdapterCheckBoxClickListener(this);
            terminalAdapter.setIChildAdapterCheckBoxClickListener(this);
        } else {
            terminalAdapter.setUpdateDataToAdapter(groupArray, childList);
        }
        initAllSelectGroup();
    }

    //初始化全选分组
    private void initAllSelectGroup() {
        ExecutorServiceUtil.getUpdateGroupSelectExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //首次打开该界面时，判断是否为广播室选择终端的界面
                if (isIntoBroadcastRoomSelectTerminal && isFirstLoadData) {
                    isFirstLoadData = false;
                    //先将终端的选中状态清除
                    TerminalGreenDaoUtil.getInstance().cancelMusicRoomOrBroadcastRoomSelectTerminal(isIntoBroadcastRoomSelectTerminal);

                    List<TerminalBean> terminalBeanList = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
                    TerminalGreenDaoUtil.getInstance().updateMultSelectTerminal(isIntoBroadcastRoomSelectTerminal, terminalBeanList);
                }
                updateAllGroupSelectState();
            }
        });

    }

    //若第一组不是"所有终端"（分组ID为0）则自行增加一组"所有终端"
    private void addAllTerminalOneGroup() {
        // Skipped when the first group already has ID 0; an empty list always gets the added
        // group.
        if (groupArray.size() > 0 && groupArray.get(0).getGroupID() == 0) {
            return;
        }
        // The online count comes from a database query run on the main thread.
        int onlineNumSize = TerminalGreenDaoUtil.getInstance().queryAllOnlineByQueryBuilder().size();

        GroupArrayBean groupArrayBean = new GroupArrayBean();
        groupArrayBean.setGroupID(0L);
        groupArrayBean.setGroupName(getString(R.string.terminal_all_endPoint));
        groupArrayBean.setGroupOnlineNum(onlineNumSize);
        groupArray.add(0, groupArrayBean);
        // Keeps childList aligned: the new group at index 0 gets the sorted online terminals from
        // the last load.
        childList.add(0, terminalSortList);
    }

    //刷新（累加所选状态）分组选中数量
    private void updateAllGroupSelectState() {
        // Called from executor threads; group states and the count are computed there, and only
        // the adapter refresh goes to the UI thread.
        for (int i = 0; i < groupArray.size(); i++) {
            GroupArrayBean groupArrayBean = groupArray.get(i);
            updateCurGroupSelectState(groupArrayBean, i);
        }
        getCurSelectTerminal();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    terminalAdapter.setUpdateDataToAdapter(groupArray, childList);
                }
            });
        }
    }

    //更新当前组的选中状态
    private void updateCurGroupSelectState(GroupArrayBean groupArrayBean, int groupPosition) {
        List<TerminalBean> terminalBeanList = childList.get(groupPosition);
        //获取当前组中选中改变的终端个数
        int curChangeSelectNum = TerminalGreenDaoUtil.getInstance().queryTerminalListByQueryBuilder(isIntoBroadcastRoomSelectTerminal, terminalBeanList).size();
        int curNum;

        // In broadcast-room mode a group is compared with its online count, otherwise with its
        // listed size. For example, 5 online and 5 selected gives a tick. A group with 0 online is
        // never ticked because curNum must be above zero.
        if (isIntoBroadcastRoomSelectTerminal) {
            //获取当前组的在线终端个数
            curNum = groupArrayBean.getGroupOnlineNum();
        } else {
            curNum = terminalBeanList.size();
        }

        groupArrayBean.setIsSelected(curNum > 0 && curNum == curChangeSelectNum);
    }


    //获取当前选中的终端
    private void getCurSelectTerminal() {
        if (mActivity == null) {
            return;
        }
        int groupSelectSize = 0;
        // Selected groups count only outside broadcast-room mode. For example, 2 groups plus 7
        // terminals gives 9, shown as the common_sure text followed by "(9)".
        if (!isIntoBroadcastRoomSelectTerminal) {
            List<GroupArrayBean> list = GroupArrayGreenDaoUtil.getInstance().queryAllGroupSelectByQueryBuilder();
            groupSelectSize = list.size();
        }
        List<TerminalBean> terminalBeanList = TerminalGreenDaoUtil.getInstance().queryChildSelectByQueryBuilder(isIntoBroadcastRoomSelectTerminal);
        allSelectNum = groupSelectSize + terminalBeanList.size();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sure = mActivity.getString(R.string.common_sure);
                String partSureText = sure + "(" + allSelectNum + ")";
                common_top_bar_vew01_sure_text.setText(partSureText);
            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_top_bar_vew01_sure_text) {
            // Clicks less than 1000 ms after the previous one are ignored.
            if (ButtonUtils.isFastDoubleClick(R.id.common_top_bar_vew01_sure_text, 1000L)) {
                return;
            }
            // Broadcast-room mode is checked first, then music creation, then adding to a music
            // task. Only the first flag that is set decides.
            if (isIntoBroadcastRoomSelectTerminal) {
                //每个终端是否已设置有效分区提示
                if (!hasSelectAllTerminalZone()) {
                    return;
                }
                // An empty selection is refused only once the broadcast has started successfully.
                if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess() && allSelectNum == 0) {
                    ToastUtil.show(mActivity, R.string.terminal_request_select_terminal_task);
                    return;
                }
                EventBus.getDefault().post(new SelectTerminalSureEvent());
            } else if (isCreateMusicSelectTerminal) {
                if (!hasSelectAllTerminalZone()) {
                    return;
                }
                if (allSelectNum == 0) {
                    ToastUtil.show(mActivity, R.string.terminal_request_select_terminal_or_group);
                    return;
                }
                // The dialog is closed by onCreatePlayTasktEvent or onConnectionSuccessEvent. This
                // branch does not finish the activity; a 200 result opens MainActivity instead.
                showLoadingDialog(mActivity, getString(R.string.common_wait_load));
                WebSocketRequest.getInstance().createPlayTask(mActivity);
            } else if (isMusicTaskAddTerminal) {
                if (allSelectNum == 0) {
                    ToastUtil.show(mActivity, R.string.delete_keep_last_endpoint);
                    return;
                }
                //每个终端是否已设置有效分区提示
                if (!hasSelectAllTerminalZone()) {
                    return;
                }
                EventBus.getDefault().post(new SelectTerminalSureEvent());
                // The add-terminal flag is cleared only after a confirmed selection has been
                // posted.
                CommonControl.Companion.getInstance(mActivity).setMusicTaskAddTerminal(false);
            }
            // Broadcast-room and add-to-task modes close the screen after confirming.
            if (isIntoBroadcastRoomSelectTerminal || isMusicTaskAddTerminal) {
                mActivity.finish();
            }
        }
    }

    //判断是否每个选中的终端都设置了有效分区
    private boolean hasSelectAllTerminalZone() {
        // The first selected terminal matching all three values shows the partition toast and
        // returns false. An empty selection returns true.
        List<TerminalBean> terminalBeans = TerminalGreenDaoUtil.getInstance().queryChildSelectByQueryBuilder(isIntoBroadcastRoomSelectTerminal);
        for (int i = 0; i < terminalBeans.size(); i++) {
            if (terminalBeans.get(i).getEndpointType() == 10 && terminalBeans.get(i).getEightZone() == 0 && terminalBeans.get(i).getEnableFlag() == 1) {
                ToastUtil.show(mActivity, R.string.terminal_request_select_partition);
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreatePlayTasktEvent(CreatePlayTasktEvent createPlayTasktEvent) {
        closeLoadingDialog();
        if (isCreateMusicSelectTerminal) {
            // 200 refreshes data, opens MainActivity and clears the create flag. 1003 shows the
            // duplicate song name message, and any other result shows a generic failure.
            if (createPlayTasktEvent.getMResult() == 200) {
                //进入首页
                EventBus.getDefault().post(new UpdateDataEvent());
                mActivity.startActivity(new Intent(mActivity, MainActivity.class));
                CommonControl.Companion.getInstance(mActivity).setCreateMusicSelectTerminal(false);
            } else if (createPlayTasktEvent.getMResult() == 1003) {
                ToastUtil.show(mActivity, R.string.music_has_same_song_name_error);
            } else {
                ToastUtil.show(mActivity, R.string.creation_failed);
            }
        }
    }

    //订阅搜索结果
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(SearchTerminalSureEvent searchTerminalSureEvent) {
        // Runs on a background thread, so the database write and the recount stay off the main
        // thread.
        List<TerminalBean> mTerminalBeanList = searchTerminalSureEvent.getMTerminalBeanList();
        //将选中的终端更新到数据库中
        TerminalGreenDaoUtil.getInstance().updateMultSelectTerminal(isIntoBroadcastRoomSelectTerminal, mTerminalBeanList);
        updateAllGroupSelectState();
    }

    //分组选中改变后刷新选中数量
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(SelectGroupItemEvent changeGroupSelectNumEvent) {
        // Recounts after the group list posts a change; only the confirm count is refreshed here.
        getCurSelectTerminal();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePartitionDataEvent updatePartitionDataEvent) {
        //更新分区弹窗中当前终端的分区状态
        if (PartitionDialog.getIsIsShowPartitionDialog()) {
            List<TerminalBean> bleTerminalArray = updatePartitionDataEvent.getMTerminalArray();
            if (bleTerminalArray.size() > 0) {
                for (TerminalBean mTerminalBean : bleTerminalArray) {
                    if (curTerminalBean.getEndpointID() == mTerminalBean.getEndpointID() && PartitionDialog.getInstance(mActivity) != null) {
                        PartitionDialog.getInstance(mActivity).formatServicePartitionCode(mTerminalBean.getEnableFlag(), mTerminalBean.getEightZone());
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent connectionStatusEvent) {
        closeLoadingDialog();
    }


    @Override
    public void groupIAdapterClickListener(CheckBox cb, int groupPosition) {
        // The group tick changes in memory at once; its terminals are updated in the database on
        // the executor.
        GroupArrayBean groupArrayBean = groupArray.get(groupPosition);
        final boolean checked = cb.isChecked();
        groupArrayBean.setIsSelected(checked);
        // A reference to the current lists is kept so the result can be checked against any newer
        // load that replaced them.
        final List<List<TerminalBean>> clickedChildList = childList;
        final List<TerminalBean> terminalBeans = clickedChildList.get(groupPosition);
        ExecutorServiceUtil.getUpdateGroupSelectExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The database util returns the group's terminals with the new state, and these
                // replace that group's children.
                final List<TerminalBean> childBeans = TerminalGreenDaoUtil.getInstance().setTerminalCheckAllOrReelection(isIntoBroadcastRoomSelectTerminal, terminalBeans, checked);
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only applied if the lists were not replaced by a newer load.
                            if (childList == clickedChildList) {
                                childList.set(groupPosition, childBeans);
                            }
                        }
                    });
                }
                //刷新数据
                updateAllGroupSelectState();
            }
        });

    }

    @Override
    public void childIAdapterClickListener(CheckBox cb, int groupPosition, int childPosition) {
        //将选中的数据更新放入数据库
        TerminalBean terminalBean = childList.get(groupPosition).get(childPosition);
        //判断是进入广播室选择终端还是新建音乐还是播放任务界面选择终端界面点击的
        if (isIntoBroadcastRoomSelectTerminal) {
            // The terminals already in the running broadcast.
            final List<TerminalBean> terminalBeans = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
            //查找在广播中的该条终端是否存在，在则放开选择框，否则，不允许选中该项
            if (terminalBean.getStatus() == 0 || 1 == terminalBean.getDisableFlag()) {
                boolean isExisted = false;
                if (terminalBeans != null) {
                    for (TerminalBean terminalBean1 : terminalBeans) {
                        if (terminalBean1.getEndpointID() == terminalBean.getEndpointID()) {
                            isExisted = true;
                        }
                    }
                }
                if (!isExisted) {
                    if (terminalBean.getStatus() == 0) {
                        ToastUtil.show(mActivity, R.string.terminal_off_online_hint);
                    } else if (1 == terminalBean.getDisableFlag()) {
                        ToastUtil.show(mActivity, R.string.terminal_frozen_hint);
                    }
                    cb.setChecked(false);
                    return;
                }
            }
            terminalBean.setIsSelected(cb.isChecked());
        } else {
            // Outside broadcast-room mode the music selection field is set instead.
            terminalBean.setIsMusicSelected(cb.isChecked());
        }
        // Written with the mode flag, so the matching selection in the database changes.
        TerminalGreenDaoUtil.getInstance().updateSelectTerminal(isIntoBroadcastRoomSelectTerminal, terminalBean);

        // Group ticks and the count are recomputed off the main thread after each child change.
        ExecutorServiceUtil.getUpdateGroupSelectExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //更新当前组选中状态
                updateAllGroupSelectState();
            }
        });
    }

    @Override
    public void selectIClickListener(View convertView, TerminalBean terminalBean) {
        //记录当前点击的终端
        curTerminalBean = terminalBean;
        // A terminal whose enable flag is not 1 gets a hint and no partition dialog.
        if (terminalBean.getEnableFlag() != 1) {
            ToastUtil.show(mActivity, getString(R.string.terminal_no_physical_area_hint));
            return;
        }
        PartitionDialog.partitionDialogHelper(mActivity, terminalBean, 3);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Both executors used by this screen are closed along with the EventBus unregistration.
        ExecutorServiceUtil.closeSelectTerminalExecutorService();
        ExecutorServiceUtil.closeUpdateGroupSelectExecutorService();
    }
}
