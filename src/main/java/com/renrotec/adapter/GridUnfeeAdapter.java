/*
 * Binds a list of fee items to a grid, one cell per item, and reuses recycled cells. Each cell
 * shows the item's name and, through Fresco's SimpleDraweeView, the avatar from its head url. A
 * null list shows an empty grid.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.TaskItem;

import java.util.List;

/**
 * Grid of the people who have not paid a fee yet: avatar and name.
 */
public class GridUnfeeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TaskItem.FeeItem> mData;

    public GridUnfeeAdapter(Context context, List<TaskItem.FeeItem> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem and getView are not asked for any position
        // while the data is null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The grid_unfee_item layout must contain tv_name and a SimpleDraweeView with the id
            // img_head, or the casts below fail.
            convertView = mInflater.inflate(R.layout.grid_unfee_item, parent, false);
        }
        TaskItem.FeeItem item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        // An empty or null url sets a null Uri, which clears the avatar a recycled cell kept from
        // its previous item.
        if (!TextUtils.isEmpty(item.getHeadurl())) {
            ((SimpleDraweeView) convertView.findViewById(R.id.img_head)).setImageURI(Uri.parse(item.getHeadurl()));
        } else {
            ((SimpleDraweeView) convertView.findViewById(R.id.img_head)).setImageURI((Uri) null);
        }
        return convertView;
    }
}
