package com.branevia.ipbroadcast.adapter.broadcast

import android.content.Context
import android.support.v7.widget.RecyclerView

/**
 * Base of the music room list adapters. Subclasses create and bind the rows; the base holds the
 * context and the rows' data, and counts the rows.
 *
 * setData keeps the caller's list instance rather than a copy: callers clear and refill that list
 * in place later, then call setData or notifyDataSetChanged again, and the adapter sees the change.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(protected val mContext: Context)
    : RecyclerView.Adapter<VH>() {

    /** The list given to the last setData call; empty until then. */
    var dataList: List<T> = ArrayList()
        private set

    /**
     * Shows [list], keeping the same instance, and redraws every row.
     */
    fun setData(list: List<T>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size
}
