/*
 * Broadcast screen that shows a tab strip over a view pager of terminals. onCreateView inflates
 * the layout, keeps the host activity and finds both views. It then hands them to the shared
 * CommonControl instance, which fills the tabs and pager and reports page changes back through
 * onPageSelected. Between view creation and view destruction the fragment also listens on the
 * default EventBus, so it can recolor the tab indicator after a skin change.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent;
import com.branevia.ipbroadcast.widget.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广播界面
 */
public class BroadcastFragment extends BaseFragment implements CommonControl.OnPageSelectedListener {
    private PagerSlidingTabStrip broadcast_tabs; // 上面的那张tab表
    private ViewPager broadcast_viewPager;

    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast, container, false);
        // mActivity must be set before initData runs, because CommonControl.getInstance receives
        // it.
        mActivity = getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        broadcast_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.broadcast_tabs);
        broadcast_viewPager = (ViewPager) view.findViewById(R.id.broadcast_viewPager);
    }

    private void initData() {
        // Registration happens once per created view. The unregister in onDestroyView keeps the
        // pair balanced when the view is re-created.
        EventBus.getDefault().register(this);
        // 初始化终端信息
        CommonControl.Companion.getInstance(mActivity).initTerminalTabs(broadcast_tabs, false,
                3, broadcast_viewPager, this);
    }

    /**
     * 更新皮肤
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSkinSuccessEvent event) {
        // Reads the indicator color resource for the current skin from CommonControl and applies
        // it to the strip.
        int indicatorColor = CommonControl.Companion.getInstance(mActivity).getCurIndicatorColorId();
        broadcast_tabs.setIndicatorColorResource(mActivity, indicatorColor);
    }

    /**
     * Page changes need no handling here. The method exists to satisfy the listener passed to
     * initTerminalTabs.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
