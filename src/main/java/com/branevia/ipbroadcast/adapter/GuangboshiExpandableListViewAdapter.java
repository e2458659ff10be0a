/*
 * Shows endpoint groups in an ExpandableListView. Each group row shows its name, an online count
 * over its member count, and an expand arrow; each child row shows a checkbox, a name and an
 * address. parentList, onlineNumList and childList are parallel by group index. Checkbox state is
 * held in isSelected, one map per group keyed by child index and built once in the constructor.
 * The set methods change it and call notifyDataSetChanged, so getChildView redraws the boxes from
 * it.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuangboshiExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> parentList;
    private List<String> onlineNumList;
    /**
     * Reassigned to the current group's children on each getChildView call.
     */
    private List<AllZoomPortListModel> childListItem = new ArrayList<>();
    private List<List<AllZoomPortListModel>> childList = new ArrayList<>();


    /**
     * The outer index is the group position and the inner key the child position. It is built
     * against the lists given to the constructor and not rebuilt afterwards.
     */
    public List<HashMap<Integer, Boolean>> isSelected;// 用来控制CheckBox的选中状况


    /**
     * childList must have at least as many groups as parentList, since each parent index i reads
     * childList.get(i).
     */
    private void initSelectedData() {
        for (int i = 0; i < parentList.size(); i++) {
            HashMap<Integer, Boolean> mChildCheck = new HashMap<Integer, Boolean>();
            for (int j = 0; j < childList.get(i).size(); j++) {
                mChildCheck.put(j, false);
            }
            isSelected.add(mChildCheck);
        }
    }

    /**
     * mView must be a child row returned by getChildView, because its tag holds the holder with
     * the checkbox; group holders have none. Toggling first and then storing isChecked keeps the
     * map equal to what the box shows, and notifyDataSetChanged then redraws the drawable.
     */
    public void setItemCheckBoxStatus(View mView, int groupPosition, int childPosition) {
        GuangboshiViewHolder holder = (GuangboshiViewHolder) mView.getTag();
        holder.create_zhongduan_child_item_left_check.toggle();
        isSelected.get(groupPosition).put(childPosition, holder.create_zhongduan_child_item_left_check.isChecked());
        notifyDataSetChanged();
    }

    /**
     * Applies mFlag to every child whose endpoint name equals that of the given child, so one
     * endpoint listed in several groups stays in step. For example, if the name at group 1, child
     * 0 also appears at group 3, child 2, both get mFlag.
     */
    public void setCommonCheckBoxStatus(int groupPosition, int childPosition, Boolean mFlag) {
        for (int i = 0; i < parentList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                if (childList.get(groupPosition).get(childPosition).getJs_endpoint_name().equals(childList.get(i).get(j).getJs_endpoint_name())) {
                    isSelected.get(i).put(j, mFlag);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every child in every group to mFlag; empty groups add nothing.
     */
    public void setAllCheckBoxStatus(Boolean mFlag) {
        for (int i = 0; i < parentList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                isSelected.get(i).put(j, mFlag);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by address rather than by name. Each child whose address is in saveSelectAddressList
     * gets mFlag and its group is expanded; a saved address found in group 2 expands group 2.
     * Groups without a match keep their state and their expansion.
     */
    public void setSaveCheckBoxStatus(Boolean mFlag, ArrayList<String> saveSelectAddressList, ExpandableListView mExpandableListView) {
        for (int i = 0; i < parentList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                for (int k = 0; k < saveSelectAddressList.size(); k++) {
                    if (saveSelectAddressList.get(k).equals(childList.get(i).get(j).getJs_endpoint_address())) {
                        isSelected.get(i).put(j, mFlag);
                        mExpandableListView.expandGroup(i);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public GuangboshiExpandableListViewAdapter(Context context, List<String> parentList, List<String> onlineNumList, List<List<AllZoomPortListModel>> childList) {
        this.context = context;
        this.parentList = parentList;
        this.onlineNumList = onlineNumList;
        // isSelected and childList must both be assigned before initSelectedData runs, because it
        // reads childList and fills isSelected.
        isSelected = new ArrayList<HashMap<Integer, Boolean>>();
        this.childList = childList;
        initSelectedData();
    }

    @Override
    public int getGroupCount() {
        return parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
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
        // Ids are plain positions, consistent with hasStableIds returning false.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GuangboshiViewHolder holder;
        // Group rows are inflated from zhongduan_list_parent_item, and their holder is kept in the
        // tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zhongduan_list_parent_item, null);
            holder = new GuangboshiViewHolder(convertView, true);
            convertView.setTag(holder);
        } else {
            holder = (GuangboshiViewHolder) convertView.getTag();
        }
        holder.text.setText(parentList.get(groupPosition));
        // A group whose name equals this literal is shown with the no_group string resource
        // instead of the raw name.
        if (parentList.get(groupPosition).equals("未分组")) {
            holder.text.setText(R.string.no_group);
        }
        // onlineNumList entries must parse as decimal integers. Both branches produce
        // online/total: "3" with 5 children shows 3/5, and "0" shows 0/5.
        if (Integer.parseInt(onlineNumList.get(groupPosition)) == 0) {
            holder.info.setText((Integer.parseInt("0") + "/" + childList.get(groupPosition).size()));
        } else {
            holder.info.setText((Integer.parseInt(onlineNumList.get(groupPosition)) + "/" + childList.get(groupPosition).size()));
        }
        // The arrow follows the expansion state: zhongduan_list_pre when expanded, zhongduan_list
        // when collapsed.
        if (isExpanded) {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list_pre));
        } else {
            holder.iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zhongduan_list));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GuangboshiViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zhongduan_list_child_item, null);
            holder = new GuangboshiViewHolder(convertView, false);
            convertView.setTag(holder);
        } else {
            holder = (GuangboshiViewHolder) convertView.getTag();
        }
        childListItem = childList.get(groupPosition);
        // On every bind the left image is hidden, the checkbox is shown, and its checked state and
        // drawable are taken from isSelected, so a recycled row never shows another child's
        // selection.
        holder.iv.setVisibility(View.GONE);
        holder.create_zhongduan_child_item_left_check.setVisibility(View.VISIBLE);
        holder.create_zhongduan_child_item_left_check.setChecked(isSelected.get(groupPosition).get(childPosition));
        if (holder.create_zhongduan_child_item_left_check.isChecked()) {
            holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze1);
        } else {
            holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze2);
        }
        if (childListItem.size() > 0) {
            // An empty name falls back to the address, so the address then appears in both text
            // fields.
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

    public class GuangboshiViewHolder {
        ImageView iv;
        TextView text;
        TextView info;
        CheckBox create_zhongduan_child_item_left_check;

        /**
         * isGroupView picks which layout's ids are looked up; for group rows the checkbox field
         * stays null.
         */
        public GuangboshiViewHolder(View view, boolean isGroupView) {
            if (isGroupView) {
                iv = (ImageView) view.findViewById(R.id.zhongduan_parent_item_left_image);
                text = (TextView) view.findViewById(R.id.zhongduan_parent_item_text);
                info = (TextView) view.findViewById(R.id.zhongduan_parent_item_number);
            } else {
                create_zhongduan_child_item_left_check = (CheckBox) view.findViewById(R.id.create_zhongduan_child_item_left_check);
                text = (TextView) view.findViewById(R.id.zhongduan_child_item_text);
                iv = (ImageView) view.findViewById(R.id.zhongduan_child_item_left_image);
                info = (TextView) view.findViewById(R.id.zhongduan_child_item_number);
            }
        }
    }


}
