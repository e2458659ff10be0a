package com.branevia.ipbroadcast.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸及单位转换
 */
public class ScreenUtil {

    /**
     * dp转px
     * <p>
     * Rounded to the nearest pixel: 10 dp on a 2.0 density screen gives 20 px.
     */
    public static int dipToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度（px）
     * <p>
     * The display height available to the app, without the navigation bar on devices that have
     * one.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
