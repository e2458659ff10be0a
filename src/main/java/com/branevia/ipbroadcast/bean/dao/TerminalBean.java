/*
 * Holds one terminal's record as plain fields, with a getter and setter for each and no logic
 * beyond storing values. Data enters either through the all-argument constructor, which fills all
 * 33 fields declared here at once, or through the no-argument constructor followed by setters.
 * Fields that are never set keep Java defaults: null, 0 or false. Most values, including addresses
 * and times, are kept as strings and are neither parsed nor checked here. Two boolean flags,
 * isSelected and isMusicSelected, sit beside the record values and are set only through their own
 * accessors or the constructor.
 */
package com.branevia.ipbroadcast.bean.dao;

import com.branevia.ipbroadcast.bean.BaseBean;

public class TerminalBean extends BaseBean {
    /**
     * Boxed Long, so a record can have no id; EndpointID below is a primitive long and reads 0
     * when never set.
     */
    private Long id;
    private String AlarmChannel;
    private String Brightness;
    private String CallCode;
    /**
     * Five separate EQ strings rather than an array; each is stored exactly as given.
     */
    private String EQ0;
    private String EQ1;
    private String EQ2;
    private String EQ3;
    private String EQ4;
    /**
     * DisableFlag and EnableFlag are separate ints, and nothing here keeps them consistent with
     * each other.
     */
    private int DisableFlag;
    private int EightZone;
    private int EnableFlag;
    private long EndpointID;
    /**
     * The address is kept as text, and nothing here checks its format.
     */
    private String EndpointIP;
    private String EndpointName;
    private int EndpointType;
    private String EndpointVersion;
    /**
     * Start and end times are strings, so no ordering between them is enforced.
     */
    private String FreezeEndTime;
    private String FreezeStartTime;
    private String LightModeID;
    private String PowerControl;
    private String ProxyServerID;
    private String ProxyServerIP;
    private String ProxyServerName;
    private String ShortOutput;
    private int Status;
    private String TaskID;
    private String TaskName;
    private int TaskType;
    private String TimeMode;
    private int Volume;
    /**
     * Boolean flags default to false after the no-argument constructor.
     */
    private boolean isSelected;

    /**
     * Uses a getIs prefix rather than isX, so bean-style tools see a property named
     * isMusicSelected.
     */
    public boolean getIsMusicSelected() {
        return isMusicSelected;
    }

    public void setIsMusicSelected(boolean isMusicSelected) {
        this.isMusicSelected = isMusicSelected;
    }

    /**
     * Declared after its accessors, which Java allows; the full constructor sets it last.
     */
    private boolean isMusicSelected;

    /**
     * Arguments are positional and 22 of them are String, so swapping two of those still compiles
     * and silently stores values in the wrong fields; for example EQ0 to EQ4 must be arguments 5
     * to 9, and isMusicSelected comes last, after isSelected.
     */
    public TerminalBean(Long id, String AlarmChannel, String Brightness, String CallCode, String EQ0, String EQ1, String EQ2, String EQ3, String EQ4, int DisableFlag, int EightZone, int EnableFlag, long EndpointID, String EndpointIP, String EndpointName, int EndpointType, String EndpointVersion, String FreezeEndTime, String FreezeStartTime, String LightModeID, String PowerControl, String ProxyServerID, String ProxyServerIP, String ProxyServerName, String ShortOutput, int Status, String TaskID, String TaskName, int TaskType, String TimeMode, int Volume, boolean isSelected, boolean isMusicSelected) {
        this.id = id;
        this.AlarmChannel = AlarmChannel;
        this.Brightness = Brightness;
        this.CallCode = CallCode;
        this.EQ0 = EQ0;
        this.EQ1 = EQ1;
        this.EQ2 = EQ2;
        this.EQ3 = EQ3;
        this.EQ4 = EQ4;
        this.DisableFlag = DisableFlag;
        this.EightZone = EightZone;
        this.EnableFlag = EnableFlag;
        this.EndpointID = EndpointID;
        this.EndpointIP = EndpointIP;
        this.EndpointName = EndpointName;
        this.EndpointType = EndpointType;
        this.EndpointVersion = EndpointVersion;
        this.FreezeEndTime = FreezeEndTime;
        this.FreezeStartTime = FreezeStartTime;
        this.LightModeID = LightModeID;
        this.PowerControl = PowerControl;
        this.ProxyServerID = ProxyServerID;
        this.ProxyServerIP = ProxyServerIP;
        this.ProxyServerName = ProxyServerName;
        this.ShortOutput = ShortOutput;
        this.Status = Status;
        this.TaskID = TaskID;
        this.TaskName = TaskName;
        this.TaskType = TaskType;
        this.TimeMode = TimeMode;
        this.Volume = Volume;
        this.isSelected = isSelected;
        this.isMusicSelected = isMusicSelected;
    }

    /**
     * Declaring the full constructor removes Java's implicit default constructor, so this explicit
     * no-argument one is what keeps new TerminalBean() compiling.
     */
    public TerminalBean() {
    }

