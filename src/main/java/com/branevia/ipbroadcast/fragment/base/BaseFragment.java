package com.branevia.ipbroadcast.fragment.base;

import android.app.Fragment;
import android.content.Context;

import com.branevia.ipbroadcast.widget.LoadingDialog;

/**
 * Base of the older platform (android.app) fragments, added by HomeActivity's
 * getFragmentManager(). It holds the loading dialog and lets the subclass build its presenter.
 * It registers nothing with EventBus: the subclasses register themselves.
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog mLoadingDialog;

    /**
     * Builds this fragment's presenter; each call makes a new one.
     */
    protected abstract Object initPresenter();

    public void showLoadingDialog(Context context, String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.setMessage(message);
            mLoadingDialog.show();
        }
    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoadingDialog();
    }
}
