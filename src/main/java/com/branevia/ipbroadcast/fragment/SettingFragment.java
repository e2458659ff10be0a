/*
 * Settings screen that shows the logged-in account, its password and an avatar, and routes clicks
 * to edit, about, sign-out and photo actions. Stored values come from AppDataCache: the avatar's
 * file path is cached under a key built from the server IP plus the account. Choosing a photo or
 * taking one goes through CaptureHelper, which reports progress back as CaptureEvent posts on
 * EventBus; the final step decodes the image, shows it and caches its path. Account and password
 * edits run in CommonUserInfoEditActivity, and on success onActivityResult reloads the value from
 * the cache.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import com.pelralia.cameratakedemo.CaptureHelper;
import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.AboutActivity;
import com.branevia.ipbroadcast.activity.CommonUserInfoEditActivity;
import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.event.CaptureEvent;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UdpMessageUtil;
import com.branevia.ipbroadcast.utils.UdpPCMMessageUtil;
import com.branevia.ipbroadcast.widget.CommonShowDialog;
import com.branevia.ipbroadcast.widget.SelectPhotoDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功    能：设置界面界面
 *
 */

public class SettingFragment extends Fragment implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell an account edit
     * from a password edit.
     */
    private static final int UPDATE_ACCOUNT = 0x1a;
    private static final int UPDATE_PASSWORD = 0x1b;

    private FrameLayout setting_head_info_fl;
    private ImageView riv_head;
    private TextView setting_account_number_txt;
    private TextView setting_account_number;
    private RelativeLayout rl_setting_password_txt;
    private EditText setting_password;
    private TextView setting_about;
    private TextView setting_sign_out;
    /**
     * Cache key for the avatar path; it is set in initData and used again when a new image is
     * saved.
     */
    private String headPath;
    private CaptureHelper captureHelper;
    /**
     * Records whether the last photo choice used the camera or the album, which decides how the
     * final CaptureEvent locates the image.
     */
    private boolean isClickCamera = false;
    private Context mContext;

    private CommonShowDialog mOutLoginDialog;// 退出登录提示dialog
    private SelectPhotoDialog mSelectPhotoDialog = null;// 选择图片提示dialog

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting,container,false);
        mContext = getActivity();
        captureHelper = new CaptureHelper(getActivity());
        // Registration here is paired with unregister in onDestroyView; EventBus rejects a second
        // registration of the same subscriber, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        initView(view);
        initData();
        return view;
    }

    private void  initView(View view){

        setting_head_info_fl = (FrameLayout) view.findViewById(R.id.setting_head_info_fl);
        riv_head = (ImageView) view.findViewById(R.id.riv_head);
        setting_account_number_txt = (TextView) view.findViewById(R.id.setting_account_number_txt);
        setting_account_number = (TextView) view.findViewById(R.id.setting_account_number);
        rl_setting_password_txt = (RelativeLayout) view.findViewById(R.id.rl_setting_password_txt);
        setting_password = (EditText) view.findViewById(R.id.setting_password);
        setting_about = (TextView) view.findViewById(R.id.setting_about);
        setting_sign_out = (TextView) view.findViewById(R.id.setting_sign_out);

        setting_head_info_fl.setOnClickListener(this);
        setting_account_number_txt.setOnClickListener(this);
        rl_setting_password_txt.setOnClickListener(this);
        setting_password.setOnClickListener(this);
        setting_about.setOnClickListener(this);
        setting_sign_out.setOnClickListener(this);
    }

    private void initData(){
        String user_server_ip = AppDataCache.getInstance().getString("server_ip");
        String user_account = AppDataCache.getInstance().getString("login_account");
        // The server IP and account are joined with no separator, so a server value "srv" and
        // account "op1" give the key "srvop1", and each server/account pair keeps its own avatar.
        headPath = user_server_ip + user_account;
        setting_account_number.setText(user_account);
        setting_password.setText(AppDataCache.getInstance().getString("login_password"));
        String headSavePath = AppDataCache.getInstance().getString(headPath);
        // An empty cached path, or a file that no longer decodes as an image, falls back to the
        // launcher icon.
        if(!StringUtil.isEmpty(headSavePath)){
            if(BitmapFactory.decodeFile(headSavePath) != null){
                riv_head.setImageBitmap(BitmapFactory.decodeFile(headSavePath));
            }else {
                riv_head.setImageResource(R.mipmap.ic_launcher);
            }
        }else {
            riv_head.setImageResource(R.mipmap.ic_launcher);
        }
    }


    @Override
    public void onClick(View v) {
        // One Intent is built up front; the account and password cases tell the edit screen what
        // to edit through the extra key they add.
        Intent it = new Intent(mContext, CommonUserInfoEditActivity.class);
        switch (v.getId()){
            case R.id.setting_head_info_fl:
                // The photo dialog is created once and reused, and its button handler sets
                // isClickCamera before starting the album or camera flow.
                if (mSelectPhotoDialog == null) {
                    mSelectPhotoDialog = new SelectPhotoDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()){
                                case R.id.tv_photo:
                                    isClickCamera=false;
                                    captureHelper.selectFromAlbum();
                                    break;
                                case R.id.tv_camera:
                                    isClickCamera=true;
                                    captureHelper.openCamera();
                                    break;
                            }
                        }
                    });
                }
                mSelectPhotoDialog.show();
                break;

            case R.id.setting_account_number_txt:
                it.putExtra("setAccount","");
                startActivityForResult(it, UPDATE_ACCOUNT);
                break;
            case R.id.rl_setting_password_txt:
            case R.id.setting_password:
                it.putExtra("setPassword","");
                startActivityForResult(it, UPDATE_PASSWORD);
                break;
            case R.id.setting_about:
                Intent intent = new Intent(mContext, AboutActivity.class);
                intent.putExtra("first","");
                startActivity(intent);
                break;
            case R.id.setting_sign_out:
                if (mOutLoginDialog == null) {
                    // On confirm, isOutLogin is first set to false, the login screen starts and a
                    // toast shows. For a non-default account, both UDP helpers are then closed and
                    // the flag is set to true, so a default-account sign-out leaves it false.
                    // Finally the host activity finishes.
                    mOutLoginDialog = new CommonShowDialog(getActivity(), getResources().getString(R.string.friendly_reminder), getResources().getString(R.string.show55), new CommonShowDialog.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            AppDataCache.getInstance().putBoolean("isOutLogin", false);
                            startActivity(new Intent(mContext, LoginActivity.class));
                            ToastUtil.show(mContext, R.string.show54, Toast.LENGTH_LONG);
                            //非默认账号退出登录时断开UDP连接并设置isOutLogin标志
                            if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
                                UdpMessageUtil.getInstance().close();
                                UdpPCMMessageUtil.getInstance().close();
                                AppDataCache.getInstance().putBoolean("isOutLogin", true);//标识执行了退出登录操作
                            }
                            riv_head.clearAnimation();
                            getActivity().finish();
                        }
                    });
                    mOutLoginDialog.setTextOK(getResources().getString(R.string.exit));
                    mOutLoginDialog.show();
                    // Clearing the reference right after show means every sign-out click builds a
                    // new dialog.
                    mOutLoginDialog = null;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed edits are ignored; on success the new value is read back from
        // AppDataCache, not from the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UPDATE_ACCOUNT:
                    setting_account_number.setText(AppDataCache.getInstance().getString("login_account"));
                    break;
                case UPDATE_PASSWORD:
                    setting_password.setText(AppDataCache.getInstance().getString("login_password"));
                    break;

            }
        }
    }

    @Subscribe
    public void onEventMainThread(CaptureEvent captureEvent){
        // Values 1 and 2 both pass the event's Intent to cropPhoto with the same arguments (1, 1,
        // 200, 200); value 3 marks the end of the flow, and any other value is ignored.
        switch (captureEvent.getData()){
            case 1:
                captureHelper.cropPhoto(captureEvent.getIntent(), 1, 1, 200, 200);
                break;
            case 2:
                captureHelper.cropPhoto(captureEvent.getIntent(), 1, 1, 200, 200);
                break;
            case 3:
                // 显示并保存头像路径
                try {
                    // A camera image is read through the ContentResolver from CaptureHelper's Uri,
                    // and the Uri's path is cached. An album image is decoded straight from its
                    // file path, and that path is cached.
                    if(isClickCamera){
                        Uri imageUri = captureHelper.getImageUri();
                        InputStream in = mContext.getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap;
                        // The inner finally closes the stream even if decoding throws; a null
                        // stream is skipped, and the outer catch only logs failures, so the avatar
                        // and cache stay unchanged.
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        riv_head.setImageBitmap(bitmap);
                        // Saving under headPath lets initData show this image the next time the
                        // screen opens for the same server and account.
                        AppDataCache.getInstance().putString(headPath,imageUri.getPath());
                    }else {
                        String imagePath = captureHelper.getImagePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        riv_head.setImageBitmap(bitmap);
                        AppDataCache.getInstance().putString(headPath,imagePath);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
