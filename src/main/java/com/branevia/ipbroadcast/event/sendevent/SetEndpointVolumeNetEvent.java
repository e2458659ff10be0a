/*
 * Reports an int result code and optional jsonStr; when built with the code alone, jsonStr stays
 * null and getJsonStr returns null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class SetEndpointVolumeNetEvent {
    private int resultCode;
    private String jsonStr;

    public SetEndpointVolumeNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public SetEndpointVolumeNetEvent(int resultCode, String jsonStr) {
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
