package com.branevia.ipbroadcast.bean.dao;

/**
 * Entity mapped to table "END_POINT_ADDITIONAL_PROP_BEAN": the partition (eight zone) setting
 * chosen for one terminal, kept until the next broadcast or task request sends it.
 * 终端附加属性（分区）
 */
public class EndPointAdditionalPropBean {

    /**
     * Auto-increment key. Null until inserted; PartitionGreenDaoUtil copies the stored row's id in
     * before an update.
     */
    private Long id;
    /** Not-null value. */
    private long TerminalID;//终端编号
    /** Not-null value. */
    private int EnableFlag;//分区类型标志
    /** Not-null value. */
    private int PartitionResultCode;//终端分区结果码

    public EndPointAdditionalPropBean() {
    }

    /**
     * Parameter order matches the column order that EndPointAdditionalPropBeanDao.readEntity
     * reads.
     */
    public EndPointAdditionalPropBean(Long id, long TerminalID, int EnableFlag, int PartitionResultCode) {
        this.id = id;
        this.TerminalID = TerminalID;
        this.EnableFlag = EnableFlag;
        this.PartitionResultCode = PartitionResultCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(long TerminalID) {
        this.TerminalID = TerminalID;
    }

    public int getEnableFlag() {
        return EnableFlag;
    }

    public void setEnableFlag(int EnableFlag) {
        this.EnableFlag = EnableFlag;
    }

    public int getPartitionResultCode() {
        return PartitionResultCode;
    }

    public void setPartitionResultCode(int PartitionResultCode) {
        this.PartitionResultCode = PartitionResultCode;
    }

}