    /**
     * May return null when no id was set.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlarmChannel() {
        return this.AlarmChannel;
    }

    public void setAlarmChannel(String AlarmChannel) {
        this.AlarmChannel = AlarmChannel;
    }

    public String getBrightness() {
        return this.Brightness;
    }

    public void setBrightness(String Brightness) {
        this.Brightness = Brightness;
    }

    public String getCallCode() {
        return this.CallCode;
    }

    public void setCallCode(String CallCode) {
        this.CallCode = CallCode;
    }

    /**
     * The EQ accessors pass strings through unchanged; an empty or null value is kept as it is.
     */
    public String getEQ0() {
        return this.EQ0;
    }

    public void setEQ0(String EQ0) {
        this.EQ0 = EQ0;
    }

    public String getEQ1() {
        return this.EQ1;
    }

    public void setEQ1(String EQ1) {
        this.EQ1 = EQ1;
    }

    public String getEQ2() {
        return this.EQ2;
    }

    public void setEQ2(String EQ2) {
        this.EQ2 = EQ2;
    }

    public String getEQ3() {
        return this.EQ3;
    }

    public void setEQ3(String EQ3) {
        this.EQ3 = EQ3;
    }

    public String getEQ4() {
        return this.EQ4;
    }

    public void setEQ4(String EQ4) {
        this.EQ4 = EQ4;
    }

    public int getDisableFlag() {
        return this.DisableFlag;
    }

    public void setDisableFlag(int DisableFlag) {
        this.DisableFlag = DisableFlag;
    }

    public int getEightZone() {
        return this.EightZone;
    }

    public void setEightZone(int EightZone) {
        this.EightZone = EightZone;
    }

    public int getEnableFlag() {
        return this.EnableFlag;
    }

    public void setEnableFlag(int EnableFlag) {
        this.EnableFlag = EnableFlag;
    }

    /**
     * Returns 0 rather than null when never set, unlike getId.
     */
    public long getEndpointID() {
        return this.EndpointID;
    }

    public void setEndpointID(long EndpointID) {
        this.EndpointID = EndpointID;
    }

    /**
     * Setters store values as given, including null; no check is made.
     */
    public String getEndpointIP() {
        return this.EndpointIP;
    }

    public void setEndpointIP(String EndpointIP) {
        this.EndpointIP = EndpointIP;
    }

    public String getEndpointName() {
        return this.EndpointName;
    }

    public void setEndpointName(String EndpointName) {
        this.EndpointName = EndpointName;
    }

    public int getEndpointType() {
        return this.EndpointType;
    }

    public void setEndpointType(int EndpointType) {
        this.EndpointType = EndpointType;
    }

    public String getEndpointVersion() {
        return this.EndpointVersion;
    }

    public void setEndpointVersion(String EndpointVersion) {
        this.EndpointVersion = EndpointVersion;
    }

    /**
     * Freeze times come back exactly as stored, with no parsing.
     */
    public String getFreezeEndTime() {
        return this.FreezeEndTime;
    }

    public void setFreezeEndTime(String FreezeEndTime) {
        this.FreezeEndTime = FreezeEndTime;
    }

    public String getFreezeStartTime() {
        return this.FreezeStartTime;
    }

    public void setFreezeStartTime(String FreezeStartTime) {
        this.FreezeStartTime = FreezeStartTime;
    }

    public String getLightModeID() {
        return this.LightModeID;
    }

    public void setLightModeID(String LightModeID) {
        this.LightModeID = LightModeID;
    }

    public String getPowerControl() {
        return this.PowerControl;
    }

    public void setPowerControl(String PowerControl) {
        this.PowerControl = PowerControl;
    }

    public String getProxyServerID() {
        return this.ProxyServerID;
    }

    public void setProxyServerID(String ProxyServerID) {
        this.ProxyServerID = ProxyServerID;
    }

    public String getProxyServerIP() {
        return this.ProxyServerIP;
    }

    /**
     * Proxy server address kept as text, like EndpointIP.
     */
    public void setProxyServerIP(String ProxyServerIP) {
        this.ProxyServerIP = ProxyServerIP;
    }

    public String getProxyServerName() {
        return this.ProxyServerName;
    }

    public void setProxyServerName(String ProxyServerName) {
        this.ProxyServerName = ProxyServerName;
    }

    public String getShortOutput() {
        return this.ShortOutput;
    }

    public void setShortOutput(String ShortOutput) {
        this.ShortOutput = ShortOutput;
    }

    /**
     * Status is a raw int; this class gives its values no meaning.
     */
    public int getStatus() {
        return this.Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * TaskID is a String while TaskType is an int; both are stored as passed.
     */
    public String getTaskID() {
        return this.TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }

    public String getTaskName() {
        return this.TaskName;
    }

    public void setTaskName(String TaskName) {
        this.TaskName = TaskName;
    }

    public int getTaskType() {
        return this.TaskType;
    }

    public void setTaskType(int TaskType) {
        this.TaskType = TaskType;
    }

    public String getTimeMode() {
        return this.TimeMode;
    }

    public void setTimeMode(String TimeMode) {
        this.TimeMode = TimeMode;
    }

    public int getVolume() {
        return this.Volume;
    }

    /**
     * No range check: any int, for example -1 or 1000, is stored unchanged.
     */
    public void setVolume(int Volume) {
        this.Volume = Volume;
    }

    /**
     * Returns false until setIsSelected(true) or the full constructor sets it.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
