/*
 * Fills a list with a fixed ten rows, each labelled with a one-based number, and reuses recycled
 * rows.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrotec.R;

/**
 * 附近页（占位）的列表：还没有数据来源，显示固定的几行占位条目。
 */
public class NearbyAdapter extends BaseAdapter {
    private static final int COUNT = 10;
    private final LayoutInflater inflater;

    public NearbyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object getItem(int position) {
        // The item is only the boxed position, as there is no data behind the rows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nearby_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_nearby_name)).setText("附近的商家 " + (position + 1));
        return convertView;
    }
}
