/*
 * Drives the side drawer menu of whichever activity last called getInstance: it binds the drawer
 * views, widens the menu panel, opens other screens from menu taps and carries out logout.
 * getInstance keeps one instance but replaces the stored activity on every call, so initView must
 * run after getInstance for an activity whose layout holds the drawer ids; the view fields then
 * belong to that layout. The logout entry, once confirmed, only sets isOutLonin, closes the drawer
 * and sends a logout request over the web socket. outLoginSuccessEvent performs the local sign-out
 * and drops both the instance and the activity, so the next getInstance starts fresh.
 */
package com.branevia.ipbroadcast.channels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.AboutActivity;
import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.PersonalitySkinActivity;
import com.branevia.ipbroadcast.activity.SettingActivity;
import com.branevia.ipbroadcast.activity.musicroom.MediaLibraryActivity;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.widget.OutLoginDialog;
import com.makeramen.roundedimageview.RoundedImageView;

public class LeftDrawerControl {
    @SuppressLint("StaticFieldLeak")
    private static LeftDrawerControl leftDrawerUtil;

    // 是否退出登录
    public boolean isOutLonin = false;

    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;

    private DrawerLayout drawerLayout;

    private LinearLayout barView_layout;
    private RoundedImageView barView_avatar_image;
    private TextView barView_account_text;


    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. The instance survives between calls, but mActivity is replaced each
     * time.
     */
    public static LeftDrawerControl getInstance(@NonNull Context context) {
        if (leftDrawerUtil == null) {
            leftDrawerUtil = new LeftDrawerControl();
        }
        mActivity = (Activity) context;
        return leftDrawerUtil;
    }

    public void initView() {
        // initView expects all these ids in the current activity's layout; the later calls on
        // drawerLayout and barView_layout need them to be found.
        drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.base_all_drawer);
        barView_layout = (LinearLayout) mActivity.findViewById(R.id.barView_layout_ll);
        barView_avatar_image = (RoundedImageView) mActivity.findViewById(R.id.barView_avatar_image);
        barView_account_text = (TextView) mActivity.findViewById(R.id.barView_account_text);

        BarViewClick barViewClick = new BarViewClick();
        mActivity.findViewById(R.id.barView_media_library_text).setOnClickListener(barViewClick);
        mActivity.findViewById(R.id.barView_personality_change_text).setOnClickListener(barViewClick);
        mActivity.findViewById(R.id.barView_about_text).setOnClickListener(barViewClick);
        mActivity.findViewById(R.id.barView_setting_text).setOnClickListener(barViewClick);
        mActivity.findViewById(R.id.barView_out_login_text).setOnClickListener(barViewClick);

        drawerLayout.setScrimColor(ContextCompat.getColor(mActivity, R.color.semitransparent));

        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) barView_layout.getLayoutParams();
        // The panel takes two thirds of the screen width, divided first: 1080 gives 360 * 2 = 720,
        // and 1000 gives 333 * 2 = 666.
        layoutParams.width = ScreenUtil.getScreenWidth(mActivity) / 3 * 2;
        barView_layout.setLayoutParams(layoutParams);

        // The panel is visible only once the drawer has fully opened and goes GONE after it
        // closes; slide and state changes are ignored.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                barView_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                barView_layout.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        CommonTopBarControl.getInstance().setCurUserHeadInfo(mActivity, barView_avatar_image);

        // The account label comes from the cached value under "saveAccount".
        setBarViewAccount(AppDataCache.getInstance().getString("saveAccount"));
    }

    /**
     * Clears the token, closes the collected activities and the web socket service and resets the
     * fragments before starting LoginActivity from mActivity. The isUpdatePasswordSuccess extra is
     * added only when the argument is true. Nulling both static fields afterwards makes the next
     * getInstance build a new instance.
     */
    public void outLoginSuccessEvent(boolean isUpdatePasswordSuccess) {
        AppDataCache.getInstance().putString("Token", "");
        ActivityCollectorUtil.getInstance().closeAllActivity();
        WebSocketTool.Companion.closeWebSocketService();
        CommonControl.Companion.getInstance(mActivity).fragmentSetNull();

        Intent intent;
        if (isUpdatePasswordSuccess) {
            intent = new Intent(mActivity, LoginActivity.class).putExtra("isUpdatePasswordSuccess", true);
        } else {
            intent = new Intent(mActivity, LoginActivity.class);
        }
        mActivity.startActivity(intent);
        leftDrawerUtil = null;
        mActivity = null;
    }

    /**
     * Does nothing until initView has set drawerLayout.
     */
    public void setOnDrawerOpened() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Does nothing until initView has set drawerLayout.
     */
    public void setOnDrawerClosed() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setOutLonin(boolean outLonin) {
        isOutLonin = outLonin;
    }

    public boolean getOutLonin() {
        return isOutLonin;
    }

    /**
     * Decodes the file at path into a thumbnail sized for the avatar view; initView must have run
     * so the view is bound.
     */
    public void setBarViewAvatarImage(String path) {
        Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(path, barView_avatar_image);
        barView_avatar_image.setImageBitmap(bitmap);
    }

    public RoundedImageView getBarView_avatar_image() {
        return barView_avatar_image;
    }

    /**
     * initView must have run first so the account TextView is bound.
     */
    public void setBarViewAccount(String account) {
        barView_account_text.setText(account);
    }

    private class BarViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every tap closes the drawer first and then dispatches on the view id; the five ids
            // are the ones bound in initView.
            setOnDrawerClosed();
            int id = v.getId();
            switch (id) {
                // 媒体库
                case R.id.barView_media_library_text:
                    mActivity.startActivity(new Intent(mActivity, MediaLibraryActivity.class));
                    break;
                // 个性换肤
                case R.id.barView_personality_change_text:
                    mActivity.startActivity(new Intent(mActivity, PersonalitySkinActivity.class));
                    break;
                // 关于
                case R.id.barView_about_text:
                    mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
                    break;
                // 设置
                case R.id.barView_setting_text:
                    mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
                    break;
                // 退出登录
                case R.id.barView_out_login_text:
                    // Confirming in the dialog marks isOutLonin and sends the logout request; the
                    // local sign-out steps are in outLoginSuccessEvent.
                    new OutLoginDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isOutLonin = true;
                            setOnDrawerClosed();
                            // 主动退出登录
                            WebSocketRequest.getInstance().loginOutApp();
                        }
                    }).show();
                    break;
            }
        }
    }

}
