/*
 * Shows a searched list of terminals in a RecyclerView and lets the user pick them. Each row shows
 * a name, an IP, a status icon and a type name. It also has a checkbox, hidden in single-select
 * mode, and, for endpoint type 10, a button that opens a partition dialog. On bind, the checkbox
 * takes either the broadcast-room or the music-task selection flag, chosen by flags read from the
 * shared CommonControl. A row tap goes to the registered IAdapterClickListener. In multi-select
 * mode, offline or frozen terminals are first rejected with a toast. updateDataToAdapter swaps the
 * list, and the two selection helpers scan that same list.
 */
package com.branevia.ipbroadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.PartitionDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchTerminalAdapter extends RecyclerView.Adapter<SearchTerminalAdapter.mySearchTerminal> {
    private Context context;
    private List<TerminalBean> terminalBeanList;
    /**
     * When true, the checkbox is hidden and every tap goes straight to the listener. When false,
     * taps toggle the checkbox after status checks.
     */
    private boolean isSingleSelect;

    public SearchTerminalAdapter(Context context, List<TerminalBean> terminalBeanList, boolean isSingleSelect) {
        this.context = context;
        this.terminalBeanList = terminalBeanList;
        this.isSingleSelect = isSingleSelect;
    }

    /**
     * Must be set before any row is tapped, because both tap paths in onBindViewHolder call it
     * without a null check.
     */
    private IAdapterClickListener adapterClickListener;

    public void setIAdapterClickListener(IAdapterClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

    /**
     * 加载item布局并创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public mySearchTerminal onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_terminal_list_child_item, parent, false);
        return new mySearchTerminal(view);
    }

    /**
     * 为item绑定数据及点击监听
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull mySearchTerminal holder, @SuppressLint("RecyclerView") final int position) {
        //判断该集合是不是为0，为0代表集合中没有数据
        if (terminalBeanList != null && terminalBeanList.size() > 0) {
            // RecyclerView only binds positions below getItemCount, so the list is non-empty here
            // and position indexes it directly.
            final TerminalBean terminalBean = terminalBeanList.get(position);

            // Both flags are read from the shared CommonControl on every bind, so a change takes
            // effect the next time rows are rebound. If both are true, the broadcast-room flag
            // decides the checkbox.
            final boolean isIntoBroadcastRoomSelectTerminal = CommonControl.Companion.getInstance(context).isIntoBroadcastRoomSelectTerminal();
            final boolean isMusicTaskAddTerminal = CommonControl.Companion.getInstance(context).isMusicTaskAddTerminal();

            //单选时隐藏多选框
            holder.terminal_list_child_item_cb.setVisibility(isSingleSelect ? View.GONE : View.VISIBLE);

            //判断是否为物理分区类型
            if (terminalBean.getEndpointType() == 10) {
                //设置下一级按钮可见
                holder.terminal_list_child_item_join_image.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly for every other type, so a recycled holder that last showed a
                // type-10 terminal does not keep the button.
                holder.terminal_list_child_item_join_image.setVisibility(View.GONE);
            }

            //根据状态及所在页面设置选中状态
            if (isIntoBroadcastRoomSelectTerminal) {
                holder.terminal_list_child_item_cb.setChecked(terminalBean.getIsSelected());
            } else if (isMusicTaskAddTerminal) {
                holder.terminal_list_child_item_cb.setChecked(terminalBean.getIsMusicSelected());
            }

            //设置终端名称
            holder.terminal_list_child_item_name_text.setText(terminalBean.getEndpointName());

            //设置终端ip
            holder.terminal_list_child_item_ip.setText(terminalBean.getEndpointIP());


            // 设置左侧图片显示类型
            UiUtil.setTerminalIcon(context, holder.terminal_list_child_item_left_image, terminalBean.getStatus(), terminalBean.getDisableFlag());
            //设置终端类型名称
            UiUtil.setCurEndpointTypeName(terminalBean.getEndpointType(), holder.terminal_list_child_item_zone_type_name);

            //设置各项item被点击时的监听
            holder.terminal_list_child_item_all_view_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否为单选
                    if (isSingleSelect) {
                        // Single-select passes the whole row view, not the checkbox. Offline and
                        // frozen terminals are not filtered on this path.
                        adapterClickListener.adapterClick(v, position);
                    } else {
                        // Status 0 blocks selection with a toast and leaves the checkbox
                        // untouched. The same happens for disableFlag 1 below.
                        if (terminalBean.getStatus() == 0) {
                            ToastUtil.show(context, R.string.terminal_off_online_hint);
                            return;
                        }
                        if (1 == terminalBean.getDisableFlag()) {
                            ToastUtil.show(context, R.string.terminal_frozen_hint);
                            return;
                        }
                        //先切换CheckBox选中状态，再回调
                        holder.terminal_list_child_item_cb.setChecked(!holder.terminal_list_child_item_cb.isChecked());
                        adapterClickListener.adapterClick(holder.terminal_list_child_item_cb, position);
                    }
                }
            });

            holder.terminal_list_child_item_join_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断该终端是否有物理分区权限
                    if (terminalBean.getEnableFlag() != 1) {
                        ToastUtil.show(context, context.getResources().getString(R.string.terminal_no_physical_area_hint));
                        return;
                    }
                    //展开对话框显示下级列表
                    PartitionDialog.partitionDialogHelper(context, terminalBean, 3);
                }
            });
        }
    }

    /**
     * 刷新数据
     * @param terminalBeanList
     */
    public void updateDataToAdapter(List<TerminalBean> terminalBeanList) {
        // Replaces the list by reference; null is accepted, and getItemCount then reports 0.
        // notifyDataSetChanged rebinds every visible row.
        this.terminalBeanList = terminalBeanList;
        notifyDataSetChanged();
    }

    /**
     * 得到搜索框中选中的终端
     *
     * @return
     */
    public List<TerminalBean> getSearchSelectTerminalList() {
        List<TerminalBean> terminalAdapterList = new ArrayList<>();
        if (terminalBeanList != null && terminalBeanList.size() > 0) {
            for (int t = 0; t < terminalBeanList.size(); t++) {
                // Only getIsSelected is tested here, so terminals marked through
                // getIsMusicSelected are not collected.
                if (terminalBeanList.get(t).getIsSelected()) {
                    //如果选中，把TerminalBean对象添加到集合中
                    terminalAdapterList.add(terminalBeanList.get(t));
                }
            }
        }
        return terminalAdapterList;
    }

    /**
     * 得到选中的搜索框的终端数目
     *
     * @return
     */
    public int getSelectNum() {
        int selectSum = 0;
        if (terminalBeanList != null && terminalBeanList.size() > 0) {
            for (int t = 0; t < terminalBeanList.size(); t++) {
                if (terminalBeanList.get(t).getIsSelected()) {
                    selectSum++;
                }
            }
        }
        // Counts with the same getIsSelected test as getSearchSelectTerminalList, so it equals
        // that list's size for the same data.
        return selectSum;
    }

    /**
     * 获取item数量
     *
     * @return item数量
     */
    @Override
    public int getItemCount() {
        // Null and empty lists both give 0, which keeps onBindViewHolder from being called on an
        // empty list.
        return (terminalBeanList == null || terminalBeanList.size() == 0) ? 0 : terminalBeanList.size();
    }

    /**
     * 获取item的id
     *
     * @param position
     * @return 以位置作为item的id
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    /**
     * 实例化控件
     */
    public class mySearchTerminal extends RecyclerView.ViewHolder {
        private LinearLayout terminal_list_child_item_all_view_ll;//item总布局
        private CheckBox terminal_list_child_item_cb;//选中状态
        private ImageView terminal_list_child_item_join_image;//下级按钮
        private ImageView terminal_list_child_item_left_image;//终端类型
        private TextView terminal_list_child_item_name_text;//终端名称
        private TextView terminal_list_child_item_zone_type_name;//终端分区类型名称
        private TextView terminal_list_child_item_ip;//终端ip

        private mySearchTerminal(@NonNull View itemView) {
            super(itemView);
            terminal_list_child_item_all_view_ll = (LinearLayout) itemView.findViewById(R.id.terminal_list_child_item_all_view_ll);
            terminal_list_child_item_cb = (CheckBox) itemView.findViewById(R.id.terminal_list_child_item_cb);
            terminal_list_child_item_join_image = (ImageView) itemView.findViewById(R.id.terminal_list_child_item_join_image);
            terminal_list_child_item_left_image = (ImageView) itemView.findViewById(R.id.terminal_list_child_item_left_image);
            terminal_list_child_item_name_text = (TextView) itemView.findViewById(R.id.terminal_list_child_item_name_text);
            terminal_list_child_item_zone_type_name = (TextView) itemView.findViewById(R.id.terminal_list_child_item_zone_type_name);
            terminal_list_child_item_ip = (TextView) itemView.findViewById(R.id.terminal_list_child_item_ip);
        }
    }
}
