/*
 * Carries a list of SongPlayStatusModel entries as one event payload; the reference is stored as
 * given, so later changes made through it are seen by readers.
 */
package com.branevia.ipbroadcast.event;

import com.branevia.ipbroadcast.beans.SongPlayStatusModel;

import java.util.List;

public class UpdateSongStateEvent {
    private  List<SongPlayStatusModel> songPlayStatusList;

    public UpdateSongStateEvent(List<SongPlayStatusModel> songPlayStatusList) {
        this.songPlayStatusList = songPlayStatusList;
    }

    public  List<SongPlayStatusModel> getSongPlayStatusList() {
        return songPlayStatusList;
    }
}
