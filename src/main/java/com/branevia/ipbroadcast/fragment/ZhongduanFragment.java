/*
 * Shows the broadcast endpoints grouped by zone in an expandable list, with pull-to-refresh, a
 * state filter popup and a detail screen per endpoint. On creation it shows cached lists at once.
 * A default-account login gets built-in demo data. Otherwise it requests the zone list and starts
 * a pushed-status subscription, and every result is routed through the handler by message code.
 * Endpoint status (code 2) is merged with the zone list from code 1 in setDataToAdapter, written
 * back to AppDataCache and handed to MyDBService, while a 5-second timer shows the failure layout
 * if no endpoint status arrives first. Filtering rebuilds per-group lists from
 * groupChildFormatList, and child clicks read whichever list is being shown.
 */
package com.branevia.ipbroadcast.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.SearchZhongduanInfoActivity;
import com.branevia.ipbroadcast.activity.ZhongduanInfoActivity;
import com.branevia.ipbroadcast.adapter.SearchPopuListAdapter;
import com.branevia.ipbroadcast.adapter.ZhongduanServiceIpListAdapter;
import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.beans.AllZoomTaskModel;
import com.branevia.ipbroadcast.beans.SongPlayStatusModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.SongPalyStatusEvent;
import com.branevia.ipbroadcast.event.StartMultiBroadcastEvent;
import com.branevia.ipbroadcast.event.ZhongduanStateEvent;
import com.branevia.ipbroadcast.event.ZhongduanTaskEvent;
import com.branevia.ipbroadcast.event.sendevent.LoadAllZoneNetEvent;
import com.branevia.ipbroadcast.interfaces.IGetData;
import com.branevia.ipbroadcast.service.MyDBService;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.GsonUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.SubAsyncReqUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端
 *
 */
public class ZhongduanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ExpandableListView.OnChildClickListener {

