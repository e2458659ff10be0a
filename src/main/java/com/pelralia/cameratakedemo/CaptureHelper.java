package com.pelralia.cameratakedemo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 拍照 / 相册选图 / 裁剪. Every step is started with the activity's startActivityForResult and
 * ends in its onActivityResult (or whatever the activity forwards it to):
 * request code 1 = picked from the album, 2 = taken with the camera, 3 = cropped.
 * The caller passes the result of 1 or 2 to cropPhoto; after 3 the cropped image is the file
 * getImagePath() names, also reachable as the file Uri getImageUri().
 * From Android 7 the camera writes through a FileProvider: the manifest must declare one with
 * this helper's authority, covering FileStorage's directories.
 */
public class CaptureHelper {
    private static final String TAG = "CaptureHelper";

    private static final int REQUEST_SELECT_FROM_ALBUM = 1;
    private static final int REQUEST_OPEN_CAMERA = 2;
    private static final int REQUEST_CROP_PHOTO = 3;
    /** PermissionsActivity's result code; it is none of 1 to 3, so the callers ignore it. */
    private static final int REQUEST_CAMERA_PERMISSION = 0x10;

    private final Activity mActivity;
    private final String mFileProviderAuthority;

    /** Where the camera writes its shot, as handed to the camera app. */
    private Uri mCameraOutputUri;
    /** Whether the photo to crop comes from the camera (else from the album). */
    private boolean mFromCamera;
    /** The cropped image file. */
    private File mCropFile;

    /**
     * Uses the authority "&lt;package name&gt;.fileprovider".
     */
    public CaptureHelper(Activity activity) {
        this(activity, activity.getPackageName() + ".fileprovider");
    }

    public CaptureHelper(Activity activity, String fileProviderAuthority) {
        this.mActivity = activity;
        this.mFileProviderAuthority = fileProviderAuthority;
    }

    /**
     * 拍照, result under request code 2. Without the camera permission it asks for it first and
     * the user taps again once it is granted.
     */
    public void openCamera() {
        if (new PermissionsChecker(mActivity).lacksPermissions(Manifest.permission.CAMERA)) {
            PermissionsActivity.startActivityForResult(mActivity, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            return;
        }
        File dir = new File(FileStorage.getIconDirPath(mActivity));
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        File photoFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraOutputUri = FileProvider.getUriForFile(mActivity, mFileProviderAuthority, photoFile);
        } else {
            mCameraOutputUri = Uri.fromFile(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mFromCamera = true;
        start(intent, REQUEST_OPEN_CAMERA);
    }

    /**
     * 从相册选择, result under request code 1.
     */
    public void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mFromCamera = false;
        start(intent, REQUEST_SELECT_FROM_ALBUM);
    }

    /**
     * 裁剪 the photo just picked or taken; result under request code 3.
     *
     * @param data    the result Intent of request 1 or 2 (the camera's may be null)
     * @param aspectX width part of the crop frame's aspect ratio
     * @param aspectY height part of the crop frame's aspect ratio
     * @param outputX width of the cropped image, px
     * @param outputY height of the cropped image, px
     */
    public void cropPhoto(Intent data, int aspectX, int aspectY, int outputX, int outputY) {
        Uri source = mFromCamera ? mCameraOutputUri : (data != null ? data.getData() : null);
        if (source == null) {
            Log.e(TAG, "no photo to crop");
            return;
        }
        File dir = FileStorage.getCropDir(mActivity);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        mCropFile = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The cropper writes the file rather than returning a bitmap in the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        start(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * @return the cropped image's file path, or null before any crop was started
     */
    public String getImagePath() {
        return mCropFile != null ? mCropFile.getAbsolutePath() : null;
    }

    /**
     * @return the cropped image as a file Uri (its getPath() is getImagePath()), or null before
     * any crop was started
     */
    public Uri getImageUri() {
        return mCropFile != null ? Uri.fromFile(mCropFile) : null;
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app handles " + intent.getAction(), e);
        }
    }
}
