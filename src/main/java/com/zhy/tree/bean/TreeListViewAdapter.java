/*
 * Builds the whole tree once, in the constructor. It gathers the given items and their
 * descendants, links children to parents by pId, then walks from each root depth-first into
 * mAllNodes, expanding nodes whose level is below defaultExpandLevel. mNodes, the rows shown, is
 * recomputed from mAllNodes by visible() after each toggle. getView indents each row by its level,
 * and subclasses supply the row itself through getConvertView.
 */
package com.zhy.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renrotec.bean.ObjectMailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown in a ListView: links the nodes into parents and children (by id and pId, or through
 * the children they already hold), lists the roots and the children of expanded nodes, and
 * expands or collapses a node when its row is tapped.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Every node, each parent before its children. */
    protected List<ObjectMailItem> mAllNodes;
    /** The nodes shown. */
    protected List<ObjectMailItem> mNodes;

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        List<ObjectMailItem> nodes = new ArrayList<ObjectMailItem>();
        for (T t : datas) {
            // Every item in datas is cast to ObjectMailItem, so any other type fails here with a
            // ClassCastException.
            addWithDescendants((ObjectMailItem) t, nodes);
        }
        for (ObjectMailItem n : nodes) {
            for (ObjectMailItem m : nodes) {
                // A pId of 0 means no parent. The contains check keeps a child that was already
                // attached from being added twice. Every pair of nodes is compared, so the cost
                // grows with the square of the node count.
                if (m.getpId() != 0 && m.getpId() == n.getId() && !n.getChildren().contains(m)) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        mAllNodes = new ArrayList<ObjectMailItem>();
        for (ObjectMailItem n : nodes) {
            if (n.isRoot()) {
                // Only roots start the walk and children come through recursion, so each parent
                // sits before its descendants in mAllNodes.
                addSorted(n, mAllNodes, defaultExpandLevel);
            }
        }
        mNodes = visible();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    private static void addWithDescendants(ObjectMailItem n, List<ObjectMailItem> nodes) {
        // A node reachable both from datas and from its parent's children is added only once, and
        // a cycle of children stops here.
        if (nodes.contains(n)) {
            return;
        }
        nodes.add(n);
        for (ObjectMailItem c : n.getChildren()) {
            addWithDescendants(c, nodes);
        }
    }

    private static void addSorted(ObjectMailItem n, List<ObjectMailItem> out, int defaultExpandLevel) {
        // For example, with defaultExpandLevel 2, nodes at levels 0 and 1 start expanded, so rows
        // down to level 2 are visible.
        if (defaultExpandLevel > n.getLevel()) {
            n.setExpand(true);
        }
        out.add(n);
        for (ObjectMailItem c : n.getChildren()) {
            addSorted(c, out, defaultExpandLevel);
        }
    }

    private List<ObjectMailItem> visible() {
        List<ObjectMailItem> result = new ArrayList<ObjectMailItem>();
        for (ObjectMailItem n : mAllNodes) {
            if (n.isRoot() || n.isParentExpand()) {
                result.add(n);
            }
        }
        return result;
    }

    /** Opens or closes the node at the position (a leaf stays as it is). */
    public void expandOrCollapse(int position) {
        // Taps past the shown rows are ignored.
        if (position >= mNodes.size()) {
            return;
        }
        ObjectMailItem n = mNodes.get(position);
        if (!n.isLeaf()) {
            n.setExpand(!n.isExpand());
            mNodes = visible();
            notifyDataSetChanged();
        }
    }

    public List<ObjectMailItem> getmNodes() {
        return mNodes;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObjectMailItem node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // Left padding is 30 px per level, so a level-2 row gets 60. The other paddings are kept
        // as they are.
        convertView.setPadding(node.getLevel() * 30, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(ObjectMailItem node, int position, View convertView, ViewGroup parent);
}
