/*
 * Event object for a password-update result: a result code and, from the two-argument constructor,
 * a JSON string that otherwise stays null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class UpdatePwdNetEvent {

    private int resultCode;
    private String jsonStr;

    public UpdatePwdNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public UpdatePwdNetEvent(int resultCode, String jsonStr) {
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
