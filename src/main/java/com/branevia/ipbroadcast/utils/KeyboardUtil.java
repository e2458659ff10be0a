/*
 * Static helpers around InputMethodManager that show or hide the soft keyboard for an Activity,
 * plus InputFilter factories that reject typed text. Each keyboard method returns at once for a
 * null Activity and does nothing when the input method service is unavailable. The filters return
 * an empty string to drop an insertion and null to accept it as typed.
 */
package com.branevia.ipbroadcast.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : 键盘相关工具类
 * </pre>
 */
@SuppressWarnings("unused")
public final class KeyboardUtil {

    /**
     * 打开软键盘
     *
     * @param activity activity
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With a focused view the keyboard is shown for it; otherwise the window shows it when
            // it gets focus.
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /**
     * 使控件获取焦点并打开软键盘
     *
     * @param activity activity
     */
    public static void showKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        if (view != null) {
            // Focus is requested first so the keyboard targets this view. toggleSoftInput flips
            // the current state, so if the keyboard is already showing, this call can hide it.
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * 关闭软键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from.
        if (imm == null || activity.getCurrentFocus() == null) {
            return;
        }
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        // After hiding, focus is cleared so the field no longer holds the cursor.
        activity.getCurrentFocus().clearFocus();
    }

    /**
     * 关闭软键盘
     *
     * @param activity activity
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // With a view, its window token is used directly and focus is left alone. Without one, the
        // variant above is used, which does clear focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            KeyboardUtil.hideKeyboard(activity);
        }
    }

    /**
     * 表情滤镜
     */
    public static InputFilter setEmojiFilter(final Context context) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled on every edit. A single match anywhere in the inserted
                // text rejects the whole insertion, so pasting text with one matching character,
                // including a plain space, drops all of it.
                String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[ ]";
                Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(source);
                if (m.find()) {
                    // A short toast is shown on each rejected insertion.
                    ToastUtil.show(context, "不支持符号", Toast.LENGTH_SHORT);
                    return "";
                }
                return null;
            }
        };
        return filter;
    }

    /**
     * 特殊字符过滤
     */
    public static InputFilter setSpecialNumericFilter(final Context context) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String strName = String.valueOf(source);
                // The check runs on the whole replacement source, not on the field's existing text
                // in dest. When it returns true the insertion is dropped silently, with no toast.
                if (StringUtil.isNumberLettersCharacter(strName)) {
                    return "";
                }
                return null;
            }
        };
        return filter;
    }
}
