/*
 * Runs a two-way PCM voice link over UDP. The constructor opens the microphone at 16 kHz, mono,
 * 16-bit, starts recording and requests voice-call audio focus. startAudio then starts two threads
 * that share one PcmRunnable's pause and stop flags: one reads microphone buffers, cuts them into
 * 320-byte frames with a 20-byte header and sends them to the host; the other receives framed
 * replies on the local port and plays them. resolveStopRecord raises both flags, gives up focus
 * and releases the recorder under the same lock the sending thread reads under.
 */
package com.branevia.ipbroadcast.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.TerminalDetailBroadcastControl;
import com.branevia.ipbroadcast.channels.TerminalDetailIntercomControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.utils.ConfigUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;

import java.net.InetAddress;

/**
 * 录音呼叫会议对讲
 */
public class PCMRecorder extends BaseRecorder {
    private int mBufferSize;
    private byte[] mPCMBuffer;
    private String hostIp;//发送的组播地址
    private AudioRecord mAudioRecord = null;
    private Handler errorHandler;//错误handler
    private boolean mSendError;//判断超过一个错误则不需要处理

    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//量化位数
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;//音频采集来源
    private static final int MAX_VOLUME = 2000;
    public static final int ERROR_PRMISSION_TYPE = 22;//没有录音权限错误
    public static final int ERROR_SEND_TYPE = 23;//无法发送pcm数据

    private AudioManager audioManager;
    private byte[] localIpByte;
    private int size;
    private PcmRunnable pcmRunnable;
    /**
     * One reusable packet, a 20-byte header followed by one 320-byte frame, overwritten for every
     * frame sent.
     */
    private byte[] sendData = new byte[20 + 320];
    private Context context;

    public PCMRecorder(Context context, String hostIp, String localip, Handler errorHandler) {
        this.hostIp = hostIp;
        this.errorHandler = errorHandler;
        this.context = context;
        initAudioRecorder(localip);
    }

