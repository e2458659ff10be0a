/*
 * Shows the six skins in a two-column grid and opens a detail screen for the tapped skin, waiting
 * for its result. A tap sends the position and the adapter's flag for that position to
 * SelectSkinDetailActivity under request code 1. An OK result makes the adapter recompute its
 * selected theme and redraw every cell.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.SelectSkinAdapter;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.RecycleViewSpacesUtil;

public class PersonalitySkinActivity extends BaseActivity implements View.OnClickListener, IAdapterClickListener {

    private Context mContext;
    private TextView tvCommonTopBarView01TitleText;
    /**
     * images and strSkins are parallel arrays: index i in both describes the same skin, and the
     * adapter receives both, so a new skin must be added to both at the same index.
     */
    private int[] images = new int[]{R.mipmap.skin_default, R.mipmap.skin_blue, R.mipmap.skin_green,
            R.mipmap.skin_red, R.mipmap.skin_orange, R.mipmap.skin_purple};
    private int[] strSkins = new int[]{R.string.skin_default, R.string.skin_sea_blue, R.string.skin_sea_green,
            R.string.skin_red, R.string.skin_orange, R.string.skin_violet};
    private SelectSkinAdapter mAdapter;
    /**
     * Request code that ties the detail screen's result back to onActivityResult; only this code
     * triggers a refresh of the grid.
     */
    private final static int SKIN_CHANGE_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_skin);
        mContext = this;
        ActivityCollectorUtil.getInstance().addActivity(this.getClass().getSimpleName(), this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.common_topbar_view01_back).setOnClickListener(this);
        tvCommonTopBarView01TitleText = findViewById(R.id.common_topbar_view01_title_text);
    }

    private void initData() {
        tvCommonTopBarView01TitleText.setText(R.string.common_personality_change);
        RecyclerView recyclerView = findViewById(R.id.skin_recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing value of 20 is handed to the decoration and applied around every grid cell.
        recyclerView.addItemDecoration(new RecycleViewSpacesUtil(20));
        mAdapter = new SelectSkinAdapter(mContext, images, strSkins);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setIAdapterClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_topbar_view01_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the detail screen, leaves the
        // grid as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SKIN_CHANGE_CODE:
                    // The adapter re-reads which theme is current before notifyDataSetChanged
                    // redraws all cells, so the marked skin follows the choice made in the detail
                    // screen.
                    mAdapter.initSelectTheme();
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void adapterClick(View view, int position) {
        Intent intent = new Intent(mContext, SelectSkinDetailActivity.class);
        intent.putExtra("position", position);
        // The adapter's booleanHashMap is looked up by the tapped position, and that value is sent
        // as the isCurPlaySkin extra.
        intent.putExtra("isCurPlaySkin",mAdapter.booleanHashMap.get(position));
        startActivityForResult(intent, SKIN_CHANGE_CODE);
    }
}