    /**
     * Request code passed to startActivityForResult in onChildClick and checked again in
     * onActivityResult.
     */
    public static final int REQUESTCODE = 128;
    // 刷新
    private SwipeRefreshLayout zhongduan_swipe_refresh;
    // 分组列表
    private ExpandableListView mListView;
    // 终端列表适配器
    private ZhongduanServiceIpListAdapter mAdapter;
    // 搜索弹框
    private PopupWindow window;
    /**
     * Search box made non-focusable in initView, so a tap opens the search activity instead of the
     * keyboard.
     */
    private EditText zhongduan_search_et;
    /**
     * Tapping this opens the state filter popup (all, online, busy, offline).
     */
    private RelativeLayout ll_search;
    /**
     * Shows the filter bar ll_search_class and hides rl_search.
     */
    private ImageView zhongduan_search_filter;
    /**
     * Does the reverse of zhongduan_search_filter and also leaves filter mode.
     */
    private ImageView zhongduan_search_filter_class;
    /**
     * Arrow rotated 0 to 180 degrees when the popup opens and 180 to 360 when it closes.
     */
    private ImageView iv_up_down;
    // 连接超时
    private RelativeLayout rl_connect_fail;
    // 搜索结果显示布局
    private RelativeLayout rl_search;
    /**
     * Shows the name of the filter chosen in the popup.
     */
    private TextView tv_search_result;
    /**
     * Filter bar that takes turns with rl_search; only one of the two is visible.
     */
    private LinearLayout ll_search_class;
    // 最外层scrollview
    private ScrollView slv_zhongduan;
    // 解析的推送JSON数据
    JSONObject object;
    // 展开收缩动画
    private ObjectAnimator animator;
    // 全部区域列表
    private List<AllZoomListModel> zhongduanList = new ArrayList<>();
    // 是否有未分组终端
    private boolean isHasNOGrouping = false;
    // 是否下拉刷新
    private boolean isOnRefresh = false;
    // 终端状态请求超时计时
    private Timer endpointStatustimer = null;
    // 分组标题
    private List<String> parentList = new ArrayList<>();
    private List<AllZoomPortListModel> childList = new ArrayList<>();
    // 分组列表在线数量
    private List<String> onlineNumList = new ArrayList<>();
    /**
     * Built with the looper of the thread that creates the fragment, so network callbacks and the
     * timer thread reach the views only through it. Message codes: 1 zone list result, 2 endpoint
     * status list, 3 task list, 4 play status, 5 endpoint status timeout.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the result code from LoadAllZoneNetEvent; on 200 the BODY of the wrapper
                // JSON is parsed into zhongduanList, and a parse failure keeps the previous list.
                case 1:
                    zhongduan_swipe_refresh.setRefreshing(false);
                    if (msg.arg1 == 200) {
                        String jsonStr = GsonUtil.getInstance().loginJson((String) msg.obj).getBODY();
                        try {
                            zhongduanList = GsonUtil.getInstance().allZoneJson(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtil.show(mContext, R.string.no_connect);
                        rl_connect_fail.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // After a pull-to-refresh, once a non-zero code has come back, every group is
                    // collapsed except the last. isOnRefresh is then cleared so later results do
                    // not collapse the list again.
                    if (msg.arg1 != 0) {
                        if (isOnRefresh) {
                            setExpandGroupEnd();
                            isOnRefresh = false;
                        }
                    }
                    break;
                // Endpoint status arrived, so the 5-second timeout is cancelled and case 5 can no
                // longer hide the list. The merge uses whatever zhongduanList case 1 last stored;
                // if no zone list has arrived yet it is the empty initial list and every endpoint
                // goes to the ungrouped bucket.
                case 2:
                    if (endpointStatustimer != null) {
                        endpointStatustimer.cancel();
                        endpointStatustimer = null;
                    }
                    // 分组终端端口列表
                    List<AllZoomPortListModel> childList = (List<AllZoomPortListModel>) msg.obj;
                    setDataToAdapter(zhongduanList, childList);
                    // The casts to Serializable depend on the runtime list types; getActivity is
                    // checked because the fragment may already be detached when the message is
                    // handled.
                    Intent serviceIntent = new Intent(mContext, MyDBService.class);
                    serviceIntent.putExtra("zhongduanList", (Serializable) zhongduanList);
                    serviceIntent.putExtra("childList", (Serializable) childList);
                    if (getActivity() != null) {
                        getActivity().startService(serviceIntent);
                    }
                    break;
                case 3:
                    // Replaces the task list that onChildClick searches for a task type. An empty
                    // list clears the isHasMusicTask flag, while a non-empty one leaves that flag
                    // unchanged here.
                    allZoomTaskList = (List<AllZoomTaskModel>) msg.obj;
                    if (allZoomTaskList.size() == 0) {
                        AppDataCache.getInstance().putBoolean("isHasMusicTask", false);
                    }
                    EventBus.getDefault().post(new ZhongduanTaskEvent(allZoomTaskList));
                    break;
                // Play status is only forwarded to subscribers; this fragment keeps no copy.
                case 4:
                    SongPlayStatusModel songPlayStatusList = (SongPlayStatusModel) msg.obj;
                    EventBus.getDefault().post(new SongPalyStatusEvent(songPlayStatusList));
                    break;
                // Posted by the timer in loadTerminalData when no endpoint status came within 5
                // seconds.
                case 5:
                    if (endpointStatustimer != null) {
                        endpointStatustimer.cancel();
                        endpointStatustimer = null;
                    }
                    rl_connect_fail.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * String ids of the popup rows, filled in initData; their order must match positions 0 to 3
     * handled in getSearchResult.
     */
    private ArrayList<Integer> search = new ArrayList<>();
    private Context mContext;
    /**
     * Window attributes captured when the popup opens and reused to restore full alpha when it
     * closes.
     */
    private WindowManager.LayoutParams params;
    /**
     * Latest task list from handler case 3; starts empty, so onChildClick finds no task type until
     * a push arrives.
     */
    private List<AllZoomTaskModel> allZoomTaskList = new ArrayList<>();
    /**
     * One list per entry of parentList, in the same order, each holding online endpoints first and
     * then offline ones; the source for filtering, child clicks and the search activity.
     */
    private List<List<AllZoomPortListModel>> groupChildFormatList;
    /**
     * Scratch fields reused across calls; message is overwritten by each branch of the status
     * callback before being sent.
     */
    Message message = null;
    /**
     * Per-group endpoint lists before sorting, plus a trailing ungrouped list that
     * setDataToAdapter always appends.
     */
    List<List<AllZoomPortListModel>> childFormatList = null;
    List<AllZoomPortListModel> childFormatData = null;
    List<AllZoomPortListModel> roupChildFormatData = null;
    // 过滤筛选结果
    List<List<AllZoomPortListModel>> searchList;
    List<String> str = new ArrayList<>();
    // 是否过滤
    boolean isFilter = false;

