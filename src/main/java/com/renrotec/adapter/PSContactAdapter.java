/*
 * Feeds an animated expandable list with class groups as headers and each group's member contacts
 * as children. getGroupView and getRealChildView both read the shared group list and reuse rows
 * through holder objects kept in the view tag. A group whose member list is null shows a single
 * loading row instead of members, unless its size string is "0". Tapping a member opens
 * ClassAndPSDetailActivity, and tapping a group's code icon opens a dialog built by showSuccess
 * whose buttons copy codes through copy.
 */
package com.renrotec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.ClassGroupInfo;
import com.renrotec.bean.PSContactInfo;
import com.renrotec.ui.ClassAndPSDetailActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.AnimatedExpandableListView;

import java.util.ArrayList;

public class PSContactAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Backing data for every callback, indexed by group position; a group's member list may be
	 * null, which the child callbacks treat as a loading state.
	 */
	ArrayList<ClassGroupInfo> groupList;

	Context context;


	public PSContactAdapter(ArrayList<ClassGroupInfo> groupList, Context context) {
		this.groupList = groupList;
		this.context = context;
	}

	/**
	 * Returns null instead of throwing when the group has no member list; getRealChildView takes
	 * that null as the cue to draw the loading row.
	 */
	public PSContactInfo getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getMbrlist() != null ? groupList.get(groupPosition).getMbrlist().get(childPosition) : null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// With a member list the count is its size; without one the count is 1, so one loading
		// child shows, or 0 when the group size string is exactly "0". Example: mbrlist null and
		// groupsize "5" gives 1, while groupsize "0" gives 0.
		return getGroup(groupPosition).getMbrlist() != null ? getGroup(groupPosition).getMbrlist().size() : ("0".equals(getGroup(groupPosition).getGroupsize()) ? 0 : 1);
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		View rowview;
		final PSContactInfo childInfo = getChild(groupPosition, childPosition);
		// The loading row is inflated anew on each call, given a fixed 80dp height and left
		// without a tag.
		if (childInfo == null) {
			rowview = CommonUtil.inflate(R.layout.loading_pager_loading);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(80));
			rowview.setLayoutParams(params);
		} else {
			// The tag check matters because a recycled loading row carries no holder, so it is
			// replaced by a freshly inflated member row.
			if (convertView == null || convertView.getTag() == null) {
				childHolder = new ChildHolder();
				rowview = CommonUtil
						.inflate(R.layout.pscontact_expand_child_item);
				childHolder.imgHeader = (ImageView) rowview
						.findViewById(R.id.iv_head_teacher_icon);
				childHolder.imgIcon = (SimpleDraweeView) rowview
						.findViewById(R.id.img_icon);
				childHolder.imgShorLine = (ImageView) rowview
						.findViewById(R.id.short_line);
				childHolder.imgLongLine = (ImageView) rowview
						.findViewById(R.id.long_line);
				childHolder.tvName = (TextView) rowview
						.findViewById(R.id.textTitle);
				childHolder.ll_label = (LinearLayout) rowview
						.findViewById(R.id.ll_label);
				rowview.setTag(childHolder);
			} else {
				rowview = convertView;
				childHolder = (ChildHolder) rowview.getTag();
			}
			// Role type "1" shows the head-teacher badge; INVISIBLE rather than GONE keeps the
			// badge's space in the layout.
			if (childInfo.getRoletype().equals("1")) {
				childHolder.imgHeader.setVisibility(View.VISIBLE);
			} else {
				childHolder.imgHeader.setVisibility(View.INVISIBLE);
			}
			childHolder.imgIcon.setImageURI(Uri.parse(childInfo.getHeadurl()));
			childHolder.tvName.setText(childInfo.getName());
			ArrayList<String> labellist = childInfo.getLabellist();
			if (labellist != null && labellist.size() > 0) {
				childHolder.ll_label.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.setMargins(0, 0, CommonUtil.dip2px(5), 0);
				// Old labels are cleared first because a recycled row still holds the previous
				// member's tags; each label gets its own inflated TextView with a 5dp right
				// margin.
				childHolder.ll_label.removeAllViews();
				for (int i = 0; i < labellist.size(); i++) {
					TextView tv = (TextView) CommonUtil
							.inflate(R.layout.circle_tag_item);
					tv.setLayoutParams(tvParams);
					tv.setText(childInfo.getLabellist().get(i));
					childHolder.ll_label.addView(tv);
				}
			} else {
				childHolder.ll_label.removeAllViews();
				childHolder.ll_label.setVisibility(View.INVISIBLE);
			}
			// The last member of a group shows the long divider and every other member the short
			// one. For a group of 4 members, child 3 gets the long line.
			if (childPosition == groupList.get(groupPosition).getMbrlist().size() - 1) {
				childHolder.imgShorLine.setVisibility(View.INVISIBLE);
				childHolder.imgLongLine.setVisibility(View.VISIBLE);
			} else {
				childHolder.imgShorLine.setVisibility(View.VISIBLE);
				childHolder.imgLongLine.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on each bind so it captures the current member and group, not
			// those from the row's earlier use.
			rowview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonUtil.getContext(), ClassAndPSDetailActivity.class);
					intent.putExtra("PSContactInfo", childInfo);
					intent.putExtra("groupid", groupList.get(groupPosition).getGroupid());
					// The detail screen is told the viewer is head teacher whenever the group has
					// a non-empty teacher invitation code.
					if (TextUtils.isEmpty(groupList.get(groupPosition).getInvitationteachercode())){
						intent.putExtra("is_headteacher", false);
					}else{
						intent.putExtra("is_headteacher", true);
					}
					// Android requires NEW_TASK when an activity is started from a context that is
					// not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CommonUtil.getContext().startActivity(intent);
				}
			});
		}
		return rowview;
	}

	@Override
	public int getGroupCount() {
		return groupList != null ? groupList.size() : 0;
	}

	@Override
	public ClassGroupInfo getGroup(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final ClassGroupInfo obItem = groupList.get(groupPosition);
		GroupHolder gHolder;
		View rowview;
		if (convertView == null) {
			rowview = CommonUtil.inflate(R.layout.pscontact_expand_group_item);
			gHolder = new GroupHolder();
			gHolder.title = (TextView) rowview.findViewById(R.id.textTitle);
			gHolder.imgArr = (ImageView) rowview.findViewById(R.id.img_arr);
			gHolder.tv_count = (TextView) rowview.findViewById(R.id.tv_count);
			gHolder.img_icode = (ImageView) rowview.findViewById(R.id.img_icode);
			rowview.setTag(gHolder);

		} else {
			rowview = convertView;
			gHolder = (GroupHolder) rowview.getTag();
		}
		// The code icon shows only for groups with a teacher invitation code; its listener is set
		// again on each bind so it reads the codes of the group now shown.
		if (TextUtils.isEmpty(obItem.getInvitationteachercode())){
			gHolder.img_icode.setVisibility(View.GONE);
		} else {
			gHolder.img_icode.setVisibility(View.VISIBLE);
			gHolder.img_icode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSuccess(obItem.getInvitationteachercode(), obItem.getInvitationcode(), obItem.getGroupname());
				}
			});
		}
		gHolder.title.setText(obItem.getGroupname());
		gHolder.tv_count.setText(obItem.getGroupsize());
		if (!isExpanded) {
			gHolder.imgArr.setImageResource(R.mipmap.up_arr);
		} else {
			gHolder.imgArr.setImageResource(R.mipmap.down_arr);
		}
		return rowview;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	Dialog alertDialog;

	/**
	 * Builds a new dialog on each call: the group name is the title, and each copy button puts its
	 * code on the clipboard and confirms with a long toast. The width is
	 * CommonUtil.getScreenWidth(context) minus 60, so a 1080-wide screen gives a 1020-wide dialog;
	 * tapping outside dismisses it.
	 */
	private void showSuccess(final String teacherCode, final String parentCode, String title) {
		View view = CommonUtil.inflate(R.layout.custom_create_class_success_dialog);
		TextView tvTeacherCode = (TextView) view.findViewById(R.id.tv_teacher_i_code);
		TextView tvParentCode = (TextView) view.findViewById(R.id.tv_parent_i_code);
		TextView tv_alert_content = (TextView) view.findViewById(R.id.tv_alert_content);
		tv_alert_content.setText(title);
		tvTeacherCode.setText("i码（教师）：" + teacherCode);
		tvParentCode.setText("i码（家长）：" + parentCode);
		view.findViewById(R.id.tv_copy_teacher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(teacherCode);
				Toast.makeText(context, "教师i码已复制到剪贴板", Toast.LENGTH_LONG).show();
			}
		});
		view.findViewById(R.id.tv_copy_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy(parentCode);
				Toast.makeText(context, "家长i码已复制到剪贴板", Toast.LENGTH_LONG).show();
			}
		});
		alertDialog = new Dialog(context, R.style.dialog);
		alertDialog.setContentView(view);
		alertDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		lp.width = CommonUtil.getScreenWidth(context) - 60;
		alertDialog.getWindow().setAttributes(lp);
		alertDialog.show();
	}

	void copy(String content) {
		// Null or empty codes are skipped, leaving the clipboard unchanged; other codes are
		// trimmed of surrounding whitespace before copying.
		if (!TextUtils.isEmpty(content)) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content.trim());
		}
	}

	private static class ChildHolder {
		ImageView imgHeader;
		SimpleDraweeView imgIcon;
		TextView tvName;
		ImageView imgShorLine;
		ImageView imgLongLine;
		LinearLayout ll_label;
	}

	private static class GroupHolder {
		TextView title;
		ImageView imgArr;
		TextView tv_count;
		ImageView img_icode;
	}
}
