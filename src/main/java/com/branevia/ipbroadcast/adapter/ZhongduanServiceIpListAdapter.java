/*
 * Backs an ExpandableListView that shows terminal groups, each with an online/total count, and
 * under each group its terminals with a status icon, a name and an address. Group names, online
 * counts and terminal lists are three parallel lists matched by index. They are set in the
 * constructor and later replaced by setUpdateAdapter and setAdapter. Each online count must be a
 * numeric string, since the group view parses it. A child's icon follows its online flag, and a
 * non-empty task name overrides it with the busy icon.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhongduanServiceIpListAdapter extends BaseExpandableListAdapter {

    private List<String> parentList;
    /**
     * One decimal number string per group, parsed in getGroupView.
     */
    private List<String> onlineNumList;

    // 二阶列表数据
    private List<List<AllZoomPortListModel>> childList = new ArrayList<>();

    private Context context;

    /**
     * Lists are kept as given; all three need one entry per group, in the same order.
     */
    public ZhongduanServiceIpListAdapter(Context context, List<String> group, List<String> onlineNum, List<List<AllZoomPortListModel>> child) {
        this.context = context;
        this.parentList = group;
        this.onlineNumList = onlineNum;
        this.childList = child;
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index past the end is clamped to the last group: with 3 groups, index 5 reads
        // childList.get(2). An empty group list makes the last index -1 and throws.
        return groupPosition > parentList.size() - 1 ? childList.get(parentList.size() - 1).size() : childList.get(groupPosition).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }



    // 一阶列表的布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.zhongduan_list_parent_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.zhongduan_parent_item_left_image);
            holder.text = (TextView) convertView.findViewById(R.id.zhongduan_parent_item_text);
            holder.info = (TextView) convertView.findViewById(R.id.zhongduan_parent_item_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(parentList.get(groupPosition));
        if (parentList.get(groupPosition).equals("未分组")) {
            holder.text.setText(R.string.no_group);
        }
        // Parsing throws NumberFormatException on a non-numeric count. Both branches print
        // online/total: a count of "3" with 10 terminals shows 3/10, and a zero count shows 0/10.
        if (Integer.parseInt(onlineNumList.get(groupPosition)) == 0) {
            holder.info.setText(Integer.parseInt("0") + "/" + childList.get(groupPosition).size());
        } else {
            holder.info.setText(Integer.parseInt(onlineNumList.get(groupPosition)) + "/" + childList.get(groupPosition).size());

        }

        // The icon follows the expanded state and is set on every bind because rows are recycled.
        if (isExpanded) {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list_pre));
        } else {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list));
        }

        return convertView;
    }

    // 二级列表的布局
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The holder type is shared with group rows; here iv is the status icon and info the
            // address.
            convertView = View.inflate(context, R.layout.zhongduan_list_child_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.zhongduan_child_item_left_image);
            holder.text = (TextView) convertView.findViewById(R.id.zhongduan_child_item_text);
            holder.info = (TextView) convertView.findViewById(R.id.zhongduan_child_item_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<AllZoomPortListModel> childListItem = childList.get(groupPosition);
        // An empty group leaves the recycled view unchanged.
        if (childListItem.size() > 0) {
            // Flag 0 means offline and 1 online; any other value leaves whatever icon the recycled
            // view already held.
            if (childListItem.get(childPosition).getJs_endpoint_online() == 0) {
                holder.iv.setImageResource(R.drawable.ic_zhongduan_off_oline);
            } else if (childListItem.get(childPosition).getJs_endpoint_online() == 1) {
                holder.iv.setImageResource(R.drawable.ic_zhongduan_oline);
            }

            // Runs after the online check, so a terminal with a task shows busy whatever its
            // online flag.
            if (!StringUtil.isEmpty(childListItem.get(childPosition).getJs_task_name())) {
                holder.iv.setImageResource(R.drawable.ic_zhongduan_busy);
            }

            // Falls back to the address when the name is empty.
            if (StringUtil.isEmpty(childListItem.get(childPosition).getJs_endpoint_name())) {
                holder.text.setText(childListItem.get(childPosition).getJs_endpoint_address());
            } else {
                holder.text.setText(childListItem.get(childPosition).getJs_endpoint_name());
            }

            holder.info.setText(childListItem.get(childPosition).getJs_endpoint_address());

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        ImageView iv;
        TextView text;
        TextView info;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Replaces only the group names; the online counts and terminal lists must already match the
     * new size.
     */
    public void setUpdateAdapter(List<String> group) {
        this.parentList = group;
        notifyDataSetChanged();
    }

    /**
     * The first argument replaces the online counts, not the group names, which stay as set.
     */
    public void setAdapter(List<String> group, List<List<AllZoomPortListModel>> child) {
        this.onlineNumList = group;
        this.childList = child;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

}
