/*
 * Describes the tasks on a terminal: a top-level event ID and message description plus a list of
 * task entries. Each entry holds a monitor flag and ID, begin time, initiator, name, status, type,
 * user name, volume and a list of endpoint entries. The outer class extends BaseBean and adds
 * these fields. The nested classes are static, so each can be built on its own, and all three
 * classes only store values.
 */
package com.branevia.ipbroadcast.bean;

import java.util.List;

public class TerminalTaskBean extends BaseBean {

    private String EventID;
    private String MsgDesc;
    /**
     * The setter stores and the getter returns the same list reference, not a copy; the field is
     * null until set, so callers should check before iterating.
     */
    private List<TaskInfoArrayBean> TaskInfoArray;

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

    public List<TaskInfoArrayBean> getTaskInfoArray() {
        return TaskInfoArray;
    }

    public void setTaskInfoArray(List<TaskInfoArrayBean> TaskInfoArray) {
        this.TaskInfoArray = TaskInfoArray;
    }

    public static class TaskInfoArrayBean {

        /**
         * The monitor flag is held as an int whose values this class does not interpret; it
         * defaults to 0.
         */
        private int IsMonitor;
        private String MonitorTaskID;
        private String TaskBeginTime;
        private String TaskID;
        /**
         * The initiator ID is an int, while TaskIniator beside it is a string; the getters and
         * setters below use both spellings as they stand.
         */
        private int TaskIniatorID;
        private String TaskIniator;
        private String TaskName;
        private String TaskStatus;
        /**
         * TaskType and TaskVolume are ints here, unlike the string TaskType in TaskUpdateInfoBean,
         * so values cannot be copied between the two beans without conversion.
         */
        private int TaskType;
        private String TaskUserName;
        private int TaskVolume;
        private List<EndpointIpListBean> EndpointIpList;

        public int getIsMonitor() {
            return IsMonitor;
        }

        public void setIsMonitor(int IsMonitor) {
            this.IsMonitor = IsMonitor;
        }

        public String getMonitorTaskID() {
            return MonitorTaskID;
        }

        public void setMonitorTaskID(String MonitorTaskID) {
            this.MonitorTaskID = MonitorTaskID;
        }

        public String getTaskBeginTime() {
            return TaskBeginTime;
        }

        public void setTaskBeginTime(String TaskBeginTime) {
            this.TaskBeginTime = TaskBeginTime;
        }

        public String getTaskID() {
            return TaskID;
        }

        public void setTaskID(String TaskID) {
            this.TaskID = TaskID;
        }

        public String getTaskIniator() {
            return TaskIniator;
        }

        public void setTaskIniator(String TaskIniator) {
            this.TaskIniator = TaskIniator;
        }

        public int getTaskIniatorID() {
            return TaskIniatorID;
        }

        /**
         * Assigns without this because the parameter is spelled taskIniatorID with a lower-case t,
         * so it does not shadow the field; renaming the parameter to match the field would turn
         * this line into a self-assignment.
         */
        public void setTaskIniatorID(int taskIniatorID) {
            TaskIniatorID = taskIniatorID;
        }

        public String getTaskName() {
            return TaskName;
        }

        public void setTaskName(String TaskName) {
            this.TaskName = TaskName;
        }

        public String getTaskStatus() {
            return TaskStatus;
        }

        public void setTaskStatus(String TaskStatus) {
            this.TaskStatus = TaskStatus;
        }

        public int getTaskType() {
            return TaskType;
        }

        public void setTaskType(int TaskType) {
            this.TaskType = TaskType;
        }

        public String getTaskUserName() {
            return TaskUserName;
        }

        public void setTaskUserName(String TaskUserName) {
            this.TaskUserName = TaskUserName;
        }

        public int getTaskVolume() {
            return TaskVolume;
        }

        public void setTaskVolume(int TaskVolume) {
            this.TaskVolume = TaskVolume;
        }

        public List<EndpointIpListBean> getEndpointIpList() {
            return EndpointIpList;
        }

        public void setEndpointIpList(List<EndpointIpListBean> EndpointIpList) {
            this.EndpointIpList = EndpointIpList;
        }

        public static class EndpointIpListBean {

            private int EndPointID;
            private String EndPointPrimaryKey;

            public int getEndPointID() {
                return EndPointID;
            }

            public void setEndPointID(int EndPointID) {
                this.EndPointID = EndPointID;
            }

            public String getEndPointPrimaryKey() {
                return EndPointPrimaryKey;
            }

            public void setEndPointPrimaryKey(String EndPointPrimaryKey) {
                this.EndPointPrimaryKey = EndPointPrimaryKey;
            }
        }
    }
}
