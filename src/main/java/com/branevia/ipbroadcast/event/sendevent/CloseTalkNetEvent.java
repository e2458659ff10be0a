/*
 * Pairs an int result code with an optional jsonStr; the one-argument constructor leaves jsonStr
 * null, so readers must check before use.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class CloseTalkNetEvent {
    private int resultCode;
    private String jsonStr;

    public CloseTalkNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public CloseTalkNetEvent(int resultCode, String jsonStr) {
        this.resultCode = resultCode;
        this.jsonStr = jsonStr;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
