/*
 * Captures 16 kHz mono 16-bit microphone audio and cuts each read into 128-byte chunks. Each chunk
 * gets a 20-byte stream header and is sent at once through UdpPCMMessageUtil to the cached server
 * on port 51200 from local port 5120. On request, a second thread plays back audio received on
 * that same socket. Both threads loop while PcmRunnable's mStop is true, so that flag means
 * running: startAudio sets it, and resolveStopRecord clears it and releases the recorder. Read
 * errors reach the supplied Handler once.
 */
package com.branevia.ipbroadcast.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;

public class PCMRecorder extends BaseRecorder {
    public static final int ERROR_PRMISSION_TYPE = 22;
    public static final int ERROR_SEND_TYPE = 23;
    private static final int SEND_PCM_SIZE = 128;
    /**
     * Cap applied by getVolume; getRealVolume returns the uncapped value.
     */
    private static final int MAX_VOLUME = 2000;
    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private int size;
    private String server_ip;
    private int mBufferSize;
    private PcmRunnable pcmRunnable;
    private Context context;
    /**
     * Set when the first error is posted and never cleared, so each instance reports at most one
     * error.
     */
    private boolean mSendError;
    private byte[] mPCMBuffer;
    private AudioRecord mAudioRecord = null;
    /**
     * Reused for every packet: bytes 0-19 hold the header and bytes 20-147 hold one 128-byte
     * chunk.
     */
    private byte[] sendData=new byte[148];
    private byte[] localIpByte;
    private Handler errorHandler;


    public PCMRecorder(Context contrxt,String localIp, Handler errorHandler) {
        this.context = contrxt;
        this.errorHandler = errorHandler;
        Log.e("pds", "localIp:" + localIp);
        initAudioRecorder(localIp);
    }

