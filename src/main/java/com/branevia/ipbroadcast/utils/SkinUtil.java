/*
 * Picks the media-library tab's top icon from the current skin. The file name of the skin path is
 * mapped to a colour position, the position is mapped to a mipmap icon, and the icon is set above
 * the text of the given TextView. setSkin just loads a resource into an ImageView.
 */
package com.branevia.ipbroadcast.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.application.IPBroadcastApplication;

import ren.solid.skinloader.config.SkinConfig;

public class SkinUtil {
    public static void setMediaLibraryTab(Context mContext, TextView textView) {
        int res = 0;
        int skinPosition = 0;
        String currentSkin = SkinConfig.getCustomSkinPath(IPBroadcastApplication.getContext());
        // With no '/' in the path, select is -1 and substring(0) keeps the whole string as the
        // name to match.
        int select = currentSkin.lastIndexOf("/");
        String endDefaultSkin = currentSkin.substring(select + 1);
        switch (endDefaultSkin) {
            case "skin_blue_release.skin":
                skinPosition = 5;
                break;
            case "skin_orange_release.skin":
                skinPosition = 2;
                break;
            case "skin_red_release.skin":
                skinPosition = 3;
                break;
            case "skin_purple_release.skin":
                skinPosition = 4;
                break;
            case "skin_green_release.skin":
                skinPosition = 1;
                break;
            case "cn_feng_skin_default":
                skinPosition = 0;
                break;
            default:
                skinPosition = -1;
                break;
        }

        // Positions 0 and 5 share the blue icon. Position -1 matches no case, so res stays 0.
        // Example: a path ending in skin_red_release.skin gives position 3 and red_dsrw_h.
        switch (skinPosition) {
            case 0:
            case 5:
                res = R.mipmap.blue_dsrw_h;
                break;
            case 1:
                res = R.mipmap.green_dsrw_h;
                break;
            case 2:
                res = R.mipmap.orange_dsrw_h;
                break;
            case 3:
                res = R.mipmap.red_dsrw_h;
                break;
            case 4:
                res = R.mipmap.zi_dsrw_h;
                break;
        }

        // 未知皮肤时不显示图标
        Drawable drawable = res != 0 ? mContext.getResources().getDrawable(res) : null;
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set here
            // to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
        }
        // A null top drawable removes any icon previously shown above the text.
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setSkin(Context mContext, ImageView imageView, int res) {
        imageView.setImageDrawable(mContext.getResources().getDrawable(res));
    }

}
