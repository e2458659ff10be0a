/*
 * Shows a bottom-anchored dialog of checkable grid tiles for picking a terminal's partitions, then
 * reports the picked bitmask to a callback that stores it locally or sends it over the web socket.
 * Nearly all state is static. showPartitionDialog stores the dialog type and callback, dismisses
 * and discards any previous instance, and builds a new one. That new dialog's constructor reads
 * mDialogType to choose between one eight-tile grid and a four-tile grid plus a five-tile grid.
 * partitionDialogHelper then restores the terminal's saved selection through
 * formatServicePartitionCode. Tile taps and the select-all boxes keep each other in sync, and the
 * confirm button reads the code from the static power adapter after the dialog has been closed.
 */
package com.branevia.ipbroadcast.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.PartitionElectricalAdapter;
import com.branevia.ipbroadcast.adapter.PartitionPowerAdapter;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequestParam;
import com.branevia.ipbroadcast.greendaoUtil.PartitionGreenDaoUtil;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener2;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：八分区选择弹框
 */
public class PartitionDialog extends Dialog implements View.OnClickListener, IAdapterClickListener, IAdapterClickListener2 {

    /**
     * mResultCallback  : 接口回调
     * isHasSelectPartition ：是否选中分区
     * isShowPartitionDialog :分区弹框是否显示
     * mRemoteTaskInfoBean ：远程广播任务信息
     * electricalAdapter : 电脑控制数据适配器
     */
    private static PartitionDialogResultCallback mResultCallback;
    /**
     * Set by the result callback in partitionDialogHelper: true when the confirmed code is
     * nonzero, false when it is 0. Each call to showPartitionDialog resets it to false.
     */
    public static boolean isHasSelectPartition;
    /**
     * True from showPartitionDialog until closePartitionDialog; other code reads it through
     * getIsIsShowPartitionDialog.
     */
    public static boolean isShowPartitionDialog;
    /**
     * Set through setRemoteID and sent by the result callback only when the helper was called with
     * type 2 and the terminal has no task ID, so setRemoteID must run before such a confirmation.
     */
    private static RemoteTaskInfoBean mRemoteTaskInfoBean;
    /**
     * Created only for PARTITION_TYPE02; being static, it outlives the dialog that created it.
     */
    @SuppressLint("StaticFieldLeak")
    private static PartitionElectricalAdapter electricalAdapter;
    /**
     * Static, so onClick can still read the selection after closePartitionDialog has dropped the
     * instance, and getHasSelectPartition can hand it to other code.
     */
    @SuppressLint("StaticFieldLeak")
    private static PartitionPowerAdapter powerAdapter;
    /**
     * dialog
     * mDialogType : 弹框类型
     * PARTITION_TYPE01、PARTITION_TYPE02： 分区类型
     * partitionDialog : 分区弹框实例
     */
    private static int mDialogType;
    /**
     * The single live instance. closePartitionDialog sets it to null and showPartitionDialog
     * replaces it, so views and adapters are rebuilt on every show.
     */
    @SuppressLint("StaticFieldLeak")
    public static PartitionDialog partitionDialog;


    /**
     * partition_power
     * EIGHTZONE_TYPE:八分区
     * ALARM_CUT_CHANNEL_TYPE:报警强切
     */
    public static final int EIGHTZONE_TYPE = 0x0001;
    /**
     * The flag constants are distinct single bits (1, 2, 4, 8, 16). Of these, only EIGHTZONE_TYPE
     * and ALARM_CUT_CHANNEL_TYPE are passed to the result callback in this class.
     */
    private static final int GENERAL_OUTPUT_TYPE = 0x0002;
    private static final int LIGHTMODE_TYPE = 0x0004;
    private static final int ALARM_CUT_CHANNEL_TYPE = 0x0008;
    private static final int POWER_MANAGE_TYPE = 0x0010;
    /**
     * Compared with mDialogType, which partitionDialogHelper fills from UiUtil.getSetTerminalType;
     * any other value builds no grid adapters in initData.
     */
    public static final int PARTITION_TYPE01 = 0x0001;
    public static final int PARTITION_TYPE02 = 0x0002;

