/*
 * Chooses themes, login logos, colours and drawables according to the installed skin.
 * initStyleTheme maps the current skin file name to one of five themes, and setAppBrandFormService
 * shows or hides a login logo based on the cached service_theme value. getRealColorId and
 * getRealDrawableId read a resource from the external skin when one is active and from the app's
 * own resources otherwise.
 */
package com.branevia.ipbroadcast.channels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.StringUtil;

import ren.solid.library.utils.FileUtils;
import ren.solid.skinloader.load.SkinManager;

public class SkinControl {

    @SuppressLint("StaticFieldLeak")
    private static SkinControl broadcastControl;


    /**
     * Creates the instance on the first call and hands back that same object afterwards.
     */
    public static SkinControl getInstance() {
        if (broadcastControl == null) {
            synchronized (SkinControl.class) {
                broadcastControl = new SkinControl();
            }
        }
        return broadcastControl;
    }

    /**
     * With no skin path the base AppTheme is used. Otherwise each known skin file name is tested
     * for whether it contains the current file name, so "skin_red_release.skin" picks the red
     * theme; a name matching none leaves the theme unchanged. Android applies setTheme only to
     * views inflated afterwards, so this has to run before the layout is set.
     */
    public void initStyleTheme(Context context) {
        String path = SkinManager.getInstance().getSkinPath();
        if (StringUtil.isEmpty(path)) {
            context.setTheme(R.style.AppTheme);
        } else {
            String skinName = FileUtils.getFileName(path);
            // 绿
            if ("skin_green_release.skin".contains(skinName)) {
                context.setTheme(R.style.AppTheme_green);
                // 红
            } else if ("skin_red_release.skin".contains(skinName)) {
                context.setTheme(R.style.AppTheme_red);
                // 橙
            } else if ("skin_orange_release.skin".contains(skinName)) {
                context.setTheme(R.style.AppTheme_orange);
                // 紫
            } else if ("skin_purple_release.skin".contains(skinName)) {
                context.setTheme(R.style.AppTheme_purple);
            }
        }
    }

    /**
     * The context must be an Activity whose layout holds login_logo_ll and login_logo_iv. An empty
     * value hides the logo; "1", "3", "4" and "5" each show a fixed drawable, and "0", "2" or any
     * other value hides it.
     */
    public void setAppBrandFormService(Context context) {
        Activity activity = (Activity) context;
        LinearLayout login_logo_ll = activity.findViewById(R.id.login_logo_ll);
        ImageView login_logo_iv = activity.findViewById(R.id.login_logo_iv);

        String theme = AppDataCache.getInstance().getString("service_theme");
        if (StringUtil.isEmpty(theme)) {
            login_logo_ll.setVisibility(View.GONE);
        } else {
            switch (theme) {
                case "1":
                    login_logo_ll.setVisibility(View.VISIBLE);
                    login_logo_iv.setImageResource(R.drawable.icon_crx);
                    break;
                case "3":
                    login_logo_ll.setVisibility(View.VISIBLE);
                    login_logo_iv.setImageResource(R.drawable.icon_3a);
                    break;
                case "4":
                    login_logo_ll.setVisibility(View.VISIBLE);
                    login_logo_iv.setImageResource(R.drawable.icon_ls);
                    break;
                case "5":
                    login_logo_ll.setVisibility(View.VISIBLE);
                    login_logo_iv.setImageResource(R.drawable.icon_itc);
                    break;
                case "0":
                case "2":
                default:
                    login_logo_ll.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * colorId is a resource id; the method returns the resolved colour value, not an id.
     */
    public int getRealColorId(Context context, int colorId) {
        int color;

        if (SkinManager.getInstance().isExternalSkin()) {
            color = SkinManager.getInstance().getColor(colorId);
        } else {
            color = ContextCompat.getColor(context, colorId);
        }

        return color;
    }

    /**
     * type is passed only to the skin manager and has no effect when the app's own resources are
     * used.
     */
    public Drawable getRealDrawableId(Context context, int type, int drawableId) {
        Drawable drawable;
        Log.i("eeeee", "getRealDrawableId: " + SkinManager.getInstance().isExternalSkin());

        if (SkinManager.getInstance().isExternalSkin()) {
            drawable = SkinManager.getInstance().getDrawable(type, drawableId);
        } else {
            drawable = ContextCompat.getDrawable(context, drawableId);
        }

        return drawable;
    }

}
