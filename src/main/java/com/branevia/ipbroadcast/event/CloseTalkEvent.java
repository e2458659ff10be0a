/*
 * Wraps one string given to the constructor and returns it from getLoadData.
 */
package com.branevia.ipbroadcast.event;

public class CloseTalkEvent {
    private String loadData;


    public CloseTalkEvent(String str) {
        this.loadData = str;
    }

    public String getLoadData() {
        return loadData;
    }


}
