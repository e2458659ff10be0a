/*
 * Shows the stored terminal groups as a checkable list, with an extra first row whose tick means
 * every group is selected. onCreateView reuses the search layout, hides its top bar and add
 * button, registers for events and loads copies of the groups. setDataToAdapter then adds the
 * summary row on the UI thread. Ticking a row updates the in-memory list, writes each changed
 * group back through GroupArrayGreenDaoUtil and posts SelectGroupItemEvent. A FormatGroupDataEvent
 * reloads the list. The EventBus registration made in initData is undone in onDestroyView.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.TerminalGroupFragmentAdapter;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.SelectGroupItemEvent;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TerminalGroupFragment extends Basev4Fragment implements TerminalGroupFragmentAdapter.IGroupAdapterCheckBoxClickListener {

    /**
     * Once setDataToAdapter has run on a non-empty load, index 0 holds the summary row and real
     * group n sits at index n+1. Checkbox positions from the adapter index this list directly.
     */
    private List<GroupArrayBean> groupArray;
    /**
     * Created on the first non-empty load and reused for every later one.
     */
    private TerminalGroupFragmentAdapter terminalGroupFragmentAdapter;
    private Activity mActivity;
    private RecyclerView rlv_search;
    private MultiStateView mMultiStateView;
    private FrameLayout flSearchAdd;

    private LinearLayout include_top_bar_view02;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search layout is reused here, and the parts this screen does not need are hidden in
        // initData.
        View view = inflater.inflate(R.layout.activity_search, container, false);
        // The activity is kept because the layout manager, the divider and the runOnUiThread
        // hand-off all need it.
        mActivity = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        include_top_bar_view02 = (LinearLayout) view.findViewById(R.id.include_top_bar_view02);
        mMultiStateView = view.findViewById(R.id.mms_view);
        rlv_search = view.findViewById(R.id.rlv_search);
        flSearchAdd = view.findViewById(R.id.search_rl_add);
    }

    private void initData() {
        EventBus.getDefault().register(this);

        include_top_bar_view02.setVisibility(View.GONE);

        //初始化布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_search.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        rlv_search.setLayoutManager(linearLayoutManager);
        flSearchAdd.setVisibility(View.GONE);

        //加载分组数据
        loadGroupData();
    }

    private void loadGroupData() {
        final List<GroupArrayBean> newGroupArray = new ArrayList<>();
        List<GroupArrayBean> groupArrayBeans = GroupArrayGreenDaoUtil.getInstance().queryAllTerminalGroup();
        // Each row is copied field by field into a new bean, so the list the adapter edits is
        // separate from the objects the query returned.
        for (GroupArrayBean groupArrayBean : groupArrayBeans) {
            GroupArrayBean bean = new GroupArrayBean();
            bean.setGroupName(groupArrayBean.getGroupName());
            bean.setGroupID(groupArrayBean.getGroupID());
            bean.setIsSelected(groupArrayBean.getIsSelected());
            bean.setId(groupArrayBean.getId());
            bean.setGroupOnlineNum(groupArrayBean.getGroupOnlineNum());
            newGroupArray.add(bean);
        }
        // An empty query still posts an empty list, so the adapter and the view state are
        // cleared.
        if (newGroupArray.size() > 0) {
            // The last group returned by the query is dropped; with groups A, B and C only A and B
            // are shown.
            newGroupArray.remove(newGroupArray.get(newGroupArray.size() - 1));
        }
        // Reloads can come from an ASYNC subscriber, so the list swap and adapter work are
        // posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupArray = newGroupArray;
                setDataToAdapter();
            }
        });
    }

    private void setDataToAdapter() {
        // With no groups no summary row is added, so the adapter, if one exists, receives an empty
        // list.
        if (groupArray.size() == 0) {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            if (terminalGroupFragmentAdapter != null) {
                terminalGroupFragmentAdapter.updateDataToAdapter(groupArray);
            }
        } else {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // The summary row is ticked only when every group is selected: 3 of 3 gives true, 2 of
            // 3 gives false.
            int isSelected = 0;
            for (int i = 0; i < groupArray.size(); i++) {
                if (groupArray.get(i).getIsSelected()) {
                    isSelected++;
                }
            }
            GroupArrayBean bean = new GroupArrayBean();
            bean.setGroupName(mActivity.getString(R.string.terminal_all_partition));
            bean.setIsSelected(isSelected == groupArray.size());
            // Inserting at 0 shifts every real group down by one.
            groupArray.add(0, bean);
            //设置新的adapter
            if (terminalGroupFragmentAdapter == null) {
                terminalGroupFragmentAdapter = new TerminalGroupFragmentAdapter(mActivity, groupArray);
                rlv_search.setAdapter(terminalGroupFragmentAdapter);
                //分组选择框点击监听接口
                terminalGroupFragmentAdapter.setIGroupAdapterCheckBoxClickListener(TerminalGroupFragment.this);
            } else {
                terminalGroupFragmentAdapter.updateDataToAdapter(groupArray);
            }
        }
    }

    /**
     * Runs on an EventBus background thread despite its name, so the database query stays off the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FormatGroupDataEvent formatGroupDataEvent) {
        loadGroupData();
    }

    @Override
    public void groupIAdapterClickListener(CheckBox cb, int groupPosition) {
        // Position 0 is the summary row, so its tick is copied to every group.
        if (groupPosition == 0) {
            // i runs from 0 to size-2 and each pass sets rows i and i+1 but writes only row i+1.
            // Every real group at indices 1 to size-1 is therefore updated and stored, while the
            // summary row is never written.
            for (int i = 0; i < groupArray.size() - 1; i++) {
                groupArray.get(i).setIsSelected(cb.isChecked());
                GroupArrayBean groupArrayBean = groupArray.get(i + 1);
                groupArrayBean.setIsSelected(cb.isChecked());
                GroupArrayGreenDaoUtil.getInstance().updateTerminalGroup(groupArrayBean);
            }
        } else {
            GroupArrayBean groupArrayBean = groupArray.get(groupPosition);
            groupArrayBean.setIsSelected(cb.isChecked());
            GroupArrayGreenDaoUtil.getInstance().updateTerminalGroup(groupArrayBean);
            // Only real rows are recounted. With a summary row plus 3 groups all ticked, 3 equals
            // size-1, so the summary row is ticked.
            int isSelected = 0;
            for (int i = 1; i < groupArray.size(); i++) {
                if (groupArray.get(i).getIsSelected()) {
                    isSelected++;
                }
            }
            groupArray.get(0).setIsSelected((isSelected == groupArray.size() - 1));
        }
        terminalGroupFragmentAdapter.updateDataToAdapter(groupArray);
        // Lets subscribers such as TerminalSelectFragment recount the selection after the change.
        EventBus.getDefault().post(new SelectGroupItemEvent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
