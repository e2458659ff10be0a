/*
 * Supplies the pages of a fragment ViewPager, with tab titles chosen from string resources when
 * the adapter is built and fragments supplied by the CommonControl singleton. The titles array
 * alone fixes the page count, so getItem is only asked for positions 0 up to titles.length - 1. In
 * task mode there is one page. Otherwise fragmentType 1 and 2 each give two pages and fragmentType
 * 3 gives one.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.channels.CommonControl;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Filled once in the constructor; both the page count and the tab labels read from it.
     */
    private String[] titles;
    /**
     * Handed on to CommonControl so it can decide which fragment to build for each page.
     */
    private int fragmentType;
    private Context context;

    public CommonViewPagerAdapter(Context context, boolean isTask, FragmentManager fm, int fragmentType){
        super(fm);
        this.context = context;
        this.fragmentType = fragmentType;
        Resources resources = context.getResources();

        // Task mode overrides fragmentType for the titles and leaves a single page, but
        // fragmentType is still passed to CommonControl in getItem.
        if (isTask){
            titles = new String[]{resources.getString(R.string.terminal_terminal)};
        }else{
            if (fragmentType == 1){
                //广播终端
                titles = new String[]{resources.getString(R.string.terminal_terminal), resources.getString(R.string.terminal_group)};
            }else if (fragmentType == 2){
                titles = new String[]{resources.getString(R.string.music_select_play_content), resources.getString(R.string.music_execution_area)};
            }else if (fragmentType == 3){
                titles = new String[]{resources.getString(R.string.broadcast_broadcast_room)};
            }
        }

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Positions 0 and 1 map to the first and second fragment that CommonControl builds
                // for this fragmentType; one-page setups only ever reach case 0.
                return CommonControl.Companion.getInstance(context).getViewPagerFirstFragment(fragmentType);
            case 1:
                return CommonControl.Companion.getInstance(context).getViewPagerSecondFragment(fragmentType);
            default:
                return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }
}
