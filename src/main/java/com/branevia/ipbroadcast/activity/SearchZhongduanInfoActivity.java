/*
 * Searches the terminal entries passed in the launching Intent as a grouped list, refiltering on
 * every text change by substring match on address or name and dropping repeated addresses.
 * Behaviour depends on the cached "isZhongduanFragment" flag. When it is true, tapping a result
 * opens ZhongduanInfoActivity with that entry's group and child position. When it is false,
 * results act as check boxes, and the add button returns the chosen addresses as the activity
 * result. Picks live in selectAddressList, seeded from the addresses passed in, and a
 * ZhongduanStateEvent can replace the grouped list at any time between the EventBus register in
 * onCreate and the unregister in onDestroy.
 */
package com.branevia.ipbroadcast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.EditTextListViewAdapter;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.event.ZhongduanStateEvent;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchZhongduanInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private EditText zhongduan_search_et;
    private EditTextListViewAdapter mAdapter;
    private RecyclerView rlv_search;
    private RelativeLayout rl_add;
    private Button sign_in_button;

    /**
     * Outer index is the group and inner index is the child; getNewData and the tap handler read
     * only the first parentListSize groups, so the list must hold at least that many.
     */
    private List<List<AllZoomPortListModel>> groupChildFormatList = new ArrayList<>();
    /**
     * Current search results; their indices are the keys of the adapter's isSelected map, so the
     * two must always be rebuilt together.
     */
    private List<AllZoomPortListModel> newChildList = new ArrayList<>();
    /**
     * Addresses picked before this screen opened; they are read from the Intent only when
     * isZhongduanFragment is false, otherwise this stays empty.
     */
    private ArrayList<String> selectAddressListFirst = new ArrayList<>();
    /**
     * Addresses picked on this screen; the add button is clickable only while this list is
     * non-empty.
     */
    private ArrayList<String> selectAddressList = new ArrayList<>();
    private RelativeLayout rl_no_search_result;
    /**
     * Number of groups to scan, from the "parentListSize" extra with 0 as default; with 0 every
     * search returns no results.
     */
    private int parentListSize = 0;
    private TextView tv_common_cancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_zhongduan_info);
        // 注册eventBus
        EventBus.getDefault().register(this);
        ActivityCollector.addActivity("SearchZhongduanInfoActivity", this);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        // 判斷語言切換
        String localeLanguage = AppDataCache.getInstance().getString("localeLanguage");
        // A stored locale that differs from the current default closes every tracked screen and
        // opens login; a null stored value skips the check.
        if (localeLanguage != null && !localeLanguage.equals(Locale.getDefault().toString())) {
            ActivityCollector.closeAllActivity();
            Log.e("==判断语言切换==", "判断语言切换");
            startActivity(new Intent(this, LoginActivity.class));
        }

        zhongduan_search_et = (EditText) findViewById(R.id.zhongduan_search_et);
        rlv_search = (RecyclerView) findViewById(R.id.rlv_search);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        sign_in_button = (Button) findViewById(R.id.sign_in_button);
        sign_in_button.setOnClickListener(this);
        rl_no_search_result = (RelativeLayout) findViewById(R.id.rl_no_search_result);

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        rlv_search.setLayoutManager(mLayoutManager);
        rlv_search.setHasFixedSize(true);
        rlv_search.setItemAnimator(new DefaultItemAnimator());

        tv_common_cancel = (TextView) findViewById(R.id.tv_common_cancel);
        tv_common_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // Unchecked cast; the extra must really be a list of lists for the group and child
        // indexing below to work.
        groupChildFormatList = (List<List<AllZoomPortListModel>>) getIntent().getSerializableExtra("groupChildFormatList");

        // 非终端列表时接收之前已选的终端地址
        if (AppDataCache.getInstance().getBoolean("isZhongduanFragment") == false) {
            selectAddressListFirst = getIntent().getStringArrayListExtra("selectAddressList");
        }

        parentListSize = getIntent().getIntExtra("parentListSize", 0);

        // Both listeners are attached once, here, after the Intent data is read.
        editEmptyTouch();

        searchAfterInfo();
    }

    /**
     * 接收事件
     *
     * @param ZhongduanStateEvent
     */
    @Subscribe
    public void onEventMainThread(ZhongduanStateEvent ZhongduanStateEvent) {
        // 在线状态数据接收
        groupChildFormatList = ZhongduanStateEvent.getEventData();
    }

    /**
     * 输入框右侧清除按钮的点击事件
     */
    Drawable drawable = null;

    private void editEmptyTouch() {
        zhongduan_search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable, which onTextChanged
                // sets only while there is text, so the clear action works only while the icon
                // shows.
                drawable = zhongduan_search_et.getCompoundDrawables()[2];

                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // The touch hits the icon when x lies within the icon's width left of the
                    // right padding; e.g. width 600, padding 20, icon 40 gives a hit for x above
                    // 540.
                    if (event.getX() > zhongduan_search_et.getWidth()
                            - zhongduan_search_et.getPaddingRight()
                            - drawable.getIntrinsicWidth()) {
                        // Setting empty text fires onTextChanged with length 0, which removes the
                        // icon and hides the add area.
                        zhongduan_search_et.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working.
                return false;
            }
        });
    }

    /**
     * 输入框输入数据查询数据
     */
    private void searchAfterInfo() {
        zhongduan_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    Drawable nav_up = ContextCompat.getDrawable(mContext, R.drawable.search_del);
                    // Bounds are required because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws with the bounds already on the drawable.
                    nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
                    zhongduan_search_et.setCompoundDrawables(null, null, nav_up, null);

                    // 判断是终端列表还是选中终端列表
                    if (AppDataCache.getInstance().getBoolean("isZhongduanFragment") == false) {
                        rl_add.setVisibility(View.VISIBLE);
                        // 搜索显示首先添加之前已选的数据
                        for (int i = 0; i < selectAddressListFirst.size(); i++) {
                            if (!selectAddressList.contains(selectAddressListFirst.get(i))) {
                                selectAddressList.add(selectAddressListFirst.get(i));
                            }
                        }
                        setAddButtonIsCheck();
                    }
                } else {
                    zhongduan_search_et.setCompoundDrawables(null, null, null, null);
                    // 判断是终端列表还是选中终端列表
                    if (AppDataCache.getInstance().getBoolean("isZhongduanFragment") == false) {
                        rl_add.setVisibility(View.GONE);
                    }
                }

                // Cleared first because getNewData appends to this same field and returns it.
                newChildList.clear();
                if (!StringUtil.isEmpty(zhongduan_search_et.getText().toString())) {
                    String input_info = zhongduan_search_et.getText().toString();

                    newChildList = getNewData(input_info);

                    // An empty result swaps the list for the no-result view.
                    if (newChildList.size() == 0) {
                        rl_no_search_result.setVisibility(View.VISIBLE);
                        rlv_search.setVisibility(View.GONE);
                    } else {
                        rl_no_search_result.setVisibility(View.GONE);
                        rlv_search.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter is made on every change, so check marks are not kept by the
                    // adapter and are restored from selectAddressList below.
                    mAdapter = new EditTextListViewAdapter(mContext, newChildList);
                    rlv_search.setAdapter(mAdapter);
                    // 判断是终端列表还是选中终端列表
                    if (AppDataCache.getInstance().getBoolean("isZhongduanFragment") == false) {
                        // Marks each result whose address is in selectAddressList; e.g. results
                        // [A, B, C] with picks {C} puts true at key 2.
                        for (int i = 0; i < newChildList.size(); i++) {
                            for (int k = 0; k < selectAddressList.size(); k++) {
                                if (newChildList.get(i).getJs_endpoint_address()
                                        .equals(selectAddressList.get(k))) {
                                    mAdapter.isSelected.put(i, true);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    mAdapter.setAdapterClickListener(new IAdapterClickListener() {
                        @Override
                        public void adapterClick(View view, int position) {
                            // The flag is read at tap time, not when the adapter was built.
                            if (AppDataCache.getInstance().getBoolean("isZhongduanFragment")) {
                                Intent intent = new Intent(mContext, ZhongduanInfoActivity.class);
                                String name = newChildList.get(position).getJs_endpoint_name();
                                String serviceId = newChildList.get(position).getJs_endpoint_address();
                                intent.putExtra("groupChildFormatList", (Serializable) groupChildFormatList);
                                intent.putExtra("name", name);
                                intent.putExtra("serviceId", serviceId);
                                // Finds where the tapped address sits in the full grouped list; if
                                // it is in several groups, the last match overwrites the earlier
                                // extras, and with no match the position extras are absent.
                                for (int i = 0; i < parentListSize; i++) {
                                    for (int k = 0; k < groupChildFormatList.get(i).size(); k++) {
                                        if (groupChildFormatList.get(i).get(k).getJs_endpoint_address().equals(serviceId)) {
                                            intent.putExtra("groupPosition", i);
                                            intent.putExtra("childPosition", k);
                                            intent.putExtra("point_online", groupChildFormatList.get(i).get(k).getJs_endpoint_online());
                                            intent.putExtra("type", 0);
                                        }
                                    }
                                }
                                startActivity(intent);
                                // Finishing here means back from the detail screen skips this
                                // search screen.
                                finish();
                            } else {
                                // Passes the tapped row to the adapter, then syncs
                                // selectAddressList from the adapter's isSelected map.
                                mAdapter.setItemCheckBoxStatus(view, position);
                                getSelectData();
                            }

                        }
                    });
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private List<AllZoomPortListModel> getNewData(String input_info) {
        for (int i = 0; i < parentListSize; i++) {
            for (int k = 0; k < groupChildFormatList.get(i).size(); k++) {
                AllZoomPortListModel domain = groupChildFormatList.get(i).get(k);
                if (domain.getJs_endpoint_address().contains(input_info)
                        || domain.getJs_endpoint_name().contains(input_info)) {

                    AllZoomPortListModel newDomain = new AllZoomPortListModel();
                    newDomain.setJs_endpoint_address(domain.getJs_endpoint_address());
                    newDomain.setJs_endpoint_name(domain.getJs_endpoint_name());
                    // A match is skipped when an entry with the same address is already
                    // collected, as when one endpoint stands in several groups.
                    if (newChildList.size() != 0) {
                        boolean isHasEndpointName = false;
                        for (int j = 0; j < newChildList.size(); j++) {
                            if (newDomain.getJs_endpoint_address()
                                    .equals(newChildList.get(j).getJs_endpoint_address())) {
                                isHasEndpointName = true;
                                break;
                            }
                        }
                        if (!isHasEndpointName) {
                            newChildList.add(newDomain);
                        }
                    } else {
                        newChildList.add(newDomain);
                    }
                }
            }
        }
        // Returns the newChildList object itself, not a copy.
        return newChildList;
    }

    private void getSelectData() {
        // Only the currently shown results are read back. Picks outside this query are kept.
        for (int i = 0; i < newChildList.size(); i++) {
            // Removing the address before any add means an unchecked row drops out and a checked
            // row appears only once, whatever state it had before.
            selectAddressList.remove(newChildList.get(i).getJs_endpoint_address());
            if (mAdapter.isSelected.get(i)) {
                selectAddressList.add(newChildList.get(i).getJs_endpoint_address());
            }
        }

        setAddButtonIsCheck();
    }

    private void setAddButtonIsCheck() {
        // An empty selection greys the button and makes it unclickable.
        if (selectAddressList.size() == 0) {
            sign_in_button.setClickable(false);
            sign_in_button.setBackgroundColor(ContextCompat.getColor(mContext, R.color.tab_text_gray));
        } else {
            sign_in_button.setClickable(true);
            sign_in_button.setBackgroundColor(ContextCompat.getColor(mContext, R.color.click_hit_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button:
                Intent intent = new Intent();
                // 移除重复数据
                for (int i = 0; i < selectAddressList.size(); i++) {
                    for (int j = 0; j < selectAddressListFirst.size(); j++) {
                        if (selectAddressList.get(i).equals(selectAddressListFirst.get(j))) {
                            selectAddressListFirst.remove(j);
                        }
                    }
                }

                selectAddressList.addAll(selectAddressListFirst);

                intent.putExtra("selectAddressList", selectAddressList);
                // The merged addresses go back under the key "selectAddressList" with RESULT_OK.
                this.setResult(Activity.RESULT_OK, intent);
                finish();

                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The EventBus unregister after this call stops ZhongduanStateEvent delivery to the
        // destroyed screen.
        super.onDestroy();
        // 注销eventBus
        EventBus.getDefault().unregister(this);
    }
}
