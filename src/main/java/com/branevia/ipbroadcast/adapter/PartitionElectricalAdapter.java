/*
 * Drives an AbsListView of selectable partition buttons, one per string in the data list, and
 * turns the current selection into one integer code. Selection lives in ItemElectricalIsCheck,
 * keyed by row index and set to false for every row when the adapter is built. getView reads it to
 * give selected rows a skinned blue look and other rows a fixed gray look. Taps go to an
 * IAdapterClickListener2 with the row position. After the map changes, setAllSelect redraws every
 * row while updateItem redraws a single row.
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
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PartitionElectricalAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;
    /**
     * Public so outside code can read and flip entries; the keys must stay 0 to n-1, because every
     * method here looks entries up by index and unboxes them.
     */
    public HashMap<Integer, Boolean> ItemElectricalIsCheck = new LinkedHashMap<>();
    private IAdapterClickListener2 iAdapterClickListener2;

    public PartitionElectricalAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        // Runs once, so the map matches the list given here; a null or empty list leaves the map
        // empty.
        initItemElectricalIsCheck();
    }
    private void initItemElectricalIsCheck(){
        if (data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                ItemElectricalIsCheck.put(i, false);
            }
        }
    }

    public void setIAdapterClickListener(IAdapterClickListener2 iAdapterClickListener2) {
        this.iAdapterClickListener2 = iAdapterClickListener2;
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
        EViewHolder holder;
        // Inflates and tags a new holder only when the list has no row view to recycle; otherwise
        // the holder is taken back from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_dialog_partition_item, parent, false);
            holder = new EViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (EViewHolder) convertView.getTag();
        }

        if (data.size() > 0){
            holder.common_partition_text.setText(data.get(position));
            // This unboxes the stored Boolean, so the map must hold every index the list shows, or
            // a missing key would throw.
            if (ItemElectricalIsCheck.get(position)){
                holder.common_partition_text.setBackground(SkinControl.getInstance().getRealDrawableId(context, 1, R.drawable.button_shape_partition_corner_blue));
                holder.common_partition_text.setTextColor(SkinControl.getInstance().getRealColorId(context, R.color.text_blue_common));
            }else{
                holder.common_partition_text.setBackground(ContextCompat.getDrawable(context, R.drawable.button_shape_partition_corner_gray));
                holder.common_partition_text.setTextColor(ContextCompat.getColor(context, R.color.gray_light_xxx));
            }
            // Set again on each bind so that it captures this position; setIAdapterClickListener
            // must be called before any tap, since onClick calls the listener without a check.
            holder.common_partition_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iAdapterClickListener2.adapterClick2(v, position);
                }
            });
        }
        return convertView;
    }

    public class EViewHolder{
        TextView common_partition_text;
        EViewHolder(View view){
            common_partition_text = view.findViewById(R.id.common_partition_text);

        }
    }

    public void setAllSelect(final boolean isSelect){
        if (ItemElectricalIsCheck != null && ItemElectricalIsCheck.size() > 0){
            // Indices 0 to size-1 are exactly the keys set at construction, so this overwrites
            // entries rather than adding any, and the notify below redraws every visible row.
            for (int i = 0; i < ItemElectricalIsCheck.size(); i++) {
                ItemElectricalIsCheck.put(i, isSelect);
            }
        }

        notifyDataSetChanged();
    }
    public int getItemSelectNum(){
        int selectNum = 0;
        if (ItemElectricalIsCheck != null && ItemElectricalIsCheck.size() > 0){
            for (int i = 0; i < ItemElectricalIsCheck.size(); i++) {
                // Counts true entries only; with an empty map the loop is skipped and 0 is
                // returned.
                if (ItemElectricalIsCheck.get(i)){
                    selectNum++;
                }
            }
        }
        return selectNum;
    }

    public int getSelectSendCode(){
        // Item 0 is appended first and the string is reversed, so item i becomes bit i. Example:
        // checks true, true, false build "110", which reverses to "011" and gives 3.
        // Integer.parseInt fails on an empty map, and it also fails when any item at index 31 or
        // above is checked.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < ItemElectricalIsCheck.size(); i++) {
            if (ItemElectricalIsCheck.get(i)){
                stringBuilder.append("1");
            }else{
                stringBuilder.append("0");
            }
        }

        //将二进制字符串转换为十进制的整形
        return Integer.parseInt(stringBuilder.reverse().toString(), 2);
    }


    public void updateItem(AbsListView listView,View view,int position){
        // A visible row is found by its offset from the first visible position (first visible 3,
        // position 5 gives child 2) and is rebound in place through getView; an off-screen
        // position rebinds the view that was passed in.
        int firstIndex = listView.getFirstVisiblePosition();
        int endIndex = listView.getLastVisiblePosition();
        View firstView = position >= firstIndex && position <= endIndex ? listView.getChildAt(position - firstIndex) : view;
        getView(position,firstView,listView);
    }

}