    public void startAudio(boolean isRecive) {
        // Starts only when not already running. The flag is set before either thread starts, so
        // both loops are entered at once.
        if (!pcmRunnable.ismStop()) {
            pcmRunnable.setmStop(true);
            // Rebuilt here because resolveStopRecord releases and nulls the recorder.
            if (mAudioRecord == null) {
                mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE,
                        DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, mBufferSize);
            }
            // A failed start is reported, but startup goes on, so both threads still run.
            try {
                mAudioRecord.startRecording();  //开始录音
            }catch (Exception e){
                errorHandler.sendEmptyMessage(ERROR_PRMISSION_TYPE);
            }
            if (isRecive == true) {
                receiveAuio();//开启接收数据-语音播放
            }
            Log.e("pds", "mPause" + pcmRunnable.ismStop());
            new Thread(pcmRunnable).start();
        }
    }

    //-----------音量调节-----------------------------
    private void calc1(byte[] lin, int off, int len)
    {
            for(int i = 0;i<len;i++) {
            int j = lin[i + off];
            lin[i+off] =(byte)(j>>2);
            }
    }

    // -------------播放音频------------------------------
    private void receiveAuio() {

        // A 128-byte buffer holds 64 16-bit samples, which is 4 ms of audio at 16 kHz.
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 128, AudioTrack.MODE_STREAM);

        final byte[] playData = new byte[128];
        audioTrack.play();
        new Thread(new Runnable() {
            @Override
            public void run()
        {
                        while (pcmRunnable.ismStop())
                {
                    try {
                        byte[] receive = UdpPCMMessageUtil.getInstance().receive(5120);
                        // Skips the 20-byte header. A datagram shorter than 148 bytes, including
                        // the empty array from a failed receive, makes this copy throw; the
                        // exception is caught and the loop tries again.
                        System.arraycopy(receive, 20, playData, 0, 128);
                            // Chunks whose first byte is 0 or -1 are dropped rather than played.
                            if (playData[0] != -1&&playData[0] != 0) {
                            audioTrack.write(playData, 0, playData.length);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                // Reached only after the running flag is cleared and the blocked receive has
                // returned.
                audioTrack.stop();
                audioTrack.release();

            }
        })
                .start();
    }

    private void initAudioRecorder(String localIp) {
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
        Log.e("pds", "mBufferSize:" + mBufferSize);

        // Rounds up to whole 128-byte chunks and always adds one more. A minimum of 1280 gives
        // (10+1)*128 = 1408, and 1300 also gives 1408, so size becomes 11.
        mBufferSize=(mBufferSize/SEND_PCM_SIZE+1)*SEND_PCM_SIZE;
        size=mBufferSize/SEND_PCM_SIZE;
        Log.e("pds", "localIp:" + localIp);
        localIpByte=NetWorkUtil.getLocalIpByte(localIp);
        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE,
                DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, mBufferSize);
        Log.e("pds", "mBufferSize:" + mBufferSize);

        mPCMBuffer = new byte[mBufferSize];

        // Read only here, so a later change to the cached server address takes effect only in a
        // new PCMRecorder.
        server_ip = AppDataCache.getInstance().getString("server_ip");
        pcmRunnable = new PcmRunnable();
    }
    public void setPause(boolean pause) {
        pcmRunnable.setmPause(pause);
    }

    /**
     * Passing false ends both loops the way resolveStopRecord does, but leaves the recorder
     * unreleased.
     */
    public void seStop(boolean stop) {
        pcmRunnable.setmStop(stop);
    }

    private void recyleAudio() {
        try {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();  //释放资源
                mAudioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRealVolume() {
        return mVolume;
    }

    public int getVolume() {
        return mVolume < MAX_VOLUME ? mVolume : MAX_VOLUME;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }


    /**
     * After clearing the running flag, this stops, releases and nulls the recorder, so the next
     * startAudio builds a new one.
     */
    public void resolveStopRecord(){
        Log.e("pds","\u505c\u6b62\u4e86\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        pcmRunnable.setmStop(false);
        recyleAudio();
    }
    /**
     * Capture loop that startAudio runs on its own thread. Both volatile flags are written from
     * other threads and read on every iteration.
     */
    private class PcmRunnable implements Runnable {
        private volatile boolean mPause;
        private volatile boolean mStop;

        private boolean ismPause() {
            return mPause;
        }

        private void setmPause(boolean mPause) {
            this.mPause = mPause;
        }

        private boolean ismStop() {
            return mStop;
        }

        private void setmStop(boolean mStop) {
            this.mStop = mStop;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (mStop) {
                // While paused, the loop keeps iterating but reads and sends nothing.
                if (!mPause) {//没有暂停
                    int readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                    //音量计算
                    if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE) {//麦克风被其他软件占用，或者没有麦克风权限
                        if (errorHandler != null && !mSendError) {
                            mSendError = true;
                            errorHandler.sendEmptyMessage(ERROR_PRMISSION_TYPE);
                        }
                    } else {
                        if (readSize > 0) {
                            calculateRealVolume(mPCMBuffer, readSize);
                            // Sends every one of the size chunks, each with a fresh header whose
                            // sequence number rises by one. With size 11, one read yields 11
                            // packets.
                            for(int i=0;i<size;i++){
                                System.arraycopy(mPCMBuffer, i*SEND_PCM_SIZE,sendData , 20,SEND_PCM_SIZE);
                                    byte[] header=StreamHeader.getPCMHeader(localIpByte,4);
                                System.arraycopy(header, 0, sendData, 0, 20);
                                    if (sendData != null) {
                                    // Sent immediately rather than on a timer, so sendData is free
                                    // for the next chunk once this returns.
                                    UdpPCMMessageUtil.getInstance().send(server_ip,
                                                    51200,
                                                    sendData,
                                                    5120,
                                            true);
                                    }
                            }

                        } else {
                            // A read of 0 bytes reports ERROR_SEND_TYPE instead.
                            if (errorHandler != null && !mSendError) {
                                mSendError = true;
                                errorHandler.sendEmptyMessage(ERROR_SEND_TYPE);
                                Log.e("==222==", "ERROR_SEND_TYPE");
                            }
                        }
                    }
                }
            }
            // Only stops the recorder. Releasing it is left to resolveStopRecord, which may
            // already have nulled it.
            try {
                if (mAudioRecord != null) {
                    mAudioRecord.stop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
