/*
 * A plain SurfaceView subtype with no behaviour of its own: each of its three constructors only
 * forwards to SurfaceView, and the two-argument one lets layout XML inflate it.
 */
package com.branevia.waveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the recorder draws the live waveform on (MP3Recorder.start(SurfaceView)).
 */
public class WaveSurfaceView extends SurfaceView {

    public WaveSurfaceView(Context context) {
        super(context);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
