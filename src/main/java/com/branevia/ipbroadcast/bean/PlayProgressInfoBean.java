/*
 * Playback progress report: an event ID and description, plus a Report with the task, track name,
 * index, status text and current and total times. EventID is a string although the sample shows a
 * number. It implements Serializable, so an instance can be serialized whole, with its nested
 * Report.
 */
package com.branevia.ipbroadcast.bean;

import java.io.Serializable;

public class PlayProgressInfoBean implements Serializable {

    /**
     * EventID : 10005
     * MsgDesc : 上报播放的进度及状态。
     * Report : {"CurrentTime":7.0140147329483908,"MusicName":"tts004","PlayIndex":0,"PlayStatus":"playing","TaskID":"10592602","TotalTime":7.8349999999999937}
     */

    private String EventID;
    private String MsgDesc;
    private ReportBean Report;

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

    public ReportBean getReport() {
        return Report;
    }

    public void setReport(ReportBean Report) {
        this.Report = Report;
    }

    /**
     * Serializing the outer bean also writes Report, so this class must stay Serializable or
     * writeObject throws NotSerializableException.
     */
    public static class ReportBean implements Serializable {
        /**
         * CurrentTime : 7.0140147329483908
         * MusicName : tts004
         * PlayIndex : 0
         * PlayStatus : playing
         * TaskID : 10592602
         * TotalTime : 7.8349999999999937
         */

        private double CurrentTime;
        private String MusicName;
        private int PlayIndex;
        /**
         * Status is free text such as "playing"; compare it with equals.
         */
        private String PlayStatus;
        /**
         * The task ID is a string of digits here, while RemoteTaskInfoBean keeps RemoteID as a
         * long.
         */
        private String TaskID;
        /**
         * Both times are doubles; the sample's 7.014 of 7.835 is about 89.5 percent of the way
         * through.
         */
        private double TotalTime;

        public double getCurrentTime() {
            return CurrentTime;
        }

        public void setCurrentTime(double CurrentTime) {
            this.CurrentTime = CurrentTime;
        }

        public String getMusicName() {
            return MusicName;
        }

        public void setMusicName(String MusicName) {
            this.MusicName = MusicName;
        }

        public int getPlayIndex() {
            return PlayIndex;
        }

        public void setPlayIndex(int PlayIndex) {
            this.PlayIndex = PlayIndex;
        }

        public String getPlayStatus() {
            return PlayStatus;
        }

        public void setPlayStatus(String PlayStatus) {
            this.PlayStatus = PlayStatus;
        }

        public String getTaskID() {
            return TaskID;
        }

        public void setTaskID(String TaskID) {
            this.TaskID = TaskID;
        }

        public double getTotalTime() {
            return TotalTime;
        }

        public void setTotalTime(double TotalTime) {
            this.TotalTime = TotalTime;
        }
    }
}
