/*
 * Shows task song sheets as rows with a cover image, a sheet name and a playing song name, and
 * marks the selected row with a pressed frame and a checked radio image. The list is kept by
 * reference, so selection comes from each model's click flag, and changes the caller makes to that
 * list show after the adapter is notified. Taps on the row and on the radio image go to an
 * IAdapterClickListener2 along with the bind-time position.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener2;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.List;

/**
 * Description : 任务歌单列表适配器
 */
public class MusicListTaskAdapter extends RecyclerView.Adapter<MusicListTaskAdapter.ViewHolder> {
    private Context context;
    /**
     * Used as given, not copied. getItemCount reads its size directly, so it must not be null.
     */
    private List<SongSheetsModel> newSongSheets;

    /**
     * Must be set before a row is tapped, because both click handlers call it without a null
     * check.
     */
    private IAdapterClickListener2 listener;

    public void setAdapterClickListener(IAdapterClickListener2 listener) {
        this.listener = listener;
    }

    public MusicListTaskAdapter(Context context, List<SongSheetsModel> newSongSheets) {
        this.context = context;
        this.newSongSheets = newSongSheets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.music_list_task_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SongSheetsModel songSheetsModel = newSongSheets.get(position);

        // A set background path is decoded at full size on every bind. BitmapFactory.decodeFile
        // returns null for a file it cannot read, which leaves the image empty instead of using
        // the default drawable.
        if (!StringUtil.isEmpty(songSheetsModel.getSongSheetsBgPath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(songSheetsModel.getSongSheetsBgPath());
            holder.music_list_task_item_iv.setImageBitmap(bitmap);
        } else {
            holder.music_list_task_item_iv.setImageResource(R.drawable.defalt_music_image_xhdpi_xiao);
        }

        holder.music_list_task_item_list.setText(songSheetsModel.getJs_name());
        holder.music_list_task_item_name.setText(songSheetsModel.getPlayingMusicName());

        // 进行UI的判断 单选框和item背景（只有一个的单选框默认选中）
        if (getItemCount() == 1 || songSheetsModel.getIsItemClick()) {
            holder.rl_inluce_music_task_item.setBackgroundResource(R.drawable.inluce_music_task_list_frame_press);
            holder.music_list_task_item_right.setImageResource(R.drawable.renwuqi_but_pre);
        } else {
            holder.rl_inluce_music_task_item.setBackgroundResource(R.drawable.inluce_music_task_list_frame);
            holder.music_list_task_item_right.setImageResource(R.drawable.renwuqi_but);
        }

        holder.rl_inluce_music_task_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, so it matches the list only if
                // rows are rebound after items are added or removed.
                listener.adapterItemClick(view, position);
            }
        });

        holder.music_list_task_item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.adapterViewClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so the count follows any change made to it.
        return newSongSheets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_inluce_music_task_item;
        ImageView music_list_task_item_iv; // 背景图片
        TextView music_list_task_item_list; // 播放列表名称
        TextView music_list_task_item_name; // 歌曲名称
        ImageView music_list_task_item_right; // 单选框

        public ViewHolder(View view) {
            super(view);
            rl_inluce_music_task_item = (RelativeLayout) view.findViewById(R.id.rl_inluce_music_task_item);
            music_list_task_item_iv = (ImageView) view.findViewById(R.id.music_list_task_item_iv);
            music_list_task_item_right = (ImageView) view.findViewById(R.id.music_list_task_item_right);
            music_list_task_item_list = (TextView) view.findViewById(R.id.music_list_task_item_list);
            music_list_task_item_name = (TextView) view.findViewById(R.id.music_list_task_item_name);

        }
    }
}
