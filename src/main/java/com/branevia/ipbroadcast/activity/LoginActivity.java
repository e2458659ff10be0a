/*
 * Runs a login screen that connects to a server over a WebSocket at an IP and port typed by the
 * user, then sends the account and password over that link. onCreate builds the views and
 * pre-fills them from AppDataCache. A sign-in click validates the form in attemptLogin, restarts
 * the WebSocket service through connect, and waits for two EventBus events on the main thread:
 * ConnectionStatusEvent triggers the login request, and LoginEvent decides between saving the
 * session and opening MainActivity, offering a forced login, or showing an error. A drop-down of
 * saved server IPs is driven by the arrow icon, with popupWindow and mIsPopupShow shared by its
 * handlers and by onDestroy.
 */
package com.branevia.ipbroadcast.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.LoginPopuListAdapter;
import com.branevia.ipbroadcast.bean.LoginSuccessBean;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.CommonTopBarControl;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.channels.websocket.MyWebSocketClient;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.LoginEvent;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.AppUtil;
import com.branevia.ipbroadcast.utils.EditTextImageUtil;
import com.branevia.ipbroadcast.utils.KeyboardUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.CommonDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import ren.solid.skinloader.config.SkinConfig;

/**
 * Functions: 登录界面 WebSocket通道, 使用IP+端口连接
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate and used wherever a Context is needed, including
     * inside listeners.
     */
    private Context mContext;
    private CheckBox cbLoginPswDel;
    private EditText etLoginAccount, etLoginPassword, etLoginServiceList, etLoginPortNumber;
    private ImageView ivLoginUserDelImage, ivLoginServiceListSelect, ivLoginPswDel, ivTopBg;
    private RelativeLayout rlLoginServiceList;
    private RoundedImageView rivLoginAvatar;//用户头像

    /**
     * Filled by attemptLogin on every sign-in click, even one that fails validation, and read
     * later by connect, login and saveLoginMsg. They hold the last attempt's values, not the live
     * field text. mHostIP is mServiceIp and the port joined by a colon.
     */
    private String mAccount, mPassword, mHostIP, mServiceIp;
    private String mLoginPortNumber;
    /**
     * Read once in initData, sent with every login request and stored in the cache after a
     * successful login.
     */
    private String mLocalIP, mLocalMac;//登录使用

    /**
     * Created on the first show and set back to null when the list is hidden from the arrow or
     * closed by an item tap.
     */
    private PopupWindow popupWindow;
    /**
     * Tells changeIPOnOffImageEvent which way to rotate the arrow and whether to show or hide the
     * list; the popup's dismiss listener resets it.
     */
    private boolean mIsPopupShow = false;
    /**
     * Created on the first conflict result (904) and reused after that; released in onDestroy.
     */
    private CommonDialog mCommonDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The skin theme is applied before setContentView, because a theme must be set before the
        // layout is inflated for the views to use it.
        super.onCreate(savedInstanceState);
        //设置皮肤
        SkinControl.getInstance().initStyleTheme(this);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Registers this screen with the activity collector under its simple class name.
        ActivityCollectorUtil.getInstance().addActivity(
                getClass().getSimpleName(), this);
        // initView has to run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * Finds the views and sends every click to onClick. The account delete icon is looked up again
     * by id for its listener, so it is the same view as ivLoginUserDelImage.
     */
    private void initView() {
        ivTopBg = findViewById(R.id.top_bg_Iv);
        rivLoginAvatar = findViewById(R.id.login_avatar);
        etLoginAccount = findViewById(R.id.login_account);
        etLoginPassword = findViewById(R.id.login_password);
        etLoginServiceList = findViewById(R.id.login_service_list);
        etLoginPortNumber = findViewById(R.id.login_port_list);

        ivLoginUserDelImage = findViewById(R.id.login_user_del_image);
        ivLoginServiceListSelect = findViewById(R.id.login_service_list_select);
        rlLoginServiceList = findViewById(R.id.rl_login_service_list);
        ivLoginPswDel = findViewById(R.id.login_pwd_del_image);

        findViewById(R.id.login_user_del_image).setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        ivLoginServiceListSelect.setOnClickListener(this);
        ivLoginPswDel.setOnClickListener(this);
    }

    /**
     * Picks the header image from the file name of the custom skin path, which is the text after
     * the last '/'. If there is no '/', lastIndexOf gives -1 and the whole string is used. For
     * example, ".../skin_green_release.skin" selects the green background. A name not listed keeps
     * the layout's default image.
     */
    private void initData() {
        String skinPath = SkinConfig.getCustomSkinPath(this);
        if (!StringUtil.isEmpty(skinPath)) {
            String upgradeSkinPath = skinPath.substring(skinPath.lastIndexOf("/") + 1);
            switch (upgradeSkinPath) {
                case "cn_feng_skin_default":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.icon_login_background_img));
                    break;
                case "skin_green_release.skin":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.img_green_background));
                    break;
                case "skin_orange_release.skin":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.img_orange_background));
                    break;
                case "skin_red_release.skin":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.img_red_background));
                    break;
                case "skin_purple_release.skin":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.img_violet_background));
                    break;
                case "skin_blue_release.skin":
                    ivTopBg.setImageDrawable(getResources().getDrawable(
                            R.mipmap.img_blue_background));
                    break;
                default:
                    break;
            }
        }
        //清除token
        AppDataCache.getInstance().putString("Token", "");
        //隐藏软键盘
        KeyboardUtil.hideKeyboard(this);
        CommonTopBarControl.getInstance().setCurUserHeadInfo(mContext, rivLoginAvatar);
        // Restores the last saved login. The password is filled only when an account is saved.
        // Only the presence of the isUpdatePasswordSuccess extra is checked, not its value.
        String defaultAccount = AppDataCache.getInstance().getString("saveAccount");
        //修改密码成功后进入时不填充密码
        boolean noTokenSignOut = getIntent().hasExtra("isUpdatePasswordSuccess");
        if (!StringUtil.isEmpty(defaultAccount)) {
            etLoginAccount.setText(defaultAccount);
            etLoginAccount.setSelection(etLoginAccount.length());
            etLoginPassword.setText(noTokenSignOut ? ""
                    : AppDataCache.getInstance().getString("savePassword"));
        }
        // Restores the server IP saved by saveLoginMsg under the key "saveServiceIp".
        etLoginServiceList.setText(AppDataCache.getInstance().getString("saveServiceIp"));

        String defaultPort = AppDataCache.getInstance().getString("savePort");
        // With no saved port, the field shows 51330.
        etLoginPortNumber.setText(StringUtil.isEmpty(defaultPort) ? "51330" : defaultPort);

        //TextChangedListener list
        EditTextImageUtil.getInstance().setITextWatcher(
                etLoginAccount, etLoginPassword, etLoginServiceList);
        // Only the account field gets a delete icon here; the password icon is handled directly in
        // onClick.
        EditTextImageUtil.getInstance().setDelImageView(ivLoginUserDelImage, null, null);

        // This watcher is added after the pre-fill above, so setting the saved account does not
        // clear the saved password. Any later change to the account, including the delete icon's
        // clear, empties the password and refreshes the avatar for the typed name.
        etLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //清空密码
                etLoginPassword.setText("");
                //显示头像
                CommonTopBarControl.getInstance().setInputTextChangeUserHead(mContext, rivLoginAvatar, String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //禁止输入Emoji
        etLoginAccount.setFilters(new InputFilter[]{KeyboardUtil.setEmojiFilter(mContext)});
        // Input is capped at 20 characters. Since attemptLogin needs at least 6 characters after
        // trimming, an accepted password has 6 to 20 characters.
        etLoginPassword.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),//最多二十个字符
                KeyboardUtil.setEmojiFilter(mContext)});
        //获得本机的IP地址和MAC地址
        mLocalIP = NetWorkUtil.getLocalIpAddress(mContext);
        mLocalMac = NetWorkUtil.getLocalMacAddress(mContext);
    }

    @Override
    public void onClick(View view) {//根据控件ID判断点击
        // The branch is chosen by the id of the clicked view; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.login_user_del_image://清空账户信息和密码
                etLoginAccount.setText("");
                etLoginPassword.setText("");
                break;
            case R.id.sign_in_button:
                // attemptLogin shows its own toast when it returns false, so nothing more is done
                // here. With no network the method returns before the loading dialog appears.
                if (attemptLogin()) {//输入校验通过之后
                    //判断网络状态
                    if (NetWorkUtil.isNoNetwork(mContext)) return;
                    // The loading dialog is closed by onConnectionSuccessEvent and by
                    // onLoginEvent.
                    showLoadingDialog(mContext, mContext.getString(R.string.loading_dialog_login));
                    // A running WebSocket service is closed first, so the new start uses the host
                    // just entered.
                    if (AppUtil.isServiceRunning(this, AppUtil.SERVICE_NAME)) {
                        //关闭之前的连接
                        closeConnect();
                    }
                    //开始连接
                    connect();
                }
                break;
            case R.id.login_service_list_select://显示或隐藏历史IP列表
                changeIPOnOffImageEvent();
                break;
            case R.id.login_pwd_del_image:
                etLoginPassword.getText().clear();
                break;
            default:
                break;
        }
    }

    /**
     * 连接服务器
     */
    private void connect(){
        // The "ip:port" host is saved before the service starts, and it is saved again on a
        // successful login.
        AppDataCache.getInstance().putString("hostIp", mHostIP);
        WebSocketTool.Companion.startWebSocketService(mHostIP);
    }

    /**
     * 关闭连接
     */
    private void closeConnect(){
        // The connection status is set to 1 before the service is closed; onConnectionSuccessEvent
        // sets it to 0 after a successful connect.
        MyWebSocketClient.Companion.setConnectionSuccessStatus(1);
        WebSocketTool.Companion.closeWebSocketService();
    }

    /**
     * 登录请求
     * @param isForced 是否强制登录
     */
    private void login(boolean isForced){
        // Sends the values stored by the last attemptLogin, together with the local IP and MAC
        // read in initData. isForced is false on the first try and true only from the conflict
        // dialog.
        WebSocketRequest.getInstance().loginApp(mAccount, mPassword, isForced, mLocalIP, mLocalMac);
    }

    /**WebSocket连接状态*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent event) throws JSONException {
        // The dialog is closed in both outcomes. A status of 0 counts as connected; any other
        // value shows a toast and shuts the service down so the next attempt starts clean.
        closeLoadingDialog();
        if (event.getMStatus() == 0) {
            //连接成功之后登录
            login(false);
            //记录连接成功状态
            MyWebSocketClient.Companion.setConnectionSuccessStatus(0);
        } else {
            ToastUtil.show(mContext, R.string.login_failed_connect_to_server);
            //断开连接
            closeConnect();
        }
    }

    /**登录返回解析*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // The dialog is closed even when the event is null.
        closeLoadingDialog();
        if (event == null) return;
        String para = event.getMPara();
        int result = event.getMResult();
        // The results 200, 604 and 607 all take the same path: the payload is parsed into a
        // LoginSuccessBean and saved. The result 904 offers a forced login. The other listed codes
        // show their own messages, and any unlisted result shows the wrong-account-or-password
        // message.
        switch (result) {
            case 200://登录成功
                saveLoginMsg(WebSocketGsonUtil.getLoginJson(para));
                break;
            case 900://用户名或密码错误
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_user_password_error));
                break;
            case 601://没有加密锁
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_no_encrypt_dog));
                break;
            case 604:
                saveLoginMsg(WebSocketGsonUtil.getLoginJson(para));
                break;
            case 607:
                saveLoginMsg(WebSocketGsonUtil.getLoginJson(para));
                break;
            case 602://加密锁开启失败
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_open_encrypt_dog_fail));
                break;
            case 606://系统错误
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_system_error));
                break;
            case 902://token错误
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_token_error));
                break;
            case 605://超时
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_over_time));
                break;
            case 904://冲突对话框提示强制登录
                // Confirming clears the cached token and sends the request again with isForced
                // true, using the stored account and password. The dialog is built only once, so a
                // repeat 904 just shows it again.
                if (mCommonDialog == null) {
                    mCommonDialog = new CommonDialog(mContext, false, new CommonDialog.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            AppDataCache.getInstance().putString("Token", "");
                            //强制登录
                            login(true);
                        }
                    });
                }
                mCommonDialog.show();
                mCommonDialog.setTitles(R.string.common_reminder);
                mCommonDialog.setContentText(R.string.login_mandatory_login);
                break;
            case 603://用户未注册
                ToastUtil.showCompatiblePhone(mContext, getString(R.string.login_user_unregistered));
                break;
            default:
                ToastUtil.show(mContext, getString(R.string.login_user_password_error));
                break;
        }
    }

    /**
     * 登录成功保存相关信息
     *
     * @param loginSuccessBean 返回数据模型
     */
    private void saveLoginMsg(LoginSuccessBean loginSuccessBean) {
        //保存IP
        AppDataCache.getInstance().saveDataToList(mServiceIp);
        //保存HostIp
        AppDataCache.getInstance().putString("hostIp", mHostIP);

        AppDataCache.getInstance().putString("saveServiceIp", mServiceIp);
        AppDataCache.getInstance().putString("saveAccount", mAccount);
        AppDataCache.getInstance().putString("savePassword", mPassword);
        AppDataCache.getInstance().putString("Token", loginSuccessBean.getToken());
        AppDataCache.getInstance().putString("savePort", mLoginPortNumber);
        AppDataCache.getInstance().putString("localIP", mLocalIP);
        AppDataCache.getInstance().putString("localMac", mLocalMac);
        AppDataCache.getInstance().putInt("logicServerID", loginSuccessBean.getLogicServerID());
        AppDataCache.getInstance().putInt("loginUserID", loginSuccessBean.getLoginUserID());

        //记录登录过的账户信息
        UserInfoGreenDaoUtil.getInstance().insertUserInfo(mAccount, mPassword);

        //进入主界面并销毁自己
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    /**
     * IP输入框右侧图标点击事件
     */
    private void changeIPOnOffImageEvent() {
        //根据布尔变量判断 ListView的显示和动画效果
        if (mIsPopupShow) {
            //向上旋转
            ObjectAnimator.ofFloat(
                    ivLoginServiceListSelect, "rotation", 180, 360).setDuration(250).start();
            showServiceSelectIp(false);
        } else {
            //向下旋转
            ObjectAnimator.ofFloat(
                    ivLoginServiceListSelect, "rotation", 0, 180).setDuration(250).start();
            showServiceSelectIp(true);
        }
    }

    /**
     * 显示Service服务器的IP地址
     */
    private void showServiceSelectIp(boolean isShow) {
        final ArrayList<String> dataList = AppDataCache.getInstance().getList("saveServiceIP");
        if (dataList == null || dataList.size() == 0) {
            ToastUtil.show(mContext, R.string.login_ip_has_no_save);
            return;
        }
        //动态添加到滑动控件
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        final ListView lvServiceIP = new ListView(mContext);
        // setElevation exists only from API level 21, so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            lvServiceIP.setElevation(9);
        }

        lvServiceIP.setPadding(1,1,1,1);
        lvServiceIP.setBackground(ContextCompat.getDrawable(mContext,R.drawable.login_service_frame_shape));
        lvServiceIP.setDividerHeight(0);
        lvServiceIP.setLayoutParams(params);
        LoginPopuListAdapter popuListAdapter = new LoginPopuListAdapter(mContext, dataList);
        lvServiceIP.setAdapter(popuListAdapter);
        // Called by the adapter with an item position. If the history is empty, the arrow is
        // turned back and the popup is dismissed. Otherwise, if the IP field is empty, it is
        // filled with the first saved entry and the cursor is moved to the end. Then the entry at
        // pos is removed from the cache's saveServiceIP list when that list is not empty.
        popuListAdapter.setAdapterClickListener(new IAdapterClickListener() {
            @Override
            public void adapterClick(View v, int pos) {
                //删除历史对应Item数据
                if (AppDataCache.getInstance().getList("saveServiceIP").size() == 0) {
                    //没有数据
                    //向上旋转
                    ObjectAnimator.ofFloat(
                            ivLoginServiceListSelect, "rotation", 180, 360).setDuration(250).start();
                    popupWindow.dismiss();
                } else if (StringUtil.isEmpty(etLoginServiceList.getText().toString())) {
                    //初始化默认显示项
                    etLoginServiceList.setText(AppDataCache.getInstance().getList("saveServiceIP").get(0));
                    etLoginServiceList.setSelection(
                            AppDataCache.getInstance().getList("saveServiceIP").get(0).length());
                }
                //移除对应的历史IP
                if (AppDataCache.getInstance().saveServiceIP.size() > 0){
                    AppDataCache.getInstance().saveServiceIP.remove(pos);
                }
            }
        });
        // On the first show, the popup is created as wide as the IP row's measured width and
        // dropped 5 px below the IP field. Touching outside dismisses it, and the dismiss listener
        // resets the flag and turns the arrow back. While popupWindow is still set, it is shown
        // again without being rebuilt.
        if (isShow) {
            //显示
            if (popupWindow == null) {
                popupWindow = new PopupWindow(lvServiceIP, rlLoginServiceList.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(etLoginServiceList, 0, 5);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsPopupShow = false;
                        //消失时重置旋转
                        ObjectAnimator.ofFloat(
                                ivLoginServiceListSelect, "rotation", 180, 360).setDuration(250).start();
                    }
                });
            } else {
                popupWindow.showAsDropDown(etLoginServiceList, 0, 5);
            }
            mIsPopupShow = true;
        } else {
            //消失
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            mIsPopupShow = false;
        }
        //ListView的Item点击事件
        lvServiceIP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //更改EditText服务器IP的文本为ListView对应的历史数据
                etLoginServiceList.setText(AppDataCache.getInstance().getList("saveServiceIP").get(position));
                etLoginServiceList.setSelection(
                        AppDataCache.getInstance().getList("saveServiceIP").get(position).length());
                //向上旋转
                ObjectAnimator.ofFloat(
                        ivLoginServiceListSelect, "rotation", 180, 360).setDuration(250).start();
                mIsPopupShow = false;
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * 校验登录表单的输入, 有误时提示并返回false, 不进行登录.
     */
    private boolean attemptLogin() {
        // Store values at the time of the login attempt.
        mLoginPortNumber = etLoginPortNumber.getText().toString().trim();
        mServiceIp = etLoginServiceList.getText().toString().trim();
        mHostIP = mServiceIp + ":" + mLoginPortNumber;

        mAccount = etLoginAccount.getText().toString().trim();
        mPassword = etLoginPassword.getText().toString().trim();

        if (StringUtil.isEmpty(mServiceIp)) {
            // This values is empty.  Do not continue with login.
            ToastUtil.show(mContext, R.string.login_input_ip_is_empty, Toast.LENGTH_SHORT);
            return false;
        } else if (StringUtil.isEmpty(mLoginPortNumber)) {
            ToastUtil.show(mContext, R.string.login_input_ok_port, Toast.LENGTH_SHORT);
            return false;
        } else if (!NetWorkUtil.ipAndPortCheck(mServiceIp)) {
            ToastUtil.show(mContext, R.string.login_input_ok_ip, Toast.LENGTH_SHORT);
            return false;
        } else if (StringUtil.isEmpty(mAccount)) {
            ToastUtil.show(mContext, R.string.login_input_account, Toast.LENGTH_SHORT);
            return false;
        } else if (mAccount.length() < 1) {
            ToastUtil.show(mContext, R.string.login_input_account_error, Toast.LENGTH_SHORT);
            return false;
        } else if (StringUtil.isEmpty(mPassword)) {
            ToastUtil.show(mContext, R.string.login_input_password, Toast.LENGTH_SHORT);
            return false;
        } else if (mPassword.length() < 6) {
            ToastUtil.show(mContext, R.string.login_input_password_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * The dialog and the popup are closed and released so that no window stays attached to the
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonDialog != null) {
            mCommonDialog.cancel();
            mCommonDialog = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
