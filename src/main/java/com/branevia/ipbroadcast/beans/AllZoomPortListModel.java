/*
 * Mutable record of endpoint and task values plus three view flags, each reached only through its
 * own getter and setter, and no setter validates or converts. Some values exist twice in different
 * types: the int js_endpoint_type sits beside the String js_endpoint_type1, and the int
 * js_endpoint_version sits beside js_endpoint_version1. Nothing keeps each pair in step, so a
 * caller that changes one must set the other itself. It extends BaseModel, so instances are
 * Serializable and every field must stay serializable.
 */
package com.branevia.ipbroadcast.beans;

public class AllZoomPortListModel extends BaseModel {
    private String js_endpoint_address;
    private String js_endpoint_mac_addr;
    private String js_endpoint_name;
    private String js_endpoint_netifs;
    private int js_endpoint_online;
    private int js_endpoint_type;

    /**
     * Returns the String companion of js_endpoint_type, which is stored separately and stays null
     * until setJs_endpoint_type1 is called, whatever the int value holds.
     */
    public String getJs_endpoint_type1() {
        return js_endpoint_type1;
    }

    public void setJs_endpoint_type1(String js_endpoint_type1) {
        this.js_endpoint_type1 = js_endpoint_type1;
    }

    private String js_endpoint_type1;
    private int js_endpoint_version;
    private String js_endpoint_version1;
    private int js_endpoint_volume;
    private String js_task_hashkey;
    private String js_task_name;
    private int js_task_priority;

    public String getJs_task_user() {
        return js_task_user;
    }

    public void setJs_task_user(String js_task_user) {
        this.js_task_user = js_task_user;
    }

    private String js_task_user;
    /**
     * The grouping flag and GroupingNum are independent fields, so setting the flag neither sets
     * nor clears the count, which defaults to 0.
     */
    private boolean isGrouping;  //判断是否为分组
    private int GroupingNum;   // 分组数量

    /**
     * The selection state is held as a String, not a boolean, and stays null until set, so callers
     * comparing it should handle null first.
     */
    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String check) {
        isSelect = check;
    }

    private  String isSelect;  //是否选中

    /**
     * Separate boolean selection flag that shares no storage with isSelect, so the two can
     * disagree unless both setters are called together.
     */
    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    private boolean isCheckBox; //是否选中


    public String getJs_endpoint_address() {
        return js_endpoint_address;
    }

    public void setJs_endpoint_address(String js_endpoint_address) {
        this.js_endpoint_address = js_endpoint_address;
    }

    public String getJs_endpoint_mac_addr() {
        return js_endpoint_mac_addr;
    }

    public void setJs_endpoint_mac_addr(String js_endpoint_mac_addr) {
        this.js_endpoint_mac_addr = js_endpoint_mac_addr;
    }

    public String getJs_endpoint_name() {
        return js_endpoint_name;
    }

    public void setJs_endpoint_name(String js_endpoint_name) {
        this.js_endpoint_name = js_endpoint_name;
    }

    public String getJs_endpoint_netifs() {
        return js_endpoint_netifs;
    }

    public void setJs_endpoint_netifs(String js_endpoint_netifs) {
        this.js_endpoint_netifs = js_endpoint_netifs;
    }

    public int getJs_endpoint_online() {
        return js_endpoint_online;
    }

    public void setJs_endpoint_online(int js_endpoint_online) {
        this.js_endpoint_online = js_endpoint_online;
    }

    public int getJs_endpoint_type() {
        return js_endpoint_type;
    }

    public void setJs_endpoint_type(int js_endpoint_type) {
        this.js_endpoint_type = js_endpoint_type;
    }

    public int getJs_endpoint_version() {
        return js_endpoint_version;
    }

    public void setJs_endpoint_version(int js_endpoint_version) {
        this.js_endpoint_version = js_endpoint_version;
    }

    public int getJs_endpoint_volume() {
        return js_endpoint_volume;
    }

    public void setJs_endpoint_volume(int js_endpoint_volume) {
        this.js_endpoint_volume = js_endpoint_volume;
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

    /**
     * The names isGrouping and setGrouping follow the JavaBeans pattern for a boolean property
     * named grouping, so tools that follow that convention see grouping rather than isGrouping.
     */
    public boolean isGrouping() {
        return isGrouping;
    }

    public void setGrouping(boolean grouping) {
        isGrouping = grouping;
    }

    public int getGroupingNum() {
        return GroupingNum;
    }

    public void setGroupingNum(int groupingNum) {
        GroupingNum = groupingNum;
    }
    public String getJs_endpoint_version1() {
        return js_endpoint_version1;
    }

    public void setJs_endpoint_version1(String js_endpoint_version1) {
        this.js_endpoint_version1 = js_endpoint_version1;
    }

    /**
     * The printed text covers the endpoint and task fields and the grouping pair but not isSelect
     * or isCheckBox, so two objects that differ only in selection print the same.
     */
    @Override
    public String toString() {
        return "AllZoomPortListModel{" +
                "js_endpoint_address='" + js_endpoint_address + '\'' +
                ", js_endpoint_mac_addr='" + js_endpoint_mac_addr + '\'' +
                ", js_endpoint_name='" + js_endpoint_name + '\'' +
                ", js_endpoint_netifs='" + js_endpoint_netifs + '\'' +
                ", js_endpoint_online=" + js_endpoint_online +
                ", js_endpoint_type=" + js_endpoint_type +
                ", js_endpoint_type1='" + js_endpoint_type1 + '\'' +
                ", js_endpoint_version=" + js_endpoint_version +
                ", js_endpoint_version1='" + js_endpoint_version1 + '\'' +
                ", js_endpoint_volume=" + js_endpoint_volume +
                ", js_task_hashkey='" + js_task_hashkey + '\'' +
                ", js_task_name='" + js_task_name + '\'' +
                ", js_task_priority=" + js_task_priority +
                ", js_task_user='" + js_task_user + '\'' +
                ", isGrouping=" + isGrouping +
                ", GroupingNum=" + GroupingNum +
                '}';
    }


}
