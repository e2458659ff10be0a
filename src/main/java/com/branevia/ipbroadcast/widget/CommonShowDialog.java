/*
 * Shows a two-button confirm dialog whose views are inflated in the constructor, not in onCreate,
 * so the text setters work before show(). Every click dismisses first and then picks a listener by
 * which view was clicked: the OK view gets the OK listener, and any other clicked view gets the
 * cancel listener. Either listener may be null, and then that click only closes the dialog.
 */
package com.branevia.ipbroadcast.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

/**
 * A reminder dialog with a title, a message, a cancel and an OK button. Either button closes the
 * dialog and then runs its listener. The views exist from construction, so the button texts can be
 * set before show(); setTextCancel(null) leaves only the OK button.
 */
public class CommonShowDialog extends Dialog implements View.OnClickListener {
    private final TextView mCancel;
    private final TextView mOk;
    private final View mDivider;
    private OncencleClickListener mCancelListener;
    private OnOkClickListener mOkListener;

    public CommonShowDialog(Context context, String title, String content, OnOkClickListener okListener) {
        // Passes a null cancel listener, so cancel only closes the dialog.
        this(context, title, content, null, okListener);
    }

    public CommonShowDialog(Context context, String title, String content,
                            OncencleClickListener cancelListener, OnOkClickListener okListener) {
        super(context);
        this.mCancelListener = cancelListener;
        this.mOkListener = okListener;
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_common_show_dialog);
        TextView titleView = (TextView) findViewById(R.id.common_show_dialog_title);
        // A null or empty title removes the title view from the layout rather than leaving a blank
        // line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.common_show_dialog_content)).setText(content);
        mCancel = (TextView) findViewById(R.id.common_show_dialog_cancel);
        mOk = (TextView) findViewById(R.id.common_show_dialog_ok);
        mDivider = findViewById(R.id.common_show_dialog_divider);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    public void setTextOK(String text) {
        mOk.setText(text);
    }

    /**
     * Null hides the cancel button.
     */
    public void setTextCancel(String text) {
        // The divider takes the same visibility as the cancel button, so the two appear and
        // disappear together.
        int visibility = text == null ? View.GONE : View.VISIBLE;
        mCancel.setVisibility(visibility);
        mDivider.setVisibility(visibility);
        if (text != null) {
            mCancel.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so each listener runs with the dialog already closed.
        dismiss();
        if (v == mOk) {
            if (mOkListener != null) {
                mOkListener.onClick();
            }
        } else if (mCancelListener != null) {
            mCancelListener.onClick();
        }
    }

    public interface OnOkClickListener {
        void onClick();
    }

    public interface OncencleClickListener {
        void onClick();
    }
}
