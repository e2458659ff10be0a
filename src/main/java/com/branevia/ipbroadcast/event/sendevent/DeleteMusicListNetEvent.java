/*
 * Reports an int result code and optional jsonStr; building with the code alone keeps jsonStr
 * null, which getJsonStr then returns.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class DeleteMusicListNetEvent {
    private int resultCode;
    private String jsonStr;

    public DeleteMusicListNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public DeleteMusicListNetEvent(int resultCode, String jsonStr) {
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
