/*
 * One remote task as the server sends it, with its targets, music, priority and nested AudioProp,
 * plus the fields isSelect and isDeleteStatus, which the sample message lacks. Both this class and
 * AudioPropBean extend BaseBean, so a task serializes together with its AudioProp.
 */
package com.branevia.ipbroadcast.bean;

/**
 * description：音频任务信息
 */
public class RemoteTaskInfoBean extends BaseBean {
    /**
     * A long, so IDs above the int range fit.
     */
    private long RemoteID;//任务ID
    private String TaskName;//任务名称
    private String TaskType;//任务类型
    /**
     * Target and music lists are single strings; the sample holds one ID per field, or an empty
     * string where there are none.
     */
    private String EndPointIDs;//终端ID列表
    private String EndPointGroupIDs;//终端组ID列表
    private String MusicIDs;//音频ID列表
    private String MusicGroupIDs;//音频组ID列表
    /**
     * Not sent in the sample; these stay false until set.
     */
    private boolean isSelect;
    private boolean isDeleteStatus;
    private int Priority;//任务优先级数
    private boolean enablePlay;
    private AudioPropBean AudioProp;
    /**
     * Not in the sample; it stays 0 unless set.
     */
    private int Volume;

    public AudioPropBean getAudioProp() {
        return AudioProp;
    }

    public void setAudioProp(AudioPropBean audioProp) {
        AudioProp = audioProp;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isDeleteStatus() {
        return isDeleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        isDeleteStatus = deleteStatus;
    }

    public String getEndPointGroupIDs() {
        return EndPointGroupIDs;
    }

    public void setEndPointGroupIDs(String endPointGroupIDs) {
        EndPointGroupIDs = endPointGroupIDs;
    }

    public String getEndPointIDs() {
        return EndPointIDs;
    }

    public void setEndPointIDs(String endPointIDs) {
        EndPointIDs = endPointIDs;
    }

    public String getMusicGroupIDs() {
        return MusicGroupIDs;
    }

    public void setMusicGroupIDs(String musicGroupIDs) {
        MusicGroupIDs = musicGroupIDs;
    }

    public String getMusicIDs() {
        return MusicIDs;
    }

    public void setMusicIDs(String musicIDs) {
        MusicIDs = musicIDs;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public long getRemoteID() {
        return RemoteID;
    }

    public void setRemoteID(long remoteID) {
        RemoteID = remoteID;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }

    public int getVolume() {
        return Volume;
    }

    public void setVolume(int volume) {
        Volume = volume;
    }
}
