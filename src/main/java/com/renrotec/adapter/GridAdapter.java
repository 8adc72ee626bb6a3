/*
 * Binds a Member list to a grid, one cell per member, and reuses recycled cells. Each cell shows
 * the nickname, plus the avatar loaded by ImageLoader from the head url, or a default image when
 * the url is empty.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
 * 群成员网格：每格一个头像和昵称。
 */
public class GridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Member> list;

    /**
     * The caller's list is kept by reference, and getCount reads its size on each call. A null
     * list would throw, since nothing here guards against it.
     */
    public GridAdapter(Context context, List<Member> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Member getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_member_item, parent, false);
        }
        Member m = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_nick)).setText(m.getMembernickname());
        ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
        if (!TextUtils.isEmpty(m.getMemberheadurl())) {
            ImageLoader.getInstance().displayImage(m.getMemberheadurl(), head);
        } else {
            // A recycled cell may still have a pending load for its previous member. Cancelling it
            // stops that image from landing on top of the default set next.
            ImageLoader.getInstance().cancelDisplayTask(head);
            head.setImageResource(R.mipmap.head_default);
        }
        return convertView;
    }
}
