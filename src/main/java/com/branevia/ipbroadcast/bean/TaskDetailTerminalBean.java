/*
 * A row in a task's target list that stands for either a single terminal or a terminal group, with
 * a display name, state, IP, the two IDs and a selection flag. terminalType and isGroupType both
 * describe the kind of row; they are separate fields, and nothing here keeps them in step.
 */
package com.branevia.ipbroadcast.bean;

import com.branevia.ipbroadcast.bean.dao.TerminalBean;

public class TaskDetailTerminalBean {
    private String name;
    private int terminalState;//终端状态
    private String groupTypeName;//终端组显示终端分组名字
    private int terminalType;//1终端2终端组
    private String terminalIP;//终端ip
    private boolean isGroupType;//是否是终端组
    /**
     * Both IDs are longs that stay 0 until set.
     */
    private long EndPointGroupID;//终端组ID
    private long EndPointID;//终端ID
    private int disableFlag;//终端分组
    private boolean isSelect;//是否选择
    /**
     * Link to the full TerminalBean; it stays null until setTerminalBean is called.
     */
    private TerminalBean terminalBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public int getTerminalState() {
        return terminalState;
    }

    public void setTerminalState(int terminalState) {
        this.terminalState = terminalState;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalIP() {
        return terminalIP;
    }

    public void setTerminalIP(String terminalIP) {
        this.terminalIP = terminalIP;
    }

    /**
     * The getter is getIsSelect while the setter is setSelect; call them by these names.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public long getEndPointGroupID() {
        return EndPointGroupID;
    }

    public void setEndPointGroupID(long endPointGroupID) {
        EndPointGroupID = endPointGroupID;
    }

    public long getEndPointID() {
        return EndPointID;
    }

    public void setEndPointID(long endPointID) {
        EndPointID = endPointID;
    }

    public boolean isGroupType() {
        return isGroupType;
    }

    public void setGroupType(boolean groupType) {
        isGroupType = groupType;
    }

    public int getDisableFlag() {
        return disableFlag;
    }

    public void setDisableFlag(int disableFlag) {
        this.disableFlag = disableFlag;
    }

    public TerminalBean getTerminalBean() {
        return terminalBean;
    }

    public void setTerminalBean(TerminalBean terminalBean) {
        this.terminalBean = terminalBean;
    }
}
