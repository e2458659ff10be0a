/*
 * Base fragment that gives each instance its own loading dialog to show and dismiss around view
 * work. The dialog is built on the first show and dropped on close, so a show after a close builds
 * a new dialog from the context passed in. onDestroyView closes it so it does not outlive the
 * view.
 */
package com.branevia.ipbroadcast.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.widget.LoadingDialog;

import ren.solid.skinloader.base.SkinBaseFragment;

public abstract class BaseFragment extends SkinBaseFragment {

    // 加载框
    private LoadingDialog mLoadingDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showLoadingDialog(Context mContext, String message) {
        // The dialog is built only on first use. Later calls reuse it and ignore their context
        // until closeLoadingDialog clears the field.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        // If the dialog is already showing, the call does nothing, so a new message is not
        // applied.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(message);
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next show build a new dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * The fragment's view; support-fragment 28 has no requireView(), so it is given here.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing after the view is torn down means a dialog left open by a subclass is dismissed
        // with its view.
        closeLoadingDialog();
    }
}
