/*
 * Draws 27 labels, A to Z and "#", evenly down its height. On touch down or move, it maps the
 * finger's y to one label and scrolls the ListView given to setListView to that section's first
 * row. The row is found through the list adapter's SectionIndexer, after unwrapping a
 * HeaderViewListAdapter and adding its header count. With no list, or an adapter that is not an
 * indexer, touches are still consumed but do nothing.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 通讯录右侧的 A-Z 索引条：按下一个字母，列表跳到该字母的第一行。
 */
public class Sidebar extends View {
	private static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint;
	private ListView mListView;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Align.CENTER);
		// Text size is 10 scaled by screen density, so the labels keep the same physical size on
		// all screens.
		paint.setTextSize(getResources().getDisplayMetrics().density * 10);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets a band of height/27, and label i's baseline sits at the bottom of its
		// band. On a 540 px view the bands are 20 px, "A" is drawn at y=20 and "#" at y=540.
		float height = getHeight() / (float) SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			canvas.drawText(SECTIONS[i], getWidth() / 2f, height * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// This reverses the drawing layout. On a 540 px view, y=95 gives 95/20=4.75, which
			// becomes index 4, "E". Moves can leave the view, so the next line clamps the index to
			// 0..26.
			int index = (int) (event.getY() / (getHeight() / (float) SECTIONS.length));
			index = Math.max(0, Math.min(SECTIONS.length - 1, index));
			select(SECTIONS[index]);
			return true;
		default:
			// Every action returns true, so the view keeps getting the rest of the gesture after
			// ACTION_DOWN.
			return true;
		}
	}

	/** 列表跳到字母 letter 的第一行（列表没有这个字母时不动） */
	private void select(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			// Indexer positions count only rows of the wrapped adapter, so the header count is
			// added back before selecting. A section at row 12 with one header selects list
			// position 13.
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// A match needs a section object equal to the label String. A letter absent from the
			// sections leaves the list where it is.
			if (letter.equals(sections[i])) {
				mListView.setSelection(indexer.getPositionForSection(i) + headers);
				return;
			}
		}
	}
}
