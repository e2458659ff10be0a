/*
 * Fills a RecyclerView with rows inflated from the time-task item layout. Each holder looks up six
 * views, but binding only sets the name text to a fixed label, so every row looks alike. The row
 * count is a constant and item ids equal positions.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

public class TimeTaskAdapter extends RecyclerView.Adapter<TimeTaskAdapter.myMusicRoomViewHolder> {
    public class myMusicRoomViewHolder extends RecyclerView.ViewHolder {
         /**
          * The delete text and the whole-row container are public so code outside the holder can
          * reach them through the holder.
          */
         public TextView time_task_item_delete_tv;
         public LinearLayout time_task_item_all_view;
        private TextView time_task_item_name_tv,time_task_item_voice_tv,time_task_item_time_tv,time_task_item_type_tv;

        private myMusicRoomViewHolder(View itemView) {
            super(itemView);
            time_task_item_all_view = itemView.findViewById(R.id.time_task_item_all_view);
            time_task_item_name_tv = itemView.findViewById(R.id.time_task_item_name_tv);
            time_task_item_voice_tv = itemView.findViewById(R.id.time_task_item_voice_tv);
            time_task_item_time_tv = itemView.findViewById(R.id.time_task_item_time_tv);
            time_task_item_type_tv = itemView.findViewById(R.id.time_task_item_type_tv);
            time_task_item_delete_tv = itemView.findViewById(R.id.time_task_item_delete_tv);
        }
    }

    private Context context;

    public TimeTaskAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public myMusicRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_time_task_item, parent, false);
        myMusicRoomViewHolder holder = new myMusicRoomViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull myMusicRoomViewHolder holder, int position) {
        // Only the name view is filled, and with the same fixed label for every position.
        holder.time_task_item_name_tv.setText("定时任务");


    }

    @Override
    public int getItemCount() {
        // Always five rows, whatever data exists elsewhere.
        return 5;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so the third row has id 2.
        return position;
    }


}
