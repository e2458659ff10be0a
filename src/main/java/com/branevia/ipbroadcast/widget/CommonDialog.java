/*
 * Shows a confirm dialog with a title, OK and cancel buttons, and either a text message or an edit
 * box, chosen by isEdit. Constructors only store flags and listeners. onCreate inflates the
 * layout, initView looks up the views, and initData applies the mode, title, initial text and
 * button handlers. OK cancels the dialog and calls the OK listener, passing the trimmed entered
 * text in edit mode. Cancel dismisses the dialog, may finish the host activity, then calls the
 * cancel listener.
 */
package com.branevia.ipbroadcast.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

/**
 * Description ：公用的dialog（带取消按钮和确定按钮）
 */
public class CommonDialog extends Dialog {
    private TextView custom_okcancel_dialog_title;
    private TextView custom_ok_dialog_confirm, custom_cancel_dialog_confirm, custom_okcancel_dialog_content;
    private EditText custom_edit_dialog_content;
    private boolean isEdit;  //是否是edit弹窗
    private OnOkClickListener mOkListener;    //点击确定的Listener
    /**
     * Optional, and set only by the constructor that takes it, so with the other constructors
     * cancel just closes the dialog.
     */
    private OncanclelClickListener mCancelListener;
    /**
     * Used for the keyboard service and, when isFinish is set, cast to Activity so it can be
     * finished.
     */
    private Context context;
    private boolean isCancleTouch = false;//点击弹窗外，是否消失弹窗,默认不消失
    private boolean isFinish = false;//点击手机返回键，是否结束页面
    private String title, content;  // edit dialog: title and the text the box starts with


