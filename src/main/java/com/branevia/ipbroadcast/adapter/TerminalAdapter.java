/*
 * Backs an ExpandableListView of terminal groups, where each group row expands to show that
 * group's terminals. groupList and childList are parallel, so childList entry i holds the
 * terminals of group i, and a group's total count is taken from that child list. isNormal selects
 * between two modes, fixed when the adapter is built. Browse mode shows an expand arrow and no
 * checkboxes. Selection mode shows checkboxes and forwards group and child taps to the registered
 * listeners. In selection mode, a child's checkbox follows either the broadcast-room or the music
 * selection flag, chosen once in the constructor.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.utils.UiUtil;

import java.util.List;

/**
 * 用于展示终端数据列表的adapter
 * ExpandableListView 可拓展列表
 */
public class TerminalAdapter extends BaseExpandableListAdapter {
    private Context context;

    private List<GroupArrayBean> groupList;
    /**
     * Parallel to groupList: childList.get(i) must hold the terminals of group i for the counts
     * and child lookups to line up.
     */
    private List<List<TerminalBean>> childList;

    /**
     * Read once from CommonControl in the constructor, so a later change needs a new adapter to
     * take effect.
     */
    private boolean isIntoBroadcastRoomSelectTerminal;//是否是进入广播选择终端，用来决定读取哪种选中状态
    /**
     * true is browse mode: the arrow is shown, checkboxes are hidden and no click listeners are
     * set. false is selection mode.
     */
    private boolean isNormal = true;

    public TerminalAdapter(Context context, boolean isNormal, List<GroupArrayBean> groupList, List<List<TerminalBean>> childList) {
        this.isNormal = isNormal;
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.isIntoBroadcastRoomSelectTerminal = CommonControl.Companion.getInstance(context).isIntoBroadcastRoomSelectTerminal();
    }

    /**
     * Only used in selection mode, when a child's join button is tapped. It may stay null.
     */
    private PartitionSelectIClickListener listener;

    //ExpandableListView中的联动监听
    public interface PartitionSelectIClickListener {
        void selectIClickListener(View v, TerminalBean terminalBean);
    }

