/*
 * Shows one terminal's details and lets the user start a broadcast or intercom task to it, change
 * its volume and stop the task. A button click only sends a request through the WebSocketRequest
 * singleton and shows a loading dialog. The server's reply arrives later as an EventBus event,
 * handled by one of the onEventMainThread methods. On success, that handler sets the started flag
 * on TerminalDetailBroadcastControl or TerminalDetailIntercomControl and calls
 * PCMRecorderHelper.initPCMToSend. terminalTaskID identifies this screen's task for the stop and
 * task-info events, and terminalList and status events refresh the shown TerminalBean, which
 * decides which buttons are usable. Much of the state lives in those control singletons and in
 * PartitionDialog's static fields rather than in this activity.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;
import com.branevia.ipbroadcast.audio.PermissionHelper;
import com.branevia.ipbroadcast.bean.TerminalTaskBean;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.channels.TerminalDetailBroadcastControl;
import com.branevia.ipbroadcast.channels.TerminalDetailIntercomControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.GetStatusTerminalInformationEvent;
import com.branevia.ipbroadcast.event.GetTaskInfoEvent;
import com.branevia.ipbroadcast.event.GetTaskStopInfoEvent;
import com.branevia.ipbroadcast.event.GetTerminalInformationEvent;
import com.branevia.ipbroadcast.event.NetWorkStateEvent;
import com.branevia.ipbroadcast.event.RequestBroadcastEvent;
import com.branevia.ipbroadcast.event.RequestIntercomEvent;
import com.branevia.ipbroadcast.event.RequestStopTaskEvent;
import com.branevia.ipbroadcast.event.SetEndPointVolumeEvent;
import com.branevia.ipbroadcast.event.SetTaskVolumeEvent;
import com.branevia.ipbroadcast.event.TerminalDetailJumpBroadcastRoomEvent;
import com.branevia.ipbroadcast.greendaoUtil.PartitionGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.ButtonUtils;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.SeekBarUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.TypeUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.CommonDialog;
import com.branevia.ipbroadcast.widget.PartitionDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * terminal detail ui
 */

