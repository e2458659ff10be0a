// Stand-in for Android-Skin-Loader (ren.solid.skinloader): loads, remembers and serves the active skin.
// A skin package here is text, one "type/name=#AARRGGBB" line per resource the skin changes (type color,
// mipmap or drawable; name the app's resource entry name; '#' starts a comment line). getColor gives the
// skin's colour, getDrawable a solid shape in the skin's colour at the app image's size; what the skin
// does not list comes from the app's own resources. Themes still follow the file name (SkinControl, SkinUtil).
package ren.solid.skinloader.load;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ren.solid.skinloader.config.SkinConfig;
import ren.solid.skinloader.listener.ILoaderListener;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private Context context;
    /** Path of the loaded skin file; null while the default skin is active. */
    private String skinPath;
    /** The loaded skin's colours by "type/name"; empty while the default skin is active. */
    private Map<String, Integer> skin = new HashMap<>();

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
     * Loads the skin package at path: calls onStart, then onSuccess (its values and path become active,
     * the path is saved) or onFailed (no readable file or a bad line; the current skin stays). Runs on
     * the caller's thread.
     */
    public void load(String path, ILoaderListener listener) {
        if (listener != null) listener.onStart();
        Map<String, Integer> read = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) read.put(line.substring(0, eq).trim(), Color.parseColor(line.substring(eq + 1).trim()));
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) listener.onFailed();
            return;
        }
        skin = read;
        skinPath = new File(path).getAbsolutePath();
        SkinConfig.saveSkinPath(context, skinPath);
        if (listener != null) listener.onSuccess();
    }

    /** Back to the built-in skin; remembered across starts. */
    public void restoreDefaultTheme() {
        skinPath = null;
        skin = new HashMap<>();
        SkinConfig.saveSkinPath(context, SkinConfig.DEFAULT_SKIN);
    }

    /** The loaded skin file's path, or "" while the default skin is active. */
    public String getSkinPath() { return skinPath == null ? "" : skinPath; }

    public boolean isExternalSkin() { return skinPath != null; }

    public int getColor(int resId) {
        Integer color = skin.get(key(resId));
        return color != null ? color : ContextCompat.getColor(context, resId);
    }

    /** type: 0 for a mipmap, 1 for a drawable id; the package names it by the resource's own type. */
    public Drawable getDrawable(int type, int resId) {
        Drawable own = ContextCompat.getDrawable(context, resId);
        Integer color = skin.get(key(resId));
        if (color == null || own == null) return own;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setSize(own.getIntrinsicWidth(), own.getIntrinsicHeight());
        return shape;
    }

    private String key(int resId) {
        Resources res = context.getResources();
        return res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId);
    }
}
