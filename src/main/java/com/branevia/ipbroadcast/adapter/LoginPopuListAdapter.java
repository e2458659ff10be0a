package com.branevia.ipbroadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.interfaces.IAdapterClickListener;

import java.util.ArrayList;

/**
 * Drop-down list of the saved server IPs on the login screen. A row tap is handled by the
 * ListView's item click listener; the delete control of a row removes that IP from the list,
 * saves the shortened list under "saveServiceIP", redraws, and then reports the deleted position
 * to the IAdapterClickListener.
 */
public class LoginPopuListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> data;
    private IAdapterClickListener listener;

    public LoginPopuListAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setAdapterClickListener(IAdapterClickListener listener) {
        this.listener = listener;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.login_popu_list_item, parent, false);
            viewHolder.login_popu_item_ip = (TextView) convertView.findViewById(R.id.login_popu_item_ip);
            viewHolder.login_popu_item_delete = (ImageView) convertView.findViewById(R.id.login_popu_item_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.login_popu_item_ip.setText(data.get(position));
        viewHolder.login_popu_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除历史对应Item数据: saved before the callback, which reads the saved list back
                data.remove(position);
                AppDataCache.getInstance().putList("saveServiceIP", data);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.adapterClick(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView login_popu_item_ip;
        private ImageView login_popu_item_delete;
    }
}
