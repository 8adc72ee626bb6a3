package com.renrotec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Member;

import java.util.List;

/**
 * A group's members in a grid: each cell shows the avatar and the nickname.
 */
public class GridAdapter extends BaseAdapter {
    Context context;
    List<Member> list;

    public GridAdapter(Context context, List<Member> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_member_item, null);
        }
        Member member = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(member.getMembernickname());
        ImageView ivHead = (ImageView) convertView.findViewById(R.id.img_head);
        if (member.getMemberheadurl() != null) {
            ImageLoader.getInstance().displayImage(member.getMemberheadurl(), ivHead);
        }
        return convertView;
    }
}
