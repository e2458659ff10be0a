// Stand-in for ren.solid.library.utils.FileUtils (SOLID library): skin directory and asset copying.
package ren.solid.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** &lt;external cache dir, else cache dir&gt;/skin, created if missing. */
    public static String getSkinDirPath(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        File dir = new File(base, "skin");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies assets/name to outPath (parent folders created); on failure nothing is left at outPath. */
    public static void moveRawToDir(Context context, String name, String outPath) {
        File out = new File(outPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
        }
    }

    /** The text after the last '/', e.g. "skin_red_release.skin"; "" for null. */
    public static String getFileName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
