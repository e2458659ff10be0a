/*
 * Records from an AudioRecord on a background AsyncTask and feeds each used read buffer to the
 * inherited MP3 encode thread, while drawing a scrolling, mirrored waveform on a SurfaceView.
 * Start() creates the paints and launches the task, whose loop runs until stop() clears
 * isRecording; pause() and reStart() only decide whether read buffers are used or dropped. Sampled
 * amplitudes pass through dataList: the recording thread appends to it and the UI thread trims,
 * copies and draws it, so each access is synchronized on it. Each used read is also stored as
 * little-endian bytes in writeData.
 */
package com.branevia.waveview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceView;

import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.MP3Recorder;
import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

public class WaveCanvas extends MP3Recorder {
    /**
     * Shared by the recording and UI threads; it holds every rateX-th input sample plus the block
     * peaks from sendData, trimmed to what fits the view width.
     */
    private ArrayList<Short> dataList = new ArrayList<>();
    private Paint mPaint;
    private Paint center;
    private Paint paintLine;
    private final ArrayList<byte[]> writeData = new ArrayList<>();
    private volatile boolean isRecording = false;

    /**
     * Only every 50th sample of a read reaches the display list; a 1280-sample read adds indices
     * 0, 50, …, 1250, which is 26 values.
     */
    private int rateX = 50;//控制速率
    /**
     * Overwritten on each draw with 32767 divided by the view height.
     */
    private int rateY = 5;//控制缩放
    public int baseLine = 0;//基线
    private AudioRecord audioRecord;
    /**
     * Time of the last completed draw; onProgressUpdate skips drawing when less than 5 ms have
     * passed since it.
     */
    private long c_time;        //处理间隔时间
    private volatile boolean mPause;

    /**
     * 右边部分预留
     */
    private int marginRight = 30;
    /**
     * Horizontal pixels per drawn point, so five points share one pixel.
     */
    private float divider = 0.2f;//点之间的间隔



    public WaveCanvas(File recordFile) {
        super(recordFile);
    }





    /**
     * 开始波形绘制
     * @param audioRecord
     * @param recBufSize
     * @param sfv
     * @throws FileNotFoundException
     */
    public void Start(AudioRecord audioRecord, int recBufSize, SurfaceView sfv) throws FileNotFoundException {
        this.audioRecord = audioRecord;
        // Must be true before the task starts, or its read loop exits at once.
        isRecording = true;
        // Paints are created first because mPaint is handed to the task.
        init();
        RecordTask recordTask = new RecordTask(audioRecord, recBufSize, sfv, mPaint);
        recordTask.execute();

    }

