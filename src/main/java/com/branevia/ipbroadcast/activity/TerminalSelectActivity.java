/*
 * Screen for choosing terminals across tabbed pages. CommonControl.initTerminalTabs fills the tab
 * strip and pager, with this activity as its page-selected listener. Leaving through either the
 * top-left icon or the back key first writes BroadcastRoomBroadcastControl's current terminal list
 * through TerminalGreenDaoUtil, then finishes. onDestroy asks CommonControl to drop its
 * terminal-select fragment.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.BroadcastRoomBroadcastControl;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * @Description: 终端多选页面
 */
public class TerminalSelectActivity extends BaseActivity implements View.OnClickListener, CommonControl.OnPageSelectedListener {
    private Context mContext;
    private TextView tvCommonTopBarView01TitleText;
    private EditText etCommonTopBar02;
    private View vCommonTopBarView02;
    private PagerSlidingTabStrip pstTerminalSelectTabs;
    private ViewPager vpTerminalSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_select);
        mContext = this;
        initView();
        initData();
        // Registers this screen with ActivityCollectorUtil, keyed by its simple class name.
        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    private void initView() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        tvCommonTopBarView01TitleText = findViewById(R.id.common_top_bar_view01_title_text);
        vCommonTopBarView02 = findViewById(R.id.common_top_bar_view02);
        etCommonTopBar02 = findViewById(R.id.edit_search);
        pstTerminalSelectTabs = findViewById(R.id.terminal_select_tabs);
        vpTerminalSelect = findViewById(R.id.terminal_select_viewPager);
        etCommonTopBar02.setOnClickListener(this);
    }

    private void initData() {
        // hasExtra only checks that the key is present, so any "isSingle" value, even false, makes
        // this flag true. The flag picks the title and is passed to initTerminalTabs.
        boolean isMultSelect = getIntent().hasExtra("isSingle");
        tvCommonTopBarView01TitleText.setText(isMultSelect ? R.string.broadcast_select_terminal : R.string.music_create_task_hint3);
        vCommonTopBarView02.setVisibility(View.GONE);
        // The search box is clickable but not focusable, so a tap fires onClick and opens
        // SearchTerminalActivity instead of taking text input.
        etCommonTopBar02.setClickable(true);
        etCommonTopBar02.setFocusable(false);
        CommonControl.Companion.getInstance(mContext)
                .initTerminalTabs(pstTerminalSelectTabs, isMultSelect, 1, vpTerminalSelect, this);
    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                initBackData();
                finish();
                break;
            case R.id.edit_search:
                Intent intent = new Intent(mContext, SearchTerminalActivity.class);
                // The search screen is always opened with "isSingleSelect" false, whichever mode
                // this screen is in.
                intent.putExtra("isSingleSelect", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initBackData() {
        List<TerminalBean> curTerminalBeanList = BroadcastRoomBroadcastControl.getInstance().getTerminalList();
        // The terminal list is saved only when it is non-null and non-empty; otherwise stored
        // selections are left untouched.
        if (curTerminalBeanList != null && curTerminalBeanList.size() > 0) {
            TerminalGreenDaoUtil.getInstance().updateMultSelectTerminal(true, curTerminalBeanList);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the selection before finishing, matching the top-left icon. The method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            initBackData();
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonControl.Companion.getInstance(mContext).terminalSelectFragmentSetNull();
    }
}