    /**
     * 上下文参数
     * context
     */
    private Context mContext;

    /**
     * 布局文件：分区功能显示
     * RelativeLayout:全选框xml
     * TextView:标题
     * GridView:gridView
     */
    private RelativeLayout partition_power_all_view_rl, partition_power_cb_rl, partition_electrical_all_view_rl, partition_electrical_cb_rl;
    private TextView partition_title_text, partition_electrical_title_text;
    private CheckBox partition_power_cb, partition_electrical_cb;
    private GridView partition_power_gridView, partition_electrical_gridView;


    /**
     * 分区数据
     * partitionPowerList：分区数据
     * partitionElectricalList : 电脑控制数据
     */
    private List<String> partitionPowerList;
    /**
     * Tile labels. Their sizes (8 or 4 for power, 5 for computer control) are the counts that
     * adapterClick and adapterClick2 compare with the selected count to set the select-all boxes.
     */
    private List<String> partitionElectricalList;

    /**
     * 设置单例
     *
     * @param context 上下文参数
     * @return
     */
    public static synchronized PartitionDialog getInstance(Context context) {
        // Double-checked creation inside a method that is already synchronized.
        // showPartitionDialog does not go through here and builds its own instance.
        if (partitionDialog == null) {
            synchronized (PartitionDialog.class) {
                if (partitionDialog == null) {
                    partitionDialog = new PartitionDialog(context);
                }
            }
        }
        return partitionDialog;
    }

