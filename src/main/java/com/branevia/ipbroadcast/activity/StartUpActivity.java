/*
 * Shows a splash screen with a logo picked from the stored theme. After one second it either goes
 * straight to LoginActivity or reveals a four-page swipeable guide. The timer callback hides the
 * splash layout and reads the "isFirstEnter" flag from AppDataCache: when true it opens login and
 * finishes; otherwise it shows the guide and stores the flag as true, so the next launch takes the
 * login path. In the guide, each page change moves the highlighted dot, and the last page swaps
 * the skip button for the open button. Both buttons lead to LoginActivity.
 */
package com.branevia.ipbroadcast.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.SkinControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ren.solid.skinloader.base.SkinBaseActivity;

/**
 * 欢迎页
 */

public class StartUpActivity extends SkinBaseActivity implements View.OnClickListener {
    private ConstraintLayout clStartUp;
    private ImageView ivLogo;
    private RelativeLayout rlAllViewWelcome;
    private ViewPager vpStartUp;
    private LinearLayout llDots;
    private Button btnOpen;
    private Button btnSkip;
    private ImageView ivDotOne;
    private ImageView ivDotTwo;
    private ImageView ivDotThree;
    private ImageView ivDotFour;
    /**
     * 显示View
     **/
    private List<View> imagesIdList = new ArrayList<View>();
    /**
     * View的资源id
     **/
    private int[] guideImagesId = {
            R.drawable.boot_page01,
            R.drawable.boot_page02,
            R.drawable.boot_page03,
            R.drawable.boot_page04
    };
    /**
     * View中标题的资源id
     **/
    private int[] guideNamesId = {
            R.string.common_anytime_play,
            R.string.common_call_in_time,
            R.string.common_audio_product,
            R.string.common_task_manage
    };
    /**
     * View中内容的资源id
     **/
    private int[] guideContentsId = {
            R.string.common_anytime_play_content,
            R.string.common_call_in_time_content,
            R.string.common_audio_product_content,
            R.string.common_task_manage_content
    };

