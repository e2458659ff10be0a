/*
 * Play-task result: the task ID and a status text such as Success, both strings, so compare them
 * with equals.
 */
package com.branevia.ipbroadcast.bean;

public class PlaySongTaskBean {
    /**
     * TaskID : 10592602
     * TaskStatus : Success
     */

    private String TaskID;
    private String TaskStatus;

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }

    public String getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(String TaskStatus) {
        this.TaskStatus = TaskStatus;
    }
}
