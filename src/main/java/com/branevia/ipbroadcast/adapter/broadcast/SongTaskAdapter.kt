/*
 * Shows a music room's remote task cards. The card at curSelectPotion is highlighted with a
 * drawable from SkinControl, and the others use a white background. Each card shows an image for
 * its task type, plus the song count and song name for mp3 tasks. The arrow icon converts the
 * row's RemoteTaskInfoGreenDao into a RemoteTaskInfoBean, serializes it with Gson and opens
 * MusicRoomDetailActivity with that JSON. Tapping the card body only reports the position to
 * IOnItemTaskClick. The adapter never moves the highlight itself; setCurSelectRemotePlayInfoItem
 * stores a new index for later binds.
 */
package com.branevia.ipbroadcast.adapter.broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity
import com.branevia.ipbroadcast.bean.AudioPropBean
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao
import com.branevia.ipbroadcast.channels.SkinControl

/**
 * 音乐房间的任务卡片列表适配器
 */
class SongTaskAdapter(context: Context) : BaseRecyclerViewAdapter<RemoteTaskInfoGreenDao, SongTaskAdapter.ViewHolder>(context) {

    /**
     * Starts at 0, so the first card is highlighted until a caller sets another index. There is no
     * range check, so an index past the list end highlights no card.
     */
    private var curSelectPotion = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_song_task_item, parent, false))

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mRemoteTaskInfoBean: RemoteTaskInfoGreenDao = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.mTaskNameTv).text = mRemoteTaskInfoBean.taskName
        // Both branches assign the background because a recycled holder keeps the drawable of the
        // card it showed before.
        if (curSelectPotion == position) {
            holder.itemView.findViewById<ConstraintLayout>(R.id.mTaskCardClAllView).background = SkinControl.getInstance().getRealDrawableId(mContext, 1, R.drawable.button_frame_shape_blue)
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.mTaskCardClAllView).background = ContextCompat.getDrawable(mContext, R.drawable.bg_edit_search_input_white)
        }

        // Only "mp3" fills the song count and song name. "text" clears them, and any other type
        // leaves those views as they are.
        when (mRemoteTaskInfoBean.taskType) {
            "text" -> {
                holder.itemView.findViewById<ImageView>(R.id.mBgIv).setImageResource(R.mipmap.img_bendi2_n)
                holder.itemView.findViewById<TextView>(R.id.mSongNumTv).text = ""
                holder.itemView.findViewById<TextView>(R.id.mSongNameTv).text = ""
            }
            "mp3" -> {
                holder.itemView.findViewById<ImageView>(R.id.mBgIv).setImageResource(R.mipmap.img_yuanc2_n)
                holder.itemView.findViewById<TextView>(R.id.mSongNumTv).text = "共" + mRemoteTaskInfoBean.songNum + "首"
                holder.itemView.findViewById<TextView>(R.id.mSongNameTv).text = mRemoteTaskInfoBean.songName
            }
        }

        holder.itemView.findViewById<ImageView>(R.id.mNextIv).setOnClickListener {
            with(Intent(mContext, MusicRoomDetailActivity::class.java)) {
                // The bean is built from this row's item when the icon is clicked, not when the
                // row is bound.
                val json = Gson().toJson(setRemoteTaskInfoBean(mRemoteTaskInfoBean))
                putExtra("songTaskJump", false)
                putExtra("remoteTaskInfoStr ", json)
                mContext.startActivity(this)
            }
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.mTaskCardCl).setOnClickListener {
            // Reports the position captured when this row was bound.
            mOnItemTaskClick.onItemTaskClick(position)
        }
    }

    /**
     * Copies the task fields into a RemoteTaskInfoBean and nests the audio settings in a new
     * AudioPropBean. taskType is stored through toString(). A null tts_context is replaced with ""
     * so the bean's field is never null.
     */
    private fun setRemoteTaskInfoBean(it: RemoteTaskInfoGreenDao): RemoteTaskInfoBean {
        val remoteTaskInfoBean = RemoteTaskInfoBean()
        remoteTaskInfoBean.volume = it.volume
        remoteTaskInfoBean.remoteID = it.remoteID
        remoteTaskInfoBean.priority = it.priority
        remoteTaskInfoBean.taskName = it.taskName
        remoteTaskInfoBean.taskType = it.taskType.toString()
        val audioPropBean = AudioPropBean()
        audioPropBean.play_model = it.play_model
        audioPropBean.tts_speed = it.tts_speed
        audioPropBean.tts_context = it.tts_context ?: ""
        audioPropBean.tts_voice = it.tts_voice
        audioPropBean.tts_times = it.tts_times
        remoteTaskInfoBean.audioProp = audioPropBean
        remoteTaskInfoBean.endPointGroupIDs = it.endPointGroupIDs
        remoteTaskInfoBean.endPointIDs = it.endPointIDs
        remoteTaskInfoBean.musicGroupIDs = it.musicGroupIDs
        remoteTaskInfoBean.musicIDs = it.musicIDs
        return remoteTaskInfoBean
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declared lateinit, so tapping a card body before setOnItemTaskClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemTaskClick: IOnItemTaskClick

    fun setOnItemTaskClick(listener: IOnItemTaskClick) {
        mOnItemTaskClick = listener
    }

    /**
     * Only stores the index and calls no notify method, so the new highlight appears once the
     * caller refreshes the rows.
     */
    fun setCurSelectRemotePlayInfoItem(curSelectPotion: Int) {
        this.curSelectPotion = curSelectPotion
    }

    interface IOnItemTaskClick {
        fun onItemTaskClick(position: Int)
    }

}
