/*
 * Attaches a seek bar listener that reports the final progress to an ISeekBarListener only when
 * the user lifts their finger, not while dragging. The shared instance holds no state, so each
 * method acts only on the SeekBar passed in.
 */
package com.branevia.ipbroadcast.utils;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

public class SeekBarUtil {

    @SuppressLint("StaticFieldLeak")
    private static SeekBarUtil seekBarUtil;

    @SuppressLint("StaticFieldLeak")
    public static SeekBarUtil getInstance() {
        if (seekBarUtil == null) {
            seekBarUtil = new SeekBarUtil();
        }
        return seekBarUtil;
    }

    public void setIOnSeekBarChangeListener(SeekBar seekBar, final ISeekBarListener iSeekBarListener) {
        // setOnSeekBarChangeListener replaces any listener set before, so only the last callback
        // attached to a bar receives events.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is read at release, so a drag from 10 to 60 produces one call with
                    // 60. Changes from setProgress alone never reach the callback, since
                    // onProgressChanged is empty.
                    iSeekBarListener.onISeekBarResult(seekBar, seekBar.getProgress());
            }
        });
    }

    public void setIOnSeekBarChangeListener2(SeekBar seekBar, final ISeekBarListener iSeekBarListener) {
        // Same behaviour as setIOnSeekBarChangeListener: only the stop-tracking event is
        // forwarded.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                iSeekBarListener.onISeekBarResult(seekBar, seekBar.getProgress());
            }
        });
    }

    public void setIOnSeekBarChangeListener3(SeekBar seekBar, final ISeekBarListener iSeekBarListener) {
        // Same behaviour again: one callback per release, carrying the progress at that moment.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                iSeekBarListener.onISeekBarResult(seekBar, seekBar.getProgress());
            }
        });
    }

    /**
     * Receives the seek bar and its progress at the moment tracking stops.
     */
    public interface ISeekBarListener {
        void onISeekBarResult(SeekBar seekBar, int progress);
    }

}
