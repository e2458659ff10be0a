package com.branevia.ipbroadcast.event;

/**
 * A music sheet's cover or name changed. With isName false dataStr is the cover's cache key; with
 * isName true it is "key,newName".
 */
public class updateMusicPathOrNameEvent {
    private String dataStr;
    private boolean isName;

    public updateMusicPathOrNameEvent(String dataStr, boolean isName) {
        this.dataStr = dataStr;
        this.isName = isName;
    }

    public String getDataStr() {
        return dataStr;
    }

    /**
     * True when the event carries a new name, false when it carries a cover.
     */
    public boolean getData() {
        return isName;
    }
}
