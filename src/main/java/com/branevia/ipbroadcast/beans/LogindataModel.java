/*
 * Holds six values whose fields are named in upper case (one int RESULT and five strings), each
 * set and read through a plain accessor with no checks.
 */
package com.branevia.ipbroadcast.beans;

public class LogindataModel extends BaseModel {
    private String BODY;
    private String ID;
    /**
     * RESULT is a primitive int, so an object whose setter was never called reads 0 rather than
     * null.
     */
    private int RESULT;
    private String TOKEN;
    private String VERSION;
    private String PARA;

    public String getBODY() {
        return BODY;
    }

    public void setBODY(String BODY) {
        this.BODY = BODY;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getRESULT() {
        return RESULT;
    }

    public void setRESULT(int RESULT) {
        this.RESULT = RESULT;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getPARA() {
        return PARA;
    }

    public void setPARA(String PARA) {
        this.PARA = PARA;
    }
}
