/*
 * Pairs an int result code with an int progress; the one-argument constructor leaves progress at
 * the int default of zero, which reads the same as a real zero.
 */
package com.branevia.ipbroadcast.event.sendevent;

public class SetPlayProcessNetEvent {
    private int resultCode;
    private int progress;

    public SetPlayProcessNetEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public SetPlayProcessNetEvent(int resultCode, int progress) {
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
