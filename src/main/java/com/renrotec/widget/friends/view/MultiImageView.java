package com.renrotec.widget.friends.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.util.CommonUtil;

import java.util.List;

/**
 * Shows up to nine pictures (web addresses or local files) three to a row.
 */
public class MultiImageView extends LinearLayout {
    private static final int MAX = 9;
    private static final int PER_ROW = 3;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Web pictures, each size dp square. */
    public void setList(List<String> list, int size) {
        setList(list, size, false);
    }

    /** Pictures each size dp square; local are file paths rather than web addresses. */
    public void setList(List<String> list, int size, boolean local) {
        removeAllViews();
        int side = CommonUtil.dip2px(size) / PER_ROW;
        LinearLayout row = null;
        for (int i = 0; i < list.size() && i < MAX; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            SimpleDraweeView img = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(side, side);
            params.setMargins(0, 0, CommonUtil.dip2px(4), CommonUtil.dip2px(4));
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String s = list.get(i);
            img.setImageURI(local ? Uri.parse("file://" + s) : Uri.parse(s));
            row.addView(img);
        }
        setVisibility(list.isEmpty() ? GONE : VISIBLE);
    }
}
