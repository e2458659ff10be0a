/*
 * Shows a vertically scrolling list whose adapter always reports seven rows, each inflated from
 * the same item layout with nothing bound to it. onCreate registers the activity with
 * ActivityCollector and then runs initView. initView first compares the cached language setting
 * with the device default locale. If they differ, it calls closeAllActivity and starts
 * LoginActivity, and it still goes on to set up the list.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.ActivityCollector;

import java.util.Locale;

/**
 * 添加歌曲至列表
 */

public class AddMusicToListActivity extends AppCompatActivity {

    private Context context;
    private RecyclerView add_music_list_content_rv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_to_list);
        // Registered before initView runs, so this activity is already in ActivityCollector if the
        // locale check calls closeAllActivity.
        ActivityCollector.addActivity("AddMusicToListActivity",this);
        context = this;

        initView();

    }

    private void initView(){
        String locale = AppDataCache.getInstance().getString("localeLanguage");
        // A missing cached language (null) skips the restart. Only a stored value that differs
        // from the default locale string, such as a cached zh_CN on a device now set to en_US,
        // sends the user to login.
        if (locale != null && !locale.equals(Locale.getDefault().toString())) {
            ActivityCollector.closeAllActivity();
            Log.e("==判断语言切换==","判断语言切换");
            startActivity(new Intent(AddMusicToListActivity.this, LoginActivity.class));
        }
        add_music_list_content_rv = (RecyclerView) findViewById(R.id.add_music_list_content_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        add_music_list_content_rv.setLayoutManager(linearLayoutManager);
        add_music_list_content_rv.setAdapter(new MusicAddListAdapter());

    }

    class MusicAddListAdapter extends RecyclerView.Adapter<MusicAddListAdapter.ViewHolder>{

        @Override
        public MusicAddListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false: the parent supplies the layout params, and RecyclerView
            // attaches the row itself later.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.add_music_to_list_item,parent,false));
        }

        @Override
        public void onBindViewHolder(MusicAddListAdapter.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is a constant, not tied to any data, so the list always shows seven
            // identical rows.
            return 7;
        }


        public class ViewHolder extends RecyclerView.ViewHolder{
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

}
