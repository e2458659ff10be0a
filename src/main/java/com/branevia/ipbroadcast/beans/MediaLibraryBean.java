/*
 * Describes one song entry with its library name, path, name and a string selection mark, built
 * either empty or from the first three values.
 */
package com.branevia.ipbroadcast.beans;

public class MediaLibraryBean extends BaseModel {
    private String mediaLibraryName;  //媒体库名
    private String songPath;     //歌曲路径
    private String songName;     //歌曲名
    private String isSelect;      // 是否选中歌曲


    /**
     * Leaves all four strings null until the setters fill them.
     */
    public MediaLibraryBean(){

    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Sets library name, path and song name in that parameter order, while isSelect stays null
     * until setIsSelect is called.
     */
    public MediaLibraryBean(String mediaLibraryName, String songPath, String songName) {
        this.mediaLibraryName = mediaLibraryName;
        this.songPath = songPath;
        this.songName = songName;
    }

    public String getMediaLibraryName() {
        return mediaLibraryName;
    }

    public void setMediaLibraryName(String mediaLibraryName) {
        this.mediaLibraryName = mediaLibraryName;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * The printed form includes the selection mark, quoted like the other strings, so a null mark
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "MediaLibraryBean{" +
                "mediaLibraryName='" + mediaLibraryName + '\'' +
                ", songPath='" + songPath + '\'' +
                ", songName='" + songName + '\'' +
                ", isSelect='" + isSelect + '\'' +
                '}';
    }
}
