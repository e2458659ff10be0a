/*
 * Checks the record-audio and modify-audio-settings permissions on API 23 and later and, when they
 * are lacking, opens PermissionsActivity to request them; older versions grant them at install, so
 * the check returns true there. One process-wide instance holds a static Context and a
 * PermissionsChecker, both set in getInstance, which must run before isHasAudioPermissions.
 */
package com.branevia.ipbroadcast.audio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.pelralia.cameratakedemo.PermissionsActivity;
import com.pelralia.cameratakedemo.PermissionsChecker;

public class PermissionHelper {

    @SuppressLint("StaticFieldLeak")
    private static PermissionHelper permissionHelper;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Request code given to PermissionsActivity; a result handler must test for this same value.
     */
    private static final int REQUEST_PERMISSION = 0x00000004;
    @SuppressLint("StaticFieldLeak")
    private static PermissionsChecker mPermissionsChecker;// 权限校验类
    private static final String[] PERMISSIONS_RECORD_AUDIO = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    public static PermissionHelper getInstance(Context context) {
        if (permissionHelper == null) {
            synchronized (PermissionHelper.class) {
                if (permissionHelper == null) {
                    // The context from the first call is kept. A later call with an Activity
                    // replaces it, so requests start from the current screen.
                    PermissionHelper.context = context;
                    permissionHelper = new PermissionHelper();
                    // The checker keeps the first context; later calls replace only the static
                    // context.
                    mPermissionsChecker = new PermissionsChecker(context);
                }
            }
        }
        if (context instanceof Activity) {
            PermissionHelper.context = context;
        }
        return permissionHelper;
    }

    public boolean isHasAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            if (mPermissionsChecker
                    .lacksPermissions(PERMISSIONS_RECORD_AUDIO)) {
                // startActivityForResult returns at once, so false here means a request was
                // started, not that the user refused.
                PermissionsActivity.startActivityForResult((Activity) context,
                        REQUEST_PERMISSION, PERMISSIONS_RECORD_AUDIO);
                return false;
            }
        }
        return true;
    }
}
