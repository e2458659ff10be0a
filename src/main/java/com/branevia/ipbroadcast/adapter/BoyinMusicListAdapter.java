/*
 * Binds a list of SongSheetsModel items to RecyclerView rows that show a cover image loaded from a
 * file path and a name, with an optional delete mode. Delete-mode selection is kept in isSelected,
 * keyed by row position. setData and setSelectItem fill it for every index, and onBindViewHolder
 * reads it when isDelShow is on. Taps on the image and on the delete area are passed, with the row
 * position, to the listeners set through the two setters.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BoyinMusicListAdapter extends RecyclerView.Adapter<BoyinMusicListAdapter.ViewHolder> {
    private List<SongSheetsModel> data = new ArrayList<>();
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private OnDeleteItemClickListener mOnItemDeleteClickLitener;
    private boolean isDelShow;
    /**
     * Checked flags for delete mode, keyed by row position. A LinkedHashMap keeps insertion order,
     * which after initSelectedData is index order. onBindViewHolder unboxes the entry for each
     * bound position while delete mode is on.
     */
    public HashMap<Integer, Boolean> isSelected;

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Puts false for every index from 0 to size-1 of the current data, and writes nothing on an
     * empty list. Existing values at those indices are overwritten; other keys are left as they
     * are.
     */
    public void initSelectedData() {
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
    }

    public BoyinMusicListAdapter(Context context) {
        this.context = context;
        isSelected = new LinkedHashMap<>();
    }

    /**
     * Replaces the list and resets the flags for its indices to false. Rows are rebound only when
     * the caller notifies the adapter.
     */
    public void setData(List<SongSheetsModel> data) {
        this.data = data;
        initSelectedData();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.boyin_music_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SongSheetsModel item = data.get(position);
        // An empty path and a non-empty path whose decode returns null, such as a missing or
        // undecodable file, both fall back to the default image.
        if (!StringUtil.isEmpty(item.getItemSongImage())) {
            if (BitmapFactory.decodeFile(item.getItemSongImage()) != null) {
                holder.boyin_music_list_item_iv.setImageBitmap(BitmapFactory.decodeFile(item.getItemSongImage()));
            } else {
                holder.boyin_music_list_item_iv.setImageResource(R.drawable.defalt_music_image_xhdpi);
            }
        } else {
            holder.boyin_music_list_item_iv.setImageResource(R.drawable.defalt_music_image_xhdpi);
        }
        String songSheetsName = item.getJs_name();
        if (TextUtils.isEmpty(songSheetsName)) {
            holder.boyin_music_list_item_tv.setText(R.string.unknown);
        } else {
            holder.boyin_music_list_item_tv.setText(songSheetsName);
        }
        // The position is captured at bind time, so the callback reports the index this row had
        // when it was last bound.
        holder.boyin_music_list_item_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickLitener.onItemClick(v, position);
            }
        });

        // Delete mode reads this position's flag: checked rows use icon_del_03 and unchecked rows
        // use icon_del_04. Both branches set visibility, so a recycled row does not keep the other
        // mode's look.
        if (isDelShow) {
            holder.boyin_music_list_item_rl_delete.setVisibility(View.VISIBLE);
            holder.boyin_music_list_item_iv_delete.setChecked(getIsSelected().get(position));
            if (holder.boyin_music_list_item_iv_delete.isChecked()) {
                holder.boyin_music_list_item_iv_delete.setButtonDrawable(R.drawable.icon_del_03);
            } else {
                holder.boyin_music_list_item_iv_delete.setButtonDrawable(R.drawable.icon_del_04);
            }
            // The tap only reports the position; the adapter does not change isSelected here.
            holder.boyin_music_list_item_rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemDeleteClickLitener != null) {
                        mOnItemDeleteClickLitener.onDeleteItemClick(v, position);
                    }
                }
            });
        } else {
            holder.boyin_music_list_item_rl_delete.setVisibility(View.GONE);
        }
    }


    /**
     * Sets every index to the given flag, then rebinds all rows so the checkboxes and icons
     * follow. For example, true with 4 items gives entries 0 to 3 all true.
     */
    public void setSelectItem(boolean isSelectAll) {
        for (int i = 0; i < data.size(); i++) {
            getIsSelected().put(i, isSelectAll);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView boyin_music_list_item_iv;
        RelativeLayout boyin_music_list_item_rl_delete;
        CheckBox boyin_music_list_item_iv_delete;
        TextView boyin_music_list_item_tv;

        public ViewHolder(View view) {
            super(view);
            boyin_music_list_item_iv = (ImageView) view.findViewById(R.id.boyin_music_list_item_iv);
            boyin_music_list_item_rl_delete = (RelativeLayout) view.findViewById(R.id.boyin_music_list_item_rl_delete);
            boyin_music_list_item_iv_delete = (CheckBox) view.findViewById(R.id.boyin_music_list_item_iv_delete);
            boyin_music_list_item_tv = (TextView) view.findViewById(R.id.boyin_music_list_item_tv);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * The value is only stored, and rows pick it up on their next bind.
     */
    public void setIsDelShow(boolean isDelShow) {
        this.isDelShow = isDelShow;
    }


    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(View view, int position);
    }

    /**
     * 设置点击事件
     */
    public void setOnDeleteItemClickLitener(OnDeleteItemClickListener mOnItemDeleteClickLitener) {
        this.mOnItemDeleteClickLitener = mOnItemDeleteClickLitener;
    }
}
