/*
 * Binds a list of areas to rows that each show one name, and reuses recycled rows. A tap on a row
 * is passed to the listener set with setOnItemClickListener, together with the row's position and
 * view. A null list shows no rows.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Area;

import java.util.List;

/**
 * The rows of an area picker (widget/MyPopupWindow): one name per row; a tap reaches the listener.
 */
public class MyListAdapter extends BaseAdapter {
	private Context context;
	private List<Area> list;
	private onItemClickListener listener;

	public MyListAdapter(Context context, List<Area> list) {
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_area)).setText(list.get(position).getName());
		// A new click listener is attached on every bind and captures this bind's position, so a
		// recycled row reports its current position and not the old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before setOnItemClickListener is called, or after it is given null, are
				// ignored.
				if (listener != null) {
					listener.click(position, v);
				}
			}
		});
		return convertView;
	}

	public interface onItemClickListener {
		void click(int position, View view);
	}
}
