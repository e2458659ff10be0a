package com.branevia.ipbroadcast.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

/**
 * Description ：加载框（转圈 + 一行提示文字）
 * Modal: touching outside does not close it, the back key does. The hosts close it themselves
 * when the awaited answer arrives.
 */
public class LoadingDialog extends Dialog {
    private TextView loading_dialog_message;
    private String message;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_loading_dialog);
        loading_dialog_message = (TextView) findViewById(R.id.loading_dialog_message);
        setCanceledOnTouchOutside(false);
        showMessage();
    }

    /**
     * 设置提示文字. Callers set it before show(), when the views do not exist yet, so the text is
     * kept and applied once the dialog is created. Empty text hides the line.
     */
    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        if (loading_dialog_message == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            loading_dialog_message.setVisibility(View.GONE);
        } else {
            loading_dialog_message.setVisibility(View.VISIBLE);
            loading_dialog_message.setText(message);
        }
    }
}
