/*
 * Common reply fields, all strings: actioncode, company, token and return_message;
 * TaskInfoResultBean extends it to add data.
 */
package com.branevia.ipbroadcast.bean;

public class CodeBean {
    /**
     * actioncode : 0   0登陆成功； 21.用户名密码无效
     */

    private String company;
    /**
     * Held as a String, so test it with equals("0") rather than a numeric compare.
     */
    private String actioncode;
    private String token;
    private String return_message;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getActioncode() {
        return actioncode;
    }

    public void setActioncode(String actioncode) {
        this.actioncode = actioncode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReturn_message() {
        return return_message;
    }

    public void setReturn_message(String return_message) {
        this.return_message = return_message;
    }
}
