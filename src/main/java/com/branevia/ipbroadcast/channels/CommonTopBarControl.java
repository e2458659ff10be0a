/*
 * Holds one shared instance that shows a four-entry filter drop-down under an EditText and paints
 * user avatars into RoundedImageView widgets. setToChoosePopupWindow fills the shared search and
 * selectList fields from string resources, marks the entry whose text equals the EditText hint,
 * shows the popup and dims the activity window to alpha 0.7. Picking an entry writes it back as
 * the hint and passes its position to the listener given through setIToChooseItemListener, so that
 * listener must be set before the user picks. Both lists, the popup and the window attributes live
 * in fields, so each call rebuilds the lists and reuses the same popup. The two avatar methods
 * read users from the local store and fall back to a skin-aware default image.
 */
package com.branevia.ipbroadcast.channels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.ToChoosePopuListAdapter;
import com.branevia.ipbroadcast.bean.dao.UserInfoBean;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.branevia.ipbroadcast.interfaces.IToChooseItemListener;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public class CommonTopBarControl {

    @SuppressLint("StaticFieldLeak")
    private static CommonTopBarControl broadcastControl;

    @SuppressLint("StaticFieldLeak")
    private Activity context;
    /**
     * The four labels shown in the popup, rebuilt on every setToChoosePopupWindow call.
     */
    private ArrayList<String> search = new ArrayList<>();
    /**
     * One flag per label in the same order as search, shared with the list adapter; true marks the
     * selected entry.
     */
    private List<Boolean> selectList = new ArrayList<>();
    private PopupWindow popupWindow;
    private IToChooseItemListener listener;
    /**
     * Window attributes captured after the popup is shown; the click, dismiss and touch handlers
     * reset alpha through this field, so they rely on it having been read before any of them runs.
     */
    private WindowManager.LayoutParams params;

    /**
     * Creates the instance on the first call and hands back that same object afterwards.
     */
    public static CommonTopBarControl getInstance() {
        if (broadcastControl == null) {
            synchronized (CommonTopBarControl.class) {
                broadcastControl = new CommonTopBarControl();
            }
        }
        return broadcastControl;
    }

    /**
     * flag 0 picks the terminal-state labels and any other value picks the timed-task labels. For
     * example, flag 0 with a hint equal to the busy label gives selectList [false, false, true,
     * false].
     */
    public void setToChoosePopupWindow(Activity activity, final EditText editText, int flag) {
        context = activity;
        // Shows the icon_xsj_n drawable while the popup is open; the click and dismiss handlers
        // switch it back to icon_xsj_h.
        UiUtil.setTextViewDrawable(context, 2, editText, R.mipmap.icon_xsj_n);

        final Window window = context.getWindow();
        Resources resources = context.getResources();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_search_popuwindow_list, null);
        ListView listView = view.findViewById(R.id.lv_popupWindow);
        search.clear();
        search.add(resources.getString(flag == 0 ? R.string.common_all : R.string.time_task_all_tasks));
        search.add(resources.getString(flag == 0 ? R.string.terminal_on_online : R.string.time_task_music_play));
        search.add(resources.getString(flag == 0 ? R.string.terminal_busy : R.string.time_task_sound_card_acquisition));
        search.add(resources.getString(flag == 0 ? R.string.terminal_off_online : R.string.time_task_terminal_acquisition));

        // getHint must not be null here; if no label equals the hint, no entry is marked.
        String hint = editText.getHint().toString();
        selectList.clear();
        for (int i = 0; i < search.size(); i++) {
            if (search.get(i).equals(hint)) {
                selectList.add(true);
            } else {
                selectList.add(false);
            }
        }
        listView.setAdapter(new ToChoosePopuListAdapter(context, search, selectList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UiUtil.setTextViewDrawable(context, 2, editText, R.mipmap.icon_xsj_h);
                editText.setHint(search.get(position));
                // Clears every flag and then sets only the picked position, so exactly one entry
                // stays marked.
                for (int i = 0; i < selectList.size(); i++) {
                    selectList.set(i, false);
                }
                selectList.set(position, true);
                listener.toChooseListener(position);
                // Restores full opacity before dismissing; the dismiss listener sets it again,
                // which is harmless.
                params.alpha = 1.0f;
                window.setAttributes(params);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // The popup spans the whole screen width.
        int width = ScreenUtil.getScreenWidth(context);
        // The PopupWindow is built only on the first call. Later calls reuse it, giving it the new
        // content view and width, and replace the dismiss listener.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
        }
        // Restores opacity and the icon however the popup closes, so the window never stays
        // dimmed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                window.setAttributes(params);
                UiUtil.setTextViewDrawable(context, 2, editText, R.mipmap.icon_xsj_h);
            }
        });
        // Drops the popup 5 pixels below the EditText with no horizontal shift.
        popupWindow.showAsDropDown(editText, 0, 5);
        // The dimming goes on the activity window behind the popup, not on the popup itself.
        params = window.getAttributes();
        params.alpha = 0.7f;
        window.setAttributes(params);

        // Runs for touches on the content view that no child consumes; returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                params.alpha = 1.0f;
                window.setAttributes(params);
                return false;
            }
        });
    }

    /**
     * Index 0 is always set true and the others take isAll: with four entries, isAll false gives
     * [true, false, false, false] and true marks all four. Before any popup call the list is empty
     * and nothing changes.
     */
    public void setSelectList(boolean isAll) {
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                selectList.set(i, true);
            } else {
                selectList.set(i, isAll);
            }
        }
    }

    public void setIToChooseItemListener(IToChooseItemListener l) {
        listener = l;
    }

    /**
     * Uses the current user's stored head path: an existing file is decoded as a thumbnail sized
     * for the view, while a null user, an empty path or a missing file all show default_img
     * through SkinControl, so the active skin's version of it is used.
     */
    public void setCurUserHeadInfo(Context context, RoundedImageView roundedImageView) {
        UserInfoBean userInfoBean = UserInfoGreenDaoUtil.getInstance().queryCurUserInfo();
        if (userInfoBean != null && !StringUtil.isEmpty(userInfoBean.getUserHeadAddress())) {
            if (new File(userInfoBean.getUserHeadAddress()).exists()) {
                roundedImageView.setImageBitmap(BitmapUtil.decodeThumbBitmapForFile(userInfoBean.getUserHeadAddress(), roundedImageView));
            } else {
                roundedImageView.setImageDrawable(SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.default_img));
            }
        } else {
            roundedImageView.setImageDrawable(SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.default_img));
        }
    }

    /**
     * Draws every stored user whose account equals the given one and whose head file exists, so if
     * several match, the last one drawn stays. The default image shows only when none matched or
     * the list is null.
     */
    public void setInputTextChangeUserHead(Context context, RoundedImageView roundedImageView, String account) {
        List<UserInfoBean> userInfoBeanList = UserInfoGreenDaoUtil.getInstance().queryAllUserInfo();
        boolean isDraw = true;
        if (userInfoBeanList != null) {
            for (UserInfoBean infoBean : userInfoBeanList) {
                if (infoBean.getUserAccount() != null && infoBean.getUserHeadAddress() != null && infoBean.getUserAccount().equals(account) && new File(infoBean.getUserHeadAddress()).exists()) {
                    roundedImageView.setImageBitmap(BitmapUtil.decodeThumbBitmapForFile(infoBean.getUserHeadAddress(), roundedImageView));
                    isDraw = false;
                }
            }
        }
        if (isDraw) {
            roundedImageView.setImageDrawable(SkinControl.getInstance().getRealDrawableId(context, 0, R.mipmap.default_img));
        }
    }
}
