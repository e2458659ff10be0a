/*
 * Lists terminal search results in a RecyclerView as tappable rows, reusing the song row layout:
 * the first text shows the terminal address and the second its name. Selection is kept in each
 * bean's isSelect string. Binding reads it; a tap flips the row, writes "true" or "false" back and
 * reports to the registered OnItemClickListener. setData must get a non-null list before the first
 * bind.
 */
package com.branevia.ipbroadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.widget.CheckableLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalSearchAdapter extends RecyclerView.Adapter<TerminalSearchAdapter.ViewHolder> {
    private Context context;
    private List<AllZoomPortListModel> data;
    /**
     * Per-row flags sized in setData and flipped on each tap; a fresh setData resets them all to
     * false.
     */
    private boolean[] checkedState;
    private boolean isAllSelect;
    /**
     * Position-keyed map exposed through getMap and trimmed in removeData.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> isCheck = new HashMap<>();

    public TerminalSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * The size is read at once, so a null list throws NullPointerException; the caller triggers
     * the redraw.
     */
    public void setData(List<AllZoomPortListModel> data) {
        this.data = data;
        checkedState = new boolean[data.size()];
    }


    @Override
    public int getItemCount() {
        // No rows until setData is called.
        return data == null ? 0 : data.size();
    }


    public void setAllSelect(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }

    public interface OnItemClickListener {
        /**
         * Hands over the whole result list along with the tapped row's new state and index.
         */
        void onItemClick(View view, List<AllZoomPortListModel> data, boolean checked, int position);
    }

    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox create_music_list_gequ_item_select;
        private CheckableLinearLayout checkableLinearLayout;
        private TextView tvMusicName;
        private TextView tvMusicLib;

        ViewHolder(View view) {
            super(view);
            create_music_list_gequ_item_select = (CheckBox) view.findViewById(R.id.create_music_list_gequ_item_select);
            checkableLinearLayout = (CheckableLinearLayout) view.findViewById(R.id.cll_music);
            tvMusicName = (TextView) view.findViewById(R.id.create_music_list_gequ_item_name);
            tvMusicLib = (TextView) view.findViewById(R.id.create_music_list_gequ_lib);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row later, yet the parent still
        // shapes its layout params.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.create_music_select_item, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Disabled so a tap on the box reaches the row layout, where the click handler sits.
        holder.create_music_list_gequ_item_select.setEnabled(false);

        // The song-named views are reused: address on top, terminal name below.
        holder.tvMusicName.setText(data.get(position).getJs_endpoint_address());
        holder.tvMusicLib.setText(data.get(position).getJs_endpoint_name());

        // Only the exact string "true" ticks the row; null or anything else clears it. Both views
        // are set every time since recycled holders keep old state.
        if ("true".equals(data.get(position).getIsSelect())) {
            holder.create_music_list_gequ_item_select.setChecked(true);
            holder.checkableLinearLayout.setChecked(true);
        } else {
            holder.create_music_list_gequ_item_select.setChecked(false);
            holder.checkableLinearLayout.setChecked(false);
        }
        holder.checkableLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckableLinearLayout) v).toggle();
                checkedState[position] = !checkedState[position];//保存某条item的选择状态
                // toggle() already ran, so isChecked() is the new state: ticking an unticked row
                // stores "true", and unticking stores "false".
                data.get(position).setIsSelect(holder.checkableLinearLayout.isChecked() + "");

                // 回调 抽取出去
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.checkableLinearLayout, data, holder.checkableLinearLayout.isChecked(), position);
                }
            }
        });
    }

    public Map<Integer, Boolean> getMap() {
        return isCheck;
    }

    /**
     * Drops the list item at the index and the map entry with that key. Other keys keep their
     * numbers, and no notify call is made.
     */
    void removeData(int position) {
        data.remove(position);
        isCheck.remove(position);
    }

}
