/*
 * Holds an int stored as isLoginSuccess and read back through getCommonInfo, plus an optional
 * loginJson that the one-argument constructor leaves null.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class LoginNetEvent {
    private int isLoginSuccess;
    private String loginJson;

    public LoginNetEvent(int isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public LoginNetEvent(int isLoginSuccess, String loginJson) {
        this.isLoginSuccess = isLoginSuccess;
        this.loginJson = loginJson;
    }

    public String getLoginJson() {
        return loginJson;
    }

    public int getCommonInfo() {
        return isLoginSuccess;
    }
}
