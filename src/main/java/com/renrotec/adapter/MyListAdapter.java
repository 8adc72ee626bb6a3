package com.renrotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Area;
import com.renrotec.util.CommonUtil;

import java.util.List;

/**
 * The rows of an area picker pop-up: one name each, tap reported through onItemClickListener.
 */
public class MyListAdapter extends BaseAdapter {
    public interface onItemClickListener {
        void click(int position, View view);
    }

    private List<Area> list;
    private onItemClickListener listener;

    public MyListAdapter(Context context, List<Area> list) {
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        tv.setPadding(CommonUtil.dip2px(12), CommonUtil.dip2px(10), CommonUtil.dip2px(12), CommonUtil.dip2px(10));
        tv.setTextColor(parent.getResources().getColor(R.color.text_1a));
        tv.setText(list.get(position).getName());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click(position, v);
                }
            }
        });
        return tv;
    }
}