    /**
     * 上下文*
     */
    private Context mContext;
    /**
     * 倒计时 *
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_startup);
        initView();
        // mContext is set after initView but before initData, because the logo lookup, the timer
        // callback and createGuideViews all use it; moving this below initData would hand them
        // null.
        mContext = this;
        initData();
    }

    private void initView() {
        clStartUp = findViewById(R.id.startUp_cl);
        ivLogo = findViewById(R.id.logo_iv);
        rlAllViewWelcome = findViewById(R.id.allView_welcome);
        vpStartUp = findViewById(R.id.startup_viewPager);
        llDots = findViewById(R.id.layout_dots);
        btnOpen = findViewById(R.id.btn_open);
        btnSkip = findViewById(R.id.skip_btn);
        ivDotOne = findViewById(R.id.dot_01);
        ivDotTwo = findViewById(R.id.dot_02);
        ivDotThree = findViewById(R.id.dot_03);
        ivDotFour = findViewById(R.id.dot_04);
        btnOpen.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    private void initData() {
        //改变app logo图片
        switch (AppDataCache.getInstance().getInt("service_theme")) {
            // The stored "service_theme" value selects one of six logos, 0 through 5, each
            // resolved through SkinControl. Any other value hits default and leaves whatever logo
            // the layout already declares.
            case 0:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_ip));
                break;
            case 1:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_crx));
                break;
            case 2:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_sl));
                break;
            case 3:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_3a));
                break;
            case 4:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_ls));
                break;
            case 5:
                ivLogo.setImageDrawable(SkinControl.getInstance().getRealDrawableId(mContext, 0, R.mipmap.icon_start_itc));
                break;
            default:
                break;
        }
        // A one-shot timer that fires once after 1000 ms on the Timer's own background thread. It
        // is kept in a field so that onDestroy can cancel it if the activity closes before it
        // fires.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes off the main thread, so every view change and the
                // activity start are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clStartUp.setVisibility(View.GONE);
                        // For example, when the flag reads true the guide is skipped entirely.
                        // Otherwise the guide is revealed and the flag is written as true, so the
                        // next launch lands in the first branch.
                        if (AppDataCache.getInstance().getBoolean("isFirstEnter")) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            StartUpActivity.this.finish();
                        } else {
                            rlAllViewWelcome.setVisibility(View.VISIBLE);
                            AppDataCache.getInstance().putBoolean("isFirstEnter", true);
                        }
                    }
                });
                // Cancelling and clearing the field here makes onDestroy's null check skip a
                // second cancel once the task has fired.
                timer.cancel();
                timer = null;
            }
        }, 1000);
        // The guide pages and pager are built immediately, hidden behind the splash, so they are
        // ready when rlAllViewWelcome becomes visible.
        createGuideViews();
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(imagesIdList);
        vpStartUp.setAdapter(adapter);
        // The first dot is highlighted by hand because the listener added below is not called for
        // the initial page 0.
        changSelectDot(ivDotOne);
        vpStartUp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 highlight their matching dot and show the dot row and skip
                // button. Position 3, the last page, hides both and shows the open button instead,
                // so ivDotFour is never highlighted by this listener.
                if (position == 0) {
                    changSelectDot(ivDotOne);
                    llDots.setVisibility(View.VISIBLE);
                    btnOpen.setVisibility(View.GONE);
                    btnSkip.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    changSelectDot(ivDotTwo);
                    llDots.setVisibility(View.VISIBLE);
                    btnOpen.setVisibility(View.GONE);
                    btnSkip.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    changSelectDot(ivDotThree);
                    llDots.setVisibility(View.VISIBLE);
                    btnOpen.setVisibility(View.GONE);
                    btnSkip.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    llDots.setVisibility(View.GONE);
                    btnOpen.setVisibility(View.VISIBLE);
                    btnSkip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建欢迎页View
     */
    @SuppressLint("InflateParams")
    public void createGuideViews() {
        // The three resource arrays are parallel: index i supplies a page's background, title and
        // content. guideNamesId and guideContentsId must each be at least as long as
        // guideImagesId, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < guideImagesId.length; i++) {
            //获得View的子项
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.activity_startup_viewpager_item, null);
            TextView nameTv = viewItem.findViewById(R.id.guide_name_tv);
            TextView contentTv = viewItem.findViewById(R.id.guide_content_tv);
            viewItem.setBackground(ContextCompat.getDrawable(mContext, guideImagesId[i]));
            nameTv.setText(guideNamesId[i]);
            contentTv.setText(guideContentsId[i]);
            // The list is never cleared, so each call to this public method appends another four
            // pages to the same list the adapter reads.
            imagesIdList.add(i, viewItem);
        }
    }


    /**
     * All four dots are reset to weixuan_startup_itc before the passed one is set to
     * weixuan_startup, so exactly one dot looks selected afterwards.
     */
    private void changSelectDot(ImageView id) {
        ivDotOne.setImageResource(R.mipmap.weixuan_startup_itc);
        ivDotTwo.setImageResource(R.mipmap.weixuan_startup_itc);
        ivDotThree.setImageResource(R.mipmap.weixuan_startup_itc);
        ivDotFour.setImageResource(R.mipmap.weixuan_startup_itc);
        id.setImageResource(R.mipmap.weixuan_startup);
    }

    /**
     * ViewPager适配器
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> imagesId;

        /**
         * The adapter keeps the activity's list itself rather than a copy, so getCount reflects
         * any later additions to it.
         */
        MyViewPagerAdapter(List<View> imagesId) {
            super();
            this.imagesId = imagesId;
        }

        @Override
        public int getCount() {
            return imagesId.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are built once and reused rather than inflated per call. Because addView
            // throws when a view still has a parent, this reuse depends on destroyItem having
            // removed the view first.
            View v = imagesId.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(imagesId.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            // The key returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open:
            // Open and skip deliberately share one path: start login and finish this screen.
            case R.id.skip_btn:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null here when it has already fired; otherwise this stops a pending
        // callback from starting login after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
