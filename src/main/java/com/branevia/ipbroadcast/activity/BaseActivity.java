/*
 * Shared base for the app's activities. Before the window is created it sets the status bar flags,
 * then registers a network receiver and an EventBus subscription; onDestroy undoes both. One
 * static loading dialog is shared by all activities and is shown or closed through the static
 * methods. Every live subclass instance receives two kinds of event on the main thread. Login
 * error codes produce a toast and a logout through LeftDrawerControl. Successful task priority
 * replies are parsed and stored in bulk.
 */
package com.branevia.ipbroadcast.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.TaskPriorityBean;
import com.branevia.ipbroadcast.channels.LeftDrawerControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.event.GetRegiterInfoEvent;
import com.branevia.ipbroadcast.event.GetTaskPriorityEvent;
import com.branevia.ipbroadcast.greendaoUtil.TaskPriorityGreenDaoUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.solid.skinloader.base.SkinBaseActivity;

public class BaseActivity extends SkinBaseActivity {

    /**
     * Static, so at most one loading dialog exists at a time; it keeps the context it was built
     * with until closeLoadingDialog clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog mLoadingDialog = null;

    private Window window = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        window = getWindow();

        // Window flags are set before super.onCreate. API 21+ clears translucent status and lets
        // the window draw system bar backgrounds, API 19-20 uses a translucent status bar, and
        // older levels change nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        super.onCreate(savedInstanceState);

        NetWorkUtil.registerReceiverNetwork(this);

        EventBus.getDefault().register(this);
    }

    public static void showLoadingDialog(Context mContext, String mStrText) {
        // mContext must be an Activity or this cast throws ClassCastException.
        if (!((Activity) mContext).isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
            }
            // If the dialog is already showing, the new text is ignored and the first message
            // stays.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.setMessage(mStrText);
                mLoadingDialog.show();
            }
        }
    }

    public static void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Set to null so the next show builds a fresh dialog bound to the then-current
            // activity.
            mLoadingDialog = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetRegiterInfoEvent getRegiterInfoEvent) {
        // Codes 601, 602, 603, 605, 606 and 902 each show their message and force the logged-out
        // state; any other code, 200 included, is ignored here.
        switch (getRegiterInfoEvent.getMResult()) {
            case 601: // 未连接上加密狗
                ToastUtil.show(this, getString(R.string.login_no_encrypt_dog));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            case 602:// 加密狗打不开
                ToastUtil.show(this, getString(R.string.login_open_encrypt_dog_fail));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            case 603:// 加密狗用户未注册
                ToastUtil.show(this, getString(R.string.login_user_unregistered));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            case 605:// 请求超时
                ToastUtil.show(this, getString(R.string.login_over_time));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            case 606:// 系统错误
                ToastUtil.show(this, getString(R.string.login_system_error));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            case 902:// token错误
                ToastUtil.show(this, getString(R.string.login_token_error));
                LeftDrawerControl.getInstance(this).outLoginSuccessEvent(false);
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetTaskPriorityEvent mGetTaskPriorityEvent) {
        if (mGetTaskPriorityEvent.getMResult() == 200) {
            // Takes the JSON text under "PriorityArray", parses it into beans, then inserts the
            // whole list in one call.
            String mPriorityArrayStr = WebSocketGsonUtil.getFormKeyObtainJsonStr(mGetTaskPriorityEvent.getMTaskPriorityStr(), "PriorityArray");
            List<TaskPriorityBean> mTaskPriorityBeanList = WebSocketGsonUtil.getTaskPriorityJson(mPriorityArrayStr);
            TaskPriorityGreenDaoUtil.getInstance().insertMultTaskPriority(mTaskPriorityBeanList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Because the dialog is static, destroying any activity dismisses it, whichever activity
        // showed it.
        closeLoadingDialog();

        NetWorkUtil.unregisterReceiverNetwork(this);

        EventBus.getDefault().unregister(this);
    }
}