    /**
     * mContext is set before initView and initData because both use it. EventBus is registered
     * before the first request so the LoadAllZoneNetEvent reply is not missed, and it is
     * unregistered in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhongduan, container, false);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        NetWorkUtil.registerReceiverNetwork(mContext);
        initView(view);
        initData();
        return view;
    }

    /**
     * Looks up the views and wires click, refresh and child-click listeners to this fragment; must
     * run before initData, which fills these views.
     */
    private void initView(View view) {
        zhongduan_search_et = (EditText) view.findViewById(R.id.zhongduan_search_et);
        zhongduan_search_et.setFocusable(false);//禁止获取焦点
        zhongduan_search_et.setOnClickListener(this);
        ll_search = (RelativeLayout) view.findViewById(R.id.ll_search);
        ll_search.setFocusable(false);
        ll_search.setOnClickListener(this);
        zhongduan_search_filter = (ImageView) view.findViewById(R.id.zhongduan_search_filter);
        zhongduan_search_filter.setOnClickListener(this);
        zhongduan_search_filter_class = (ImageView) view.findViewById(R.id.zhongduan_search_filter_class);
        zhongduan_search_filter_class.setOnClickListener(this);
        iv_up_down = (ImageView) view.findViewById(R.id.iv_up_down);
        rl_connect_fail = (RelativeLayout) view.findViewById(R.id.rl_connect_fail);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        tv_search_result = (TextView) view.findViewById(R.id.tv_search_result);
        ll_search_class = (LinearLayout)view.findViewById(R.id.ll_search_class);

        slv_zhongduan = (ScrollView) view.findViewById(R.id.slv_zhongduan);
        zhongduan_swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.zhongduan_swipe_refresh);
        mListView = (ExpandableListView) view.findViewById(R.id.zhongduan_list);
        // Moves the refresh spinner down by 30dp, converted to pixels for the current screen
        // density.
        zhongduan_swipe_refresh.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        zhongduan_swipe_refresh.setColorSchemeResources(R.color.click_enable_blue);
        // The spinner shows at once and is stopped by handler case 1 or by the demo-data branch of
        // initData.
        zhongduan_swipe_refresh.setRefreshing(true);
        zhongduan_swipe_refresh.setOnRefreshListener(this);
        mListView.setOnChildClickListener(this);
    }

    /**
     * Fills the list from cache or demo data, sets up the filter rows, and for real accounts
     * starts both network requests.
     */
    private void initData() {

        // Cached data written by an earlier setDataToAdapter is shown at once. mAdapter is then
        // set back to null, so the first live update takes the mAdapter == null branch and builds
        // a fresh adapter, and filtering stays disabled until then.
        if (AppDataCache.getInstance().getDataList("parentList").size() > 0 && AppDataCache.getInstance().getDataMiuList("groupChildFormatList").size() > 0) {
            List<String> saveParentList = AppDataCache.getInstance().getDataList("parentList");
            List<String> saveOnlineNumList = AppDataCache.getInstance().getDataList("onlineNumList");
            List<List<AllZoomPortListModel>> saveGroupChildFormatList = AppDataCache.getInstance().getDataMiuList("groupChildFormatList");
            mAdapter = new ZhongduanServiceIpListAdapter(mContext, saveParentList, saveOnlineNumList, saveGroupChildFormatList);
            mListView.setAdapter(mAdapter);
            mListView.setFocusable(false);
            // The last group is the ungrouped bucket whenever one was added, so it opens expanded.
            mListView.expandGroup(saveParentList.size() - 1);
            mAdapter = null;
        }
        search.add(R.string.search_all);
        search.add(R.string.search_online);
        search.add(R.string.search_busy);
        search.add(R.string.search_off_online);

        // 游客登录终端数据
        if (AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
            List<String> defaultParentList = new ArrayList<>();
            defaultParentList.add(mContext.getResources().getString(R.string.guangboshi));
            defaultParentList.add(mContext.getResources().getString(R.string.boyinshi));
            defaultParentList.add(mContext.getResources().getString(R.string.show52));
            defaultParentList.add("未分组");

            List<String> defaultOnlineNumList = new ArrayList<>();
            defaultOnlineNumList.add("4");
            defaultOnlineNumList.add("3");
            defaultOnlineNumList.add("2");
            defaultOnlineNumList.add("0");
            List<List<AllZoomPortListModel>> defaultGroupChildFormatList = new ArrayList<>();
            for (int i = 0; i < defaultParentList.size(); i++) {
                List<AllZoomPortListModel> list = new ArrayList<>();
                for (int j = 0; j < 8; j++) {
                    AllZoomPortListModel allZoomPortListModel = new AllZoomPortListModel();
                    allZoomPortListModel.setJs_endpoint_name(mContext.getResources().getString(R.string.zhongduan) + j);
                    allZoomPortListModel.setJs_endpoint_address("172.16.11." + (j + 10));
                    if (i == 0) {
                        if (j < 4) {
                            allZoomPortListModel.setJs_endpoint_online(1);
                        } else {
                            allZoomPortListModel.setJs_endpoint_online(0);
                        }
                    } else if (i == 1) {
                        if (j < 1) {
                            allZoomPortListModel.setJs_endpoint_online(1);
                            allZoomPortListModel.setJs_task_name(mContext.getResources().getString(R.string.zhongduan));
                        } else if (j < 3) {
                            allZoomPortListModel.setJs_endpoint_online(1);
                        } else {
                            allZoomPortListModel.setJs_endpoint_online(0);
                        }
                    } else if (i == 2) {
                        if (j < 2) {
                            allZoomPortListModel.setJs_endpoint_online(1);
                        } else {
                            allZoomPortListModel.setJs_endpoint_online(0);
                        }
                    } else {
                        allZoomPortListModel.setJs_endpoint_online(0);
                    }
                    list.add(allZoomPortListModel);
                }
                defaultGroupChildFormatList.add(list);
            }
            // Unlike the cache branch, mAdapter is kept and the live fields are set, so filtering
            // and child clicks work on the demo lists without any network request.
            mAdapter = new ZhongduanServiceIpListAdapter(mContext, defaultParentList, defaultOnlineNumList, defaultGroupChildFormatList);
            mListView.setAdapter(mAdapter);
            mListView.setFocusable(false);
            mListView.expandGroup(defaultParentList.size() - 1);
            zhongduan_swipe_refresh.setRefreshing(false);
            parentList = defaultParentList;
            onlineNumList = defaultOnlineNumList;
            groupChildFormatList = defaultGroupChildFormatList;
        } else {
            // Real accounts request the zone list and start the endpoint status subscription along
            // with its timeout.
            loadAllZoneData();
            loadTerminalData();
        }



        // Pull-to-refresh is enabled only while the outer ScrollView is at the top, so scrolling
        // back up through the list does not start a refresh.
        if (slv_zhongduan != null) {
            slv_zhongduan.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (zhongduan_swipe_refresh != null) {
                        zhongduan_swipe_refresh.setEnabled(slv_zhongduan.getScrollY() == 0 ? true : false);
                    }
                }
            });
        }
    }


    /**
     * 获取全部区域信息
     */
    private void loadAllZoneData() {
        // Asynchronous; the reply comes back as a LoadAllZoneNetEvent handled by
        // onEventMainThread.
        NetSession.getInstance().loadAllZoneData();
    }

    @Subscribe
    public void onEventMainThread(LoadAllZoneNetEvent event) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = event.getResultCode();
        message.obj = event.getJsonStr();
        handler.sendMessage(message);
    }

    /**
     * 获取所有终端区域及端口列表
     */
    private void loadTerminalData() {
        // The timer is created only when none exists. The one-shot task posts message 5 after 5000
        // ms unless case 2 or case 5 cancels the timer first.
        if (endpointStatustimer == null) {
            endpointStatustimer = new Timer();
        }

        endpointStatustimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 5;
                handler.sendMessage(message);
            }
        }, 5 * 1000);

        // Subscription of type 2 whose callback receives raw pushed text. One push may contain
        // several markers, and each is checked on its own. The marker is removed, the rest is
        // parsed as JSON, and its PARA string is handed to the matching Gson parser. An empty PARA
        // sends nothing, and malformed JSON is only logged.
        SubAsyncReqUtil mSubAsyncReqUtil = new SubAsyncReqUtil(mContext, 2, "", new IGetData() {
            @Override
            public void result(String content) {
                if (!StringUtil.isEmpty(content) && content.contains("json_endpoint_status_msg")) {
                    try {
                        object = new JSONObject(content.replace("json_endpoint_status_msg", ""));
                        String jsonStr = object.getString("PARA");
                        if (!jsonStr.isEmpty()) {
                            List<AllZoomPortListModel> childList = GsonUtil.getInstance().allZonePortJson(jsonStr);
                            // The parsed endpoint list goes to handler case 2, which merges it
                            // with the zone list on the handler thread.
                            message = handler.obtainMessage();
                            message.what = 2;
                            message.obj = childList;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtil.isEmpty(content) && content.contains("json_task_status_msg")) {
                    try {
                        object = new JSONObject(content.replace("json_task_status_msg", ""));
                        String jsonStr = object.getString("PARA");
                        if (!jsonStr.isEmpty()) {
                            // Task list for handler case 3.
                            List<AllZoomTaskModel> allZoomTaskList = GsonUtil.getInstance().allZoneTaskJson(jsonStr);
                            message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = allZoomTaskList;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!StringUtil.isEmpty(content) && content.contains("json_remote_play_status_msg")) {
                    try {
                        object = new JSONObject(content.replace("json_remote_play_status_msg", ""));
                        String jsonStr = object.getString("PARA");
                        if (!jsonStr.isEmpty()) {
                            // Play status for handler case 4.
                            SongPlayStatusModel songPlayStatusList = GsonUtil.getInstance().songPlayStatusJson(jsonStr);
                            message = handler.obtainMessage();
                            message.what = 4;
                            message.obj = songPlayStatusList;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The subscription keeps delivering pushes through the callback above after this call
        // returns.
        mSubAsyncReqUtil.start();
    }

    /**
     * 加载数据到ListView
     *
     * @param parentData 分组列表
     * @param childData  子列表
     */
    private void setDataToAdapter(List<AllZoomListModel> parentData, List<AllZoomPortListModel> childData) {
        // 分组列表
        if (childData == null || childData.isEmpty()) {
            // A missing or empty endpoint list is shown as a connection failure and leaves the
            // adapter's earlier data in place.
            rl_connect_fail.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            return;
        }

        rl_connect_fail.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Group titles are rebuilt in place in parentList; zones with an empty name are skipped
        // entirely, so their endpoints can only appear in the ungrouped bucket.
        childFormatList = new ArrayList<>();
        parentList.clear();
        for (int i = 0; i < parentData.size(); i++) {
            if (StringUtil.isEmpty(parentData.get(i).getJs_name())) {
                continue;
            }
            parentList.add(parentData.get(i).getJs_name());
            childFormatData = new ArrayList<>();
            //子列表
            for (int m = 0; m < childData.size(); m++) {
                // jsn_client_list is read as a bracketed, comma-separated list: the first and last
                // characters are dropped and the rest is split on commas, so "[x, y]" gives "x"
                // and " y".
                String jsn_client_list = parentData.get(i).getJsn_client_list();
                jsn_client_list = jsn_client_list.substring(1, jsn_client_list.length() - 1);
                if (!jsn_client_list.isEmpty()) {
                    String[] split = jsn_client_list.split(",");
                    for (String aSplit : split) {
                        String js_endpoint_address = childData.get(m).getJs_endpoint_address();
                        // An entry matches only if it contains the address and its trimmed length
                        // equals the address length. Entry "ab12" against address "ab1" passes
                        // contains but fails on length 4 versus 3. An endpoint listed in several
                        // zones is added to each and flagged as grouped.
                        if (aSplit.contains(js_endpoint_address) && aSplit.trim().length() == js_endpoint_address.length()) {
                            childFormatData.add(childData.get(m));
                            childData.get(m).setGrouping(true);
                        }
                    }
                }
            }
            childFormatList.add(childFormatData);
        }

        // 未分组终端
        childFormatData = new ArrayList<>();
        for (int n = 0; n < childData.size(); n++) {
            if (!childData.get(n).isGrouping()) {
                isHasNOGrouping = true;
                childFormatData.add(childData.get(n));
            }
        }
        childFormatList.add(childFormatData);
        if (isHasNOGrouping) {
            parentList.add("未分组");
            isHasNOGrouping = false;
        }

        // 每组在线终端数
        onlineNumList.clear();
        // 分组在线终端排序
        groupChildFormatList = new ArrayList<>();
        // Each group is reordered with online endpoints (value 1) first and offline ones (value 0)
        // after; the online count is taken between the two passes. For example [off, on, on]
        // becomes [on, on, off] with count "2". Endpoints with any other online value are left
        // out.
        for (int k = 0; k < parentList.size(); k++) {
            roupChildFormatData = new ArrayList<>();
            for (int t = 0; t < childFormatList.get(k).size(); t++) {
                if (childFormatList.get(k).get(t).getJs_endpoint_online() == 1) {
                    roupChildFormatData.add(childFormatList.get(k).get(t));
                }
            }
            onlineNumList.add(roupChildFormatData.size() + "");

            for (int h = 0; h < childFormatList.get(k).size(); h++) {
                if (childFormatList.get(k).get(h).getJs_endpoint_online() == 0) {
                    roupChildFormatData.add(childFormatList.get(k).get(h));
                }
            }
            groupChildFormatList.add(roupChildFormatData);
        }
            // First live data after creation or after the cache branch: a new adapter is built and
            // the last group is opened.
            if (mAdapter == null) {
                mAdapter = new ZhongduanServiceIpListAdapter(mContext, parentList, onlineNumList, groupChildFormatList);
                mListView.setAdapter(mAdapter);
                mListView.expandGroup(parentList.size() - 1);
            }else if(!isFilter){
                List<String> parentListSave = AppDataCache.getInstance().getDataList("parentList");
                if(parentListSave!=null&&parentListSave.size()>0){
                    if(parentListSave.size()>parentList.size()){
                        mAdapter = new ZhongduanServiceIpListAdapter(mContext, parentList, onlineNumList, groupChildFormatList);
                        mListView.setAdapter(mAdapter);
                        AppDataCache.getInstance().setDataList("parentList", parentList);
                    }
                }
                // Gives the adapter the new counts and children. Collapsing and re-expanding each
                // group (or the reverse) leaves its open or closed state as it was while the list
                // re-reads that group.
                mAdapter.setAdapter(onlineNumList, groupChildFormatList);
                for (int i = 0; i < parentList.size(); i++) {
                    if (mListView.isGroupExpanded(i)) {
                        mListView.collapseGroup(i);
                        mListView.expandGroup(i);
                    } else {
                        mListView.expandGroup(i);
                        mListView.collapseGroup(i);
                    }
                }
            }


        // The detail and search activities are told about the new groups only when one of them is
        // on top.
        if (ActivityCollector.isActivityTop(mContext, SearchZhongduanInfoActivity.class) || ActivityCollector.isActivityTop(mContext, ZhongduanInfoActivity.class)) {
            EventBus.getDefault().post(new ZhongduanStateEvent(groupChildFormatList));
        }

        // These four entries are what initData reads back to show data before the network replies
        // on the next creation.
        AppDataCache.getInstance().setDataList("onlineNumList", onlineNumList);
        AppDataCache.getInstance().setDataList("parentList", parentList);
        AppDataCache.getInstance().setDataList("childList", childData);
        AppDataCache.getInstance().setDataList("groupChildFormatList", groupChildFormatList);

    }

    /**
     * 收起所有分组，只展开最后一组
     * 非刷新Adapter
     */
    private void setExpandGroupEnd() {
        // Collapses every group and expands only the last one; does nothing when parentList is
        // empty.
        for (int i = 0; i < parentList.size(); i++) {
            mListView.collapseGroup(i);
            if (i == parentList.size() - 1) {
                mListView.expandGroup(parentList.size() - 1);
            }
        }
    }

    /**
     * Only the zone list is requested again; handler case 1 stops the spinner and, because
     * isOnRefresh is set, collapses all groups except the last. The merged list is rebuilt only on
     * the next endpoint status push.
     */
    @Override
    public void onRefresh() {
        isOnRefresh = true;
        // 刷新所有区域
        loadAllZoneData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the isZhongduanFragment flag and passes the sorted groups and group count to
            // the search activity.
            case R.id.zhongduan_search_et:
                AppDataCache.getInstance().putBoolean("isZhongduanFragment",true);
                Intent it = new Intent(mContext, SearchZhongduanInfoActivity.class);
                it.putExtra("groupChildFormatList", (Serializable) groupChildFormatList);
                it.putExtra("parentListSize", parentList.size());
                startActivity(it);
                break;

            // The PopupWindow is created on the first tap and reused afterwards, dropping down
            // below rl_search at full screen width.
            case R.id.ll_search:// 搜索范围
                ObjectAnimator.ofFloat(iv_up_down,"rotation", 0, 180).setDuration(250).start();
                View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.search_popuwindow_list, null);
                ListView lv_popupWindow = (ListView) popupWindow.findViewById(R.id.lv_popupWindow);
                SearchPopuListAdapter mAdapter = new SearchPopuListAdapter(mContext, search);
                lv_popupWindow.setAdapter(mAdapter);
                lv_popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ObjectAnimator.ofFloat(iv_up_down,"rotation", 180, 360).setDuration(250).start();
                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }
                        params.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(params);
                        getSearchResult(position);
                    }
                });
                //获取屏幕的宽度
                int width = ScreenUtil.getScreenWidth(mContext);
                if (window == null) {
                    window = new PopupWindow(popupWindow, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
                }
                window.showAsDropDown(rl_search);
                // Dims the activity to alpha 0.7 while the popup is shown; both closing paths
                // below restore 1.0.
                params = getActivity().getWindow().getAttributes();
                params.alpha = 0.7f;
                getActivity().getWindow().setAttributes(params);
                // A touch on the popup content closes it and turns the arrow back. Returning false
                // lets the touch continue to the list.
                popupWindow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ObjectAnimator.ofFloat(iv_up_down,"rotation", 180, 360).setDuration(250).start();
                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }
                        params.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(params);
                        return false;
                    }
                });
                break;
            // Leaves filter mode, so later updates in setDataToAdapter reach the adapter again.
            // Until then the filtered lists stay on screen.
            case R.id.zhongduan_search_filter_class:
                isFilter = false;
                ll_search_class.setVisibility(View.GONE);
                rl_search.setVisibility(View.VISIBLE);
                animator = ObjectAnimator.ofFloat(rl_search, "scaleX", 0, 1);
                animator.setDuration(200);
                animator.start();
                break;
            // Shows the filter bar with the same 200 ms horizontal scale-in used for rl_search.
            case R.id.zhongduan_search_filter:
                ll_search_class.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.GONE);
                animator = ObjectAnimator.ofFloat(ll_search_class, "scaleX", 0, 1);
                animator.setDuration(200);
                animator.start();
                break;
        }
    }

    /**
     * 搜索数据
     *
     * @param position 获取在线、忙碌状态等
     */
    private void getSearchResult(int position) {
        // Does nothing while no adapter is set, for example between the cache branch of initData
        // and the first live update.
        if (mAdapter == null) {
            return;
        }
        // From here child clicks read searchList, and setDataToAdapter stops changing the adapter.
        isFilter = true;
        searchList = new ArrayList<>();
        List<String> searchNumList = new ArrayList<>();
        switch (position) {
            // Shows the live lists themselves, not copies, with the online counts.
            case 0:// 显示全部
                tv_search_result.setText(R.string.search_all);
                searchList = groupChildFormatList;
                searchNumList = onlineNumList;
                setNewDataToAdapter(searchNumList, searchList);
                break;
            // For each group, keeps only endpoints with online value 1, in their sorted order; the
            // group count becomes the size of the kept list.
            case 1:// 在线
                tv_search_result.setText(R.string.search_online);
                for (int i = 0; i < parentList.size(); i++) {
                    List<AllZoomPortListModel> items = new ArrayList<>();
                    for (int j = 0; j < groupChildFormatList.get(i).size(); j++) {
                        if (groupChildFormatList.get(i).get(j).getJs_endpoint_online() == 1) {
                            items.add(groupChildFormatList.get(i).get(j));
                        }
                    }
                    searchNumList.add(items.size() + "");
                    searchList.add(items);
                }
                setNewDataToAdapter(searchNumList, searchList);
                break;
            // Busy means a non-empty js_task_user, whatever the online value.
            case 2:// 忙碌
                tv_search_result.setText(R.string.search_busy);
                for (int i = 0; i < parentList.size(); i++) {
                    List<AllZoomPortListModel> items = new ArrayList<>();
                    for (int j = 0; j < groupChildFormatList.get(i).size(); j++) {
                        if (!StringUtil.isEmpty(groupChildFormatList.get(i).get(j).getJs_task_user())) {
                            items.add(groupChildFormatList.get(i).get(j));
                        }
                    }
                    searchNumList.add(items.size() + "");
                    searchList.add(items);
                }
                setNewDataToAdapter(searchNumList, searchList);
                break;
            // For each group, keeps only endpoints with online value 0; a group of 5 with 2
            // offline shows "2".
            case 3:// 离线
                tv_search_result.setText(R.string.search_off_online);
                for (int i = 0; i < parentList.size(); i++) {
                    List<AllZoomPortListModel> items = new ArrayList<>();
                    for (int j = 0; j < groupChildFormatList.get(i).size(); j++) {
                        if (groupChildFormatList.get(i).get(j).getJs_endpoint_online() == 0) {
                            items.add(groupChildFormatList.get(i).get(j));
                        }
                    }
                    searchNumList.add(items.size() + "");
                    searchList.add(items);
                }
                setNewDataToAdapter(searchNumList, searchList);
                break;
            default:
                break;
        }
    }

    /**
     * Groups with matches are expanded (collapsed first if already open, so the list re-reads
     * them), and empty groups are collapsed. searchList needs at least as many entries as
     * parentList.
     */
    private void setNewDataToAdapter(List<String> searchNumList, List<List<AllZoomPortListModel>> searchList) {
        mAdapter.setAdapter(searchNumList, searchList);
        for (int m = 0; m < parentList.size(); m++) {
            if (searchList.get(m).size() > 0) {
                if (mListView.isGroupExpanded(m)) {
                    mListView.collapseGroup(m);
                }
                mListView.expandGroup(m);
            } else {
                mListView.collapseGroup(m);
            }
        }
    }

    /**
     * The detail activity started from onChildClick returns an endpoint address, which is posted
     * as a StartMultiBroadcastEvent when it is not empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
            String intentEndPortAddress = data.getStringExtra("intentEndPortAddress");

            if (!StringUtil.isEmpty(intentEndPortAddress)) {
                EventBus.getDefault().post(new StartMultiBroadcastEvent(intentEndPortAddress));
            }
        }
    }

    /**
     * Passes the clicked endpoint's fields and positions to the detail activity. When filtering,
     * the endpoint comes from searchList; its group positions line up with groupChildFormatList
     * because the filtered list has one entry per group.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if(groupChildFormatList==null||groupChildFormatList.get(groupPosition)==null||groupChildFormatList.get(groupPosition).get(childPosition)==null){
            return true;
        }
        AllZoomPortListModel allZoomPortListModel;
        Intent intent = new Intent(mContext, ZhongduanInfoActivity.class);
        if (!isFilter) {
            allZoomPortListModel = groupChildFormatList.get(groupPosition).get(childPosition);
        } else {
            allZoomPortListModel = searchList.get(groupPosition).get(childPosition);
        }
        String name = allZoomPortListModel.getJs_endpoint_name();
        String serviceId = allZoomPortListModel.getJs_endpoint_address();
        int point_online = allZoomPortListModel.getJs_endpoint_online();
        intent.putExtra("allZoomPortListModel", allZoomPortListModel);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        intent.putExtra("name", name);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("point_online", point_online);
        intent.putExtra("volume", allZoomPortListModel.getJs_endpoint_volume());

        // The task type is found by matching js_task_hashkey; if several tasks match, the last one
        // wins. With no match, no type extra is sent.
        if (allZoomTaskList.size() > 0) {
            for (int i = 0; i < allZoomTaskList.size(); i++) {
                if (allZoomPortListModel.getJs_task_hashkey().equals(allZoomTaskList.get(i).getJs_task_hashkey())) {
                    intent.putExtra("type", allZoomTaskList.get(i).getJs_task_type());
                }
            }
        }
        intent.putExtra("task_name", allZoomPortListModel.getJs_task_name());
        // Returning true marks the click as handled by this listener.
        startActivityForResult(intent, REQUESTCODE);
        return true;
    }

    /**
     * Balances the register call in onCreateView, so no events reach this fragment after its view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters the network receiver registered in onCreateView with the same context, and stops
     * the filter-bar scale animation if it is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkUtil.unregisterReceiverNetwork(mContext);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

}
