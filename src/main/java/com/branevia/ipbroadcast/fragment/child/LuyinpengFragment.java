/*
 * Records MP3 audio from the microphone, plays it back, lists saved recordings and streams a
 * chosen recording to a broadcast server. Recording runs from onClick through resolveRecord,
 * clickStartAudio (pause and resume) and resolveStopRecord, with a 100 ms timer showing elapsed
 * time. Playback of the fresh recording or of a list row goes through one shared AudioPlayer,
 * whose handler sends progress to whichever UI isClickList selects. Streaming is a chain of
 * EventBus replies: onActivityResult starts a player task, then each 200 reply in the private
 * handler triggers the next step, ending in sendMp3Data, which sends UDP packets on a background
 * thread and then asks the server to stop.
 */
package com.branevia.ipbroadcast.fragment.child;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.LuyinpengListAdapter;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.BoyinshiEditReStateEvent;
import com.branevia.ipbroadcast.event.LuyinpengEditEvent;
import com.branevia.ipbroadcast.event.sendevent.SetPlayerNameNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StartPlayerNetEvent;
import com.branevia.ipbroadcast.event.sendevent.StopPlayerNetEvent;
import com.branevia.ipbroadcast.permissions.AppSettingsDialog;
import com.branevia.ipbroadcast.permissions.EasyPermissions;
import com.branevia.ipbroadcast.utils.FileUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.TimeUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.TypeUtil;
import com.branevia.ipbroadcast.utils.audio.StreamHeader;
import com.branevia.ipbroadcast.widget.CommonDialog;
import com.branevia.ipbroadcast.widget.CommonShowDialog;
import com.branevia.waveview.AudioPlayer;
import com.branevia.waveview.FileUtils;
import com.branevia.waveview.WaveSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the click listener for the recording panel's buttons, the listener for its seek
 * bar and the receiver of permission results.
 */
public class LuyinpengFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, EasyPermissions.PermissionCallbacks {

    private WaveSurfaceView luyinpeng_record_audio_wave;
    private ImageView luyinpeng_record_audio_start;
    private ImageView luyinpeng_record_audio_play;
    private TextView luyinpeng_record_audio_delete;
    private TextView luyinpeng_record_audio_complete;
    private RecyclerView luyinpeng_record_audio_list;
    private LuyinpengListAdapter luyinpengListAdapter;
    private MP3Recorder mRecorder;
    private AudioPlayer audioPlayer;
    /**
     * True from a successful recorder start until resolveStopRecord; stays true while paused, so
     * the start button then toggles pause instead of starting anew.
     */
    private boolean isStart = false;
    /**
     * Shared by the panel and the list, so both player UIs read and overwrite the same flag.
     */
    private boolean isPlay = false;
    /**
     * Only meaningful while isStart is true; selects whether clickStartAudio resumes or pauses.
     */
    private boolean isPause = false;
    /**
     * Set by a list row's stop button and cleared when a row starts playing; onPlayClick reads it
     * for a repeat click on the same row.
     */
    private boolean isStop=false;
    /**
     * Set only after the server accepts both the start and the name request; stopMusic sends a
     * stop request only while it is true.
     */
    private boolean isPlayTaskSuccess = false;
    /**
     * First holds the app's audio folder, then the path of the recording being made; playback,
     * delete and save all act on this path.
     */
    private String filePath;
    /**
     * Position in integers of the port for the next streaming task; advanced after each accepted
     * name request.
     */
    private int index;
    /**
     * "<local ip>:<port>" key that identifies the streaming task to the server for the start, name
     * and stop requests.
     */
    private String hasKey;
    private Context mContext;
    private TextView luyinpeng_record_audio_time_show;
    private SeekBar luyinpeng_record_audio_show_sb;
    private TextView luyinpeng_record_audio_time_start_time;
    private TextView luyinpeng_record_audio_time_end_time;
    /**
     * Playback position in milliseconds as last reported by the player.
     */
    private long startTime;
    /**
     * Track length in milliseconds as last reported by the player.
     */
    private long endTime;
    private Timer mTimer;
    /**
     * Routes the player's progress messages: true sends them to luyinpengHolder's row, false to
     * the recording panel.
     */
    private boolean isClickList;
    /**
     * Row most recently played or seeked from the list; reListState and the streaming handler
     * update this row, so it must be set before they run.
     */
    private LuyinpengListAdapter.LuyinpengViewHolder luyinpengHolder;
    private DatagramSocket udpSocket;
    private DatagramPacket packetSend;
    private String itemMusicName;
    private TextView luyinpeng_luyinpeng_record_none;
    /**
     * Index into the app folder's file name list, set by a row's send button and read by
     * sendMp3Data to pick the file.
     */
    private int clickPosition;
    private static final int SELECTRESQUESTCODE = 3;
    /**
     * Candidate ports filled by createRandom; index selects from it.
     */
    private ArrayList<Integer> integers;
    private static final int RECORDER_PERMISSION_CODE = 666;
    /**
     * Static, so every instance shares it; true means the list is not in edit mode and the next
     * LuyinpengEditEvent turns edit mode on.
     */
    public static boolean isEdit = true;

