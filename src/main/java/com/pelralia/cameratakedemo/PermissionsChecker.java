package com.pelralia.cameratakedemo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检测: tells whether any of a set of runtime permissions is not granted yet.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application context, so a checker kept in a static field does not hold an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * @return true when at least one of the permissions is not granted
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
