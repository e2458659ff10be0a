/*
 * Shows a two-tab pager whose pages are a GuangboshiFragment and a LuyinpengFragment, with tab
 * titles from string resources. onCreateView registers the fragment on the default EventBus, and
 * onDestroyView unregisters it. initView builds the page list, attaches the adapter and tab strip,
 * and styles the tabs. A page listener remembers the selected page and posts a PageScrollEvent
 * when a drag starts on the first page.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.event.BoyinshiEditReStateEvent;
import com.branevia.ipbroadcast.event.PageScrollEvent;
import com.branevia.ipbroadcast.fragment.child.GuangboshiFragment;
import com.branevia.ipbroadcast.fragment.child.LuyinpengFragment;
import com.branevia.ipbroadcast.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuangboFragment extends Fragment {

    private ViewPager guangbo_pager;
    private PagerSlidingTabStrip guangbo_tabs;
    private GuangboshiFragment guangboshiFragment;
    private LuyinpengFragment luyinpengFragment;
    private GuangboViewPagerAdapter guangboViewPagerAdapter;
    /**
     * Backs the adapter's count and items; its order must match the titles array inside
     * GuangboViewPagerAdapter.
     */
    private ArrayList<android.support.v4.app.Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the last page reported by onPageSelected; it starts at 0, so the first page counts
     * as current before any selection event.
     */
    private int curPosition = 0;
    private Context context;
    private TextView tv_edit_luyinpeng;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guangbo,container,false);
        context = getActivity();
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    private void initView(View view){
        guangbo_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.guangbo_tabs);
        guangbo_pager = (ViewPager) view.findViewById(R.id.guangbo_pager);
        guangboshiFragment = new GuangboshiFragment();
        luyinpengFragment = new LuyinpengFragment();
        // The list is cleared before filling so that building the view again leaves two pages, not
        // four.
        fragmentList.clear();
        fragmentList.add(guangboshiFragment);
        fragmentList.add(luyinpengFragment);
        // The pager is driven by the host activity's support FragmentManager, so the host must be
        // a FragmentActivity or this cast throws.
        guangboViewPagerAdapter = new GuangboViewPagerAdapter(((FragmentActivity)getActivity()).getSupportFragmentManager());
        guangbo_pager.setAdapter(guangboViewPagerAdapter);
        // The tab strip is bound only after the adapter is set, so it can read the page count and
        // titles.
        guangbo_tabs.setViewPager(guangbo_pager);
        guangbo_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                curPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Value 1 is ViewPager.SCROLL_STATE_DRAGGING, so the event goes out only when the
                // user starts dragging while the first page is selected, not while settling or
                // idle.
                if(curPosition == 0 && state == 1){
                    EventBus.getDefault().post(new PageScrollEvent(state));
                }
            }
        });
        setTabsValue();
    }

    @Subscribe
    public void onEventMainThread(BoyinshiEditReStateEvent event){

    }

    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        guangbo_tabs.setShouldExpand(false);
        // A color of 0 is fully transparent, so no dividers are drawn between tabs.
        guangbo_tabs.setDividerColor(0);
        // Converts 2dp to pixels for the current screen; at density 3.0 the indicator is 6 pixels
        // tall.
        guangbo_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 16sp becomes pixels through the screen's scaled density, so the tab text follows the
        // user's font-size setting.
        guangbo_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        guangbo_tabs.setIndicatorColorResource(context, R.color.white);
        guangbo_tabs.setSelectedTextColorResource(context, R.color.white);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class GuangboViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Two titles by position; getPageTitle indexes this array directly, so adding a page to
         * fragmentList without adding a title here throws ArrayIndexOutOfBoundsException.
         */
        private final String[] titles = {getResources().getString(R.string.guangboshi), getResources().getString(R.string.show52)};

        public GuangboViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

}
