/*
 * Lets the user pick broadcast terminals, shown in groups, for a play list in one of two modes:
 * the final step of creating a new list (a list name arrives in the intent) or adding terminals to
 * an existing list (a SongSheetsModel arrives). Terminal data and the checked set come from
 * TerminalPresenterImpl. setDataToAdapter arranges each group with online terminals first, hides
 * terminals the edited list already has, and feeds the adapter, whose item clicks write check
 * states back to the presenter. Submitting sends an add or update request through NetSession, and
 * EventBus subscribers handle the replies on the root view's queue. onDestroy unchecks every
 * terminal so the selection does not carry over.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.MyExpandableListViewAdapter;
import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.sendevent.AddMusicSheetsNetEvent;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicSheetsNetEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.fragment.child.MusicListZhongduanFragment;
import com.branevia.ipbroadcast.presenter.MediaLibraryPresenterImpl;
import com.branevia.ipbroadcast.presenter.TerminalPresenterImpl;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.GsonUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.StringUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The mode is fixed by the intent extras read in onCreate: a non-empty list name shows the
 * Complete button and the selected counter, otherwise Cancel and Sure with a count are shown.
 */
public class CreateZhongduanSelectActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout create_zhongduan_select_allView;

    private ImageView ivBack;
    private TextView tvCancel, tvSure;
    private RelativeLayout rlCompelet;
    private RelativeLayout rlConectFail, rlTerminalContent;
    private TextView selectCount;
    private TextView tvTitleText;
    private Button btnComplete;
    private Context context;
    private ExpandableListView zhongduan_list;
    private MyExpandableListViewAdapter adapter;
    /**
     * Group titles in display order; when ungrouped terminals exist, the last title is "未分组".
     */
    private List<String> parentList = new ArrayList<>();
    /**
     * Scratch list, replaced for each group and again for the ungrouped bucket.
     */
    private List<AllZoomPortListModel> childFormatData = null;
    /**
     * Set while scanning ungrouped terminals and reset right after the title is added, so each
     * rebuild starts false.
     */
    private boolean isHasNOGrouping = false;
    /**
     * Children per entry of parentList, same index, online terminals before offline ones.
     */
    private List<List<AllZoomPortListModel>> groupChildFormatList;
    /**
     * For each group, how many leading children are online, stored as strings for the adapter.
     */
    private List<String> onlineNumList;
    private MediaLibraryPresenterImpl presenterMusic;
    private TerminalPresenterImpl presenterTerminal;
    private String musicSheetsName;
    private FrameLayout search;
    /**
     * addSongSheetsModel is kept so the add reply can fill in its task id; songSheetsModelModify
     * is sent in the update and then passed on with the result.
     */
    SongSheetsModel addSongSheetsModel, songSheetsModelModify;
    private SongSheetsModel songSheetsModel;
    /**
     * Background path read when creating; stored under a per-list cache key once the server
     * confirms creation.
     */
    String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_select_zhongduan);
        // Registered under this name so closeCreateZhongduanSelectActivity can find it after a
        // successful creation.
        ActivityCollector.addActivity("CreateZhongduanSelectActivity", this);
        context = this;
        // Must register before any request is sent, or the reply events would be missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        musicSheetsName = getIntent().getStringExtra(CreateMusicListActivity.MUSIC_SHEETS_NAME);
        songSheetsModel = (SongSheetsModel) getIntent().getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
        presenterMusic = new MediaLibraryPresenterImpl(null);
        presenterTerminal = new TerminalPresenterImpl();
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        //判断语言切换
        String locale = AppDataCache.getInstance().getString("localeLanguage");
        // If the cached language differs from the current default, every activity is closed and
        // login is opened; initView still goes on building this screen.
        if (locale != null && !locale.equals(Locale.getDefault().toString())) {//语言切换
            ActivityCollector.closeAllActivity();
            Log.e("==判断语言切换==", "判断语言切换");
            startActivity(new Intent(this, LoginActivity.class));
        }
        create_zhongduan_select_allView = (RelativeLayout) findViewById(R.id.create_zhongduan_select_allView);

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        rlCompelet = (RelativeLayout) findViewById(R.id.rl_complete);

        tvTitleText = (TextView) findViewById(R.id.create_zhongduan_top_bar);

        // The title changes only in edit mode, when an existing list was passed in.
        if (songSheetsModel != null) {
            tvTitleText.setText(R.string.select_terminal);
        }

        selectCount = (TextView) findViewById(R.id.create_zhongduan_top_bar_selected_txt);
        search = (FrameLayout) findViewById(R.id.music_select_search_click_fl);
        search.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.top_bar_back);
        rlConectFail = (RelativeLayout) findViewById(R.id.rl_connect_fail);
        rlTerminalContent = (RelativeLayout) findViewById(R.id.rl_terminal_content);
        btnComplete = (Button) findViewById(R.id.sign_in_button);

        ivBack.setOnClickListener(this);
        btnComplete.setOnClickListener(this);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        // No list name means edit mode: Sure shows the current check count, and the create-mode
        // controls are hidden.
        if (TextUtils.isEmpty(musicSheetsName)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
            tvSure.setText(getResources().getString(R.string.sure) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
            rlCompelet.setVisibility(View.GONE);
            selectCount.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.GONE);
            tvSure.setVisibility(View.GONE);
            rlCompelet.setVisibility(View.VISIBLE);
            selectCount.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        }

        zhongduan_list = (ExpandableListView) findViewById(R.id.create_zhongduan_list);
        zhongduan_list.setItemsCanFocus(true);
        // Several children can be checked at once; the check states are kept in the presenter, not
        // in the list view.
        zhongduan_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        selectCount.setText(getResources().getString(R.string.selected) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
        // First fill; onResume calls setDataToAdapter again, so the list is built twice when the
        // screen first opens.
        setDataToAdapter(presenterTerminal.getTerminalGroup(), presenterTerminal.getAllTerminal());
    }

    /**
     * 把分组和终端数据整理后设置到adapter中
     *
     * @param parentStr ： 组数据
     * @param childStr  ： 组里边的item数据
     */
    private void setDataToAdapter(List<AllZoomListModel> parentStr, List<AllZoomPortListModel> childStr) {
        rlConectFail.setVisibility(View.GONE);
        rlTerminalContent.setVisibility(View.VISIBLE);
        // Rebuilt from scratch on each call.
        parentList.clear();
        List<List<AllZoomPortListModel>> childFormatList = new ArrayList<>();
        if (parentStr != null && parentStr.size() != 0) {
            for (int i = 0; i < parentStr.size(); i++) {
                // Groups with an empty name are skipped, so their terminals stay unflagged unless
                // another group lists them, and then they fall into the ungrouped bucket.
                if (StringUtil.isEmpty(parentStr.get(i).getJs_name())) {
                    continue;
                }
                parentList.add(parentStr.get(i).getJs_name());
                childFormatData = new ArrayList<>();
                for (int m = 0; m < childStr.size(); m++) {
                    // A terminal belongs to a group when its address is in the group's client
                    // list, so one terminal can show up under several groups.
                    if (childStr.get(m).getJs_endpoint_address() != null && parentStr.get(i).getJsn_client_list().contains(childStr.get(m).getJs_endpoint_address())) {
                        childFormatData.add(childStr.get(m));
                        // The flag goes on the presenter's own terminal object and is not cleared
                        // in this method.
                        childStr.get(m).setGrouping(true);
                    }
                }
                childFormatList.add(childFormatData);
            }
        }

        //全部分组存完后存未分组
        childFormatData = new ArrayList<>();
        for (int n = 0; n < childStr.size(); n++) {
            if (!childStr.get(n).isGrouping()) {
                isHasNOGrouping = true;//设置有未分组的元素，则在本页面下面加一个未分组
                childFormatData.add(childStr.get(n));
            }
        }
        childFormatList.add(childFormatData);

        if (isHasNOGrouping) {
            parentList.add("未分组");
            isHasNOGrouping = false;
        }

        onlineNumList = new ArrayList<>();
        groupChildFormatList = new ArrayList<>();
        for (int k = 0; k < parentList.size(); k++) {

            List<AllZoomPortListModel> roupChildFormatData = new ArrayList<>();
            for (int t = 0; t < childFormatList.get(k).size(); t++) {
                // First pass takes the online terminals (flag 1) and the second takes the offline
                // ones (flag 0); any other value is left out of both.
                if (childFormatList.get(k).get(t).getJs_endpoint_online() == 1) {//把在线的排在前边
                    // In edit mode, terminals already in the list are hidden so they cannot be
                    // added twice.
                    if (songSheetsModel != null) {//编辑播放清单时，添加终端列表不能拿到已有的终端
                        if (!songSheetsModel.getJs_endpoint_list().contains(childFormatList.get(k).get(t).getJs_endpoint_address())) {
                            roupChildFormatData.add(childFormatList.get(k).get(t));
                        }
                    } else {
                        roupChildFormatData.add(childFormatList.get(k).get(t));
                    }
                }
            }

            // Counted after only the online pass, so for x online, y offline and z online the
            // group becomes [x,z,y] with "2", marking where the offline ones start.
            onlineNumList.add(roupChildFormatData.size() + "");//把当前组的在线元素个数存起来
            for (int h = 0; h < childFormatList.get(k).size(); h++) {//把离线的排在后边
                if (childFormatList.get(k).get(h).getJs_endpoint_online() == 0) {
                    if (songSheetsModel != null) {
                        if (!songSheetsModel.getJs_endpoint_list().contains(childFormatList.get(k).get(h).getJs_endpoint_address())) {
                            roupChildFormatData.add(childFormatList.get(k).get(h));
                        }
                    } else {
                        roupChildFormatData.add(childFormatList.get(k).get(h));
                    }
                }
            }
            groupChildFormatList.add(roupChildFormatData);
        }

        // The adapter is made once; later calls give the existing one the new lists.
        if (adapter == null) {
            adapter = new MyExpandableListViewAdapter(this);
            adapter.setData(parentList, groupChildFormatList, onlineNumList);
            zhongduan_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setData(parentList, groupChildFormatList, onlineNumList);
            adapter.notifyDataSetChanged();
        }
        // The listener is set again on every rebuild; each click turns the item's check state into
        // "true" or "false", keyed by terminal name and address, and then both counters are
        // updated.
        adapter.setOnItemClickLitener(new MyExpandableListViewAdapter.OnItemClickListener() {//在activity中处理adapter
            @Override
            public void onItemClick(View view, List<List<AllZoomPortListModel>> groupChildFormatList, boolean isCheck, int groupPosition, int childPosition) {
                if (!isCheck) {
                    presenterTerminal.updateTerminal(groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_name(),
                            groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address(), "false");
                } else {//加入选择列表
                    presenterTerminal.updateTerminal(groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_name(),
                            groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address(), "true");
                }
                selectCount.setText(getResources().getString(R.string.selected) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
                tvSure.setText(getResources().getString(R.string.sure) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and Cancel only finish; the checks are cleared in onDestroy.
            case R.id.top_bar_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure://添加播放列表终端名
                // Sending needs a network connection and at least one checked terminal.
                if (NetWorkUtil.isConnectedByState(context)) {
                    if (presenterTerminal.getTerminalCheckList().size() > 0) {
                        modifyMusicSheets();
                    } else {
                        ToastUtil.show(context, R.string.choose_terminal);
                    }
                } else {
                    ToastUtil.show(context, R.string.no_network);
                }

                break;
            case R.id.music_select_search_click_fl:
                // Opens the search screen in terminal mode with the list being edited, so it can
                // hide the same terminals; onResume rebuilds this screen when it returns.
                Intent intent = new Intent(context, SearchMusicOrTerminalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                intent.putExtras(bundle);
                intent.putExtra("type", "terminal");
                startActivityForResult(intent, 1);
                break;
            // Create mode: only the Complete button is visible.
            case R.id.sign_in_button://创建播放清单
                addMusicSheets();
                break;
        }
    }

    /**
     * 创建播放清单
     */
    private void addMusicSheets() {
        // Task id 0 is only a placeholder: the add reply carries the real id, which is set on this
        // object before it is passed on.
        addSongSheetsModel = new SongSheetsModel();
        addSongSheetsModel.setJs_task_id(0);
        addSongSheetsModel.setJs_name(musicSheetsName);
        addSongSheetsModel.setJs_user_id(0);
        addSongSheetsModel.setJs_life_counts(0);
        addSongSheetsModel.setJs_life_time(0);
        addSongSheetsModel.setJs_play_mode(0);
        addSongSheetsModel.setJs_volume(50);
        addSongSheetsModel.setJs_priority(50);
        addSongSheetsModel.setJs_task_type(20);
        // Songs come from the music presenter's checked set, chosen on an earlier screen.
        addSongSheetsModel.setJs_music_list(presenterMusic.getSongCheckList());
        addSongSheetsModel.setJs_endpoint_list(presenterTerminal.getTerminalCheckList());
        // Kept in a field because the add reply handler stores it under the new list's key.
        path = AppDataCache.getInstance().getString("music_sheets_bg_path");
        addSongSheetsModel.setSongSheetsBgPath(path);
        // Closed in the AddMusicSheetsNetEvent handler whatever the result.
        showLoadingDialog(context, getResources().getString(R.string.load_wait));
        NetSession.getInstance().addMusicSheets(addSongSheetsModel);
    }

    /**
     * 编辑播放清单
     */
    private void modifyMusicSheets() {
        // Reads songSheetsModel, so it needs the edit-mode extra; each field is copied from it
        // except the endpoint list.
        songSheetsModelModify = new SongSheetsModel();
        songSheetsModelModify.setJs_task_id(songSheetsModel.getJs_task_id());
        songSheetsModelModify.setJs_name(songSheetsModel.getJs_name());
        songSheetsModelModify.setJs_user_id(songSheetsModel.getJs_user_id());
        songSheetsModelModify.setJs_life_counts(songSheetsModel.getJs_life_counts());
        songSheetsModelModify.setJs_life_time(songSheetsModel.getJs_life_time());
        songSheetsModelModify.setJs_play_mode(songSheetsModel.getJs_play_mode());
        songSheetsModelModify.setJs_volume(songSheetsModel.getJs_volume());
        songSheetsModelModify.setJs_priority(songSheetsModel.getJs_priority());
        songSheetsModelModify.setJs_task_type(songSheetsModel.getJs_task_type());
        songSheetsModelModify.setJs_music_list(songSheetsModel.getJs_music_list());
        // Replaced by the merged list below.
        songSheetsModelModify.setJs_endpoint_list(presenterTerminal.getTerminalCheckList());
        List<String> checkList = presenterTerminal.getTerminalCheckList();//获取选中的
        // The checked terminals are merged into a copy of the old list without duplicates: old
        // [a,b] with checked [b,c] gives [a,b,c].
        List<String> oldList = new ArrayList<>(songSheetsModel.getJs_endpoint_list());
        for (String item : checkList) {
            if (!oldList.contains(item)) {
                oldList.add(item);
            }
        }
        songSheetsModelModify.setJs_endpoint_list(oldList);
        // Activity id 2 tags the request; the reply handler ignores updates with any other id.
        NetSession.getInstance().updateMusicSheets(2, songSheetsModelModify);
    }

    @Subscribe
    public void onEventMainThread(final UpdateMusicSheetsNetEvent event) {
        // Only replies to this screen's update (id 2) are handled.
        if (event.getActivityId() == 2) {
            // Posting onto the root view runs the UI work on that view's message queue.
            create_zhongduan_select_allView.post(new Runnable() {
                @Override
                public void run() {
                    if (event.getResultCode() == 200) {
                        ToastUtil.show(context, R.string.add_successed);
                        // After a creation flow, the updated list opens in MusicListActivity and
                        // the list-related screens are closed; otherwise the merged model goes
                        // back to the caller with TERMINALRESULTCODE.
                        if (musicSheetsName != null) {//创建播放清单
                            Intent intent = new Intent(context, MusicListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModelModify);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            ActivityCollector.finishAllAboutMusicSheetsActivity();
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModelModify);
                            intent.putExtras(bundle);
                            setResult(MusicListZhongduanFragment.TERMINALRESULTCODE, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.show(context, R.string.add_failed);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(final AddMusicSheetsNetEvent event) {
        create_zhongduan_select_allView.post(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is closed first so it is dismissed on success and on failure.
                closeLoadingDialog();
                if (event.getResultCode() == 200) {
                    // The reply body is the new task id and must be a decimal integer, because
                    // Integer.valueOf parses it below.
                    String taskId = GsonUtil.getInstance().loginJson(event.getJsonStr()).getBODY();
                    ToastUtil.show(context, R.string.create_successed);
                    String userName = AppDataCache.getInstance().getString("login_account");
                    // The cache key is the list name, then the login account, then the task id, so
                    // name "Morning", account "op" and id "12" give "Morningop12".
                    String cover_path = musicSheetsName + userName + taskId;//把音乐清单背景图标的唯一标识名存入缓存中
                    AppDataCache.getInstance().putString(cover_path, path );//path是音乐清单背景图的路径
                    addSongSheetsModel.setJs_task_id(Integer.valueOf(taskId));
                    Intent intent = new Intent(context, MusicListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, addSongSheetsModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Clears the pending background so the next new list does not inherit it.
                    AppDataCache.getInstance().putString("music_sheets_bg_path", "");
                    // Closes the whole creation flow, this screen included, leaving
                    // MusicListActivity showing the new list.
                    ActivityCollector.finishAllAboutMusicSheetsActivity();
                    ActivityCollector.closeCreateMusicListActivity("CreateMusicListActivity");
                    ActivityCollector.closeCreateMusicSelectActivity("CreateMusicSelectActivity");
                    ActivityCollector.closeCreateZhongduanSelectActivity("CreateZhongduanSelectActivity");
                } else {
                    ToastUtil.show(context, R.string.create_failed);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Every terminal is marked unchecked, so check counts start from zero next time the
        // presenter is used.
        List<AllZoomPortListModel> cose = presenterTerminal.getAllTerminal();
        for (int i = 0; i < cose.size(); i++) {
            presenterTerminal.updateTerminal(cose.get(i).getJs_endpoint_name(), cose.get(i).getJs_endpoint_address(), "false");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, such as after the search screen, so the
        // counts and list match the presenter's current checks.
        tvSure.setText(getResources().getString(R.string.sure) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
        selectCount.setText(getResources().getString(R.string.selected) + " (" + presenterTerminal.getTerminalCheckCount() + ")");
        setDataToAdapter(presenterTerminal.getTerminalGroup(), presenterTerminal.getAllTerminal());
    }
}
