/*
 * Carries three string values, an event ID, a message description and a task ID, through plain
 * getters and setters with no checks, so any field that is never set reads back as null.
 */
package com.branevia.ipbroadcast.bean;

public class TaskStopInfoBean {

    private String EventID;
    private String MsgDesc;
    private String TaskID;

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String EventID) {
        this.EventID = EventID;
    }

    public String getMsgDesc() {
        return MsgDesc;
    }

    public void setMsgDesc(String MsgDesc) {
        this.MsgDesc = MsgDesc;
    }

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }
}
