/*
 * Asks for runtime permissions and routes the answers back to the host. requestPermissions either
 * asks the system at once or first shows a rationale dialog. The host's own
 * onRequestPermissionsResult must pass the system result to onRequestPermissionsResult here, which
 * reports the granted and denied lists. When all are granted, it also runs the
 * @AfterPermissionGranted methods for that code. After a denial, somePermissionPermanentlyDenied
 * tells whether only the settings page, through AppSettingsDialog, can still grant.
 */
package com.branevia.ipbroadcast.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission helper. A host is an Activity (or a Context that is one) or a support
 * Fragment. Results go to hosts that implement PermissionCallbacks; once every permission of a
 * request is granted, the host's method annotated @AfterPermissionGranted(requestCode) runs.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Stops at the first permission not granted. An empty perms list returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When the system says a rationale should be shown first, the rationale is
     * shown in a dialog whose OK asks and whose cancel reports the permissions denied.
     */
    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        // A host that resolves to no activity, such as a detached fragment, gets no request and no
        // callback.
        Activity activity = getActivity(host);
        if (activity == null) {
            return;
        }
        // One permission needing a rationale is enough to show the dialog for the whole request.
        // For example, if only the second of two permissions was denied before, the dialog still
        // comes first.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= shouldShowRationale(host, perm);
        }
        if (!showRationale) {
            executeRequest(host, requestCode, perms);
            return;
        }
        // Non-cancelable, so it ends either in the request or in a denial report.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeRequest(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports every requested permission as denied, even ones already
                        // granted, and no annotated method runs.
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }

    /**
     * Splits the result into granted and denied permissions and reports them to each receiver.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Bounded by both arrays. An empty result leaves both lists empty, so no receiver is
        // called and no annotated method runs.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Each receiver, for example an activity and its fragment, gets the same two lists.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Runs only when nothing was denied, and it runs for receivers that do not implement
            // PermissionCallbacks as well.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * True when one of the denied permissions was denied with "don't ask again", so only the
     * app's settings page can grant it.
     */
    public static boolean somePermissionPermanentlyDenied(Object host, List<String> deniedPerms) {
        // After a denial, a false rationale answer means the system will no longer show its
        // prompt. An empty list returns false. A host with no activity gives true for any
        // non-empty list.
        for (String perm : deniedPerms) {
            if (!shouldShowRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }

    private static Activity getActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    /**
     * Fragments use their own check. Any other host goes through its activity, and none gives
     * false.
     */
    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        Activity activity = getActivity(host);
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    /**
     * Asking through the Fragment sends the system result to the fragment's
     * onRequestPermissionsResult.
     */
    private static void executeRequest(Object host, int requestCode, String... perms) {
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            Activity activity = getActivity(host);
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks up to Object, so annotated methods declared in superclasses run too, after the
        // subclass's own.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Declared methods include private ones, hence setAccessible below.
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                // A matching method with parameters throws, though methods matched before it have
                // already run.
                if (method.getParameterTypes().length > 0) {
                    throw new RuntimeException("Cannot execute method " + method.getName()
                            + " because it has parameters.");
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // An exception thrown inside the annotated method comes out wrapped, with that
                    // exception as the cause.
                    throw new RuntimeException("Cannot execute @AfterPermissionGranted method " + method.getName(), e);
                }
            }
        }
    }
}
