package com.renrotec.widget.friends.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.util.CommonUtil;

import java.util.List;

/**
 * 多图展示：最多 9 张，每行 3 张，图片可以是网址或本地路径。
 */
public class MultiImageView extends LinearLayout {

	private static final int COLUMNS = 3;

	public MultiImageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setList(List<String> lists) {
		setList(lists, 100);
	}

	/** size：每张图的边长（dp） */
	public void setList(List<String> lists, int size) {
		setList(lists, size, false);
	}

	/** isPath：true 为本地路径 */
	public void setList(List<String> lists, int size, boolean isPath) {
		removeAllViews();
		if (lists == null) {
			return;
		}
		int px = CommonUtil.dip2px(size) / COLUMNS;
		LinearLayout row = null;
		for (int i = 0; i < lists.size() && i < 9; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			SimpleDraweeView image = new SimpleDraweeView(getContext());
			String link = lists.get(i);
			image.setImageURI(Uri.parse(isPath && !link.startsWith("file://") ? "file://" + link : link));
			LayoutParams lp = new LayoutParams(px, px);
			lp.setMargins(0, 0, CommonUtil.dip2px(4), CommonUtil.dip2px(4));
			row.addView(image, lp);
		}
	}
}
