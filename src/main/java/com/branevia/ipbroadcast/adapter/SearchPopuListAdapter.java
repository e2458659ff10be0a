/*
 * Turns a list of string resource ids into popup rows, each id resolved to its text when the row
 * is drawn.
 */
package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;

import java.util.ArrayList;

/**
 * Rows of the search-scope popup: each item is a string resource id shown as its text.
 */
public class SearchPopuListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as given, not copied, so edits to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList<Integer> labels;

    public SearchPopuListAdapter(Context context, ArrayList<Integer> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only overwritten; a new one inflates with parent for layout
        // params but unattached. Each Integer unboxes to setText(int), so a value that is not a
        // string resource id fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_popu_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_popu_item_text)).setText(labels.get(position));
        return convertView;
    }
}
