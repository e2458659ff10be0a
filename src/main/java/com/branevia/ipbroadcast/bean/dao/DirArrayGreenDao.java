/*
 * Holds one directory record: an ID, an audio time, a name and two selection flags. It is the
 * entity class that DaoSession registers with DirArrayGreenDaoDao, and it has only constructors
 * and plain accessors.
 */
package com.branevia.ipbroadcast.bean.dao;

public class DirArrayGreenDao {
    private int DirID;
    private int DirAudioTime;
    private String DirName;
    private boolean isSelected;
    private boolean isCheckSelected;

    /**
     * Sets all five fields in one call, in the same order as the field declarations.
     */
    public DirArrayGreenDao(int DirID, int DirAudioTime, String DirName, boolean isSelected, boolean isCheckSelected) {
        this.DirID = DirID;
        this.DirAudioTime = DirAudioTime;
        this.DirName = DirName;
        this.isSelected = isSelected;
        this.isCheckSelected = isCheckSelected;
    }


    /**
     * The no-argument form leaves the ints at 0, the name null and both flags false.
     */
    public DirArrayGreenDao() {
    }

    public int getDirID() {
        return DirID;
    }

    public void setDirID(int DirID) {
        this.DirID = DirID;
    }

    public int getDirAudioTime() {
        return DirAudioTime;
    }

    public void setDirAudioTime(int DirAudioTime) {
        this.DirAudioTime = DirAudioTime;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String DirName) {
        this.DirName = DirName;
    }

    /**
     * The boolean getters use the get prefix, getIsSelected and getIsCheckSelected, rather than
     * isSelected().
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsCheckSelected() {
        return isCheckSelected;
    }

    public void setIsCheckSelected(boolean isCheckSelected) {
        this.isCheckSelected = isCheckSelected;
    }
}
