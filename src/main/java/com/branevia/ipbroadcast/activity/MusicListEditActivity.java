/*
 * Lets the user rename a song sheet and change its cover image, then commits the change. Intent
 * extras supply the sheet and the list of existing sheets, and initData shows the current name and
 * the cover path that AppDataCache stores under a key built from sheet name, account and task id.
 * The cover row opens a dialog that starts the album or the camera through CaptureHelper, and
 * onActivityResult crops the photo, loads the result and sets isUpdateImage. On Complete, an
 * image-only change is saved locally and the screen closes. A name change is validated, sent
 * through NetSession with activity id 3, and finished in the UpdateMusicSheetsNetEvent subscriber,
 * which re-keys the cover path and returns the new model.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.cameratakedemo.CaptureHelper;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicSheetsNetEvent;
import com.branevia.ipbroadcast.event.updateMusicPathOrNameEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.CommonDialog;
import com.branevia.ipbroadcast.widget.SelectPhotoDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description : 编辑更换歌单名称及歌单背景
 */
public class MusicListEditActivity extends AppCompatActivity implements View.OnClickListener {
    //更改名称界面布局
    private TextView music_list_top_edit_change_name;
    private RelativeLayout rlChangeMusicSheetsBg;
    //歌单名称和歌单头像
    private String oldMusicSheetsName, oldUserName;
    /**
     * Trimmed name read on Complete; the event handler reads it again to build the new cover key,
     * so it must be set before modifyMusicSheets runs.
     */
    private String musicSheetsName;
    private TextView tvCompeletModify;
    private ImageView ivSongSheetsBg, ivBack;
    //临时保存歌单背景图片，oldMBGPath
    private String oldMBGPath;
    private Context context;
    //歌单实体类,歌单实体类的修改
    private SongSheetsModel songSheetsModel,songSheetsModelModify;
    //歌单背景图片地址
    public static final String MUSIC_SHEETS_BG_PATH = "music_sheets_bg_path";
    private RelativeLayout music_list_edit_allView;
    //是否更新了图片
    private boolean isUpdateImage;
    //是否更新了歌单名称
    private boolean isUpdateMusicName;
    //图片裁剪的存储路径
    private String imageCropPath;
    /**
     * Cover path sent with the rename request, and reused on success as the value stored under the
     * new cover key.
     */
    private String path;
    /**
     * Replaced in initData by the "musicList" extra, and used only for the duplicate-name check on
     * Complete.
     */
    private List<SongSheetsModel> mMusicData = new ArrayList<>();
    private CaptureHelper captureHelper;


