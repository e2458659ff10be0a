/*
 * Shows one song sheet with its name and cover image above a two-page pager, music on page 0 and
 * terminals on page 1, and drives an edit mode in each page. The sheet and its music list arrive
 * as serializable intent extras. The page fragments are built from the sheet and register
 * callbacks here; the top bar buttons, page changes and resume then call those callbacks with true
 * or false. whatFragment follows the selected page and decides which callback the edit and done
 * buttons reach. Tapping the header opens MusicListEditActivity for a result, and the returned
 * sheet refreshes the title and cover.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.transition.Explode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.fragment.child.MusicListGequFragment;
import com.branevia.ipbroadcast.fragment.child.MusicListZhongduanFragment;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 歌单列表界面，该类负责创建音乐与终端两个fragment。
 * 通过whatFragment判断当前位于音乐或终端界面，编辑键切换对应界面的编辑状态。
 */
public class MusicListActivity extends BaseFragmentActivity implements View.OnClickListener
{
    // 打开MusicListEditActivity的请求码
    public static final int REQUESTCODE=555;
    // 从MusicListEditActivity返回的结果码
    public static final int RESULTCODE=666;

    /**
     * Same object as this activity, set in onCreate; used for toasts, colour resources and image
     * loading.
     */
    private Context context;
    // 歌单列表界面上的返回键
    private ImageView ivBack;
    // 歌单列表界面上的编辑键
    private ImageView music_list_top_bar_edit;
    // 歌单列表界面上的完成键
    private TextView music_list_top_bar_edit_complete;
    // 歌单标题
    private TextView music_list_details_list_name;
    // 歌单图片
    private ImageView ivSongSheetsBg;
    // 音乐界面
    private MusicListGequFragment gequMusicListFragment;
    // 终端界面
    private MusicListZhongduanFragment zhongduanFragment;

    // 音乐界面编辑状态切换监听
    private OnClickChangeMusicState onClickChangeMusicState;
    // 终端界面编辑状态切换监听
    private OnClickChangeTerminalState onClickChangeTerminalState;

    // tabs控件
    private PagerSlidingTabStrip music_list_tabs;
    // pager控件
    private ViewPager music_list_pager;
    // 当前位于音乐或者终端界面（0音乐，1终端）
    private int whatFragment=0;

    /**
     * musicList from the intent, kept only to hand on to the edit screen; it is not shown here.
     */
    private List<SongSheetsModel> mMusicData;

    // 传递过来的歌单对象
    private SongSheetsModel songSheetsModel;

    /**
     * Sets up the window transition and inflates the layout, then wires the views, builds the
     * pager and finally loads the intent data into the header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On API 21 and above the content transition feature is requested here, before
        // setContentView, because window features must be requested before content is added. The
        // explode enter animation runs for 444 milliseconds.
        if (Build.VERSION.SDK_INT>=21){
            //启用内容转场
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode().setDuration(444));
            //利用转场动画显示
        }
        setContentView(R.layout.activity_music_list);
        //Activity添加进入栈
        ActivityCollector.addActivity("MusicListActivity",this);
        context=MusicListActivity.this;
        initView();
        initTabs();
        initData();
    }

    /**
     * 初始化视图与标题
     */
    private void initView()
    {
        // A stored locale that differs from the current default closes every collected activity
        // and starts LoginActivity. The method does not return early, so the views below are still
        // wired.
        String localeLanguage= AppDataCache.getInstance().getString("localeLanguage");
        if (localeLanguage!=null&&!localeLanguage.equals(Locale.getDefault().toString())){
            ActivityCollector.closeAllActivity();
            Log.e("==判断语言切换==","判断语言切换");
            Intent intent=new Intent(MusicListActivity.this,LoginActivity.class);
            startActivity(intent);
        }
        findViewById(R.id.music_list_details_rl).setOnClickListener(this);
        this.music_list_details_list_name=(TextView)findViewById(R.id.music_list_details_name);
        this.ivSongSheetsBg=(ImageView)findViewById(R.id.music_list_details_iv);
        this.ivBack=(ImageView)findViewById(R.id.music_list_top_bar_back);
        this.music_list_top_bar_edit=(ImageView)findViewById(R.id.music_list_top_bar_edit);
        // The edit icon starts visible and the done text is its counterpart; every handler below
        // shows exactly one of the two.
        music_list_top_bar_edit.setImageResource(R.drawable.nav_bianji);
        this.music_list_top_bar_edit_complete=(TextView)findViewById(R.id.music_list_top_bar_edit_complete);
        this.music_list_top_bar_edit.setOnClickListener(this);
        this.ivBack.setOnClickListener(this);
        this.music_list_top_bar_edit_complete.setOnClickListener(this);
    }

