/*
 * Shows a bottom-anchored number picker dialog and hands the chosen number to a listener. The
 * picker's callback keeps currentSelectNum up to date. The finish button passes that value to
 * OnFinishClickListener, and the cancel button closes the dialog. One instance is kept statically
 * per activity, and selectItemNum pushes the stored number back into the picker, so a reopened
 * dialog can start at the last choice.
 */
package com.branevia.ipbroadcast.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.utils.ScreenUtil;

public class NumPickDialog implements View.OnClickListener {
    private OnFinishClickListener listener;
    private Dialog dialog;
    private NumPickView num_pick_dialog_numPickView;
    private int currentSelectNum;//当前选择的值
    private static NumPickDialog numPickDialog;
    private Activity ownerActivity;

    /**
     * The instance is kept statically and rebuilt when a different activity asks for it, so the
     * dialog is bound to the latest one.
     */
    public static NumPickDialog getInstance(Activity activity) {
        if (null == numPickDialog || numPickDialog.ownerActivity != activity) {
            // The last chosen number survives the rebuild: if the old instance held 7, the new one
            // for another activity starts at 7. With no earlier instance it starts at 0.
            int lastNum = null == numPickDialog ? 0 : numPickDialog.currentSelectNum;
            numPickDialog = new NumPickDialog(activity);
            numPickDialog.currentSelectNum = lastNum;
        }
        return numPickDialog;
    }

    public NumPickDialog(Activity activity) {
        ownerActivity = activity;
        initNumPickDialog(activity);
    }

    private void initNumPickDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.time_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.num_pick_dialog_view, null);
        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        activity. getWindowManager().getDefaultDisplay().getMetrics(dm);  //获取屏幕的长和宽
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Uses the full screen width and 40% of the screen height, so a 1920-pixel-high screen
            // gives 768.
            lp.width = ScreenUtil.getScreenWidth(activity);
            lp.height = (int) (ScreenUtil.getScreenHeight(activity) * 0.4); // 高度

        }
        view.findViewById(R.id.num_pick_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.num_pick_dialog_finish).setOnClickListener(this);
        num_pick_dialog_numPickView = (NumPickView) view.findViewById(R.id.num_pick_dialog_numPickView);
        // Only this callback changes currentSelectNum, apart from getInstance carrying the value
        // over.
        num_pick_dialog_numPickView.setOnselectNumListener(new NumPickView.OnselectNumListener() {
            @Override
            public void onSelected(int selectNum) {
                currentSelectNum = selectNum;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_pick_dialog_cancel:
                dismissNumPickDialog();
                break;
            case R.id.num_pick_dialog_finish:
                // Finish does not close the dialog. The listener must be set first, since it is
                // called here without a null check.
                listener.onclick(currentSelectNum);
                break;
        }
    }

    /**
     * 设置当前选择的值
     */
    public void selectItemNum() {
        // Call after getInstance to show the remembered number, because the constructor alone does
        // not select it.
        num_pick_dialog_numPickView.selectNum(currentSelectNum);
    }

    /**
     * 显示dialog
     */
    public void showNumPickDialog() {
        // The isShowing guards make show and dismiss do nothing when the dialog is already in that
        // state.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissNumPickDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void setOnFinishClickListener(OnFinishClickListener listener) {
        this.listener = listener;
    }

    public interface OnFinishClickListener {
        void onclick(int selectNum);
    }
}
