/*
 * Small conversions for song lists and times: comma-separated number strings to int or long arrays
 * and back, splitting, sorting, and formatting seconds or milliseconds as minutes and seconds.
 */
package com.branevia.ipbroadcast.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class SongSortUtil {
    /**
     * Turns "2,1,8,6" into "2,1,8,6,": the numbers keep their order and each is followed by a
     * comma.
     *
     * @param str
     * @return
     */
    public static String toCommaEndedNumString(String str) {
        // String.split drops trailing empty entries, so "2,1," parses the same as "2,1". A
        // non-numeric entry throws NumberFormatException.
        return intToString(stringToInt(str.split(",")));
    }

    private static String intToString(int arr[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i]).append(",");
        }
        return sb.toString();
    }

    /**
     * 排序.
     *
     * @param arr 需要排序的数组
     */
    public static void mySortArr(int arr[]) {
        // Sorts ascending in place, so the caller's array is changed.
        Arrays.sort(arr);
    }

    /**
     * 数组 string to int
     *
     * @param strArr 包含数字的字符串数组
     * @return 存储数字的整形数组
     */
    public static int[] stringToInt(String strArr[]) {
        int[] a = new int[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            // Stops at the first empty entry, leaving that slot and all later slots at 0: "2,,3"
            // gives [2, 0, 0].
            if (!StringUtil.isEmpty(strArr[i])) {
                a[i] = Integer.parseInt(strArr[i]);
            } else {
                break;
            }
        }
        return a;
    }

    /**
     * string转long
     *
     * @param strArr 字符串数组
     * @return long数组
     */
    public static long[] stringToLong(String strArr[]) {
        long[] a = new long[strArr.length];
        for (int i = 0; i < strArr.length; i++) {
            // Unlike stringToInt, an empty entry only leaves its own slot at 0, and parsing goes
            // on.
            if (!strArr[i].equals("")) {
                a[i] = Long.parseLong(strArr[i]);
            }
        }
        return a;
    }


    /**
     * 数组string 分割成 字符串数组
     *
     * @param str 包括有数字的字符串
     * @return 字符串数组
     */
    public static String[] stringToArray(String str) {
        // Splits on single spaces, so two spaces in a row yield an empty entry.
        return str.split(" ");
    }

    /**
     * Formats seconds as "mm:ss": 125 gives "02:05". Minutes are not capped, so 6000 gives
     * "100:00".
     */
    public static String getMinuteTime(int timed) {

        if (timed < 10) {
            return "00:0" + timed;
        }
        if (timed < 60) {
            return "00:" + timed;
        }

        int minutes = timed / 60;

        // Example: 65 gives minutes 1 and seconds 5, hence "01:05".
        int seconds = timed - minutes * 60;

        if (minutes < 10) {
            if (seconds < 10) {
                return "0" + minutes + ":0" + seconds;
            }
            return "0" + minutes + ":" + seconds;
        }

        if (seconds < 10) {
            return minutes + ":0" + seconds;
        }
        return minutes + ":" + seconds;
    }

    public static String getTurnSeconds(long duration) {
        // duration is read as milliseconds since the epoch. With a GMT zone the mm:ss fields read
        // it directly and whole hours are dropped, so 3,725,000 ms gives "02:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(duration);
    }

    public static List<String> getList(String selectSong) {
        List<String> list = new ArrayList<>();
        // Splitting an empty string would give one empty entry, so an empty string yields an empty
        // list instead.
        if (!selectSong.isEmpty()) {
            list.addAll(Arrays.asList(selectSong.split(",")));

        }
        return list;
    }
}
