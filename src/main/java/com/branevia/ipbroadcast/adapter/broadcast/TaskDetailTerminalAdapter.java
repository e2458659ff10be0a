/*
 * Lists a task's targets, each either a terminal group or a single terminal. Both layouts sit in
 * one item view, and only one is shown per row. In edit mode every row shows a checkbox bound to
 * the bean's selection, and a row tap toggles it. Every row tap, in or out of edit mode, reports
 * the edit flag, the position and the checkbox to the item-click listener. Outside edit mode, an
 * arrow image on configurable terminals forwards taps to IAdapterClickListener.
 * setCheckAllOrReverse sets every bean's selection. delTaskDetailTerminalListToAdapter then
 * collects the unselected beans and their IDs, which the getters return.
 */
package com.branevia.ipbroadcast.adapter.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.TaskDetailTerminalBean;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TaskDetailTerminalAdapter extends BaseRecyclerViewAdapter<TaskDetailTerminalBean, TaskDetailTerminalAdapter.MyTaskDetailTerminalViewHolder> {
    private Context context;
    private boolean mEdit = false;
    private IAdapterClickListener listener;
    private TaskDetailTerminalItemClick terminalItemClick;
    /**
     * Null until delTaskDetailTerminalListToAdapter runs, and null again after a run on an empty
     * list.
     */
    private List<TaskDetailTerminalBean> residueTaskDetailTerminal;
    private StringBuilder delGroupBuilder, delEndPointBuilder;
    /**
     * Comma-terminated IDs of the groups and terminals left unselected by the last delete pass.
     */
    private StringBuffer residueGroupBuilder, residueEndPointBuilder;


    public interface TaskDetailTerminalItemClick {
        void onTaskDetailTerminalItemClick(boolean isEde, int position, CheckBox mCheckBox);
    }

    public void setITaskDetailTerminalItemClick(TaskDetailTerminalItemClick taskDetailTerminalItemClick) {
        this.terminalItemClick = taskDetailTerminalItemClick;
    }


    public void setIAdapterClickListener(IAdapterClickListener iAdapterClickListener) {
        this.listener = iAdapterClickListener;
    }

    /**
     * Only stores the flag. The caller must refresh the list, for example with
     * notifyDataSetChanged, before visible rows show or hide their checkboxes.
     */
    public void setEdit(boolean edit) {
        this.mEdit = edit;
    }

    public TaskDetailTerminalAdapter(@NotNull Context context) {
        super(context);
        this.context = context;

    }

    @NonNull
    @Override
    public MyTaskDetailTerminalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(getMContext()).inflate(R.layout.adapter_task_detail_terminal_item, parent, false);
        MyTaskDetailTerminalViewHolder holder = new MyTaskDetailTerminalViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(final @NotNull MyTaskDetailTerminalViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final TaskDetailTerminalBean taskDetailTerminalBean = getDataList().get(position);
        String groupTypeName = taskDetailTerminalBean.getGroupTypeName();
        ConstraintLayout clView;
        CheckBox cbView;
        // A row is a group only when its type name equals the localized terminal_group string. An
        // empty or null name, or any other name, falls through to the terminal layout.
        if (!StringUtil.isEmpty(groupTypeName) && groupTypeName.equals(getMContext().getString(R.string.terminal_group))) {
            // Showing one layout and hiding the other on every bind keeps a recycled holder from
            // showing both. The group checkbox made visible here is still hidden again below when
            // not in edit mode.
            holder.cl_terminal_group.setVisibility(View.VISIBLE);
            holder.cb_terminal_group.setVisibility(View.VISIBLE);
            holder.cl_terminal.setVisibility(View.GONE);
            holder.tv_terminal_group_name.setText(taskDetailTerminalBean.getName());
            holder.tv_terminal_group_type.setText(groupTypeName);
            clView = holder.cl_terminal_group;
            cbView = holder.cb_terminal_group;
        } else {
            holder.cl_terminal.setVisibility(View.VISIBLE);
            holder.cl_terminal_group.setVisibility(View.GONE);
//            设置终端图标
            UiUtil.setTerminalIcon(context, holder.iv_terminal, taskDetailTerminalBean.getTerminalState(), taskDetailTerminalBean.getDisableFlag());
//            显示终端类型名称
            UiUtil.setCurEndpointTypeName(taskDetailTerminalBean.getTerminalType(), holder.tv_terminal_type);
            holder.tv_terminal_name.setText(taskDetailTerminalBean.getName());
            holder.tv_terminal_ip.setText(taskDetailTerminalBean.getTerminalIP());
//            显示终端可访问图片
            holder.task_detail_terminal_item_click_iv.setVisibility(UiUtil.getIsCanSetTerminalType(taskDetailTerminalBean.getTerminalType()) ? View.VISIBLE : View.GONE);
            clView = holder.cl_terminal;
            cbView = holder.cb_terminal_child;
        }
        // Outside edit mode the checkbox is only hidden, and its checked state is refreshed only
        // while editing.
        if (mEdit) {
            cbView.setVisibility(View.VISIBLE);
            cbView.setChecked(taskDetailTerminalBean.getIsSelect());
        } else {
            cbView.setVisibility(View.GONE);
        }
        // A final copy is needed so the anonymous listener can capture whichever checkbox this row
        // uses.
        final CheckBox mCheckBox = cbView;
        clView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode the box flips before the callback, so the listener sees the new
                // state. Outside edit mode the listener is still called, with mEdit false and the
                // box unchanged. The listener must be set before any row is tapped.
                if (mEdit) {
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
                terminalItemClick.onTaskDetailTerminalItemClick( mEdit,position,mCheckBox);
            }
        });
        //可以配置的终端才能去设置音量和播放内容
        holder.task_detail_terminal_item_click_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arrow taps are ignored while editing, so configuring a terminal and selecting
                // rows never overlap.
                if (!mEdit) {
                    listener.adapterClick(view, position);
                }
            }
        });

    }

    /**
     * Sets every bean to isSelect: true selects all rows, false clears all of them. An empty list
     * skips the refresh.
     */
    public void setCheckAllOrReverse(boolean isSelect) {
        List<TaskDetailTerminalBean> dataList = getDataList();
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                TaskDetailTerminalBean taskDetailTerminalBean = dataList.get(i);
                taskDetailTerminalBean.setSelect(isSelect);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds all result holders on each call and walks the list, keeping every bean that is not
     * selected. For example, with unselected group A (group id 3), selected terminal B (id 7) and
     * unselected terminal C (id 9), the result list is [A, C], the group string is "3," and the
     * endpoint string is "9,". The adapter's own data list is not modified.
     */
    public void delTaskDetailTerminalListToAdapter() {
        List<TaskDetailTerminalBean> dataList = getDataList();
        delGroupBuilder = new StringBuilder();
        delEndPointBuilder = new StringBuilder();
        //剩余终端和终端组集合
        residueGroupBuilder = new StringBuffer();
        residueEndPointBuilder = new StringBuffer();
        residueTaskDetailTerminal = null;
        // An empty data list leaves the result list null rather than empty.
        if (dataList.size() > 0) {
            residueTaskDetailTerminal = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                TaskDetailTerminalBean taskDetailTerminalBean = dataList.get(i);
                if (!taskDetailTerminalBean.getIsSelect()) {
                    residueTaskDetailTerminal.add(taskDetailTerminalBean);
                    // The bean's own isGroupType flag, not the type name used in binding, decides
                    // which ID is read and which buffer gets it.
                    if (taskDetailTerminalBean.isGroupType()) {
                        residueGroupBuilder.append(taskDetailTerminalBean.getEndPointGroupID()).append(",");
                    } else {
                        residueEndPointBuilder.append(taskDetailTerminalBean.getEndPointID()).append(",");
                    }

                }
            }
        }
    }

    /**
     * Returns null before the first delete pass or after a pass on an empty list.
     */
    public List<TaskDetailTerminalBean> getResidueTaskDetailTerminal() {
        return residueTaskDetailTerminal;
    }

    public StringBuilder getDelGroupBuilder() {
        return delGroupBuilder;
    }

    public StringBuilder getDelEndPointBuilder() {
        return delEndPointBuilder;
    }

    public StringBuffer getResidueGroupBuilder() {
        return residueGroupBuilder;
    }

    public StringBuffer getResidueEndPointBuilder() {
        return residueEndPointBuilder;
    }

    class MyTaskDetailTerminalViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cl_terminal_group;
        private CheckBox cb_terminal_group;
        private TextView tv_terminal_group_name;
        private TextView tv_terminal_group_type;

        private ConstraintLayout cl_terminal;
        private ImageView iv_terminal;
        private TextView tv_terminal_name;
        private TextView tv_terminal_ip;
        private TextView tv_terminal_type;
        private CheckBox cb_terminal_child;
        private ImageView task_detail_terminal_item_click_iv;

        private MyTaskDetailTerminalViewHolder(View itemView) {
            super(itemView);
            iv_terminal = itemView.findViewById(R.id.iv_terminal);
            tv_terminal_name = itemView.findViewById(R.id.tv_terminal_name);
            tv_terminal_ip = itemView.findViewById(R.id.tv_terminal_ip);
            tv_terminal_type = itemView.findViewById(R.id.tv_terminal_type);
            cb_terminal_child = itemView.findViewById(R.id.cb_terminal_child);
            cl_terminal = itemView.findViewById(R.id.cl_terminal);
            cl_terminal_group = itemView.findViewById(R.id.cl_terminal_group);
            cb_terminal_group = itemView.findViewById(R.id.cb_terminal_group);
            tv_terminal_type = itemView.findViewById(R.id.tv_terminal_type);
            tv_terminal_group_name = itemView.findViewById(R.id.tv_terminal_group_name);
            tv_terminal_group_type = itemView.findViewById(R.id.tv_terminal_group_type);
            task_detail_terminal_item_click_iv = itemView.findViewById(R.id.task_detail_terminal_item_click_iv);

        }
    }
}
