/*
 * Wraps one boolean, passed through a parameter named str, and returns it from getLoadData.
 */
package com.branevia.ipbroadcast.event;

public class UpdateZhongduanEvent {
    private boolean loadData;


    public UpdateZhongduanEvent(boolean str) {
        this.loadData = str;
    }

    public boolean getLoadData() {
        return loadData;
    }


}
