/*
 * Binds a list of leave requests into RecyclerView rows for UltimateRecyclerView, showing
 * applicant, start, end and publish times, avatar, an unread dot and a status label.
 * onCreateViewHolder inflates the item layout and wraps it in the inner ViewHolder, and
 * onBindViewHolder fills it from the list by position. Click and long-click handlers registered
 * through the setters reach the caller through the two callback interfaces, with the tapped item
 * view and its position.
 */
package com.renrotec.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class ParentLeaveRecordAdapter extends UltimateViewAdapter {
    /**
     * Rows to show; a null list gives an item count of 0.
     */
    ArrayList<LeaveInfo> leavelist;

    ArrayList<String> deleteList;

    ArrayList<Boolean> isDelete;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public ParentLeaveRecordAdapter(ArrayList<LeaveInfo> leavelist, ArrayList<String> deleteList,
                                    ArrayList<Boolean> isDelete) {
        this.leavelist = leavelist;
        this.deleteList = deleteList;
        this.isDelete = isDelete;
    }

    /**
     * Read at bind time, so a listener affects only rows bound after it is set.
     */
    private OnItemClickLitener mOnItemClickLitener;

    private OnItemLongClickLitener mOnItemLongClickLitener;

    public void setOnItemClickLitener(
            OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = CommonUtil.inflate(R.layout.teacher_leave_record_item);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return leavelist == null ? 0 : leavelist.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binds data rows only. With a custom header the position must run from 1 to the list
        // size, without one from 0 to size - 1; it must also be below getItemCount and the list
        // must be non-empty. Example: 3 leaves with a header accept positions 1, 2 and 3, and
        // without a header 0, 1 and 2.
        if (position < getItemCount()
                && (customHeaderView != null ? position <= leavelist.size() : position < leavelist
                .size()) && (customHeaderView == null ? true : position > 0) && leavelist.size() > 0) {
            final ViewHolder vHolder = (ViewHolder) holder;
            LeaveInfo leaveBean = leavelist.get(position);
            vHolder.tvApply.setText(leaveBean.getLeaveusername());
            // Start, end and publish times are numeric strings parsed to long and formatted by
            // CommonUtil.getTime; a null or non-numeric value throws NumberFormatException while
            // binding.
            vHolder.tvStartDate.setText(CommonUtil.getTime(Long
                    .parseLong(leaveBean.getLeavetimestart())));
            vHolder.tvEndDate.setText(CommonUtil.getTime(Long.parseLong(leaveBean.getLeavetimeend())));
            vHolder.tv_create_time.setText(CommonUtil.getTime(Long.parseLong(leaveBean.getPublishtime())));
            // The extra text view in the item layout is hidden for every leave row.
            vHolder.text.setVisibility(View.GONE);
            // A null URI clears a recycled avatar when the leave has no head URL.
            if (!TextUtils.isEmpty(leaveBean.getHeadurl())) {
                vHolder.img_head.setImageURI(Uri.parse(leaveBean.getHeadurl()));
            } else {
                vHolder.img_head.setImageURI((Uri) null);
            }
            // Read flag "0" shows the unread dot; any other value hides it.
            if (leaveBean.getIsread().equals("0")) {
                vHolder.img_dot.setVisibility(View.VISIBLE);
            } else {
                vHolder.img_dot.setVisibility(View.GONE);
            }
            // Status codes map to labels and colors: "0" revoked and "2" approved in grey text99,
            // "1" pending in blue, "3" rejected in red.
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
                    vHolder.tvStatus.setTextColor(CommonUtil.getColor(R.color.red));
                    break;
            }
            // Listeners are attached only when set; each callback receives the holder's item view
            // and the bound position.
            if (mOnItemClickLitener != null) {
                vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onClick(holder.itemView, position);
                    }
                });
            }
            if (mOnItemLongClickLitener != null) {
                vHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickLitener.onLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire for it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * Looks up the item layout's views once when the row is created, so binding only sets values.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView img_head;

        ImageView img_dot;

        TextView tvStartDate;

        TextView tvStartTime;

        TextView tvEndDate;

        TextView tvEndTime;

        TextView tvStatus;

        TextView tvApply;

        TextView tv_create_time;

        TextView text;

        CheckBox cbSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            img_head = (SimpleDraweeView) itemView.findViewById(R.id.img_head);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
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

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickLitener {
        void onClick(View v, int postion);
    }

    public interface OnItemLongClickLitener {
        void onLongClick(View v, int postion);
    }
}
