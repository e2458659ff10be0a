/*
 * Holds a single string set at construction and returned unchanged by getLoadData.
 */
package com.branevia.ipbroadcast.event;

public class CloseBroadcastEvent {
    private String loadData;


    public CloseBroadcastEvent(String str) {
        this.loadData = str;
    }

    public String getLoadData() {
        return loadData;
    }


}
