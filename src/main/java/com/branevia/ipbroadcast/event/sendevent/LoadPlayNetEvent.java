/*
 * Carries an activityId, an int result code and an optional jsonStr as one event; activityId lets
 * a reader pick out results meant for it.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class LoadPlayNetEvent {
    private int activityId;
    private int resultCode;
    private String jsonStr;

    /**
     * jsonStr stays null here, so getJsonStr returns null for such events.
     */
    public LoadPlayNetEvent(int activityId, int resultCode) {
        this.activityId = activityId;
        this.resultCode = resultCode;
    }

    public LoadPlayNetEvent(int activityId, int resultCode, String jsonStr) {
        this.activityId = activityId;
        this.resultCode = resultCode;
        this.jsonStr = jsonStr;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public int getResultCode() {
        return resultCode;
    }
}
