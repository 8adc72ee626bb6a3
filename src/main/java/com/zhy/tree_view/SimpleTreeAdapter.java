/*
 * Adapts a three-level tree of ObjectMailItem nodes for a list whose first-level rows are pinned
 * as section headers. getConvertView picks a layout from the node's view type (0, 1 or 2) and
 * fills in the checkbox image, label and selection counts. It also attaches a click listener that
 * sets the flag on the node, its descendants and its ancestors and then refreshes the list.
 * Selection state lives only in each node's flag (0 or 1), and every row recomputes its counts
 * from those flags when it is drawn.
 */
package com.zhy.tree_view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.widget.PinnedSectionListView;
import com.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> implements PinnedSectionListView.PinnedSectionListAdapter {
    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws
            IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(final ObjectMailItem node, int position, View convertView, ViewGroup parent) {
        // For a value other than 0, 1 or 2, the switch leaves convertView as it was passed in.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 0://第一级
                // A fresh view is inflated on every call instead of reusing convertView, so the
                // holder is rebuilt each time.
                convertView = mInflater.inflate(R.layout.list_send_first, parent, false);
                // A collapsed first-level row shows the sum of its grandchildren's flags. For
                // example, children with grandchild flags 1,1,0 and 1,0 give "已选中3人".
                if (!node.isExpand()) {
                    TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                    tvCount.setVisibility(View.VISIBLE);
                    int count = 0;
                    for (ObjectMailItem second : node.getChildren()) {
                        for (ObjectMailItem thrid : second.getChildren()) {
                            count += thrid.getFlag();
                        }
                    }
                    tvCount.setText("已选中" + count + "人");
                } else {
                    convertView.findViewById(R.id.tv_count).setVisibility(View.GONE);
                }
                break;
            case 1://第二级
                convertView = mInflater.inflate(R.layout.list_send_second, parent, false);
                break;
            case 2://第三及
                // The last third-level row under its parent uses the bottom layout. If that row is
                // also the bottom one, it repeats the first-level node's selected count, found
                // through getParent().getParent().
                if (node.IS_LAST()) {
                    convertView = mInflater.inflate(R.layout.list_send_third_bottom, parent, false);
                    if (node.IS_BOTTOM()){
                        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                        tvCount.setVisibility(View.VISIBLE);
                        int count = 0;
                        for (ObjectMailItem second : node.getParent().getParent().getChildren()) {
                            for (ObjectMailItem thrid : second.getChildren()) {
                                count += thrid.getFlag();
                            }
                        }
                        tvCount.setText("已选中" + count + "人");
                    }else{
                        convertView.findViewById(R.id.tv_count).setVisibility(View.GONE);
                    }
                } else {
                    convertView = mInflater.inflate(R.layout.list_send_third, parent, false);
                }
                // The head image is loaded only when a non-empty URL is present.
                if (!TextUtils.isEmpty(node.getHeadurl())) {
                    SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.img_head);
                    img.setImageURI(Uri.parse(node.getHeadurl()));
                }
                break;
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.label = (TextView) convertView.findViewById(R.id.textTitle);
        viewHolder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
        viewHolder.checkBox1 = (ImageView) convertView.findViewById(R.id.check);
        convertView.setTag(viewHolder);

        if (node.getFlag() == 1) {
            viewHolder.checkBox1.setImageResource(R.mipmap.fuxuan_05);
        } else {
            viewHolder.checkBox1.setImageResource(R.mipmap.fuxuan_03);
        }

        // Only the first entry of the label list is shown.
        if (node.getLabellist() != null && node.getLabellist().length > 0) {
            viewHolder.tv_label.setText(node.getLabellist()[0]);
            viewHolder.tv_label.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_label.setVisibility(View.GONE);
        }
        if (getItemViewType(position) == 2) {
            viewHolder.label.setText(node.getObjectname());
        } else {
            int count = 0;
            for (ObjectMailItem omi : node.getChildren()) {
                if (omi.getChildren() != null && omi.getChildren().size() > 0) {
                    count += omi.getChildren().size();
                } else {
                    count += 1;
                }
            }
            viewHolder.label.setText(node.getObjectname() + "(" + count + "人)");
        }

        viewHolder.checkBox1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Deselecting clears the node, its parent and grandparent where they exist, and
                // two levels of descendants, because an unselected member means no ancestor can be
                // fully selected.
                if (node.getFlag() == 1) {
                    node.setFlag(0);
                    if (!node.isRoot()) {
                        node.getParent().setFlag(0);
                        if(!node.getParent().isRoot()){
                            node.getParent().getParent().setFlag(0);
                        }
                    }

                    for (ObjectMailItem n : node.getChildren()) {
                        n.setFlag(0);
                        for (ObjectMailItem m : n.getChildren()) {
                            m.setFlag(0);
                        }
                    }
                } else {
                    // Selecting sets the node and two levels below it to 1. The parent is then set
                    // to 1 and reset to 0 if any of its children is 0. The grandparent check runs
                    // after the parent's update, so a parent completed by this click counts toward
                    // it.
                    node.setFlag(1);
                    for (ObjectMailItem n : node.getChildren()) {
                        n.setFlag(1);
                        for (ObjectMailItem m : n.getChildren()) {
                            m.setFlag(1);
                        }
                    }
                    if (!node.isRoot()) {
                        node.getParent().setFlag(1);
                        for(ObjectMailItem second:node.getParent().getChild()){
                            if(second.getFlag()==0){
                                node.getParent().setFlag(0);
                            }
                        }

                        if (!node.getParent().isRoot()){
                            node.getParent().getParent().setFlag(1);
                            for(ObjectMailItem third:node.getParent().getParent().getChild()){
                                if(third.getFlag()==0){
                                    node.getParent().getParent().setFlag(0);
                                }
                            }
                        }
                    }


                }
                // This redraws the list so that the checkbox images and counts reflect the changed
                // flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public List getDatas() {
        return getmNodes();
    }

    private final class ViewHolder {
        TextView tv_label;
        TextView label;
        ImageView checkBox1;
    }

    @Override
    public int getViewTypeCount() {
        // This must be 3 because getItemViewType returns the node view types 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ObjectMailItem) getItem(position)).getViewType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
            // Only first-level rows are pinned as section headers.
            return viewType == 0;
    }
}
