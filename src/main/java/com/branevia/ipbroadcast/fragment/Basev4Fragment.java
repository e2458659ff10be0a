/*
 * Skin-aware v4 base fragment whose loading dialog is held in a static field, so every instance of
 * every subclass shows, reuses and closes the same dialog. The show and close methods are static
 * and need no instance. onDestroy closes the shared dialog.
 */
package com.branevia.ipbroadcast.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.widget.LoadingDialog;

import ren.solid.skinloader.base.SkinBaseV4Fragment;

public abstract class Basev4Fragment extends SkinBaseV4Fragment {
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog mLoadingDialog;

    public Basev4Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static void showLoadingDialog(Context context, String message) {
        // The context matters only when no dialog exists yet. An existing dialog keeps the context
        // it was built with.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }

        // A call while the dialog is showing changes nothing, not even the message.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(message);
            mLoadingDialog.show();
        }

    }

    public static void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the dialog is shared, destroying any one fragment dismisses a dialog that
        // another fragment may have opened.
        closeLoadingDialog();
    }
}
