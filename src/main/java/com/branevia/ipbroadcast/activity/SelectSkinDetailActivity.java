/*
 * Shows the detail page for one of six skins, chosen by the "position" intent extra. initData
 * fills in the name, description, thumbnail, apply-button colour and three downsampled preview
 * images for that skin. Tapping a preview hides the surrounding layout and shows the full-size
 * previews in a ViewPager, starting at the tapped one; tapping a page switches back. The apply
 * button either shows an in-use toast, restores the default theme (index 0), or copies a skin
 * package into the skin directory and loads it through SkinManager. On success it posts
 * UpdateSkinSuccessEvent, sets RESULT_OK and finishes. curSkinPosition and isEnlarge are the state
 * shared across these steps.
 */
package com.branevia.ipbroadcast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import ren.solid.library.utils.FileUtils;
import ren.solid.skinloader.listener.ILoaderListener;
import ren.solid.skinloader.load.SkinManager;

/**
 * 选择皮肤界面
 */

public class SelectSkinDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    /**
     * The SKIN_INDEX constants serve two purposes: 0 to 5 select a skin in imageLefts and
     * skin_describe, and 0 to 2 also select a preview image and a child view.
     */
    private static final int SKIN_INDEX00 = 0;

    private static final int SKIN_INDEX01 = 1;

    private static final int SKIN_INDEX02 = 2;

    private static final int SKIN_INDEX03 = 3;

    private static final int SKIN_INDEX04 = 4;

    private static final int SKIN_INDEX05 = 5;

    /**
     * Requested target size passed to BitmapUtil when decoding the three small previews, so they
     * are loaded smaller than the full resources shown in the pager.
     */
    private static final int ZOOM_WIDTH = 300;

    private static final int ZOOM_HEIGHT = 534;

    /**
     * Set in onCreate from FileUtils.getSkinDirPath; sureChangeSkin builds the package's
     * destination path from it, so it must be set before the apply button can be used.
     */
    private static String SKIN_DIR;

    private RelativeLayout llCommonTopBarAll;

    private TextView tvCommonTopBarView01TitleText;

    private ImageView ivSkinDetailLeftImage;

    private TextView tvSkinDetailNameText;

    private TextView tvSkinDetailContextText;

    private TextView tvSkinDetailPlayText;

    private LinearLayout llSkinDetailTopView;

    private ViewPager vpSkinDetail;

    private HorizontalScrollView hsvBottomView;

    private ImageView ivPreviewImage01;

    private ImageView ivPreviewImage02;

    private ImageView ivPreviewImage03;

    /**
     * Indexed by skin position, so its order must match skin_describe, the switch cases and the
     * package names in onClick.
     */
    private int[] imageLefts = {
            R.mipmap.skin_default_small,
            R.mipmap.skin_blue_small,
            R.mipmap.skin_green_small,
            R.mipmap.skin_red_small,
            R.mipmap.skin_orange_small,
            R.mipmap.skin_purple_small};

    private int[] skin_describe = {
            R.string.skin_default_describe,
            R.string.skin_blue_describe,
            R.string.skin_green_describe,
            R.string.skin_red_describe,
            R.string.skin_orange_describe,
            R.string.skin_purple_describe};

    /**
     * Each preview array holds exactly three resources: one for each preview ImageView and one for
     * each ViewPager page.
     */
    private int[] previewImageOnes = {
            R.mipmap.skin_default_01,
            R.mipmap.skin_default_02,
            R.mipmap.skin_default_03};

    private int[] previewImageTwos = {
            R.mipmap.skin_blue_01,
            R.mipmap.skin_blue_02,
            R.mipmap.skin_blue_03};

    private int[] previewImageThrees = {
            R.mipmap.skin_green_01,
            R.mipmap.skin_green_02,
            R.mipmap.skin_green_03};

    private int[] previewImageFours = {
            R.mipmap.skin_red_01,
            R.mipmap.skin_red_02,
            R.mipmap.skin_red_03};

    private int[] previewImageFives = {
            R.mipmap.skin_orange_01,
            R.mipmap.skin_orange_02,
            R.mipmap.skin_orange_03};

    private int[] previewImageSixes = {
            R.mipmap.skin_purple_01,
            R.mipmap.skin_purple_02,
            R.mipmap.skin_purple_03};

    /**
     * True while the normal detail layout is showing, meaning the next changeSkinEnlarge call
     * enlarges; false while the pager is showing.
     */
    private boolean isEnlarge = true;

    /**
     * Skin index taken from the intent; onClick and changeSkinEnlarge both read it to pick the
     * package file and the preview set.
     */
    private int curSkinPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_skin_detail);

        // Registers this screen with ActivityCollectorUtil under its simple class name.
        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);

        mContext = this;

        // Views must be looked up before initData writes text and images into them.
        initView();

        SKIN_DIR = FileUtils.getSkinDirPath(mContext);

        initData();
    }

    /**
     * The three preview ImageViews are found by child position inside ll_skin_detail_images, so
     * the layout's child order decides which view is preview 0, 1 or 2. onClick tells them apart
     * by their ids skin_perView_image01 to 03.
     */
    private void initView() {

        llCommonTopBarAll = (RelativeLayout) findViewById(R.id.common_top_bar_all_rl);

        View mCommonTopBarView01ReturnImageBtn = findViewById(R.id.common_top_bar_view01_return_image_btn);

        mCommonTopBarView01ReturnImageBtn.setOnClickListener(this);

        tvCommonTopBarView01TitleText = (TextView) findViewById(R.id.common_top_bar_view01_title_text);

        ivSkinDetailLeftImage = (ImageView) findViewById(R.id.skin_detail_left_image);

        tvSkinDetailNameText = (TextView) findViewById(R.id.skin_detail_name_text);

        tvSkinDetailContextText = (TextView) findViewById(R.id.skin_detail_context_text);

        tvSkinDetailPlayText = (TextView) findViewById(R.id.skin_detail_play_text);

        llSkinDetailTopView = (LinearLayout) findViewById(R.id.skin_detail_ll_top_view);

        vpSkinDetail = (ViewPager) findViewById(R.id.skin_detail_viewPager);

        hsvBottomView = (HorizontalScrollView) findViewById(R.id.hsv_bottom_view);

        LinearLayout llSkinDetailImages = (LinearLayout) findViewById(R.id.ll_skin_detail_images);

        ivPreviewImage01 = (ImageView) llSkinDetailImages.getChildAt(SKIN_INDEX00);

        ivPreviewImage02 = (ImageView) llSkinDetailImages.getChildAt(SKIN_INDEX01);

        ivPreviewImage03 = (ImageView) llSkinDetailImages.getChildAt(SKIN_INDEX02);

        tvSkinDetailPlayText.setOnClickListener(this);

        ivPreviewImage01.setOnClickListener(this);

        ivPreviewImage02.setOnClickListener(this);

        ivPreviewImage03.setOnClickListener(this);
    }

    private void initData() {

        tvCommonTopBarView01TitleText.setText(R.string.common_personality_change);

        tvSkinDetailPlayText.setText(R.string.common_application);

        Intent intent = getIntent();

        // When true, the button shows the in-use string, and onClick compares against exactly that
        // text to refuse re-applying.
        boolean isCurPlaySkin = intent.getBooleanExtra("isCurPlaySkin", false);

        if (isCurPlaySkin) {
            tvSkinDetailPlayText.setText(R.string.common_in_of_use);
        }

        // Defaults to 0 (the default skin) when the extra is absent. A value outside 0 to 5 falls
        // through to default, leaving the name, button background and previews as the layout has
        // them.
        curSkinPosition = intent.getIntExtra("position", 0);

        switch (curSkinPosition) {

            case SKIN_INDEX00:

                tvSkinDetailNameText.setText(R.string.skin_default);

                // Each case tints the apply button with the drawable for that skin's colour.
                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_dark_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX00],
                        skin_describe[SKIN_INDEX00],
                        previewImageOnes);

                break;

            case SKIN_INDEX01:

                tvSkinDetailNameText.setText(R.string.skin_sea_blue);

                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_blue_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX01],
                        skin_describe[SKIN_INDEX01],
                        previewImageTwos);

                break;

            case SKIN_INDEX02:

                tvSkinDetailNameText.setText(R.string.skin_sea_green);

                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_green_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX02],
                        skin_describe[SKIN_INDEX02],
                        previewImageThrees);

                break;

            case SKIN_INDEX03:

                tvSkinDetailNameText.setText(R.string.skin_red);

                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_red_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX03],
                        skin_describe[SKIN_INDEX03],
                        previewImageFours);

                break;

            case SKIN_INDEX04:

                tvSkinDetailNameText.setText(R.string.skin_orange);

                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_orange_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX04],
                        skin_describe[SKIN_INDEX04],
                        previewImageFives);

                break;

            case SKIN_INDEX05:

                tvSkinDetailNameText.setText(R.string.skin_violet);

                tvSkinDetailPlayText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_shape_purple_deep));

                skinPreViewChange(imageLefts[SKIN_INDEX05],
                        skin_describe[SKIN_INDEX05],
                        previewImageSixes);

                break;

            default:

                break;
        }

    }

    /**
     * The int named context is a string resource id for the description. Each preview is decoded
     * through BitmapUtil at the ZOOM size, for example previewImages[1] at 300 by 534, before
     * being set on its ImageView.
     */
    private void skinPreViewChange(int imageLeft, int context, int[] previewImages) {

        ivSkinDetailLeftImage.setImageResource(imageLeft);

        tvSkinDetailContextText.setText(context);

        Bitmap bitmap01 = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), previewImages[SKIN_INDEX00],
                ZOOM_WIDTH, ZOOM_HEIGHT);

        Bitmap bitmap02 = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), previewImages[SKIN_INDEX01],
                ZOOM_WIDTH, ZOOM_HEIGHT);

        Bitmap bitmap03 = BitmapUtil.decodeSampledBitmapFromResource(mContext.getResources(), previewImages[SKIN_INDEX02],
                ZOOM_WIDTH, ZOOM_HEIGHT);

        ivPreviewImage01.setImageBitmap(bitmap01);

        ivPreviewImage02.setImageBitmap(bitmap02);

        ivPreviewImage03.setImageBitmap(bitmap03);

    }

    /**
     * Routes taps from the back button, the apply button and the three previews. The pager pages
     * use their own listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_top_bar_view01_return_image_btn:

                finish();

                break;

            case R.id.skin_detail_play_text:
                // The button label doubles as the state flag: if it reads the in-use string, only
                // a toast is shown; otherwise the skin for curSkinPosition is applied.
                switch (curSkinPosition) {

                    case SKIN_INDEX00:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {

                            // The default skin needs no package file, so the theme is restored
                            // directly. It then runs the same post, result and finish sequence as
                            // a successful package load.
                            SkinManager.getInstance().restoreDefaultTheme();

                            // Subscribers to UpdateSkinSuccessEvent are told the skin changed, and
                            // RESULT_OK tells the caller that started this page for a result.
                            EventBus.getDefault().post(new UpdateSkinSuccessEvent());

                            setResult(Activity.RESULT_OK);

                            ToastUtil.show(mContext, R.string.skin_change_success_show);

                            finish();

                        }

                        break;

                    case SKIN_INDEX01:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {
                            // Positions 1 to 5 each map to a fixed package file name, which is
                            // copied from raw resources and loaded by sureChangeSkin.
                            sureChangeSkin("skin_blue_release.skin");

                        }

                        break;

                    case SKIN_INDEX02:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {
                            sureChangeSkin("skin_green_release.skin");
                        }

                        break;

                    case SKIN_INDEX03:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {
                            sureChangeSkin("skin_red_release.skin");
                        }

                        break;

                    case SKIN_INDEX04:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {
                            sureChangeSkin("skin_orange_release.skin");
                        }

                        break;

                    case SKIN_INDEX05:

                        if (tvSkinDetailPlayText.getText().equals(getResources().getString(R.string.common_in_of_use))) {
                            ToastUtil.show(mContext, getResources().getString(R.string.skin_in_of_use_show));
                        } else {
                            sureChangeSkin("skin_purple_release.skin");
                        }

                        break;

                    default:

                        break;
                }
                break;

            // Preview taps pass 0, 1 or 2 as the ViewPager page to open on.
            case R.id.skin_perView_image01:

                changeSkinEnlarge(SKIN_INDEX00);

                break;

            case R.id.skin_perView_image02:

                changeSkinEnlarge(SKIN_INDEX01);

                break;

            case R.id.skin_perView_image03:

                changeSkinEnlarge(SKIN_INDEX02);

                break;

            default:

                break;
        }

    }

    /**
     * 皮肤资源包拷贝到手机里，并判断是否拷贝成功
     */


    private void sureChangeSkin(String skinName) {

        // For example, skinName "skin_blue_release.skin" gives SKIN_DIR, then the path separator,
        // then "skin_blue_release.skin".
        String strOutFileName = SKIN_DIR + File.separator + skinName;

        // The raw package is copied to that path. The existence check below then decides whether
        // to load: if the file is absent, nothing further happens and the page stays open.
        FileUtils.moveRawToDir(mContext, skinName, strOutFileName);

        File mSkinFile = new File(strOutFileName);

        if (mSkinFile.exists()) {

            // Loading reports back through the listener, and only onSuccess does anything. It
            // posts the event, sets RESULT_OK, finishes and shows the success toast.
            SkinManager.getInstance().load(mSkinFile.getAbsolutePath(), new ILoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {

                    EventBus.getDefault().post(new UpdateSkinSuccessEvent());

                    setResult(Activity.RESULT_OK);

                    finish();

                    ToastUtil.show(mContext, R.string.skin_change_success_show);

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Toggles between the normal layout and the enlarged pager. position is used only when
     * enlarging. The restore branch just swaps visibility back and leaves the pager's adapter in
     * place.
     */
    private void changeSkinEnlarge(int position) {
        if (isEnlarge) {
            llCommonTopBarAll.setVisibility(View.GONE);
            llSkinDetailTopView.setVisibility(View.GONE);
            hsvBottomView.setVisibility(View.GONE);
            vpSkinDetail.setVisibility(View.VISIBLE);

            // The preview set follows curSkinPosition. For example, skin 3 uses previewImageFours,
            // so tapping its first preview opens the red images at page 0.
            switch (curSkinPosition) {

                case SKIN_INDEX00:
                    showViewPagerImages(position, previewImageOnes);
                    break;
                case SKIN_INDEX01:
                    showViewPagerImages(position, previewImageTwos);
                    break;
                case SKIN_INDEX02:
                    showViewPagerImages(position, previewImageThrees);
                    break;
                case SKIN_INDEX03:
                    showViewPagerImages(position, previewImageFours);
                    break;
                case SKIN_INDEX04:
                    showViewPagerImages(position, previewImageFives);
                    break;
                case SKIN_INDEX05:
                    showViewPagerImages(position, previewImageSixes);
                    break;

                default:

                    break;
            }

            // Flipped only after the pager is built, so the next call, normally from a page tap,
            // takes the restore branch.
            isEnlarge = false;
        } else {
            llCommonTopBarAll.setVisibility(View.VISIBLE);
            llSkinDetailTopView.setVisibility(View.VISIBLE);
            hsvBottomView.setVisibility(View.VISIBLE);
            vpSkinDetail.setVisibility(View.GONE);

            isEnlarge = true;

        }
    }

    /**
     * Builds fresh ImageViews and a new adapter on every enlarge, one page per resource. For
     * example, position 2 with three images opens on the last page.
     */
    private void showViewPagerImages(int position, int[] images) {

        ImageView[] imageViews = new ImageView[images.length];
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(images[i]);
            imageViews[i] = imageView;
        }

        MySkinDetailViewPagerAdapter pagerAdapter = new MySkinDetailViewPagerAdapter(imageViews);
        vpSkinDetail.setAdapter(pagerAdapter);

        vpSkinDetail.setCurrentItem(position);
    }

    /**
     * Pages are the fixed ImageView array passed in. instantiateItem returns the view itself,
     * which is why isViewFromObject can compare by identity.
     */
    private class MySkinDetailViewPagerAdapter extends PagerAdapter {

        private ImageView[] imageViews;

        private MySkinDetailViewPagerAdapter(ImageView[] mImageViews) {

            this.imageViews = mImageViews;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {

            container.addView(imageViews[position]);
            // A page tap calls changeSkinEnlarge while isEnlarge is false, so it restores the
            // normal layout; the page index passed is not used in that branch.
            imageViews[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSkinEnlarge(position);
                }
            });

            return imageViews[position];
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is removed so it can be added again when the page comes back into range,
            // because a view that already has a parent cannot be added to another container.
            container.removeView(imageViews[position]);

        }

        @Override
        public int getCount() {
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

    }
}
