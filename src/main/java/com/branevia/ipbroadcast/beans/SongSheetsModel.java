/*
 * Holds one song sheet's settings, display paths and click state, including two string lists. Both
 * lists start as empty ArrayLists, so their getters return a usable list until a setter replaces
 * it. The getters hand out the stored list itself and the setters keep the caller's reference, so
 * changes made on either side show up in the model.
 */
package com.branevia.ipbroadcast.beans;

import java.util.ArrayList;
import java.util.List;

public class SongSheetsModel extends BaseModel {

    private String songSheetsBgPath;
    private String playingMusicName;  //当前正在播放的歌曲名

    private boolean isItemClick;  //条目是否被点击

    private String itemSongImage;

    public String getItemSongImage() {
        return itemSongImage;
    }

    public void setItemSongImage(String itemSongImage) {
        this.itemSongImage = itemSongImage;
    }

    public String getSongSheetsBgPath() {
        return songSheetsBgPath;
    }

    public void setSongSheetsBgPath(String songSheetsBgPath) {
        this.songSheetsBgPath = songSheetsBgPath;
    }

    /**
     * Returns the live list, so adding or removing entries on the result changes this model
     * directly.
     */
    public List<String> getJs_endpoint_list() {
        return js_endpoint_list;
    }

    /**
     * Stores the given reference as is, so passing null makes later getJs_endpoint_list calls
     * return null instead of an empty list.
     */
    public void setJs_endpoint_list(List<String> js_endpoint_list) {
        this.js_endpoint_list = js_endpoint_list;
    }

    private List<String> js_endpoint_list = new ArrayList<>();
    private int js_life_counts;  //播放歌曲的循环次数
    private int js_life_time;    //播放的时长
    private List<String> js_music_list = new ArrayList<>(); //音乐列表
    private String js_name;
    /**
     * Mode, priority, task, user and volume values are raw ints with no range checks in their
     * setters, and each defaults to 0.
     */
    private int js_play_mode;
    private int js_priority;
    private int js_task_id;
    private int js_task_type;
    private int js_user_id;
    private int js_volume;

    public int getJs_life_counts() {
        return js_life_counts;
    }

    public void setJs_life_counts(int js_life_counts) {
        this.js_life_counts = js_life_counts;
    }

    public int getJs_life_time() {
        return js_life_time;
    }

    public void setJs_life_time(int js_life_time) {
        this.js_life_time = js_life_time;
    }

    public List<String> getJs_music_list() {
        return js_music_list;
    }

    /**
     * Same sharing rule as the endpoint list: the caller's list becomes the model's list, and null
     * replaces the empty default.
     */
    public void setJs_music_list(List<String> js_music_list) {
        this.js_music_list = js_music_list;
    }

    public String getJs_name() {
        return js_name;
    }

    public void setJs_name(String js_name) {
        this.js_name = js_name;
    }

    public int getJs_play_mode() {
        return js_play_mode;
    }

    public void setJs_play_mode(int js_play_mode) {
        this.js_play_mode = js_play_mode;
    }

    public int getJs_priority() {
        return js_priority;
    }

    public void setJs_priority(int js_priority) {
        this.js_priority = js_priority;
    }

    public int getJs_task_id() {
        return js_task_id;
    }

    public void setJs_task_id(int js_task_id) {
        this.js_task_id = js_task_id;
    }

    public int getJs_task_type() {
        return js_task_type;
    }

    public void setJs_task_type(int js_task_type) {
        this.js_task_type = js_task_type;
    }

    public int getJs_user_id() {
        return js_user_id;
    }

    public void setJs_user_id(int js_user_id) {
        this.js_user_id = js_user_id;
    }

    public int getJs_volume() {
        return js_volume;
    }

    public void setJs_volume(int js_volume) {
        this.js_volume = js_volume;
    }

    public String getPlayingMusicName() {
        return playingMusicName;
    }

    public void setPlayingMusicName(String playingMusicName) {
        this.playingMusicName = playingMusicName;
    }

    /**
     * getIsItemClick and isItemClick both return the same field, so either name may be used, and
     * setItemClick is the only writer.
     */
    public boolean getIsItemClick() {
        return isItemClick;
    }

    public void setItemClick(boolean itemClick) {
        isItemClick = itemClick;
    }

    public boolean isItemClick() {
        return isItemClick;
    }
}
