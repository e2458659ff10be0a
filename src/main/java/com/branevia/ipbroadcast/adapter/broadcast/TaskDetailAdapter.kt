/*
 * Binds task songs to rows that work in two modes, chosen per item by isEdit. In edit mode a row
 * shows a checkbox, and tapping it toggles isSelect and reports the selected count and whether all
 * songs are selected. Otherwise rows are numbered from 1, and a nonzero isPlayType shows a
 * play-state icon unless the item is a music directory. Tapping such a row moves the play mark to
 * it and reports its 1-based position. Both listeners are set together through
 * setOnItemSongCheckClick, which must run before any tap.
 */
package com.branevia.ipbroadcast.adapter.broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.branevia.ipbroadcast.R
import com.branevia.ipbroadcast.bean.TaskDetailSongBean
import com.branevia.ipbroadcast.channels.SkinControl
import com.branevia.ipbroadcast.interfaces.IOnItemSongCheckClick

class TaskDetailAdapter(mContext: Context) : BaseRecyclerViewAdapter<TaskDetailSongBean, TaskDetailAdapter.ViewHolder>(mContext) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.adapter_task_details_item, parent, false)
    )

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val taskDetailSong = dataList!![position]

        val cbSong = holder.itemView.findViewById(R.id.cb_song) as CheckBox
        val view = holder.itemView.findViewById(R.id.mPlayingIv) as ImageView
        // 编辑状态
        if (taskDetailSong.isEdit) {
            cbSong.visibility = View.VISIBLE
            view.visibility = View.GONE
            val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
            tvName.text = taskDetailSong.name
        } else {
            // 非编辑状态
            if (taskDetailSong.isPlayType != 0) {
                cbSong.visibility = View.INVISIBLE
                view.visibility = View.VISIBLE

                if (taskDetailSong.isMusicDir) {
                    cbSong.visibility = View.GONE
                    view.visibility = View.GONE
                } else {
                    // The drawable is resolved through SkinControl rather than loaded directly.
                    view.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, if (taskDetailSong.isPlayType == 1) R.mipmap.icon_sy2_n else R.mipmap.icon_sy1_n))
                }
            } else {
                cbSong.visibility = View.GONE
                view.visibility = View.GONE
            }

            val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
            tvName.text = "${position + 1}." + taskDetailSong.name
        }

        // 是否选中
        cbSong.setChecked(taskDetailSong.isSelect)

        // 时长
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tv_time)
        tvTime.text = taskDetailSong.time

        // 选中、点击效果
        val clSong = holder.itemView.findViewById<ConstraintLayout>(R.id.cl_song)
        clSong.setOnClickListener { _ ->
            if (taskDetailSong.isEdit) {
                cbSong.setChecked(!cbSong.isChecked)

                taskDetailSong.isSelect = cbSong.isChecked

                // For example, with three songs all now selected, count is 3 and checkAll is true;
                // with two of the three selected, checkAll is false.
                val count = dataList!!.count { bean -> bean.isSelect }
                val checkAll = count == dataList!!.size

                onItemSongCheckClick.onItemSongCheckClick(count, checkAll)

                // Only this row changed, so only it is redrawn.
                notifyItemChanged(position)
            } else {
                if (taskDetailSong.isPlayType != 0) {
                    val curPlayType = taskDetailSong.isPlayType
                    dataList!!.forEach { bean -> bean.isPlayType = 0 }
                    // Clears the mark on every row and then restores it on the tapped one, keeping
                    // 1 and turning any other nonzero value into 2; a row with 0 is left unmarked.
                    taskDetailSong.isPlayType = if (curPlayType == 1) 1 else 2
                    notifyDataSetChanged()
                }

                // Adds 1 so the reported position matches the number shown in the row label.
                onItemClick.onItemClick(position + 1)
            }
        }

    }

    private lateinit var onItemSongCheckClick: IOnItemSongCheckClick
    private lateinit var onItemClick: IOnItemClick

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemSongCheckClick(onItemSongCheckClick: IOnItemSongCheckClick, onItemClick: IOnItemClick) {
        this.onItemSongCheckClick = onItemSongCheckClick
        this.onItemClick = onItemClick
    }

    interface IOnItemClick {
        fun onItemClick(position: Int)
    }

    /**
     * Resets isPlayType to 0 on every row except position and redraws only the rows that changed;
     * with position 2 and rows 0 and 4 playing, both are reset and row 2 keeps its mark.
     */
    fun clearCurPlayTaskDetailSong(position: Int) {
        if (dataList!!.size > 0) {
            for (i in 0 until dataList!!.size) {
                if (i == position) continue
                if (dataList!!.get(i).isPlayType != 0) {
                    dataList!!.get(i).isPlayType = 0
                    notifyItemChanged(i)
                }
            }
        }
    }

}
