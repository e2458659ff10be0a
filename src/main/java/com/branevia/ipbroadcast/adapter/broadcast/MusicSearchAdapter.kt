/*
 * Shows MusicArrayGreenDao songs in rows with a checkbox, the audio name and a duration formatted
 * by SongSortUtil.getMinuteTime. Tapping anywhere on a row flips its checkbox and writes the new
 * state into that item's isSelected, so the selection is kept in the data list rather than in the
 * views. notifyItemChanged then rebinds the row from that flag.
 */
package com.branevia.ipbroadcast.adapter.broadcast

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.bean.dao.MusicArrayGreenDao
import com.branevia.ipbroadcast.utils.SongSortUtil

/**
 * 音乐列表搜索适配器
 */
class MusicSearchAdapter(mContext: Context) : BaseRecyclerViewAdapter<MusicArrayGreenDao, MusicSearchAdapter.ViewHolder>(mContext) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_song_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val songData = dataList[position]
        val cb_song = holder.itemView.findViewById<CheckBox>(R.id.cb_song)
        // Set on every bind because a recycled view still shows the checked state of the row it
        // held before.
        cb_song.isChecked = songData.isSelected
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_song).setOnClickListener {
            cb_song.isChecked = !cb_song.isChecked
            songData.isSelected = cb_song.isChecked
            notifyItemChanged(position)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_song_name).text = songData.audioName
        holder.itemView.findViewById<TextView>(R.id.tv_song_time).text = SongSortUtil.getMinuteTime(songData.duration)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
