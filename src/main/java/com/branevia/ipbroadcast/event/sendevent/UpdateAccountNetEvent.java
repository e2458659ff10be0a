/*
 * Reports an int result code and optional jsonStr; when built with the code alone, jsonStr stays
 * null and getJsonStr returns null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class UpdateAccountNetEvent {
    private int resultCode;
    private String jsonStr;

    public UpdateAccountNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public UpdateAccountNetEvent(int resultCode, String jsonStr) {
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
