/*
 * Shows the user's song sheets in a three-column grid, opens a sheet's detail screen on tap, and
 * lets the user tick sheets for batch deletion. Data arrive through setDatas from the presenter
 * that onLoadDatas or onRefresh creates, and are copied into mData, which backs the adapter and
 * gives the indices for selection. changeDelState flips between normal and edit mode and swaps the
 * toolbar. On the complete button, the selected task ids go into selectItemId, ids also found in
 * HomeActivity.newSongSheets are dropped, and after confirmation the rest are sent as a JSON array
 * through NetSession. The DeleteMusicListNetEvent result is passed to the handler, which removes
 * the matching sheets on code 200.
 */
package com.branevia.ipbroadcast.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.CreateMusicListActivity;
import com.branevia.ipbroadcast.activity.HomeActivity;
import com.branevia.ipbroadcast.activity.MusicListActivity;
import com.branevia.ipbroadcast.adapter.BoyinMusicListAdapter;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.BoyinSongEvent;
import com.branevia.ipbroadcast.event.sendevent.DeleteMusicListNetEvent;
import com.branevia.ipbroadcast.fragment.base.BaseFragment;
import com.branevia.ipbroadcast.fragment.presenter.BoyinFragmentPresenter;
import com.branevia.ipbroadcast.fragment.view.BoyinFragmentView;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.CommonShowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 播音
 */