    /**
     * Reads the sheet and music list from the intent and fills the header title and cover image.
     */
    private void initData()
    {

        mMusicData= (List<SongSheetsModel>) getIntent().getSerializableExtra("musicList");
        songSheetsModel= (SongSheetsModel) getIntent().getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
        // Without a sheet in the intent, the title and image keep their layout defaults.
        if (songSheetsModel!=null)
        {
            music_list_details_list_name.setText(songSheetsModel.getJs_name());
            String userName=AppDataCache.getInstance().getString("login_account");
            // The cover path is looked up under a key that joins sheet name, login account and
            // task id. For example, sheet "A", account "u1" and task id 7 give the key "Au17".
            // onActivityResult builds the same key.
            String cover_path=songSheetsModel.getJs_name()+userName+songSheetsModel.getJs_task_id();
            String path=AppDataCache.getInstance().getString(cover_path);
            // If no path is stored, the bundled default image is shown instead.
            if (!StringUtil.isEmpty(path))
            {
                Bitmap bitmap= BitmapFactory.decodeFile(path);
                ivSongSheetsBg.setImageBitmap(bitmap);
            }
            else
            {
                UiUtil.setBitmapToImageView(context,ivSongSheetsBg,R.drawable.defalt_music_image_xhdpi);
            }
        }
    }

