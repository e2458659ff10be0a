package com.branevia.ipbroadcast.interfaces;

import android.view.View;

/**
 * The method name differs from IAdapterClickListener, so one class can implement both and tell the
 * two click sources apart.
 */
public interface IAdapterClickListener2 {

    void adapterClick2(View v, int position);

}
