/*
 * Holds one process-wide PCMRecorder and drives its lifetime. initPCMToSend creates it on first
 * use with the cached host address and an error handler, then starts audio. stopRecordAduio closes
 * the UDP connection, stops the recorder and drops it, so the next start builds a new one.
 * Recorder errors arrive at the handler as messages, which show a warning toast and end the
 * running broadcast or intercom task.
 */
package com.branevia.ipbroadcast.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.TerminalDetailBroadcastControl;
import com.branevia.ipbroadcast.channels.TerminalDetailIntercomControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.utils.ToastUtil;

public class PCMRecorderHelper {

	private PCMRecorder recorder;
	private static PCMRecorderHelper pcmRecorderHelper;
	private TelephonyManager mManager = null;

	/**
	 * Created on the first call; the lock is taken only while the instance is still null.
	 */
	public static PCMRecorderHelper getInstance(){
		if (pcmRecorderHelper ==null){
			synchronized (PCMRecorderHelper.class){
				if (pcmRecorderHelper ==null){
					pcmRecorderHelper=new PCMRecorderHelper();
				}
			}
		}
		return pcmRecorderHelper;
	}


	@SuppressLint("HandlerLeak")
	public void initPCMToSend(final Context context, String localIP,boolean isIntercom) {
	    Log.i("Jfissagajgiadss","====="+ recorder);
		if (recorder == null) {
			String hostIp =  AppDataCache.getInstance().getString("hostIp");
		   // The Handler is bound to the looper of the thread that calls initPCMToSend, so the
		   // toast and the task stop run there even though PCMRecorder posts from its worker
		   // threads.
		   recorder = new PCMRecorder(context, hostIp, localIP, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Log.e("pds","广播msg"+msg.what);
					switch (msg.what) {
                        case PCMRecorder.ERROR_PRMISSION_TYPE:
                            ToastUtil.show(context, context.getString(R.string.terminal_permission_warn_mic), Toast.LENGTH_LONG);
                            checkStopBroadcastOrIntercomTask();
                            break;
                        case PCMRecorder.ERROR_SEND_TYPE:
                            ToastUtil.show(context, context.getString(R.string.terminal_permission_warn_net), Toast.LENGTH_LONG);
                            checkStopBroadcastOrIntercomTask();
                            break;
                        default:
                            break;
                    }
				}
			});
		}
		// Runs on every call, so calling again while a recorder exists starts another pair of
		// threads on that same recorder.
		recorder.startAudio(!isIntercom);
	}

	public boolean isAudioRecord() {
		// A 1600-byte buffer holds 800 16-bit samples, which is 50 ms at 16 kHz mono.
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 1600);
		//开始录音
		boolean isRecord=false;
		try {
			// The result is true only if the recorder initialized, was stopped before the probe
			// and reached the recording state once started. The finally releases the probe
			// recorder in every case.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				return false;
			}
			isRecord=audioRecord.getRecordingState() ==
					AudioRecord.RECORDSTATE_STOPPED;
			audioRecord.startRecording();
			if (audioRecord.getRecordingState()!= AudioRecord.RECORDSTATE_RECORDING){
				audioRecord.stop();
				isRecord=false;
			}
			audioRecord.stop();
		} finally {
			audioRecord.release();
		}
		Log.i("JIfesghesgdf","===="+isRecord);
		return isRecord;
	}

    /**
     * 检查并停止广播或呼叫会议任务
     */
    private void checkStopBroadcastOrIntercomTask() {
        String broadcastTaskId = null;
        // If both report success, the intercom ID replaces the broadcast one; if neither does,
        // null is passed to stopCommonTask.
        if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {
            broadcastTaskId = TerminalDetailBroadcastControl.getInstance().getTerminalTaskID();
        }
        if (TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
            broadcastTaskId = TerminalDetailIntercomControl.getInstance().getTerminalTaskID();
        }
        //停止正在进行的任务
        WebSocketRequest.getInstance().stopCommonTask(broadcastTaskId);
        stopRecordAduio();
    }


	/**
	 * 暂停对讲
	 */
	public  void pauseRecordAudio(boolean isPause){
		if (recorder!=null){
			recorder.setPause(isPause);
		}
	}

	/**
	 * 组播结束停止录音
	 */
	public void stopRecordAduio() {
		// The UDP connection is closed first, even when no recorder exists.
		UdpPCMMessageUtil.getInstance().closeUdpConnect();
		if (recorder != null) {
			recorder.resolveStopRecord();
			// Clearing the reference lets the next initPCMToSend build a fresh PCMRecorder.
			recorder=null;
		}
		if (null != mManager) {
			mManager =null;
		}
	}

	public void sendInitDataToService(Context context) {
		String serviceIP = AppDataCache.getInstance().getString("saveServiceIp");
		String localIP = AppDataCache.getInstance().getString("localIP");
		String localMac = AppDataCache.getInstance().getString("localMac");
		setStreamVolume(context);

	}

	//设置音量
	public void setStreamVolume(Context context) {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null) {
			int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Music volume is set to half the maximum, rounded down, so a maximum of 15 gives 7.
			// Flags 0 means no volume UI is shown.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxStreamVolume / 2, 0);
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.setSpeakerphoneOn(true);
		}
	}
}
