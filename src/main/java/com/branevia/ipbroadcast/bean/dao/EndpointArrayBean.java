package com.branevia.ipbroadcast.bean.dao;

/**
 * Entity mapped to table "ENDPOINT_ARRAY_BEAN": one group membership of a terminal, from the
 * "EndpointArray" of the server's group info.
 * 服务器所属分组下的终端
 * <p>
 * Built by Gson, so the field names are the server's JSON keys. Keys the server leaves out stay
 * 0.
 */
public class EndpointArrayBean {

    /**
     * Not sent by the server. Null until inserted, then the assigned row id.
     */
    private Long id;
    /** Not-null value. */
    private long EndpointID;//终端编号
    /** Not-null value. */
    private long GroupID;//分组编号
    /** Not-null value. */
    private int PowerControl;//电源管理开关
    /** Not-null value. */
    private int ShortCut;//报警切通道开关
    /** Not-null value. */
    private int EightZone;//终端分区结果码

    public EndpointArrayBean() {
    }

    /**
     * Parameter order matches the column order that EndpointArrayBeanDao.readEntity reads.
     */
    public EndpointArrayBean(Long id, long EndpointID, long GroupID, int PowerControl, int ShortCut, int EightZone) {
        this.id = id;
        this.EndpointID = EndpointID;
        this.GroupID = GroupID;
        this.PowerControl = PowerControl;
        this.ShortCut = ShortCut;
        this.EightZone = EightZone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getEndpointID() {
        return EndpointID;
    }

    public void setEndpointID(long EndpointID) {
        this.EndpointID = EndpointID;
    }

    public long getGroupID() {
        return GroupID;
    }

    public void setGroupID(long GroupID) {
        this.GroupID = GroupID;
    }

    public int getPowerControl() {
        return PowerControl;
    }

    public void setPowerControl(int PowerControl) {
        this.PowerControl = PowerControl;
    }

    public int getShortCut() {
        return ShortCut;
    }

    public void setShortCut(int ShortCut) {
        this.ShortCut = ShortCut;
    }

    public int getEightZone() {
        return EightZone;
    }

    public void setEightZone(int EightZone) {
        this.EightZone = EightZone;
    }

}
