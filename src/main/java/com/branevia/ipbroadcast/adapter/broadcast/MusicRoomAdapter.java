/*
 * Lists remote task beans held in the base adapter's data list. Each row shows the task name and a
 * type icon chosen by UiUtil. Tapping the icon opens the detail activity and passes the whole bean
 * as Gson JSON in an intent extra. When a bean is in delete status, its row shows a check area.
 * Tapping that area flips the checkbox, stores the new state on the bean, counts the selected
 * beans across the whole list, and tells the listener whether all of them are now selected.
 */
package com.branevia.ipbroadcast.adapter.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.utils.UiUtil;

import org.jetbrains.annotations.NotNull;

public class MusicRoomAdapter extends BaseRecyclerViewAdapter<RemoteTaskInfoBean, MusicRoomAdapter.myMusicRoomViewHolder> {
    private Context context;

    /**
     * Must be registered before any check area is tapped, since the click handler calls it
     * directly.
     */
    private IOnItemCheckClick onItemCheckClick;

    public void setOnItemCheckClick(IOnItemCheckClick onItemCheckClick) {
        this.onItemCheckClick = onItemCheckClick;
    }

    public interface IOnItemCheckClick{
        /**
         * 单选框点击
         * @param isCheckAll  是否全选
         */
        void onItemCheckClick(boolean isCheckAll);
    }

    public MusicRoomAdapter(@NotNull Context context) {
        super(context);
        this.context = context;
    }

    class myMusicRoomViewHolder extends RecyclerView.ViewHolder {
        private TextView music_list_item_name;
        private ImageView music_list_item_image;
        private CheckBox cbTask;
        private LinearLayout linCheck;

        private myMusicRoomViewHolder(View itemView) {
            super(itemView);
            music_list_item_image = itemView.findViewById(R.id.music_list_item_image);
            music_list_item_name = itemView.findViewById(R.id.music_list_item_name);
            linCheck = itemView.findViewById(R.id.lin_check);
            cbTask = itemView.findViewById(R.id.cb_task);
        }
    }

    @NonNull
    @Override
    public myMusicRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(getMContext()).inflate(R.layout.fragment_music_room_list_item, parent, false);
        myMusicRoomViewHolder holder = new myMusicRoomViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NotNull myMusicRoomViewHolder holder, int position) {
        final RemoteTaskInfoBean remoteTaskInfoBean = getDataList().get(position);
        // Both branches set visibility, so a recycled holder does not keep the check area from a
        // row with a different delete status.
        if (remoteTaskInfoBean.isDeleteStatus()){
            holder.linCheck.setVisibility(View.VISIBLE);
        }else{
            holder.linCheck.setVisibility(View.GONE);
        }
        // The check state is restored from the bean on every bind, because holders are reused
        // across rows.
        holder.cbTask.setChecked(remoteTaskInfoBean.isSelect());
        holder.music_list_item_name.setText(remoteTaskInfoBean.getTaskName());
        UiUtil.getSongTaskIcon(holder.music_list_item_image, remoteTaskInfoBean.getTaskType());
        holder.music_list_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击进入详情
                Intent intent = new Intent(getMContext(), MusicRoomDetailActivity.class);
                // The detail screen must read the extra with this exact key string, trailing space
                // included.
                intent.putExtra("remoteTaskInfoStr ", new Gson().toJson(remoteTaskInfoBean));
                getMContext().startActivity(intent);
            }
        });
        holder.linCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击选择
                holder.cbTask.setChecked(!holder.cbTask.isChecked());
                // Writing the state to the bean keeps it across rebinds and lets the counting loop
                // below see this row's new value.
                remoteTaskInfoBean.setSelect(holder.cbTask.isChecked());
                //判断是否全选
                int selectCount = 0;
                for (RemoteTaskInfoBean bean : getDataList()) {
                    if (bean.isSelect()) {
                        selectCount += 1;
                    }
                }
                // With 3 beans of which 3 are selected, this is true; if only 2 are selected, it
                // is false.
                boolean isCheckAll = selectCount == getDataList().size();
                onItemCheckClick.onItemCheckClick(isCheckAll);
            }
        });

    }
}
