/*
 * Lists the audio files in the app's storage directory as rows, each with an alias, text cut from
 * the file name and a duration, in either a browse mode or an edit mode. The constructor loads the
 * file name array from disk. notifyDataSetChange reloads it after every deletion or mode switch
 * and rebinds all rows, so row listeners capture indexes into the current array. Aliases live in
 * AppDataCache, keyed by the file's base name, and are removed along with the file. Playback,
 * seeking, sending and touch handling go to an OnItemClickListener, which each handler calls only
 * when one is set.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.event.BoyinshiEditReStateEvent;
import com.branevia.ipbroadcast.utils.FileUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.TimeUtil;
import com.branevia.ipbroadcast.widget.CommonShowDialog;
import com.branevia.waveview.AudioPlayer;
import com.branevia.waveview.FileUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LuyinpengListAdapter extends RecyclerView.Adapter<LuyinpengListAdapter.LuyinpengViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * File names relative to the app path, in reverse of FileUtil's listing order. This is null
     * when FileUtil returns null, and getItemCount then reports zero rows.
     */
    private String[] fileNames;
    /**
     * When true, rows are bound for renaming and deleting. The delete handler clears it once the
     * last file is gone.
     */
    private boolean isEdit;


    /**
     * Arrays.asList wraps the array without copying, so reversing the list reverses the returned
     * array itself. Null or empty input is returned unchanged.
     */
    private String[] getFileNames(String path) {
        String[] fileNames = FileUtil.getFileNames(path);
        if (fileNames != null && fileNames.length > 0) {
            List<String> list = Arrays.asList(fileNames);
            Collections.reverse(list);
        }
        return fileNames;
    }

    public LuyinpengListAdapter(Context context, boolean isEdit) {
        this.context = context;
        this.isEdit = isEdit;
        fileNames = getFileNames(FileUtils.getAppPath());
    }

    @Override
    public LuyinpengViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LuyinpengViewHolder holder = new LuyinpengViewHolder(LayoutInflater.from(context).inflate(R.layout.luyinpeng_list_item, parent, false));
        return holder;
    }


    /**
     * Views are reused, so each bind first resets the row to browse state (row enabled, name
     * read-only, play icon). It then applies the edit-mode overrides.
     */
    @Override
    public void onBindViewHolder(final LuyinpengViewHolder holder, final int position) {
        holder.luyinpeng_item_all_view.setEnabled(true);
        holder.luyinpeng_item_name.setEnabled(false);
        // The base name is both the alias key and the source of the short text below. It must be
        // at least eight characters long, or substring throws.
        String getfilename = StringUtil.getfilename(fileNames[position]);
        final String string = AppDataCache.getInstance().getString(getfilename);
        if (string != null && string.length() > 0) {
            holder.luyinpeng_item_name.setText(string);
        } else {
            holder.luyinpeng_item_name.setText(getfilename);
        }
        // Characters at index 2 to 7 of the base name are shown as three two-character groups. For
        // a base name "xy123456z" this takes "123456" and shows "12/34/56".
        String substring = getfilename.substring(2, 8);
        holder.luyinpeng_item_date.setText(substring.substring(0, 2) + "/" + substring.substring(2, 4) + "/" + substring.substring(4, 6));

        long time = AudioPlayer.getDurationLocation(context, FileUtils.getAppPath() + fileNames[position]);
        // The seek bar maximum is the duration divided by 1000 and truncated, so a duration of
        // 65400 gives 65. The same formatted duration fills both the summary label and the
        // player's end-time label.
        holder.luyinpeng_item_show_sb.setMax((int) (time / 1000));
        String strTime = TimeUtil.getMSTime(time);
        holder.luyinpeng_item_time.setText(strTime);
        holder.luyinpeng_item_end_time.setText(strTime);

        holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.luyinshi_play));
        if (isEdit) {
            holder.luyinpeng_item_all_view.setEnabled(false);
            holder.luyinpeng_item_name.setEnabled(true);
            // Puts the cursor at the trimmed text's length, so with trailing spaces it lands
            // before them.
            holder.luyinpeng_item_name.setSelection(holder.luyinpeng_item_name.getText().toString().trim().length());
            // The edited alias is committed only when the field loses focus. An empty entry puts
            // back the name shown at bind time, and a non-empty one is stored under the file's
            // base name.
            holder.luyinpeng_item_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String nameStr = holder.luyinpeng_item_name.getText().toString();
                        if (StringUtil.isEmpty(nameStr)) {
                            holder.luyinpeng_item_name.setText(string != null && string.length() > 0 ? string : StringUtil.getfilename(fileNames[position]));
                        } else {
                            holder.luyinpeng_item_name.setText(nameStr);
                            AppDataCache.getInstance().putString(StringUtil.getfilename(fileNames[position]), nameStr);
                        }
                    }
                }
            });
            // Edit rows never show the player, and they swap the send button for the delete
            // button.
            holder.hideSeekBar();
            holder.luyinpeng_item_send.setVisibility(View.GONE);
            holder.luyinpeng_item_del.setVisibility(View.VISIBLE);
            holder.luyinpeng_item_del.setImageResource(R.drawable.gedan_del);
            holder.luyinpeng_item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(position);
                    // remove has already reloaded the array, so this length check sees the
                    // directory after the deletion.
                    if (fileNames.length==0){
                        isEdit=false;
                        //如果扫描的文件夹为空，则更新状态，显示‘编辑’
                        EventBus.getDefault().post(new BoyinshiEditReStateEvent(true));
                    }
                }
            });
        } else {
            // Browse rows start with the player hidden, which matches the click toggle's initial
            // false flag.
            holder.hideSeekBar();
            holder.luyinpeng_item_del.setVisibility(View.GONE);
            holder.luyinpeng_item_send.setVisibility(View.VISIBLE);
            holder.luyinpeng_item_send.setImageResource(R.drawable.image_rotate);
            setListener(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return fileNames != null ? fileNames.length : 0;
    }

    /**
     * Reloads names from disk and rebinds every row. Both deletion paths and setIsEditListData
     * rely on this full rebind to refresh the indexes captured by row listeners.
     */
    public void notifyDataSetChange() {
        fileNames = getFileNames(FileUtils.getAppPath());
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The alias key and path are read from the array before notifyDataSetChange replaces it,
        // so the reload must come last.
        AppDataCache.getInstance().remove(StringUtil.getfilename(fileNames[position]));
        FileUtil.deleteFile(FileUtils.getAppPath() + fileNames[position]);
        notifyDataSetChange();
    }

    /**
     * Holds one row's views. The row switches between a summary layout and a player layout, and
     * the name field stays visible in both.
     */
    public class LuyinpengViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout luyinpeng_item_all_view;
        private EditText luyinpeng_item_name;
        private TextView luyinpeng_item_date;
        private TextView luyinpeng_item_time;
        public ImageView luyinpeng_item_play;
        private ImageView luyinpeng_item_stop;
        public SeekBar luyinpeng_item_show_sb;
        private ImageView luyinpeng_item_send;
        private ImageView luyinpeng_item_del;
        private TextView luyinpeng_item_send_txt;
        public TextView luyinpeng_item_start_time;
        private TextView luyinpeng_item_end_time;

        LuyinpengViewHolder(View itemView) {
            super(itemView);
            luyinpeng_item_all_view = (RelativeLayout) itemView.findViewById(R.id.luyinpeng_item_all_view);
            luyinpeng_item_name = (EditText) itemView.findViewById(R.id.luyinpeng_item_name);
            luyinpeng_item_date = (TextView) itemView.findViewById(R.id.luyinpeng_item_date);
            luyinpeng_item_time = (TextView) itemView.findViewById(R.id.luyinpeng_item_time);
            luyinpeng_item_send = (ImageView) itemView.findViewById(R.id.luyinpeng_item_send);
            luyinpeng_item_del = (ImageView) itemView.findViewById(R.id.luyinpeng_item_del);
            luyinpeng_item_stop = (ImageView) itemView.findViewById(R.id.luyinpeng_item_stop);
            luyinpeng_item_play = (ImageView) itemView.findViewById(R.id.luyinpeng_item_play);
            luyinpeng_item_show_sb = (SeekBar) itemView.findViewById(R.id.luyinpeng_item_show_sb);
            luyinpeng_item_send_txt = (TextView) itemView.findViewById(R.id.luyinpeng_item_send_txt);
            luyinpeng_item_start_time = (TextView) itemView.findViewById(R.id.luyinpeng_item_start_time);
            luyinpeng_item_end_time = (TextView) itemView.findViewById(R.id.luyinpeng_item_end_time);
        }

        /**
         * Player layout: date, duration and send button become INVISIBLE, so they keep their space
         * while stop, play, seek bar and time labels appear.
         */
        void showSeekBar() {
            luyinpeng_item_name.setVisibility(View.VISIBLE);
            luyinpeng_item_date.setVisibility(View.INVISIBLE);
            luyinpeng_item_time.setVisibility(View.INVISIBLE);
            luyinpeng_item_send.setVisibility(View.INVISIBLE);
            luyinpeng_item_stop.setVisibility(View.VISIBLE);
            luyinpeng_item_play.setVisibility(View.VISIBLE);
            luyinpeng_item_show_sb.setVisibility(View.VISIBLE);
            luyinpeng_item_start_time.setVisibility(View.VISIBLE);
            luyinpeng_item_end_time.setVisibility(View.VISIBLE);
        }

        /**
         * Summary layout: the player controls become GONE and take no space.
         */
        void hideSeekBar() {
            luyinpeng_item_name.setVisibility(View.VISIBLE);
            luyinpeng_item_date.setVisibility(View.VISIBLE);
            luyinpeng_item_time.setVisibility(View.VISIBLE);
            luyinpeng_item_send.setVisibility(View.VISIBLE);
            luyinpeng_item_stop.setVisibility(View.GONE);
            luyinpeng_item_play.setVisibility(View.GONE);
            luyinpeng_item_show_sb.setVisibility(View.GONE);
            luyinpeng_item_start_time.setVisibility(View.GONE);
            luyinpeng_item_end_time.setVisibility(View.GONE);
        }
    }

    private void setListener(final LuyinpengViewHolder holder, final int position) {
        // A long press asks for confirmation in a dialog, and the file and its alias are deleted
        // only on OK. Returning true consumes the long press, so the click toggle does not also
        // run.
        holder.luyinpeng_item_all_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CommonShowDialog commonShowDialog = new CommonShowDialog(context, null,
                        context.getResources().getString(R.string.show27), new CommonShowDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        FileUtil.deleteFile(FileUtils.getAppPath() + fileNames[position]);
                        AppDataCache.getInstance().remove(StringUtil.getfilename(fileNames[position]));
                        notifyDataSetChange();
                    }
                });
                commonShowDialog.show();
                return true;
            }
        });


        // Each tap flips this row between the summary and player layouts. The flag lives in this
        // listener instance, so it starts false again on every bind, matching the hideSeekBar call
        // made during binding.
        holder.luyinpeng_item_all_view.setOnClickListener(new View.OnClickListener() {
            private int oldPosition = -1;
            private boolean isSeekBarShow;

            @Override
            public void onClick(View v) {
                oldPosition = position;
                if (isSeekBarShow) {
                    holder.hideSeekBar();
                    isSeekBarShow = false;
                } else {
                    holder.showSeekBar();
                    isSeekBarShow = true;
                }

                if (oldPosition != position) {
                    isSeekBarShow = !isSeekBarShow;
                }
            }
        });
        holder.luyinpeng_item_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Sends the displayed name, trimmed, which may be an alias rather than the
                    // file name.
                    mOnItemClickListener.onSendClick(holder, holder.luyinpeng_item_name.getText().toString().trim(), position);
                }
            }
        });
        holder.luyinpeng_item_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the full path built from the app path and the current file name.
                    mOnItemClickListener.onPlayClick(holder, FileUtils.getAppPath() + fileNames[position], position);
                }
            }
        });
        holder.luyinpeng_item_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onStopClick(position);
                }
            }
        });
        holder.luyinpeng_item_show_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is forwarded, including ones set from code; fromUser lets
                // the listener tell user drags apart.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSeekBarClick(seekBar, progress, fromUser, position, holder, FileUtils.getAppPath() + fileNames[position]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        holder.luyinpeng_item_all_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A true result consumes the touch, so the row's click and long-click listeners
                // never see it. With no listener set, the touch passes on.
                boolean isClickEnable = mOnItemClickListener != null && mOnItemClickListener.onTouch();
                return isClickEnable;
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns off every callback, since each call site
     * checks for it.
     */
    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    public interface OnItemClickListener {
        void onSendClick(LuyinpengViewHolder holder, String name, int position);

        void onPlayClick(LuyinpengViewHolder holder, String path, int position);

        void onStopClick(int position);

        void onSeekBarClick(SeekBar seekBar, int progress, boolean fromUser, int position, LuyinpengViewHolder holder, String path);

        /**
         * Decides whether the row view consumes a touch event; true blocks the row's click and
         * long-click handling.
         */
        boolean onTouch();
    }

    /**
     * With the player shown, the send caption is visible only while broadcasting. With it hidden,
     * the send button is visible only when not broadcasting. Only this row changes, since a
     * rebind would hide every row's player again.
     */
    public void setSeekBarShow(LuyinpengViewHolder luyinpengViewHolder, boolean isSeekBarShow, boolean isBroadcasting) {
        if (isSeekBarShow) {
            luyinpengViewHolder.showSeekBar();
            if (isBroadcasting) {
                luyinpengViewHolder.luyinpeng_item_send_txt.setVisibility(View.VISIBLE);
            } else {
                luyinpengViewHolder.luyinpeng_item_send_txt.setVisibility(View.GONE);
            }
        } else {
            luyinpengViewHolder.hideSeekBar();
            if (isBroadcasting) {
                luyinpengViewHolder.luyinpeng_item_send.setVisibility(View.GONE);
            } else {
                luyinpengViewHolder.luyinpeng_item_send.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches modes and reloads the file list from disk before rebinding, so a mode change also
     * picks up files added or removed in the meantime.
     */
    public void setIsEditListData(boolean isEditListData) {
        this.isEdit = isEditListData;
        notifyDataSetChange();
    }
}
