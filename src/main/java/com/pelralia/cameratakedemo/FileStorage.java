package com.pelralia.cameratakedemo;

import android.content.Context;

import java.io.File;

/**
 * 图片文件目录. The camera writes its full-size shots into the icon directory, which can be
 * deleted once they are cropped; the cropped images are kept in a directory of their own.
 * Both live in the app's external files area (the internal one when there is no external storage).
 */
public class FileStorage {

    /**
     * Directory of the camera's shots (created on first use by CaptureHelper).
     */
    public static String getIconDirPath(Context context) {
        return new File(getRootDir(context), "icon").getAbsolutePath();
    }

    /** Directory of the cropped images, which callers keep and show later. */
    static File getCropDir(Context context) {
        return new File(getRootDir(context), "crop");
    }

    private static File getRootDir(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
