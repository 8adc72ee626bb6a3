/*
 * Shows the given areas in a white ListView inside a focusable popup that closes on an outside
 * touch and after an item is picked.
 */
package com.renrotec.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renrotec.adapter.MyListAdapter;
import com.renrotec.bean.Area;

import java.util.List;

/**
 * A popup list of areas (provinces or cities) of the given width; picking one closes it.
 */
public class MyPopupWindow extends PopupWindow {
	private MyListAdapter adapter;

	public MyPopupWindow(Context context, int width, List<Area> list) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		adapter = new MyListAdapter(context, list);
		listView.setAdapter(adapter);
		setContentView(listView);
		// A width of zero or less falls back to WRAP_CONTENT.
		setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable lets outside touches and the back key dismiss the
		// popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setOnItemClickListener(final MyListAdapter.onItemClickListener listener) {
		// Replaces any earlier adapter listener. The caller's listener runs first, then dismiss().
		adapter.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
			@Override
			public void click(int position, View view) {
				listener.click(position, view);
				dismiss();
			}
		});
	}
}
