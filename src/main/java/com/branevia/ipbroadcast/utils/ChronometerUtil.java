/*
 * Pushes the time elapsed since a start call to a callback once a second, as an HH:MM:SS string.
 * startChronometer takes its base from SystemClock.elapsedRealtime, cancels any earlier Timer and
 * schedules the inner task with no initial delay, so the first tick reports 00:00:00. Ticks run on
 * the Timer's own thread, not the caller's. closeChronometer cancels the timer and task and drops
 * the callback and the shared builder.
 */
package com.branevia.ipbroadcast.utils;

import android.os.SystemClock;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时类
 */

public class ChronometerUtil {
    private static ChronometerUtil util;
    private ChronometerResultCallback mChronometerResultCallback;
    private Timer chronometerTimer;
    private ChronometerTimerTask chronometerTimerTask;
    private long baseTimer;
    private StringBuilder builder;

    public static ChronometerUtil getInstance() {
        if (util == null) {
            util = new ChronometerUtil();
        }
        return util;
    }


    /**
     * Calling this again restarts the count from zero with the new callback; only one timer runs
     * afterwards.
     */
    public void startChronometer(ChronometerResultCallback callback) {
        this.mChronometerResultCallback = callback;
        baseTimer = SystemClock.elapsedRealtime();
        if (chronometerTimer != null) {
            chronometerTimer.cancel();
        }
        chronometerTimer = new Timer();
        chronometerTimerTask = new ChronometerTimerTask();
        chronometerTimer.schedule(chronometerTimerTask, 0, 1000);
    }

    public void closeChronometer() {
        if (chronometerTimer != null) {
            chronometerTimer.cancel();
            chronometerTimer = null;
        }
        if (chronometerTimerTask != null) {
            chronometerTimerTask.cancel();
            chronometerTimerTask = null;
        }
        if (mChronometerResultCallback != null) {
            mChronometerResultCallback = null;
        }
        if (builder != null) {
            builder.setLength(0);
            builder = null;
        }
    }

    private class ChronometerTimerTask extends TimerTask {

        @Override
        public void run() {
            if (builder == null) {
                builder = new StringBuilder();
            }
            // Whole seconds since start; e.g. 3725 gives 3725/3600=1 hour, 3725%3600/60=2 minutes
            // and 3725%60=5 seconds, so 01:02:05. Past 99 hours the "00" pattern lets the hour
            // field grow to three digits.
            int time = (int) ((SystemClock.elapsedRealtime() - baseTimer) / 1000);
            DecimalFormat df_zero = new DecimalFormat("00");
            String hour_zero = df_zero.format(time / 3600);
            String minute_zero = df_zero.format(time % 3600 / 60);
            String second_zero = df_zero.format(time % 60);
            // Fields are copied into locals, so a closeChronometer that nulls them mid-tick cannot
            // cause a NullPointerException below.
            StringBuilder sb = builder != null ? builder : new StringBuilder();
            ChronometerResultCallback callback = mChronometerResultCallback;
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
            sb.append(hour_zero).append(":").append(minute_zero).append(":").append(second_zero);
            if (callback != null)
                callback.resultCallback(sb.toString());
        }
    }

    public interface ChronometerResultCallback {
        void resultCallback(String recordTime);
    }
}
