/*
 * Holds one group row for the GROUP_ARRAY_BEAN table: a nullable database id plus a group number,
 * a name, an online count and a selection flag. It has only plain getters and setters, and no
 * field is validated.
 */
package com.branevia.ipbroadcast.bean.dao;

/**
 * Entity mapped to table "GROUP_ARRAY_BEAN".
 */
public class GroupArrayBean {

    /**
     * Null means the row has not been inserted yet; GroupArrayBeanDao.hasKey checks this, and
     * updateKeyAfterInsert fills it with the new row id.
     */
    private Long id;
    /** Not-null value. */
    private long GroupID;
    /**
     * Besides id, this is the only column that can hold NULL; a null name is stored that way.
     */
    private String GroupName;
    /** Not-null value. */
    private int GroupOnlineNum;
    /** Not-null value. */
    private boolean isSelected;

    public GroupArrayBean() {
    }

    public GroupArrayBean(Long id, long GroupID, String GroupName, int GroupOnlineNum, boolean isSelected) {
        this.id = id;
        this.GroupID = GroupID;
        this.GroupName = GroupName;
        this.GroupOnlineNum = GroupOnlineNum;
        this.isSelected = isSelected;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public long getGroupID() {
        return GroupID;
    }

    public void setGroupID(long GroupID) {
        this.GroupID = GroupID;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    /** Not-null value. */
    public int getGroupOnlineNum() {
        return GroupOnlineNum;
    }

    public void setGroupOnlineNum(int GroupOnlineNum) {
        this.GroupOnlineNum = GroupOnlineNum;
    }

    /** Not-null value. */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
