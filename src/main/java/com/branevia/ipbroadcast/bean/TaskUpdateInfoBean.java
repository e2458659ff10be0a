/*
 * Holds an update for a remote task: a remote ID plus a nested request object that carries the
 * task's audio settings, target endpoint and group IDs, music selections, priority, name, type and
 * volume. Both levels only store values through getters and setters, with no validation. Unset
 * fields stay null, and every value is kept exactly as given, including the ones that look
 * numeric.
 */
package com.branevia.ipbroadcast.bean;

public class TaskUpdateInfoBean {
    private String RemoteID;
    /**
     * Null until setReqCreateRemoteTask is called; the getter returns the same instance, so
     * changes made through it show up here.
     */
    private ReqCreateRemoteTaskBean reqCreateRemoteTask;

    public String getRemoteID() {
        return RemoteID;
    }

    public void setRemoteID(String RemoteID) {
        this.RemoteID = RemoteID;
    }

    public ReqCreateRemoteTaskBean getReqCreateRemoteTask() {
        return reqCreateRemoteTask;
    }

    public void setReqCreateRemoteTask(ReqCreateRemoteTaskBean reqCreateRemoteTask) {
        this.reqCreateRemoteTask = reqCreateRemoteTask;
    }

    /**
     * A static nested class, so it can be created without an outer TaskUpdateInfoBean instance.
     */
    public static class ReqCreateRemoteTaskBean {
        private AudioPropBean AudioProp;
        /**
         * Each ID field holds one string; this class neither splits nor checks it, so any list
         * format is left to the code that reads it.
         */
        private String EndPointGroupIDs;
        private String EndPointIDs;
        private String EndPointsAdditionalProp;
        private String MusicGroupIDs;
        private String MusicIDs;
        /**
         * Priority and Volume are strings here, not numbers, so callers must convert them
         * themselves; no range is enforced.
         */
        private String Priority;
        private String TaskName;
        private String TaskType;
        private String Volume;

        public AudioPropBean getAudioProp() {
            return AudioProp;
        }

        public void setAudioProp(AudioPropBean AudioProp) {
            this.AudioProp = AudioProp;
        }

        public String getEndPointGroupIDs() {
            return EndPointGroupIDs;
        }

        public void setEndPointGroupIDs(String EndPointGroupIDs) {
            this.EndPointGroupIDs = EndPointGroupIDs;
        }

        public String getEndPointIDs() {
            return EndPointIDs;
        }

        public void setEndPointIDs(String EndPointIDs) {
            this.EndPointIDs = EndPointIDs;
        }

        public String getEndPointsAdditionalProp() {
            return EndPointsAdditionalProp;
        }

        public void setEndPointsAdditionalProp(String EndPointsAdditionalProp) {
            this.EndPointsAdditionalProp = EndPointsAdditionalProp;
        }

        public String getMusicGroupIDs() {
            return MusicGroupIDs;
        }

        public void setMusicGroupIDs(String MusicGroupIDs) {
            this.MusicGroupIDs = MusicGroupIDs;
        }

        public String getMusicIDs() {
            return MusicIDs;
        }

        public void setMusicIDs(String MusicIDs) {
            this.MusicIDs = MusicIDs;
        }

        public String getPriority() {
            return Priority;
        }

        public void setPriority(String Priority) {
            this.Priority = Priority;
        }

        public String getTaskName() {
            return TaskName;
        }

        public void setTaskName(String TaskName) {
            this.TaskName = TaskName;
        }

        public String getTaskType() {
            return TaskType;
        }

        public void setTaskType(String TaskType) {
            this.TaskType = TaskType;
        }

        public String getVolume() {
            return Volume;
        }

        public void setVolume(String Volume) {
            this.Volume = Volume;
        }

    }
}
