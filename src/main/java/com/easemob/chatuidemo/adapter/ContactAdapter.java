/*
 * Wraps a caller-owned list and keeps a full snapshot of it as the filter's source. Filtering
 * rewrites the shown list in place. The notifyByFilter flag tells notifyDataSetChanged whether a
 * change came from the filter, in which case the snapshot is kept, or from the owner, in which
 * case it is taken again. Section data is rebuilt on each getSections call, and the two position
 * lookups read whatever that last call built.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表的 adapter：按首字母（Friend.header）分组显示头像和昵称，可按昵称过滤，给 Sidebar 提供分组。
 */
public class ContactAdapter extends ArrayAdapter<Friend> implements SectionIndexer {
	/**
	 * This is the same list passed to ArrayAdapter, so the filter's clear and addAll also change
	 * the caller's list.
	 */
	private List<Friend> userList;
	/**
	 * The unfiltered friends; every filter pass searches this list, never the shown one.
	 */
	private List<Friend> copyUserList;
	private LayoutInflater layoutInflater;
	private List<String> sections = new ArrayList<String>();
	private List<Integer> positionOfSection = new ArrayList<Integer>();
	private int res;
	private MyFilter myFilter;
	private boolean notifyByFilter;

	public ContactAdapter(Context context, int resource, List<Friend> objects) {
		super(context, resource, objects);
		this.res = resource;
		this.userList = objects;
		copyUserList = new ArrayList<Friend>();
		copyUserList.addAll(objects);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, parent, false);
		}
		SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
		TextView nameTextview = (TextView) convertView.findViewById(R.id.name);
		TextView tvHeader = (TextView) convertView.findViewById(R.id.header);
		Friend user = getItem(position);
		String header = user.getHeader();
		// 字母变化时才显示分组头
		if (position == 0 || (header != null && !header.equals(getItem(position - 1).getHeader()))) {
			tvHeader.setVisibility(TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);
			tvHeader.setText(header);
		} else {
			tvHeader.setVisibility(View.GONE);
		}
		nameTextview.setText(user.getNickname());
		if (!TextUtils.isEmpty(user.getHeadurl())) {
			avatar.setImageURI(Uri.parse(user.getHeadurl()));
		} else {
			// The image is cleared so a recycled row does not keep the previous friend's avatar.
			avatar.setImageURI((Uri) null);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Scans in list order and records the first position of each new letter. For example,
		// headers A, A, B, null, C give sections [A, B, C] and positions [0, 2, 4]. Null headers
		// add no section.
		sections.clear();
		positionOfSection.clear();
		for (int i = 0; i < getCount(); i++) {
			String letter = getItem(i).getHeader();
			if (letter != null && !sections.contains(letter)) {
				sections.add(letter);
				positionOfSection.add(i);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// Reads the positions from the last getSections call; a section index past that list
		// throws IndexOutOfBoundsException.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = getItem(position).getHeader();
		// A letter not found in sections returns section 0 instead of -1. This covers a null
		// header or data changed since the last getSections call.
		return Math.max(0, sections.indexOf(letter));
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	private class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<Friend> newValues = new ArrayList<Friend>();
			// A null or empty prefix restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				newValues.addAll(copyUserList);
			} else {
				String text = prefix.toString();
				for (Friend user : copyUserList) {
					// This is a case-sensitive substring match anywhere in the nickname, not just
					// at the start, so "an" matches "Zhang". A null nickname never matches.
					if (user.getNickname() != null && user.getNickname().contains(text)) {
						newValues.add(user);
					}
				}
			}
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// performFiltering only reads the snapshot, while the shown list is replaced here in
			// publishResults, on the UI thread.
			userList.clear();
			userList.addAll((List<Friend>) results.values);
			// The flag brackets the notify so the override below does not replace the snapshot
			// with the filtered subset. Without it, later searches could only narrow that subset
			// further.
			notifyByFilter = true;
			notifyDataSetChanged();
			notifyByFilter = false;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// 列表自己变了（刷新、删除）时，过滤的底子跟着变
		if (!notifyByFilter) {
			copyUserList.clear();
			copyUserList.addAll(userList);
		}
	}
}
