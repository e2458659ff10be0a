package com.branevia.ipbroadcast.interfaces;

import android.view.View;

/**
 * Implemented by hosts of a GridView or ListView; position is the index of the clicked item.
 */
public interface IAdapterClickListener {

    /**
     *GridView或者ListView点击触发的接口
     * @param v
     * @param position
     */
    void adapterClick(View v, int position);
}
