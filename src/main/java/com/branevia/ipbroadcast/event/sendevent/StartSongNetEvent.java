/*
 * Carries an activityId, an int status stored as isLoginSuccess and read through getCommonInfo,
 * and an optional jsonStr read through getLoginJson.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class StartSongNetEvent {
    private int activityId;
    private int isLoginSuccess;
    private String jsonStr;

    /**
     * jsonStr stays null here, so getLoginJson returns null for such events.
     */
    public StartSongNetEvent(int activityId, int isLoginSuccess) {
        this.activityId = activityId;
        this.isLoginSuccess = isLoginSuccess;
    }

    public StartSongNetEvent(int activityId, int isLoginSuccess, String jsonStr) {
        this.activityId = activityId;
        this.isLoginSuccess = isLoginSuccess;
        this.jsonStr = jsonStr;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getLoginJson() {
        return jsonStr;
    }

    public int getCommonInfo() {
        return isLoginSuccess;
    }
}
