/*
 * Broadcast studio tab that inflates its layout and keeps the host activity. initData and
 * onDestroyView add nothing beyond the base class, which still closes the shared loading dialog
 * when the fragment is destroyed.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.R;

public class BroadcastStudioFragment extends Basev4Fragment {
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_studio, container, false);
        mActivity=getActivity();
        initData();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData() {
    }

}
