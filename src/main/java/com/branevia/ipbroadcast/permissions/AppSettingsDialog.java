/*
 * Turns settings held in a Builder into a fixed, non-cancelable AlertDialog for a support Fragment
 * or an Activity host. Its positive button sends the user to this app's system details page
 * through the host, so the host gets the return with the chosen request code.
 */
package com.branevia.ipbroadcast.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * A dialog that explains why a permanently denied permission is needed; its positive button opens
 * this app's page in the system settings (for a result with the request code).
 */
public class AppSettingsDialog {
    private final Object mHost;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    /**
     * Copies every Builder field once, so setter calls on the Builder after build() do not change
     * a dialog already built.
     */
    private AppSettingsDialog(Builder builder) {
        mHost = builder.host;
        mRationale = builder.rationale;
        mTitle = builder.title;
        mPositiveButton = builder.positiveButton;
        mNegativeButton = builder.negativeButton;
        mNegativeListener = builder.negativeListener;
        mRequestCode = builder.requestCode;
    }

    public void show() {
        // A Fragment is checked first and gives its activity, which is null while it is detached.
        // An Activity, including a Context passed in that is one, is used as is. Any other host
        // gives null.
        final Activity activity = mHost instanceof Fragment ? ((Fragment) mHost).getActivity()
                : mHost instanceof Activity ? (Activity) mHost : null;
        // With no activity nothing is shown and no callback runs.
        if (activity == null) {
            return;
        }
        // Non-cancelable, so the dialog ends only through a button. A null button text falls back
        // to the system OK or Cancel string.
        new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton != null ? mPositiveButton : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The "package:<package name>" URI selects this app's page in the
                                // system settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                // Starting from the Fragment sends onActivityResult to the
                                // fragment rather than only to its activity.
                                if (mHost instanceof Fragment) {
                                    ((Fragment) mHost).startActivityForResult(intent, mRequestCode);
                                } else {
                                    activity.startActivityForResult(intent, mRequestCode);
                                }
                            }
                        })
                .setNegativeButton(mNegativeButton != null ? mNegativeButton : activity.getString(android.R.string.cancel),
                        mNegativeListener)
                .show();
    }

    /**
     * Host and rationale are fixed by the constructor. Title, button texts, negative listener and
     * request code are optional.
     */
    public static class Builder {
        private final Object host;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Left at -1 when setRequestCode is not called. An Activity gets onActivityResult only for
         * codes of 0 or more, so the return from settings then goes unreported.
         */
        private int requestCode = -1;

        /**
         * @param host an Activity (or a Context that is one) or a support Fragment
         */
        public Builder(Object host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        /**
         * A null listener leaves the negative button only dismissing the dialog.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
