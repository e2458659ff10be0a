/*
 * Feeds an ExpandableListView with two levels: terminal groups from groupList and, for each group
 * at the same index, its endpoints from childList. Group rows show the group name, a "/count"
 * total of the group's endpoints, and an arrow pair and name colour that follow the expanded
 * state. Both row kinds are recycled through view holders stored in each view's tag. Every group
 * holder that gets created is also kept in terminalGroupViewHolders, and a check-click listener
 * can be registered with setExpandableListCheckClick.
 */
package com.branevia.ipbroadcast.adapter.broadcast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表
 */
public class TaskTerminalAdapter extends BaseExpandableListAdapter{
    /**
     * Listener registered through setExpandableListCheckClick; its single method receives a group
     * position.
     */
    public interface IOnExpandableListCheckClick{
        void onChildCheckClick(int groupPosition);
    }
    private Context context;
    private List<GroupArrayBean> groupList;
    /**
     * Parallel to groupList: entry i holds the endpoints shown under group i, so both lists need
     * the same length and order.
     */
    private List<List<EndpointArrayBean>> childList;
    /**
     * Each group holder is added here when it is created. A recycled row's holder is not added
     * again, so the list holds one entry per inflated group row.
     */
    private List<TerminalGroupViewHolder> terminalGroupViewHolders;

    private IOnExpandableListCheckClick onExpandableListCheckClick;

    public TaskTerminalAdapter(Context context, List<GroupArrayBean> groupList, List<List<EndpointArrayBean>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        terminalGroupViewHolders=new ArrayList<>();
    }

    public void setExpandableListCheckClick(IOnExpandableListCheckClick onExpandableListCheckClick){
        this.onExpandableListCheckClick=onExpandableListCheckClick;
    }
    @Override
    public int getGroupCount() {
        // A null list makes the adapter show no groups instead of failing.
        if (groupList == null) {
            return 0;
        } else {
            return groupList.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: childList has an entry for groupPosition. Only a null outer list yields
        // zero.
        if (childList == null) {
            return 0;
        } else {
            return childList.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groupList==null){
            return 0;
        }
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(childList==null){
            return 0;
        }
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves. Child ids restart at 0 in every group, so a child id
        // is unique only together with its group id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupArrayBean groupBean = groupList.get(groupPosition);
        TerminalGroupViewHolder groupViewHolder;
        // A new row is inflated and its holder attached as the tag. A recycled convertView hands
        // back the holder it already carries, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_terminal_group_item, null);
            groupViewHolder = new TerminalGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
            terminalGroupViewHolders.add(groupViewHolder);
        } else {
            groupViewHolder = (TerminalGroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tvTerminalName.setText(groupBean.getGroupName());
        // Shows the group's endpoint count after a slash; for example, a group with 3 endpoints
        // shows "/3".
        groupViewHolder.tvTerminalTotal.setText("/" + childList.get(groupPosition).size());
        // Expanded rows show the down arrow (ivBot), hide the right arrow and tint the name light
        // blue; collapsed rows do the reverse with black text. Both branches set every value, so a
        // recycled row never keeps the previous row's state.
        if (isExpanded) {
            setArrow(groupViewHolder.ivBot, groupViewHolder.ivRight, groupViewHolder.tvTerminalName, R.color.md_light_blue_F0);
        } else {
            setArrow(groupViewHolder.ivRight, groupViewHolder.ivBot, groupViewHolder.tvTerminalName, R.color.common_black);
        }
        return convertView;
    }



    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupArrayBean groupBean = groupList.get(groupPosition);
        EndpointArrayBean childBean = childList.get(groupPosition).get(childPosition);
        TerminalChildViewHolder childViewHolder;
        // Same reuse scheme as group rows: a new child row gets a TerminalChildViewHolder as its
        // tag, and a recycled one returns it.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_terminal_child_item, null);
            childViewHolder = new TerminalChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (TerminalChildViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's widgets, looked up once when the row is inflated.
     */
    public class TerminalGroupViewHolder{
        private CheckBox cbTerminal;
        private TextView tvTerminalName;
        private TextView tvTerminalNum;
        private TextView tvTerminalTotal;
        private ImageView ivRight;
        private ImageView ivBot;

        public TerminalGroupViewHolder(View view) {
            cbTerminal = (CheckBox) view.findViewById(R.id.cb_terminal);
            tvTerminalName = (TextView) view.findViewById(R.id.tv_terminal_name);
            tvTerminalNum = (TextView) view.findViewById(R.id.tv_terminal_num);
            tvTerminalTotal = (TextView) view.findViewById(R.id.tv_terminal_total);
            ivRight = (ImageView) view.findViewById(R.id.iv_right);
            ivBot = (ImageView) view.findViewById(R.id.iv_bot);
        }
    }

    /**
     * Caches the child row's widgets, looked up once when the row is inflated.
     */
    public class TerminalChildViewHolder{
        private CheckBox cbTerminalChild;
        private ImageView ivTerminal;
        private TextView tvTerminalName;
        private TextView tvTerminalType;
        private TextView tvTerminalIp;

        public TerminalChildViewHolder(View view) {
            cbTerminalChild = (CheckBox) view.findViewById(R.id.cb_terminal_child);
            ivTerminal = (ImageView) view.findViewById(R.id.iv_terminal);
            tvTerminalName = (TextView) view.findViewById(R.id.tv_terminal_name);
            tvTerminalType = (TextView) view.findViewById(R.id.tv_terminal_type);
            tvTerminalIp = (TextView) view.findViewById(R.id.tv_terminal_ip);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden arrow's space, so the row layout does not shift
     * when the group is toggled.
     */
    private void setArrow(ImageView vShow, ImageView vHide, TextView textView, int color) {
        vShow.setVisibility(View.VISIBLE);
        vHide.setVisibility(View.INVISIBLE);
        textView.setTextColor(context.getResources().getColor(color));
    }

}
