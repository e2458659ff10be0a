// Stand-in for com.czt.mp3recorder.MP3Recorder (customised AndroidMP3Recorder): records 16 kHz mono
// PCM from the microphone with AudioRecord, hands it to a DataEncodeThread that writes it to the
// record file (raw PCM: LameUtil is a pass-through here), and draws the waveform on a SurfaceView.
// Microphone failures are reported to the error handler as what == ERROR_TYPE (22).
package com.czt.mp3recorder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    public static final int ERROR_TYPE = 22;
    private static final int SAMPLE_RATE = 16000;

    protected DataEncodeThread mEncodeThread;
    protected File mRecordFile;
    private Handler errorHandler;
    private Thread recordThread;
    private volatile boolean mIsRecording, mPause;
    /** Volume of the last block read, set by calculateRealVolume. */
    protected volatile int mVolume;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void setErrorHandler(Handler handler) { errorHandler = handler; }

    public boolean isRecording() { return mIsRecording; }

    /** Starts recording into the record file; waveView (may be null) shows the samples while recording. */
    public void start(final SurfaceView waveView) throws IOException {
        if (mIsRecording) return;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = Math.max(minSize > 0 ? minSize / 2 : 0, SAMPLE_RATE / 10);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        } catch (RuntimeException e) {
            sendError();
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            sendError();
            return;
        }
        LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32, 7);
        try {
            mEncodeThread = new DataEncodeThread(mRecordFile, bufferSize);
        } catch (IOException e) {
            audioRecord.release();
            throw e;
        }
        final DataEncodeThread encoder = mEncodeThread;
        encoder.start();
        mPause = false;
        mIsRecording = true;
        recordThread = new Thread(() -> record(audioRecord, encoder, bufferSize, waveView), "MP3Recorder");
        recordThread.start();
    }

    private void record(AudioRecord audioRecord, DataEncodeThread encoder, int bufferSize, SurfaceView waveView) {
        short[] buffer = new short[bufferSize];
        long startNanos = System.nanoTime(), samples = 0;
        try {
            audioRecord.startRecording();
            while (mIsRecording) {
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read < 0) {
                    mIsRecording = false;
                    sendError();
                    break;
                }
                // A real read blocks until the samples exist; one that returns at once is paced to real time.
                samples += read;
                long aheadMs = (samples * 1000 / SAMPLE_RATE) - (System.nanoTime() - startNanos) / 1000000;
                if (aheadMs > 0) Thread.sleep(aheadMs);
                if (read > 0 && !mPause) {
                    encoder.addTask(buffer, read);
                    calculateRealVolume(buffer, read);
                    draw(waveView, buffer, read);
                }
            }
        } catch (InterruptedException e) {
            mIsRecording = false;
        } catch (RuntimeException e) {
            mIsRecording = false;
            sendError();
        } finally {
            try {
                audioRecord.stop();
            } catch (RuntimeException ignored) {
            }
            audioRecord.release();
            encoder.sendStopMessage();
        }
    }

    private void sendError() {
        if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
    }

    /** Keeps recording but drops the samples until reStartAudio. */
    public void pauseAudio() { mPause = true; }

    public void reStartAudio() { mPause = false; }

    /** Stops recording and waits until the record file has been written and closed. */
    public void stopAudio() {
        mIsRecording = false;
        try {
            if (recordThread != null) recordThread.join(3000);
            if (mEncodeThread != null) mEncodeThread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sets the current volume (0 to about 100) from the RMS of the first readSize samples. */
    protected void calculateRealVolume(short[] buffer, int readSize) {
        if (readSize <= 0) return;
        double sum = 0;
        for (int i = 0; i < readSize; i++) sum += (double) buffer[i] * buffer[i];
        double rms = Math.sqrt(sum / readSize);
        mVolume = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
    }

    private static final Paint WAVE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        WAVE_PAINT.setColor(Color.rgb(246, 246, 246));
    }

    private static void draw(SurfaceView view, short[] samples, int count) {
        if (view == null || view.getWidth() == 0) return;
        SurfaceHolder holder = view.getHolder();
        if (!holder.getSurface().isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        int w = view.getWidth(), h = view.getHeight();
        canvas.drawColor(Color.rgb(0x22, 0x22, 0x22));
        float step = (float) count / w;
        for (int x = 0; x < w; x++) {
            float y = samples[Math.min(count - 1, (int) (x * step))] * (h / 2f) / 32768f;
            canvas.drawLine(x, h / 2f - Math.abs(y), x, h / 2f + Math.abs(y), WAVE_PAINT);
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
