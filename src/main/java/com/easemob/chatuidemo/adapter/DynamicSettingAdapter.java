/*
 * Shows a two-level checklist of ObjectMailItem groups, each with an optional list of child items,
 * where a flag of 1 means checked. Clicking a group's checkbox sets the group and all its children
 * to the same flag. Clicking a child row toggles that child, then sets the group flag to 1 only
 * when every child is flagged. Selection is kept in the item objects themselves, and every change
 * calls notifyDataSetChanged so both levels are redrawn from those flags.
 */
package com.easemob.chatuidemo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.AnimatedExpandableListView;

import java.util.ArrayList;

public class DynamicSettingAdapter extends
        AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Shared with the caller; flags are changed in place, so the caller reads the selection
     * straight from these objects.
     */
    ArrayList<ObjectMailItem> groupList;
    ImageLoader iLoader;

    public DynamicSettingAdapter(ArrayList<ObjectMailItem> groupItems) {
        super();
        this.groupList = groupItems;
        this.iLoader = ImageLoader.getInstance();
    }

    @Override
    public ObjectMailItem getChild(int groupPosition, int childPosition) {
        // A group whose child list is null yields a null child, which getRealChildView then leaves
        // unbound.
        return groupList.get(groupPosition).getObjectmaillist() != null ?
                groupList.get(groupPosition).getObjectmaillist().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // All children report id 0 while hasStableIds is true; group ids are their positions.
        return 0;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        final ObjectMailItem childInfo = getChild(groupPosition, childPosition);
        final ChildHolder holder;

        // A convert view without a holder tag is treated as unusable and a new row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChildHolder();
            convertView = CommonUtil.inflate(R.layout.dynamic_setting_child_item);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.textTitle);
            holder.cbSingleSelect = (CheckBox) convertView
                    .findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // When the child is null, nothing is bound and a recycled view keeps its previous text and
        // listener.
        if (childInfo != null) {
            holder.tvName.setText(childInfo.getObjectname());
            if (childInfo.getFlag() == 1) {
                holder.cbSingleSelect.setChecked(true);
            } else {
                holder.cbSingleSelect.setChecked(false);
            }
            // The whole row handles the click rather than the checkbox; the checkbox state is
            // redrawn from the flag.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getChild(groupPosition, childPosition).getFlag() == 1) {
                        getChild(groupPosition, childPosition).setFlag(0);
                    } else {
                        getChild(groupPosition, childPosition).setFlag(1);
                    }
                    notifyDataSetChanged();
                    // The group flag is derived from a count of checked children: with flags 1, 1,
                    // 0 the count is 2 of 3, so the group becomes 0; checking the third makes it 3
                    // of 3 and the group becomes 1.
                    int select = 0;
                    for (ObjectMailItem childInfo : groupList.get(groupPosition).getObjectmaillist()) {
                        if (childInfo.getFlag() == 1) {
                            select +=1;
                        }
                    }
                    if (select == groupList.get(groupPosition).getObjectmaillist().size()){
                        groupList.get(groupPosition).setFlag(1);
                    }else {
                        groupList.get(groupPosition).setFlag(0);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so such a group expands to nothing.
        return getGroup(groupPosition).getObjectmaillist() != null ?
                getGroup(groupPosition).getObjectmaillist().size() : 0;
    }

    @Override
    public int getGroupCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public ObjectMailItem getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Read from the list for each call, so the click listener below sees the item bound to
        // this position at bind time.
        final ObjectMailItem obItem = groupList.get(groupPosition);

        GroupHolder gHolder;
        if (convertView == null) {
            convertView = CommonUtil.inflate(R.layout.dynamic_setting_group_item);
            gHolder = new GroupHolder();
            gHolder.title = (TextView) convertView.findViewById(R.id.textTitle);
            gHolder.imgArr = (ImageView) convertView
                    .findViewById(R.id.img_arr);
            gHolder.cbSelectAll = (CheckBox) convertView
                    .findViewById(R.id.check);
            convertView.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) convertView.getTag();
        }

        gHolder.title.setText(obItem.getObjectname());
        // The expand arrow is hidden when the group has no children to show.
        if (obItem.getObjectmaillist() == null || obItem.getObjectmaillist().size() == 0) {
            gHolder.imgArr.setVisibility(View.GONE);
        } else {
            gHolder.imgArr.setVisibility(View.VISIBLE);
        }

        if (obItem.getFlag() == 0) {
            gHolder.cbSelectAll.setChecked(false);
        } else {
            gHolder.cbSelectAll.setChecked(true);
        }

        // The click reads the model flag, not the checkbox's own checked state, and the redraw
        // that follows sets the checkbox from the model again.
        gHolder.cbSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Group and children are set to the same value; for a group at 0 with two
                // children, one click sets all three flags to 1.
                if (obItem.getFlag() == 1) {
                    groupList.get(groupPosition).setFlag(0);
                    if (groupList.get(groupPosition).getObjectmaillist() != null) {
                        for (ObjectMailItem childInfo : obItem.getObjectmaillist()) {
                            childInfo.setFlag(0);
                        }
                    }
                } else {
                    groupList.get(groupPosition).setFlag(1);
                    if (groupList.get(groupPosition).getObjectmaillist() != null) {
                        for (ObjectMailItem childInfo : obItem.getObjectmaillist()) {
                            childInfo.setFlag(1);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps are handled only by the row click listener set in
        // getRealChildView.
        return false;
    }

    private static class GroupHolder {
        TextView title;
        ImageView imgArr;
        CheckBox cbSelectAll;
    }

    private static class ChildHolder {
        TextView tvName;
        CheckBox cbSingleSelect;
    }
}
