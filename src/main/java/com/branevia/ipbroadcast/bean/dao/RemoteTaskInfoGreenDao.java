/*
 * Holds one remote task record as plain mutable state: endpoint and music selections as strings,
 * task name, id and type, text-to-speech settings, volume, priority, display and playback flags, a
 * position in the song list, and two boolean status flags. It has no logic of its own, and each
 * field is read and written through a matching getter and setter. RemoteTaskInfoGreenDaoDao copies
 * table rows to and from it, either through the full constructor or through the setters, and uses
 * RemoteID as the table's primary key.
 */
package com.branevia.ipbroadcast.bean.dao;

public class RemoteTaskInfoGreenDao {
    /**
     * The four ID-list fields are each kept as one string, and nothing here splits or checks their
     * contents; any of them may be null, which the DAO writes as SQL NULL.
     */
    private String EndPointGroupIDs;
    private String EndPointIDs;
    private String MusicGroupIDs;
    private String MusicIDs;

    private String TaskName;
    private String TaskID;
    private String songName;
    private String tts_context;
    private String playStatus;
    private String play_model;
    /**
     * This is a primitive, so it is never null and starts at 0; the DAO binds it as the _id
     * primary key and overwrites it with the row id after an insert.
     */
    private long RemoteID;

    private String TaskType;
    /**
     * The int and boolean fields from here on are 0 or false until set, and the DAO stores them in
     * NOT NULL columns, so they always round-trip as numbers.
     */
    private int Volume;
    private int Priority;
    private int tts_voice;
    private int tts_times;
    private int tts_speed;
    private int display_prop;
    private int stay_time;
    private int enable_led;
    private int enable_play;
    /**
     * This starts at -1 only for objects built with the no-argument constructor; the full
     * constructor replaces it with whatever value is passed, including 0.
     */
    private int playSongPosition = -1;

    private int songNum;

    private boolean isDeleteStatus;

