/*
 * Backs a RecyclerView for the task device rows of a music room by inflating the music room task
 * device row layout into a holder. The holder looks up the row's two images and three text views
 * once so that later binds can reuse them. The holder finds its views through IDs of the music
 * list task item. A click listener for the rows can be stored through setIAdapterClickListener.
 */
package com.branevia.ipbroadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;

public class MusicRoomTaskDeviceAdapter extends RecyclerView.Adapter<MusicRoomTaskDeviceAdapter.myMusicRoomTaskDeviceAdapter> {
    private Context context;
    /**
     * Kept for row taps; each call to the setter replaces the previous listener.
     */
    private IAdapterClickListener listener;

    public MusicRoomTaskDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setIAdapterClickListener(IAdapterClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public myMusicRoomTaskDeviceAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing the
        // parent lets the layout's size parameters apply.
        return new myMusicRoomTaskDeviceAdapter(LayoutInflater.from(context).inflate(R.layout.music_room_task_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull myMusicRoomTaskDeviceAdapter holder, @SuppressLint("RecyclerView") final int position) {


    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The view holder type for this adapter; it finds the row's views once when created so that
     * binds can reuse them without searching the view tree again.
     */
    class myMusicRoomTaskDeviceAdapter extends RecyclerView.ViewHolder {
        private ImageView music_list_task_item_iv;
        private TextView music_list_task_item_task_name_tv;
        private TextView music_list_task_item_num_tv;
        private TextView music_list_task_item_name_tv;
        private ImageView music_list_task_item_right_iv;


        /**
         * Private, yet the enclosing adapter can still call it, because Java lets an outer class
         * reach the private members of its nested classes.
         */
        private myMusicRoomTaskDeviceAdapter(View view) {
            super(view);
            music_list_task_item_iv = view.findViewById(R.id.music_list_task_item_iv);
            music_list_task_item_task_name_tv = view.findViewById(R.id.music_list_task_item_task_name_tv);
            music_list_task_item_num_tv = view.findViewById(R.id.music_list_task_item_num_tv);
            music_list_task_item_name_tv = view.findViewById(R.id.music_list_task_item_name_tv);
            music_list_task_item_right_iv = view.findViewById(R.id.music_list_task_item_right_iv);

        }
    }
}