    public void setPartitionSelectIClickListener(PartitionSelectIClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取被展示的组数量
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    /**
     * 获取某一组中的孩子数量，groupPosition标识是获取哪个组的孩子
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A non-empty childList must have an entry at every group index, or the get call throws.
        return (childList == null || childList.size() == 0) ? 0 : childList.get(groupPosition).size();
    }

    /**
     * 获取组结构
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        // When there are no groups, this returns a boxed Integer 0 rather than a GroupArrayBean,
        // so callers that cast the result must check first.
        return (groupList == null || groupList.size() == 0) ? 0 : groupList.get(groupPosition);
    }

    /**
     * 获取ExpandableListView中的孩子信息
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same as getGroup: with no children it returns Integer 0, not a TerminalBean.
        return (childList == null || childList.size() == 0) ? 0 : childList.get(groupPosition).get(childPosition);
    }

    /**
     * 获取组的id
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取组中孩子的id
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are childPosition alone, so children in different groups share ids.
        return childPosition;
    }

    /**
     * id是否稳定
     *
     * @return
     */
    @Override
    public boolean hasStableIds() {
        // Ids are the positions from getGroupId and getChildId, so an item's id changes when the
        // lists are reordered.
        return true;
    }

    /**
     * 获取布局文件，根据groupPosition获取某个组的布局文件
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TerminalGroupViewHolder groupViewHolder;
        // Standard holder reuse: inflate once, keep the holder in the view's tag, and fetch it
        // back for recycled views.
        if (convertView == null) {//为convertView进行赋值，将其布局节点返回给我们设置的view
            convertView = View.inflate(context, R.layout.fragment_terminal_list_parent_item, null);
            // The holder constructor sets arrow and checkbox visibility from isNormal at inflate
            // time only. This is consistent because isNormal never changes after construction.
            groupViewHolder = new TerminalGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (TerminalGroupViewHolder) convertView.getTag();
        }
        /**
         * 对布局进行更新
         */
        if (groupList.size() > 0) {
            GroupArrayBean groupArrayBean = groupList.get(groupPosition);

            if (!isNormal) {
                //选中状态以数据为准，与CheckBox不一致时才同步
                if (groupArrayBean.getIsSelected() != groupViewHolder.terminal_list_parent_item_cb.isChecked()) {
                    groupViewHolder.terminal_list_parent_item_cb.setChecked(groupArrayBean.getIsSelected());
                }
                // The listener is replaced on every bind so it captures this row's groupPosition.
                // A CheckBox toggles itself on click, so the callback receives the already-changed
                // state.
                groupViewHolder.terminal_list_parent_item_cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iGroupAdapterCheckBoxClickListener != null) {
                            iGroupAdapterCheckBoxClickListener.groupIAdapterClickListener(groupViewHolder.terminal_list_parent_item_cb, groupPosition);
                        }
                    }
                });
            }

            //设置指示标记和文字颜色
            groupViewHolder.terminal_list_parent_item_left_image.setImageDrawable(isExpanded ?
                    SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.ico_bot_n) : ContextCompat.getDrawable(context, R.mipmap.ico_jinru_n));
            // Both the drawable and the color go through SkinControl so they follow the active
            // skin. The expanded state is blue, the collapsed state dark.
            groupViewHolder.terminal_list_parent_item_name_text.setTextColor(SkinControl.getInstance().getRealColorId(context, isExpanded ? R.color.text_blue_common : R.color.text_dark_conmon));
            //设置分区名
            groupViewHolder.terminal_list_parent_item_name_text.setText(groupArrayBean.getGroupName());
            //设置分区数量
            String countString = groupArrayBean.getGroupOnlineNum() + "/" + (childList.size() > 0 ? childList.get(groupPosition).size() : 0);
            //在线数量部分着色
            SpannableString spStr = new SpannableString(countString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinControl.getInstance().getRealColorId(context, R.color.text_blue_common));
            // The span covers only the online number's characters. For "3/5" that is range 0..1,
            // so only "3" is colored.
            spStr.setSpan(colorSpan, 0, String.valueOf(groupArrayBean.getGroupOnlineNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupViewHolder.terminal_list_parent_item_number.setText(spStr);

        }
        return convertView;
    }

    /**
     * 生成子view
     * 获取布局文件，根据groupPosition，childPosition来决定某个组的某个布局文件，返回的view就是某个组的孩子布局
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TerminalChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_terminal_list_child_item, null);
            childViewHolder = new TerminalChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (TerminalChildViewHolder) convertView.getTag();
        }
        /**
         * 数据填充
         *
         */
        if (childList.size() > 0) {
            // getChildView is only called for children counted by getChildrenCount, so this lookup
            // is in range.
            final TerminalBean terminalBean = childList.get(groupPosition).get(childPosition);

            if (!isNormal) {
                boolean isSelected;
                //根据isIntoBroadcastRoomSelectTerminal来判断终端被点击是否是用做广播或者音乐播放
                if (isIntoBroadcastRoomSelectTerminal) {
                    isSelected = terminalBean.getIsSelected();
                } else {
                    isSelected = terminalBean.getIsMusicSelected();
                }

                // Writes the checkbox only on a mismatch, so the bound terminal's flag is always
                // what shows.
                if (isSelected != childViewHolder.terminal_list_child_item_cb.isChecked()) {
                    childViewHolder.terminal_list_child_item_cb.setChecked(isSelected);
                }

                childViewHolder.terminal_list_child_item_all_view_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iIChildAdapterCheckBoxClickListener != null) {
                            // The toggle happens only when a listener is set, so with no listener
                            // a tap changes nothing. The listener then reads the new state from
                            // the checkbox.
                            childViewHolder.terminal_list_child_item_cb.setChecked(!childViewHolder.terminal_list_child_item_cb.isChecked());
                            iIChildAdapterCheckBoxClickListener.childIAdapterClickListener(childViewHolder.terminal_list_child_item_cb, groupPosition, childPosition);
                        }
                    }
                });

                // The button shows only for endpoint types that UiUtil accepts. Its visibility is
                // set only in selection mode.
                childViewHolder.terminal_list_child_item_join_image.setVisibility(UiUtil.getIsCanSetTerminalType(terminalBean.getEndpointType()) ? View.VISIBLE : View.GONE);

                childViewHolder.terminal_list_child_item_join_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the bound TerminalBean itself rather than positions, so the
                            // receiver does not need to look the terminal up again.
                            listener.selectIClickListener(v, terminalBean);
                        }
                    }
                });
            }

            // 设置左侧图片显示类型
            UiUtil.setTerminalIcon(context, childViewHolder.terminal_list_child_item_left_image, terminalBean.getStatus(), terminalBean.getDisableFlag());

            //设置终端类型名称
            UiUtil.setCurEndpointTypeName(terminalBean.getEndpointType(), childViewHolder.terminal_list_child_item_zone_type_name);

            //设置终端名称
            childViewHolder.terminal_list_child_item_name_text.setText(terminalBean.getEndpointName());

            //设置终端ip
            childViewHolder.terminal_list_child_item_ip.setText(terminalBean.getEndpointIP());
        }
        return convertView;
    }

    /**
     * 用于数据更新
     *
     * @param groupList
     * @param childList
     */
    public void setUpdateDataToAdapter(List<GroupArrayBean> groupList, List<List<TerminalBean>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        // Both lists are replaced by reference and must stay parallel. notifyDataSetChanged
        // redraws every group and child.
        notifyDataSetChanged();
    }

    /**
     * 表明孩子是否可以被选中，在此默认返回true
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver child click events for every child.
        return true;
    }

    private class TerminalGroupViewHolder {
        private CheckBox terminal_list_parent_item_cb;
        private ImageView terminal_list_parent_item_left_image;
        private TextView terminal_list_parent_item_name_text;
        private TextView terminal_list_parent_item_number;

        private TerminalGroupViewHolder(View itemView) {
            terminal_list_parent_item_cb = (CheckBox) itemView.findViewById(R.id.terminal_list_parent_item_cb);
            terminal_list_parent_item_left_image = (ImageView) itemView.findViewById(R.id.terminal_list_parent_item_left_image);
            terminal_list_parent_item_name_text = (TextView) itemView.findViewById(R.id.terminal_list_parent_item_name_text);
            terminal_list_parent_item_number = (TextView) itemView.findViewById(R.id.terminal_list_parent_item_number);

            // Browse mode shows the expand arrow; selection mode hides it and shows the group
            // checkbox in its place.
            terminal_list_parent_item_left_image.setVisibility(isNormal ? View.VISIBLE : View.GONE);
            terminal_list_parent_item_cb.setVisibility(!isNormal ? View.VISIBLE : View.GONE);
        }
    }

    private class TerminalChildViewHolder {
        private LinearLayout terminal_list_child_item_all_view_ll;
        private CheckBox terminal_list_child_item_cb;
        private ImageView terminal_list_child_item_left_image;
        private TextView terminal_list_child_item_name_text;
        private TextView terminal_list_child_item_zone_type_name;
        private TextView terminal_list_child_item_ip;

        private ImageView terminal_list_child_item_join_image;

        private TerminalChildViewHolder(View itemView) {
            terminal_list_child_item_all_view_ll = (LinearLayout) itemView.findViewById(R.id.terminal_list_child_item_all_view_ll);
            terminal_list_child_item_cb = (CheckBox) itemView.findViewById(R.id.terminal_list_child_item_cb);
            terminal_list_child_item_left_image = (ImageView) itemView.findViewById(R.id.terminal_list_child_item_left_image);
            terminal_list_child_item_name_text = (TextView) itemView.findViewById(R.id.terminal_list_child_item_name_text);
            terminal_list_child_item_zone_type_name = (TextView) itemView.findViewById(R.id.terminal_list_child_item_zone_type_name);
            terminal_list_child_item_ip = (TextView) itemView.findViewById(R.id.terminal_list_child_item_ip);
            terminal_list_child_item_join_image = (ImageView) itemView.findViewById(R.id.terminal_list_child_item_join_image);

            // Child checkboxes appear only in selection mode, matching the listeners that
            // getChildView sets only when isNormal is false.
            terminal_list_child_item_cb.setVisibility(isNormal ? View.GONE : View.VISIBLE);

        }
    }

    // 设置分区全选监听回调
    public interface IGroupAdapterCheckBoxClickListener {
        /**
         * Called from the group checkbox after it has toggled itself. The receiver reads the new
         * state from the CheckBox passed in.
         */
        void groupIAdapterClickListener(CheckBox checkBox, int groupPosition);
    }

    private IGroupAdapterCheckBoxClickListener iGroupAdapterCheckBoxClickListener;

    public void setIGroupAdapterCheckBoxClickListener(IGroupAdapterCheckBoxClickListener iGroupAdapterCheckBoxClickListener) {
        this.iGroupAdapterCheckBoxClickListener = iGroupAdapterCheckBoxClickListener;
    }

    // 设置分区终端选中回调监听
    public interface IChildAdapterCheckBoxClickListener {
        /**
         * Called after the child checkbox has been flipped in getChildView, with that checkbox and
         * the child's group and child positions.
         */
        void childIAdapterClickListener(CheckBox checkBox, int groupPosition, int childPosition);
    }

    private IChildAdapterCheckBoxClickListener iIChildAdapterCheckBoxClickListener;

    public void setIChildAdapterCheckBoxClickListener(IChildAdapterCheckBoxClickListener iIChildAdapterCheckBoxClickListener) {
        this.iIChildAdapterCheckBoxClickListener = iIChildAdapterCheckBoxClickListener;
    }
}
