/*
 * Asks the user to confirm logout, inflating its layout in onCreate, which runs on first show.
 * Both buttons share one handler that always closes the dialog. Only a click on the confirm id
 * then forwards the clicked view to the listener given at construction, and a null listener makes
 * confirm behave like cancel.
 */
package com.branevia.ipbroadcast.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.branevia.ipbroadcast.R;

/**
 * Description ：退出登录确认框. Cancel only closes it; confirm closes it and then runs the
 * caller's listener, which performs the logout.
 */
public class OutLoginDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener mConfirmListener;

    public OutLoginDialog(Activity activity, View.OnClickListener confirmListener) {
        super(activity);
        this.mConfirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because the platform rejects a window feature request once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_out_login_dialog);
        findViewById(R.id.out_login_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.out_login_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for both buttons, so the confirm listener always runs after the dialog has closed.
        dismiss();
        if (v.getId() == R.id.out_login_dialog_confirm && mConfirmListener != null) {
            mConfirmListener.onClick(v);
        }
    }
}
