package com.branevia.waveview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Plays a local recording and reports to the handler: what 2 with the duration in ms (an Integer
 * in obj) once playback starts, what 1 with the position in ms every 100 ms while playing, what 0
 * at the end, and what -28 on a player error.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final int HANDLER_CUR_TIME = 1;
    private static final int HANDLER_PREPARED = 2;
    private static final int HANDLER_COMPLETE = 0;
    private static final int HANDLER_ERROR = -28;
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final Handler mHandler;
    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private boolean mPaused;
    private boolean mPrepared;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                send(HANDLER_CUR_TIME, mMediaPlayer.getCurrentPosition());
            }
            mProgressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioPlayer(Context context, Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Starts playing the file at path from the beginning, replacing whatever played before.
     */
    public void playUrl(String path) {
        stop();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            send(HANDLER_ERROR, null);
        }
    }

    /**
     * Pauses a playing file or resumes a paused one.
     *
     * @return true when playback is now paused
     */
    public boolean pauseAndStart() {
        if (mMediaPlayer == null) {
            return true;
        }
        if (!mPrepared) {
            return mPaused;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
        } else {
            mMediaPlayer.start();
            mPaused = false;
            mProgressHandler.removeCallbacks(mProgressTask);
            mProgressHandler.post(mProgressTask);
        }
        return mPaused;
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(int ms) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.seekTo(ms);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback and releases the player; nothing is reported.
     */
    public void stop() {
        release();
    }

    /**
     * Releases everything; call when the screen goes away.
     */
    public void recycle() {
        release();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void release() {
        mProgressHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPaused = false;
        mPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mp.start();
        send(HANDLER_PREPARED, mp.getDuration());
        mProgressHandler.removeCallbacks(mProgressTask);
        mProgressHandler.post(mProgressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mProgressHandler.removeCallbacks(mProgressTask);
        send(HANDLER_COMPLETE, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        send(HANDLER_ERROR, null);
        return true;
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what, obj);
            mHandler.sendMessage(message);
        }
    }

    /**
     * The length in ms of the audio file at path, or 0 when it cannot be read.
     */
    public static long getDurationLocation(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
