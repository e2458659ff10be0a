package com.pelralia.cameratakedemo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

// The app's R: its ids are the ones PhotoAlbumHelper compares against.
import com.branevia.ipbroadcast.R;

/**
 * 选择图片来源: a bottom dialog with 从相册选择 (R.id.tv_photo), 拍照 (R.id.tv_camera) and
 * 取消 (R.id.tv_cancel). A choice closes the dialog and then goes to the listener with the
 * tapped view; cancel only closes it.
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    private final View.OnClickListener mListener;

    public SelectPhotoDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_photo_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.tv_cancel && mListener != null) {
            mListener.onClick(v);
        }
    }
}
