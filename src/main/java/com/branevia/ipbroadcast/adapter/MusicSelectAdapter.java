/*
 * Shows media library songs in a RecyclerView as tappable rows with a check mark, so the user can
 * pick songs. setData must get a non-null list before the first bind. Each bind reads the bean's
 * isSelect string to set the row's check. Each tap flips the row, writes "true" or "false" back
 * into that same bean, and reports the change to the registered OnItemClickListener. Because
 * selection lives in the beans shared with the caller, the caller sees picks in its own list.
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

public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.ViewHolder> {
    private Context context;
    private List<MediaLibraryBean> data;
    /**
     * One flag per row, sized by setData and flipped on each tap; a new setData call starts every
     * flag at false.
     */
    private boolean[] checkedState;
    private boolean isAllSelect;
    /**
     * Keyed by row position; handed out by getMap and trimmed by removeData.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> isCheck = new HashMap<>();

    public MusicSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * The size is read at once, so a null list throws NullPointerException. No notify call is made
     * here, so the caller triggers the redraw.
     */
    public void setData(List<MediaLibraryBean> data) {
        this.data = data;
        checkedState = new boolean[data.size()];
    }


    @Override
    public int getItemCount() {
        // Zero rows until setData runs.
        return data == null ? 0 : data.size();
    }


    public void setAllSelect(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }

    public interface OnItemClickListener {
        /**
         * Gets the whole list so the listener can read every row's isSelect, plus the tapped row's
         * new state and index.
         */
        void onItemClick(View view, List<MediaLibraryBean> data, boolean checked, int position);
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
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.create_music_select_item, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The CheckBox is disabled so taps fall through to the row layout, which owns the click
        // handler.
        holder.create_music_list_gequ_item_select.setEnabled(false);

        holder.tvMusicName.setText(data.get(position).getSongName());
        holder.tvMusicLib.setText(data.get(position).getMediaLibraryName());

        // Only the exact string "true" ticks the row; null or any other value shows it unticked.
        // Both views are set on every bind because holders are reused and may carry a previous
        // row's check.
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
                // toggle() above already ran, so isChecked() returns the new state: an unticked
                // row stores "true" in its bean and a ticked one stores "false".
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
     * Removes by index from the list and by key from the map. Other keys are not renumbered, and
     * no notify call is made.
     */
    void removeData(int position) {
        data.remove(position);
        isCheck.remove(position);
    }

}
