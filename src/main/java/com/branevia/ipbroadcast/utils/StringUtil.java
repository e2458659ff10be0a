package com.branevia.ipbroadcast.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 特殊字符：半角和全角标点符号
     */
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？《》]");

    /**
     * 判断字符串是否为空
     * <p>
     * True for null and for "". A string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 获取不带路径和扩展名的文件名
     * <p>
     * "/sdcard/rec/20190521103045_re.mp3" and "20190521103045_re.mp3" both give
     * "20190521103045_re". A name without a dot is returned whole; null gives "".
     */
    public static String getfilename(String path) {
        if (isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 获取当前详细时间
     * <p>
     * The current local date and time as "yyyy-MM-dd HH:mm:ss", e.g. "2019-05-21 10:30:45".
     */
    public static String getStrCurDetailDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date());
    }

    /**
     * 判断是否包含特殊字符
     * <p>
     * True when the text holds any half- or full-width punctuation mark, so an input filter can
     * drop it. Letters, digits, Chinese characters and spaces are allowed; null gives false.
     */
    public static boolean isNumberLettersCharacter(String str) {
        if (isEmpty(str)) {
            return false;
        }
        return SPECIAL_CHARACTER.matcher(str).find();
    }

    /**
     * 时分秒字符串转秒数
     * <p>
     * "01:02:03" gives 3723. "mm:ss" and a bare number of seconds are read from the right in the
     * same way, so "02:03" gives 123. Text that is not numbers separated by ':' gives 0.
     */
    public static int getTimeSecond(String time) {
        if (isEmpty(time)) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        int seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * 秒数转时分秒字符串
     * <p>
     * The inverse of getTimeSecond: 3723 gives "01:02:03" and 59 gives "00:00:59". Negative values
     * count as 0.
     */
    public static String getStrTime(int second) {
        if (second < 0) {
            second = 0;
        }
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second % 60);
    }
}