public class BoyinFragment extends BaseFragment implements BoyinFragmentView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while the grid is in edit mode with delete checkboxes shown; only changeDelState flips
     * it, and the back-key listener and onHiddenChanged read it.
     */
    private boolean isDelShow;
    private Context context;
    private LinearLayout layout_select_all;
    private CheckBox selectAllCB;
    private TextView select_music_num;
    private ImageView boyin_top_bar_add;
    private ImageView boyin_top_bar_edit;
    private TextView boyin_top_bar_complete,text_all;
    /**
     * Bundle key under which the tapped sheet is passed to MusicListActivity.
     */
    public static String SONG_SHEETS_MODEL = "song_sheets_model";
    private BoyinMusicListAdapter adapter;
    private RecyclerView boyin_music_list_rv;
    private SwipeRefreshLayout music_list_gequ_list_swipe_refresh;
    private BoyinFragmentPresenter presenter;
    /**
     * Backing list for the grid: its indices are the adapter positions and the indices scanned in
     * adapter.isSelected when ticks are counted or collected.
     */
    private List<SongSheetsModel> mData = new ArrayList<>();
    private CommonShowDialog mCommonShowDialog = null;
    /**
     * Task ids chosen for deletion; the complete button fills it, the confirm dialog reads it, and
     * the handler removes each matching sheet from mData once the result arrives.
     */
    List<Integer> selectItemId = new ArrayList<>();
    private RelativeLayout rlNoMusicContent;
    /**
     * Set when a selected sheet was held back because its id is in HomeActivity.newSongSheets; it
     * decides which toast follows and is reset after that toast.
     */
    boolean isHasPlayingMusic = false;
    /**
     * Marks that edit mode was entered through the edit button, so onHiddenChanged leaves edit
     * mode only in that case.
     */
    private boolean isCheckDelBtn = false;

    /**
     * Receives delete results from onEventMainThread as message 1 with the result code in arg1. It
     * is bound to the looper of the thread that built the fragment, so the list and view updates
     * run there rather than on the thread that posted the event.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The loading dialog opened by deleteBatchesMusicSheets is closed for every
                    // result code, success or not.
                    closeLoadingDialog();
                    // 200 counts as success; any other code only shows the load_fail toast and
                    // leaves mData as it is.
                    if (msg.arg1 == 200) {
                        for (int i = 0; i < selectItemId.size(); i++) {
                            //删除成功
                            for (int j = 0; j < mData.size(); j++) {
                                //遍历需要删除的歌单 id
                                if (selectItemId.get(i) == mData.get(j).getJs_task_id()) {
                                    if (mData.size() != 0) {
                                        String userName = AppDataCache.getInstance().getString("login_account");
                                        String cover_path = mData.get(j).getJs_name() + userName + mData.get(j).getJs_task_id();
                                        AppDataCache.getInstance().getString(cover_path);
                                        // The cache entry keyed by the task id is blanked for each
                                        // removed sheet.
                                        AppDataCache.getInstance().putString("" + mData.get(j).getJs_task_id(), "");
                                        mData.remove(j);
                                        // Removing index j shifts the later items up, so the range
                                        // change from j to the end rebinds them with their new
                                        // positions; e.g. with 5 sheets and j = 1 the size becomes
                                        // 4 and positions 1 to 3 are refreshed, while removing the
                                        // last item refreshes nothing.
                                        adapter.notifyItemRemoved(j);
                                        if (j != mData.size()) {
                                            adapter.notifyItemRangeChanged(j, mData.size() - j);
                                        }
                                    } else {
                                        boyin_music_list_rv.setVisibility(View.GONE);
                                        rlNoMusicContent.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // Once every sheet is gone the grid is swapped for the empty-content view.
                        if (mData.size() == 0) {
                            boyin_music_list_rv.setVisibility(View.GONE);
                            rlNoMusicContent.setVisibility(View.VISIBLE);
                        }
                        select_music_num.setText("(0)");
                        // The show64 toast replaces the success toast when some selected sheets
                        // were held back; the flag is cleared so the next delete starts fresh.
                        if (isHasPlayingMusic) {
                            ToastUtil.show(context, R.string.show64);
                            isHasPlayingMusic = false;
                        } else {
                            ToastUtil.show(context, R.string.delete_successed);
                        }
                    } else {
                        ToastUtil.show(context, R.string.load_fail);
                    }

                    break;

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boyin, container, false);
        // context must be set before initListView, which builds the adapter and layout manager
        // with it; this registration pairs with the unregister in onDestroyView.
        context = getActivity();
        EventBus.getDefault().register(this);
        initListView(view);
        initView(view);
        return view;
    }

    /**
     * Binds the toolbar and select-all views; the counter starts at "(0)" and the edit button gets
     * the delete icon.
     */
    private void initView(View view) {
        rlNoMusicContent = (RelativeLayout) view.findViewById(R.id.rl_no_music_content);
        layout_select_all = (LinearLayout) view.findViewById(R.id.layout_select_all);
        layout_select_all.setOnClickListener(this);
        selectAllCB = (CheckBox) view.findViewById(R.id.checkBox_select_all);
        //已选
        select_music_num = (TextView) view.findViewById(R.id.select_music_num);
        select_music_num.setText("(" + 0 + ")");

        text_all = (TextView) view.findViewById(R.id.text_all);
        //添加
        boyin_top_bar_add = (ImageView) view.findViewById(R.id.boyin_top_bar_add);
        boyin_top_bar_add.setOnClickListener(this);
        //编辑
        boyin_top_bar_edit = (ImageView) view.findViewById(R.id.boyin_top_bar_edit);
        boyin_top_bar_edit.setImageResource(R.drawable.nav_delete);
        boyin_top_bar_edit.setOnClickListener(this);
        //完成
        boyin_top_bar_complete = (TextView) view.findViewById(R.id.boyin_top_bar_complete);
        boyin_top_bar_complete.setOnClickListener(this);
    }

    /**
     * Sets up the pull-to-refresh grid and its click handlers; the spinner starts running here and
     * stops through hideLoading.
     */
    private void initListView(View view) {


        music_list_gequ_list_swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.music_list_gequ_list_swipe_refresh);
        music_list_gequ_list_swipe_refresh.setRefreshing(true);
        music_list_gequ_list_swipe_refresh.setColorSchemeResources(R.color.click_enable_blue);
        boyin_music_list_rv = (RecyclerView) view.findViewById(R.id.boyin_music_list_rv);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        boyin_music_list_rv.setLayoutManager(layoutManager);
        boyin_music_list_rv.setItemAnimator(new DefaultItemAnimator());
        // 为SwipeRefreshLayout设置监听事件
        music_list_gequ_list_swipe_refresh.setOnRefreshListener(this);
        adapter = new BoyinMusicListAdapter(context);
        boyin_music_list_rv.setAdapter(adapter);
        //添加item间隔
        boyin_music_list_rv.addItemDecoration(new MusicListItemDecoration(7));

        //item事件
        adapter.setOnItemClickLitener(new BoyinMusicListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, MusicListActivity.class);
                //此处是跳转的详情页面，有annination动画，需要传share元素的参数过去。
                Bundle bundle = new Bundle();
                // The tapped sheet and the whole list travel as Serializable extras, so these
                // casts need SongSheetsModel and the list to be serializable at run time.
                bundle.putSerializable(SONG_SHEETS_MODEL, (Serializable) mData.get(position));
                bundle.putSerializable("musicList", (Serializable) mData);
                intent.putExtras(bundle);
                ImageView boyin_music_list_item_iv = (ImageView) view.findViewById(R.id.boyin_music_list_item_iv);
                String transitionName = getString(R.string.music_list_transitionname);
                // From API 21 on, the item's cover image is the shared element of a scene
                // transition named by music_list_transitionname; older versions start the activity
                // without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(
                            intent,
                            ActivityOptions.makeSceneTransitionAnimation(getActivity(), boyin_music_list_item_iv, transitionName).toBundle()
                    );
                } else {
                    startActivity(intent);
                }
            }
        });
        adapter.setOnDeleteItemClickLitener(new BoyinMusicListAdapter.OnDeleteItemClickListener() {
            @Override
            public void onDeleteItemClick(View view, int position) {
                // Toggles the tapped item's checkbox and stores its state in the adapter's
                // selection at that position before the count is rebuilt.
                CheckBox cb_selecr_item = (CheckBox) view.findViewById(R.id.boyin_music_list_item_iv_delete);
                cb_selecr_item.toggle();
                adapter.getIsSelected().put(position, cb_selecr_item.isChecked());
                adapter.notifyDataSetChanged();
                // The count is rebuilt by scanning isSelected at indices 0 up to its size rather
                // than adjusted by one, so it also matches what select-all set; e.g. 3 sheets all
                // ticked give "(3)" and turn the select-all box on with icon_del_01.
                int number = 0;
                for (int i = 0; i < adapter.isSelected.size(); i++) {
                    if (adapter.isSelected.get(i)) {
                        number++;
                    }
                }
                select_music_num.setText("(" + number + ")");
                if (number == mData.size()) {
                    selectAllCB.setButtonDrawable(R.drawable.icon_del_01);
                    selectAllCB.setChecked(true);
                } else {
                    selectAllCB.setButtonDrawable(R.drawable.icon_del_02);
                    selectAllCB.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boyin_top_bar_add:
                //判断是否默认账号
                boolean isDefaultAccount = AppDataCache.getInstance().getBoolean("isDefaultAccount");
                if (!isDefaultAccount) {
                    Intent it = new Intent(context, CreateMusicListActivity.class);
                    it.putExtra("musicListData", (Serializable) mData);
                    startActivity(it);
                }
                break;
            case R.id.boyin_top_bar_edit:
                boolean isDefaultAccount1 = AppDataCache.getInstance().getBoolean("isDefaultAccount");
                if (!isDefaultAccount1) {
                    // Records that edit mode came from this button, for onHiddenChanged.
                    isCheckDelBtn = true;
                    changeDelState();
                }
                break;
            case R.id.boyin_top_bar_complete:
                //完成,正在播放的歌单不可删除
                selectItemId.clear();
                for (int i = 0; i < mData.size(); i++) {
                    if (adapter.isSelected.get(i)) {
                        selectItemId.add(mData.get(i).getJs_task_id());
                    }
                }
                if (selectItemId.size() == 0) {
                    changeDelState();
                    return;
                }

                // Ids also present in HomeActivity.newSongSheets are taken out of the selection
                // and isHasPlayingMusic is set, so those sheets are not sent for deletion.
                List<SongSheetsModel> newSongSheets = HomeActivity.newSongSheets;
                if (newSongSheets != null && newSongSheets.size() > 0) {
                    for (int j = 0; j < newSongSheets.size(); j++) {
                        for (int k = 0; k < selectItemId.size(); k++) {

                            if (newSongSheets.get(j).getJs_task_id() == selectItemId.get(k)) {
                                isHasPlayingMusic = true;
                                selectItemId.remove(k);
                            }
                        }

                    }
                }


                // The dialog is built once and reused; its listeners read selectItemId and
                // isHasPlayingMusic only when pressed, so they see the values from the latest
                // click.
                if (mCommonShowDialog == null) {
                    mCommonShowDialog = new CommonShowDialog(context, getResources().getString(R.string.friendly_reminder),
                            getResources().getString(R.string.show51), new CommonShowDialog.OncencleClickListener() {
                        @Override
                        public void onClick() {
                            //初始化数据
                            adapter.initSelectedData();
                            // Cancelling clears every tick and the counter without sending
                            // anything.
                            select_music_num.setText("(0)");
                            if (selectAllCB.isChecked()) {
                                selectAllCB.setChecked(false);
                                selectAllCB.setButtonDrawable(R.drawable.icon_del_02);
                            }

                        }
                    }, new CommonShowDialog.OnOkClickListener() {
                        @Override
                        public void onClick() {
                            mCommonShowDialog.dismiss();

                            if (selectAllCB.isChecked()) {
                                selectAllCB.setChecked(false);
                                select_music_num.setText("(0)");
                                selectAllCB.setButtonDrawable(R.drawable.icon_del_02);
                            }
                            //初始化数据
                            adapter.initSelectedData();
                            // When every selected id was held back nothing is left to send, so
                            // only the show64 toast appears.
                            if (selectItemId.size() == 0 && isHasPlayingMusic) {
                                ToastUtil.show(context, R.string.show64);
                                isHasPlayingMusic = false;
                            } else {
                                deleteBatchesMusicSheets(selectItemId);
                            }
                        }
                    });
                }
                // Ticks and edit mode are cleared before the dialog shows; selectItemId keeps the
                // chosen ids for the OK button.
                adapter.setSelectItem(false);
                changeDelState();
                mCommonShowDialog.show();

                break;
            case R.id.layout_select_all:
                // Select-all ticks or unticks every item through the adapter and sets the counter
                // to 0 or to mData.size().
                if (selectAllCB.isChecked()) {
                    adapter.setSelectItem(false);
                    selectAllCB.setChecked(false);
                    selectAllCB.setButtonDrawable(R.drawable.icon_del_02);
                    select_music_num.setText("(" + 0 + ")");
                } else {
                    adapter.setSelectItem(true);
                    selectAllCB.setChecked(true);
                    selectAllCB.setButtonDrawable(R.drawable.icon_del_01);
                    select_music_num.setText("(" + mData.size() + ")");
                }
                break;
            default:
                break;
        }


    }

    //批量删除歌单
    private void deleteBatchesMusicSheets(List<Integer> selectItemId) {
        // Builds a JSON array of the ids, e.g. ids 12 and 15 give "[12,15]", and sends it through
        // NetSession; a null or empty list sends nothing and opens no loading dialog.
        if (selectItemId != null && selectItemId.size() > 0) {
            showLoadingDialog(context, getResources().getString(R.string.load_wait));
            JSONArray deleteArray = new JSONArray();
            for (int i = 0; i < selectItemId.size(); i++) {
                deleteArray.put(selectItemId.get(i));
            }
            NetSession.getInstance().deleteMusicList(deleteArray.toString());
        }
    }

    @Subscribe
    public void onEventMainThread(DeleteMusicListNetEvent deleteMusicListNetEvent) {
        // Only the result code is copied into a message 1; the handler does the list and view
        // work.
        Message message = new Message();
        message.what = 1;
        message.arg1 = deleteMusicListNetEvent.getResultCode();
        handler.sendMessage(message);
    }

    /**
     * The adapter gets the new state (!isDelShow) before the field flips, so the if below tests
     * the old value: true means edit mode is being left, which brings back edit and add, hides
     * complete and select-all, and enables pull-to-refresh; entering edit mode does the reverse
     * and disables pull-to-refresh.
     */
    public void changeDelState() {
        adapter.setIsDelShow(!isDelShow);
        adapter.notifyDataSetChanged();
        if (isDelShow) {
            boyin_top_bar_edit.setVisibility(View.VISIBLE);
            boyin_top_bar_add.setVisibility(View.VISIBLE);
            boyin_top_bar_complete.setVisibility(View.GONE);
            layout_select_all.setVisibility(View.GONE);
            text_all.setVisibility(View.VISIBLE);
            music_list_gequ_list_swipe_refresh.setEnabled(true);
        } else {
            boyin_top_bar_edit.setVisibility(View.GONE);
            boyin_top_bar_add.setVisibility(View.GONE);
            boyin_top_bar_complete.setVisibility(View.VISIBLE);
            layout_select_all.setVisibility(View.VISIBLE);
            text_all.setVisibility(View.GONE);
            music_list_gequ_list_swipe_refresh.setEnabled(false);
        }
        isDelShow = !isDelShow;
    }

    @Override
    public BoyinFragmentPresenter initPresenter() {
        // Passes this fragment as the view the presenter reports to.
        return new BoyinFragmentPresenter(context, this);
    }

    @Override
    public void setDatas(List<SongSheetsModel> songSheets) {
        // Subscribers get the list in a BoyinSongEvent before the cover paths below are filled in.
        EventBus.getDefault().post(new BoyinSongEvent(songSheets));
        // mData is cleared and refilled in place rather than replaced, then handed to the adapter
        // again.
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if (songSheets != null) {
            if (songSheets.size() > 0) {
                // Each sheet's cover path is read from the cache under name + login account + task
                // id; e.g. name "A", account "u1" and id 7 give the key "Au17".
                String userName = AppDataCache.getInstance().getString("login_account");
                for (int i = 0; i < songSheets.size(); i++) {
                    String cover_path = songSheets.get(i).getJs_name() + userName + songSheets.get(i).getJs_task_id();
                    String path = AppDataCache.getInstance().getString(cover_path);
                    songSheets.get(i).setItemSongImage(path);
                }
            }
        }
        // A null list shows the empty-content view; a non-null but empty list still shows the
        // grid, which then has no items.
        if (songSheets != null) {
            boyin_music_list_rv.setVisibility(View.VISIBLE);
            rlNoMusicContent.setVisibility(View.GONE);
            mData.addAll(songSheets);
            adapter.setData(mData);
            adapter.notifyDataSetChanged();
        } else {
            boyin_music_list_rv.setVisibility(View.GONE);
            rlNoMusicContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes one sheet by position, blanks its task-id cache entry, rebinds the later items and
     * posts the shortened list as a BoyinSongEvent; if mData is already empty it only shows the
     * empty view, and the success toast still appears.
     */
    @Override
    public void deleteSuccess(int position) {
        if (mData.size() != 0) {
            String userName = AppDataCache.getInstance().getString("login_account");
            String cover_path = mData.get(position).getJs_name() + userName + mData.get(position).getJs_task_id();
            AppDataCache.getInstance().getString(cover_path);

            AppDataCache.getInstance().putString("" + mData.get(position).getJs_task_id(), "");
            mData.remove(position);
            adapter.notifyItemRemoved(position);
            if (position != mData.size()) {
                adapter.notifyItemRangeChanged(position, (mData.size() - position));
            }
        } else {
            boyin_music_list_rv.setVisibility(View.GONE);
            rlNoMusicContent.setVisibility(View.VISIBLE);
        }
        ToastUtil.show(context, R.string.delete_successed);
        EventBus.getDefault().post(new BoyinSongEvent(mData));
    }

    @Override
    public void deleteFailed() {
        ToastUtil.show(context, R.string.delete_failed);
    }

    @Override
    public void showLoading() {
        // Loading is shown and hidden through the pull-to-refresh spinner.
        music_list_gequ_list_swipe_refresh.setRefreshing(true);
    }


    @Override
    public void hideLoading() {
        music_list_gequ_list_swipe_refresh.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // In edit mode, releasing back leaves edit mode; returning isDelShow also consumes
                // every other key event in edit mode, the back press-down included, and passes
                // them on otherwise.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键逻辑

                        if (isDelShow) {
                            changeDelState();
                            return true;
                        }
                    }
                }
                return isDelShow;
            }
        });


        // Without a connection only a no_network toast shows and the spinner stops.
        if (NetWorkUtil.isConnectedByState(context)) {
            boolean isDefaultAccount1 = AppDataCache.getInstance().getBoolean("isDefaultAccount");
            // A default account gets four placeholder sheets named music_list + 0 to 3 in a new
            // list and no presenter; any other account reloads through onLoadDatas on every
            // resume.
            if (isDefaultAccount1) {
                mData = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    SongSheetsModel songSheetsModel = new SongSheetsModel();
                    songSheetsModel.setJs_name(context.getResources().getString(R.string.music_list) + i);
                    mData.add(songSheetsModel);
                }
                if (adapter != null) {
                    adapter.setData(mData);
                    adapter.notifyDataSetChanged();
                }
                music_list_gequ_list_swipe_refresh.setRefreshing(false);
            } else {
                onLoadDatas();
            }

        } else {
            ToastUtil.show(context, R.string.no_network);
            hideLoading();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hiding, edit mode is left only if the edit button opened it; select-all, the counter
        // and the adapter's ticks are reset in either case.
        if (hidden) {
            if (isCheckDelBtn && isDelShow) {
                changeDelState();
                isCheckDelBtn = false;
            }
            if (selectAllCB.isChecked()) {
                selectAllCB.setChecked(false);
                selectAllCB.setButtonDrawable(R.drawable.icon_del_02);
            }
            select_music_num.setText("(0)");
            if (adapter != null) {
                adapter.initSelectedData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only after onLoadDatas or onRefresh has created one.
        if (presenter != null) {
            presenter.dettach();
        }
    }

    @Override
    public void onRefresh() {
        showLoading();
        // The reload starts after one second; a presenter is created lazily for non-default
        // accounts, and a default account without one just stops the spinner.
        music_list_gequ_list_swipe_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter == null && !AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
                    presenter = initPresenter();
                }
                if (presenter != null) {
                    presenter.loadData();
                } else {
                    hideLoading();
                }
            }
        }, 1000);
    }

    /**
     * recyclerview item 间隔分割线
     */
    public class MusicListItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offset in pixels applied to every side of each item; with 7, neighbouring items end up
         * 14 px apart.
         */
        private int space;

        public MusicListItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No offsets are set while the RecyclerView has no children.
            if (parent.getChildCount() == 0) {
                return;
            }
            outRect.top = space;
            outRect.bottom = space;
            outRect.left = space;
            outRect.right = space;
        }
    }


    /**
     * Creates a fresh presenter on every call and starts a load.
     */
    public void onLoadDatas() {
        presenter = initPresenter();
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
