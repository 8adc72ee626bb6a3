/*
 * Wraps the given adapter so that footer views follow all its cells, one footer per cell. The
 * choice is made in setAdapter, so footers added afterwards are not shown until setAdapter runs
 * again. With no footers the adapter is passed through unwrapped.
 */
package com.renrotec.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加尾部视图的 GridView：尾部视图排在所有格子之后，各占一格（如“添加成员”）。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> footers = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 在 setAdapter 之前调用 */
    public void addFooterView(View v) {
        footers.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(footers.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        FooterAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            // Forwards the wrapped adapter's change and invalidation events, so the grid refreshes
            // through this wrapper.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            // Footers come after the wrapped items: with 5 items and 1 footer, position 5 maps to
            // footers.get(0).
            return wrapped.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < wrapped.getCount() ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Reserves one extra type. Footers report IGNORE_ITEM_VIEW_TYPE, so the grid never
            // recycles them as convertView for item cells.
            return wrapped.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < wrapped.getCount()) {
                return wrapped.getView(position, convertView, parent);
            }
            // Returns the same footer instance each time and ignores convertView.
            return footers.get(position - wrapped.getCount());
        }
    }
}
