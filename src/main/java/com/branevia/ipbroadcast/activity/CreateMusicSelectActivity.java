/*
 * Lets the user pick songs from server media libraries, either to add them to an existing song
 * sheet or to pass a new sheet's name on to terminal selection. On create, the presenter clears
 * its local library table and loads all libraries from the server. When the data arrives it calls
 * setMediaLibraryData, which fills a horizontal list of library names and a vertical list of that
 * library's songs. Ticking a song stores its checked flag through the presenter, and the counter
 * always shows the presenter's checked total. Confirming merges the checked song paths into the
 * sheet model and sends an update; the result comes back as an EventBus event tagged with activity
 * id 1.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.MusicSelectAdapter;
import com.branevia.ipbroadcast.beans.MediaLibraryBean;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicSheetsNetEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.fragment.child.MusicListGequFragment;
import com.branevia.ipbroadcast.interfaces.IMediaLibraryView;
import com.branevia.ipbroadcast.presenter.MediaLibraryPresenterImpl;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.LanguageJudgeUtil;
import com.branevia.ipbroadcast.utils.NetWorkUtil;
import com.branevia.ipbroadcast.utils.ScreenUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateMusicSelectActivity extends AppCompatActivity implements IMediaLibraryView, View.OnClickListener {

    private MusicMediaLibAdapter musicMediaLibAdapter;
    private RecyclerView music_select_media_rv;
    private RecyclerView music_select_media_select_check_rv;
    private TextView musicSelectCount;
    private CheckBox music_select_media_select_check;
    private MusicSelectAdapter selectMusicListAdapter;
    private TextView music_select_top_bar_next;
    private MediaLibraryPresenterImpl presenter;
    private boolean isAllSend = true;
    private Context context;
    private TextView tvTitleText;
    private FrameLayout search;
    private String musicSheetsName;
    private TextView tvCancel;
    private TextView tvSure;
    private TextView tvNoMediaDatas;
    private SongSheetsModel songSheetsModel;
    private int positionTag;
    private ImageView ivBack;
    private RelativeLayout create_music_select_allView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_music_select);
        // Registers under a name in ActivityCollector so that closeAllActivity and
        // finishAllAboutMusicSheetsActivity can later finish this screen along with the others.
        ActivityCollector.addActivity("CreateMusicSelectActivity",this);
        context = this;
        // Registered before any update can be sent, so the UpdateMusicSheetsNetEvent reply reaches
        // onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // When the sheet name is empty, the screen adds songs to the sheet in songSheetsModel.
        // When a name is present, it is part of the create-sheet flow, and initView switches the
        // buttons to match.
        musicSheetsName = getIntent().getStringExtra(CreateMusicListActivity.MUSIC_SHEETS_NAME);
        songSheetsModel = (SongSheetsModel) getIntent().getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
        initView();
        presenter = new MediaLibraryPresenterImpl(this);
        // The table is cleared before the load so that the library rows are rebuilt only from this
        // response.
        presenter.deleteMediaLibrary();//先删除表的数据
        // The server address comes from the cached "server_ip" value. English-language devices add
        // l=en to the query, and all others use the bare URL.
        if (LanguageJudgeUtil.isEnglishLanguage(context)) {
            //判断语言
            presenter.loadMediaLibrary("http://" + AppDataCache.getInstance().getString("server_ip")
                    + "/index.php/Home/Media/int_get_all?l=en");
        } else {
            presenter.loadMediaLibrary("http://" + AppDataCache.getInstance().getString("server_ip")
                    + "/index.php/Home/Media/int_get_all");
        }
    }

    private void initView() {
        //判断语言切换
        String localeLanguage = AppDataCache.getInstance().getString("localeLanguage");
        // If the saved locale string no longer matches the device default, every collected
        // activity is closed and login is started. The rest of initView still runs on this
        // instance after that.
        if (localeLanguage != null && !localeLanguage.equals(Locale.getDefault().toString())) {
            ActivityCollector.closeAllActivity();
            Log.e("==判断语言切换==", "判断语言切换");
            startActivity(new Intent(this, LoginActivity.class));
        }
        create_music_select_allView = (RelativeLayout) findViewById(R.id.create_music_select_allView);
        tvTitleText = (TextView) findViewById(R.id.music_select_top_bar_txt);
        // The title is only replaced in add-to-sheet mode; otherwise the layout's own text stays.
        if (TextUtils.isEmpty(musicSheetsName)) {
            tvTitleText.setText(R.string.select_music);
        }
        search = (FrameLayout) findViewById(R.id.music_select_search_click_fl);
        search.setOnClickListener(this);
        musicSelectCount = (TextView) findViewById(R.id.music_select_media_number);
        tvNoMediaDatas = (TextView) findViewById(R.id.tv_no_media_datas);

        //显示类目列表
        music_select_media_rv = (RecyclerView) findViewById(R.id.music_select_media_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        music_select_media_rv.setLayoutManager(layoutManager);

        music_select_media_select_check_rv = (RecyclerView) findViewById(R.id.music_select_media_select_check_rv);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        music_select_media_select_check_rv.setLayoutManager(layoutManager2);

        // The spacing values are given in dp and converted to pixels for the screen density.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(ScreenUtil.dipToPx(context, 10),
                ScreenUtil.dipToPx(context, 10), ScreenUtil.dipToPx(context, 0), 0);
        music_select_media_rv.addItemDecoration(itemDecoration);

        musicMediaLibAdapter = new MusicMediaLibAdapter(context);
        music_select_media_rv.setAdapter(musicMediaLibAdapter);
        selectMusicListAdapter = new MusicSelectAdapter(context);
        music_select_media_select_check_rv.setAdapter(selectMusicListAdapter);

        // Tapping a library highlights it and stores its index in positionTag, which onResume uses
        // to reload the same library. If a sheet model is present, songs whose path is already in
        // its js_music_list are hidden. Example: the sheet holds path A and the library has A and
        // B, so only B is shown. With no model or an empty library, the list is shown unfiltered.
        musicMediaLibAdapter.setOnItemClickLitener(new MusicMediaLibAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                musicMediaLibAdapter.click(position);
                positionTag = position;
                List<MediaLibraryBean> lists = presenter.getMediaLibrary(musicMediaLibAdapter.getItem(position));
                List<MediaLibraryBean> songList = new ArrayList<>();
                if (songSheetsModel != null && lists.size() > 0) {
                    for (MediaLibraryBean mediaLibraryBean : lists) {
                        if (!songSheetsModel.getJs_music_list().contains(mediaLibraryBean.getSongPath())) {
                            songList.add(mediaLibraryBean);
                        }
                    }
                    selectMusicListAdapter.setData(songList);
                } else {
                    selectMusicListAdapter.setData(lists);
                }
                selectMusicListAdapter.notifyDataSetChanged();
            }
        });
        // The check state is written as the string "true" or "false", keyed by library name and
        // song path. The counter is then re-read from the presenter instead of being counted from
        // this adapter's rows.
        selectMusicListAdapter.setOnItemClickLitener(new MusicSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, List<MediaLibraryBean> data, boolean isCheck, int position) {
                if (!isCheck) {
                    presenter.updateMediaLibrary(data.get(position).getMediaLibraryName(),
                            data.get(position).getSongPath(), "false");
                } else {
                    presenter.updateMediaLibrary(data.get(position).getMediaLibraryName(),
                            data.get(position).getSongPath(), "true");
                }
                musicSelectCount.setText(String.valueOf(presenter.getSongCheckCount()));
            }
        });

        music_select_media_select_check = (CheckBox) findViewById(R.id.music_select_media_select_check);
        music_select_media_select_check.setOnClickListener(this);
        music_select_top_bar_next = (TextView) findViewById(R.id.music_select_top_bar_next);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        music_select_top_bar_next.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.top_bar_back);
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // Add-to-sheet mode (no name) shows cancel and confirm. Create mode shows back and next
        // instead.
        if (TextUtils.isEmpty(musicSheetsName)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            music_select_top_bar_next.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.GONE);
            tvSure.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            music_select_top_bar_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // Only the sheet name is carried forward; no song list goes in the intent.
            case R.id.music_select_top_bar_next:
                startActivity(new Intent(context, CreateZhongduanSelectActivity.class)
                        .putExtra(CreateMusicListActivity.MUSIC_SHEETS_NAME, musicSheetsName));
                break;
            case R.id.tv_sure:
                // Confirming needs an active connection and at least one checked song in the
                // presenter. Otherwise it shows a toast and sends nothing.
                if (NetWorkUtil.isConnectedByState(context)) {
                    if (presenter.getSongCheckList().size() > 0) {
                        modifyMusicSheets();
                    } else {
                        ToastUtil.show(context, R.string.choose_song);
                    }
                } else {
                    ToastUtil.show(context, R.string.no_network);
                }

                break;
            // The search screen gets the same sheet model and the type "music", so it can apply
            // the same context.
            case R.id.music_select_search_click_fl:

                Intent intent = new Intent(context, SearchMusicOrTerminalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                intent.putExtras(bundle);
                intent.putExtra("type", "music");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The presenter calls this with the library names once loading finishes. The counter is
     * refreshed first, so it is updated even when no names came back.
     */
    @Override
    public void setMediaLibraryData(List<String> mediaLibraryName) {
        //获取选中的歌曲个数
        musicSelectCount.setText(String.valueOf(presenter.getSongCheckCount()));
        if (mediaLibraryName != null && mediaLibraryName.size() > 0) {
            tvNoMediaDatas.setVisibility(View.GONE);
            //获取所有的媒体库名列表
            musicMediaLibAdapter.setData(mediaLibraryName);
            //获取第一个媒体库的歌曲列表
            List<MediaLibraryBean> list = presenter.getMediaLibrary(musicMediaLibAdapter.getItem(0));
            // This applies the same already-in-sheet filter as the item click handler, so paths
            // present in js_music_list are left out.
            if (songSheetsModel != null && list.size() > 0) {
                List<MediaLibraryBean> songList = new ArrayList<>();
                for (MediaLibraryBean mediaLibraryBean : list) {
                    if (!songSheetsModel.getJs_music_list().contains(mediaLibraryBean.getSongPath())) {
                        songList.add(mediaLibraryBean);
                    }
                }
                list = songList;
            }
            selectMusicListAdapter.setData(list);
            musicMediaLibAdapter.notifyDataSetChanged();
            selectMusicListAdapter.notifyDataSetChanged();
        } else {
            // With a null or empty name list, only the empty-state text is shown and both adapters
            // keep their previous data.
            tvNoMediaDatas.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadFailMsg() {
        ToastUtil.show(context, R.string.request_failure, Toast.LENGTH_LONG);
    }


    /**
     * Runs after onCreate and on every return to this screen. It re-reads the songs of the library
     * at positionTag from the presenter, so returning from another screen such as search shows the
     * presenter's current data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新当前媒体库的歌曲列表
        List<MediaLibraryBean> list = presenter.getMediaLibrary(musicMediaLibAdapter.getItem(positionTag));
        if (songSheetsModel != null && list.size() > 0) {
            List<MediaLibraryBean> songList = new ArrayList<>();
            for (MediaLibraryBean mediaLibraryBean : list) {
                if (!songSheetsModel.getJs_music_list().contains(mediaLibraryBean.getSongPath())) {
                    songList.add(mediaLibraryBean);
                }
            }
            list = songList;
        }
        selectMusicListAdapter.setData(list);
        selectMusicListAdapter.notifyDataSetChanged();
        musicSelectCount.setText(String.valueOf(presenter.getSongCheckCount()));
    }


    /**
     * Adapter for the horizontal row of library names. markPosition holds the highlighted index
     * and starts at 0, so the first library is marked before any tap.
     */
    static class MusicMediaLibAdapter extends RecyclerView.Adapter<MusicMediaLibAdapter.ViewHolder> {
        private Context context;
        private List<String> mediaNameList;
        private OnItemClickListener mOnItemClickLitener;
        private int markPosition;


        void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }

        public MusicMediaLibAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<String> mediaNameList) {
            this.mediaNameList = mediaNameList;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the RecyclerView can bind before setData is
            // called.
            return mediaNameList == null ? 0 : mediaNameList.size();
        }

        public String getItem(int position) {
            // Returns an empty string instead of throwing when no names have been set yet.
            return mediaNameList == null ? "" : mediaNameList.get(position);
        }

        @Override
        public MusicMediaLibAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MusicMediaLibAdapter.ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.create_music_select_media_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MusicMediaLibAdapter.ViewHolder holder, final int position) {
            if (mediaNameList != null && mediaNameList.size() > 0) {
                holder.tvMediaName.setText(mediaNameList.get(position));
            }

            // Only the row at markPosition gets the highlighted border; every other row is reset
            // to the plain frame, because recycled views keep their old background.
            if (markPosition == position) {
                holder.rlRapcontent.setBackgroundResource(R.drawable.media_textview_border);
            } else {
                holder.rlRapcontent.setBackgroundResource(R.drawable.image_frame_shape_black);
            }
            // The click is passed to the activity's listener, which calls click(position) to move
            // the highlight.
            holder.rlRapcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(holder.rlRapcontent, position);
                    }
                }
            });

        }

        /**
         * Redraws the whole list so the old highlighted row loses its border and the new one gains
         * it.
         */
        public void click(int markPosition) {
            this.markPosition = markPosition;
            notifyDataSetChanged();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rlRapcontent;
            private TextView tvMediaName;

            ViewHolder(View itemView) {
                super(itemView);
                rlRapcontent = (RelativeLayout) itemView.findViewById(R.id.rl_bg_rapcontent);
                tvMediaName = (TextView) itemView.findViewById(R.id.tv_media_name);
            }

        }

        /**
         * Callback that receives the tapped row view and its position.
         */
        interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * 修改音乐单
     */
    private void modifyMusicSheets() {
        // This merges the checked song paths into the sheet's existing list and skips paths
        // already present. Example: the sheet holds [A] and the checked paths are [A, C], so the
        // result is [A, C].
        List<String> list = presenter.getSongCheckList();
        // The list returned by the model is changed in place and then set back on the model before
        // sending.
        List<String> jsMusicList = songSheetsModel.getJs_music_list();
        for (String songCheck : list) {
            if (!jsMusicList.contains(songCheck)) {
                jsMusicList.add(songCheck);
            }
        }
        songSheetsModel.setJs_music_list(jsMusicList);
        // Activity id 1 tags the request; onEventMainThread ignores replies carrying any other id.
        NetSession.getInstance().updateMusicSheets(1, songSheetsModel);
    }

    /**
     * 音乐单修改结果
     */
    @Subscribe
    public void onEventMainThread(final UpdateMusicSheetsNetEvent event) {
        // Only replies tagged 1 belong to this screen; other senders of the same event type are
        // skipped.
        if (event.getActivityId() == 1) {
            // The work is posted to the root view, so the toast and activity changes run on the UI
            // thread whichever thread delivered the event.
            create_music_select_allView.post(new Runnable() {
                @Override
                public void run() {
                    // A result code of 200 means success; any other code only shows the failure
                    // toast and leaves the screen open.
                    if (event.getResultCode() == 200) {
                        ToastUtil.show(context, R.string.add_successed);
                        // In create mode, this opens the music list with the updated model and
                        // then finishes the collected sheet-related activities.
                        if (musicSheetsName != null) {
                            Intent intent = new Intent(context, MusicListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            ActivityCollector.finishAllAboutMusicSheetsActivity();
                        } else {
                            // In add-to-sheet mode, the updated model goes back to the caller
                            // under TERMINALRESULTCODE, and this screen closes.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                            intent.putExtras(bundle);
                            setResult(MusicListGequFragment.TERMINALRESULTCODE, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.show(context, R.string.add_failed);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // updateSongCheck runs while the presenter is still attached; dettach comes last.
        presenter.updateSongCheck();
        presenter.dettach();
    }
}
