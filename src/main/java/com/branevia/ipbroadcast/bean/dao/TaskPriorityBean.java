/*
 * Holds one task's priority entry: a nullable Long id, a name, and integer priority and type
 * values. It has a full constructor, an empty constructor, and a getter and setter for each field.
 */
package com.branevia.ipbroadcast.bean.dao;

import com.branevia.ipbroadcast.bean.BaseBean;

/***
 * Main task priority class
 * 主任务优先级类
 */

public class TaskPriorityBean  extends BaseBean {

    /**
     * The id is boxed, so it can be null until one is assigned, unlike the primitive key in
     * RemoteTaskInfoGreenDao.
     */
    private Long id;
    private String TaskName;
    private int TaskPriority;
    private int TaskType;
    public TaskPriorityBean(Long id, String taskName, int taskPriority, int taskType) {
        this.id = id;
        TaskName = taskName;
        TaskPriority = taskPriority;
        TaskType = taskType;
    }
    public TaskPriorityBean() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getTaskName() {
        return TaskName;
    }
    public void setTaskName(String taskName) {
        TaskName = taskName;
    }
    public int getTaskPriority() {
        return TaskPriority;
    }
    public void setTaskPriority(int taskPriority) {
        TaskPriority = taskPriority;
    }
    public int getTaskType() {
        return TaskType;
    }
    public void setTaskType(int taskType) {
        TaskType = taskType;
    }

}
