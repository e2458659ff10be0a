/*
 * Holds one audio entry for the MUSIC_ARRAY_GREEN_DAO table: its number, name, directory number,
 * duration and a selection flag. It has no id field, so rows are told apart only by their values,
 * and AudioId is indexed for lookups.
 */
package com.branevia.ipbroadcast.bean.dao;

public class MusicArrayGreenDao {
    private int AudioId;//编号
    private String AudioName;//音频名称
    private int DirID;//目录编号
    private int Duration;//时长
    /**
     * MusicArrayGreenDaoDao stores this as 1 or 0 in IS_SELECTED and reads any nonzero value back
     * as true.
     */
    private boolean isSelected;

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public MusicArrayGreenDao(int AudioId, String AudioName, int DirID,
            int Duration, boolean isSelected) {
        this.AudioId = AudioId;
        this.AudioName = AudioName;
        this.DirID = DirID;
        this.Duration = Duration;
        this.isSelected = isSelected;
    }


    public MusicArrayGreenDao() {
    }

    public int getAudioId() {
        return this.AudioId;
    }

    public void setAudioId(int AudioId) {
        this.AudioId = AudioId;
    }

    public String getAudioName() {
        return this.AudioName;
    }

    public void setAudioName(String AudioName) {
        this.AudioName = AudioName;
    }

    public int getDirID() {
        return this.DirID;
    }

    public void setDirID(int DirID) {
        this.DirID = DirID;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
