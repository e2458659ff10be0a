/*
 * Carries a list of SongSheetsModel objects as one event payload; getEventData returns the
 * reference the constructor received.
 */
package com.branevia.ipbroadcast.event;

import com.branevia.ipbroadcast.beans.SongSheetsModel;

import java.util.List;

public class BoyinSongEvent {
    private  List<SongSheetsModel> songSheets;

    public BoyinSongEvent(List<SongSheetsModel> songSheets) {
        this.songSheets = songSheets;
    }

    public  List<SongSheetsModel> getEventData() {
        return songSheets;
    }
}
