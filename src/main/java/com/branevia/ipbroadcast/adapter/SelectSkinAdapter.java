/*
 * Lists the selectable skins as thumbnail-and-name rows and marks the one currently in use. The
 * constructor works out the active skin from SkinManager and fills booleanHashMap with exactly one
 * true entry, or none. onBindViewHolder then shows the check mark only for that position. Taps are
 * only forwarded to the registered listener; this adapter never changes the mark itself.
 */
package com.branevia.ipbroadcast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.BitmapUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ren.solid.library.utils.FileUtils;
import ren.solid.skinloader.load.SkinManager;

public class SelectSkinAdapter extends RecyclerView.Adapter<SelectSkinAdapter.MySelectSkinAdapterHolder> {
    private Context context;
    private int[] images;
    /**
     * String resource ids passed to setText(int). This array must be at least as long as images,
     * because getItemCount counts images only.
     */
    private int[] strSkins;
    //用于保存各皮肤的选中状态
    public HashMap<Integer, Boolean> booleanHashMap = new LinkedHashMap<>();

    public SelectSkinAdapter(Context context, int[] images, int[] strSkins) {
        this.context = context;
        this.images = images;
        this.strSkins = strSkins;
        //初始化皮肤信息-选中哪种皮肤
        initSelectTheme();
    }

    private IAdapterClickListener listener;

    public void setIAdapterClickListener(IAdapterClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MySelectSkinAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MySelectSkinAdapterHolder(LayoutInflater.from(context).inflate(R.layout.activity_select_skin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MySelectSkinAdapterHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.rl_skin_all_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is tapped; it is called without a null
                // check.
                listener.adapterClick(v, position);
            }
        });
        //根据资源ID获取解码后的图片
        BitmapUtil.setDecodeThumbBitmapFormResource(context, holder.skin_image_view, images[position]);
        holder.skin_text_name.setText(strSkins[position]);
        //根据选中状态显示选中标记
        holder.skin_text_check.setVisibility(booleanHashMap.get(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Row count comes from the images array alone.
        return images.length;
    }

    /**
     * 初始化皮肤信息-选中哪种皮肤
     */
    public void initSelectTheme() {
        //判断当前是否使用外部皮肤
        if (!SkinManager.getInstance().isExternalSkin()) {
            //未使用外部皮肤则选择默认的风格皮肤
            selectSeekBox(0);
        } else {
            //获取皮肤包的文件名
            String nameCurTheme = FileUtils.getFileName(SkinManager.getInstance().getSkinPath());
            // The check asks whether the literal contains the skin file name. A file named exactly
            // "skin_blue_release.skin" selects row 1. When a name is a substring of several
            // literals, the first matching branch in this order wins.
            if ("skin_blue_release.skin".contains(nameCurTheme)) {
                //如果包含则选择当前第1个风格皮肤
                selectSeekBox(1);
            } else if ("skin_green_release.skin".contains(nameCurTheme)) {
                //如果包含则选择当前第2个风格皮肤
                selectSeekBox(2);
            } else if ("skin_red_release.skin".contains(nameCurTheme)) {
                //如果包含则选择当前第3个风格皮肤
                selectSeekBox(3);
            } else if ("skin_orange_release.skin".contains(nameCurTheme)) {
                //如果包含则选择当前第4个风格皮肤
                selectSeekBox(4);
            } else if ("skin_purple_release.skin".contains(nameCurTheme)) {
                //如果包含则选择当前第5个风格皮肤
                selectSeekBox(5);
            } else {
                //未匹配任何已知皮肤，所有行均不显示选中标记
                selectSeekBox(-1);
            }
        }
    }

    /**
     * 标识修改当前选中的Checkbox值
     *
     * @param position
     */
    private void selectSeekBox(int position) {
        //初始化，默认全部都是未选择状态
        for (int y = 0; y < images.length; y++) {
            // Every row is reset to false before marking one, so at most one row is marked. For
            // position -1, the extra key -1 is never read by a row, so no check mark shows.
            booleanHashMap.put(y, false);
        }
        booleanHashMap.put(position, true);
    }

    /**
     * 实例化控件
     */
    class MySelectSkinAdapterHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_skin_all_view;//item总布局
        private ImageView skin_image_view;//皮肤
        private TextView skin_text_check;//是否选中
        private TextView skin_text_name;//皮肤名称

        MySelectSkinAdapterHolder(View view) {
            super(view);
            rl_skin_all_view = (RelativeLayout) view.findViewById(R.id.rl_skin_all_view);
            skin_image_view = (ImageView) view.findViewById(R.id.skin_image_view);
            skin_text_check = (TextView) view.findViewById(R.id.skin_text_check);
            skin_text_name = (TextView) view.findViewById(R.id.skin_text_name);
        }
    }
}
