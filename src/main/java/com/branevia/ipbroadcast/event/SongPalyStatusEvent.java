/*
 * Carries a single SongPlayStatusModel, not a list, as an event payload; getEventData returns the
 * same reference the constructor received.
 */
package com.branevia.ipbroadcast.event;

import com.branevia.ipbroadcast.beans.SongPlayStatusModel;

public class SongPalyStatusEvent {
    private SongPlayStatusModel songPlayStatusList;

    public SongPalyStatusEvent(SongPlayStatusModel songPlayStatusList) {
        this.songPlayStatusList = songPlayStatusList;
    }

    public SongPlayStatusModel getEventData() {
        return songPlayStatusList;
    }
}
