package com.branevia.ipbroadcast.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "mm:ss", e.g. 65400 gives "01:05".
     */
    public static String getMSTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds as "mm:ss:SS" with hundredths, e.g. 65400 gives "01:05:40".
     */
    public static String getMSSTime(long ms) {
        long t = Math.max(0, ms);
        long seconds = t / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 60, seconds % 60, (t % 1000) / 10);
    }

    /**
     * The current time for recording file names, "yyyyMMddHHmmss" (characters 2 to 7 are yyMMdd).
     */
    public static String getCurrentFileNameTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