    /**
     * Builds the pager and tab strip and keeps whatFragment in step with the selected page.
     */
    private void initTabs()
    {
        music_list_tabs=(PagerSlidingTabStrip)findViewById(R.id.music_list_tabs);
        music_list_pager=(ViewPager)findViewById(R.id.music_list_pager);
        music_list_pager.setAdapter(new MusicListViewPagerAdapter(getSupportFragmentManager()));
        // 该控件的pager设置控件
        music_list_tabs.setViewPager(music_list_pager);
        music_list_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Positions match whatFragment: 0 is music, 1 is terminal. Switching page always
                // ends edit mode on both pages and restores the edit icon, so no page stays in
                // edit mode off screen.
                whatFragment=position;
                music_list_top_bar_edit_complete.setVisibility(View.GONE);
                music_list_top_bar_edit.setVisibility(View.VISIBLE);
                // 切换页面时重置编辑状态为false
                onClickChangeMusicState.clickChangeMusicState(false);
                onClickChangeTerminalState.clickChangeTerminalState(false);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 该控件的其他属性设置
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are converted to pixels for the device. At a density of 2.0 the 2 dp indicator
        // becomes 4 px, and at a scaled density of 2.0 the 15 sp text becomes 30 px. A divider
        // colour of 0 is fully transparent.
        music_list_tabs.setShouldExpand(false);
        music_list_tabs.setDividerColor(0);
        music_list_tabs.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        music_list_tabs.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        music_list_tabs.setTextColorResource(context,R.color.text_light_conmon);
        music_list_tabs.setIndicatorColorResource(context,R.color.main_color);
        music_list_tabs.setSelectedTextColorResource(context,R.color.text_dark_conmon);
        music_list_tabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.music_list_top_bar_back:
                MusicListActivity.this.finish();
                break;
            // Edit mode opens only when the account is not the default one and
            // MusicListGequFragment.isPlaying is false. A non-default account while playing gets
            // the show3 toast instead. The default account gets no response at all.
            case R.id.music_list_top_bar_edit:
                boolean isDefaultAccount=AppDataCache.getInstance().getBoolean("isDefaultAccount");
                boolean isEdit=MusicListGequFragment.isPlaying;
                if (!isDefaultAccount&&!isEdit){
                    music_list_top_bar_edit_complete.setVisibility(View.VISIBLE);
                    music_list_top_bar_edit.setVisibility(View.GONE);
                    // Only the callback of the visible page receives true.
                    if (whatFragment==0)
                        onClickChangeMusicState.clickChangeMusicState(true);
                    else
                        onClickChangeTerminalState.clickChangeTerminalState(true);
                }else if (!isDefaultAccount){
                    ToastUtil.show(context,R.string.show3);
                }
                break;
            // Ends edit mode on the visible page only and swaps the done text back to the edit
            // icon.
            case R.id.music_list_top_bar_edit_complete:
                music_list_top_bar_edit_complete.setVisibility(View.GONE);
                music_list_top_bar_edit.setVisibility(View.VISIBLE);
                if (whatFragment==0)
                    onClickChangeMusicState.clickChangeMusicState(false);
                else
                    onClickChangeTerminalState.clickChangeTerminalState(false);
                break;
            // Passes the current sheet and music list on; the edit screen's answer comes back in
            // onActivityResult under REQUESTCODE.
            case R.id.music_list_details_rl:
                Bundle bundle=new Bundle();
                bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL,songSheetsModel);
                bundle.putSerializable("musicList", (java.io.Serializable) mMusicData);
                Intent intent=new Intent(MusicListActivity.this,MusicListEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,REQUESTCODE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so other results or a cancelled edit change nothing.
        if (resultCode==RESULTCODE&&requestCode==REQUESTCODE){
            // Without a returned sheet, the previously held one is kept and only the cover is
            // reloaded.
            if (data.hasExtra(BoyinFragment.SONG_SHEETS_MODEL))
            {
                songSheetsModel= (SongSheetsModel) data.getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
                music_list_details_list_name.setText(songSheetsModel.getJs_name());
            }
            String userName=AppDataCache.getInstance().getString("login_account");
            String cover_path=songSheetsModel.getJs_name()+userName+songSheetsModel.getJs_task_id();
            String path=AppDataCache.getInstance().getString(cover_path);
            if (!StringUtil.isEmpty(path))
            {
                Bitmap bitmap= BitmapFactory.decodeFile(path);
                // A path that no longer decodes, such as a deleted file, falls back to the default
                // image here.
                if (bitmap!=null)
                {
                    ivSongSheetsBg.setImageBitmap(BitmapFactory.decodeFile(path));
                }else {
                    UiUtil.setBitmapToImageView(context, ivSongSheetsBg, R.drawable.defalt_music_image_xhdpi);
                }
            }
            else
            {
                UiUtil.setBitmapToImageView(context,ivSongSheetsBg,R.drawable.defalt_music_image_xhdpi);
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen resets both pages to non-edit mode. The null checks cover
        // callbacks that the fragments may not have registered yet.
        music_list_top_bar_edit_complete.setVisibility(View.GONE);
        music_list_top_bar_edit.setVisibility(View.VISIBLE);
        if (onClickChangeMusicState!=null){
            onClickChangeMusicState.clickChangeMusicState(false);
        }
        if (onClickChangeTerminalState!=null){
            onClickChangeTerminalState.clickChangeTerminalState(false);
        }
    }

    /**
     * Called by the music page to receive edit-mode changes; a later call replaces the earlier
     * listener.
     */
    public void setOnClickChangeMusicState(OnClickChangeMusicState onClickChangeMusicState)
    {
        this.onClickChangeMusicState=onClickChangeMusicState;
    }

    /**
     * Called by the terminal page to receive edit-mode changes; a later call replaces the earlier
     * listener.
     */
    public void setOnClickChangeTerminalState(OnClickChangeTerminalState onClickChangeTerminalState)
    {
        this.onClickChangeTerminalState=onClickChangeTerminalState;
    }


    /**
     * 音乐编辑效果监听
     */
    public interface OnClickChangeMusicState
    {
        /**
         * true enters edit mode, false leaves it.
         */
        void clickChangeMusicState(boolean isEdit);
    }

    /**
     * 终端编辑效果监听
     */
    public interface OnClickChangeTerminalState
    {
        void clickChangeTerminalState(boolean isEdit);
    }

    /**
     * Adapter for the two pages. The page count follows the two titles, which are read from string
     * resources when the adapter is built.
     */
    private class MusicListViewPagerAdapter extends FragmentPagerAdapter
    {

        private final String[] titles={MusicListActivity.this.getResources().getString(R.string.music),
                MusicListActivity.this.getResources().getString(R.string.zhongduan1)};

        public MusicListViewPagerAdapter(FragmentManager fm) {
            super(fm);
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
            // Fragments are cached in the activity fields, so each page is created once from
            // songSheetsModel and then reused. Any position other than 0 or 1 yields null.
            Fragment fragment=null;
            switch (position)
            {
                case 0:
                    if (gequMusicListFragment==null)
                        gequMusicListFragment=MusicListGequFragment.getInstance(songSheetsModel);
                    fragment=gequMusicListFragment;
                    break;
                case 1:
                    if (zhongduanFragment==null)
                        zhongduanFragment=MusicListZhongduanFragment.getInstance(songSheetsModel);
                    fragment=zhongduanFragment;
                    break;
            }
            return fragment;
        }
        /**
         * Delegates unchanged to FragmentPagerAdapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
