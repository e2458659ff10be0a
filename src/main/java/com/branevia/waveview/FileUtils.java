package com.branevia.waveview;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import ren.solid.skinloader.application.SkinBaseApplication;

/**
 * Where the recording screen keeps its recordings.
 */
public class FileUtils {
    private static final String DIR_NAME = "record";

    /**
     * The recordings directory with a trailing separator, so file names can be appended. It is
     * the app's external files folder "record" (no storage permission needed), or, without an app
     * context, "ipbroadcast/record" on external storage. Callers create it with mkdirs().
     */
    public static String getAppPath() {
        Context context = SkinBaseApplication.context;
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(DIR_NAME);
            if (dir == null) {
                dir = new File(context.getFilesDir(), DIR_NAME);
            }
        }
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "ipbroadcast" + File.separator + DIR_NAME);
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
