/*
 * Drives an AbsListView of selectable partition buttons for power, one per string in the data
 * list, and packs the selection into one integer. ItemPowerIsCheck holds each row's selected state
 * by row index and starts with every row false. getView turns that state into a skinned blue style
 * for selected rows and a fixed gray style for the rest. Taps are sent to an IAdapterClickListener
 * with the position. setAllSelect and updateItem redraw every row or one row after the map is
 * changed.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PartitionPowerAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    /**
     * Public so outside code can read and toggle rows; keys must remain 0 to n-1, since all
     * lookups here go by index and unbox the result.
     */
    public HashMap<Integer, Boolean> ItemPowerIsCheck = new LinkedHashMap<>();
    private IAdapterClickListener iAdapterClickListener;

    public PartitionPowerAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        // Called only from the constructor, so the map reflects the list passed here; a null or
        // empty list leaves it empty.
        initItemPowerIsCheck();
    }
    private void initItemPowerIsCheck(){
        if (data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                ItemPowerIsCheck.put(i, false);
            }
        }
    }

    public void setIAdapterClickListener(IAdapterClickListener iAdapterClickListener) {
        this.iAdapterClickListener = iAdapterClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PViewHolder holder;
        // Recycles the row view when the list offers one; a new view is inflated and its holder
        // stored as the tag only when convertView is null.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_dialog_partition_item, parent, false);
            holder = new PViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PViewHolder) convertView.getTag();
        }

        if (data.size() > 0){
            holder.common_partition_text.setText(data.get(position));
            // Unboxing the stored Boolean means a position with no key would throw, so the map
            // must cover every row the list displays.
            if (ItemPowerIsCheck.get(position)){
                holder.common_partition_text.setBackground(SkinControl.getInstance().getRealDrawableId(context, 1, R.drawable.button_shape_partition_corner_blue));
                holder.common_partition_text.setTextColor(SkinControl.getInstance().getRealColorId(context, R.color.text_blue_common));
            }else{
                holder.common_partition_text.setBackground(ContextCompat.getDrawable(context, R.drawable.button_shape_partition_corner_gray));
                holder.common_partition_text.setTextColor(ContextCompat.getColor(context, R.color.gray_light_xxx));
            }
            // Re-set on every bind so the handler carries this position; setIAdapterClickListener
            // has to be called before any tap, because onClick calls the listener directly.
            holder.common_partition_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iAdapterClickListener.adapterClick(v, position);
                }
            });
        }
        return convertView;
    }

    public class PViewHolder{
        TextView common_partition_text;
        public PViewHolder(View view){
            common_partition_text = view.findViewById(R.id.common_partition_text);

        }
    }

    public void setAllSelect(final boolean isSelect){
        if (ItemPowerIsCheck != null && ItemPowerIsCheck.size() > 0){
            // Loops over the same indices created at construction, so existing entries are
            // overwritten and none are added; the notify below then redraws every visible row.
            for (int i = 0; i < ItemPowerIsCheck.size(); i++) {
                ItemPowerIsCheck.put(i, isSelect);
            }
        }

        notifyDataSetChanged();
    }
    public int getItemSelectNum(){
        int selectNum = 0;
        if (ItemPowerIsCheck != null && ItemPowerIsCheck.size() > 0){
            for (int i = 0; i < ItemPowerIsCheck.size(); i++) {
                // Counts true entries only; an empty map skips the loop and gives 0.
                if (ItemPowerIsCheck.get(i)){
                    selectNum++;
                }
            }
        }
        return selectNum;
    }

    public int getSelectSendCode(){
        // Row 0 is appended first, and reversing the string puts row i at bit i. Example: true,
        // false, true, true builds "1011", which reverses to "1101" and gives 13. Integer.parseInt
        // fails on an empty map, and on any selection with a checked row at index 31 or higher.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ItemPowerIsCheck.size(); i++) {
            if (ItemPowerIsCheck.get(i)){
                stringBuilder.append("1");
            }else{
                stringBuilder.append("0");
            }
        }

        //将二进制字符串转换为十进制的整形
        return Integer.parseInt(stringBuilder.reverse().toString(), 2);
    }


    public void updateItem(AbsListView listView,View view,int position){
        // For an on-screen row the child is picked by offset from the first visible position
        // (first visible 4, position 6 gives child 2) and rebound through getView; an off-screen
        // position reuses the view argument.
        int firstIndex = listView.getFirstVisiblePosition();
        int endIndex = listView.getLastVisiblePosition();
        View firstView = position >= firstIndex && position <= endIndex ? listView.getChildAt(position - firstIndex) : view;
        getView(position,firstView,listView);
    }

}
