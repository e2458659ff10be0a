/*
 * Backs a RecyclerView of media library parent rows and reports row taps to an
 * IAdapterClickListener. The adapter holds the row list by reference, and setUpDateDataToAdapter
 * can swap it; the row count follows the list's size. Each bind attaches a click handler to the
 * row's outer layout that forwards the tapped view and the bound position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;

import java.util.List;

public class MediaLibraryParentAdapter extends RecyclerView.Adapter<MediaLibraryParentAdapter.ViewHolder> {
    private Context context;
    private List<String> mediaNameList;
    /**
     * Optional; rows check it at tap time, so setting it after rows are bound still takes effect.
     */
    private IAdapterClickListener listener;
    public void setOnItemClickLitener(IAdapterClickListener listener) {
        this.listener = listener;
    }
    private int markPosition = 0;


    public MediaLibraryParentAdapter(Context context, List<String> mediaNameList) {
        this.context = context;
        this.mediaNameList = mediaNameList;
    }

    /**
     * Only swaps the reference; RecyclerView redraws nothing until one of the notify methods is
     * called after this.
     */
    public void setUpDateDataToAdapter(List<String> mediaNameList) {
        this.mediaNameList = mediaNameList;
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list from the constructor or the setter does not
        // throw here.
        return mediaNameList == null ? 0 : mediaNameList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout's size parameters apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.media_library_parent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The handler is replaced on every bind, so a recycled holder reports the position it was
        // last bound to rather than an earlier one.
        holder.media_library_parent_all_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.adapterClick(v, position);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout media_library_parent_all_view;
        private ImageView media_library_parent_item_image;
        private TextView media_library_parent_item_name_text;

        ViewHolder(View itemView) {
            super(itemView);
            media_library_parent_all_view = itemView.findViewById(R.id.media_library_parent_all_view);
            media_library_parent_item_image = itemView.findViewById(R.id.media_library_parent_item_image);
            media_library_parent_item_name_text = itemView.findViewById(R.id.media_library_parent_item_name_text);

        }
    }
}
