/*
 * Carries one string payload, set at construction and returned by getLoadData.
 */
package com.branevia.ipbroadcast.event;

public class BroadcastEvent {
    private String loadData;


    public BroadcastEvent(String str) {
        this.loadData = str;
    }

    public String getLoadData() {
        return loadData;
    }


}
