/*
 * Shows the menu as a list dialog instead of an anchored popup. inflate fills a MenuBuilder, and
 * show() copies its item titles in order into an AlertDialog. The dialog's tap index then maps
 * back to the menu item at that same index. The listener is read when the tap happens, so it only
 * needs to be set before then.
 */
package com.renrotec.widget.popUpMenuCompat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * 安卓3.0以下的弹出菜单：菜单项显示在一个列表对话框里。
 */
class DonutHelper extends PopupMenuCompat {

	private MenuBuilder menu;
	private OnMenuItemClickListener listener;
	private AlertDialog dialog;

	DonutHelper(Context context) {
		super(context);
		menu = new MenuBuilder(context);
	}

	@Override
	public Menu getMenu() {
		return menu;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return null;
	}

	@Override
	public void inflate(int menuRes) {
		new SupportMenuInflater(getContext()).inflate(menuRes, menu);
	}

	@Override
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		// Titles are copied when the menu is shown, so items added afterwards appear only on the
		// next show().
		CharSequence[] titles = new CharSequence[menu.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = menu.getItem(i).getTitle();
		}
		dialog = new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					// which equals the item's menu index because the titles array was built in
					// menu order.
					listener.onMenuItemClick(menu.getItem(which));
				}
			}
		}).show();
	}

	@Override
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
