/*
 * Holds one playback status snapshot: a task id, a hash key string, a music name, two float timing
 * values and an int count, each behind a plain getter and setter.
 */
package com.branevia.ipbroadcast.beans;

public class SongPlayStatusModel extends BaseModel {
   private int js_task_id;
   private String js_hashkey;
   private String js_music_name;
   /**
    * The two float values are stored independently, so nothing keeps js_playing_process within
    * js_music_totaltime. A caller computing a fraction must guard against a total of 0, where
    * float division yields infinity or NaN instead of throwing.
    */
   private  float js_music_totaltime;
   private float js_playing_process;
   private int js_totle_counts;

    public int getJs_task_id() {
        return js_task_id;
    }

    public void setJs_task_id(int js_task_id) {
        this.js_task_id = js_task_id;
    }

    public String getJs_hashkey() {
        return js_hashkey;
    }

    public void setJs_hashkey(String js_hashkey) {
        this.js_hashkey = js_hashkey;
    }

    public String getJs_music_name() {
        return js_music_name;
    }

    public void setJs_music_name(String js_music_name) {
        this.js_music_name = js_music_name;
    }

    public float getJs_music_totaltime() {
        return js_music_totaltime;
    }

    public void setJs_music_totaltime(float js_music_totaltime) {
        this.js_music_totaltime = js_music_totaltime;
    }

    public float getJs_playing_process() {
        return js_playing_process;
    }

    public void setJs_playing_process(float js_playing_process) {
        this.js_playing_process = js_playing_process;
    }

    public int getJs_totle_counts() {
        return js_totle_counts;
    }

    public void setJs_totle_counts(int js_totle_counts) {
        this.js_totle_counts = js_totle_counts;
    }


}
