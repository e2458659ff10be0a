package com.branevia.ipbroadcast.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageJudgeUtil {

    /**
     * True when the app's resources are in English.
     */
    public static boolean isEnglishLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "en".equals(locale.getLanguage());
    }
}
