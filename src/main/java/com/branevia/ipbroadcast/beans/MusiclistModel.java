/*
 * Pairs a music name with a media name and an int play state. It does not extend BaseModel, so it
 * is not Serializable.
 */
package com.branevia.ipbroadcast.beans;

public class MusiclistModel  {
    private String musicName;
    private String mediaName;
    private int curPlayMusicState; //当前播放状态

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getCurPlayMusicState() {
        return curPlayMusicState;
    }

    public void setCurPlayMusicState(int curPlayMusicState) {
        this.curPlayMusicState = curPlayMusicState;
    }

    /**
     * The only constructor requires both names, and curPlayMusicState starts at 0 until its setter
     * runs.
     */
    public MusiclistModel(String musicName, String mediaName) {
        this.musicName = musicName;
        this.mediaName = mediaName;
    }
}
