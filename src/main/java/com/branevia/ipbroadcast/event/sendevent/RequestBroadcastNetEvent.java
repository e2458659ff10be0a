/*
 * Carries an activityId, an int result code and an optional jsonStr as one event; readers can use
 * activityId to tell which sender the result belongs to.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class RequestBroadcastNetEvent {
    private int activityId;
    private int resultCode;
    private String jsonStr;

    /**
     * Leaves jsonStr null, so getJsonStr returns null for events built this way.
     */
    public RequestBroadcastNetEvent(int activityId, int resultCode) {
        this.activityId = activityId;
        this.resultCode = resultCode;
    }

    public RequestBroadcastNetEvent(int activityId, int resultCode, String jsonStr) {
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
