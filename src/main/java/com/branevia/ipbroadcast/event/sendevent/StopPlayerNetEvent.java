/*
 * Pairs an int result code with an optional jsonStr; the one-argument constructor leaves jsonStr
 * null, so getJsonStr can return null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class StopPlayerNetEvent {
    private int resultCode;
    private String jsonStr;

    public StopPlayerNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public StopPlayerNetEvent(int resultCode, String jsonStr) {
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
