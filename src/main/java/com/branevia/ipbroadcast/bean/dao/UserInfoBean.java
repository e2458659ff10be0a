package com.branevia.ipbroadcast.bean.dao;

/**
 * Entity mapped to table "USER_INFO_BEAN": one row per account that has logged in on this device,
 * with its password and the path of its head image.
 */
public class UserInfoBean {

    /**
     * Null until inserted. UserInfoBeanDao.updateKeyAfterInsert then sets it to the assigned row
     * id.
     */
    private Long id;
    /** Not-null value. */
    private int LoginUserID;
    /** Not-null value. */
    private int LogicServerID;
    private String userAccount;
    private String userPassword;
    private String userHeadAddress;

    public UserInfoBean() {
    }

    /**
     * Parameter order matches the column order that UserInfoBeanDao.readEntity reads.
     */
    public UserInfoBean(Long id, int LoginUserID, int LogicServerID, String userAccount, String userPassword, String userHeadAddress) {
        this.id = id;
        this.LoginUserID = LoginUserID;
        this.LogicServerID = LogicServerID;
        this.userAccount = userAccount;
        this.userPassword = userPassword;
        this.userHeadAddress = userHeadAddress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public int getLoginUserID() {
        return LoginUserID;
    }

    public void setLoginUserID(int LoginUserID) {
        this.LoginUserID = LoginUserID;
    }

    /** Not-null value. */
    public int getLogicServerID() {
        return LogicServerID;
    }

    public void setLogicServerID(int LogicServerID) {
        this.LogicServerID = LogicServerID;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Absolute path of the head image file, or null when the account has none.
     */
    public String getUserHeadAddress() {
        return userHeadAddress;
    }

    public void setUserHeadAddress(String userHeadAddress) {
        this.userHeadAddress = userHeadAddress;
    }

}
