/*
 * Lays out a vertical stack of rows, each holding up to three square, center-cropped images loaded
 * through ImageLoader, with at most nine images in all. Both shorter setList overloads pass their
 * urls to setList(urls, sizeDp). That method clears the old children first, so each call replaces
 * the whole grid. Tapping an image starts FriendsPhotoActivity_ with the url list and the index of
 * the tapped image.
 */
package com.renrotec.widget.friends.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.ui.FriendsPhotoActivity_;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to nine pictures, three to a row; tapping one opens them full screen.
 */
public class MultiImageView extends LinearLayout {

	public MultiImageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setList(List<String> urls) {
		// The default square size is 100 dp.
		setList(urls, 100);
	}

	/** Shows local picture files (paths) or urls as squares of sizeDp. */
	public void setList(List<String> list, int sizeDp, boolean local) {
		List<String> urls = new ArrayList<String>();
		for (String s : list) {
			urls.add(local ? "file://" + s : s);
		}
		setList(urls, sizeDp);
	}

	/** Shows the urls as squares of sizeDp. */
	public void setList(final List<String> urls, int sizeDp) {
		removeAllViews();
		// The clear above runs first, so a null or empty list leaves the view with no children.
		if (urls == null || urls.isEmpty()) {
			return;
		}
		int size = CommonUtil.dip2px(sizeDp);
		int margin = CommonUtil.dip2px(4);
		LinearLayout row = null;
		for (int i = 0; i < urls.size() && i < 9; i++) {
			// A new row starts at indexes 0, 3 and 6. The loop bound drops indexes past 8, so a
			// list of 11 urls shows three full rows.
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(0, 0, margin, margin);
			row.addView(iv, lp);
			ImageLoader.getInstance().displayImage(urls.get(i), iv);
			final int position = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), FriendsPhotoActivity_.class);
					// Every url is passed, including those past the ninth, so position is the
					// tapped image's index in that full list.
					intent.putStringArrayListExtra("pics", new ArrayList<String>(urls));
					intent.putExtra("position", position);
					getContext().startActivity(intent);
				}
			});
		}
	}
}
