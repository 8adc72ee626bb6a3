/*
 * Passes each operation to a platform PopupMenu anchored to the view given at construction, so the
 * menu opens next to that view.
 */
package com.renrotec.widget.popUpMenuCompat;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * 安卓3.0以上的弹出菜单：包装 android.widget.PopupMenu。
 */
class HoneycombHelper extends PopupMenuCompat {

	private PopupMenu popupMenu;

	HoneycombHelper(Context context, View anchor) {
		super(context);
		popupMenu = new PopupMenu(context, anchor);
	}

	@Override
	public Menu getMenu() {
		return popupMenu.getMenu();
	}

	@Override
	public MenuInflater getMenuInflater() {
		return popupMenu.getMenuInflater();
	}

	@Override
	public void inflate(int menuRes) {
		popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
	}

	@Override
	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		// Each call replaces the previous wrapper on the PopupMenu.
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// With a null listener the tap is reported as not handled (false).
				return listener != null && listener.onMenuItemClick(item);
			}
		});
	}

	@Override
	public void show() {
		popupMenu.show();
	}

	@Override
	public void dismiss() {
		popupMenu.dismiss();
	}
}
