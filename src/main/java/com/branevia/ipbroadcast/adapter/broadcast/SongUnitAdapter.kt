/*
 * Binds directory entries as a single-choice list of song units, where each row shows the entry's
 * dirName and a checkbox mirroring its isSelected flag. Tapping an unselected row's card clears
 * the flag on every entry, sets it on the tapped one, reports the position to the registered
 * listener and redraws the list. The listener must be set through setOnItemCheckLongClick before
 * any tap.
 */
package com.branevia.ipbroadcast.adapter.broadcast

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.bean.dao.DirArrayGreenDao

/**
 * 歌曲单元
 */
class SongUnitAdapter(mContext: Context) : BaseRecyclerViewAdapter<DirArrayGreenDao, SongUnitAdapter.ViewHolder>(mContext) {

    private lateinit var onItemCheckLongClick: OnItemCheckLongClick

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_song_unit_item, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // dataList comes from the base adapter and must be non-null whenever rows are bound.
        val songUnit = dataList!![position]

        // 是否选中
        val cbBlueBg = holder.itemView.findViewById(R.id.cb_blue_bg) as CheckBox
        cbBlueBg.setChecked(songUnit.isSelected)

        // 选中
        val cbBg = holder.itemView.findViewById<CardView>(R.id.cb_bg)
        cbBg.setOnClickListener { _ ->
            if (songUnit.isSelected) {
                // Tapping the unit that is already selected does nothing, so the listener is not
                // called again.
                return@setOnClickListener
            }
            dataList!!.forEach { dao ->
                dao.isSelected = false
            }

            songUnit.isSelected = !cbBlueBg.isChecked
            onItemCheckLongClick.onItemCheckClick(position)
            // A full refresh is needed because the previously selected row, at any position, must
            // redraw unchecked.
            notifyDataSetChanged()
        }

        // 歌曲单元名称
        val tvSongUnitName = holder.itemView.findViewById<TextView>(R.id.tv_song_unit_name)
        tvSongUnitName.setText(songUnit.dirName)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemCheckLongClick(listener: OnItemCheckLongClick) {
        this.onItemCheckLongClick = listener
    }

    interface OnItemCheckLongClick {
        fun onItemCheckClick(position: Int)
    }
}
