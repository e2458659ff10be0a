// Stand-in for com.czt.mp3recorder.DataEncodeThread: a HandlerThread that takes PCM blocks from the
// recorder, encodes them with LameUtil (a pass-through here, see there) and appends them to the file.
package com.czt.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private final FileOutputStream os;
    private final byte[] outBuffer;
    private final ArrayDeque<short[]> tasks = new ArrayDeque<>();
    private Handler handler;

    /** Opens (truncates) file for writing; bufferSize is the largest block, in samples, that will be added. */
    public DataEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        super("DataEncodeThread");
        os = new FileOutputStream(file);
        outBuffer = new byte[bufferSize * 4 + 7200];
    }

    /** The handler of this thread; available once start() has been called. */
    public synchronized Handler getHandler() {
        if (handler == null) handler = new Handler(getLooper());
        return handler;
    }

    /** Queues a copy of the first size samples of data and schedules their encoding. */
    public void addTask(short[] data, int size) {
        if (size <= 0) return;
        short[] copy = new short[size];
        System.arraycopy(data, 0, copy, 0, size);
        synchronized (tasks) { tasks.add(copy); }
        getHandler().post(this::processData);
    }

    /** Encodes what is queued, then closes the file and ends the thread. */
    public void sendStopMessage() {
        getHandler().post(() -> {
            processData();
            try {
                int n = LameUtil.flush(outBuffer);
                if (n > 0) os.write(outBuffer, 0, n);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LameUtil.close();
            quit();
        });
    }

    private void processData() {
        while (true) {
            short[] block;
            synchronized (tasks) { block = tasks.poll(); }
            if (block == null) return;
            int n = LameUtil.encode(block, block, block.length, outBuffer);
            try {
                if (n > 0) os.write(outBuffer, 0, n);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }
}