    private void init() {
        center = new Paint();
        center.setColor(Color.rgb(246, 246, 246));
        center.setStrokeWidth(1);
        center.setAntiAlias(true);
        center.setFilterBitmap(true);
        center.setStyle(Paint.Style.FILL);


        paintLine = new Paint();
        paintLine.setColor(Color.rgb(234, 234, 234));

        mPaint = new Paint();
        mPaint.setColor(Color.rgb(246, 246, 246));
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);


    }

    /**
     * 停止波形绘制
     */
    public void stop() {
        Log.e("test", "stop start");
        // Clearing the flag ends the background loop after its current read; that loop then stops
        // and releases the recorder and tells the encoder to stop.
        isRecording = false;
        if (this.audioRecord != null) {
            if (this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }

        }
    }


    /**
     * 暂停 留举
     */
    public void pause() {
        // While paused, the loop keeps reading but discards the buffers, so nothing reaches the
        // encoder or the display.
        mPause = true;
    }

    /**
     * 继续 留举
     */
    public void reStart() {
        mPause = false;
    }

    private class RecordTask extends AsyncTask<Object, Object, Object> {
        private AudioRecord audioRecord;
        private Paint mPaint;
        private int recBufSize;
        private SurfaceView sfv;

        /**
         * Runs on the thread that calls Start. It configures LAME, starts the encode thread and
         * registers that thread as the recorder's position listener on its own handler, notified
         * every 160 frames, so the encoder is ready before doInBackground starts recording.
         */
        RecordTask(AudioRecord audioRecord, int recBufSize, SurfaceView sfv, Paint mPaint) throws FileNotFoundException {
            this.audioRecord = audioRecord;
            this.recBufSize = recBufSize;
            this.sfv = sfv;

            LameUtil.init(16000,
                    1,
                    16000,
                    32,
                    7
            );
            mEncodeThread = new DataEncodeThread(mRecordFile, recBufSize);
            mEncodeThread.start();
            audioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());

            audioRecord.setPositionNotificationPeriod(160);

            this.mPaint = mPaint;
            // Drops points left over from an earlier recording.
            dataList.clear();
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            short[] buffer = new short[recBufSize];
            try {
                audioRecord.startRecording();//开始录制
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("pds", "初始化应该就报错");
                isRecording = false;
                // On a failed start the loop never runs, so the recorder is released and the
                // encode thread is told to stop here.
                audioRecord.release();
                mEncodeThread.sendStopMessage();
                return true;

            }


            while (isRecording) {
                int bufferReadResult = 0;
                // read blocks until data is ready and can return a negative error code, which the
                // check below skips.
                bufferReadResult = audioRecord.read(buffer, 0, recBufSize);


                if (!mPause && bufferReadResult > 0) {
                    // The same buffer array goes to the encoder, the volume calculation, peak
                    // extraction and display sampling before the next read refills it.
                    mEncodeThread.addTask(buffer, bufferReadResult);
                    calculateRealVolume(buffer, bufferReadResult);
                    sendData(buffer, bufferReadResult);
                    synchronized (dataList) {
                        int readSize = bufferReadResult;
                        for (int i = 0; i < readSize; i += rateX) {
                            dataList.add(buffer[i]);
                        }
                    }
                    // Asks the UI thread to redraw; drawing is throttled there.
                    publishProgress();

                    synchronized (writeData) {
                        // Each short becomes two bytes, low byte first, through getBytes.
                        byte[] bts = new byte[bufferReadResult * 2];
                        for (int i = 0; i < bufferReadResult; i++) {// 将 short 转换为byte[]
                            byte[] temp = getBytes(buffer[i]);
                            bts[i * 2] = temp[0];
                            bts[i * 2 + 1] = temp[1];
                        }
                        writeData.add(bts);
                    }
                }

            }
            // Exceptions here are only logged, so the encoder stop message below is still sent.
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncodeThread.sendStopMessage();

            return null;
        }


        @Override
        protected void onProgressUpdate(Object... progress) {
            /*通过控制发送数据时间来控制速率*/
            long currentTime = new Date().getTime();
            int draw_time = 5;
            // Draws at most once per 5 ms; points from skipped updates stay in dataList for the
            // next draw.
            if (currentTime - c_time >= draw_time) {

                ArrayList<Short> buf;
                synchronized (dataList) {
                    if (dataList.size() == 0) {
                        return;
                    }
                    // 控制当前画面完全显示波形
                    while (dataList.size() > (sfv.getWidth() - marginRight) / divider) {
                        dataList.remove(0);
                    }
                    // Drawing works on a copy, so the lock is not held while the canvas renders.
                    buf = (ArrayList<Short>) dataList.clone();
                }
                if (buf != null) {
                    SimpleDraw(buf, sfv.getHeight() / 2);
                }
                c_time = new Date().getTime();
            }
            super.onProgressUpdate(progress);
        }

        /**
         * Little-endian split: 0x1234 gives {0x34, 0x12}.
         */
        byte[] getBytes(short s) {
            byte[] buf = new byte[2];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
            return buf;
        }

        void SimpleDraw(ArrayList<Short> buf, int baseLine) {

            // Integer scale from the full short range to the view height; a 400-pixel view gives
            // 81.
            rateY = 32767 / sfv.getHeight();

            if (buf.size() > 0) {
                for (int i = 0; i < buf.size(); ++i) {
                    if (buf.get(i) == null) continue;
                    byte[] bus = getBytes(buf.get(i));
                    if (bus != null) {
                        // Rebuilds each value from its little-endian bytes; sign-extending the
                        // high byte and masking the low byte yields the original short.
                        buf.set(i, (short) ((bus[1] << 8) | (bus[0] & 0xff)));
                    }
                }
                Canvas canvas = sfv.getHolder().lockCanvas(
                        new Rect(0, 0, sfv.getWidth(), sfv.getHeight()));
                // lockCanvas returns null when the surface is not available, and the frame is then
                // skipped.
                if (canvas == null) {
                    return;
                } else {
                    canvas.drawARGB(255, 0x22, 0x22, 0x22);
                    //竖线部分
                    int num = (int) ((buf.size()) * divider);
                    if (sfv.getWidth() - num <= marginRight) {
                        num = sfv.getWidth() - marginRight;
                    }
                    canvas.drawLine(num, 0, num, sfv.getHeight(), center);//char中间竖线
                    int middle = sfv.getHeight();
                    canvas.drawLine(0, 0 + 0, sfv.getWidth(), 0,paintLine);//上线
                    canvas.drawLine(0, middle * 0.5f + 0, sfv.getWidth(), middle * 0.5f + 0, center);//char中间横线
                    canvas.drawLine(0, sfv.getHeight(), sfv.getWidth(), sfv.getHeight(),paintLine);//下线

                    for (int i = 0; i < buf.size(); i++) {
                        if (buf.get(i) == null) continue;
                        // Each point is a vertical bar mirrored around the centre. With height
                        // 400, baseLine 200 and sample 8100, y = 8100/81 + 200 = 300, so the bar
                        // runs from 300 to 100; sample −8100 gives y = 100 and the same span.
                        float y = buf.get(i) / rateY + baseLine;
                        float x = i * divider;
                        // Points that would fall inside the right margin are all drawn at its left
                        // edge.
                        if (sfv.getWidth() - (i - 1) * divider <= marginRight) {
                            x = sfv.getWidth() - marginRight;
                        }
                        canvas.drawLine(x, y, x, sfv.getHeight() - y, mPaint);
                    }

                    sfv.getHolder().unlockCanvasAndPost(canvas);
                }
            }

        }
    }


    /**
     * 数据发送间隔 留举
     */
    private void sendData(short[] buffer, int readSize) {//发送数据
        // Splits the read into 300-sample blocks; for each block it removes the oldest display
        // point and appends a peak, so a non-empty list keeps its length. A 1280-sample read gives
        // 4 blocks, and the last 80 samples are not scanned.
        int datainterval = 300;
        if (dataList == null) {
            return;
        }
        short resultMax = 0;
        int size = readSize / datainterval;
        short temp = 0;
        for (short index = 0; index < size; index++) {
            short max = 0;
            short min = 1000;
            for (short i = temp; i < temp + datainterval; i++) {

                if (buffer[i] > max) {
                    max = buffer[i];
                    // resultMax takes each new positive running maximum and is not reset between
                    // blocks, so a block with no positive sample appends the previous block's
                    // peak, or 0.
                    resultMax = max;
                } else if (buffer[i] < min) {
                    min = buffer[i];
                }

            }
            temp += datainterval;
            synchronized (dataList) {
                if (dataList.size() > 0) dataList.remove(0);
                dataList.add(resultMax);
            }
        }


    }

    /**
     * 清空
     */
    public void clear() {
        // Locked like every other dataList access, since the recording and drawing threads may be
        // using the list.
        synchronized (dataList) {
            dataList.clear();
        }
    }


}
