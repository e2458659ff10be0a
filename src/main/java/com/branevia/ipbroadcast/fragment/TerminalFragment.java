/*
 * Drives a screen that lists broadcast terminals grouped under their server-side groups, built
 * from a chain of websocket replies that arrive as EventBus events. Setup clears the local
 * terminal table and requests the groups. The group reply stores the groups and requests the
 * endpoints. Each terminal reply or delete updates the GreenDao tables and hands the sorted
 * terminal list to TerminalControl for regrouping. FormatGroupDataEvent then delivers the
 * per-group child lists to the adapter on the UI thread. A filter mode snapshots those lists and
 * rebuilds them on a background executor from a database query picked in a top-bar popup.
 * groupArray and childList are shared by event threads, that executor and the UI thread.
 */
package com.branevia.ipbroadcast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.SearchTerminalActivity;
import com.branevia.ipbroadcast.activity.TerminalDetailActivity;
import com.branevia.ipbroadcast.adapter.TerminalAdapter;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.CommonTopBarControl;
import com.branevia.ipbroadcast.channels.LeftDrawerControl;
import com.branevia.ipbroadcast.channels.SkinControl;
import com.branevia.ipbroadcast.channels.TerminalControl;
import com.branevia.ipbroadcast.channels.websocket.WebSocketGsonUtil;
import com.branevia.ipbroadcast.channels.websocket.WebSocketRequest;
import com.branevia.ipbroadcast.event.ConnectionStatusEvent;
import com.branevia.ipbroadcast.event.FormatGroupDataEvent;
import com.branevia.ipbroadcast.event.GetStatusTerminalInformationEvent;
import com.branevia.ipbroadcast.event.GetTerminalGroupEvent;
import com.branevia.ipbroadcast.event.GetTerminalInformationEvent;
import com.branevia.ipbroadcast.event.GetTerminalsDeleteEvent;
import com.branevia.ipbroadcast.event.UpdatePartitionDataEvent;
import com.branevia.ipbroadcast.event.UpdateSkinSuccessEvent;
import com.branevia.ipbroadcast.event.UpdateUserHeadEvent;
import com.branevia.ipbroadcast.greendaoUtil.EndpointArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.branevia.ipbroadcast.interfaces.IToChooseItemListener;
import com.branevia.ipbroadcast.utils.BitmapUtil;
import com.branevia.ipbroadcast.utils.ExecutorServiceUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.utils.UiUtil;
import com.kennyc.view.MultiStateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.solid.skinloader.application.SkinBaseApplication;

public class TerminalFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, IToChooseItemListener, View.OnClickListener {

    /**
     * Cached in onCreateView and used as the context for every request, toast and runOnUiThread
     * call; the UI-thread hops check it is not null or finishing.
     */
    private Activity mActivity;
    /**
     * Current groups; index i must match childList index i, and setDataToAdapter refuses to bind
     * when the sizes differ.
     */
    private List<GroupArrayBean> groupArray;
    /**
     * One terminal list per group, parallel to groupArray; onChildClick reads it directly by group
     * and child position.
     */
    private List<List<TerminalBean>> childList = new ArrayList<>();

    private ExpandableListView expandableListView;
    private TerminalAdapter terminalAdapter;
    private RefreshLayout smartRefreshLayout;
    private MultiStateView terminalMultiStateStyle;

    private TextView common_top_bar_back_image;
    private RoundedImageView common_top_bar_avatar_image;
    private TextView topBarView01Title;
    private TextView common_top_bar_vew01_sure_text;
    private View common_top_bar_view02;
    private EditText common_top_bar_view02_edit;

