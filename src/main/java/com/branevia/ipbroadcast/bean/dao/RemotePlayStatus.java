/*
 * Holds the play state of one remote entry: a numeric id, a status string, a task id string and a
 * volume. RemotePlayStatusDao stores RemoteID as the table's _id primary key.
 */
package com.branevia.ipbroadcast.bean.dao;

/**
 * 远程播放状态
 */
public class RemotePlayStatus {
    /**
     * Because this is a primitive long, a default-constructed instance has id 0, which is bound
     * and stored as key 0 rather than left for SQLite to assign.
     */
    private long RemoteID;
    private String PlayStatus;//状态
    private String TaskID;//任务id
    private int Volume;//音量

    public RemotePlayStatus(long RemoteID, String PlayStatus, String TaskID,
            int Volume) {
        this.RemoteID = RemoteID;
        this.PlayStatus = PlayStatus;
        this.TaskID = TaskID;
        this.Volume = Volume;
    }

    public RemotePlayStatus() {
    }

    public long getRemoteID() {
        return this.RemoteID;
    }

    public void setRemoteID(long RemoteID) {
        this.RemoteID = RemoteID;
    }

    public String getPlayStatus() {
        return this.PlayStatus;
    }

    public void setPlayStatus(String PlayStatus) {
        this.PlayStatus = PlayStatus;
    }

    public String getTaskID() {
        return this.TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }

    public int getVolume() {
        return this.Volume;
    }

    public void setVolume(int Volume) {
        this.Volume = Volume;
    }

}
