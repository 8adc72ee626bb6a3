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
 * A pop-up list of areas as wide as the field it belongs to; a tap picks one and closes it.
 */
public class MyPopupWindow extends PopupWindow {
    private final MyListAdapter adapter;

    public MyPopupWindow(Context context, int width, List<Area> list) {
        super(context);
        ListView listView = new ListView(context);
        adapter = new MyListAdapter(context, list);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnItemClickListener(final MyListAdapter.onItemClickListener listener) {
        adapter.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
            @Override
            public void click(int position, View view) {
                listener.click(position, view);
                dismiss();
            }
        });
    }
}
