/*
 * Shows MusicArrayGreenDao songs in checkable rows and reports selection totals to a listener.
 * Each row tap toggles that item's isSelected and recounts the selected items across all of
 * dataList. It then passes the count, and whether every item is selected, to
 * IOnItemSongCheckClick. setisMediaLibAdapter can hide the checkboxes. setOnItemSongCheckClick
 * must be called before any row is tapped.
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
import com.branevia.ipbroadcast.interfaces.IOnItemSongCheckClick
import com.branevia.ipbroadcast.utils.SongSortUtil

class SongAdapter(mContext: Context) : BaseRecyclerViewAdapter<MusicArrayGreenDao, SongAdapter.ViewHolder>(mContext) {
    private var isMediaLib = false
    /**
     * Declared lateinit, so a row tap before setOnItemSongCheckClick throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemSongCheckClick: IOnItemSongCheckClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_song_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val songData = dataList[position]
        val cb_song = holder.itemView.findViewById<CheckBox>(R.id.cb_song)
        // isMediaLib is read at bind time, so changing it affects only rows bound afterwards. A
        // hidden checkbox still toggles isSelected when its row is tapped.
        cb_song.visibility = if(isMediaLib)  View.GONE else View.VISIBLE
        cb_song.isChecked = songData.isSelected

        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_song).setOnClickListener{
            cb_song.isChecked = !cb_song.isChecked
            songData.isSelected = cb_song.isChecked
            // Recounts the whole list on every tap. With 5 items and 3 selected the listener gets
            // (3, false). With all 5 selected it gets (5, true).
            var selectAll = 0
            dataList.forEach{item ->
                if(item.isSelected) {
                    selectAll ++
                }
            }
            onItemSongCheckClick.onItemSongCheckClick(selectAll,
                    selectAll == dataList.size)

            notifyItemChanged(position)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_song_name).text = songData.audioName
        holder.itemView.findViewById<TextView>(R.id.tv_song_time).text = SongSortUtil.getMinuteTime(songData.duration)
    }

    fun setisMediaLibAdapter(isMediaLib: Boolean) {
        this.isMediaLib = isMediaLib
    }

    fun setOnItemSongCheckClick(listener: IOnItemSongCheckClick) {
        onItemSongCheckClick = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
