package com.branevia.ipbroadcast.interfaces;

import android.view.View;

/**
 * The method name differs from IAdapterClickListener, so one class can implement both and tell the
 * two click sources apart.
 */
public interface IAdapterClickListener2 {

    default void adapterClick2(View v, int position) {
    }

    /** A row was tapped. */
    default void adapterItemClick(View view, int position) {
    }

    /** A control inside a row was tapped. */
    default void adapterViewClick(View view, int position) {
    }

}
