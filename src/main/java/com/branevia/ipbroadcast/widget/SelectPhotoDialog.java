package com.branevia.ipbroadcast.widget;

import android.content.Context;
import android.view.View;

/**
 * The photo-source dialog (R.id.tv_photo: album, R.id.tv_camera: camera) under the older
 * screens' name.
 */
public class SelectPhotoDialog extends com.pelralia.cameratakedemo.SelectPhotoDialog {
    public SelectPhotoDialog(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
