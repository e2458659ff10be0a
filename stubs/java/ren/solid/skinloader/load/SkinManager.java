// Stand-in for Android-Skin-Loader (ren.solid.skinloader): keeps track of the active skin file.
// A skin package here holds no resources to read, so colours and drawables come from the app's own
// resources; the app restyles itself by the skin's file name (SkinControl, SkinUtil).
package ren.solid.skinloader.load;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.File;

import ren.solid.skinloader.config.SkinConfig;
import ren.solid.skinloader.listener.ILoaderListener;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;
    /** Path of the loaded skin file; null while the default skin is active. */
    private String skinPath;

    private SkinManager() {
    }

    public static SkinManager getInstance() { return INSTANCE; }

    public void init(Context ctx) { context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx; }

    /** Re-applies the skin saved by an earlier load, if its file still exists. */
    public void load() {
        String path = SkinConfig.getCustomSkinPath(context);
        if (!SkinConfig.DEFAULT_SKIN.equals(path)) load(path, null);
    }

    /**
     * Loads the skin file at path: calls onStart, then onSuccess (the path becomes active and is saved)
     * or onFailed (no such file; the current skin stays). Runs on the caller's thread.
     */
    public void load(String path, ILoaderListener listener) {
        if (listener != null) listener.onStart();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead()) {
            if (listener != null) listener.onFailed();
            return;
        }
        skinPath = file.getAbsolutePath();
        SkinConfig.saveSkinPath(context, skinPath);
        if (listener != null) listener.onSuccess();
    }

    /** Back to the built-in skin; remembered across starts. */
    public void restoreDefaultTheme() {
        skinPath = null;
        SkinConfig.saveSkinPath(context, SkinConfig.DEFAULT_SKIN);
    }

    /** The loaded skin file's path, or "" while the default skin is active. */
    public String getSkinPath() { return skinPath == null ? "" : skinPath; }

    public boolean isExternalSkin() { return skinPath != null; }

    public int getColor(int resId) { return ContextCompat.getColor(context, resId); }

    /** type: 0 for a mipmap, 1 for a drawable id; both resolve from the app's resources here. */
    public Drawable getDrawable(int type, int resId) { return ContextCompat.getDrawable(context, resId); }
}
