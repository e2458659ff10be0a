/*
 * Throttles clicks app-wide with one shared timestamp. Every call resets it, allowed or not, so
 * tapping once a second keeps being refused.
 */
package com.branevia.ipbroadcast.utils;

/**
 * <pre>
 *     desc  : 判断快速点击工具类
 * </pre>
 */
public class NoFastClickUtil {

    private static long lastClickTime;


    /**
     * 判断是否为快速点击
     */
    public static boolean isAllowClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick = (currentTime - lastClickTime) > 1500;
        lastClickTime = currentTime;
        return isAllowClick;
    }


}
