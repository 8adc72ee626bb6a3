/*
 * Shows a flat list of contacts found by a search, using the same row layout as group members in
 * the expandable contact list. getView binds one contact per position, reusing rows through a
 * holder kept in the view tag, and a tap opens ClassAndPSDetailActivity for that contact.
 */
package com.renrotec.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.PSContactInfo;
import com.renrotec.ui.ClassAndPSDetailActivity;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PSContactSearchAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	List<PSContactInfo> searchInfos;

	public PSContactSearchAdapter(List<PSContactInfo> sPsCinfos) {
		searchInfos = sPsCinfos;
	}

	@Override
	public int getCount() {
		return searchInfos != null ? searchInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		View rowview;
		final PSContactInfo childInfo = searchInfos.get(position);
		// A row without a tag is inflated anew, since the holder can only be read back from a
		// tagged row.
		if (convertView == null || convertView.getTag() == null) {
			childHolder = new ChildHolder();
			rowview = CommonUtil
					.inflate(R.layout.pscontact_expand_child_item);
			childHolder.imgHeader = (ImageView) rowview
					.findViewById(R.id.iv_head_teacher_icon);
			childHolder.imgIcon = (SimpleDraweeView) rowview
					.findViewById(R.id.img_icon);
			childHolder.ivShortLine = (ImageView) rowview
					.findViewById(R.id.short_line);
			childHolder.tvName = (TextView) rowview
					.findViewById(R.id.textTitle);
			childHolder.ll_label = (LinearLayout) rowview
					.findViewById(R.id.ll_label);
			rowview.setTag(childHolder);
		} else {
			rowview = convertView;
			childHolder = (ChildHolder) rowview.getTag();
		}
		if (childInfo.getRoletype().equals("1")) {
			childHolder.imgHeader.setVisibility(View.VISIBLE);
		} else {
			childHolder.imgHeader.setVisibility(View.INVISIBLE);
		}
		// Search results are not grouped, so the short divider is hidden on every row.
		childHolder.ivShortLine.setVisibility(View.GONE);
		// An empty head URL sets a null URI so a recycled row does not keep the previous contact's
		// picture.
		if (!TextUtils.isEmpty(childInfo.getHeadurl())) {
			childHolder.imgIcon.setImageURI(Uri.parse(childInfo.getHeadurl()));
		} else {
			childHolder.imgIcon.setImageURI((Uri) null);
		}
		childHolder.tvName.setText(childInfo.getName());
		ArrayList<String> labellist = childInfo.getLabellist();
		// Cleared on every bind so a recycled row drops the earlier contact's labels; each label
		// is inflated from its own tag layout with a 5dp right margin.
		childHolder.ll_label.removeAllViews();
		if (labellist != null && labellist.size() > 0) {
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, CommonUtil.dip2px(5), 0);
			for (int i = 0; i < labellist.size(); i++) {
				TextView tv = (TextView) CommonUtil
						.inflate(R.layout.user_addtag_text2);
				tv.setLayoutParams(tvParams);
				tv.setText(childInfo.getLabellist().get(i));
				childHolder.ll_label.addView(tv);
			}
		}
		rowview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommonUtil.getContext(), ClassAndPSDetailActivity.class);
				intent.putExtra("PSContactInfo", childInfo);
				// The group id is taken from the contact itself, since search results have no
				// enclosing group; no head-teacher extra is passed here.
				intent.putExtra("groupid", searchInfos.get(position).getGroupid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CommonUtil.getContext().startActivity(intent);
			}
		});
		return rowview;
	}

	private static class ChildHolder {
		ImageView imgHeader;
		SimpleDraweeView imgIcon;
		TextView tvName;
		ImageView ivShortLine;
		LinearLayout ll_label;
	}
}
