package com.branevia.ipbroadcast.utils;

/**
 * 防止按钮重复点击
 */
public class ButtonUtils {

    /**
     * 默认点击间隔（毫秒）
     */
    private static final long DEFAULT_DIFF = 1000;
    /**
     * Id used by the no-argument form, so those clicks only debounce each other.
     */
    private static final int NO_VIEW_ID = -1;

    private static long lastClickTime = 0;
    private static int lastButtonId = NO_VIEW_ID;

    /**
     * 判断是否是快速点击（默认间隔1秒）
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_VIEW_ID, DEFAULT_DIFF);
    }

    /**
     * 判断同一个控件是否在指定间隔内被重复点击
     * <p>
     * True when the previous accepted click was on the same id less than diff ms ago; the caller
     * then drops the click. A click that is not dropped becomes the new reference, so a click on
     * another id always passes and restarts the interval for that id. Dropped clicks do not extend
     * the interval.
     *
     * @param buttonId 控件ID
     * @param diff     间隔（毫秒）
     */
    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD >= 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
