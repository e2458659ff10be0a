/*
 * Backs a RecyclerView of media library child rows and reuses the terminal list child row layout
 * for them. Each holder hides the row's left image and IP text as soon as it is built, so every
 * row it creates shows only the checkbox, name and zone type views.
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
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

import java.util.List;

public class MediaLibraryChildAdapter extends RecyclerView.Adapter<MediaLibraryChildAdapter.ViewHolder> {

    private Context context;
    /**
     * Row count comes from this list; while it is null getItemCount reports 0 instead of throwing.
     */
    private List<String> data;

    public MediaLibraryChildAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is still passed so the layout's own size parameters are applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_terminal_list_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private CheckBox terminal_list_child_item_cb;
        private ImageView terminal_list_child_item_left_image;
        private TextView terminal_list_child_item_name_text;
        private TextView terminal_list_child_item_zone_type_name;
        private TextView terminal_list_child_item_ip;

        ViewHolder(View itemView) {
            super(itemView);
            terminal_list_child_item_cb = itemView.findViewById(R.id.terminal_list_child_item_cb);
            terminal_list_child_item_left_image = itemView.findViewById(R.id.terminal_list_child_item_left_image);
            terminal_list_child_item_name_text = itemView.findViewById(R.id.terminal_list_child_item_name_text);
            terminal_list_child_item_zone_type_name = itemView.findViewById(R.id.terminal_list_child_item_zone_type_name);
            terminal_list_child_item_ip = itemView.findViewById(R.id.terminal_list_child_item_ip);

            // Hiding these in the holder constructor rather than on bind means it happens once per
            // holder and still holds when the holder is recycled for another position.
            terminal_list_child_item_left_image.setVisibility(View.GONE);
            terminal_list_child_item_ip.setVisibility(View.GONE);
        }
    }
}
