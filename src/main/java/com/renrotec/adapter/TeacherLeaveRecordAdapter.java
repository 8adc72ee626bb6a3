/*
 * Binds a list of LeaveInfo records into rows of the teacher_leave_record_item layout for an
 * UltimateViewAdapter-based list. Each bind fills in the applicant name, class name, three
 * formatted timestamps, head image, unread dot and a status label. It then attaches item click and
 * long-click callbacks that report the adapter position. Positions shift by one whenever the base
 * class has a custom header view, and a bind for a header or out-of-range position does nothing.
 * The header hooks return no holder and bind nothing, and generateHeaderId gives 0 for every
 * position.
 */
package com.renrotec.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class TeacherLeaveRecordAdapter extends UltimateViewAdapter {

	/**
	 * The list given to the constructor is kept by reference, so rows change when the caller edits
	 * it and notifies the adapter.
	 */
	ArrayList<LeaveInfo> leaveList;
	ArrayList<String> deleteList;
	ArrayList<Boolean> isDelete;
	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new ViewHolder(view);
	}

	public TeacherLeaveRecordAdapter(ArrayList<LeaveInfo> classList, ArrayList<String> deleteList, ArrayList<Boolean> isDelete) {
		this.leaveList = classList;
		this.deleteList = deleteList;
		this.isDelete = isDelete;
	}

	private OnItemClickLitener mOnItemClickLitener;
	private OnItemLongClickLitener mOnItemLongClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setOnItemLongClickLitener(
			OnItemLongClickLitener mOnItemLongClickLitener) {
		this.mOnItemLongClickLitener = mOnItemLongClickLitener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		View v = CommonUtil.inflate(R.layout.teacher_leave_record_item);

		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return leaveList == null ? 0 : leaveList.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		// Keeps header and trailing slots from being bound as data. With a header and three
		// records, positions 1 to 3 pass and map to indexes 0 to 2. Without a header, positions 0
		// to 2 pass unchanged. Position 0 is rejected whenever a header exists, and so is any
		// position past the last record.
		if (position < getItemCount()
				&& (customHeaderView != null ? position <= leaveList.size()
						: position < leaveList.size())
				&& (customHeaderView == null ? true : position > 0)
				&& leaveList.size() > 0) {

			final ViewHolder vHolder = (ViewHolder) holder;
			LeaveInfo leaveBean = leaveList.get(customHeaderView != null ? position - 1 : position);
			vHolder.tvApply.setText(leaveBean.getLeaveusername());
			// Start, end and publish times are strings that must parse as a long, since
			// Long.parseLong throws NumberFormatException on any other text; the parsed value is
			// then formatted by CommonUtil.getTime.
			vHolder.tvStartDate.setText(CommonUtil.getTime(Long.parseLong(leaveBean.getLeavetimestart())));
			vHolder.tvEndDate.setText(CommonUtil.getTime(Long.parseLong(leaveBean.getLeavetimeend())));
			vHolder.tv_create_time.setText(CommonUtil.getTime(Long.parseLong(leaveBean.getPublishtime())));
			// The head image is set only for a non-empty URL. Otherwise the image view is cleared
			// on this bind.
			if (!TextUtils.isEmpty(leaveBean.getHeadurl())) {
				vHolder.img_head.setImageURI(Uri.parse(leaveBean.getHeadurl()));
			} else {
				vHolder.img_head.setImageURI((Uri) null);
			}
			// An isread value of exactly "0" shows the unread dot, and any other value hides it; a
			// null isread throws here.
			if (leaveBean.getIsread().equals("0")) {
				vHolder.img_dot.setVisibility(View.VISIBLE);
			} else {
				vHolder.img_dot.setVisibility(View.GONE);
			}
			vHolder.text.setText(leaveBean.getClassname());
			// Each status code from "0" to "3" gets its own label. Only "1" uses the blue color;
			// the other three use text99.
			switch (leaveBean.getStatus()) {
				case "0":
					vHolder.tvStatus.setText("已撤销");
					vHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.text99));
					break;
				case "1":
					vHolder.tvStatus.setText("待处理");
					vHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.blue));
					break;
				case "2":
					vHolder.tvStatus.setText("已批准");
					vHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.text99));
					break;
				case "3":
					vHolder.tvStatus.setText("已拒绝");
					vHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.text99));
					break;
			}
			// Listeners are attached only if they were set before this bind. The position passed
			// back is the adapter position captured at bind time, so it includes the header
			// offset.
			if (mOnItemClickLitener != null)
				vHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onClick(holder.itemView, position);
					}
				});
			if (mOnItemLongClickLitener != null)
				vHolder.itemView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {

								mOnItemLongClickLitener.onLongClick(
										holder.itemView, position);
								// Returning true consumes the long press, so no click fires after
								// it.
								return true;
							}
						});

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		// Returns no header holder.
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	}

	public interface OnItemClickLitener {
		void onClick(View view, int position);
	}

	public interface OnItemLongClickLitener {
		void onLongClick(View view, int position);
	}

	/**
	 * Looks up the row's views once per inflated row so that binds avoid repeated findViewById
	 * calls. tvStartTime and tvEndTime are looked up here, but onBindViewHolder never sets them.
	 */
	class ViewHolder extends UltimateRecyclerviewViewHolder {
		SimpleDraweeView img_head;
		TextView tvApply;
		TextView tvStartDate;
		TextView tvEndDate;
		TextView tvStartTime;
		TextView tvEndTime;
		TextView tvStatus;
		TextView tv_create_time;
		TextView text;
		ImageView img_dot;

		public ViewHolder(final View itemView) {
			super(itemView);
			img_head = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
			tvStartDate = (TextView) itemView.findViewById(R.id.tv_leave_start_date);
			tvStartTime = (TextView) itemView.findViewById(R.id.tv_leave_start_time);
			tvEndDate = (TextView) itemView.findViewById(R.id.tv_leave_end_date);
			tvEndTime = (TextView) itemView.findViewById(R.id.tv_leave_end_time);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_leave_status);
			tvApply = (TextView) itemView.findViewById(R.id.tv_leave_person);
			tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
			text = (TextView) itemView.findViewById(R.id.text);
			img_dot = (ImageView) itemView.findViewById(R.id.img_dot);
		}
	}

}
