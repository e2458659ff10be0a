/*
 * Event object holding a result code and, from the two-argument constructor, a progress value.
 * With the one-argument constructor, progress stays 0.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class UpdateMusicTalkVoiceNetEvent {

    private int resultCode;
    private int progress;

    public UpdateMusicTalkVoiceNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public UpdateMusicTalkVoiceNetEvent(int resultCode, int progress) {
        this.resultCode = resultCode;
        this.progress = progress;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getProgress() {
        return progress;
    }
}
