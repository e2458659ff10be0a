package com.branevia.ipbroadcast.activity;

import android.app.Activity;
import android.content.Context;

import com.branevia.ipbroadcast.widget.LoadingDialog;

import ren.solid.skinloader.base.SkinBaseActivity;

/**
 * Skinned support FragmentActivity of the older screens, with one loading dialog per screen.
 * Unlike BaseActivity it registers nothing with EventBus: the subclasses register themselves.
 */
public class BaseFragmentActivity extends SkinBaseActivity {

    private LoadingDialog mLoadingDialog;

    /**
     * Shows the loading dialog with the message; a dialog already showing keeps its message.
     */
    public void showLoadingDialog(Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(message);
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }
}
