/*
 * Reports whether a click comes within 2000 ms of the previous call; every call, fast or not,
 * resets the shared timestamp.
 */
package com.branevia.ipbroadcast.utils;

/**
 * des:防止重复点击
 */

public class NoFastClickUtils {
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        int spaceTime = 2000;
        if ((currentClickTime - lastClickTime) > spaceTime) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

}
