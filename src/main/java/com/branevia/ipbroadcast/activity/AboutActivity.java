/*
 * Shows one of two screens: the about screen with the app info text, or the user instructions
 * panel. Which one appears depends only on whether the launching intent carries the "isInstruct"
 * extra. Tapping the instructions entry starts another AboutActivity with that extra set. The back
 * image finishes whichever instance is on screen.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.utils.ActivityCollectorUtil;
import com.branevia.ipbroadcast.utils.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCommonTopBarView01TitleText;
    private RelativeLayout rlAboutTop;
    private TextView tvAboutVersionText;
    private LinearLayout llAboutInstruct;//用户使用说明

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mContext = this;

        initView();

        initData();
    }

    private void initView() {
        findViewById(R.id.tv_common_top_bar_back_image).setOnClickListener(this);
        tvCommonTopBarView01TitleText = (TextView) findViewById(R.id.tv_common_top_bar_view01_title_text);
        rlAboutTop = (RelativeLayout) findViewById(R.id.about_top_rl);
        tvAboutVersionText = (TextView) findViewById(R.id.about_version_text);
        findViewById(R.id.about_instruct_text).setOnClickListener(this);
        llAboutInstruct = (LinearLayout) findViewById(R.id.about_instruct_ll);
    }

    private void initData() {
        // The about screen and the instructions screen are both AboutActivity instances, so they
        // pass the same key here.
        ActivityCollectorUtil.getInstance().addActivity(getClass().getSimpleName(), this);

        // Only the presence of the extra is checked, not its value, so an intent with isInstruct
        // set to false still opens the instructions panel.
        if (getIntent().hasExtra("isInstruct")) {
            tvCommonTopBarView01TitleText.setText(R.string.about_instruct);
            rlAboutTop.setVisibility(View.GONE);
            llAboutInstruct.setVisibility(View.VISIBLE);
        } else {
            tvCommonTopBarView01TitleText.setText(R.string.set_about);
            rlAboutTop.setVisibility(View.VISIBLE);
            llAboutInstruct.setVisibility(View.GONE);

            // The version text is filled only in about mode; in instructions mode its container is
            // hidden.
            tvAboutVersionText.setText(AppUtil.getAppInfo(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_common_top_bar_back_image:
                finish();
                break;
            case R.id.about_instruct_text:
                // Starts a new instance rather than swapping the panels of this one, so the about
                // screen stays underneath.
                Intent intent = new Intent(mContext, AboutActivity.class);
                intent.putExtra("isInstruct", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
