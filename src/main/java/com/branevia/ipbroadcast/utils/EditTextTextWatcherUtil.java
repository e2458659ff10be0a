/*
 * Adds a clear button to one or two text fields: while a field holds text it shows a right-hand
 * drawable, and tapping that drawable empties the field. getInstance returns the shared instance
 * and keeps the first Context given. A setTextEditTextWatcher overload then stores the fields and
 * listener, installs the touch handler, and registers this object for focus and text changes.
 * afterTextChanged shows or removes the drawable and reports text to the IEditTextListener. In
 * two-field mode, the whoHasFocus index set by onFocusChange decides which field is updated,
 * because one watcher serves both.
 */
package com.branevia.ipbroadcast.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.branevia.ipbroadcast.R;

public class EditTextTextWatcherUtil implements View.OnFocusChangeListener, TextWatcher {

    @SuppressLint("StaticFieldLeak")
    private static EditTextTextWatcherUtil textImageUtil;
    private EditText mEditText;
    private EditText mEditText02;
    private IEditTextListener listener;
    /*1：单个editext  2:两个editext*/
    private int editViewNum = 1;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private int whoHasFocus = 0;
    private Drawable drawable;

    /**
     * Only the Context from the first call is stored; later calls return the existing instance and
     * ignore their argument.
     */
    public static EditTextTextWatcherUtil getInstance(Context context) {
        if (textImageUtil == null) {
            textImageUtil = new EditTextTextWatcherUtil();
            mContext = context;
        }
        return textImageUtil;
    }

    /**
     * Switches to single-field mode and replaces any field and listener stored by an earlier call,
     * since the instance is shared.
     */
    public void setTextEditTextWatcher(EditText editText, IEditTextListener listener) {
        this.editViewNum = 1;
        this.mEditText = editText;
        this.listener = listener;
        editEmptyTouch(mEditText);
        this.mEditText.setOnFocusChangeListener(this);
        this.mEditText.addTextChangedListener(this);
    }

    /**
     * Two-field mode: both fields get the same touch handler, and this object becomes their focus
     * and text listener.
     */
    public void setTextEditTextWatcher(EditText editText, EditText editText02, IEditTextListener listener) {
        this.editViewNum = 2;
        this.mEditText = editText;
        this.mEditText02 = editText02;
        this.listener = listener;
        editEmptyTouch(mEditText);
        editEmptyTouch(mEditText02);
        this.mEditText.setOnFocusChangeListener(this);
        this.mEditText.addTextChangedListener(this);
        this.mEditText02.setOnFocusChangeListener(this);
        this.mEditText02.addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is tracked only in two-field mode; in single-field mode afterTextChanged always
        // targets mEditText.
        if (editViewNum == 2) {
            if (v.getId() == mEditText.getId()) {
                whoHasFocus = 1;
            } else if (v.getId() == mEditText02.getId()) {
                whoHasFocus = 2;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // In single-field mode the listener hears of every change, including a change to empty
        // text.
        if (editViewNum == 1) {
            if (editable.length() > 0) {
                setDelImage(mContext, R.mipmap.icon_close_n, mEditText);
            } else {
                setNoDelImage(mEditText);
            }
            listener.onIEditTextResult(mEditText, editable.toString());
        } else if (editViewNum == 2) {
            // In two-field mode the listener is called only for non-empty text, so clearing a
            // field is not reported. While whoHasFocus is still 0, neither field is updated.
            switch (whoHasFocus) {
                case 1: {
                    if (editable.length() > 0) {
                        setDelImage(mContext, R.mipmap.icon_close_n, mEditText);
                        listener.onIEditTextResult(mEditText, editable.toString());
                    } else {
                        setNoDelImage(mEditText);
                    }
                    break;
                }
                case 2: {
                    if (editable.length() > 0) {
                        setDelImage(mContext, R.mipmap.icon_close_n, mEditText02);
                        listener.onIEditTextResult(mEditText02, editable.toString());
                    } else {
                        setNoDelImage(mEditText02);
                    }
                    break;
                }
            }
        }
    }

    private void editEmptyTouch(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is present
                // only while setDelImage has put it there.
                drawable = editText.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //不是手指松开动作，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A tap counts when its x lies within the drawable's width to the left of the
                // right padding. For example, with width 400, padding 10 and a 40-pixel icon, any
                // x above 350 clears the text, and that clearing in turn fires afterTextChanged.
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor or take focus.
                return false;
            }
        });
    }

    public void setDelImage(Context mContext, int idDrawable, EditText editText) {
        Drawable drawable = ContextCompat.getDrawable(mContext, idDrawable);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so it is
            // given its intrinsic size here. A null drawable leaves the field unchanged.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public interface IEditTextListener {
        void onIEditTextResult(View view, String result);
    }

    public void setNoDelImage(EditText editText) {
        editText.setCompoundDrawables(null, null, null, null);
    }
}
