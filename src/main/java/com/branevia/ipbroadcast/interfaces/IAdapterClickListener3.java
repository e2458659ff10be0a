/*
 * Two required callbacks, each given the tapped View and its position.
 */
package com.branevia.ipbroadcast.interfaces;

import android.view.View;

public interface IAdapterClickListener3 {

    void adapterItemClick(View v, int position);

    void adapterViewClick(View v, int position);
}
