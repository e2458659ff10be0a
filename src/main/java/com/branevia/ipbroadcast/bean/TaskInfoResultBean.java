/*
 * A CodeBean reply whose data field holds the task list.
 */
package com.branevia.ipbroadcast.bean;

public class TaskInfoResultBean extends CodeBean{
    private TaskInfoDataBean data;

    public TaskInfoDataBean getData() {
        return data;
    }

    public void setData(TaskInfoDataBean data) {
        this.data = data;
    }
}
