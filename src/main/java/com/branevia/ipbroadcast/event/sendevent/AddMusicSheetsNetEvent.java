/*
 * Reports an int result code and optional jsonStr; when built with the code alone, jsonStr stays
 * null and getJsonStr returns null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class AddMusicSheetsNetEvent {
    private int resultCode;
    private String jsonStr;

    public AddMusicSheetsNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public AddMusicSheetsNetEvent(int resultCode, String jsonStr) {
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