    //选择图片来源的弹框
    private SelectPhotoDialog mSelectPhotoDialog = null;
    //相机拍照，从相册偏向
    private boolean isClickCamera = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list_edit);
        captureHelper = new CaptureHelper(this);
        // Registration lets onEventMainThread receive the server result; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Registered under this name so that ActivityCollector.closeAllActivity can finish this
        // screen along with the others.
        ActivityCollector.addActivity("MusicListEditActivity", this);
        context = this;
        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }


    private void initView() {
        // If the stored locale string differs from the current default, for example "zh_CN"
        // against "en_US", every collected activity is closed and login is started; view binding
        // below still continues.
        String localeLanguage = AppDataCache.getInstance().getString("localeLanguage");
        if (localeLanguage != null) {
            String localeString = Locale.getDefault().toString();
            if (!localeLanguage.equals(localeString)) {
                ActivityCollector.closeAllActivity();
                startActivity(new Intent(MusicListEditActivity.this, LoginActivity.class));
            }
        }
        music_list_edit_allView = (RelativeLayout) findViewById(R.id.music_list_edit_allView);
        findViewById(R.id.music_list_top_edit_change_name_rl).setOnClickListener(this);
        rlChangeMusicSheetsBg = (RelativeLayout) findViewById(R.id.rl_music_list_top_edit_change_cover);
        //更改名称布局
        music_list_top_edit_change_name = (TextView) findViewById(R.id.music_list_top_edit_change_name);
        tvCompeletModify = (TextView) findViewById(R.id.tv_music_list_top_edit_bar_complete);
        ivSongSheetsBg = (ImageView) findViewById(R.id.iv_music_list_top_edit_cover_img);
        ivBack = (ImageView) findViewById(R.id.music_list_edit_top_bar_back);



        ivBack.setOnClickListener(this);
        rlChangeMusicSheetsBg.setOnClickListener(this);
        tvCompeletModify.setOnClickListener(this);

    }

    private void initData() {
        // Unchecked cast of the serialized extra; its names are compared against the edited name
        // on Complete.
        mMusicData = (List<SongSheetsModel>) getIntent().getSerializableExtra("musicList");
        //获取歌单实体类
        songSheetsModel = (SongSheetsModel) getIntent().getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
        if (songSheetsModel != null) {
            //歌单名称
            oldMusicSheetsName = songSheetsModel.getJs_name();
            //获取用户信息
            oldUserName = AppDataCache.getInstance().getString("login_account");
            //根据歌单名称和用户信息获取oldMBGPath
            String cover_path = oldMusicSheetsName + oldUserName + songSheetsModel.getJs_task_id();
            // A stored path is decoded from the file; an empty or missing value shows the default
            // drawable instead.
            oldMBGPath = AppDataCache.getInstance().getString(cover_path);
            //从歌单实体类中获取
            music_list_top_edit_change_name.setText(oldMusicSheetsName);
            //显示歌单背景
            if (!StringUtil.isEmpty(oldMBGPath))
                ivSongSheetsBg.setImageBitmap(BitmapFactory.decodeFile(oldMBGPath));
            else ///方法参数的重用   applicationContext:全局 ，this:当前类，Activity  ||   前者生命周期>=后者生命周期
                UiUtil.setBitmapToImageView(context, ivSongSheetsBg, R.drawable.defalt_music_image);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.music_list_edit_top_bar_back:
                finish();
                break;
            //完成更改
            case R.id.tv_music_list_top_edit_bar_complete:
                // For the default account Complete does nothing at all: no toast, no save and no
                // request.
                if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
                    // Neither the image nor the name dialog was used, so there is nothing to save.
                    if (!isUpdateImage&&!isUpdateMusicName){
                        ToastUtil.show(context,R.string.please_modify_info);
                        return;
                    }
                    // An image-only change needs no server call: the cropped path is written
                    // straight under the old-name key, the caller gets RESULTCODE, and the event
                    // carries false to mark a cover change.
                    if (isUpdateImage&&!isUpdateMusicName){
                        String userName = AppDataCache.getInstance().getString("login_account");
                        String cover_path = oldMusicSheetsName + userName + songSheetsModel.getJs_task_id();
                        AppDataCache.getInstance().putString(cover_path, imageCropPath);
                        Intent intent = new Intent(context, MusicListActivity.class);
                        setResult(MusicListActivity.RESULTCODE, intent);
                        //设置背景图临时存储地址为null
                        AppDataCache.getInstance().putString(MUSIC_SHEETS_BG_PATH, "");
                        //通过EventBus通知歌单背景图的修改
                        EventBus.getDefault().post(new updateMusicPathOrNameEvent(cover_path, false));
                        finish();
                        return;
                    }
                    // From here the name dialog was confirmed, whether or not the image also
                    // changed.
                    musicSheetsName = music_list_top_edit_change_name.getText().toString().trim();
                    // A confirmed but unchanged name ends here with a toast, even when the image
                    // was also changed, so the new cover is not stored.
                    if (oldMusicSheetsName.equals(musicSheetsName)){
                        ToastUtil.show(context,R.string.please_modify_info);
                        return;
                    }
                    // An empty name returns without any message.
                    if (musicSheetsName.length() == 0)
                        return;
                    else if (checkAccountMark(musicSheetsName))
                    {
                        // Exact, case-sensitive comparison against every existing sheet name; the
                        // first match shows a toast and aborts.
                        if (mMusicData.size()>0) {
                            for (int i=0;i<mMusicData.size();i++){
                                if (mMusicData.get(i).getJs_name().equals(musicSheetsName)){
                                    ToastUtil.show(context, getResources().getString(R.string.show63));
                                    return;
                                }
                            }
                        }
                        //请求网络，修改歌单信息
                        AppDataCache.getInstance().putString(MUSIC_SHEETS_BG_PATH, isUpdateImage ? imageCropPath : oldMBGPath);
                        modifyMusicSheets(musicSheetsName);
                    } else
                        ToastUtil.show(context, R.string.include_special_character);
                }
                break;
            //更改头像
            case R.id.rl_music_list_top_edit_change_cover:
                  // The dialog is built once and reused on later taps, so its listener keeps
                  // writing the same fields.
                  if (mSelectPhotoDialog == null) {
                mSelectPhotoDialog = new SelectPhotoDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_photo://相册
                                isClickCamera = false;
                                // The picked photo comes back in onActivityResult, which forwards
                                // it to the crop step.
                                captureHelper.selectFromAlbum();
                                break;
                            case R.id.tv_camera:
                                isClickCamera = true;
                                captureHelper.openCamera();
                                break;

                        }
                    }
                });
            }
              mSelectPhotoDialog.show();
                break;
            //更改歌单名称的弹框
            case R.id.music_list_top_edit_change_name_rl:
                // Prefilled with the name now on screen; OK only updates the label and the flag,
                // and the name is checked later on Complete.
                final CommonDialog dialog = new CommonDialog(context, getResources().getString(R.string.edit_song_sheets_name), music_list_top_edit_change_name.getText().toString().trim(), new CommonDialog.OnOkClickListener() {
                    @Override
                    public void refreshActivityUI(String string) {
                        music_list_top_edit_change_name.setText(string);
                        isUpdateMusicName = true;
                    }
                });
                dialog.show();
                //定时弹出软键盘
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        dialog.showKeyboard();
                        timer.cancel();
                    }
                }, 200);
                break;

        }
    }







    //请求网络，修改歌单信息
    private void modifyMusicSheets(final String musicSheetsName) {
        // Builds a new model that copies every shown field of the original except the name and the
        // cover path, so songSheetsModel keeps the old values for building keys.
        songSheetsModelModify=new SongSheetsModel();
        songSheetsModelModify.setJs_task_id(songSheetsModel.getJs_task_id());
        songSheetsModelModify.setJs_name(musicSheetsName);
        songSheetsModelModify.setJs_user_id(songSheetsModel.getJs_user_id());
        songSheetsModelModify.setJs_life_counts(songSheetsModel.getJs_life_counts());
        songSheetsModelModify.setJs_life_time(songSheetsModel.getJs_life_time());
        songSheetsModelModify.setJs_play_mode(songSheetsModel.getJs_play_mode());
        songSheetsModelModify.setJs_volume(songSheetsModel.getJs_volume());
        songSheetsModelModify.setJs_priority(songSheetsModel.getJs_priority());
        songSheetsModelModify.setJs_task_type(songSheetsModel.getJs_task_type());
        songSheetsModelModify.setJs_music_list(songSheetsModel.getJs_music_list());
        songSheetsModelModify.setJs_endpoint_list(songSheetsModel.getJs_endpoint_list());
        // An empty staged value falls back to oldMBGPath.
        path = TextUtils.isEmpty(AppDataCache.getInstance().getString(MUSIC_SHEETS_BG_PATH)) ? oldMBGPath : AppDataCache.getInstance().getString(MUSIC_SHEETS_BG_PATH);
        songSheetsModelModify.setSongSheetsBgPath(path);
        // 3 tags the request so that the reply handler can tell it apart from replies meant for
        // other screens.
        NetSession.getInstance().updateMusicSheets(3, songSheetsModelModify);
    }

    /**
     * description：响应修改歌单的后台推送
     */
    @Subscribe
    public void onEventMainThread(UpdateMusicSheetsNetEvent event) {
        // Replies carrying another activity id belong to other screens and are ignored.
        if (event.getActivityId() == 3) {
            // Posting to a view runs the result handling on the UI thread, whatever thread
            // delivered the event.
            music_list_edit_allView.post(new Runnable() {
                @Override
                public void run() {
                    // 200 is the success code; any other value only shows a failure toast and
                    // leaves the screen open for another try.
                    if (event.getResultCode() == 200) {
                        ToastUtil.show(context, R.string.modify_successed);
                        //按新歌单名称和用户信息保存背景图路径
                        String userName = AppDataCache.getInstance().getString("login_account");
                        // Stores the cover under the new name's key, for example "Eveningadmin12";
                        // the entry under the old-name key is not removed here.
                        String cover_path = musicSheetsName + userName + songSheetsModel.getJs_task_id();
                        AppDataCache.getInstance().putString(cover_path, path);
                        //返回到起始歌单页面
                        Intent intent = new Intent(context, MusicListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModelModify);
                        intent.putExtras(bundle);
                        setResult(MusicListActivity.RESULTCODE, intent);
                        //设置背景图临时存储地址为null
                        AppDataCache.getInstance().putString(MUSIC_SHEETS_BG_PATH, "");
                        //通过EventBus通知歌单名字由旧名至新名的修改
                        String cover_paths = userName + songSheetsModel.getJs_task_id() + "," + musicSheetsName;
                        EventBus.getDefault().post(new updateMusicPathOrNameEvent(cover_paths, true));
                        finish();
                    } else {
                        //修改失败，重新修改
                        ToastUtil.show(context, R.string.modify_failed);
                    }
                }
            });
        }
    }

    /**
     * 判断账号名是否有特殊符号或其他非汉字，字母和数字字符
     * @param str
     * @return
     */
    public static boolean checkAccountMark(String str) {
        // The whole string must be one or more ASCII letters, digits or CJK ideographs in the
        // range U+4E00 to U+9FA5, so "歌单A1" passes while "My list" fails because of its space.
        String regex = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
        return Pattern.matches(regex, str);
    }





    /**
     * 拍照或选择照片后，对于照片的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pick, capture or crop results are ignored and leave the previous state as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes 1 and 2 both pass the photo to cropPhoto, and both clear the image
                // state until the crop returns as request code 3.
                case 1:
                    captureHelper.cropPhoto(data,1,1,200,200);
                    isUpdateImage = false;
                    imageCropPath=null;
                    break;
                case 2:
                    captureHelper.cropPhoto(data,1,1,200,200);
                    isUpdateImage = false;
                    imageCropPath=null;
                    break;
                case 3://照片剪切后显示
                    // The flag is set before loading, and the catch below clears it again if
                    // reading the image fails.
                    isUpdateImage = true;
                    try {
                        if (isClickCamera) {
                            Uri iamgeUri = captureHelper.getImageUri();
                            // The camera crop is read through its URI; the stream is closed in
                            // finally even if decoding throws.
                            imageCropPath = iamgeUri.getPath();
                            InputStream in = context.getContentResolver().openInputStream(iamgeUri);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                            ivSongSheetsBg.setImageBitmap(bitmap);
                        }else {
                            // The album crop is decoded directly from the file path that
                            // CaptureHelper reports.
                            imageCropPath = captureHelper.getImagePath();
                            Bitmap bitmap = BitmapFactory.decodeFile(imageCropPath);
                            ivSongSheetsBg.setImageBitmap(bitmap);
                        }

                    }catch (Exception e){
                        // Clearing both values stops Complete from saving a path that could not be
                        // read.
                        e.printStackTrace();
                        isUpdateImage = false;
                        imageCropPath = null;
                    }
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so that a finished screen no longer receives
        // update events.
        EventBus.getDefault().unregister(this);
    }
}
