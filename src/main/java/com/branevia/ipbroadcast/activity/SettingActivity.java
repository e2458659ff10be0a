/*
 * Shows the user's account name, password and avatar, and lets each be changed. Account and
 * password taps start CommonUserInfoEditActivity for a result, except that the account "admin"
 * only gets a toast. An avatar tap opens PhotoAlbumHelper's selection dialog. onActivityResult
 * acts only on RESULT_OK: it refreshes the account text, sends request codes 1 and 2 to cropping,
 * and for code 3 shows the cropped image, saves its path through UserInfoGreenDaoUtil and deletes
 * the helper's icon directory. onDestroy closes the dialog.
 */
package com.branevia.ipbroadcast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelralia.cameratakedemo.PhotoAlbumHelper;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.CommonTopBarControl;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.AppUtil;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.FileUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 修改用户信息界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCommonTopBarView01TitleText;

    private RoundedImageView rivSettingHead;

    private TextView tvSettingAccountNumber;

    private TextView tvSettingPassword;

    /**
     * Request codes for the edit screen. They are kept distinct from 1, 2 and 3, which
     * onActivityResult treats as steps of the photo flow.
     */
    private static final int UPDATE_ACCOUNT = 5;

    private static final int UPDATE_PASSWORD = 6;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mContext = this;

        initView();

        initData();
    }

    private void initView() {

        View mCommonTopBarView01ReturnImageBtn = findViewById(R.id.common_top_bar_view01_return_image_btn);

        mCommonTopBarView01ReturnImageBtn.setOnClickListener(this);

        tvCommonTopBarView01TitleText = (TextView) findViewById(R.id.common_top_bar_view01_title_text);

        rivSettingHead = (RoundedImageView) findViewById(R.id.setting_riv_head);

        tvSettingAccountNumber = (TextView) findViewById(R.id.setting_account_number);

        tvSettingPassword = (TextView) findViewById(R.id.setting_password);

        rivSettingHead.setOnClickListener(this);

        tvSettingAccountNumber.setOnClickListener(this);

        tvSettingPassword.setOnClickListener(this);


    }

    private void initData() {

        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);

        tvCommonTopBarView01TitleText.setText(R.string.common_set);

        // Account and password are read from AppDataCache under "saveAccount" and "savePassword",
        // the same key used again after an account edit returns.
        tvSettingAccountNumber.setText(AppDataCache.getInstance().getString("saveAccount"));

        tvSettingPassword.setText(AppDataCache.getInstance().getString("savePassword"));

        CommonTopBarControl.getInstance().setCurUserHeadInfo(mContext, rivSettingHead);

        // The helper is initialised here with the app name, before any avatar tap can call
        // showSelectPhotoDialog.
        PhotoAlbumHelper.getInstance().initCaptureHelper(mContext, AppUtil.getAppName(mContext));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_top_bar_view01_return_image_btn:

                finish();

                break;

            case R.id.setting_riv_head:

                PhotoAlbumHelper.getInstance().showSelectPhotoDialog(mContext);

                break;

            case R.id.setting_account_number:

                String curUserName = tvSettingAccountNumber.getText().toString().trim();

                // The comparison uses the trimmed displayed text; "admin" stops here with a toast,
                // and return skips starting the edit screen.
                if (curUserName.equals("admin")) {
                    ToastUtil.show(mContext, R.string.set_user_is_admin);
                    return;
                }

                Intent accountIntent = new Intent(mContext, CommonUserInfoEditActivity.class);

                // The two intents differ only in the extra key, setAccount or setPassword, whose
                // value is empty; the request code differs too.
                accountIntent.putExtra("setAccount", "");

                startActivityForResult(accountIntent, UPDATE_ACCOUNT);

                break;

            case R.id.setting_password:

                Intent passwordIntent = new Intent(mContext, CommonUserInfoEditActivity.class);

                passwordIntent.putExtra("setPassword", "");

                startActivityForResult(passwordIntent, UPDATE_PASSWORD);

                break;

            case R.id.about_instruct_text:

                Intent instructIntent = new Intent(mContext, AboutActivity.class);

                instructIntent.putExtra("isInstruct", true);

                startActivity(instructIntent);

                break;

            default:

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored. A password edit (request code 6) has no case of
        // its own and falls to default.
        switch (resultCode) {

            case Activity.RESULT_OK:

                switch (requestCode) {

                    case UPDATE_ACCOUNT:

                        tvSettingAccountNumber.setText(AppDataCache.getInstance().getString("saveAccount"));

                        break;

                    // Codes 1 and 2 both pass the returned data to cropPhoto with a 1:1 aspect and
                    // a 200 by 200 output.
                    case 1:

                        PhotoAlbumHelper.getInstance().cropPhoto(data, 1, 1, 200, 200);

                        break;

                    case 2:

                        PhotoAlbumHelper.getInstance().cropPhoto(data, 1, 1, 200, 200);

                        break;

                    // cropped head image
                    case 3:

                        String imagePath;

                        // The cropped image's path comes from the image Uri when the camera was
                        // used, otherwise from the helper's stored image path.
                        if (PhotoAlbumHelper.getInstance().getIsClickCamera()) {
                            imagePath = PhotoAlbumHelper.getInstance().getImageUri().getPath();
                        } else {
                            imagePath = PhotoAlbumHelper.getInstance().getImagePath();
                        }
                        try {
                            // OutOfMemoryError is caught so a failed decode only leaves the old
                            // avatar in place. The path is still saved below.
                            Bitmap mBitmap = BitmapUtil.decodeThumbBitmapForFile(imagePath, rivSettingHead);

                            rivSettingHead.setImageBitmap(mBitmap);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }

                        UserInfoGreenDaoUtil.getInstance().updateUserInfo(3, imagePath);

                        // The helper's icon directory is deleted after the path has been stored.
                        FileUtil.deleteFile(PhotoAlbumHelper.getInstance().delectIconDirPath(mContext));

                        break;

                    default:

                        break;
                }

                break;

            default:

                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the photo dialog so it does not stay attached after this activity is destroyed.
        PhotoAlbumHelper.getInstance().closeSelectPhotoDialog();
    }
}