    /**
     * Kept from the group reply and passed unchanged to every formatGroupingData call, so terminal
     * replies need the group reply to have come first.
     */
    private List<EndpointArrayBean> endpointArray;
    /**
     * Snapshot of the unfiltered groups and child lists, taken when filter mode is entered and
     * refreshed by FormatGroupDataEvent; every filter pass starts from it.
     */
    private List<GroupArrayBean> saveChooseGroupList;
    private List<List<TerminalBean>> saveChooseChildList;
    /**
     * True while the top bar is in filter mode; it decides whether new grouped data goes straight
     * to the adapter or through the current filter.
     */
    private boolean isToChoose = false;
    /**
     * Index of the last filter chosen in the popup (0 all, 1 online, 2 type 2, 3 type 0); it also
     * picks how group counts are computed.
     */
    private int curChoosePosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal, container, false);
        // Views are bound and the EventBus subscription made before initData sends the first
        // request, so the reply cannot arrive before a subscriber exists.
        mActivity = getActivity();
        //注册网络状态监听
        NetWorkUtil.registerReceiverNetwork(mActivity);
        initView(view);
        initData();
        return view;
    }

    private void initView(View rootView) {
        common_top_bar_back_image = rootView.findViewById(R.id.common_top_bar_back_image);
        common_top_bar_avatar_image = rootView.findViewById(R.id.common_top_bar_avatar_image);
        topBarView01Title = rootView.findViewById(R.id.common_top_bar_vew01_title);
        common_top_bar_vew01_sure_text = rootView.findViewById(R.id.common_top_bar_vew01_sure_text);
        common_top_bar_view02 = rootView.findViewById(R.id.common_top_bar_view02);
        common_top_bar_view02_edit = rootView.findViewById(R.id.common_top_bar_view02_edit);

        terminalMultiStateStyle = rootView.findViewById(R.id.terminalMultiStateStyle);
        smartRefreshLayout = rootView.findViewById(R.id.terminal_smartRefreshLayout);
        expandableListView = rootView.findViewById(R.id.terminal_expandableListView);
        // Terminal rows open a detail screen; the avatar, filter button and search box share the
        // onClick dispatcher below.
        expandableListView.setOnChildClickListener(this);

        common_top_bar_avatar_image.setOnClickListener(this);
        common_top_bar_vew01_sure_text.setOnClickListener(this);
        common_top_bar_view02_edit.setOnClickListener(this);

        // Registers this fragment to receive the filter index chosen in the shared top-bar popup
        // through toChooseListener.
        CommonTopBarControl.getInstance().setIToChooseItemListener(this);
    }

    private void initData() {
        // Paired with the unregister in onDestroyView; every @Subscribe handler below depends on
        // this call.
        EventBus.getDefault().register(this);
        CommonControl.Companion.getInstance(mActivity).setCommonTitleText(0, topBarView01Title);
        UiUtil.setTextViewDrawable(mActivity, 0, common_top_bar_vew01_sure_text, R.mipmap.icon_shaixuan_n);
        common_top_bar_back_image.setVisibility(View.GONE);
        common_top_bar_avatar_image.setVisibility(View.VISIBLE);
        common_top_bar_vew01_sure_text.setVisibility(View.VISIBLE);
        common_top_bar_view02.setVisibility(View.GONE);
        // The search box is clickable but not focusable, so tapping it runs onClick instead of
        // opening the keyboard.
        common_top_bar_view02_edit.setClickable(true);
        common_top_bar_view02_edit.setFocusable(false);
        common_top_bar_view02_edit.setCursorVisible(false);

        // The dialog stays up until setDataToAdapter binds data or a ConnectionStatusEvent
        // arrives.
        showLoadingDialog(mActivity, getString(R.string.common_wait_load));
        // The local terminal table is cleared before the groups are requested, so no terminal
        // reply (asked for only after the group reply) can arrive before it.
        TerminalGreenDaoUtil.getInstance().delAllTerminal();
        WebSocketRequest.getInstance().getServerGroupInfo();
        // The refresh listener is attached only after the first group request has been sent.
        pullToRefreshListener();
        CommonTopBarControl.getInstance().setCurUserHeadInfo(mActivity, common_top_bar_avatar_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_top_bar_avatar_image:
                LeftDrawerControl.getInstance(mActivity).setOnDrawerOpened();
                break;
            case R.id.common_top_bar_vew01_sure_text:
                // The current mode is passed in; setToChooseState treats true as leave filter mode
                // and false as enter it.
                setToChooseState(isToChoose);
                break;
            case R.id.common_top_bar_view02_edit:
                if (isToChoose) {
                    // In filter mode the search box acts as the filter menu, whose selection comes
                    // back through toChooseListener.
                    CommonTopBarControl.getInstance().setToChoosePopupWindow(mActivity, common_top_bar_view02_edit, 0);
                } else {
                    // Outside filter mode the search box opens the search screen in single-select
                    // mode.
                    startActivity(new Intent(mActivity, SearchTerminalActivity.class).putExtra("isSingleSelect", true));
                }
                break;
        }
    }


    private void pullToRefreshListener() {
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        // Only pull-down refresh is used; the footer is set but loading more is disabled.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Without a network no request is sent, so the header is finished at once.
                if (NetWorkUtil.isNoNetwork(SkinBaseApplication.context)) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Refresh repeats the whole chain from the group request; the header is finished
                // later by closeRefreshLayout once data is bound or the connection fails.
                WebSocketRequest.getInstance().getServerGroupInfo();
            }
        });
    }

    /**
     * ASYNC delivery runs this off the main thread despite its name, so nothing here touches
     * views. Any result other than 200 is ignored, and a reply without GroupInfo changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(GetTerminalGroupEvent groupEvent) {
        if (groupEvent.getMResult() == 200) {
            String mTerminalGroupStr = groupEvent.getMTerminalGroupStr();
            try {
                JSONObject groupJsonObject = new JSONObject(mTerminalGroupStr);
                if (groupJsonObject.has("GroupInfo")) {
                    JSONObject groupInfoJsonObject = groupJsonObject.getJSONObject("GroupInfo");
                    // getString throws JSONException when GroupArray or EndpointArray is absent,
                    // which the catch below only logs.
                    String groupArrayJsonStr = groupInfoJsonObject.getString("GroupArray");
                    String endpointArrayStr = groupInfoJsonObject.getString("EndpointArray");
                    groupArray = WebSocketGsonUtil.getGroupArrayJson(groupArrayJsonStr);
                    endpointArray = WebSocketGsonUtil.getEndpointArrayJson(endpointArrayStr);

                    //对分组信息 进行处理
                    composeGroupData(groupArray, endpointArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameters shadow the fields: this.groupArray is rebuilt, while groupArray is the parsed
     * server list. Server groups with ID 0 are dropped, and one local group with ID 0 for
     * ungrouped terminals is always appended last. For example, server IDs [0, 3, 5] become [3, 5,
     * 0(local)], and an empty or null list becomes just [0(local)].
     */
    private void composeGroupData(List<GroupArrayBean> groupArray, List<EndpointArrayBean> endpointArray) {
        this.groupArray = new ArrayList<>();
        GroupArrayBean localGroupBean = new GroupArrayBean();
        localGroupBean.setGroupID(0L);
        localGroupBean.setGroupName(mActivity.getString(R.string.terminal_no_group));
        if (groupArray != null && groupArray.size() != 0) {
            for (int i = 0; i < groupArray.size(); i++) {
                if (groupArray.get(i).getGroupID() != 0) {
                    this.groupArray.add(groupArray.get(i));
                }
            }
            //避免服务器返回id为0的组
            this.groupArray.add(localGroupBean);
        } else {
            this.groupArray.add(localGroupBean);
        }

        // The endpoint request is sent here, after the group list is ready, so the terminal reply
        // always finds groupArray and endpointArray filled.
        WebSocketRequest.getInstance().getServerEndpointsInfo();

        // The composed groups, including the local one, are stored; the endpoint list is stored as
        // parsed.
        GroupArrayGreenDaoUtil.getInstance().insertMultTerminalGroup(this.groupArray);
        EndpointArrayGreenDaoUtil.getInstance().insertMultEndpointArray(endpointArray);
    }


    /**
     * Full terminal reply, received on a background thread. On success terminals are inserted, the
     * whole sorted table is re-read and regrouped, and UpdatePartitionDataEvent carries only the
     * newly parsed beans; on failure a toast is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(GetTerminalInformationEvent event) {
        if (event.getMResult() == 200) {
            String mTerminalStr = event.getMTerminalStr();
            String formKeyObtainJsonStr = WebSocketGsonUtil.getFormKeyObtainJsonStr(mTerminalStr, "EndPointsArray");
            List<TerminalBean> terminalBeans = WebSocketGsonUtil.getTerminalJson(formKeyObtainJsonStr);
            TerminalGreenDaoUtil.getInstance().insertMultTerminal(terminalBeans);
            // Grouping uses the whole sorted table, not only this reply, so terminals stored
            // earlier stay in the view.
            List<TerminalBean> terminalList = TerminalGreenDaoUtil.getInstance().onlineAllTerminalSortByQueryBuilder();
            TerminalControl.formatGroupingData(0, groupArray, endpointArray, terminalList);
            EventBus.getDefault().post(new UpdatePartitionDataEvent(terminalBeans));
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mActivity, R.string.common_get_data_fail);
                    }
                });
            }
        }
    }

    /**
     * Status push for individual terminals: each parsed terminal is updated when its endpoint ID
     * is already stored and inserted otherwise. Regrouping and the partition event still run when
     * the list is empty or null; a non-200 result does nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(GetStatusTerminalInformationEvent event) {
        if (event.getMResult() == 200) {
            String mTerminalStr = event.getMTerminalStr();
            String formKeyObtainJsonStr = WebSocketGsonUtil.getFormKeyObtainJsonStr(mTerminalStr, "EndPointsArray");
            List<TerminalBean> terminalJson = WebSocketGsonUtil.getTerminalJson(formKeyObtainJsonStr);
            if (terminalJson != null && terminalJson.size() > 0) {
                for (TerminalBean terminalBean : terminalJson) {
                    List<TerminalBean> terminalBeans = TerminalGreenDaoUtil.getInstance().queryTerminalByQueryBuilder(terminalBean.getEndpointID());
                    if (terminalBeans != null && terminalBeans.size() > 0) {
                        TerminalGreenDaoUtil.getInstance().updateTerminal(terminalBean);
                    } else {
                        TerminalGreenDaoUtil.getInstance().insertTerminal(terminalBean);
                    }
                }
            }
            List<TerminalBean> terminalList = TerminalGreenDaoUtil.getInstance().onlineAllTerminalSortByQueryBuilder();
            TerminalControl.formatGroupingData(0, groupArray, endpointArray, terminalList);
            EventBus.getDefault().post(new UpdatePartitionDataEvent(terminalJson));
        }
    }

    /**
     * Delete push: the EndpointIDArray value is turned into a comma-separated list of IDs, and
     * each is removed from the terminal table.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(GetTerminalsDeleteEvent event) {
        if (event.getMResult() == 200) {
            String mDeleteInfoStrr = event.getMDeleteInfoStrr();
            try {
                JSONObject jsonObject = new JSONObject(mDeleteInfoStrr);
                String endpointIdArrayJson = jsonObject.getString("EndpointIDArray");
                // Strips the outer brackets, then every quote if it starts and ends with one. For example,
                // [12,15] becomes "12,15", and ["12"] becomes "12". An empty array [] becomes an
                // empty string, which the length check below skips.
                String replace = endpointIdArrayJson.substring(1, endpointIdArrayJson.length() - 1);
                // 如果是以一对双引号开头和结尾
                if (replace.startsWith("\"") && replace.endsWith("\"")) {
                    replace = replace.replace("\"", "");
                }
                if (replace.length() > 0) {
                    String[] split = replace.split(",");
                    // Reached when the text is only commas, since split drops trailing empty
                    // strings; for example "," yields a zero-length array and nothing is deleted.
                    if (split.length == 0) {
                        return;
                    }
                    for (String terminalId : split) {
                        // The table is re-read and regrouped after each ID, so [12,15] causes two
                        // deletions and two regroupings.
                        TerminalGreenDaoUtil.getInstance().deleteTerminalById(terminalId);
                        List<TerminalBean> terminalList = TerminalGreenDaoUtil.getInstance().onlineAllTerminalSortByQueryBuilder();
                        TerminalControl.formatGroupingData(0, groupArray, endpointArray, terminalList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grouped lists arrive here on a background thread. The child lists always replace the filter
     * snapshot. In filter mode the group snapshot is replaced too and the current filter is
     * reapplied; otherwise the lists are bound as they are.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(FormatGroupDataEvent event) {
        saveChooseChildList = event.getMChildList();
        if (isToChoose) {
            saveChooseGroupList = event.getMGroupArray();
            getChooseTerminalData(curChoosePosition);
        } else {
            this.childList = saveChooseChildList;
            setDataToAdapter(childList);
        }
    }

    /**
     * Binding is posted to the UI thread. It goes ahead only when there is one child list per
     * group, creating the adapter once and then updating it. Either way the loading dialog and
     * refresh header are closed.
     */
    private void setDataToAdapter(final List<List<TerminalBean>> childList) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    /*避免出现数据冲突*/
                    if (groupArray != null && groupArray.size() == childList.size()) {
                        Log.i("Jfiesfsefsegesfd", "=====" + groupArray.size() + "===" + childList.size());
                        if (terminalAdapter == null) {
                            terminalAdapter = new TerminalAdapter(mActivity, true, groupArray, childList);
                            expandableListView.setAdapter(terminalAdapter);
                        } else {
                            terminalAdapter.setUpdateDataToAdapter(groupArray, childList);
                        }
                    } else {
                        ToastUtil.show(SkinBaseApplication.context, "加载终端数据错误，请稍后...");
                    }

                    closeLoadingDialog();
                    closeRefreshLayout();
                }
            });
        }
    }

    /**
     * 更新头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserHeadEvent event) {
        String mUserHeadStr = event.getMUserHeadStr();
        // The image is decoded as a thumbnail sized for the avatar view, and the drawer's avatar
        // is updated from the same path.
        Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(mUserHeadStr, common_top_bar_avatar_image);
        common_top_bar_avatar_image.setImageBitmap(bitmap);
        LeftDrawerControl.getInstance(mActivity).setBarViewAvatarImage(mUserHeadStr);
    }

    /**
     * 换肤成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSkinSuccessEvent event) {
        // After a skin change, the list, the filter icon and both avatars (top bar and drawer) are
        // redrawn so they take the new skin resources.
        if (terminalAdapter != null) {
            terminalAdapter.notifyDataSetChanged();
        }

        UiUtil.setTextViewDrawable(mActivity, 0, common_top_bar_vew01_sure_text, R.mipmap.icon_shaixuan_n);
        CommonTopBarControl.getInstance().setCurUserHeadInfo(mActivity, common_top_bar_avatar_image);
        CommonTopBarControl.getInstance().setCurUserHeadInfo(mActivity, LeftDrawerControl.getInstance(mActivity).getBarView_avatar_image());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionSuccessEvent(ConnectionStatusEvent event) {
        closeLoadingDialog();
        if (event.getMStatus() == 0) {
            terminalMultiStateStyle.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        } else {
            terminalMultiStateStyle.setViewState(MultiStateView.VIEW_STATE_ERROR);
            closeRefreshLayout();
        }
    }

    private void closeRefreshLayout() {
        // finishRefresh is called only while a refresh is running, so this is a no-op at other
        // times.
        if (smartRefreshLayout != null && smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A click does nothing until the first grouped data has arrived; the row is looked up by
        // position in childList, which is the filtered list while a filter is applied.
        if (childList.size() > 0) {
            TerminalBean terminalBean = childList.get(groupPosition).get(childPosition);
            Intent intent = new Intent(mActivity, TerminalDetailActivity.class);
            intent.putExtra("terminalBean", terminalBean);
            startActivity(intent);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void toChooseListener(int position) {
        // Stored before filtering so later FormatGroupDataEvent updates reapply the same choice.
        curChoosePosition = position;
        getChooseTerminalData(curChoosePosition);
    }

    /**
     * Runs on the choose-terminal executor. It restores the unfiltered snapshot, queries the
     * terminals that match the filter, and keeps only the saved child terminals whose endpoint ID
     * appears in that query. Each group's online or busy count is then recomputed, and the adapter
     * is updated on the UI thread.
     */
    private void getChooseTerminalData(final int which) {
        ExecutorServiceUtil.getChooseTerminalExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                List<TerminalBean> terminalLists = new ArrayList<>();
                List<List<TerminalBean>> chooseChildList = new ArrayList<>();
                // The snapshot is required, with at least one child list per group; otherwise no
                // filtering happens.
                if (saveChooseGroupList == null || saveChooseChildList == null
                        || saveChooseChildList.size() < saveChooseGroupList.size()) {
                    return;
                }
                groupArray = saveChooseGroupList;
                childList = saveChooseChildList;

                // An index outside 0 to 3 leaves terminalLists empty, so every group ends up with
                // no children and a count of 0.
                switch (which) {
                    case 0:
                        terminalLists = TerminalGreenDaoUtil.getInstance().onlineAllTerminalSortByQueryBuilder();
                        break;
                    case 1:
                        terminalLists = TerminalGreenDaoUtil.getInstance().queryOnlineTerminal();
                        break;
                    case 2:
                        terminalLists = TerminalGreenDaoUtil.getInstance().queryTerminalTypeByQueryBuilder(2);
                        break;
                    case 3:
                        terminalLists = TerminalGreenDaoUtil.getInstance().queryTerminalTypeByQueryBuilder(0);
                        break;
                }

                for (int i = 0; i < groupArray.size(); i++) {
                    int groupOnlineNum = 0;
                    List<TerminalBean> chooseChild = new ArrayList<>();
                    List<TerminalBean> saveTerminalLists = childList.get(i);
                    if (terminalLists.size() > 0) {
                        for (TerminalBean chooseBean : saveTerminalLists) {
                            for (TerminalBean allBean : terminalLists) {
                                // This compares each saved child against each queried terminal, so
                                // a group with 4 children against a 30-row query makes 120
                                // comparisons.
                                if (allBean.getEndpointID() == chooseBean.getEndpointID()) {
                                    // The counting mode follows curChoosePosition, the last menu
                                    // choice (reset to 0 when filter mode is left).
                                    if (2 == curChoosePosition) {
                                        // The running count and the group's filtered list go to
                                        // TerminalControl, and its return value becomes the new
                                        // count.
                                        groupOnlineNum = TerminalControl.setBusyNum(chooseChild, groupOnlineNum, chooseBean);
                                    } else {
                                        groupOnlineNum = TerminalControl.setOnlineOrOffLineNum(chooseChild, groupOnlineNum, chooseBean);
                                    }
                                }
                            }
                        }
                    }

                    chooseChildList.add(chooseChild);
                    // groupArray is the same list object as saveChooseGroupList here, so the
                    // recomputed counts are written into the snapshot's group beans.
                    groupArray.get(i).setGroupOnlineNum(groupOnlineNum);
                }

                // Only childList is replaced by the filtered lists; saveChooseChildList still
                // holds the unfiltered ones for the next filter pass.
                childList = chooseChildList;

                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is bound when the adapter was never created, since no data
                            // has arrived yet.
                            if (terminalAdapter != null) {
                                terminalAdapter.setUpdateDataToAdapter(groupArray, childList);
                            }
                        }
                    });
                }
                closeRefreshLayout();
            }
        });
    }


    /**
     * The argument is the current mode. True restores the normal search-box look and, if a filter
     * other than 0 was applied, clears the popup selection and refilters with index 0 to show
     * every terminal again. False switches to the filter look and snapshots the current lists.
     */
    public void setToChooseState(boolean isToChoose) {
        if (isToChoose) {
            this.isToChoose = false;
            common_top_bar_vew01_sure_text.setText("");
            UiUtil.setTextViewDrawable(mActivity, 0, common_top_bar_vew01_sure_text, R.mipmap.icon_shaixuan_n);
            UiUtil.setTextViewDrawable(mActivity, 0, common_top_bar_view02_edit, R.mipmap.icon_sousuo_n);
            common_top_bar_view02_edit.setBackground(SkinControl.getInstance().getRealDrawableId(mActivity, 1, R.drawable.bg_edit_search_input_gray));
            common_top_bar_view02_edit.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_light_xxx));
            common_top_bar_view02_edit.setHintTextColor(ContextCompat.getColor(mActivity, R.color.gray_light_xxx));
            common_top_bar_view02_edit.setHint(R.string.common_search_hint);

            if (curChoosePosition != 0) {
                CommonTopBarControl.getInstance().setSelectList(false);
                curChoosePosition = 0;
                // Index 0 uses the full sorted table, so this rebuilds the unfiltered view from
                // the snapshot.
                getChooseTerminalData(0);
            }
        } else {
            this.isToChoose = true;
            common_top_bar_vew01_sure_text.setText(R.string.common_cancel);
            UiUtil.setTextViewDrawable(mActivity, 4, common_top_bar_vew01_sure_text, R.mipmap.icon_shaixuan_n);
            UiUtil.setTextViewDrawable(mActivity, 2, common_top_bar_view02_edit, R.mipmap.icon_xsj_h);
            common_top_bar_view02_edit.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_edit_search_input_white));
            common_top_bar_view02_edit.setTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_conmon));
            common_top_bar_view02_edit.setHintTextColor(ContextCompat.getColor(mActivity, R.color.text_dark_conmon));
            common_top_bar_view02_edit.setHint(R.string.common_all);
            common_top_bar_view02_edit.setCursorVisible(false);

            // These are references, not copies, so a later FormatGroupDataEvent or filter pass
            // replaces them instead of editing the displayed lists in place.
            saveChooseGroupList = groupArray;
            saveChooseChildList = childList;
        }
    }

    public boolean getIsToChooseState() {
        return isToChoose;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment while a filter is open leaves filter mode, which also clears any
        // applied filter.
        if (hidden) {
            if (isToChoose) {
                setToChooseState(isToChoose);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initData so no event reaches this fragment after its views
        // are gone; the filter executor is closed at the same time.
        EventBus.getDefault().unregister(this);
        ExecutorServiceUtil.closeChooseTerminalExecutorService();
        closeLoadingDialog();
    }

}
