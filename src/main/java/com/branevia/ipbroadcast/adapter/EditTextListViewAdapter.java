/*
 * Lists endpoints (AllZoomPortListModel) in RecyclerView rows that show a name and an address,
 * with an optional checkbox on each row. Checked state lives in isSelected, keyed by position. The
 * constructor fills it with false for each item, and setItemCheckBoxStatus flips it. A flag read
 * from AppDataCache decides whether the checkbox is shown, and row taps go to the
 * IAdapterClickListener.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditTextListViewAdapter extends RecyclerView.Adapter<EditTextListViewAdapter.EditTextViewHolder> {
    private Context context;
    private IAdapterClickListener listener;

    private List<AllZoomPortListModel> newChildList = new ArrayList<>();

    /**
     * The list passed in is kept as given, and its size at construction decides which positions
     * get a false entry.
     */
    public EditTextListViewAdapter(Context context, List<AllZoomPortListModel> newChildList) {
        this.context = context;
        this.newChildList = newChildList;
        isSelected = new HashMap<Integer, Boolean>();
        initSelectedData();
    }

    /**
     * Keys are 0 to size-1 of the list given to the constructor. When checkboxes are shown,
     * onBindViewHolder unboxes the value for the bound position.
     */
    public HashMap<Integer, Boolean> isSelected;// 用来控制CheckBox的选中状况


    private void initSelectedData() {
        for (int i = 0; i < newChildList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Expects a row view inflated from zhongduan_like_list_item; wrapping it in a new holder only
     * looks up its checkbox. The box is toggled first, then its new state is stored and the
     * matching drawable chosen. For example, an unchecked row 2 becomes checked, isSelected gets 2
     * mapped to true, and xuanze1 is shown.
     */
    public void setItemCheckBoxStatus(View mView, int position) {
        EditTextViewHolder holder = new EditTextViewHolder(mView);
        holder.create_zhongduan_child_item_left_check.toggle();
        isSelected.put(position, holder.create_zhongduan_child_item_left_check.isChecked());
        if (holder.create_zhongduan_child_item_left_check.isChecked()) {
            holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze1);
        } else {
            holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze2);
        }
    }

    public void setAdapterClickListener(IAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EditTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zhongduan_like_list_item, parent, false);
        return new EditTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditTextViewHolder holder, final int position) {
        // Rows are filled only when the list has items; with an empty list getItemCount returns 0
        // anyway.
        if (newChildList.size() > 0) {
            holder.ll_like_search_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before a row is tapped; it receives the position
                    // captured at bind.
                    listener.adapterClick(v, position);
                }
            });
            // When the cached isZhongduanFragment flag is true, the checkbox is hidden and its
            // stored state is not read.
            if (AppDataCache.getInstance().getBoolean("isZhongduanFragment")) {
                holder.create_zhongduan_child_item_left_check.setVisibility(View.GONE);
            } else {
                holder.create_zhongduan_child_item_left_check.setVisibility(View.VISIBLE);
                holder.create_zhongduan_child_item_left_check.setChecked(isSelected.get(position));
                if (holder.create_zhongduan_child_item_left_check.isChecked()) {
                    holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze1);
                } else {
                    holder.create_zhongduan_child_item_left_check.setButtonDrawable(R.drawable.xuanzhezhongduan_xuanze2);
                }
            }
            holder.zhongduan_child_item_text.setText(newChildList.get(position).getJs_endpoint_name());
            holder.zhongduan_child_item_number.setText(newChildList.get(position).getJs_endpoint_address());
        }
    }

    @Override
    public int getItemCount() {
        return newChildList.size();
    }

    class EditTextViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_like_search_item;
        private CheckBox create_zhongduan_child_item_left_check;
        private TextView zhongduan_child_item_text;
        private TextView zhongduan_child_item_number;

        public EditTextViewHolder(View itemView) {
            super(itemView);
            ll_like_search_item = (LinearLayout) itemView.findViewById(R.id.ll_like_search_item);
            create_zhongduan_child_item_left_check = (CheckBox) itemView.findViewById(R.id.create_zhongduan_child_item_left_check);
            zhongduan_child_item_text = (TextView) itemView.findViewById(R.id.zhongduan_child_item_text);
            zhongduan_child_item_number = (TextView) itemView.findViewById(R.id.zhongduan_child_item_number);
        }
    }
}