    private boolean isSelect;
    /**
     * The parameter order matches the DAO's column ordinals 0 to 24, and readEntity passes cursor
     * values by position. Reordering, adding or removing a parameter without changing the DAO
     * would put column values into the wrong fields.
     */
    public RemoteTaskInfoGreenDao(String EndPointGroupIDs, String EndPointIDs,
            String MusicGroupIDs, String MusicIDs, String TaskName,
            String TaskID, String songName, String tts_context,
            String playStatus, String play_model, long RemoteID, String TaskType,
            int Volume, int Priority, int tts_voice, int tts_times, int tts_speed,
            int display_prop, int stay_time, int enable_led, int enable_play,
            int playSongPosition, int songNum, boolean isDeleteStatus,
            boolean isSelect) {
        this.EndPointGroupIDs = EndPointGroupIDs;
        this.EndPointIDs = EndPointIDs;
        this.MusicGroupIDs = MusicGroupIDs;
        this.MusicIDs = MusicIDs;
        this.TaskName = TaskName;
        this.TaskID = TaskID;
        this.songName = songName;
        this.tts_context = tts_context;
        this.playStatus = playStatus;
        this.play_model = play_model;
        this.RemoteID = RemoteID;
        this.TaskType = TaskType;
        this.Volume = Volume;
        this.Priority = Priority;
        this.tts_voice = tts_voice;
        this.tts_times = tts_times;
        this.tts_speed = tts_speed;
        this.display_prop = display_prop;
        this.stay_time = stay_time;
        this.enable_led = enable_led;
        this.enable_play = enable_play;
        this.playSongPosition = playSongPosition;
        this.songNum = songNum;
        this.isDeleteStatus = isDeleteStatus;
        this.isSelect = isSelect;
    }
    /**
     * This is for callers that fill fields afterwards through setters, such as the DAO's
     * readEntity overload that updates an existing instance; fields keep their defaults until they
     * are set.
     */
    public RemoteTaskInfoGreenDao() {
    }
    public String getEndPointGroupIDs() {
        return this.EndPointGroupIDs;
    }
    public void setEndPointGroupIDs(String EndPointGroupIDs) {
        this.EndPointGroupIDs = EndPointGroupIDs;
    }
    public String getEndPointIDs() {
        return this.EndPointIDs;
    }
    public void setEndPointIDs(String EndPointIDs) {
        this.EndPointIDs = EndPointIDs;
    }
    public String getMusicGroupIDs() {
        return this.MusicGroupIDs;
    }
    public void setMusicGroupIDs(String MusicGroupIDs) {
        this.MusicGroupIDs = MusicGroupIDs;
    }
    public String getMusicIDs() {
        return this.MusicIDs;
    }
    public void setMusicIDs(String MusicIDs) {
        this.MusicIDs = MusicIDs;
    }
    public String getTaskName() {
        return this.TaskName;
    }
    public void setTaskName(String TaskName) {
        this.TaskName = TaskName;
    }
    public String getTaskID() {
        return this.TaskID;
    }
    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }
    public String getSongName() {
        return this.songName;
    }
    public void setSongName(String songName) {
        this.songName = songName;
    }
    public String getTts_context() {
        return this.tts_context;
    }
    public void setTts_context(String tts_context) {
        this.tts_context = tts_context;
    }
    public String getPlayStatus() {
        return this.playStatus;
    }
    public void setPlayStatus(String playStatus) {
        this.playStatus = playStatus;
    }
    public String getPlay_model() {
        return this.play_model;
    }
    public void setPlay_model(String play_model) {
        this.play_model = play_model;
    }
    public long getRemoteID() {
        return this.RemoteID;
    }
    public void setRemoteID(long RemoteID) {
        this.RemoteID = RemoteID;
    }
    public String getTaskType() {
        return this.TaskType;
    }
    public void setTaskType(String TaskType) {
        this.TaskType = TaskType;
    }
    public int getVolume() {
        return this.Volume;
    }
    public void setVolume(int Volume) {
        this.Volume = Volume;
    }
    public int getPriority() {
        return this.Priority;
    }
    public void setPriority(int Priority) {
        this.Priority = Priority;
    }
    public int getTts_voice() {
        return this.tts_voice;
    }
    public void setTts_voice(int tts_voice) {
        this.tts_voice = tts_voice;
    }
    public int getTts_times() {
        return this.tts_times;
    }
    public void setTts_times(int tts_times) {
        this.tts_times = tts_times;
    }
    public int getTts_speed() {
        return this.tts_speed;
    }
    public void setTts_speed(int tts_speed) {
        this.tts_speed = tts_speed;
    }
    public int getDisplay_prop() {
        return this.display_prop;
    }
    public void setDisplay_prop(int display_prop) {
        this.display_prop = display_prop;
    }
    public int getStay_time() {
        return this.stay_time;
    }
    public void setStay_time(int stay_time) {
        this.stay_time = stay_time;
    }
    public int getEnable_led() {
        return this.enable_led;
    }
    public void setEnable_led(int enable_led) {
        this.enable_led = enable_led;
    }
    public int getEnable_play() {
        return this.enable_play;
    }
    public void setEnable_play(int enable_play) {
        this.enable_play = enable_play;
    }
    public int getPlaySongPosition() {
        return this.playSongPosition;
    }
    public void setPlaySongPosition(int playSongPosition) {
        this.playSongPosition = playSongPosition;
    }
    public int getSongNum() {
        return this.songNum;
    }
    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }
    /**
     * The getter is named getIs rather than is, and the DAO calls this exact name when it binds
     * the flag as 1 or 0.
     */
    public boolean getIsDeleteStatus() {
        return this.isDeleteStatus;
    }
    public void setIsDeleteStatus(boolean isDeleteStatus) {
        this.isDeleteStatus = isDeleteStatus;
    }
    public boolean getIsSelect() {
        return this.isSelect;
    }
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


}
