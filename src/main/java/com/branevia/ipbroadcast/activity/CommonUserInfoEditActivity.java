/*
 * A single screen edits either the user name or the password, chosen by the "setAccount" or
 * "setPassword" intent extra and recorded in mIsEditAccount. Tapping finish first validates
 * locally. It then shows the shared loading dialog and sends a JSON request through
 * WebSocketRequest. The reply comes back as an EventBus event, which closes the dialog and then
 * updates the cache, the drawer and the database, or shows a failure toast. Any
 * ConnectionStatusEvent also closes the dialog, so a pending request does not leave it spinning.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.LeftDrawerControl;
import com.branevia.ipbroadcast.channels.websocket.Md5Tool;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.ModifyPasswordEvent;
import com.branevia.ipbroadcast.event.ModifyUserNameEvent;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.KeyboardUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCommonTopBarBackImage;
    private TextView tvCommonTopBarView01TitleText;
    private TextView tvCommonTopBarVew01SureText;

    //修改用户名控件
    private LinearLayout llUserAccount;
    private EditText etUserAccount;

    //修改用户密码控件
    private LinearLayout llUserPassword;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etSurePassword;

    /**
     * Defaults to true, so with neither extra present the finish button takes the account path.
     */
    private boolean mIsEditAccount = true;//标记是否是修改用户名，否则是修改用户密码

    /**
     * Read from the cache only in account mode; checkAccount uses it to reject an unchanged name.
     */
    private String mStrUserSaveAccount;//SP中保存的用户名
    private String mStrUserEditAccount;//用户编辑后的用户名

    /**
     * Filled by checkPassword. mStrPasswordNew is kept because onModifyPasswordEvent writes it to
     * the database after the server confirms.
     */
    private String mStrPasswordOld;
    private String mStrPasswordNew;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_userinfo_edit);

        mContext = this;

        ActivityCollectorUtil.getInstance().addActivity(getClass().getSimpleName(), this);

        initView();

        initData();
    }

    private void initView() {
        tvCommonTopBarBackImage = (TextView) findViewById(R.id.tv_common_top_bar_back_image);
        tvCommonTopBarView01TitleText = (TextView) findViewById(R.id.tv_common_top_bar_view01_title_text);
        tvCommonTopBarVew01SureText = (TextView) findViewById(R.id.tv_common_top_bar_vew01_sure_text);

        llUserAccount = (LinearLayout) findViewById(R.id.ll_user_account);
        etUserAccount = (EditText) findViewById(R.id.edt_user_account);

        llUserPassword = (LinearLayout) findViewById(R.id.ll_user_password);
        etOldPassword = (EditText) findViewById(R.id.edt_old_password);
        etNewPassword = (EditText) findViewById(R.id.edt_new_password);
        etSurePassword = (EditText) findViewById(R.id.edt_sure_password);

        tvCommonTopBarBackImage.setOnClickListener(this);
        tvCommonTopBarVew01SureText.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();

        // The back arrow drawable is removed and replaced by "cancel" text.
        tvCommonTopBarBackImage.setCompoundDrawables(null, null, null, null);
        tvCommonTopBarBackImage.setText(R.string.common_cancel);

        tvCommonTopBarVew01SureText.setVisibility(View.VISIBLE);
        tvCommonTopBarVew01SureText.setText(R.string.common_finish);

        etUserAccount.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext)});

        // Password fields block emoji and are capped at 20 characters; together with the
        // 6-character minimum in checkPassword this gives 6 to 20.
        etOldPassword.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext), new InputFilter.LengthFilter(20)});
        etNewPassword.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext), new InputFilter.LengthFilter(20)});
        etSurePassword.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext), new InputFilter.LengthFilter(20)});

        if (intent.hasExtra("setAccount")) {
            tvCommonTopBarView01TitleText.setText(R.string.set_edit_account_number);
            llUserAccount.setVisibility(View.VISIBLE);
            llUserPassword.setVisibility(View.GONE);
            mStrUserSaveAccount = AppDataCache.getInstance().getString("saveAccount");
            etUserAccount.setText(mStrUserSaveAccount);
            // Places the cursor after the stored name.
            etUserAccount.setSelection(mStrUserSaveAccount.length());
            mIsEditAccount = true;
        }
        // Checked independently of the block above, so if both extras are present the password
        // mode wins, since it runs last.
        if (intent.hasExtra("setPassword")) {
            tvCommonTopBarView01TitleText.setText(R.string.set_edit_password);
            llUserAccount.setVisibility(View.GONE);
            llUserPassword.setVisibility(View.VISIBLE);
            mIsEditAccount = false;
        }
        etUserAccount.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_top_bar_back_image:
                finish();
                break;
            case R.id.tv_common_top_bar_vew01_sure_text:
                // JSONObject.put can throw JSONException; one catch covers both branches.
                try {
                    if (mIsEditAccount) {
                        if (checkAccount()) {
                            showLoadingDialog(mContext, getString(R.string.common_wait_load));
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("NewUserName", mStrUserEditAccount);
                            WebSocketRequest.getInstance().updateUserAccountOrPassword(true, jsonObject);
                        }
                    } else {
                        if (checkPassword()) {
                            showLoadingDialog(mContext, getString(R.string.common_wait_load));
                            JSONObject jsonObject = new JSONObject();
                            // Only the MD5 of the new password is sent; the old password is
                            // checked locally against the cached value and never sent.
                            jsonObject.put("NewPassword", Md5Tool.getMD5(mStrPasswordNew));
                            WebSocketRequest.getInstance().updateUserAccountOrPassword(false, jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户名
     *
     * @param mModifyUserNameEvent ModifyUserNameEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserNameEvent(ModifyUserNameEvent mModifyUserNameEvent) {
        closeLoadingDialog();
        // 200 updates the cache, the drawer header and the database, returns RESULT_OK and closes.
        // 1001 means the name already exists. Any other code shows a generic failure and keeps the
        // screen open.
        if (mModifyUserNameEvent.getMResult() == 200) {
            ToastUtil.show(this, R.string.set_user_account_update_success);
            AppDataCache.getInstance().putString("saveAccount", mStrUserEditAccount);

            LeftDrawerControl.getInstance(mContext).setBarViewAccount(mStrUserEditAccount);
            // Called with 1 here and with 2 in the password handler below.
            UserInfoGreenDaoUtil.getInstance().updateUserInfo(1, mStrUserEditAccount);

            setResult(RESULT_OK);
            finish();
        } else if (mModifyUserNameEvent.getMResult() == 1001) {
            ToastUtil.show(mContext, R.string.set_user_account_update_exist);
        } else {
            ToastUtil.show(this, R.string.set_user_account_update_fail);
        }
    }

    /**
     * 修改密码
     *
     * @param mModifyPasswordEvent ModifyPasswordEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPasswordEvent(ModifyPasswordEvent mModifyPasswordEvent) {
        closeLoadingDialog();
        if (mModifyPasswordEvent.getMResult() == 200) {
            ToastUtil.show(mContext, R.string.set_user_pwd_update_success);
            // On success the saved account and password are both cleared, then the drawer logs out
            // with true; this activity is not finished here.
            AppDataCache.getInstance().putString("savePassword", "");
            AppDataCache.getInstance().putString("saveAccount", "");

            UserInfoGreenDaoUtil.getInstance().updateUserInfo(2, mStrPasswordNew);

            LeftDrawerControl.getInstance(mContext).outLoginSuccessEvent(true);
        } else {
            ToastUtil.show(mContext, R.string.set_user_pwd_update_fail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent connectionStatusEvent) {
        // Closes the dialog for any connection status, whatever the event carries.
        closeLoadingDialog();
    }


    private boolean checkAccount() {
        mStrUserEditAccount = etUserAccount.getText().toString().trim();
        // Spaces are removed inside the name too, so " a b " becomes "ab".
        mStrUserEditAccount = mStrUserEditAccount.replaceAll(" ", "");

        if (StringUtil.isEmpty(mStrUserEditAccount)) {
            ToastUtil.show(mContext, R.string.set_user_account_empty);
            return false;
        } else if (mStrUserEditAccount.length() < 1 || mStrUserEditAccount.length() > 100) {
            ToastUtil.show(mContext, R.string.set_user_account_fit);
            return false;
        } else if (mStrUserEditAccount.equals(mStrUserSaveAccount)) {
            ToastUtil.show(mContext, R.string.set_old_new_pwd_common);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure. For example, old "abc123" with new and
     * confirm "abc1234" passes. Confirm "abc123" fails as equal to the old password. New "abc1234"
     * with confirm "abc1235" fails as a mismatch.
     */
    private boolean checkPassword() {
        mStrPasswordOld = etOldPassword.getText().toString().trim();
        mStrPasswordNew = etNewPassword.getText().toString().trim();
        String mStrPasswordSure = etSurePassword.getText().toString().trim();

        if (StringUtil.isEmpty(mStrPasswordOld)) {
            ToastUtil.show(mContext, R.string.set_old_pwd_empty);
            return false;
        } else if (!mStrPasswordOld.equals(AppDataCache.getInstance().getString("savePassword"))) {
            ToastUtil.show(mContext, R.string.set_input_old_pwd_error);
            return false;
        } else if (StringUtil.isEmpty(mStrPasswordNew)) {
            ToastUtil.show(mContext, R.string.set_new_pwd_empty);
            return false;
        } else if (StringUtil.isEmpty(mStrPasswordSure)) {
            ToastUtil.show(mContext, R.string.set_sure_new_pwd_empty);
            return false;
        } else if (mStrPasswordOld.equals(mStrPasswordSure)) {
            ToastUtil.show(mContext, R.string.set_input_new_old_pwd_common);
            return false;
        } else if (!mStrPasswordSure.equals(mStrPasswordNew)) {
            ToastUtil.show(mContext, R.string.set_sure_new_pwd_no_equal);
            return false;
        } else if (mStrPasswordSure.length() < 6) {
            ToastUtil.show(mContext, R.string.set_input_pwd_too_short);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
