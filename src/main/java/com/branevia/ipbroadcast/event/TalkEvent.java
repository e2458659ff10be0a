/*
 * Wraps one string payload set by the constructor and read through getLoadData.
 */
package com.branevia.ipbroadcast.event;

public class TalkEvent {
    private String loadData;


    public TalkEvent(String str) {
        this.loadData = str;
    }

    public String getLoadData() {
        return loadData;
    }


}
