package com.renrotec.widget.friends.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 朋友圈界面的小工具。
 */
public class MultiUtils {

	/**
	 * 弹出软键盘，输入到给定的输入框
	 */
	public static void showInputMethod(Context context, View view) {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
