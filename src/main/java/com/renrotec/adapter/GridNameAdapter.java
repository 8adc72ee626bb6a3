/*
 * Feeds ObjectMailItem groups to a BaseAdapter grid, showing each group's name and, when any of
 * its third-level items is flagged, a blue "(selected/total)" suffix. The constructor keeps groups
 * whose flag is not 0 and, of flag-0 groups, only those with at least one flag-1 third-level item.
 * getmData returns groups chosen by the same rule with their trees cut down to flagged third-level
 * items. getView counts those flags again each time a cell is drawn. All three walk the same
 * group, then second level, then third level shape.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.ObjectMailItem;

import java.util.ArrayList;

public class GridNameAdapter extends BaseAdapter {
 
    private LayoutInflater mInflater;
    Context context;



	/**
	 * For kept flag-0 groups, each second-level child list is replaced by only its flag-1 items,
	 * and second-level entries that are null or have no child list are dropped. tempGroup and
	 * tempThird are the same objects held in mData, so setChild rewrites the adapter's own items
	 * too. Groups with a non-zero flag pass through with their children untouched.
	 */
	public ArrayList<ObjectMailItem> getmData() {
		ArrayList<ObjectMailItem> temp = new ArrayList<>();
		for (int i = 0; i < mData.size(); i++) {
			ObjectMailItem group = mData.get(i);
			ObjectMailItem tempGroup = group;
			if (group.getFlag() == 0) {
				if (group.getChild() != null) {
					int select = 0;
					ArrayList<ObjectMailItem> tempSecond = new ArrayList<>();
					for (ObjectMailItem second:group.getChild()) {
						if (second != null && second.getChild() != null) {
							ObjectMailItem tempThird = second;
							ArrayList<ObjectMailItem> tempThirdChild = new ArrayList<>();
							for (ObjectMailItem third:second.getChild()) {
								if (third.getFlag() == 1) {
									select++;
									tempThirdChild.add(third);
								}
							}
							tempThird.setChild(tempThirdChild);
							tempSecond.add(tempThird);
						}
					}
					// select counts flagged items across the whole group, so a group with none is
					// left out of the result.
					if (select != 0) {
						tempGroup.setChild(tempSecond);
						temp.add(tempGroup);
                    }
				}
			} else {
				temp.add(tempGroup);
			}
		}
		return temp;
	}

	/**
	 * Groups to show, already filtered by the constructor; getCount, getItem and getView all index
	 * into it.
	 */
	ArrayList<ObjectMailItem> mData;
    public  GridNameAdapter(Context context, ArrayList<ObjectMailItem> data){
    	mInflater =LayoutInflater.from(context);
    	this.context=context;
		ArrayList<ObjectMailItem> temp = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			ObjectMailItem group = data.get(i);
			// A group with a non-zero flag is kept as is, while a flag-0 group needs a child list
			// with at least one flag-1 third-level item. For example, a group whose third-level
			// flags are 0, 1, 0 is kept, and one with 0, 0 is dropped.
			if (group.getFlag() == 0) {
				if (group.getChild() != null) {
					int select = 0;
					for (ObjectMailItem second:group.getChild()) {
						if (second != null && second.getChild() != null) {
							for (ObjectMailItem third:second.getChild()) {
								if (third.getFlag() == 1) {
									select ++;
								}
							}
						}
					}
					if (select != 0) {
						temp.add(group);
                    }
				}
			} else {
				temp.add(group);
			}
		}
		mData=temp;
    }
 
    @Override
    public int getCount() {
        return mData.size();
    }
 
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder = null;
        // A recycled convertView already carries its ViewHolder in its tag, so only new cells are
        // inflated and looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_name_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
		// objectsize is parsed with Integer.valueOf, so it must hold a decimal integer; it becomes
		// the total shown in the suffix.
		int count=Integer.valueOf(mData.get(position).getObjectsize());
		int select = 0;
		if (mData.get(position).getChild() != null) {
			for (ObjectMailItem second:mData.get(position).getChild()) {
				// Second-level items without a child list add nothing to the count.
				if (second.getChild() == null) {
					continue;
				}
				for (ObjectMailItem third:second.getChild()) {
					if (third.getFlag() == 1) {
						select++;
					}
				}
			}
		}
		// The count is appended only when at least one third-level item is flagged.
		if (select != 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(mData.get(position).getObjectname());
			// For example, 2 flagged items with objectsize "5" give the name followed by "(2/5)",
			// and only that suffix carries the Clickable styling.
			SpannableString objectSpanText = new SpannableString("(" + select + "/" + count + ")");
			objectSpanText.setSpan(new Clickable(), 0, objectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(objectSpanText);
			holder.name.setText(builder);
		} else {
			holder.name.setText(mData.get(position).getObjectname());
		}
        return convertView;
    }
 
    public final class ViewHolder{
        public TextView name;
    }

	/**
	 * Styling-only span: onClick does nothing, and updateDrawState removes the underline and
	 * colours the text text_blue_new.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {

		@Override
		public void onClick(View widget) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			int colorValue = context.getResources().getColor(R.color.text_blue_new);
			ds.setColor(colorValue);
		}

	}

}
