// Stand-in for Android-Skin-Loader (ren.solid.skinloader): where the chosen skin's path is remembered.
package ren.solid.skinloader.config;

import android.content.Context;

import ren.solid.skinloader.util.PreferencesUtils;

public class SkinConfig {
    /** Stored as the path while the built-in (default) skin is active. */
    public static final String DEFAULT_SKIN = "cn_feng_skin_default";
    static final String PREF_CUSTOM_SKIN_PATH = "cn_feng_skin_custom_path";

    /** The saved skin file path, or DEFAULT_SKIN when no external skin has been applied. */
    public static String getCustomSkinPath(Context context) {
        return PreferencesUtils.getString(context, PREF_CUSTOM_SKIN_PATH, DEFAULT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        PreferencesUtils.putString(context, PREF_CUSTOM_SKIN_PATH, path);
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }
}
