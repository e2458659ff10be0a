/*
 * Holds one string given at construction and returns it from getStr.
 */
package com.branevia.ipbroadcast.event;

public class StartMultiBroadcastEvent {
    private String str;


    public StartMultiBroadcastEvent(String str) {
        this.str = str;
    }

    public String getStr() {
        return str;
    }


}
