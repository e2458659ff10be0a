/*
 * Values from a login reply: server and user IDs as ints, the database address and a token as
 * strings.
 */
package com.branevia.ipbroadcast.bean;

public class LoginSuccessBean {

    /**
     * LogicServerID : 1
     * LoginUserID : 5
     * DataBaseIP : 192.168.1.70:50301
     * Token :
     */

    private int LogicServerID;
    private int LoginUserID;
    /**
     * Holds host and port together in one host:port string, as in the sample.
     */
    private String DataBaseIP;
    /**
     * May be empty, as the sample shows.
     */
    private String Token;

    public int getLogicServerID() {
        return LogicServerID;
    }

    public void setLogicServerID(int LogicServerID) {
        this.LogicServerID = LogicServerID;
    }

    public int getLoginUserID() {
        return LoginUserID;
    }

    public void setLoginUserID(int LoginUserID) {
        this.LoginUserID = LoginUserID;
    }

    public String getDataBaseIP() {
        return DataBaseIP;
    }

    public void setDataBaseIP(String DataBaseIP) {
        this.DataBaseIP = DataBaseIP;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
