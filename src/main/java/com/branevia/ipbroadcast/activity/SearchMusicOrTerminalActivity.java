/*
 * Searches either the music library or the terminal list, chosen by the "type" intent extra, and
 * shows matches in one RecyclerView. Each edit of the search box queries the matching presenter,
 * drops entries already listed in the optional SongSheetsModel extra, and shows either the results
 * or the no-result layout. In music mode, tapping a result marks that song "true" through the
 * presenter and closes the screen. In terminal mode, each check or uncheck is written through the
 * presenter at once, and the complete button is enabled only while the presenter reports at least
 * one checked terminal. Cancel writes back each terminal's isSelect from the list read in
 * onCreate.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.MusicSearchAdapter;
import com.branevia.ipbroadcast.adapter.TerminalSearchAdapter;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.beans.MediaLibraryBean;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.presenter.MediaLibraryPresenterImpl;
import com.branevia.ipbroadcast.presenter.TerminalPresenterImpl;
import com.branevia.ipbroadcast.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索音乐/终端
 */
public class SearchMusicOrTerminalActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerViewSearchResult;
    private EditText etSearchMusicOrTerminal;

    private MusicSearchAdapter adapterMusic;
    private TerminalSearchAdapter adapterTerminal;//搜索

    /**
     * Current music results, replaced on every edit of the search box.
     */
    private List<MediaLibraryBean> MediaLibraryBeanList;
    private List<AllZoomPortListModel> allZoomPortListModelsList;//搜索的终端列表数据

    private TerminalPresenterImpl presenterTerminal;
    private MediaLibraryPresenterImpl presenterMusic;

    /**
     * "music" picks music mode; any other value shows the terminal hint and button, but the text
     * watcher only runs searches for "music" or "terminal".
     */
    private String searchType;

    private RelativeLayout rlNoSearchResult;
    private RelativeLayout flButton;
    private Button btnComplete;
    private boolean isFirstLoad;
    private TextView cancel;//取消
    /**
     * Optional extra; when present, its music paths and endpoint addresses are left out of the
     * results.
     */
    private SongSheetsModel songSheetsModel;
    /**
     * Holds the right-hand compound drawable last read by the touch listener; null when the box
     * has none.
     */
    private Drawable drawable = null;
    /**
     * Terminals as read in onCreate, before any search changes a selection; cancel uses their
     * isSelect values to write the selections back.
     */
    private List<AllZoomPortListModel> allZoomPortListModelsListOldData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music_and_terminal);
        //使用工具类，添加SearchMusicOrTerminalActivity
        ActivityCollector.addActivity("SearchMusicOrTerminalActivity", SearchMusicOrTerminalActivity.this);
        //判断系统语言切换
        String localeLanguage = AppDataCache.getInstance().getString("localeLanguage");
        // When the cached locale differs from the current default, all collected activities are
        // closed and LoginActivity is started, but this method still goes on to set up the views
        // below.
        if (localeLanguage != null) {
            if (!localeLanguage.equals(Locale.getDefault().toString())) {
                //关闭全部活动
                ActivityCollector.closeAllActivity();
                Log.e("==判断语言切换==", "判断语言切换");
                startActivity(new Intent(SearchMusicOrTerminalActivity.this, LoginActivity.class));
            }
        }
        context = this;
        isFirstLoad = true;
        presenterMusic = new MediaLibraryPresenterImpl(null);
        presenterTerminal = new TerminalPresenterImpl();
        // Read before any listener can change a terminal's selection, so cancel has the starting
        // state to write back.
        allZoomPortListModelsListOldData = presenterTerminal.getAllTerminal();
        searchType = getIntent().getStringExtra("type");
        songSheetsModel = (SongSheetsModel) getIntent().getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
        rlNoSearchResult = (RelativeLayout) findViewById(R.id.rl_no_search_result);
        flButton = (RelativeLayout) findViewById(R.id.fl_complete);
        btnComplete = (Button) findViewById(R.id.sign_in_button);
        btnComplete.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.music_select_top_bar_next);
        cancel.setOnClickListener(this);
        adapterMusic = new MusicSearchAdapter(context);
        adapterTerminal = new TerminalSearchAdapter(context);
        recyclerViewSearchResult = (RecyclerView) findViewById(R.id.rv_search_result);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerViewSearchResult.setLayoutManager(linearLayoutManager);
        etSearchMusicOrTerminal = (EditText) findViewById(R.id.et_search_music_or_terminal);
        // Only terminal mode shows the complete button, since music mode finishes as soon as one
        // song is tapped.
        if ("music".equals(searchType)) {
            flButton.setVisibility(View.GONE);
            etSearchMusicOrTerminal.setHint(getResources().getString(R.string.search_music_name));
        } else {
            flButton.setVisibility(View.VISIBLE);
            etSearchMusicOrTerminal.setHint(getResources().getString(R.string.search_terminal_name_or_ip));
        }
        etSearchMusicOrTerminal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("music".equals(searchType)) {
                    MediaLibraryBeanList = presenterMusic.querySongs(s.toString());
                    // Removes songs whose path is already in the song sheet, so the same song
                    // cannot be picked twice; e.g. three hits with one path in getJs_music_list
                    // leave two.
                    if (songSheetsModel != null) {
                        List<String> musicPaths = songSheetsModel.getJs_music_list();
                        List<MediaLibraryBean> mediaLibraryBeanListNew = new ArrayList<>();
                        for (MediaLibraryBean mediaLibraryBean : MediaLibraryBeanList) {
                            if (!musicPaths.contains(mediaLibraryBean.getSongPath())) {
                                mediaLibraryBeanListNew.add(mediaLibraryBean);
                            }
                        }
                        MediaLibraryBeanList = mediaLibraryBeanListNew;
                    }
                    // Cleared text also counts as no result, even when the query returns entries.
                    // In that case the RecyclerView is not touched, so its adapter keeps the
                    // earlier data.
                    if (MediaLibraryBeanList.size() == 0 || TextUtils.isEmpty(s.toString())) {
                        rlNoSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        rlNoSearchResult.setVisibility(View.GONE);
                        // The adapter is set on each search because the same RecyclerView serves
                        // both modes.
                        recyclerViewSearchResult.setAdapter(adapterMusic);
                        adapterMusic.setData(MediaLibraryBeanList);
                        adapterMusic.notifyDataSetChanged();
                    }
                } else if ("terminal".equals(searchType)) {
                    allZoomPortListModelsList = presenterTerminal.getTerminal(s.toString());
                    // Same exclusion as for music, matched on endpoint address against
                    // getJs_endpoint_list.
                    if (songSheetsModel != null) {
                        List<String> endpointAddresses = songSheetsModel.getJs_endpoint_list();
                        List<AllZoomPortListModel> allZoomPortListModelsListNew = new ArrayList<>();
                        for (AllZoomPortListModel allZoomPortListModel : allZoomPortListModelsList) {
                            if (!endpointAddresses.contains(allZoomPortListModel.getJs_endpoint_address())) {
                                allZoomPortListModelsListNew.add(allZoomPortListModel);
                            }
                        }
                        allZoomPortListModelsList = allZoomPortListModelsListNew;
                    }
                    if (isFirstLoad) {//第一次加载
                        isFirstLoad = false;
                    }
                    if (allZoomPortListModelsList.size() == 0 || TextUtils.isEmpty(s.toString())) {
                        rlNoSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        // Checked count comes from the presenter, so selections made in earlier
                        // searches keep the button enabled after the query changes.
                        if (presenterTerminal.getTerminalCheckCount() > 0) {
                            btnComplete.setClickable(true);
                            btnComplete.setBackgroundResource(R.drawable.view_button_selector);
                        } else {
                            btnComplete.setClickable(false);
                            btnComplete.setBackgroundResource(R.drawable.button_unable_click_gray);
                        }
                        rlNoSearchResult.setVisibility(View.GONE);
                        recyclerViewSearchResult.setAdapter(adapterTerminal);
                        adapterTerminal.setData(allZoomPortListModelsList);
                        adapterTerminal.notifyDataSetChanged();
                    }
                }
            }
        });
        //清空输入框中的内容
        etSearchMusicOrTerminal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable (order left, top, right,
                // bottom), used here as the clear icon.
                drawable = etSearchMusicOrTerminal.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP){
                    //当手指抬起位置在输入框的叉叉位置时，清空输入框内容
                    if (event.getX() > etSearchMusicOrTerminal.getWidth()
                            - etSearchMusicOrTerminal.getPaddingRight()
                            - drawable.getIntrinsicWidth()){
                        etSearchMusicOrTerminal.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch itself, such as focus
                // and cursor placement.
                return false;
            }
        });

        adapterMusic.setOnItemClickLitener(new MusicSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, List<MediaLibraryBean> data, boolean isCheck, int position) {
                // The song is stored as selected ("true") by library name and path, then the
                // screen closes with no further confirmation.
                presenterMusic.updateMediaLibrary(data.get(position).getMediaLibraryName(), data.get(position).getSongPath(), "true");
                finish();
            }
        });

        adapterTerminal.setOnItemClickLitener(new TerminalSearchAdapter.OnItemClickListener() {
                                              @Override
                                              public void onItemClick(View view, List<AllZoomPortListModel> data, boolean isCheck, int position) {
                                                  // The selection is saved as the string "true" or
                                                  // "false" as soon as the item changes, so it
                                                  // persists whether the user later presses complete
                                                  // or cancel.
                                                  if (isCheck) {
                                                      presenterTerminal.updateTerminal(data.get(position).getJs_endpoint_name(),
                                                              data.get(position).getJs_endpoint_address(), "true");
                                                  } else {
                                                      presenterTerminal.updateTerminal(data.get(position).getJs_endpoint_name(),
                                                              data.get(position).getJs_endpoint_address(), "false");
                                                  }
                                                  // Same enable rule as in the search branch,
                                                  // recomputed after each check change.
                                                  if (presenterTerminal.getTerminalCheckCount() > 0) {
                                                      btnComplete.setClickable(true);
                                                      btnComplete.setBackgroundResource(R.drawable.view_button_selector);
                                                  } else {
                                                      btnComplete.setClickable(false);
                                                      btnComplete.setBackgroundResource(R.drawable.button_unable_click_gray);
                                                  }
                                              }
                                          });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_select_top_bar_next:
                // Cancel writes every terminal's isSelect from the list read in onCreate back
                // through the presenter, undoing checks made on this screen; in music mode nothing
                // is written.
                if ("terminal".equals(searchType)) {
                    if (allZoomPortListModelsListOldData != null && allZoomPortListModelsListOldData.size() != 0) {
                        for (int i = 0; i < allZoomPortListModelsListOldData.size(); i++) {
                            presenterTerminal.updateTerminal(allZoomPortListModelsListOldData.get(i).getJs_endpoint_name(),
                                    allZoomPortListModelsListOldData.get(i).getJs_endpoint_address(), allZoomPortListModelsListOldData.get(i).getIsSelect());
                        }
                    }
                }
                finish();
                break;
            case R.id.sign_in_button:
                // Nothing to save here, because each terminal check was already written by the
                // item click listener.
                finish();
                break;
            default:
                break;
        }
    }
}
