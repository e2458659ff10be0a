/*
 * Collects a name and an optional cover image for a new music list, then passes the name on to
 * CreateMusicSelectActivity. The cover is chosen through SelectPhotoDialog: both the album pick
 * and the camera shot go through CaptureHelper and are cropped. The cropped image is shown in the
 * preview, and its path is kept in imageCropPath. The next button rejects a name that is empty,
 * contains characters other than ASCII letters, digits and the common CJK ideograph range, is
 * longer than eight characters, or matches a name in the caller's musicListData. On success, the
 * cover path is stored in AppDataCache under MUSIC_SHEETS_BG_PATH.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.cameratakedemo.CaptureHelper;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.SelectPhotoDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 创建音乐列表
 */

public class CreateMusicListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack,ivMusicSheetsBg;
    private RelativeLayout rlSetMusicSheetsBg;
    private EditText create_list_name_et;
    private Context context;
    /**
     * Extra key under which the validated name is sent to CreateMusicSelectActivity.
     */
    public static String MUSIC_SHEETS_NAME = "music_sheets_name";
    /**
     * AppDataCache key for the cover path. The stored value is null when no crop has finished.
     */
    public final static String MUSIC_SHEETS_BG_PATH = "music_sheets_bg_path";
    /**
     * Assigned only in the crop-finished case (request code 3).
     */
    private String imageCropPath;
    private SelectPhotoDialog mSelectPhotoDialog = null;
    /**
     * Records which source the dialog chose. The crop result is read back from a Uri after the
     * camera, and from a file path after the album.
     */
    private boolean isClickCamera = false;
    private CaptureHelper captureHelper;
    /**
     * Existing list names used for the duplicate check. initView replaces this initial list with
     * the one sent by the caller.
     */
    private List<SongSheetsModel> musicListData = new ArrayList<SongSheetsModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_music_list);

        // Created before initView, because both the dialog listener and onActivityResult call it.
        captureHelper = new CaptureHelper(this);
        ActivityCollector.addActivity("CreateMusicListActivity",this);
        context = this;
        initView();
    }

    private void initView(){
        String locale = AppDataCache.getInstance().getString("localeLanguage");
        if (locale != null && !locale.equals(Locale.getDefault().toString())) {
            ActivityCollector.closeAllActivity();
            startActivity(new Intent(CreateMusicListActivity.this, LoginActivity.class));
        }
        ivBack = (ImageView) findViewById(R.id.music_list_top_bar_back);
        ivMusicSheetsBg = (ImageView) findViewById(R.id.create_list_cover_image);
        rlSetMusicSheetsBg = (RelativeLayout) findViewById(R.id.rl_set_music_sheets_bg);
        create_list_name_et = (EditText) findViewById(R.id.create_list_name_et);
        TextView create_list_top_bar_next = (TextView) findViewById(R.id.create_list_top_bar_next);

        ivBack.setOnClickListener(this);
        rlSetMusicSheetsBg.setOnClickListener(this);
        create_list_top_bar_next.setOnClickListener(this);

        musicListData  = (List<SongSheetsModel>) getIntent().getSerializableExtra("musicListData");
    }

    public static boolean checkAccountMark(String account) {
        // Pattern.matches tests the whole input. "歌单1" passes, "my list" fails on the space, and
        // an empty string fails because + needs at least one character.
        String matches = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";//正则表达式
        Pattern.compile(matches);
        return Pattern.matches(matches, account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.music_list_top_bar_back:
                finish();
                break;
            case R.id.create_list_top_bar_next:
                // The name is trimmed before every check, so leading or trailing spaces neither
                // count toward the length nor fail the pattern.
                String musicSheetsName = create_list_name_et.getText().toString().trim();
                if(TextUtils.isEmpty(musicSheetsName)){
                    ToastUtil.show(context,getResources().getString(R.string.show67));
                    return;
                }
                if (musicSheetsName.length()==0) return;
                if (!checkAccountMark(musicSheetsName)) {
                    ToastUtil.show(context, R.string.name_has_special_word);
                    return;
                }
                // length counts UTF-16 units, and each ideograph in the allowed range is one unit.
                // An eight-character name passes, and a nine-character name is rejected.
                if(musicSheetsName.length() > 8){
                    ToastUtil.show(context,getResources().getString(R.string.show58));
                    return;
                }
                if(musicListData.size() > 0){
                    for(int i=0;i<musicListData.size();i++){
                        // An exact, case-sensitive match against an existing list name blocks
                        // creation.
                        if(musicListData.get(i).getJs_name().equals(musicSheetsName)){
                            ToastUtil.show(context,getResources().getString(R.string.show57));
                            return;
                        }
                    }
                }

                // The name travels as an extra and the cover path through the cache. imageCropPath
                // is still null if no cover was cropped.
                startActivity(new Intent(context,CreateMusicSelectActivity.class).putExtra(MUSIC_SHEETS_NAME,musicSheetsName));
                AppDataCache.getInstance().putString(MUSIC_SHEETS_BG_PATH,imageCropPath);
                break;
            case R.id.rl_set_music_sheets_bg:
                // The dialog is built once and reused. Its listener sets isClickCamera before
                // starting the album or camera flow.
                if (mSelectPhotoDialog == null) {
                    mSelectPhotoDialog = new SelectPhotoDialog(context, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_photo:
                                    isClickCamera = false;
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step returns here, leaving the previous cover and imageCropPath
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Both picking results go to the same crop step; the path is replaced only when the
            // crop finishes with request code 3.
            case 1:
                captureHelper.cropPhoto(data, 1, 1, 200, 200);
                break;
            case 2:
                captureHelper.cropPhoto(data, 1, 1, 200, 200);
                break;
            case 3:
                // 裁剪完成，显示封面图
                try {
                    // After the camera, the cropped image is read through the ContentResolver from
                    // CaptureHelper's Uri.
                    if (isClickCamera) {
                        Uri uri = captureHelper.getImageUri();
                        // The path is assigned before the stream is opened, so it stays updated
                        // even if reading or decoding then throws.
                        imageCropPath = uri.getPath();
                        InputStream in = context.getContentResolver().openInputStream(uri);
                        // The finally block closes the stream even when decoding fails.
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            ivMusicSheetsBg.setImageBitmap(bitmap);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    } else {
                        // After an album pick, the cropped image is decoded straight from
                        // CaptureHelper's file path.
                        String mImagePath = captureHelper.getImagePath();
                        imageCropPath = mImagePath;
                        Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
                        ivMusicSheetsBg.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
