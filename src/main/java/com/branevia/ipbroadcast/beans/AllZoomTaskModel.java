/*
 * Holds the values of one task entry (three ints and five strings), each behind a plain getter and
 * setter that stores exactly what it is given. It has no toString or equals override, so instances
 * print and compare by identity.
 */
package com.branevia.ipbroadcast.beans;

public class AllZoomTaskModel extends BaseModel {
    private String js_task_endpoint_name;
    private String js_task_hashkey;
    private String js_task_name;
    private int js_task_priority;
    /**
     * The start time is kept as a String, so no parsing or format check happens here, and any
     * ordering or arithmetic on it needs a conversion by the caller.
     */
    private String js_task_start_time;
    private int js_task_type;
    private String js_task_user;
    private int js_task_volume;

    public String getJs_task_endpoint_name() {
        return js_task_endpoint_name;
    }

    public void setJs_task_endpoint_name(String js_task_endpoint_name) {
        this.js_task_endpoint_name = js_task_endpoint_name;
    }

    public String getJs_task_hashkey() {
        return js_task_hashkey;
    }

    public void setJs_task_hashkey(String js_task_hashkey) {
        this.js_task_hashkey = js_task_hashkey;
    }

    public String getJs_task_name() {
        return js_task_name;
    }

    public void setJs_task_name(String js_task_name) {
        this.js_task_name = js_task_name;
    }

    public int getJs_task_priority() {
        return js_task_priority;
    }

    public void setJs_task_priority(int js_task_priority) {
        this.js_task_priority = js_task_priority;
    }

    public String getJs_task_start_time() {
        return js_task_start_time;
    }

    public void setJs_task_start_time(String js_task_start_time) {
        this.js_task_start_time = js_task_start_time;
    }

    public int getJs_task_type() {
        return js_task_type;
    }

    public void setJs_task_type(int js_task_type) {
        this.js_task_type = js_task_type;
    }

    public String getJs_task_user() {
        return js_task_user;
    }

    public void setJs_task_user(String js_task_user) {
        this.js_task_user = js_task_user;
    }

    /**
     * Volume is an unbounded int, so negative or very large values pass through the setter
     * unchanged.
     */
    public int getJs_task_volume() {
        return js_task_volume;
    }

    public void setJs_task_volume(int js_task_volume) {
        this.js_task_volume = js_task_volume;
    }
}
