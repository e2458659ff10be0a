/*
 * Adapts a list of strings for a popup ListView. Each row shows its text with an icon drawable,
 * and where the icon goes depends on the matching flag in a parallel boolean list. Rows reuse
 * recycled views through a holder kept in the view's tag.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ToChoosePopuListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> data;
    private int selectItemIndex = 0;
    /**
     * Parallel to data by index. It must be at least as long as data, because getView reads
     * selectList.get(position) for every row.
     */
    private List<Boolean> selectList ;

    public ToChoosePopuListAdapter(Context context, ArrayList<String> data, List<Boolean> selectList) {
        this.context = context;
        this.data = data;
        this.selectList = selectList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setCurItemSelect(int selectItemIndex) {
        this.selectItemIndex = selectItemIndex;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and looks up the TextView only when no recycled view is offered. Later calls
        // recover the holder from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_search_popuwindow_list_item, parent, false);
            viewHolder.tv_search_key = convertView.findViewById(R.id.tv_search_key);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty data list leaves the row's text and icon untouched.
        if (data.size() > 0) {
            viewHolder.tv_search_key.setText(data.get(position));
            Boolean aBoolean = selectList.get(position);
            // A selected row passes 2 and an unselected row passes 4 to
            // UiUtil.setTextViewDrawable, both with the same choice icon.
            UiUtil.setTextViewDrawable(context,aBoolean ? 2:4, viewHolder.tv_search_key,R.mipmap.icon_choice_n);
        }

        return convertView;
    }


    class ViewHolder {
        private TextView tv_search_key;
    }
}
