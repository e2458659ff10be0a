/*
 * A process-wide singleton wraps CaptureHelper to get an image either from the album or from the
 * camera. initCaptureHelper must be called with a live Activity before the dialog or crop is used.
 * It binds a new helper to that activity and registers a lifecycle callback that drops the helper
 * when that activity is destroyed. The dialog's choice is recorded in isClickCamera so the
 * caller's result handling can tell the source. cropPhoto and the getters forward to the helper
 * and return defaults when there is none.
 */
package com.pelralia.cameratakedemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

public class PhotoAlbumHelper {

    @SuppressLint("StaticFieldLeak")
    private static PhotoAlbumHelper photoAlbumHelper;
    private SelectPhotoDialog mSelectPhotoDialog = null;

    private boolean isClickCamera = false;//是否选择了相机拍照获取照片

    private CaptureHelper captureHelper;

    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    public static PhotoAlbumHelper getInstance() {
        if (photoAlbumHelper == null) {
            synchronized (PhotoAlbumHelper.class) {
                if (photoAlbumHelper == null) {
                    photoAlbumHelper = new PhotoAlbumHelper();
                }
            }
        }
        return photoAlbumHelper;
    }

    public void initCaptureHelper(Context context, String provider) {
        final Activity activity = (Activity) context;
        captureHelper = new CaptureHelper(activity, provider);
        // Removes the previous activity's callback, so only the latest bound activity can clear
        // the helper.
        if (mLifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        }
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity in the app; only the bound one triggers
                // cleanup.
                if (a == activity) {
                    captureHelper = null;
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    // Cleared only if no later initCaptureHelper has already replaced the field
                    // with a newer callback.
                    if (mLifecycleCallbacks == this) {
                        mLifecycleCallbacks = null;
                    }
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 选择相机照片dialog
     */
    public void showSelectPhotoDialog(Context context) {
        // Closing first means each call builds a fresh dialog bound to the given context.
        closeSelectPhotoDialog();
        if (!((Activity) context).isFinishing()) {
            if (mSelectPhotoDialog == null) {
                mSelectPhotoDialog =
                        new SelectPhotoDialog(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.tv_photo) {//从相册选择
                                    isClickCamera = false;
                                    // Needs initCaptureHelper to have run for an activity that is
                                    // still alive, since captureHelper is otherwise null.
                                    captureHelper.selectFromAlbum();
                                }
                                if (id == R.id.tv_camera) {//拍照
                                    isClickCamera = true;
                                    captureHelper.openCamera();
                                }
                            }
                        });
            }
            if (!mSelectPhotoDialog.isShowing()) {
                mSelectPhotoDialog.show();
            }
        }
    }

    /**
     * 关闭选择相机照片dialog
     */
    public void closeSelectPhotoDialog() {
        if (mSelectPhotoDialog != null) {
            mSelectPhotoDialog.dismiss();
            mSelectPhotoDialog = null;
        }
    }

    public void cropPhoto(@NonNull Intent data, int outputX, int outputY, int aspectXDefault, int aspectYDefault) {
        if (captureHelper != null) {
            captureHelper.cropPhoto(data, outputX, outputY, aspectXDefault, aspectYDefault);
        }
    }

    public boolean getIsClickCamera() {
        return isClickCamera;
    }

    public String getImagePath() {
        if (captureHelper != null) {
            return captureHelper.getImagePath();
        }
        // No helper gives an empty string here, while getImageUri returns null.
        return "";
    }

    public Uri getImageUri() {
        if (captureHelper != null) {
            return captureHelper.getImageUri();
        }
        return null;
    }

    public String delectIconDirPath(Context mContext) {
        // Only returns the icon directory path from FileStorage; nothing is deleted here.
        return FileStorage.getIconDirPath(mContext);
    }
}
