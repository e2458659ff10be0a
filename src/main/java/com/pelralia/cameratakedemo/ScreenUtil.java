/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.pelralia.cameratakedemo;

import android.content.Context;

public class ScreenUtil {
    //获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
