/*
 * Shows or hides three delete icons, one per text field, depending on whether that field holds
 * text. setITextWatcher must run first: it stores the three fields and registers this one shared
 * instance as their text and focus listener. setDelImageView does nothing until those fields are
 * stored; it then stores the icons and sets their starting visibility. After that, onFocusChange
 * records in whoHasFocus which field was focused, and afterTextChanged uses that value to pick the
 * icon to update, because one watcher serves all three fields and the Editable alone does not say
 * which field changed.
 */
package com.branevia.ipbroadcast.utils;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class EditTextImageUtil implements View.OnFocusChangeListener, TextWatcher {

    /*1：ip  2:user   3:password*/
    private int whoHasFocus = 0;

    @SuppressLint("StaticFieldLeak")
    private static EditTextImageUtil editTextImageUtil;
    private EditText editTextIp;
    private EditText editTextUser;
    private EditText editTextPwd;

    private ImageView login_ip_del;

    private ImageView login_user_del;

    private ImageView login_password_del;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares the stored fields, icons and focus index.
     */
    public static EditTextImageUtil getInstance() {
        if (editTextImageUtil == null) {
            editTextImageUtil = new EditTextImageUtil();
        }
        return editTextImageUtil;
    }

    public void setITextWatcher(EditText editTextIp, EditText editTextUser, EditText editTextPwd) {
        // If any field is null, nothing is stored or registered, and fields from an earlier call
        // stay in place.
        if (editTextIp == null || editTextUser == null || editTextPwd == null) {
            return;
        }
        this.editTextIp = editTextIp;
        this.editTextUser = editTextUser;
        this.editTextPwd = editTextPwd;

        this.editTextIp.addTextChangedListener(this);
        this.editTextIp.setOnFocusChangeListener(this);

        this.editTextUser.addTextChangedListener(this);
        this.editTextUser.setOnFocusChangeListener(this);

        this.editTextPwd.addTextChangedListener(this);
        this.editTextPwd.setOnFocusChangeListener(this);
    }

    public void setDelImageView(ImageView login_ip_del,  ImageView login_user_del,ImageView login_password_del) {
        if(login_ip_del == null || login_user_del == null || login_password_del == null){
            return;
        }
        // Icons are only accepted after setITextWatcher has stored all three fields, because their
        // starting state is read from those fields.
        if(editTextIp == null || editTextUser == null || editTextPwd == null){
            return;
        }

        this.login_ip_del = login_ip_del;
        this.login_user_del = login_user_del;
        this.login_password_del = login_password_del;
        /*初始化图标状态*/
        String strIp = editTextIp.getText().toString().trim();
        String strUser = editTextUser.getText().toString().trim();
        String strPwd = editTextPwd.getText().toString().trim();
        // The starting state uses trimmed text, so a field holding only spaces starts with its
        // icon hidden. Later updates in afterTextChanged use the raw length, so typing a single
        // space then shows the icon.
        login_ip_del.setVisibility(strIp.length() == 0 ? View.GONE : View.VISIBLE);
        login_user_del.setVisibility(strUser.length() == 0 ? View.GONE : View.VISIBLE);
        login_password_del.setVisibility(strPwd.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Before setDelImageView has stored the icons, text changes are ignored.
        if(login_ip_del == null || login_user_del == null || login_password_del == null){
            return;
        }
        // whoHasFocus stays 0 until a focus change is seen, and then no icon changes. With focus
        // on the user field (2), typing "a" gives length 1 and shows login_user_del; deleting it
        // gives 0 and hides it.
        switch (whoHasFocus) {
            case 1: {
                login_ip_del.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 2: {
                login_user_del.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 3: {
                login_password_del.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(editTextIp == null || editTextUser == null || editTextPwd == null){
            return;
        }
        // Fields are matched by view id, so the three need distinct ids. hasFocus is not checked,
        // so a field losing focus also sets the index to itself.
        if (v.getId() == editTextIp.getId()) {
            whoHasFocus = 1;
        } else if (v.getId() == editTextUser.getId()) {
            whoHasFocus = 2;
        } else if (v.getId() == editTextPwd.getId()) {
            whoHasFocus = 3;
        }
    }

    /**
     * 获取焦点后隐藏删除图标
     */
    private void setOnFocusVisibility() {
        login_ip_del.setVisibility(View.GONE);
        login_user_del.setVisibility(View.GONE);
        login_user_del.setVisibility(View.GONE);
    }


}
