package com.branevia.ipbroadcast.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司提示
 * <p>
 * Only one toast is on screen at a time: a new message cancels the one still showing instead of
 * queueing behind it. Callable from any thread; the toast itself is always shown on the main
 * thread. A null context or message shows nothing.
 */
public class ToastUtil {

    @SuppressLint("StaticFieldLeak")
    private static Toast mToast;

    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), duration);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(Context context, String msg, int duration) {
        showToast(context, msg, duration, false);
    }

    /**
     * 兼容部分机型的吐司
     * <p>
     * Some ROMs (MIUI) put the app name in front of a toast made with its text. The text is
     * therefore set after the toast is made, which shows it alone on every phone.
     */
    public static void showCompatiblePhone(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT, true);
    }

    private static void showToast(Context context, final String msg, final int duration, final boolean isSetTextLater) {
        if (context == null || msg == null) {
            return;
        }
        // The application context keeps the toast from holding on to a finished activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                if (isSetTextLater) {
                    mToast = Toast.makeText(appContext, "", duration);
                    mToast.setText(msg);
                } else {
                    mToast = Toast.makeText(appContext, msg, duration);
                }
                mToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            mMainHandler.post(showRunnable);
        }
    }
}
