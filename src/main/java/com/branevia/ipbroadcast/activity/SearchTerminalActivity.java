/*
 * Searches stored terminals by a typed key and lets the user pick them, either one at a time to
 * open a detail screen or several to send back. Each text change stores the key in mCurKey and
 * runs a like-query on a background executor. The result replaces mTerminalBeanList on the UI
 * thread and is pushed into SearchTerminalAdapter, which is created on the first result. A
 * FormatGroupDataEvent reruns the same query. In multi-select mode the confirm button posts the
 * selected beans as a SearchTerminalSureEvent; leaving any other way clears their selection flags.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.SearchTerminalAdapter;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.SearchTerminalSureEvent;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.EditTextTextWatcherUtil;
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil;
import com.branevia.ipbroadcast.utils.KeyboardUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功   能：搜索终端
 */

public class SearchTerminalActivity extends BaseActivity implements View.OnClickListener, EditTextTextWatcherUtil.IEditTextListener {
    private Context mContext;
    private RecyclerView rlvSearch;
    private TextView tvCommonTopBarMoreText;
    private EditText etCommonTopBar02;
    private FrameLayout rlSearchAdd;
    private SearchTerminalAdapter mSearchTerminalAdapter;
    /**
     * Set from the isSingleSelect extra: true means a tap opens a detail screen, false means rows
     * carry checkboxes and the confirm area is shown.
     */
    private boolean mIsSingleSelect;
    /**
     * Key of the latest search; null once the text has been cleared, which tells pending results
     * to be dropped.
     */
    private String mCurKey;
    /**
     * Set when the confirm button is pressed; onDestroy then keeps the selection flags instead of
     * clearing them.
     */
    private boolean mIsCheckSearchAddBtn;
    /**
     * The background search and the FormatGroupDataEvent handler replace this reference on the UI
     * thread, together with the adapter's data, so a row's position always indexes this list.
     */
    private List<TerminalBean> mTerminalBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.mContext = this;
        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);
        initView();
        initData();
    }

    private void initView() {
        tvCommonTopBarMoreText = findViewById(R.id.common_topbar_view02_more_text);
        etCommonTopBar02 = findViewById(R.id.common_topbar_view02_edit_text);
        rlvSearch = findViewById(R.id.rlv_search);
        rlSearchAdd = findViewById(R.id.search_rl_add);
        findViewById(R.id.search_sign_in_button).setOnClickListener(this);
        tvCommonTopBarMoreText.setOnClickListener(this);
    }

    private void initData() {
        tvCommonTopBarMoreText.setVisibility(View.VISIBLE);
        tvCommonTopBarMoreText.setText(R.string.common_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rlvSearch.setLayoutManager(layoutManager);
        rlvSearch.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        EditTextTextWatcherUtil.getInstance(mContext).setTextEditTextWatcher(etCommonTopBar02, this);
        switchIntentInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the front.
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_topbar_view02_more_text:
                finish();
                break;
            case R.id.search_sign_in_button:
                mIsCheckSearchAddBtn = true;
                List<TerminalBean> terminalBeanList;
                // With no adapter, no search has produced results yet, so the screen just closes
                // without posting an event.
                if (mSearchTerminalAdapter != null) {
                    // With nothing selected the screen stays open with a prompt, so an empty list
                    // is never posted.
                    if (mSearchTerminalAdapter.getSelectNum() == 0) {
                        ToastUtil.show(mContext, R.string.terminal_request_select_terminal);
                    } else {
                        terminalBeanList = mSearchTerminalAdapter.getSearchSelectTerminalList();
                        // Receivers of SearchTerminalSureEvent get the selected beans, and the
                        // flag set above keeps onDestroy from clearing their selection.
                        EventBus.getDefault().post(new SearchTerminalSureEvent(terminalBeanList));
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    public void switchIntentInfo() {
        Intent intent = getIntent();
        mIsSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        // In single-select mode the confirm area is hidden, since a tap on a row already ends the
        // screen.
        rlSearchAdd.setVisibility(mIsSingleSelect ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onIEditTextResult(View v, final String key) {
        // Empty text only clears the list once an adapter exists; before the first result, an
        // empty key still goes on to a query.
        if (mSearchTerminalAdapter != null && StringUtil.isEmpty(key)) {
            // A search still running, or a later group-data event, then leaves the list empty.
            mCurKey = null;
            mTerminalBeanList.clear();
            mSearchTerminalAdapter.updateDataToAdapter(mTerminalBeanList);
            return;
        }
        mCurKey = key;

        // The query runs off the UI thread, and its result is applied through runOnUiThread so the
        // list and adapter are changed on the UI thread.
        ExecutorServiceUtil.getSearchTerminalExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Reads mCurKey when the task runs, not the key argument, so a task queued earlier
                // queries whatever key is current at that moment.
                final List<TerminalBean> terminalBeanList = TerminalGreenDaoUtil.getInstance().queryTerminalLikeByQueryBuilder(mCurKey);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null key means the text was cleared while the query ran, so the result
                        // is dropped and the empty list stays.
                        if (mCurKey == null) {
                            return;
                        }
                        mTerminalBeanList = terminalBeanList;
                        if (mSearchTerminalAdapter == null) {
                            // The first result creates the adapter and attaches it with the click
                            // listener; later results only swap its data.
                            mSearchTerminalAdapter = new SearchTerminalAdapter(mContext, mTerminalBeanList, mIsSingleSelect);
                            rlvSearch.setAdapter(mSearchTerminalAdapter);
                            mSearchTerminalAdapter.setIAdapterClickListener(new myIAdapterClickListener());
                        } else {
                            mSearchTerminalAdapter.updateDataToAdapter(mTerminalBeanList);
                        }
                    }
                });
            }
        });
    }

    /**
     * ASYNC mode delivers the event on a background thread despite the method name, so the query
     * can run here directly while the list swap goes to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FormatGroupDataEvent event) {
        // With no search made yet, or the search text cleared, the current list is pushed unchanged.
        final List<TerminalBean> terminalBeanList = mCurKey == null ? mTerminalBeanList
                : TerminalGreenDaoUtil.getInstance().queryTerminalLikeByQueryBuilder(mCurKey);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTerminalBeanList = terminalBeanList;
                if (mSearchTerminalAdapter != null) {
                    mSearchTerminalAdapter.updateDataToAdapter(mTerminalBeanList);
                }
            }
        });
    }

    /**
     * Resets isSelected on every bean in the current list; a null or empty list is left as it is.
     */
    public void clearAllSelectTerminal() {
        if (mTerminalBeanList != null && mTerminalBeanList.size() > 0) {
            for (int i = 0; i < mTerminalBeanList.size(); i++) {
                mTerminalBeanList.get(i).setIsSelected(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExecutorServiceUtil.closeSearchTerminalExecutorService();
        // The choices made on this screen are discarded only when the confirm button was not
        // pressed.
        if (!mIsCheckSearchAddBtn) {
            clearAllSelectTerminal();
        }
    }


    private class myIAdapterClickListener implements IAdapterClickListener {
        @Override
        public void adapterClick(View view, int position) {
            TerminalBean terminalBean = mTerminalBeanList.get(position);
            if (mIsSingleSelect) {
                Intent intent = new Intent(mContext, TerminalDetailActivity.class);
                // Passes the bean itself as the terminalBean extra, then closes this screen so
                // that going back skips the search.
                intent.putExtra("terminalBean", terminalBean);
                startActivity(intent);
                finish();
            } else {
                // In multi-select mode the clicked view must be the row's CheckBox; its checked
                // state is copied into the bean's selection flag.
                terminalBean.setIsSelected(((CheckBox) view).isChecked());
            }
        }
    }
}
