/*
 * Lists media library search results with a checkbox per row, where each MediaLibraryBean stores
 * its selection as the string "true" or "false" in its isSelect field. setData installs the list
 * and a fresh boolean array sized to it. Binding reads isSelect, and a row tap toggles the row,
 * flips the array slot, writes isSelect back and reports to the listener.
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
import com.branevia.ipbroadcast.beans.MediaLibraryBean;
import com.branevia.ipbroadcast.widget.CheckableLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 音乐查询RecycleView的适配器
 */
public class MusicSearchAdapter extends RecyclerView.Adapter<MusicSearchAdapter.ViewHolder> {
    private Context context;
    /**
     * Returned live by getMap; within this class only removeData changes it.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> isCheck = new HashMap<>();
    /**
     * One flag per row of the list given to setData, all false at that point. Each tap flips the
     * slot for its position, independently of the isSelect value the row was bound with.
     */
    private boolean[] checkedState;
    private boolean isAllSelect;

    private List<MediaLibraryBean> data;

    private OnItemClickListener mOnItemClickLitener;

    public void setData(List<MediaLibraryBean> data) {
        this.data = data;
        // data must be non-null, since a null list fails on size() here.
        checkedState = new boolean[data.size()];
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckableLinearLayout checkableLinearLayout;
        private TextView tvMusicName,tvMusicLib;
        private CheckBox create_music_list_gequ_item_select;

        ViewHolder(View view) {
            super(view);
            create_music_list_gequ_item_select = (CheckBox) view.findViewById(R.id.create_music_list_gequ_item_select);
            checkableLinearLayout = (CheckableLinearLayout) view.findViewById(R.id.cll_music);
            tvMusicName = (TextView) view.findViewById(R.id.create_music_list_gequ_item_name);
            tvMusicLib = (TextView) view.findViewById(R.id.create_music_list_gequ_lib);
        }
    }

    public Map<Integer, Boolean> getMap() {
        return isCheck;
    }

    public MusicSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.create_music_select_item, parent, false));
        return holder;
    }

    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The checkbox is disabled so it cannot be toggled on its own; it only mirrors the row
        // layout's checked state.
        holder.create_music_list_gequ_item_select.setEnabled(false);
        holder.tvMusicName.setText(data.get(position).getSongName());
        holder.tvMusicLib.setText(data.get(position).getMediaLibraryName());
        // Any value other than exactly "true", including null, shows the row unchecked.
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
                holder.checkableLinearLayout.toggle();
                checkedState[position] = !checkedState[position];
                // Concatenating with "" stores the new state as "true" or "false", which the bind
                // check above reads back.
                data.get(position).setIsSelect(holder.checkableLinearLayout.isChecked() + "");
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.checkableLinearLayout, data, holder.checkableLinearLayout.isChecked(), position);
                }
            }
        });

    }

    public interface OnItemClickListener {
        void onItemClick(View view, List<MediaLibraryBean> data, boolean isCheck, int position);

    }

    void removeData(int position) {
        data.remove(position);
        // The int is boxed to an Integer key, so this removes the map entry with that key, not an
        // entry by index. Keys of later rows keep their old numbers.
        isCheck.remove(position);
    }
}
