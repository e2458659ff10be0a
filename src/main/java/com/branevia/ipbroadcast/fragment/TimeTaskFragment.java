/*
 * Hosts the time-task screen: onCreateView inflates fragment_time_task, initView registers the
 * fragment with the shared CommonTopBarControl for item-choice callbacks, and initData shapes the
 * common top bar, wires the pull-to-refresh layout through pullToRefreshListener and attaches a
 * vertical list backed by TimeTaskAdapter. initData and pullToRefreshListener use mActivity and
 * the view fields directly, so those must be assigned before either runs. Click, item, delete and
 * choose callbacks from the three implemented listener interfaces all arrive at this one fragment,
 * and both refresh handlers only write log entries.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.TimeTaskAdapter;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.CommonTopBarControl;
import com.branevia.ipbroadcast.interfaces.IToChooseItemListener;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.branevia.ipbroadcast.widget.SlideRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 时间任务管理
 */
public class TimeTaskFragment extends BaseFragment implements View.OnClickListener, IToChooseItemListener, SlideRecyclerView.OnItemClickListener {

    /**
     * Context used by initData for drawables, the refresh header and footer, the adapter and the
     * CommonControl lookup, so it must be set before initData runs.
     */
    private Activity mActivity;

    private TextView topBarView01Title;
    private SmartRefreshLayout time_task_smartRefreshLayout;
    private SlideRecyclerView time_task_recyclerView;
    private CheckBox time_task_all_cb;

    private TextView common_top_bar_back_image; // 返回键
    private RoundedImageView common_top_bar_avatar_image;// 用户头像
    private View common_top_bar_view02; // 搜索点击后展开视图
    private EditText common_top_bar_view02_edit;// 搜索输入框

    private TextView common_top_bar_vew01_edit_text;// 编辑
    private TextView common_top_bar_vew01_sure_text; // 添加

    private boolean isEdit = false;

    /**
     * Created and attached to the list in initData; it is null until then.
     */
    private TimeTaskAdapter timeTaskAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_task, container, false);
    }


    private void initView(View view) {
        // Routes choices made through the shared top-bar controller to toChooseListener of this
        // fragment.
        CommonTopBarControl.getInstance().setIToChooseItemListener(this);

    }

    private void initData() {
        CommonControl.Companion.getInstance(mActivity).setCommonTitleText(3, topBarView01Title);

        // Installs the refresh header, footer and handlers first; this step only needs
        // time_task_smartRefreshLayout and mActivity to be bound.
        pullToRefreshListener();
        common_top_bar_back_image.setVisibility(View.GONE);
        common_top_bar_view02.setVisibility(View.GONE);
        // Gives the search field a white input background and an icon applied through UiUtil.
        common_top_bar_view02_edit.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_edit_search_input_white));
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_view02_edit, R.mipmap.icon_xsj_h);

        common_top_bar_back_image.setVisibility(View.GONE);
        // The avatar is shown with a thumbnail decoded from icon_head.
        common_top_bar_avatar_image.setVisibility(View.VISIBLE);
        BitmapUtil.setDecodeThumbBitmapFormResource(mActivity, common_top_bar_avatar_image, R.mipmap.icon_head);
        common_top_bar_view02.setVisibility(View.GONE);
        // Both the edit and the add actions of the first bar view are made visible, each with its
        // own icon.
        common_top_bar_vew01_sure_text.setVisibility(View.VISIBLE);
        common_top_bar_vew01_edit_text.setVisibility(View.VISIBLE);
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_edit_text, R.mipmap.icon_edit_n);
        UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_vew01_sure_text, R.mipmap.ico_tj_n);
        // Clickable but not focusable and with no cursor, the search field takes taps without
        // opening text entry, and the hint time_task_all_tasks is what it shows.
        common_top_bar_view02_edit.setClickable(true);
        common_top_bar_view02_edit.setFocusable(false);
        common_top_bar_view02_edit.setCursorVisible(false);
        common_top_bar_view02_edit.setHint(R.string.time_task_all_tasks);
        // Rows go in a single vertical column with default add and remove animations and the
        // spacing decoration UiUtil builds from the value 7.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        time_task_recyclerView.setLayoutManager(manager);
        time_task_recyclerView.setItemAnimator(new DefaultItemAnimator());
        time_task_recyclerView.addItemDecoration(UiUtil.setRecyclerViewItemDecoration(7));
        // The adapter is built from the activity alone; no task list is handed to it here.
        timeTaskAdapter = new TimeTaskAdapter(mActivity);
        time_task_recyclerView.setAdapter(timeTaskAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void pullToRefreshListener() {
        time_task_smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        time_task_smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));

        // Load-more is off, so pulling up does not fire the OnLoadMoreListener below even though a
        // footer and that listener are set; only pull-down refresh is active.
        time_task_smartRefreshLayout.setEnableLoadMore(false);
        time_task_smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh only writes a log entry; no data is reloaded here.
                Log.e("==下拉刷新==", "=====");
            }
        });
        time_task_smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                Log.e("==上拉加载==", "=====");
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onDeleteClick(int position) {

    }

    @Override
    public void toChooseListener(int position) {

    }


}
