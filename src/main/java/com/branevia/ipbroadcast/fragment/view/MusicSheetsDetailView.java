/*
 * Callbacks that report as a boolean the success of playback, play mode, task start and stop, and
 * list changes.
 */
package com.branevia.ipbroadcast.fragment.view;

public interface MusicSheetsDetailView {
    void playIndexMusicResult(boolean result);

    void changePlayStatusResult(boolean result);

    void changePlayModeResult(boolean result);

    void startTaskResult(boolean result);

    void stopTaskResult(boolean result);
    void addMusicResult(boolean result);

}