    /**
     * 布置Listener
     */
    private View.OnClickListener OnCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The listener runs last, after the dialog is gone and possibly after finish() has
            // been called on the activity.
            dismiss();
            finishActivityIfNeeded();
            if (mCancelListener != null) {
                mCancelListener.onClick();
            }

        }
    };

    private View.OnClickListener OnOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // cancel() also fires any OnCancelListener registered on the Dialog before dismissing.
            // onClick runs before refreshActivityUI, and neither runs without a listener.
            cancel();
            if (mOkListener != null) {
                mOkListener.onClick();
                if (isEdit) {
                    // Surrounding spaces are trimmed, so "  abc " is delivered as "abc".
                    mOkListener.refreshActivityUI(custom_edit_dialog_content.getText().toString().trim());
                }
            }

        }
    };

    public CommonDialog(Context context, boolean isEdit, OnOkClickListener OnOkClickListener) {
        super(context);
        this.context = context;
        this.isEdit = isEdit;
        this.mOkListener = OnOkClickListener;
    }

    /**
     * With isFinish true, context must be an Activity, or finishActivityIfNeeded throws
     * ClassCastException.
     */
    public CommonDialog(Context context, boolean isEdit, OnOkClickListener OnOkClickListener
            , boolean isCancleTouch, boolean isFinish) {
        super(context);
        this.context = context;
        this.isEdit = isEdit;
        this.mOkListener = OnOkClickListener;
        this.isCancleTouch = isCancleTouch;
        this.isFinish = isFinish;
    }

    /**
     * @param OncanclelClickListener 点击取消的Listener
     * @param OnOkClickListener      点击确定的Listener
     * @param isEdit                 是否是edit弹窗
     */
    public CommonDialog(Context context, boolean isEdit, OncanclelClickListener OncanclelClickListener, OnOkClickListener OnOkClickListener) {
        super(context);
        this.context = context;
        this.isEdit = isEdit;
        this.mCancelListener = OncanclelClickListener;    //点击取消的Listener
        this.mOkListener = OnOkClickListener;    //点击确定的Listener
    }

    /**
     * An edit dialog: the box starts with content, and OK delivers the entered text through
     * OnOkClickListener.refreshActivityUI.
     */
    public CommonDialog(Context context, String title, String content, OnOkClickListener OnOkClickListener) {
        // Delegates with isEdit true. title and content are only applied in initData, so this
        // dialog must be shown for them to appear.
        this(context, true, OnOkClickListener);
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        setContentView(R.layout.custom_ok_or_cancel_dialog);
        initView();
        initData();
    }

    private void initView() {
        custom_okcancel_dialog_title = (TextView) findViewById(R.id.custom_okcancel_dialog_title);
        custom_edit_dialog_content = (EditText) findViewById(R.id.custom_edit_dialog_content);
        custom_ok_dialog_confirm = (TextView) findViewById(R.id.custom_ok_dialog_confirm);
        custom_cancel_dialog_confirm = (TextView) findViewById(R.id.custom_cancel_dialog_confirm);
        custom_okcancel_dialog_content = (TextView) findViewById(R.id.custom_okcancel_dialog_content);
    }

    private void initData() {
        if (isEdit) {
            custom_edit_dialog_content.setVisibility(View.VISIBLE);    //设置输入框可见
            custom_okcancel_dialog_content.setVisibility(View.GONE); //隐藏文本信息
        } else {
            custom_edit_dialog_content.setVisibility(View.GONE);    //隐藏输入框
            custom_okcancel_dialog_content.setVisibility(View.VISIBLE); //文本信息置为可见
        }
        // A null title leaves the layout's own title text in place.
        if (title != null) {
            custom_okcancel_dialog_title.setText(title);
        }
        if (content != null) {
            custom_edit_dialog_content.setText(content);
            // Places the cursor at the end of the text: "abc" puts it at index 3.
            custom_edit_dialog_content.setSelection(content.length());
        }
        custom_cancel_dialog_confirm.setOnClickListener(OnCancelClickListener);  //设置取消按钮的响应事件
        custom_ok_dialog_confirm.setOnClickListener(OnOkClickListener);  //设置确定按钮的响应事件

        // Back-key handling is not set here, because onKeyDown consumes that key instead.
        setCanceledOnTouchOutside(isCancleTouch);//点击弹窗外，是否消失弹窗，默认不消失

    }

    /**
     * 设置title（标题）
     *
     * @param resId
     */
    public void setTitles(int resId) {
        // These setters use views looked up in onCreate, so the dialog must have been shown first.
        // Before that the fields are null and the setters throw NullPointerException.
        custom_okcancel_dialog_title.setText(resId);
    }

    public void setTextCancel(String cancel) {
        custom_cancel_dialog_confirm.setText(cancel);
    }

    public void setTextOK(String OK) {
        custom_ok_dialog_confirm.setText(OK);
    }

    /**
     * 设置Content（内容）
     *
     * @param resId
     */
    public void setContentText(int resId) {
        this.custom_okcancel_dialog_content.setText(resId);
    }

    public void setContentTextSizes(int text) {
        this.custom_okcancel_dialog_content.setTextSize(text);
    }

    /**
     * 点击确定的回调
     */
    public interface OnOkClickListener {
        /**
         * Both methods have default bodies, so callers override only what they need.
         */
        default void onClick() {
        }

        /** Edit dialogs: the text entered, on OK. */
        default void refreshActivityUI(String text) {
        }
    }

    /**
     * Focuses the edit box and shows the soft keyboard; may be called from any thread.
     */
    public void showKeyboard() {
        // Before onCreate the edit box is null and the call does nothing. post runs the focus and
        // keyboard request on the view's thread.
        if (custom_edit_dialog_content != null) {
            custom_edit_dialog_content.post(new Runnable() {
                @Override
                public void run() {
                    custom_edit_dialog_content.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(custom_edit_dialog_content, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    //点击取消的回调
    public interface OncanclelClickListener {
        /**
         * Has no default body, unlike OnOkClickListener, so every implementer must supply it.
         */
        void onClick();
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //如果返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivityIfNeeded();
            return true;//返回键被消化，super的onKeyDown被屏蔽
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否需要finish activity
     */
    private void finishActivityIfNeeded() {
        // Called from the cancel button and the back key. With isFinish false it does nothing.
        if (isFinish) {
            ((Activity) context).finish();
        }
    }
}
