package com.branevia.ipbroadcast.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片压缩解码工具类
 * <p>
 * Images are decoded at a reduced size (a power-of-two sample) close to the size they are shown
 * at, so large pictures do not run out of memory.
 */
public class BitmapUtil {

    /**
     * 按目标宽高压缩解码资源图片
     * <p>
     * The result is at least reqWidth by reqHeight unless the source is smaller: a 1080 x 1920
     * image asked for at 300 x 534 is decoded at 540 x 960.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 按控件大小压缩解码本地图片
     * <p>
     * Returns null for an empty path or a file that cannot be decoded. The caller sets the result
     * on the view.
     */
    public static Bitmap decodeThumbBitmapForFile(String path, ImageView imageView) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        int[] size = getTargetSize(imageView);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, size[0], size[1]);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按控件大小压缩解码资源图片并显示
     */
    public static void setDecodeThumbBitmapFormResource(Context context, ImageView imageView, int resId) {
        int[] size = getTargetSize(imageView);
        Bitmap bitmap = decodeSampledBitmapFromResource(context.getResources(), resId, size[0], size[1]);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size. A
     * requested side of 0 or less places no limit on that side.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((reqHeight <= 0 || halfHeight / inSampleSize >= reqHeight)
                    && (reqWidth <= 0 || halfWidth / inSampleSize >= reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The view's laid-out size, else the size in its layout params, else the screen size, as
     * {width, height}.
     */
    private static int[] getTargetSize(ImageView imageView) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        if (width <= 0) {
            width = metrics.widthPixels;
        }
        if (height <= 0) {
            height = metrics.heightPixels;
        }
        return new int[]{width, height};
    }
}
