/*
 * Holds one record of four values (an int code, an int id, a name string and a list string), each
 * read and written through a plain getter and setter that stores what it is given without checks.
 */
package com.branevia.ipbroadcast.beans;

public class AllZoomListModel extends BaseModel {
    private int js_call_code;
    private int js_id;
    private String js_name;
    private String jsn_client_list;

    public int getJs_call_code() {
        return js_call_code;
    }

    public void setJs_call_code(int js_call_code) {
        this.js_call_code = js_call_code;
    }

    public int getJs_id() {
        return js_id;
    }

    public void setJs_id(int js_id) {
        this.js_id = js_id;
    }

    public String getJs_name() {
        return js_name;
    }

    public void setJs_name(String js_name) {
        this.js_name = js_name;
    }

    public String getJsn_client_list() {
        return jsn_client_list;
    }

    public void setJsn_client_list(String jsn_client_list) {
        this.jsn_client_list = jsn_client_list;
    }

    private boolean isCheck;

    /**
     * The printed form lists the four fields in declaration order and wraps both strings in single
     * quotes, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "AllZoomListModel{" +
                "js_call_code=" + js_call_code +
                ", js_id=" + js_id +
                ", js_name='" + js_name + '\'' +
                ", jsn_client_list='" + jsn_client_list + '\'' +
                '}';
    }
}
