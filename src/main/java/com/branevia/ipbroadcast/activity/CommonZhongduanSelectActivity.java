/*
 * Lets the user tick broadcast terminals in an expandable list grouped by category, and returns
 * the chosen endpoint addresses to the calling screen. The group names, per-group online counts
 * and per-group terminal lists are all read from AppDataCache. Previously chosen addresses come
 * from the cached selectAddressList and are re-checked through the adapter. Each child click
 * toggles one terminal and updates both selectAddressList and the count on the confirm button;
 * while a multi-terminal broadcast is on, the click handler limits how far the selection may drift
 * from the cached copy. A search screen can replace the whole selection through onActivityResult.
 */
package com.branevia.ipbroadcast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.adapter.GuangboshiExpandableListViewAdapter;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.utils.ActivityCollector;
import com.branevia.ipbroadcast.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择广播范围 -- 选择终端
 */
public class CommonZhongduanSelectActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tv_zhongduan_select_cancel,tv_zhongduan_select_num;
	private RelativeLayout rl_search;
	private ExpandableListView elv_create_zhongduan_list;
	private GuangboshiExpandableListViewAdapter mAdapter;
	private List<String> parentList;			// 所有data的分类名
	/**
	 * Request code for SearchZhongduanInfoActivity. onActivityResult acts only on a result
	 * carrying this code together with RESULT_OK.
	 */
	private static final int GUANGBOSHIRESQUESTCODE = 1;		//请求跳转至搜索创建终端
	/**
	 * The empty initial list is replaced in initData by the cached copy, and replaced again
	 * whenever the search screen returns a result.
	 */
	private ArrayList<String> selectAddressList = new ArrayList<>();		// 已选中的地址
	private List<List<AllZoomPortListModel>> groupChildFormatList;
	private List<String>onlineNumList;				// 列表每项在线数
	/**
	 * Address of the terminal most recently unticked during a multi-terminal broadcast. It is
	 * cleared when that same terminal is ticked again, and it is returned as the removeStr extra
	 * on confirm.
	 */
	private String removeStr = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangboshi_select_zhongduan);
		ActivityCollector.addActivity("CommonZhongduanSelectActivity",this);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		String locale = AppDataCache.getInstance().getString("localeLanguage");
		if (locale != null && !locale.equals(Locale.getDefault().toString())) {
			ActivityCollector.closeAllActivity();
			Log.e("==判断语言切换==","判断语言切换");
			startActivity(new Intent(CommonZhongduanSelectActivity.this, LoginActivity.class));
		}
		tv_zhongduan_select_cancel = (TextView) findViewById(R.id.tv_zhongduan_select_cancel);
		tv_zhongduan_select_cancel.setOnClickListener(this);
		tv_zhongduan_select_num = (TextView) findViewById(R.id.tv_zhongduan_select_num);
		tv_zhongduan_select_num.setOnClickListener(this);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		elv_create_zhongduan_list = (ExpandableListView)findViewById(R.id.elv_create_zhongduan_list);
	}

	private void initData() {
		// Must run before the lines below, because it creates mAdapter, which
		// setSaveCheckBoxStatus then uses.
		setDataToAdapter();
		selectAddressList = AppDataCache.getInstance().getList("selectAddressList");		// 已选中的地址
		if (selectAddressList.size() > 0) {
			mAdapter.setSaveCheckBoxStatus(true, selectAddressList,elv_create_zhongduan_list);
		}
		tv_zhongduan_select_num.setText(getResources().getString(R.string.sure)+"("+selectAddressList.size()+")");
	}

	private void setDataToAdapter() {
		onlineNumList = AppDataCache.getInstance().getDataList("onlineNumList");
		parentList = AppDataCache.getInstance().getDataList("parentList");
		groupChildFormatList = AppDataCache.getInstance().getDataMiuList("groupChildFormatList");
		// If any of the three cached lists is missing, no adapter is created and no child click
		// listener is attached.
		if (onlineNumList == null || parentList == null || groupChildFormatList == null) return;
		mAdapter = new GuangboshiExpandableListViewAdapter(mContext, parentList, onlineNumList,groupChildFormatList);
		elv_create_zhongduan_list.setAdapter(mAdapter);
		elv_create_zhongduan_list.setFocusable(true);
		elv_create_zhongduan_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				CheckBox create_zhongduan_child_item_left_check = (CheckBox) v.findViewById(R.id.create_zhongduan_child_item_left_check);
				// The checkbox's current state sets the direction of the click: checked means this
				// click unticks the terminal, and unchecked means it ticks it.
				if (create_zhongduan_child_item_left_check.isChecked()) {
					if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {	// 开启终端广播
						ArrayList<String> selectAddressListSave = AppDataCache.getInstance().getList("selectAddressList");
						boolean isContainsAddress = false;
							if (selectAddressList.size() > selectAddressListSave.size()) {
								String address = groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address();
								for (int i = 0;i < selectAddressListSave.size();i ++) {
									if (address.equals(selectAddressListSave.get(i))) {
										isContainsAddress = true;
										break;
									}
								}
							}
						// Example with cached [A,B]. If current is [A,B], unticking A passes
						// because the size difference is 0; current is then [B], and unticking B
						// is blocked because 2 - 1 == 1. If current is [A,B,C], unticking A or B
						// is blocked through isContainsAddress, while unticking C is allowed.
						if ((selectAddressListSave.size() - selectAddressList.size() == 1)|| isContainsAddress) {	// 开启广播至少选择一个
							ToastUtil.show(mContext, R.string.show25);
							return true;
						}
					}
					mAdapter.setCommonCheckBoxStatus(groupPosition,childPosition, false);
					// remove(Object) drops the first matching address string from the list.
					selectAddressList.remove(groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address());
					if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {
						removeStr = groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address();
					}
				} else {
					if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {	// 开启终端广播
						ArrayList<String> selectAddressListSave = AppDataCache.getInstance().getList("selectAddressList");
						boolean isContainsAddress = false;
						if (selectAddressList.size() < selectAddressListSave.size()) {
							String address = groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address();
							for (int i = 0;i < selectAddressListSave.size();i ++) {
								if (address.equals(selectAddressListSave.get(i))) {
									isContainsAddress = true;
									break;
								}
							}
						}else {
							isContainsAddress = true;
						}
						// Example with cached [A,B]. If current is [B], ticking A passes because A
						// is in the cached list, while ticking C is blocked. If current is [A,B],
						// isContainsAddress is forced true, so ticking C passes; current is then
						// [A,B,C], and any further tick is blocked because 3 - 2 == 1.
						if (((selectAddressList.size() - selectAddressListSave.size()) == 1) || !isContainsAddress) {
							ToastUtil.show(mContext, R.string.show25);
							return true;
						}
					}
					mAdapter.setCommonCheckBoxStatus(groupPosition,childPosition, true);
					selectAddressList.add(groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address());	// 添加到已选中地址的集合
					// Re-ticking the terminal that was just unticked cancels the pending removal.
					// equals also handles a null removeStr.
					if (groupChildFormatList.get(groupPosition).get(childPosition).getJs_endpoint_address().equals(removeStr)) {
						removeStr = null;
					}
				}
				tv_zhongduan_select_num.setText(getResources().getString(R.string.sure)+"("+selectAddressList.size()+")");
				// Returning true consumes the click, including the blocked cases above.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_zhongduan_select_cancel:
				finish();
				break;
			case R.id.tv_zhongduan_select_num:
				// For the default account the confirm button does nothing, and the screen stays
				// open.
				if (!AppDataCache.getInstance().getBoolean("isDefaultAccount")) {
					if (selectAddressList.size() == 0) {
						ToastUtil.show(mContext, R.string.show26);
						return;
					}
					// Joins the addresses with commas: [A,B] becomes "A,B," and the trailing comma
					// is then deleted, giving "A,B".
					builder = new StringBuilder();
					for (int i = 0; i < selectAddressList.size(); i++) {
						builder.append(selectAddressList.get(i)).append(",");
					}
					if (builder.length() > 0) {
						builder.deleteCharAt(builder.length() - 1);
					}
					Intent intent = new Intent();
					intent.putExtra("builder", builder.toString());
					if (AppDataCache.getInstance().getBoolean("isStartMultiBroadcast")) {
						intent.putExtra("removeStr", removeStr);
					}
					setResult(RESULT_OK, intent);
					// When the flag is false, the selection is written back to the cache and
					// selectNum is added. When it is true, neither happens and the flag is reset
					// to false.
					if (!AppDataCache.getInstance().getBoolean("isFormLuyinpengFragment")) {
						intent.putExtra("selectNum", selectAddressList.size());
						AppDataCache.getInstance().putList("selectAddressList", selectAddressList);
					}else {
						AppDataCache.getInstance().putBoolean("isFormLuyinpengFragment", false);
					}
					finish();
				}
				break;
			case R.id.rl_search:
				// Clears isZhongduanFragment before the search screen opens.
				AppDataCache.getInstance().putBoolean("isZhongduanFragment",false);
				Intent it = new Intent(mContext, SearchZhongduanInfoActivity.class);
				// The search screen receives the grouped terminals, the group count and the
				// current selection. Its result comes back through onActivityResult with
				// GUANGBOSHIRESQUESTCODE.
				it.putExtra("groupChildFormatList",(Serializable)groupChildFormatList);
				it.putExtra("parentListSize",parentList.size());
				it.putStringArrayListExtra("selectAddressList",selectAddressList);
				startActivityForResult(it,GUANGBOSHIRESQUESTCODE);
				break;

		}
	}

	/** 已选择的终端*/
	StringBuilder builder;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GUANGBOSHIRESQUESTCODE && resultCode == RESULT_OK) {
			// The returned list replaces the whole selection. removeStr is left unchanged.
			selectAddressList = data.getStringArrayListExtra("selectAddressList");
			if (selectAddressList.size() > 0) {
				mAdapter.setSaveCheckBoxStatus(true, selectAddressList,elv_create_zhongduan_list);
			}
			tv_zhongduan_select_num.setText(getResources().getString(R.string.sure)+"("+selectAddressList.size()+")");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
