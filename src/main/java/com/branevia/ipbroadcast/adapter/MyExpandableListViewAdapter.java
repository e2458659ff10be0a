/*
 * Feeds an ExpandableListView of terminal groups: each header shows the group label and member
 * count, and each child is a terminal that can be ticked. setData swaps in group names, per-group
 * terminal lists and online counts, then refreshes. A child's tick is read from and written back
 * to its bean's isSelect string. It is also mirrored into the host list's checked items so both
 * stay in step, and each tap goes to the registered OnItemClickListener. The context must be a
 * CreateZhongduanSelectActivity holding the list under R.id.create_zhongduan_list.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.CreateZhongduanSelectActivity;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private List<String> parentList;
    private List<String> onlineNumList;

    // 二阶列表数据
    private List<List<AllZoomPortListModel>> childList = new ArrayList<>();
    /**
     * Reassigned to the current group's list on each getChildView call; it carries no state
     * between calls.
     */
    private List<AllZoomPortListModel> childListItem = new ArrayList<>();

    private Context context;

    public MyExpandableListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The lists are stored as given, so later changes by the caller show on the next redraw; group
     * names and child lists must line up by index.
     */
    public void setData(List<String> group,
                        List<List<AllZoomPortListModel>> child, List<String> onlineNum) {
        this.onlineNumList = onlineNum;
        this.childList = child;
        this.parentList = group;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * Passes the full two-level list and both indexes so the listener can find the tapped
         * terminal and read the others' isSelect.
         */
        void onItemClick(View view, List<List<AllZoomPortListModel>> childList, boolean checked, int groupPosition, int childPosition);
    }

    private OnItemClickListener mOnItemClickLitener;

    @Override
    public int getGroupCount() {
        return parentList == null ? 0 : parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only a null outer list is guarded; a group index with no matching inner list throws
        // IndexOutOfBoundsException.
        return childList == null ? 0 : childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList == null ? null : parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList == null ? null : childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them across
        // data changes.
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

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    // 一阶列表的布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            holder = new ViewHolderGroup();
            // Inflated only for a fresh row; recycled rows reuse the holder kept in the tag.
            convertView = View.inflate(context, R.layout.zhongduan_list_parent_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.zhongduan_parent_item_left_image);
            holder.text = (TextView) convertView.findViewById(R.id.zhongduan_parent_item_text);
            holder.info = (TextView) convertView.findViewById(R.id.zhongduan_parent_item_number);
            // Set once at inflation, since the count color is the same for every group.
            holder.info.setTextColor(ContextCompat.getColor(context, R.color.button_frame_blue));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        // The count is the child list size, e.g. a group with 4 terminals shows 4.
        holder.info.setText(getChildrenCount(groupPosition) + "");
        holder.text.setText(parentList.get(groupPosition));
        // The raw label "未分组" is replaced by the R.string.no_group text; other labels show as
        // given.
        if (parentList.get(groupPosition).equals("未分组")) {
            holder.text.setText(R.string.no_group);
        }

        // The arrow follows the expanded state and is reset on every bind because headers are
        // recycled.
        if (isExpanded) {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list_pre));
        } else {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list));
        }
        return convertView;
    }

    // 二级列表的布局
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params from the row's root XML are not
            // applied.
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.expandablelistview_check_item_view, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.layout = (CheckableLinearLayout) convertView.findViewById(R.id.layout);
            holder.terminalIP = (TextView) convertView.findViewById(R.id.item);
            holder.terminalName = (TextView) convertView.findViewById(R.id.zhongduan_child_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        childListItem = childList.get(groupPosition);
        // The CheckBox is disabled so taps reach the CheckableLinearLayout, which owns the click
        // handler.
        holder.checkBox.setEnabled(false);
        // Offline terminals (online flag 0) get the light text color; any other value gets the
        // dark one.
        if (childListItem.get(childPosition).getJs_endpoint_online() == 0) {
            holder.terminalIP.setTextColor(context.getResources().getColor(R.color.text_light_conmon));
            holder.terminalName.setTextColor(context.getResources().getColor(R.color.text_light_conmon));

        } else {
            holder.terminalIP.setTextColor(context.getResources().getColor(R.color.text_dark_conmon));
            holder.terminalName.setTextColor(context.getResources().getColor(R.color.text_dark_conmon));
        }
        // With no name, the address shows in both text views.
        if (StringUtil.isEmpty(childListItem.get(childPosition).getJs_endpoint_name())) {//终端名称为空的情况
            holder.terminalName.setText(childListItem.get(childPosition).getJs_endpoint_address());
        } else {
            holder.terminalName.setText(childListItem.get(childPosition).getJs_endpoint_name());
        }

        holder.terminalIP.setText(childListItem.get(childPosition).getJs_endpoint_address());

        // The context is cast to the host activity; any other Context type throws
        // ClassCastException.
        final ExpandableListView listView = (ExpandableListView) ((CreateZhongduanSelectActivity) context).findViewById(R.id.create_zhongduan_list);
        // Converts the group/child pair to the flat row index that setItemChecked expects. For
        // example, in an expanded group 0, child 1 is flat row 2, after the header at 0 and child
        // 0 at 1.
        final int position = listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        // A final copy so the click listener can reach this row's views.
        final ViewHolder holder1 = holder;
        // Anything but "true", including null, counts as unticked. Both the list and the layout
        // are set because recycled views keep the prior row's state.
        if ("true".equals(childListItem.get(childPosition).getIsSelect())) {
            listView.setItemChecked(position, true);
            holder.layout.setChecked(true);
        } else {
            listView.setItemChecked(position, false);
            holder.layout.setChecked(false);
        }

        //child父级的的条目点击的响应事件
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckableLinearLayout) v).toggle();
                // toggle() already ran, so isChecked() gives the new state, written as "true" or
                // "false". The bean is found through the captured indexes rather than
                // childListItem, which may point at another group by the time of the tap.
                childList.get(groupPosition).get(childPosition).setIsSelect(holder1.layout.isChecked() + "");

                // Keeps the ListView's checked set in step with the bean.
                listView.setItemChecked(position, ((CheckableLinearLayout) v).isChecked());

                // 回调 抽取出去
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder1.layout, childList, holder1.layout.isChecked(), groupPosition, childPosition);
                }
            }
        });


        return convertView;
    }

    public boolean getCheckedState(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolderGroup {
        ImageView iv;
        TextView text;
        TextView info;
        CheckBox select;
    }

    private static class ViewHolder {
        TextView terminalName;
        TextView terminalIP;
        CheckBox checkBox;
        CheckableLinearLayout layout;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Plain holder pairing a group/child position with a piece of text.
     */
    public static class ItemInfo {
        public int groupPosition;
        public int childPosition;
        public String itemContent;

        public ItemInfo(int groupPosition, int childPosition, String itemContent) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.itemContent = itemContent;
        }
    }
}
