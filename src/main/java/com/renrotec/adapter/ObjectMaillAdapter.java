/*
 * Backs a two-level checkbox list of recipient objects, where groups are ObjectMailItem entries
 * whose child lists hold the selectable members. Selection lives in each item's SELECT flag, with
 * the group's flag field kept at 1 or 0 beside it. The group and child checkbox listeners keep the
 * two levels consistent: checking a group sets every child, checking the last unchecked child
 * selects the group, and touching a child while its group is selected clears the group. Each
 * change calls notifyDataSetChanged so that visible rows rebind from the model. A group with no
 * child list gets a placeholder child drawn as a footer row.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是自定义的可展开列表适配器
 */
public class ObjectMaillAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * The same list that getData returns, so callers read the selection state straight from these
     * items.
     */
    private ArrayList<ObjectMailItem> group;
    private LayoutInflater inflater;

    public ObjectMaillAdapter(Context context, ArrayList<ObjectMailItem> group) {
        this.group = group;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public ObjectMailItem getChild(int groupPosition, int childPosition) {
        // When a group's child list is null, getRealChildrenCount must run first, since it
        // installs the placeholder child this lookup relies on.
        return group.get(groupPosition).getChild().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        final ObjectMailItem item = getChild(groupPosition, childPosition);
        // The placeholder child with objecttype "-1" is drawn with the footer layout instead of a
        // checkbox row.
        if (item != null && !item.getObjecttype().equals("-1")) {
            ChildHolder holder;
            // The footer view carries no tag, so a recycled footer is never cast to ChildHolder; a
            // fresh row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item, parent, false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.textTitle);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                holder.ll_label = (LinearLayout) convertView.findViewById(R.id.ll_label);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.title.setText(item.getObjectname());
            // The listener is detached before setChecked so that binding does not fire it and
            // write the displayed state back into the model.
            holder.check.setOnCheckedChangeListener(null);
            // A selected group makes all its children show as checked, whatever their own flags
            // say.
            if (getGroup(groupPosition).isSELECT()) {// 判断组是否被选中
                holder.check.setChecked(true);
            } else {// 判断本身是否被选中
                holder.check.setChecked(getChild(groupPosition, childPosition).isSELECT());
            }
            final ChildHolder holder1 = holder;
            holder.check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Touching a child of a selected group clears that child and the
                            // group; the siblings keep the flags the group listener gave them, so
                            // they stay selected.
                            if (getGroup(groupPosition).isSELECT()) {// 如果组被选中了，取消所有子选项的选中状态
                                holder1.check.setChecked(false);
                                getChild(groupPosition, childPosition).setSELECT(false);
                                getGroup(groupPosition).setSELECT(false);
                                getGroup(groupPosition).setFlag(0);
                            } else {// 没有被组中没有被选中的情况时
                                holder1.check.setChecked(isChecked);
                                getChild(groupPosition, childPosition).setSELECT(isChecked);
                                // Counts the selected children and selects the group when all of
                                // them are selected, e.g. three children with two selected:
                                // checking the third gives 3 == 3. Unchecking never changes the
                                // group here, because this branch runs only while the group is not
                                // selected.
                                int select = 0;
                                for (ObjectMailItem i : getGroup(groupPosition).getChild()) {
                                    if (i.isSELECT()) {
                                        select++;
                                    }
                                }
                                if (select == getGroup(groupPosition).getChild().size()) {
                                    getGroup(groupPosition).setSELECT(true);
                                    getGroup(groupPosition).setFlag(1);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap toggles the child; setChecked fires the checkbox listener above,
                    // which updates the group, and then the child flag is set to the toggled value
                    // directly.
                    boolean old = getChild(groupPosition, childPosition).isSELECT();
                    holder1.check.setChecked(old ? false : true);
                    group.get(groupPosition).getChild().get(childPosition).setSELECT(old ? false : true);
                    notifyDataSetChanged();
                }
            });
            String[] labellist = item.getLabellist();
            // Labels are cleared first because recycled rows keep the previous child's labels;
            // each label becomes a tag view with a 5dp right margin, all sharing one LayoutParams
            // instance.
            holder.ll_label.removeAllViews();
            if (labellist != null && labellist.length > 0) {
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(0, 0, CommonUtil.dip2px(5),
                        0);
                for (int i = 0; i < labellist.length; i++) {
                    TextView tv = (TextView) CommonUtil.inflate(R.layout.textview_teacher_renzheng);
                    tv.setLayoutParams(tvParams);
                    tv.setText(labellist[i]);
                    holder.ll_label.addView(tv);
                }
            }
        } else {
            convertView = inflater.inflate(R.layout.refresh_listview_footer, parent, false);
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A group with a null child list gets a one-item list holding the placeholder with
        // objecttype "-1", so it expands to a single footer row. This changes the model, and later
        // calls see that list and return 1 through the first branch.
        if (getGroup(groupPosition).getChild() != null) {
            return getGroup(groupPosition).getChild().size();
        } else {
            List<ObjectMailItem> mlist = new ArrayList<>();
            mlist.add(new ObjectMailItem("-1", "", "", ""));
            getGroup(groupPosition).setChild(mlist);
            return 1;
        }
    }

    @Override
    public ObjectMailItem getGroup(int groupPosition) {

        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    /**
     * 设置父选项的布局
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final ObjectMailItem item = getGroup(groupPosition);

        GroupHolder holder;
        // Group rows all use one layout, so any non-null convertView is reused.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.expand_group_item, parent,
                    false);
            holder.title = (TextView) convertView
                    .findViewById(R.id.textTitle);
            holder.check = (CheckBox) convertView.findViewById(R.id.check);
            holder.imgArr = (ImageView) convertView.findViewById(R.id.img_arr);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.title.setText(item.getObjectname());
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(getGroup(groupPosition).isSELECT());// 对于展开并且被选中的选项中，每次设置布局的时候都要设置并且刷新布局，否则会出现布局错乱
        final GroupHolder holder1 = holder;
        holder.check
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean ischeck) {
                        // Checking a group copies the state into its flag (1 or 0) and into every
                        // child, so expanded children redraw checked or unchecked after the
                        // refresh.
                        holder1.check.setChecked(ischeck);
                        group.get(groupPosition).setSELECT(ischeck);// 设置被选中的父选项的选择状态
                        if (ischeck) {
                            group.get(groupPosition).setFlag(1);
                        } else {
                            group.get(groupPosition).setFlag(0);
                        }
                        if (group.get(groupPosition).getChild() != null) {// 展开的父选项的子选项状态
                            for (ObjectMailItem i : group.get(groupPosition).getChild()) {
                                i.setSELECT(ischeck);
                            }
                        }
                        notifyDataSetChanged();// 刷新当前的listview
                    }
                });
        // Right arrow while collapsed, down arrow while expanded.
        if (!isExpanded) {
            holder.imgArr.setImageResource(R.mipmap.right_arr);
        } else {
            holder.imgArr.setImageResource(R.mipmap.down_arr);
        }
        return convertView;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<ObjectMailItem> getData() {
        return group;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {

        return true;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Caches a child row's widgets in the view tag.
     */
    private static class ChildHolder {
        TextView title;
        CheckBox check;
        LinearLayout ll_label;
    }

    private static class GroupHolder {
        TextView title;
        CheckBox check;
        ImageView imgArr;
    }

}