public class TerminalDetailActivity extends BaseActivity implements View.OnClickListener, SeekBarUtil.ISeekBarListener {
    /**
     * Set to this activity in initData and used as the Context for toasts, dialogs, colours and
     * the two control singletons.
     */
    private Context mContext;
    private TextView tvCommonTopBarView01TitleText;//top bar title
    /**
     * These two layouts are always passed together with the state text to
     * UiUtil.setCurTaskTypeName, which decides how they show for the current task.
     */
    private RelativeLayout rlTerminalDetailBroadcasting, rlTerminalDetailMusic;
    private TextView tvTerminalDetailStateType;//broadcast state info[broadcasting,music]
    private SeekBar sbTerminalDetailVolume;
    private TextView tvTerminalDetailVolumeProgress;
    private Button btnTerminalDetailBottomBroadcast;//send broadcast
    private Button btnTerminalDetailBottomIntercom;//send intercom
    private Button btnTerminalDetailEnter;//back to the broadcast interface or to the intercom interface
    /**
     * Volume sent with each start request. It is set from the terminal bean, from matching
     * task-info events and from seek bar callbacks, so the next request uses whichever came last.
     */
    private int curProgress;
    /**
     * Terminal shown on this screen. It is first taken from the intent extra "terminalBean", then
     * replaced by each bean with the same endpoint ID from terminal-list or status events.
     */
    private TerminalBean terminalBean;
    private ImageView ivTerminalDetailPartImage;  //part setting
    /**
     * receiverTerminalID is the endpoint ID as a decimal string and is used as the receiver in
     * both start requests.
     */
    private String localIp, receiverTerminalID;//local IP;receiver endpoint ID
    private TextView tvTerminalDetailName, tvTerminalDetailZoneTypeText, tvTerminalDetailService;
    /**
     * Rebuilt whenever localIp changes, in initData and on network connect, and passed as the
     * sender key in every start request.
     */
    private String localHasKey;// ipAddress + ":5120"
    /**
     * Set true on a successful start reply and false when a stop for this task arrives. It decides
     * whether a seek bar change sets the task volume or the terminal volume.
     */
    private boolean isStartBroadcastOrIntercom;//is start broadcast or intercom
    /**
     * Set on each start attempt and cleared to null only when a stop reply for the same ID
     * arrives. Null or empty means no task started from here.
     */
    private String terminalTaskID;//save task id,this activity only has one task
    /**
     * Set when the user confirms the stop dialog so that the next successful stop reply closes the
     * activity.
     */
    private boolean isCheckDialogStop;//user stop Task at this activity
    /**
     * Holds the last started task ID after terminalTaskID has been cleared, so a later stop-info
     * event for that ID can still be recognised. It is blanked once that event is handled.
     */
    private String terminalTempTaskID;//disconnect temp task id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_detail);
        // initView must run first because initData writes to the views it looks up.
        initView();
        initData();
    }

    /**
     * Looks up every view and registers this activity as click listener for the back button, the
     * partition image and the three bottom buttons. The seek bar listener is set later in
     * initData.
     */
    private void initView() {
        // title back button.
        findViewById(R.id.common_top_bar_view01_back).setOnClickListener(this);
        tvCommonTopBarView01TitleText = (TextView) findViewById(R.id.common_top_bar_view01_title);
        rlTerminalDetailBroadcasting = (RelativeLayout) findViewById(R.id.terminal_detail_broadcasting_rl);
        rlTerminalDetailMusic = (RelativeLayout) findViewById(R.id.terminal_detail_music_rl);
        tvTerminalDetailStateType = (TextView) findViewById(R.id.terminal_detail_state_type);
        sbTerminalDetailVolume = (SeekBar) findViewById(R.id.terminal_detail_volume_sb);
        tvTerminalDetailVolumeProgress = (TextView) findViewById(R.id.terminal_detail_volume_progress);
        btnTerminalDetailBottomBroadcast = (Button) findViewById(R.id.terminal_detail_bottom_broadcast);
        btnTerminalDetailBottomIntercom = (Button) findViewById(R.id.terminal_detail_bottom_intercom);
        btnTerminalDetailEnter = (Button) findViewById(R.id.terminal_detail_enter_btn);
        ivTerminalDetailPartImage = findViewById(R.id.terminal_detail_part_image);
        tvTerminalDetailName = findViewById(R.id.terminal_detail_name);
        tvTerminalDetailZoneTypeText = findViewById(R.id.terminal_detail_zone_type_text);
        tvTerminalDetailService = findViewById(R.id.terminal_detail_service);

        ivTerminalDetailPartImage.setOnClickListener(this);
        btnTerminalDetailBottomBroadcast.setOnClickListener(this);
        btnTerminalDetailBottomIntercom.setOnClickListener(this);
        btnTerminalDetailEnter.setOnClickListener(this);
    }

    private void initData() {
        mContext = this;
        // Registers this activity with ActivityCollectorUtil under its simple class name.
        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);

        tvCommonTopBarView01TitleText.setText(R.string.terminal_terminal_info);
        tvTerminalDetailStateType.setPadding(10, 0, 0, 0);
        SeekBarUtil.getInstance().setIOnSeekBarChangeListener(sbTerminalDetailVolume, this);
        UiUtil.setSeekBarDrawable(this, sbTerminalDetailVolume);
        // Static flag read by the terminal-list and status handlers before they push partition
        // codes into a PartitionDialog instance. onDestroy closes the dialog through
        // closePartitionDialog.
        PartitionDialog.isShowPartitionDialog = true;
        // Both control singletons get this activity's context here, before any start reply calls
        // their data setup methods.
        TerminalDetailBroadcastControl.getInstance().initBroadcastView(mContext);
        TerminalDetailIntercomControl.getInstance().initIntercomView(mContext);

        // The initial IP comes from AppDataCache under "localIP". Network connect events replace
        // it later with NetWorkUtil's value.
        localIp = AppDataCache.getInstance().getString("localIP");
        localHasKey = localIp + ":5120";

        // The extra may be absent. setTerminalDetailInitData then does nothing beyond storing
        // null, and the views keep their layout defaults.
        terminalBean = (TerminalBean) getIntent().getSerializableExtra("terminalBean");
        setTerminalDetailInitData(terminalBean);
    }

    /**
     * set terminal detail init data
     *
     * @param terminalBean terminal bean
     */
    private void setTerminalDetailInitData(TerminalBean terminalBean) {
        // Assigned before the null check, so a null argument also clears the field.
        this.terminalBean = terminalBean;
        if (terminalBean != null) {
            TerminalDetailBroadcastControl.getInstance().setTerminalBean(terminalBean);
            // The static isHasSelectPartition flag follows this bean: true for any nonzero
            // EightZone value, false for zero.
            if (terminalBean.getEightZone() != 0) {
                PartitionDialog.isHasSelectPartition = true;
            } else {
                PartitionDialog.isHasSelectPartition = false;
            }

            // For example, endpoint ID 42 becomes "42" here.
            receiverTerminalID = String.valueOf(terminalBean.getEndpointID());
            tvTerminalDetailName.setText(terminalBean.getEndpointName());
            tvTerminalDetailService.setText(terminalBean.getEndpointIP());
            // The seek bar and label show the bean's own volume until a task-info event replaces
            // it with the task volume.
            sbTerminalDetailVolume.setProgress(terminalBean.getVolume());
            tvTerminalDetailVolumeProgress.setText(String.valueOf(terminalBean.getVolume()));
            // The image is hidden first. setTerminalOnlineState, reached through the call below,
            // shows it again when status and endpoint type allow.
            ivTerminalDetailPartImage.setVisibility(View.GONE);
            // This call also sets curProgress and the enabled and colour state of both bottom
            // buttons from this bean.
            updateCurTerminalStateInfo(terminalBean);
        }
    }

    /**
     * Dispatches by view ID. The broadcast and intercom cases only send a request. The result
     * comes back through RequestBroadcastEvent or RequestIntercomEvent, which close the loading
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_top_bar_view01_back:
                // While either control reports a started task, back asks for confirmation and
                // stops the task instead of leaving the screen.
                if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess() || TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
                    showTaskCloseDialog();
                } else {
                    finish();
                }
                break;
            case R.id.terminal_detail_bottom_broadcast://send broadcast
                if (NetWorkUtil.isNoNetwork(mContext)) {
                    return;
                }
                //prevent repeat click
                if (ButtonUtils.isFastDoubleClick(R.id.terminal_detail_bottom_broadcast, 2000)) {
                    return;
                }
                // Endpoint type 3 never starts a broadcast from this screen. A toast is shown and
                // nothing is sent.
                if (3 == terminalBean.getEndpointType()) {//if initiative is collect terminal,no permissions initiative broadcast
                    ToastUtil.show(this, "无法对采集中终端发起广播");
                    return;
                }
                // Task type 19 blocks a broadcast here. The intercom case below has no such check.
                if (19 == terminalBean.getTaskType()) {//if target terminal is intercom state
                    ToastUtil.show(this, "目标终端正在对讲,无法发起广播");
                    return;
                }
                // When a room broadcast is already running, no new task is requested. This
                // terminal is handed to the broadcast room and this screen closes.
                if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {//is has broadcast task,jump to broadcast task room
                    ActivityCollectorUtil.getInstance().removeSearchActivity();
                    EventBus.getDefault().post(new TerminalDetailJumpBroadcastRoomEvent(terminalBean.getEndpointID()));
                    List<TerminalBean> terminalList = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
                    // Removing through the iterator allows deletion during the loop. Every entry
                    // with this endpoint ID is dropped, so the add below leaves exactly one entry
                    // for it.
                    Iterator<TerminalBean> iterator = terminalList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getEndpointID() == terminalBean.getEndpointID()) {
                            iterator.remove();
                        }
                    }
                    terminalList.add(terminalBean);
                    // The edited list is passed back through setTerminalList.
                    BroadcastRoomBroadcastControl.getInstance().setTerminalList(terminalList);
                    finish();
                } else {
                    // Without audio permission nothing is sent and no loading dialog appears.
                    if (PermissionHelper.getInstance(mContext).isHasAudioPermissions()) {
                        showLoadingDialog(mContext, mContext.getString(R.string.common_wait_load));
                        // A fresh ID is made for each attempt. terminalTempTaskID keeps a second
                        // reference to it, and the bean carries it for later setTaskVolume calls.
                        terminalTaskID = TypeUtil.createTaskUUID();
                        terminalTempTaskID = terminalTaskID;
                        terminalBean.setTaskID(terminalTaskID);
                        // Only endpoint type 10 goes through the partition checks.
                        if (terminalBean.getEndpointType() == 10) {
                            // A nonzero EightZone from the server is stored through
                            // PartitionGreenDaoUtil together with the endpoint ID and EnableFlag
                            // before the request is sent.
                            if (terminalBean.getEightZone() != 0) {
                                EndPointAdditionalPropBean propBean = new EndPointAdditionalPropBean();
                                propBean.setTerminalID(terminalBean.getEndpointID());
                                propBean.setEnableFlag(terminalBean.getEnableFlag());
                                propBean.setPartitionResultCode(terminalBean.getEightZone());
                                PartitionGreenDaoUtil.getInstance().insertPartitionInfo(propBean);
                            } else {
                                // With zero EightZone, a missing or empty partition selection
                                // blocks the start only when EnableFlag is 1. The loading dialog
                                // is closed here because no reply will follow.
                                if (PartitionDialog.getHasSelectPartition() == null || PartitionDialog.getHasSelectPartition().getItemSelectNum() == 0) {
                                    if (terminalBean.getEnableFlag() == 1) {
                                        closeLoadingDialog();
                                        ToastUtil.show(mContext, R.string.terminal_select_partition);
                                        return;
                                    }
                                }
                            }
                        }
                        // The first argument true selects broadcast. The empty string and 0 are
                        // passed as they are, and curProgress is sent as the volume.
                        WebSocketRequest.getInstance().startBroadcastOrIntercom(true, terminalTaskID, "", localHasKey, receiverTerminalID, 0, curProgress);
                    }
                }
                break;
            case R.id.terminal_detail_bottom_intercom://send intercom
                if (NetWorkUtil.isNoNetwork(mContext)) {
                    return;
                }
                //prevent repeat click
                if (ButtonUtils.isFastDoubleClick(R.id.terminal_detail_bottom_intercom, 2000)) {
                    return;
                }
                // Endpoint type 3 is refused here in the same way as for a broadcast.
                if (3 == terminalBean.getEndpointType()) {
                    ToastUtil.show(this, "无法对采集中终端发起对讲");
                    return;
                }
                // Any running room broadcast blocks intercom, with a toast instead of a jump to
                // the room.
                if (BroadcastRoomBroadcastControl.getInstance().getIsStartBroadcastSuccess()) {//if broadcasting,do not intercom
                    ToastUtil.show(mContext, R.string.terminal_has_broadcast_task_not_intercom);
                    return;
                }

                // This runs before the permission check, so it happens even when permission is
                // missing.
                TerminalDetailIntercomControl.getInstance().initMicrophoneAndSpeakerphone();
                if (PermissionHelper.getInstance(mContext).isHasAudioPermissions()) {
                    showLoadingDialog(mContext, mContext.getString(R.string.common_wait_load));
                    terminalTaskID = TypeUtil.createTaskUUID();
                    terminalTempTaskID = terminalTaskID;
                    terminalBean.setTaskID(terminalTaskID);
                    // false selects intercom. The other arguments match the broadcast request.
                    WebSocketRequest.getInstance().startBroadcastOrIntercom(false, terminalTaskID, "", localHasKey, receiverTerminalID, 0, curProgress);
                }
                break;
            case R.id.terminal_detail_enter_btn://back to the broadcast interface or to the intercom interface
                // The two checks are independent. If both controls report a task, both views are
                // shown.
                if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {
                    TerminalDetailBroadcastControl.getInstance().showBroadcastView();
                }
                if (TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
                    TerminalDetailIntercomControl.getInstance().showIncludeView();
                }
                break;
            case R.id.terminal_detail_part_image:
                // The partition dialog opens only when EnableFlag is 1. Any other value shows a
                // hint instead.
                if (terminalBean.getEnableFlag() != 1) {
                    ToastUtil.show(mContext, getString(R.string.terminal_no_physical_area_hint));
                    return;
                }
                PartitionDialog.partitionDialogHelper(mContext, terminalBean, 1);
                break;
            default:
                break;
        }
    }

    /**
     * request broadcast json return event bus
     *
     * @param requestBroadcastEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestBroadcastEvent requestBroadcastEvent) {
        // The loading dialog closes on every reply, whether it succeeded or not.
        closeLoadingDialog();
        // Only result 200 with TaskStatus "task_process_work" starts the session. A 200 reply with
        // any other status changes nothing and shows no toast.
        if (requestBroadcastEvent.getMResult() == 200) {
            String taskStatus = WebSocketGsonUtil.getFormKeyObtainJsonStr(requestBroadcastEvent.getMPara(), "TaskStatus");
            if (taskStatus.equals("task_process_work")) {
                isStartBroadcastOrIntercom = true;
                // Stopping is enabled 3000 ms later through clickBtnDelay, on a Timer thread.
                clickBtnDelay(true, 3000);
                // Once this is set, the back handling, the enter button, and the task-info and
                // stop-info handlers treat a broadcast as running.
                TerminalDetailBroadcastControl.getInstance().setStartBroadcastSuccess(true);
                TerminalDetailBroadcastControl.getInstance().setTerminalDetailEnterBtn(btnTerminalDetailEnter);
                TerminalDetailBroadcastControl.getInstance().initBroadcastData(terminalBean);
                // The control stores the ID. showTaskCloseDialog reads it back from the control
                // when it sends the stop.
                TerminalDetailBroadcastControl.getInstance().setTerminalTaskID(terminalTaskID);
                // true selects broadcast mode. The intercom handler below passes false.
                PCMRecorderHelper.getInstance().initPCMToSend(mContext, localIp, true);
                ToastUtil.show(mContext, getString(R.string.terminal_request_start_broadcast_success));
            }
        } else {
            ToastUtil.show(mContext, R.string.terminal_launch_broadcast_fail);
        }
    }

    /**
     * request intercom json return event bus
     *
     * @param requestIntercomEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestIntercomEvent requestIntercomEvent) {
        // Mirrors the broadcast reply handler, using the intercom control, clickBtnDelay(false)
        // and PCM mode false.
        closeLoadingDialog();
        if (requestIntercomEvent.getMResult() == 200) {
            String taskStatus = WebSocketGsonUtil.getFormKeyObtainJsonStr(requestIntercomEvent.getMPara(), "TaskStatus");
            if (taskStatus.equals("task_process_work")) {
                isStartBroadcastOrIntercom = true;
                clickBtnDelay(false, 3000);
                TerminalDetailIntercomControl.getInstance().setStartIntercomSuccess(true);
                TerminalDetailIntercomControl.getInstance().setTerminalDetailEnterBtn(btnTerminalDetailEnter);
                TerminalDetailIntercomControl.getInstance().initIntercomData(terminalBean);
                TerminalDetailIntercomControl.getInstance().setTerminalTaskID(terminalTaskID);
                PCMRecorderHelper.getInstance().initPCMToSend(mContext, localIp, false);
                ToastUtil.show(mContext, getString(R.string.terminal_request_start_intercom_success));
            }
        } else {
            ToastUtil.show(mContext, R.string.terminal_launch_intercom_fail);
        }
    }

    /**
     * request close task json return event bus
     *
     * @param tStopTask event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RequestStopTaskEvent tStopTask) throws JSONException {
        closeLoadingDialog();
        if (tStopTask.getMResult() == 200) {
            // Only a stop reply whose TaskID equals terminalTaskID resets this screen. Replies for
            // other IDs are ignored apart from the dialog check below.
            String taskID = WebSocketGsonUtil.getFormKeyObtainJsonStr(tStopTask.getMPara(), "TaskID");
            if (!StringUtil.isEmpty(taskID)) {
                if (taskID.equals(terminalTaskID)) {
                    // Refreshes the currently selected partition adapter, if one exists, before
                    // the task state is cleared.
                    if (PartitionDialog.getHasSelectPartition() != null) {
                        PartitionDialog.getHasSelectPartition().notifyDataSetChanged();
                    }
                    isStartBroadcastOrIntercom = false;
                    terminalTaskID = null;
                    // Passing false skips the offline UI reset, so only the two controls are torn
                    // down.
                    commonCloseBroadcastOrIntercomTask(false);//close task,update ui
                    ToastUtil.show(mContext, R.string.terminal_task_stop);
                }
            }
            // Runs for any successful stop reply, matching or not, so a confirmed stop dialog
            // always leads to finish.
            if (isCheckDialogStop) {//user stop task at this activity
                isCheckDialogStop = false;
                this.finish();
            }
        } else {
            // On failure isCheckDialogStop stays true, so a later successful stop reply still
            // finishes the activity.
            ToastUtil.show(mContext, getString(R.string.terminal_request_stop_task_fail));
        }
    }

    /**
     * get terminal list return event bus
     *
     * @param getTerminalListEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTerminalInformationEvent getTerminalListEvent) {
        // Scans the returned endpoint array for the shown endpoint ID and re-applies that bean to
        // the views. Beans for other endpoints are ignored.
        if (getTerminalListEvent.getMResult() == 200) {
            String endPointsJson = WebSocketGsonUtil.getFormKeyObtainJsonStr(getTerminalListEvent.getMTerminalStr(), "EndPointsArray");
            List<TerminalBean> terminalBeanList = WebSocketGsonUtil.getTerminalJson(endPointsJson);
            if (terminalBeanList != null && terminalBeanList.size() > 0) {
                for (TerminalBean terminalBean : terminalBeanList) {
                    // The comparison uses the field, which setTerminalDetailInitData then replaces
                    // with the matching bean.
                    if (this.terminalBean.getEndpointID() == terminalBean.getEndpointID()) {
                        setTerminalDetailInitData(terminalBean);
                        // Partition codes are pushed into the dialog only while the static show
                        // flag is set and getInstance returns an instance.
                        if (PartitionDialog.getIsIsShowPartitionDialog()) {
                            if (PartitionDialog.getInstance(this) != null) {
                                PartitionDialog.getInstance(this).formatServicePartitionCode(terminalBean.getEnableFlag(), terminalBean.getEightZone());
                            }
                        }
                    }
                }
            }
        } else {
            // A failed list request shows a toast. The status handler below stays silent on
            // failure.
            ToastUtil.show(mContext, R.string.common_get_data_fail);
        }
    }

    /**
     * search status return event bus
     *
     * @param getStatusTerminalInformationEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetStatusTerminalInformationEvent getStatusTerminalInformationEvent) {
        // Uses the same matching and refresh as the terminal-list handler but reads the status
        // event's string, and ignores non-200 results.
        if (getStatusTerminalInformationEvent.getMResult() == 200) {
            String endPointsJson = WebSocketGsonUtil.getFormKeyObtainJsonStr(getStatusTerminalInformationEvent.getMTerminalStr(), "EndPointsArray");
            List<TerminalBean> terminalBeanList = WebSocketGsonUtil.getTerminalJson(endPointsJson);
            if (terminalBeanList != null && terminalBeanList.size() > 0) {
                for (TerminalBean terminalBean : terminalBeanList) {
                    if (terminalBean.getEndpointID() == this.terminalBean.getEndpointID()) {
                        setTerminalDetailInitData(terminalBean);
                        if (PartitionDialog.getIsIsShowPartitionDialog()) {
                            if (PartitionDialog.getInstance(this) != null) {
                                PartitionDialog.getInstance(this).formatServicePartitionCode(terminalBean.getEnableFlag(), terminalBean.getEightZone());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * get all task info json event bus
     *
     * @param getTaskInfoEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTaskInfoEvent getTaskInfoEvent) {
        // Walks every task and every endpoint in it. Each task that includes the shown endpoint
        // rewrites the state text and volume, so with several matches the last one in the array
        // wins.
        if (getTaskInfoEvent.getMResult() == 200) {
            TerminalTaskBean terminalTaskBean = WebSocketGsonUtil.getTerminalTaskJson(getTaskInfoEvent.getMGetTaskInfoStrStr());
            // A null parse result or an empty task array leaves the screen unchanged.
            if (terminalTaskBean == null) {
                return;
            }
            List<TerminalTaskBean.TaskInfoArrayBean> taskInfoArrayList = terminalTaskBean.getTaskInfoArray();
            if (taskInfoArrayList == null || taskInfoArrayList.size() == 0) {
                return;
            }
            for (TerminalTaskBean.TaskInfoArrayBean taskInfoArrayBean : taskInfoArrayList) {
                List<TerminalTaskBean.TaskInfoArrayBean.EndpointIpListBean> endpointIpListBeans = taskInfoArrayBean.getEndpointIpList();
                if (endpointIpListBeans != null && endpointIpListBeans.size() > 0) {
                    for (TerminalTaskBean.TaskInfoArrayBean.EndpointIpListBean endpointIpListBean : endpointIpListBeans) {
                        if (endpointIpListBean.getEndPointID() == terminalBean.getEndpointID()) {
                            int status = 0;
                            // Status 2 is passed when the task status is "task_process_work" and 0
                            // otherwise. For example, a matching task in any other status is shown
                            // with status 0.
                            if (taskInfoArrayBean.getTaskStatus().equals("task_process_work")) {
                                status = 2;
                            }
                            UiUtil.setCurTaskTypeName(mContext, status, taskInfoArrayBean.getTaskID(), taskInfoArrayBean.getTaskType(), tvTerminalDetailStateType, rlTerminalDetailBroadcasting, rlTerminalDetailMusic);
                            int progressVolume = taskInfoArrayBean.getTaskVolume();
                            // Keeps curProgress in step so later start requests and volume changes
                            // begin from the server's task volume.
                            curProgress = progressVolume;
                            sbTerminalDetailVolume.setProgress(progressVolume);
                            tvTerminalDetailVolumeProgress.setText(String.valueOf(progressVolume));

                            //update broadcast and intercom cast value
                            if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {
                                TerminalDetailBroadcastControl.getInstance().setBroadcastTaskVolume(progressVolume);
                            }
                            if (TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
                                TerminalDetailIntercomControl.getInstance().setIntercomTaskVolume(progressVolume);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * common close broadcast or intercom task
     *
     * @param isTaskOffLine is task off line
     */
    private void commonCloseBroadcastOrIntercomTask(boolean isTaskOffLine) {
        // Both controls are torn down on every call, whichever task was running.
        TerminalDetailBroadcastControl.getInstance().onDestroy();
        TerminalDetailIntercomControl.getInstance().onDestroy();
        // isTaskOffLine is true only from the connection status handler. Even then the UI reset
        // runs only while terminalTaskID is non-empty.
        if (isTaskOffLine) {//connection lost while a task exists, refresh state
            if (!StringUtil.isEmpty(terminalTaskID)) {
                // Status 0 with disableFlag 0 is the same status value that
                // updateCurTerminalStateInfo treats as offline.
                UiUtil.setTerminalState(mContext, tvTerminalDetailName, 0, 0);
                UiUtil.setCurTaskTypeName(mContext, terminalBean.getStatus(), "", 0, tvTerminalDetailStateType, rlTerminalDetailBroadcasting, rlTerminalDetailMusic);
            }
        }
    }

    /**
     * task stop info event bus
     *
     * @param getTaskStopInfoEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTaskStopInfoEvent getTaskStopInfoEvent) {
        // Ignored unless the result is 200 and one of the two controls reports a started task.
        if (getTaskStopInfoEvent.getMResult() == 200
                && (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()
                || TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess())) {
            String taskID = WebSocketGsonUtil.getFormKeyObtainJsonStr(getTaskStopInfoEvent.getMTaskStopInfoStr(), "TaskID");
            // A stop for this screen's task clears the started flag. terminalTaskID itself is not
            // cleared in this handler.
            if (!StringUtil.isEmpty(terminalTaskID) && terminalTaskID.equals(taskID)) {
                isStartBroadcastOrIntercom = false;
            }
            String stopMode = WebSocketGsonUtil.getFormKeyObtainJsonStr(getTaskStopInfoEvent.getMTaskStopInfoStr(), "StopMode");
            // For this task, StopMode "3" picks its toast by whether the terminal's status is 0
            // and hides the enter button. Any other stop mode for this task shows the disconnect
            // hint; for example, StopMode "1" goes to the else-if branch.
            if (!StringUtil.isEmpty(terminalTaskID) && terminalTaskID.equals(taskID)
                    && !StringUtil.isEmpty(stopMode) && stopMode.equals("3")) {
                if (terminalBean.getStatus() == 0) {
                    ToastUtil.show(this, R.string.terminal_off_online_task_hint);
                } else {
                    ToastUtil.show(this, R.string.terminal_task_is_employ);
                }
                btnTerminalDetailEnter.setVisibility(View.GONE);
                commonCloseBroadcastOrIntercomTask(false);
            } else if (!StringUtil.isEmpty(terminalTaskID) && terminalTaskID.equals(taskID)) {
                ToastUtil.show(mContext, R.string.terminal_disconnect_task_hint);
                commonCloseBroadcastOrIntercomTask(false);
            }
            // With no current task ID, a stop for the last temporary ID while the terminal has
            // status 0 resets the screen to idle. terminalTempTaskID is then blanked so it matches
            // only once.
            if (StringUtil.isEmpty(terminalTaskID)) {
                if (terminalBean.getStatus() == 0 && terminalTempTaskID.equals(taskID)) {//this is activity temp task,then disconnect this temp task
                    commonCloseBroadcastOrIntercomTask(false);
                    terminalTempTaskID = "";
                    UiUtil.setTerminalState(mContext, tvTerminalDetailName, 0, 0);
                    UiUtil.setCurTaskTypeName(mContext, 0, "", 0, tvTerminalDetailStateType, rlTerminalDetailBroadcasting, rlTerminalDetailMusic);
                    ToastUtil.show(mContext, R.string.terminal_off_online_task_hint);
                }
            }
        }
    }

    /**
     * update current terminal state
     *
     * @param terminalBean terminal bean
     */
    private void updateCurTerminalStateInfo(TerminalBean terminalBean) {
        // Reads status, task type and disable flag from the argument but the volume from the
        // field. Its only caller stores the argument in the field first, so both refer to the same
        // bean.
        int taskType = terminalBean.getTaskType();
        int status = terminalBean.getStatus();
        int disableFlag = terminalBean.getDisableFlag();
        curProgress = this.terminalBean.getVolume();
        UiUtil.setTerminalState(mContext, tvTerminalDetailName, status, disableFlag);
        // Status 0 disables the seek bar and shows no task. Any other status enables it and shows
        // the endpoint type and the bean's task.
        if (status == 0) {//offline
            sbTerminalDetailVolume.setEnabled(false);
            UiUtil.setTerminalState(mContext, tvTerminalDetailName, 0, disableFlag);
            UiUtil.setCurTaskTypeName(mContext, status, "", 0, tvTerminalDetailStateType, rlTerminalDetailBroadcasting, rlTerminalDetailMusic);
        } else {
            sbTerminalDetailVolume.setEnabled(true);
            UiUtil.setCurEndpointTypeName(this.terminalBean.getEndpointType(), tvTerminalDetailZoneTypeText);
            UiUtil.setCurTaskTypeName(mContext, status, terminalBean.getTaskID(), taskType, tvTerminalDetailStateType, rlTerminalDetailBroadcasting, rlTerminalDetailMusic);
        }
        // Button state is set last, after the state text and name view.
        setTerminalOnlineState(status, taskType, disableFlag);
    }

    /**
     * when terminal is off-line,broadcast,and Intercom is gray update UI
     *
     * @param status      terminal status
     * @param taskType    terminal task type
     * @param disableFlag is has permission
     */
    private void setTerminalOnlineState(int status, int taskType, int disableFlag) {
        // Status 0 greys both buttons and 1 makes them blue. Other values leave the buttons as
        // they were.
        switch (status) {
            case 0://offline
                changeBroadcastAndTalkTextColor(false);
                break;
            case 1://online
                changeBroadcastAndTalkTextColor(true);
                break;
            default:
                break;
        }
        // DisableFlag 1 greys the buttons after the status step. For example, status 1 with
        // disableFlag 1 ends greyed and unclickable.
        if (1 == disableFlag) {//not impower
            changeBroadcastAndTalkTextColor(false);
        }

        // The partition image shows only for a nonzero status and an endpoint type that
        // UiUtil.getIsCanSetTerminalType accepts.
        ivTerminalDetailPartImage.setVisibility((status == 0 || !UiUtil.getIsCanSetTerminalType(terminalBean.getEndpointType())) ? View.GONE : View.VISIBLE);
    }

    /**
     * change broadcast and talk color ,has permission is blue,if not permission is gray
     *
     * @param isSetTextColorBlue has permission
     */
    private void changeBroadcastAndTalkTextColor(boolean isSetTextColorBlue) {
        // Clickability follows the same flag as the colour, so greyed buttons stop taking taps.
        btnTerminalDetailBottomBroadcast.setClickable(isSetTextColorBlue);
        btnTerminalDetailBottomIntercom.setClickable(isSetTextColorBlue);
        if (isSetTextColorBlue) {
            // Blue is resolved through SkinControl. Grey is read directly from resources.
            btnTerminalDetailBottomBroadcast.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue));
            btnTerminalDetailBottomIntercom.setTextColor(SkinControl.getInstance().getRealColorId(mContext, R.color.button_frame_blue));
        } else {
            btnTerminalDetailBottomBroadcast.setTextColor(ContextCompat.getColor(mContext, R.color.gray_light_xm));
            btnTerminalDetailBottomIntercom.setTextColor(ContextCompat.getColor(mContext, R.color.gray_light_xm));
        }
    }

    /**
     * back click event,show dialog
     */
    private void showTaskCloseDialog() {
        // Uses the broadcast text when a broadcast is running and the intercom text otherwise.
        int tipID = TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess() ? R.string.terminal_hint_broadcast_in : R.string.terminal_hint_intercom_in;
        CommonDialog dialog = new CommonDialog(mContext, false, new CommonDialog.OnOkClickListener() {
            @Override
            public void onClick() {
                // Both stops are sent if both controls report a task. Each uses the ID its control
                // stored at start, not the activity's field.
                if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {//broadcast to stop task
                    showLoadingDialog(mContext, mContext.getString(R.string.common_wait_load));
                    String terminalTaskID = TerminalDetailBroadcastControl.getInstance().getTerminalTaskID();
                    WebSocketRequest.getInstance().stopCommonTask(terminalTaskID);
                }
                if (TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {//Intercom to stop task
                    showLoadingDialog(mContext, mContext.getString(R.string.common_wait_load));
                    String terminalTaskID = TerminalDetailIntercomControl.getInstance().getTerminalTaskID();
                    WebSocketRequest.getInstance().stopCommonTask(terminalTaskID);
                }
                // Set after the requests are sent. The next successful RequestStopTaskEvent then
                // finishes the activity.
                isCheckDialogStop = true;
            }
        });
        // The title and texts are applied after show().
        dialog.show();
        dialog.setTitles(R.string.common_reminder);
        dialog.setContentText(tipID);
        dialog.setTextOK(getString(R.string.common_stop));
    }

    /**
     * allow stopping the task after the given delay
     *
     * @param isBroadcast is Broadcast or intercom
     * @param dayTime     delay in ms
     */
    private void clickBtnDelay(final boolean isBroadcast, long dayTime) {
        // Each call creates a new Timer. The task cancels its own timer, so the Timer thread ends
        // after one run. The setStop calls run on that thread, not the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (isBroadcast) {
                    TerminalDetailBroadcastControl.getInstance().setStopBroadcast(true);
                } else {
                    TerminalDetailIntercomControl.getInstance().setStopIntercom(true);
                }
            }

        }, dayTime);
    }

    /**
     * network status change event
     *
     * @param netWorkStateEvent event bus
     */
    @Subscribe
    public void onEventMainThread(NetWorkStateEvent netWorkStateEvent) {
        // Only connect events update the IP, which now comes from NetWorkUtil instead of
        // AppDataCache. With no thread mode given, EventBus delivers on the posting thread.
        if (netWorkStateEvent.isConnectSuccess()) {
            localIp = NetWorkUtil.getLocalIpAddress(mContext);
            localHasKey = localIp + ":5120";
        }
    }

    /**
     * if websocket connect error or close
     *
     * @param connectionStatusEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent connectionStatusEvent) {
        closeLoadingDialog();
        // Status 1 tears down both controls with the offline refresh. Any other status only closes
        // the loading dialog.
        if (connectionStatusEvent.getMStatus() == 1) {
            commonCloseBroadcastOrIntercomTask(true);
        }
    }

    /**
     * seek bar change result
     *
     * @param seekBar  seek bar
     * @param progress progress
     */
    @Override
    public void onISeekBarResult(SeekBar seekBar, int progress) {
        // Both controls receive the new volume whether or not a task is running, and the bean's
        // volume is updated too.
        curProgress = progress;
        //update broadcast and intercom cast value
        TerminalDetailBroadcastControl.getInstance().setBroadcastTaskVolume(curProgress);
        TerminalDetailIntercomControl.getInstance().setIntercomTaskVolume(curProgress);
        tvTerminalDetailVolumeProgress.setText(curProgress + "");
        terminalBean.setVolume(progress);
        // With a running task, the volume is set on the task ID stored in the bean; otherwise on
        // the endpoint. For example, progress 60 while idle sends setTerminalVolume(endpointID,
        // 60).
        if (isStartBroadcastOrIntercom) {//has task
            WebSocketRequest.getInstance().setTaskVolume(terminalBean.getTaskID(), curProgress);
        } else {//not task
            WebSocketRequest.getInstance().setTerminalVolume(terminalBean.getEndpointID(), curProgress);
        }
    }

    /**
     * set endpoint volume event bus
     *
     * @param setEndPointVolumeEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetEndPointVolumeEvent setEndPointVolumeEvent) {
        if (setEndPointVolumeEvent.getMResult() == 200) {
            String setVolume = WebSocketGsonUtil.getFormKeyObtainJsonStr(setEndPointVolumeEvent.getMPara(), "Volume");
            if (!StringUtil.isEmpty(setVolume)) {
                // The reply's Volume string is parsed as a double and truncated. For example,
                // "35.7" sets progress 35 while the label shows "35.7".
                double volume = Double.parseDouble(setVolume);
                sbTerminalDetailVolume.setProgress((int) volume);
                tvTerminalDetailVolumeProgress.setText(setVolume);
            }
        }
    }

    /**
     * set task volume event bus
     *
     * @param setTaskVolumeEvent event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetTaskVolumeEvent setTaskVolumeEvent) {
        // Success needs no UI change, because the seek bar already shows the value. Only a failure
        // gives feedback.
        closeLoadingDialog();
        if (setTaskVolumeEvent.getMResult() != 200) {
            ToastUtil.show(mContext, R.string.fail_to_edit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys adjust the local music stream with UI and sound and are consumed, so
        // they never reach super.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (null != mAudioManager) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (null != mAudioManager) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The broadcast and intercom blocks both run on one press. Each hides its open view
            // first; otherwise a running task brings up the stop dialog. Otherwise the screen
            // finishes only when the other control has no task.
            if (TerminalDetailBroadcastControl.getInstance().getIsShowBroadcastView()) {
                TerminalDetailBroadcastControl.getInstance().hideBroadcastView();
            } else if (TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {
                showTaskCloseDialog();
            } else {
                if (!TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
                    this.finish();
                }
            }
            if (TerminalDetailIntercomControl.getInstance().getIsShowIntercomView()) {
                TerminalDetailIntercomControl.getInstance().hideIncludeView();
            } else if (TerminalDetailIntercomControl.getInstance().isStartIntercomSuccess()) {
                showTaskCloseDialog();
            } else {
                if (!TerminalDetailBroadcastControl.getInstance().isStartBroadcastSuccess()) {
                    this.finish();
                }
            }
            // Back is always consumed in this branch, whatever the two blocks did.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the static partition dialog and stops UiUtil's broadcast animation after the base
        // teardown.
        PartitionDialog.closePartitionDialog();
        UiUtil.stopBroadcastDrawable();
    }
}
