/*
 * Single-method callback that hands the listener a chosen int index.
 */
package com.branevia.ipbroadcast.interfaces;

public interface IToChooseItemListener {

    void toChooseListener(int index);
}
