/*
 * Shows a list of terminal groups in a RecyclerView. Each row shows the group's name and a
 * checkbox that starts from the bean's selection flag. Tapping anywhere on a row flips the
 * checkbox and passes the checkbox and the row position to the registered listener. With no
 * listener registered, a tap does nothing. The adapter never writes the flipped state back to the
 * bean, so the listener must do that if the state should survive a rebind. updateDataToAdapter
 * swaps in a new list and redraws every row.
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
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;

import java.util.List;

public class TerminalGroupFragmentAdapter extends RecyclerView.Adapter<TerminalGroupFragmentAdapter.MyTerminalGroupFragmentHolder> {

    class MyTerminalGroupFragmentHolder extends RecyclerView.ViewHolder {

        private LinearLayout terminal_group_item_allView;
        private CheckBox terminal_group_item_cb;
        private ImageView terminal_group_item_type_image;
        private TextView terminal_group_item_name_text;


        MyTerminalGroupFragmentHolder(View itemView) {//itemview是adapter指定的View
            super(itemView);
            terminal_group_item_allView = itemView.findViewById(R.id.terminal_group_item_allView);
            terminal_group_item_cb = itemView.findViewById(R.id.terminal_group_item_cb);
            terminal_group_item_type_image = itemView.findViewById(R.id.terminal_group_item_type_image);
            terminal_group_item_name_text = itemView.findViewById(R.id.terminal_group_item_name_text);
        }
    }
    /**
     * Data source for the rows. It is set by the constructor and replaced by updateDataToAdapter;
     * the adapter reads it but never changes its contents.
     */
    private List<GroupArrayBean> groupArray;
    private Context context;
    public TerminalGroupFragmentAdapter(Context context, List<GroupArrayBean> groupArray) {
        this.context = context;
        this.groupArray = groupArray;
    }

    @NonNull
    @Override
    public MyTerminalGroupFragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        return new MyTerminalGroupFragmentHolder(mInflater.inflate(R.layout.fragment_terminal_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyTerminalGroupFragmentHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Guards the get(position) below. When the list is empty, getItemCount is already 0, so no
        // row normally reaches this point.
        if (groupArray == null || groupArray.size() <= 0) {
            return;
        }
        GroupArrayBean groupArrayBean = groupArray.get(position);
        holder.terminal_group_item_name_text.setText(groupArrayBean.getGroupName());
        holder.terminal_group_item_cb.setChecked(groupArrayBean.getIsSelected());

        // The listener is attached again on every bind so it captures this holder and this
        // position; a recycled holder would otherwise report its old row.
        holder.terminal_group_item_allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check comes first, so the checkbox only toggles when someone is
                // listening to the change.
                if(iGroupAdapterCheckBoxClickListener != null) {
                    // Toggling before the callback lets the listener read the new state: an
                    // unchecked box becomes checked, so checkBox.isChecked() is true inside the
                    // callback.
                    holder.terminal_group_item_cb.setChecked(!holder.terminal_group_item_cb.isChecked());
                    iGroupAdapterCheckBoxClickListener.groupIAdapterClickListener(holder.terminal_group_item_cb,position);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return groupArray.size();
    }

    /**
     * Keeps the given list as passed, without copying it. notifyDataSetChanged then rebinds every
     * visible row from it.
     */
    public void updateDataToAdapter(List<GroupArrayBean> groupArray) {
        this.groupArray = groupArray;
        notifyDataSetChanged();
    }
    // 需要外部访问，所以需要设置set方法，方便调用注册
    public void setIGroupAdapterCheckBoxClickListener(IGroupAdapterCheckBoxClickListener iGroupAdapterCheckBoxClickListener) {
        this.iGroupAdapterCheckBoxClickListener = iGroupAdapterCheckBoxClickListener;
    }

    private IGroupAdapterCheckBoxClickListener iGroupAdapterCheckBoxClickListener;

    public interface IGroupAdapterCheckBoxClickListener {
        public void groupIAdapterClickListener(CheckBox checkBox, int position);
    }
}
