/*
 * Carries the outcome of a music-sheet update as an event object: a result code plus, depending on
 * the constructor used, an activity id or a JSON string. Any field the chosen constructor leaves
 * unset stays 0 or null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class UpdateMusicSheetsNetEvent {
    private int resultCode;
    private int activityId;
    private String jsonStr;


    public UpdateMusicSheetsNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The argument order here is activity id first and then result code, which is the reverse of
     * the other two constructors.
     */
    public UpdateMusicSheetsNetEvent(int activityId, int resultCode) {
        this.activityId = activityId;
        this.resultCode = resultCode;
    }

    public UpdateMusicSheetsNetEvent(int resultCode, String jsonStr) {
        this.resultCode = resultCode;
        this.jsonStr = jsonStr;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