    /**
     * Builds every view and adapter at once, so mDialogType must already hold the wanted type
     * before construction.
     */
    private PartitionDialog(Context context) {
        super(context, R.style.Alert_Dialog_Style);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // Touches outside the window do not dismiss it; the cancel and confirm buttons both close
        // it through closePartitionDialog.
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_partition, null);
        setContentView(view);
        // initView must run first, because initData sets text, visibility and adapters on the
        // views it looks up.
        initView();
        initData();
    }

    /**
     * 设置各view属性
     */
    private void initView() {
        partition_power_all_view_rl = findViewById(R.id.partition_power_all_view_rl);
        partition_electrical_all_view_rl = findViewById(R.id.partition_electrical_all_view_rl);

        partition_electrical_title_text = findViewById(R.id.partition_electrical_title_text);
        partition_electrical_cb_rl = findViewById(R.id.partition_electrical_cb_rl);
        partition_electrical_cb = findViewById(R.id.partition_electrical_cb);
        partition_electrical_gridView = findViewById(R.id.partition_electrical_gridView);

        partition_title_text = findViewById(R.id.partition_title_text);
        partition_power_cb_rl = findViewById(R.id.partition_power_cb_rl);
        partition_power_cb = findViewById(R.id.partition_power_cb);
        partition_power_gridView = findViewById(R.id.partition_power_gridView);

        findViewById(R.id.partition_power_cancel).setOnClickListener(this);
        findViewById(R.id.partition_power_sure).setOnClickListener(this);
        partition_power_cb.setOnClickListener(this);
        partition_electrical_cb.setOnClickListener(this);
    }

    /**
     * 设置弹框样式
     * LinearLayout.LayoutParams：根据view的id获取view宽高属性
     */
    private void initData() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Pinned to the bottom edge and stretched to the full screen width.
            lp.gravity = Gravity.BOTTOM;
            lp.alpha = 1f;
            lp.width = ScreenUtil.getScreenWidth(mContext);
            dialogWindow.setAttributes(lp);
        }

        partition_power_gridView.setNumColumns(4);
        partition_electrical_gridView.setNumColumns(4);
        Resources resources = mContext.getResources();
        // The cast requires the power panel's layout params to be LinearLayout params. The height
        // chosen in a branch below is applied at the end of this method.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) partition_power_all_view_rl.getLayoutParams();
        //初始化电源数据适配器和终端数据适配器
        if (mDialogType == PARTITION_TYPE01) {
            // Example: a 1920-pixel-tall screen gives a 960-pixel power panel.
            params.height = ScreenUtil.getScreenHeight(mContext) / 2;
            partition_title_text.setText(R.string.terminal_power_control_partition);
            partition_electrical_all_view_rl.setVisibility(View.GONE);
            partitionPowerList = new ArrayList<>();
            // Eight tiles labelled 1 to 8; tile index i matches bit i of the code that
            // formatServicePartitionCode decodes.
            for (int i = 1; i <= 8; i++) {
                String title = resources.getString(R.string.terminal_partition) + "(" + i + ")";
                partitionPowerList.add(title);
            }

            powerAdapter = new PartitionPowerAdapter(mContext, partitionPowerList);
            partition_power_gridView.setAdapter(powerAdapter);
            powerAdapter.setIAdapterClickListener(this);

        } else if (mDialogType == PARTITION_TYPE02) {
            // Divides before multiplying. Example: a 1920-pixel screen gives 384 * 3 = 1152, and
            // any rounding happens in the division.
            params.height = ScreenUtil.getScreenHeight(mContext) / 5 * 3;
            partition_electrical_title_text.setText(R.string.terminal_computer_control);
            partition_title_text.setText(R.string.terminal_alarm_strong_cut);
            partition_electrical_all_view_rl.setVisibility(View.VISIBLE);
            partitionPowerList = new ArrayList<>();
            // Four terminal tiles on the power grid, which this type titles as alarm strong cut.
            for (int i = 1; i <= 4; i++) {
                String title = resources.getString(R.string.terminal_terminal) + "(" + i + ")";
                partitionPowerList.add(title);
            }
            powerAdapter = new PartitionPowerAdapter(mContext, partitionPowerList);
            partition_power_gridView.setAdapter(powerAdapter);
            powerAdapter.setIAdapterClickListener(this);

            partitionElectricalList = new ArrayList<>();
            // Five computer tiles on the second grid; only this type makes that grid visible.
            for (int i = 1; i <= 5; i++) {
                String title = resources.getString(R.string.terminal_computer) + "(" + i + ")";
                partitionElectricalList.add(title);
            }

            electricalAdapter = new PartitionElectricalAdapter(mContext, partitionElectricalList);
            partition_electrical_gridView.setAdapter(electricalAdapter);
            electricalAdapter.setIAdapterClickListener(this);
        }
        // Runs for every type; with an unmatched type the panel height stays as inflated.
        partition_power_all_view_rl.setLayoutParams(params);
    }


    /**
     * 分区功能接口回调
     * showPartitionDialog : 分区功能实现
     *
     * @param context
     * @param terminalBean
     * @param type
     */
    public static void partitionDialogHelper(final Context context,
                                             final TerminalBean terminalBean,
                                             final int type) {

        // The dialog type comes from the terminal's endpoint type. The callback writes the
        // confirmed code back into terminalBean before deciding where to send it.
        showPartitionDialog(context, UiUtil.getSetTerminalType(terminalBean.getEndpointType()),
                new PartitionDialogResultCallback() {
                    @Override
                    public void partitionResultCallback(int enabledFlag, int eightZoneCode) {
                        // A code of 0 means no tile was selected at confirmation.
                        if (eightZoneCode == 0) {
                            isHasSelectPartition = false;
                        } else {
                            isHasSelectPartition = true;
                        }

                        terminalBean.setEightZone(eightZoneCode);
                        // Without a task ID, the result is saved locally as a row keyed by the
                        // endpoint ID, along with the flag and code. Type 2 also pushes the stored
                        // remote task info.
                        if (StringUtil.isEmpty(terminalBean.getTaskID())) {
                            EndPointAdditionalPropBean endPointAdditionalPropBean
                                    = new EndPointAdditionalPropBean();
                            endPointAdditionalPropBean.setTerminalID(terminalBean.getEndpointID());
                            endPointAdditionalPropBean.setEnableFlag(enabledFlag);
                            endPointAdditionalPropBean.setPartitionResultCode(eightZoneCode);
                            PartitionGreenDaoUtil.getInstance().insertPartitionInfo(endPointAdditionalPropBean);
                            if (type == 2) {
                                WebSocketRequest.getInstance().updateRemoteBroadcastTask(context, mRemoteTaskInfoBean);
                            }
                        } else {
                            // enabledFlag is EIGHTZONE_TYPE (1) or ALARM_CUT_CHANNEL_TYPE (8), so
                            // only confirmations from a PARTITION_TYPE01 dialog reach the web
                            // socket here.
                            if (enabledFlag == 1) {
                                Log.i("log---", "有任务的状态: " + enabledFlag);
                                WebSocketRequest.getInstance().setEndpointEightZone(terminalBean.getEndpointID(), eightZoneCode);
                            }
                        }
                    }
                });
        // Runs after show on the instance just built, so the tiles start from the terminal's saved
        // flag and code. partitionDialog is non-null here because showPartitionDialog has just
        // assigned it.
        partitionDialog.formatServicePartitionCode(
                terminalBean.getEnableFlag(), terminalBean.getEightZone());
    }

    /**
     * 显示分区功能菜单
     *
     * @param context
     * @param dialogType            弹框类型
     * @param partitionDialogResult 接收接口信息进行相应处理
     */
    private static void showPartitionDialog(Context context, int dialogType, PartitionDialogResultCallback
            partitionDialogResult) {
        // The type and callback go into static fields before construction, since initData and
        // onClick read them from there.
        isHasSelectPartition = false;
        mDialogType = dialogType;
        mResultCallback = partitionDialogResult;

        // Dismisses any dialog still open, so at most one exists and the new one is always built
        // with the current type.
        closePartitionDialog();
        if (partitionDialog == null) {
            partitionDialog = new PartitionDialog(context);
        }
        partitionDialog.show();
        isShowPartitionDialog = true;
    }

    /**
     * 关闭分区功能
     */
    public static void closePartitionDialog() {
        // With no dialog present, only the flag is cleared. The static adapters, callback and type
        // are left as they are.
        isShowPartitionDialog = false;
        if (partitionDialog != null) {
            partitionDialog.dismiss();
            partitionDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        boolean cb_isCheck;
        switch (v.getId()) {
            case R.id.partition_power_cancel:
                // Cancel closes the dialog and drops the instance. The next show builds a new one.
                closePartitionDialog();
                break;
            case R.id.partition_power_sure:
                // The instance is dropped before the code is read. powerAdapter is static, so its
                // selection is still available afterwards.
                closePartitionDialog();
                try {
                    // Type 01 reports the power grid's code as an eight-zone result. Any other
                    // type reports the same grid, titled alarm strong cut, flagged as an alarm cut.
                    int eightZoneCode = powerAdapter == null ? 0 : powerAdapter.getSelectSendCode();
                    if (mDialogType == PARTITION_TYPE01) {
                        mResultCallback.partitionResultCallback(EIGHTZONE_TYPE, eightZoneCode);
                    } else {
                        mResultCallback.partitionResultCallback(ALARM_CUT_CHANNEL_TYPE, eightZoneCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.partition_power_cb:
                // The box has already toggled itself when this runs. Its new state sets the frame
                // and text colours and selects or clears every tile in the adapter.
                cb_isCheck = partition_power_cb.isChecked();
                partition_power_cb_rl.setBackground(SkinControl.getInstance().getRealDrawableId(mContext, 1, cb_isCheck ? R.drawable.button_shape_partition_corner_blue : R.drawable.button_shape_partition_corner_gray));
                partition_power_cb.setTextColor(SkinControl.getInstance().getRealColorId(mContext, cb_isCheck ? R.color.text_blue_common : R.color.gray_light_xxx));
                powerAdapter.setAllSelect(cb_isCheck);
                break;
            case R.id.partition_electrical_cb:
                cb_isCheck = partition_electrical_cb.isChecked();
                partition_electrical_cb_rl.setBackground(SkinControl.getInstance().getRealDrawableId(mContext, 1, cb_isCheck ? R.drawable.button_shape_partition_corner_blue : R.drawable.button_shape_partition_corner_gray));
                partition_electrical_cb.setTextColor(SkinControl.getInstance().getRealColorId(mContext, cb_isCheck ? R.color.text_blue_common : R.color.gray_light_xxx));
                electricalAdapter.setAllSelect(cb_isCheck);
                break;
            default:
                break;
        }
    }



    /**
     * IAdapterClickListener:接口回调，电源分区适配器选择监听器
     * ItemPowerIsCheck ：获取选择的item并根据按钮的状态更新item的字体颜色和背景
     */
    @Override
    public void adapterClick(View itemView, int position) {
        // Flips the tapped tile's entry in the adapter's map and redraws only that tile. It then
        // checks the power select-all box when every tile is selected and clears it otherwise.
        // Example: in a PARTITION_TYPE01 dialog, selecting the last of 8 tiles makes the count 8
        // and checks the box.
        final HashMap<Integer, Boolean> itemIsCheck = powerAdapter.ItemPowerIsCheck;
        if (itemIsCheck != null && itemIsCheck.size() > 0) {
            if (itemIsCheck.get(position)) {
                itemIsCheck.put(position, false);
            } else {
                itemIsCheck.put(position, true);
            }
            powerAdapter.updateItem(partition_power_gridView, itemView, position);
            if (partitionPowerList != null) {
                int itemCount = partitionPowerList.size();
                int selectItemNum = powerAdapter.getItemSelectNum();
                if (itemCount == selectItemNum) {
                    updateCheckBoxSelect(mContext, partition_power_cb, partition_power_cb_rl, true);
                } else {
                    updateCheckBoxSelect(mContext, partition_power_cb, partition_power_cb_rl, false);
                }
            }
        }
    }

    /**
     * IAdapterClickListener2:接口回调，电脑控制适配器选择监听器
     * ItemElectricalIsCheck ：获取选择的item并根据按钮的状态更新item的字体颜色和背景
     */
    @Override
    public void adapterClick2(View itemView, int position) {
        // Same flow as adapterClick, for the computer-control grid: five of five selected checks
        // its select-all box.
        final HashMap<Integer, Boolean> itemIsCheck2 = electricalAdapter.ItemElectricalIsCheck;
        if (itemIsCheck2 != null && itemIsCheck2.size() > 0) {
            if (itemIsCheck2.get(position)) {
                itemIsCheck2.put(position, false);
            } else {
                itemIsCheck2.put(position, true);
            }
            electricalAdapter.updateItem(partition_electrical_gridView, itemView, position);
            if (partitionElectricalList != null) {
                int itemCount = partitionElectricalList.size();
                int selectItemNum = electricalAdapter.getItemSelectNum();
                if (itemCount == selectItemNum) {
                    updateCheckBoxSelect(mContext, partition_electrical_cb, partition_electrical_cb_rl, true);
                } else {
                    updateCheckBoxSelect(mContext, partition_electrical_cb, partition_electrical_cb_rl, false);
                }
            }
        }
    }

    /**
     * 更新全选按钮样式
     */
    public void updateCheckBoxSelect(final Context mContext, CheckBox cb,
                                     RelativeLayout rl, boolean select) {
        // Returns early when the box already shows the wanted state, so the skin lookups run only
        // on a real change. The styling is the same as what onClick applies after a user tap.
        if (select && cb.isChecked()) {
            return;
        } else if (!select && !cb.isChecked()) {
            return;
        }
        cb.setChecked(select);
        rl.setBackground(SkinControl.getInstance().getRealDrawableId(mContext, 1, select
                ? R.drawable.button_shape_partition_corner_blue : R.drawable.button_shape_partition_corner_gray));
        cb.setTextColor(SkinControl.getInstance().getRealColorId(mContext, select
                ? R.color.text_blue_common : R.color.gray_light_xxx));
    }

    /**
     * 外部回调接口
     */
    public interface PartitionDialogResultCallback {
        /**
         * May throw JSONException; onClick catches it and only prints the stack trace.
         */
        void partitionResultCallback(int enableFlag, int partitionCode) throws JSONException;
    }

    /**
     * 根据分区码的二进制位（低位在前）恢复各分区的选中状态
     * isStrongCut ：为1时更新分区选中状态
     *
     * @param code 分区码
     */
    public void formatServicePartitionCode(int isStrongCut, int code) {
        // isNoSelect starts true only when isStrongCut is 1 and a power adapter exists. It turns
        // false as soon as one of the eight decoded bits is clear, and the select-all box is
        // checked only if it stays true.
        boolean isNoSelect = isStrongCut == 1 && powerAdapter != null;
        // Binary digits come most significant first; reversing the list puts bit 0 at index 0, and
        // empty pieces from split are skipped below. Example: code 5 gives "101", reversed 1, 0,
        // 1, so tiles 0 and 2 are checked and tiles 1 and 3 to 7 are not.
        String[] partition = Integer.toBinaryString(code).split("");
        List<String> list = Arrays.asList(partition);
        Collections.reverse(list);
        boolean[] checkPartitionStr = new boolean[8];
        int j = 0;

        for (String aList : list) {
            if (aList.equals("")) {
                continue;
            }
            if (aList.equals("1")) {
                // Digits past the eighth are dropped. A negative code yields 32 digits, of which
                // only the low eight are used.
                if (j < checkPartitionStr.length) {
                    checkPartitionStr[j++] = true;
                }
            } else if (aList.equals("0")) {
                if (j < checkPartitionStr.length) {
                    checkPartitionStr[j++] = false;
                }
            }
        }
        // With any other flag, the decoded bits are discarded and the tiles keep their current
        // state. Example: code 255 with flag 1 sets all eight entries true and checks the
        // select-all box.
        if (isStrongCut == 1) {
            if (powerAdapter != null) {
                for (int i = 0; i < checkPartitionStr.length; i++) {
                    if (!checkPartitionStr[i] && isNoSelect) {
                        isNoSelect = false;
                    }
                    // Entries 0 to 7 are written, then the whole grid is redrawn from the map.
                    powerAdapter.ItemPowerIsCheck.put(i, checkPartitionStr[i]);
                }
                powerAdapter.notifyDataSetChanged();
            }
        }

        if (isNoSelect) {
            updateCheckBoxSelect(mContext, partition_power_cb, partition_power_cb_rl, true);
        }
    }



    /**
     * 远程广播任务设置
     * 将数据库中的终端分区bean转换成json对象，出错时返回null
     *
     * @return
     */
    public static JSONObject getEndPointsAdditionalPropParam() {
        // Reads every stored additional-property row and converts the whole list in one call.
        List<EndPointAdditionalPropBean> endPointAdditionalPropBeanList
                = PartitionGreenDaoUtil.getInstance().queryAllEndPointAdditionalPropInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = WebSocketRequestParam.endPointsAdditionalPropParam(endPointAdditionalPropBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 设置远程广播任务信息
     */
    public static void setRemoteID(RemoteTaskInfoBean remoteTask) {
        mRemoteTaskInfoBean = remoteTask;
    }

    public static void deleteEndPointAdditionalPropInfo() {
        PartitionGreenDaoUtil.getInstance().deleteEndPointAdditionalPropInfo();
    }

    public static boolean getIsIsShowPartitionDialog() {
        return isShowPartitionDialog;
    }

    /**
     * Returns the static power adapter itself, which still holds the last selection after the
     * dialog is closed.
     */
    public static PartitionPowerAdapter getHasSelectPartition() {
        return powerAdapter;
    }

}