    /*
    pause-reStart是同一个功能
    clickStartAudio()
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_luyinpeng_fail, container, false);
        return view;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so the handlers can load drawables and show toasts after this method returns.
        mContext = getContext();
        initView(view);
        initListView(view);
        initData();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Player callbacks run on the main thread through this handler, so the views can be
        // updated here directly.
        audioPlayer = new AudioPlayer(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // 播放进度
                        // Progress in ms, shown on the seek bar in whole seconds; 65,400 ms gives
                        // progress 65.
                        startTime = (int) msg.obj;
                        if (isClickList) {
                            luyinpengHolder.luyinpeng_item_start_time.setText(TimeUtil.getMSTime(startTime));
                            luyinpengHolder.luyinpeng_item_show_sb.setProgress((int) (startTime / 1000));
                        } else {
                            luyinpeng_record_audio_time_start_time.setText(TimeUtil.getMSTime(startTime));
                            luyinpeng_record_audio_show_sb.setProgress((int) (startTime / 1000));
                        }
                        break;
                    case 2:
                        // The duration only resizes the recording panel's bar; list rows keep
                        // their own maximum.
                        endTime = (int) msg.obj;
                        if (!isClickList) {
                            luyinpeng_record_audio_time_start_time.setText(TimeUtil.getMSTime(startTime));
                            luyinpeng_record_audio_time_end_time.setText(TimeUtil.getMSTime(endTime));
                            luyinpeng_record_audio_show_sb.setMax((int) (endTime / 1000));
                        }
                        break;
                    case 0:// 播放完毕
                        // Playback finished: reset the active UI to its idle icon and clear isPlay
                        // so the next click restarts from the beginning.
                        if (isClickList) {
                            luyinpengHolder.luyinpeng_item_start_time.setText(getString(R.string.luyinpeng_base_time));
                            luyinpengHolder.luyinpeng_item_show_sb.setProgress(0);
                            luyinpengHolder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_play));
                        } else {
                            luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_star));
                        }
                        isPlay = false;
                        break;
                    case -28: // stop
                       // A stop from the player also ends any recording in progress.
                       if(isStart){
                           isStart=false;
                       }
                        resolveStopRecord();
                        break;
                }
            }
        });
    }

    private void initView(View view) {
        luyinpeng_record_audio_time_show = view.findViewById(R.id.luyinpeng_record_audio_time_show);
        luyinpeng_record_audio_show_sb = view.findViewById(R.id.luyinpeng_record_audio_show_sb);
        luyinpeng_record_audio_time_start_time = view.findViewById(R.id.luyinpeng_record_audio_time_start_time);
        luyinpeng_record_audio_time_end_time = view.findViewById(R.id.luyinpeng_record_audio_time_end_time);


        luyinpeng_record_audio_wave = view.findViewById(R.id.luyinpeng_record_audio_wave);
        luyinpeng_record_audio_start = view.findViewById(R.id.luyinpeng_record_audio_start);
        luyinpeng_record_audio_play = view.findViewById(R.id.luyinpeng_record_audio_play);
        luyinpeng_record_audio_delete = view.findViewById(R.id.luyinpeng_record_audio_delete);
        luyinpeng_record_audio_complete = view.findViewById(R.id.luyinpeng_record_audio_complete);

        luyinpeng_record_audio_start.setOnClickListener(this);
        luyinpeng_record_audio_play.setOnClickListener(this);
        luyinpeng_record_audio_delete.setOnClickListener(this);
        luyinpeng_record_audio_complete.setOnClickListener(this);
        luyinpeng_record_audio_show_sb.setOnSeekBarChangeListener(this);

        // Hides the playback controls until a recording exists.
        initStartAudio();
    }


    private void initListView(View v) {
        luyinpeng_record_audio_list = v.findViewById(R.id.luyinpeng_record_audio_list);
        luyinpeng_luyinpeng_record_none = v.findViewById(R.id.luyinpeng_luyinpeng_record_none);
        // Hidden first, then shown below only if the adapter starts out empty.
        luyinpeng_luyinpeng_record_none.setVisibility(View.GONE);
        luyinpeng_record_audio_list.setLayoutManager(new LinearLayoutManager(getContext()));
        luyinpeng_record_audio_list.setItemAnimator(new DefaultItemAnimator());
        luyinpengListAdapter = new LuyinpengListAdapter(getContext(), false);
        luyinpeng_record_audio_list.setAdapter(luyinpengListAdapter);
        luyinpeng_record_audio_time_show.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Holds its own oldPosition and pause state across clicks, so these survive between rows
        // while the fragment-wide flags are shared.
        luyinpengListAdapter.setOnItemClickLitener(new LuyinpengListAdapter.OnItemClickListener() {
            private int oldPosition = -1;
            private boolean isPuase=false;
            @Override
            public void onSendClick(LuyinpengListAdapter.LuyinpengViewHolder luyinpengHolder, String js_key, int position) {
                // Only records the row; the file at this position is used later by sendMp3Data
                // once the server chain succeeds.
                clickPosition = position;
                ToastUtil.show(getActivity(), getResources().getString(R.string.show32), Toast.LENGTH_LONG);
            }

            @Override
            public void onPlayClick(LuyinpengListAdapter.LuyinpengViewHolder holder, String filePath,int position) {
                //播放音乐路径
                if(oldPosition!=position){
                    isPlay=false;
                    isPuase=true;
                    luyinpengListAdapter.notifyItemChanged(oldPosition);
                }else {
                    // Same row: resume or toggle unless that row was stopped, in which case
                    // playback starts over.
                    isPlay=!isStop;
                }
                isClickList = true;
                luyinpengHolder = holder;
                oldPosition=position;
                Log.e("pds","--"+audioPlayer.isPlaying());
                // pauseAndStart toggles the player, and isPuase decides which icon reflects the
                // new state.
                if (isPlay) {
                    //音频正在播放--暂停或原音频正在播放
                    audioPlayer.pauseAndStart();
                    if(isPuase){
                        holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_play));
                        isPuase=false;
                    }else {
                        holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_pause));
                        isPuase=true;
                    }
                    isPlay=false;
                } else {
                    audioPlayer.playUrl(filePath);
                    holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_pause));
                    isPlay = true;
                    isStop = false;
                }
            }

            @Override
            public void onStopClick(int position) {
                // Ignored unless the stop targets the row last played.
                if(oldPosition==position){
                    isStop=true;
                    //音频播放结束
                    if (isClickList) {
                        reListState();
                    } else {
                        stopMusic(hasKey);
                    }
                }

            }

            @Override
            public void onSeekBarClick(SeekBar seekBar, int progress, boolean fromUser,int position, LuyinpengListAdapter.LuyinpengViewHolder holder, String filePath) {
                if (fromUser) {
                    // Switching rows while something plays stops the old row first, so only one
                    // row shows progress.
                    if(oldPosition!=position){
                        if(audioPlayer.isPlaying()){
                            isPlay=false;
                            luyinpengListAdapter.notifyItemChanged(oldPosition);
                            reListState();
                        }
                    }
                    isClickList = true;
                    luyinpengHolder = holder;
                    oldPosition=position;
                    // Starts or toggles playback, and the seek below is then applied to that file.
                    if(!audioPlayer.isPlaying()){
                        audioPlayer.playUrl(filePath);
                        holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_pause));
                        isPlay = true;
                    }else {
                        if(isPlay){
                            audioPlayer.pauseAndStart();
                            holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_play));
                            isPlay=false;
                        }else{
                            audioPlayer.playUrl(filePath);
                            holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_pause));
                            isPlay = true;
                        }
                    }
                    // Delayed 300 ms so the seek runs after the playback started above.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            audioPlayer.seekTo(progress);
                            holder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_pause));
                        }
                    }, 300);
                }

            }

            @Override
            public boolean onTouch() {
                // Reports whether recording is in progress, to the adapter's touch handling.
                return isStart;
            }
        });
        // Shows the empty-list placeholder when there are no recordings yet.
        if (luyinpengListAdapter.getItemCount() <= 0) {
            luyinpeng_luyinpeng_record_none.setVisibility(View.VISIBLE);
            luyinpeng_record_audio_list.setVisibility(View.GONE);

        }
    }

    private void initData() {
        // Until a recording starts, filePath points at the folder itself.
        filePath = FileUtils.getAppPath();
        createRandom();
    }

    /**
     * Stops the player and resets luyinpengHolder's row to zero time, empty bar and play icon;
     * luyinpengHolder must already be set.
     */
    private void reListState() {
        audioPlayer.stop();
        isPlay = false;
        luyinpengHolder.luyinpeng_item_start_time.setText(getString(R.string.luyinpeng_base_time));
        luyinpengHolder.luyinpeng_item_show_sb.setProgress(0);
        luyinpengHolder.luyinpeng_item_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.luyinshi_play));
    }

    /**
     * 接收事件
     *
     * @param blackEvent
     */
    @Subscribe
    public void onEventMainThread(LuyinpengEditEvent blackEvent) {
        // Each event flips the mode: entering edit mode stops any playing row, leaving it only
        // tells the adapter.
        if (isEdit) {
            luyinpengListAdapter.setIsEditListData(true);
            if(audioPlayer!= null && audioPlayer.isPlaying()){
                reListState();
            }
            isEdit = false;
        } else {
            luyinpengListAdapter.setIsEditListData(false);
            isEdit = true;
        }
    }

    /**
     * listView改变后是否展示空界面
     *
     * @param luyinpengEvent
     */
    @Subscribe
    public void onEventMainThread(BoyinshiEditReStateEvent luyinpengEvent) {
        // Also received when this fragment posts the event itself on start, delete and save, so
        // the placeholder follows the list count.
        if(luyinpengListAdapter!=null){
            if(luyinpengListAdapter.getItemCount() > 0){
                luyinpeng_luyinpeng_record_none.setVisibility(View.GONE);
                luyinpeng_record_audio_list.setVisibility(View.VISIBLE);
            }else{
                luyinpeng_luyinpeng_record_none.setVisibility(View.VISIBLE);
                luyinpeng_record_audio_list.setVisibility(View.GONE);
            }
        }

    }

    /*==================================================================================*/
    private void createRandom() {
        // Ports 51201 through 65534 in ascending order, 14334 entries; nothing is shuffled, and
        // index walks them in sequence.
        integers = new ArrayList<>();
        int max = 65535;
        int min = 51201;
        for (int i = min; i < max; i++) {
            integers.add(i);
        }
    }

    /**
     * 发送音频到网关,循环发送
     *
     * @param serverIp
     */
    private void sendMp3Data(String serverIp) {
        // Runs on the main thread before the file list is read; the file and the socket work then
        // move to a new thread.
        final byte[] serverIpByte = NetWorkUtil.getLocalIpByte(serverIp);
        final String files = FileUtils.getAppPath();
        String[] localFile = FileUtil.getFileNames(files);
        // clickPosition must match the order FileUtil.getFileNames returns, or another file is
        // sent.
        final String clickFilePath = files + localFile[clickPosition];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = new FileInputStream(clickFilePath);
                    long fileLength = new File(clickFilePath).length();
                    // Reads the whole file into memory; its length is cast to int.
                    byte[] data = new byte[(int) fileLength];
                    inputStream.read(data);
                    inputStream.close();
                    // The file becomes a hex string, and its first 4 bytes (8 hex digits) are used
                    // as a separator to find where the next frame with the same header starts.
                    String s1 = TypeUtil.byte2hex(data);
                    String substring = s1.substring(0, 8);
                    // The file begins with the separator, so s2[0] is empty and s2[1] is the body
                    // of the first frame.
                    String[] s2 = s1.split(substring);
                    int lengths = s2[1].length();
                    // Frame size in bytes is the 4 header bytes plus the body: with 826 hex digits
                    // in s2[1], (8 + 826) / 2 = 417 bytes.
                    int frameLength = (8 + lengths) / 2;
                    // Integer division, so trailing bytes shorter than one frame are not sent; a
                    // 100,000-byte file with 417-byte frames gives 239 packets.
                    int packetCount = data.length / frameLength;
                    Log.e("pds", packetCount + "  总帧长 and 总长 " + data.length);
                    // Each packet is a 20-byte header from StreamHeader followed by one frame.
                    byte[] sendData = new byte[frameLength + 20];
                    try {
                        // Bound to local port 5120 and sent to port 51200 on the server; if setup
                        // fails the thread returns without the stop request below.
                        udpSocket = new DatagramSocket(5120);
                        packetSend = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(serverIp), 51200);
                    } catch (IOException e) {
                        if (udpSocket != null) {
                            udpSocket.close();
                        }
                        Log.e("pds", "UDP初始化失败：" + e.toString());
                        if (udpSocket != null) {
                            udpSocket.close();
                        }
                        return;
                    }
                    byte[] mp3Header;
                    Log.e("pds", frameLength + "   帧头长:----数据长-" + sendData.length);
                    for (int i = 0; i < packetCount; i++) {
                        // Frame i is copied in after the header, at offset 20 of the packet
                        // buffer.
                        System.arraycopy(data, i * frameLength, sendData, 20, frameLength);
                        mp3Header = StreamHeader.getMP3Header(serverIpByte, 2, frameLength, packetCount);
                        System.arraycopy(mp3Header, 0, sendData, 0, 20);
                        Log.e("pds", i + "sendData:::" + Arrays.toString(sendData));
                        packetSend.setData(sendData);
                        try {
                            udpSocket.send(packetSend);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The first send failure ends the loop, and the socket is still closed
                            // and the stop request still sent below.
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (udpSocket != null) {
                    udpSocket.close();
                    udpSocket = null;
                }
                // Asks the server to end the task once all packets are sent or sending failed.
                stopMusic(hasKey);
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker result carries the target list in "builder"; with no local IP nothing is
            // requested.
            case SELECTRESQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    String builder = data.getStringExtra("builder");
                    String localIp = NetWorkUtil.getLocalIpAddress(mContext);
                    if (StringUtil.isEmpty(localIp)) {
                        return;
                    }
                    String login_account_str = AppDataCache.getInstance().getString("login_account");
                    // The port comes from integers at the current index, so each accepted task
                    // gets the next port.
                    hasKey = localIp + ":" + String.valueOf(integers.get(index));
                    NetSession.getInstance().startPlayerRequest(getResources().getString(R.string.show35), login_account_str, hasKey, builder);
                }
                break;
        }
    }

    /**
     * 开始播放
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(StartPlayerNetEvent event) {
        // Network replies are passed to the handler as messages: what 1 for start, 2 for name, 3
        // for stop, with the result code in arg1.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = event.getResultCode();
        handler.sendMessage(message);
    }

    private void setMusicName(String js_hashkey, String js_screen_title) {
        NetSession.getInstance().setPlalyerName(js_hashkey, js_screen_title);
    }

    @Subscribe // 设置标题
    public void onEventMainThread(SetPlayerNameNetEvent event) {
        Message message = handler.obtainMessage();
        message.what = 2;
        message.arg1 = event.getResultCode();
        handler.sendMessage(message);
    }

    private void stopMusic(String js_hashkey) {
        // Without an accepted task or key, no stop request is sent and only the show34 toast
        // appears.
        if (isPlayTaskSuccess && js_hashkey != null) {
            NetSession.getInstance().stopPlayerRequest(js_hashkey);
        } else {
            ToastUtil.show(mContext, R.string.show34);
        }
    }

    @Subscribe  // 停止播放
    public void onEventMainThread(StopPlayerNetEvent event) {
        Message message = handler.obtainMessage();
        message.what = 3;
        message.arg1 = event.getResultCode();
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int resultCode = msg.arg1;
                    if (resultCode == 200) {
                        // Start accepted: next, name the task with itemMusicName.
                        setMusicName(hasKey, itemMusicName);
                    } else {
                        ToastUtil.show(mContext, R.string.show33);
                        isPlayTaskSuccess = false;
                    }
                    break;
                case 2:
                    int resultCode_set = msg.arg1;
                    if (resultCode_set == 200) {
                        // Stops advancing at 14334, the number of ports createRandom stores.
                        if (index < 14334) {
                            index++;
                        }
                        if (luyinpengListAdapter != null && luyinpengHolder != null) {
                            luyinpengListAdapter.setSeekBarShow(luyinpengHolder, true, true);
                        }
                        isPlayTaskSuccess = true;
                        // Streaming starts only after both the start and the name requests
                        // succeed.
                        sendMp3Data(AppDataCache.getInstance().getString("server_ip"));
                    } else {
                        ToastUtil.show(mContext, R.string.show33);
                        isPlayTaskSuccess = false;
                    }
                    break;
                case 3:
                    int resultCode_stop = msg.arg1;
                    // On a failed stop the task is treated as still running, so a later stop can
                    // be tried again.
                    if (resultCode_stop == 200) {
                        if (luyinpengListAdapter != null && luyinpengHolder != null) {
                            luyinpengListAdapter.setSeekBarShow(luyinpengHolder, false, false);
                        }
                        isPlayTaskSuccess = false;
                    } else {
                        ToastUtil.show(mContext, R.string.show34);
                        isPlayTaskSuccess = true;
                    }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private void resolveRecord() {
        // Also exits edit mode and stops list playback before recording, so the list is not
        // changed while a file is written.
        filePath = FileUtils.getAppPath();
        Log.e("pds", "音频保存路径：" + filePath);
        if(!isEdit){
            luyinpengListAdapter.setIsEditListData(false);
        }else {
            luyinpengListAdapter.notifyDataSetChange();
        }
        if(audioPlayer!=null&&audioPlayer.isPlaying()){
            reListState();
        }
        File file = new File(filePath);
        boolean success = false;
        // The folder is created if missing; if it cannot be created, recording does not start.
        if (!file.exists() && !file.mkdirs()) {
            Toast.makeText(getActivity(), R.string.show36, Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        if (success) {
            // Timestamped name ending in "_re.mp3", so each recording gets its own file in the app
            // folder.
            filePath = FileUtils.getAppPath() + TimeUtil.getCurrentFileNameTime() + "_re.mp3";
            mRecorder = new MP3Recorder(new File(filePath));
            mRecorder.setErrorHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 22 from the recorder leads to a microphone warning and removal of
                    // the partial file.
                    if (msg.what == 22) {
                        ToastUtil.show(mContext, getString(R.string.permission_warn_mic), Toast.LENGTH_LONG);
                        resolveError();
                    }
                }
            });
            // The wave view is passed so the recorder can draw levels while it records.
            try {
                mRecorder.start(luyinpeng_record_audio_wave);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "录音出现异常", Toast.LENGTH_SHORT).show();
                resolveError();
                return;
            }
            luyinpeng_record_audio_start.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_stop));
            // Slides the start button 150 px right over 200 ms to make room for the play button;
            // reAduioUi slides it back.
            ObjectAnimator.ofFloat(luyinpeng_record_audio_start, "translationX", 0, 150).setDuration(200).start();
            alphaVisibleAnimator(luyinpeng_record_audio_play);
            luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_mstar));
            // Playback stays disabled while recording; clickStartAudio enables it when paused.
            luyinpeng_record_audio_play.setEnabled(false);
            isStart = true;
            startTimer();
            // Keeps the list from being used until delete or save re-enables it.
            luyinpeng_record_audio_list.setEnabled(false);
        }

    }

    /**
     * Stops and resets the UI first, then deletes the file at filePath.
     */
    private void resolveError() {
        resolveStopRecord();
        luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_mstar));
        FileUtil.deleteFile(filePath);
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stopAudio();
        }

    }

    /**
     * Resets every piece of recording and playback state so the next start click begins a new
     * recording.
     */
    private void resolveStopRecord() {
        if (mRecorder != null && mRecorder.isRecording()) {
            // 先暂停，再停止
            mRecorder.pauseAudio();
            mRecorder.stopAudio();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        recyTimer();
        reAduioUi();
        isStart = false;
        isPause = false;
    }

    /**
     * Clears the elapsed count only when a timer exists, then shows the placeholder time.
     */
    private void recyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            timerLong = 0;
            mTimer = null;
        }
        luyinpeng_record_audio_time_show.setText(getString(R.string.luyinpeng_recorder_time));
    }

    private void resolvePlayRecord() {
        // Plays only when filePath names an existing file; otherwise the show37 toast is shown.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            clickPlayAudio();
        } else {
            Toast.makeText(getActivity(), R.string.show37, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.luyinpeng_record_audio_start:
                // While recording, the start button pauses and resumes instead of starting again.
                if (isStart) {
                    clickStartAudio();
                } else {
                    if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        // Told before recording starts, so list views can react; the
                        // permission-granted path calls resolveRecord without this post.
                        EventBus.getDefault().post(new BoyinshiEditReStateEvent(true));
                        resolveRecord();
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.rationale_recording),
                                RECORDER_PERMISSION_CODE, Manifest.permission.RECORD_AUDIO);
                    }
                }
                break;
            case R.id.luyinpeng_record_audio_play:
                // Routes player progress to the recording panel rather than a list row.
                isClickList = false;
                resolvePlayRecord();
                break;
            case R.id.luyinpeng_record_audio_delete:
                new CommonShowDialog(getContext(), getResources().getString(R.string.friendly_reminder),
                        getResources().getString(R.string.show38), new CommonShowDialog.OnOkClickListener() {
                    @Override
                    public void onClick() {
                        // After confirmation the recording file is deleted and the panel reset.
                        EventBus.getDefault().post(new BoyinshiEditReStateEvent(false));
                        FileUtil.deleteFile(filePath);
                        resolveStopRecord();
                        luyinpeng_record_audio_list.setEnabled(true);
                        luyinpeng_record_audio_start.setEnabled(true);
                    }
                }).show();
                break;
            case R.id.luyinpeng_record_audio_complete:
                new CommonDialog(getContext(), getString(R.string.save_audio), "",
                        new CommonDialog.OnOkClickListener() {
                    @Override
                    public void refreshActivityUI(String result) {
                        Log.e("pds", "完成音频:" + filePath);
                        // The name typed in the dialog is stored under the file's name, then the
                        // list is refreshed to show the saved file.
                        AppDataCache.getInstance().putString(StringUtil.getfilename(filePath), result);
                        resolveStopRecord();
                        luyinpengListAdapter.notifyDataSetChange();
                        luyinpeng_record_audio_list.setEnabled(true);
                        luyinpeng_record_audio_start.setEnabled(true);
                        EventBus.getDefault().post(new BoyinshiEditReStateEvent(false));
                    }
                }).show();
                break;
        }
    }

    private void initStartAudio() {
        luyinpeng_record_audio_play.setVisibility(View.INVISIBLE);
        luyinpeng_record_audio_delete.setVisibility(View.INVISIBLE);
        luyinpeng_record_audio_complete.setVisibility(View.INVISIBLE);
        seekBarInVisible();
    }

    private void clickPlayAudio() {
        // With playback active, pauseAndStart toggles the player and its return value picks one of
        // two icons; otherwise playback starts from the beginning.
        if (isPlay) {
            if (audioPlayer.pauseAndStart()) {
                luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_star));
            } else {
                luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_sus));
            }
        } else {
            audioPlayer.playUrl(filePath);
            luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_sus));
            isPlay = true;
        }
    }

    private void clickStartAudio() {
        // The timer was only cancelled on pause, not reset, so timerLong keeps counting from where
        // it stopped.
        if (isPause) {
            mRecorder.reStartAudio();
            startTimer();
            luyinpeng_record_audio_start.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_stop));
            luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_mstar));
            luyinpeng_record_audio_play.setEnabled(false);
            seekBarInVisible();
            alphaInVisibleAnimator(luyinpeng_record_audio_delete, luyinpeng_record_audio_complete);
            isPause = false;
        } else {
            mRecorder.pauseAudio();
            // The bar maximum is in whole seconds of elapsed time: 12,300 ms gives 12.
            luyinpeng_record_audio_show_sb.setMax((int) (timerLong / 1000));
            mTimer.cancel();
            luyinpeng_record_audio_start.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_star));
            luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_star));
            luyinpeng_record_audio_play.setEnabled(true);
            seekBarVisible();
            luyinpeng_record_audio_time_start_time.setText(getString(R.string.luyinpeng_base_time));
            luyinpeng_record_audio_show_sb.setProgress(0);
            alphaVisibleAnimator(luyinpeng_record_audio_delete, luyinpeng_record_audio_complete);
            isPause = true;
        }
        // Both branches refresh the end time from the length of the file on disk.
        String duration = TimeUtil.getMSTime(AudioPlayer.getDurationLocation(getContext(), filePath));
        luyinpeng_record_audio_time_end_time.setText(duration);

    }

    /**
     * Returns the panel to its idle layout: playback controls hidden and the start button slid
     * back.
     */
    private void reAduioUi() {
        seekBarInVisible();
        alphaInVisibleAnimator(luyinpeng_record_audio_play, luyinpeng_record_audio_delete, luyinpeng_record_audio_complete);
        ObjectAnimator.ofFloat(luyinpeng_record_audio_start, "translationX", 150, 0).setDuration(200).start();
        luyinpeng_record_audio_start.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.luyinshi_control_star));
    }

    /**
     * Shows the playback bar and times in place of the elapsed-time label; seekBarInVisible
     * reverses this.
     */
    private void seekBarVisible() {
        luyinpeng_record_audio_show_sb.setVisibility(View.VISIBLE);
        luyinpeng_record_audio_time_start_time.setVisibility(View.VISIBLE);
        luyinpeng_record_audio_time_end_time.setVisibility(View.VISIBLE);
        luyinpeng_record_audio_time_show.setVisibility(View.INVISIBLE);
    }

    private void seekBarInVisible() {
        luyinpeng_record_audio_show_sb.setVisibility(View.INVISIBLE);
        luyinpeng_record_audio_time_start_time.setVisibility(View.INVISIBLE);
        luyinpeng_record_audio_time_end_time.setVisibility(View.INVISIBLE);
        luyinpeng_record_audio_time_show.setVisibility(View.VISIBLE);
    }

    /**
     * Each view fades from 0.3 to full alpha over 100 ms and is made visible when the fade ends.
     */
    private void alphaVisibleAnimator(final View... v) {
        for (final View aView : v) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(aView, "alpha", 0.3f, 1.0f);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    aView.setVisibility(View.VISIBLE);
                }
            });
            alphaAnimator.setDuration(100).start();
        }

    }

    /**
     * Hides each view at once, with no animation.
     */
    private void alphaInVisibleAnimator(final View... v) {
        for (View aView : v) {
            aView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Elapsed recording time in ms, advanced by mTimerHandler and cleared only by recyTimer.
     */
    private long timerLong = 0;

    /**
     * Ticks every 100 ms from a timer thread; the tick only posts a message so the text is changed
     * on the main thread.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendMessage(new Message());
            }
        }, 0, 100);
    }


    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick adds 100 ms, so 50 ticks show 5,000 ms.
            timerLong = timerLong + 100L;
            luyinpeng_record_audio_time_show.setText(TimeUtil.getMSSTime(timerLong));
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
        // Only user drags act: while playing, seek directly; otherwise start the recording and
        // seek after 300 ms.
        if (fromUser) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.seekTo(progress);
                luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_sus));
            } else {
                isClickList = false;
                resolvePlayRecord();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        audioPlayer.seekTo(progress);
                        luyinpeng_record_audio_play.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.renwuqi_contorl_sus));
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting the microphone starts recording right away.
        resolveRecord();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(getContext(), perms)) {
            new AppSettingsDialog.Builder(getActivity(),getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RECORDER_PERMISSION_CODE)
                    .build()
                    .show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here because registration happens in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, cancels the timer and stops any recording still running, so none
        // outlive the fragment.
        if(audioPlayer!=null){
            audioPlayer.recycle();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.pauseAudio();
            mRecorder.stopAudio();
        }
    }
}