    /**
     * 初始化录音配置
     */
    private void initAudioRecorder(String localip) {
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
        // Rounds the minimum buffer up to whole 320-byte frames, always adding one frame: a
        // minimum of 1280 gives (1280/320+1)*320 = 1600, so size is 5. At 16 kHz, 16-bit mono,
        // each 320-byte frame is 160 samples, or 10 ms of audio.
        mBufferSize = (mBufferSize / 320 + 1) * 320;
        size = mBufferSize / 320;
        localIpByte = NetWorkUtil.getLocalIpByte(localip);
        Log.i("lood", "initAudioRecorder: " + localip + "=====" + mBufferSize);
        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, mBufferSize);
        // Recording already starts here; startAudio calls startRecording again on the same object.
        mAudioRecord.startRecording();
        mPCMBuffer = new byte[mBufferSize];
        pcmRunnable = new PcmRunnable();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Focus is requested on the voice-call stream, and mAudioFocusChangeListener below
            // reacts to later focus changes.
            audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void startAudio(final boolean isSend) {
        // Sets StreamHeader's number to 1 before any frame of this session is built.
        StreamHeader.setNumber(1);
        pcmRunnable.setMStop(false);
        pcmRunnable.setMPause(false);
        // A failure to start recording is posted as ERROR_PRMISSION_TYPE, but both threads are
        // still started afterwards.
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            //发送录音权限不足
            errorHandler.sendEmptyMessage(ERROR_PRMISSION_TYPE);
        }
        receiveAudio();
        new Thread(pcmRunnable).start();
    }

    /**
     * 接收服务端PCM数据并播放
     */
    private void receiveAudio() {
        // Plays on the music stream in the same 16 kHz, mono, 16-bit format, with a track buffer
        // of one 320-byte frame.
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, DEFAULT_SAMPLING_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 320, AudioTrack.MODE_STREAM);
        final byte[] playData = new byte[320];
        audioTrack.play();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop reads the flags of whatever PcmRunnable the field holds on each
                    // pass. While paused, it keeps polling without receiving or playing.
                    while (!pcmRunnable.isMStop()) {
                        if (pcmRunnable.isMPause()) {
                            continue;
                        }

                        // A reply is a 20-byte header plus the frame. A failed receive (the socket
                        // may not be open yet) or a shorter reply plays nothing.
                        byte[] result = UdpPCMMessageUtil.getInstance().receivePCMDataFormService(ConfigUtil.LOCAL_AUDIO_PCM_PORT_UDP);
                        if (result.length < 20 + 320) {
                            continue;
                        }
                        // The payload starts after the 20-byte header; a payload whose first byte
                        // is 0xFF or 0x00 is dropped instead of played.
                        System.arraycopy(result, 20, playData, 0, 320);
                        if (playData[0] != (byte) 0xff && playData[0] != (byte) 0x00) {
                            audioTrack.write(playData, 0, 320);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the loop ends on the stop flag or on an exception, so this
                    // thread always releases its track.
                    audioTrack.release();
                }

            }
        }).start();

    }

    public void setPause(boolean isPause) {
        pcmRunnable.setMPause(isPause);
    }

    public void seStop(boolean isStop) {
        pcmRunnable.setMStop(isStop);
    }

    /**
     * Shared by the sending and receiving threads. The flags are volatile, so a change made from
     * another thread, such as resolveStopRecord or the focus listener, is seen on the next loop
     * pass.
     */
    private class PcmRunnable implements Runnable {

        private volatile boolean mPause;
        private volatile boolean mStop;

        private boolean isMPause() {
            return mPause;
        }

        private void setMPause(boolean mPause) {
            this.mPause = mPause;
        }

        private boolean isMStop() {
            return mStop;
        }

        private void setMStop(boolean mStop) {
            this.mStop = mStop;
        }

        @Override
        public void run() {
            try {
                // hostIp is "host:port". Only the text before the last colon is used as the group
                // address; the port is fixed at SERVICE_PCM_PORT_UDP below.
                InetAddress udpGroup = InetAddress.getByName(hostIp.substring(0, hostIp.lastIndexOf(":")));
                byte[] streamHeader = new byte[20];
                while (!mStop) {
                    if (mPause) {
                        continue;
                    }
                    int result;
                    // Reading under the PCMRecorder lock keeps recyleAudio from releasing the
                    // recorder in the middle of a read; if recyleAudio already released and
                    // cleared it, the loop ends here.
                    synchronized (PCMRecorder.this) {
                        if (mAudioRecord == null) {
                            break;
                        }
                        result = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                    }
                    // A read error latches mSendError and posts ERROR_SEND_TYPE once. After that, the
                    // failure branch below stays silent as well.
                    if (result == AudioRecord.ERROR_INVALID_OPERATION || result == AudioRecord.ERROR_BAD_VALUE) {
                        if (errorHandler != null && !mSendError) {
                            mSendError = true;
                            errorHandler.sendEmptyMessage(ERROR_SEND_TYPE);
                        }
                    } else if (result > 0) {
                        calculateVolume(mPCMBuffer);
                        // Each read is sent as size packets, one per 320-byte slice, in buffer
                        // order: with size 5, five 340-byte packets go out per read. The header is
                        // written after the payload copy, so every packet carries a freshly built
                        // header.
                        for (int i = 0; i < size; i++) {
                            System.arraycopy(mPCMBuffer, i * 320, sendData, 20, 320);
                            //初始化帧头
                            System.arraycopy(StreamHeader.getPCMHeader(streamHeader, localIpByte, 0x1400, 320, 0x04), 0, sendData, 0, 20);
                            UdpPCMMessageUtil.getInstance().sendPCMDataToService(udpGroup, ConfigUtil.SERVICE_PCM_PORT_UDP, sendData, ConfigUtil.LOCAL_AUDIO_PCM_PORT_UDP, true);
                            // Spaces packets at least 7 ms apart, which is less than the 10 ms
                            // each frame covers, so sending can keep pace with recording.
                            Thread.sleep(7);
                        }
                    } else {
                        if (errorHandler != null && !mSendError) {
                            mSendError = true;
                            errorHandler.sendEmptyMessage(ERROR_SEND_TYPE);
                        }
                    }
                }
                // Whichever of this thread and recyleAudio takes the lock first stops and releases
                // the recorder; the null check makes the other skip it.
                synchronized (PCMRecorder.this) {
                    if (mAudioRecord != null) {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getRealVolume() {
        return mVolume;
    }

    /**
     * 获取显示音量大小
     */
    public int getVolume() {
        // Caps the displayed value at MAX_VOLUME; for example, 2500 is shown as 2000.
        if (mVolume >= MAX_VOLUME) {
            return MAX_VOLUME;
        }
        return mVolume;
    }

    /**
     * 停止录音
     */
    public void resolveStopRecord() {
        Log.e("hxm", "停止了———");
        try {
            if (pcmRunnable != null) {
                // Both flags are raised so the sending and receiving loops leave on their next
                // check.
                pcmRunnable.setMStop(true);
                pcmRunnable.setMPause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyleAudio();
    }

    private void recyleAudio() {
        try {
            if (audioManager != null && mAudioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(mAudioFocusChangeListener);
            }
            // Same lock as the sending thread's read, so the recorder is never released in the
            // middle of a read.
            synchronized (this) {
                if (mAudioRecord != null) {
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            }
            // The receiving thread reads this field on every pass. After it is cleared, that
            // thread leaves its loop either on the stop flag or through its catch, and its finally
            // still releases the AudioTrack.
            if (pcmRunnable != null) {
                pcmRunnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            String broadcastTaskId;
            String intercomTaskID;
            String broadcastRoomTaskID;
            switch (focusChange) {
                // Regaining focus resumes the link by clearing the pause flag.
                case AudioManager.AUDIOFOCUS_GAIN:
                    //手动通知继续播放恢复
                    Log.e("PCMRecordAudioFocus", "AUDIOFOCUS_GAIN");
                    setPause(false);
                    break;
                // A full loss only logs, and recording goes on unchanged.
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("PCMRecordAudioFocus", "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A transient loss stops each task whose ID is set, among room broadcast,
                    // terminal broadcast and intercom. Any failure while doing so is only printed.
                    try {
                        broadcastTaskId = TerminalDetailBroadcastControl.getInstance().getTerminalTaskID();
                        intercomTaskID = TerminalDetailIntercomControl.getInstance().getTerminalTaskID();
                        broadcastRoomTaskID = BroadcastRoomBroadcastControl.getInstance().getTerminalTaskID();

                        //拿走焦点，停止正在进行的任务
                        if (broadcastRoomTaskID != null) {
                            WebSocketRequest.getInstance().stopCommonTask(broadcastRoomTaskID);
                        }
                        if (broadcastTaskId != null) {
                            WebSocketRequest.getInstance().stopCommonTask(broadcastTaskId);
                        }
                        if (intercomTaskID != null) {
                            WebSocketRequest.getInstance().stopCommonTask(intercomTaskID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("PCMRecordAudioFocus", "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                // A duckable loss only logs.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("PCMRecordAudioFocus", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };


}
