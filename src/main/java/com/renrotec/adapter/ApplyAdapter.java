/*
 * Lists class applications in a RecyclerView, one row per ApplyInfo showing the applicant's name
 * and a status label. Binding picks the label text, its color and whether the pending icon shows
 * from the check status code. Row taps go to an optional listener together with the bound
 * position. The list is held by reference, so changes to it show only after the caller notifies
 * the adapter.
 */
package com.renrotec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.renrotec.R;
import com.renrotec.bean.ApplyInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class ApplyAdapter extends UltimateViewAdapter {

    ArrayList<ApplyInfo> applyList;
    Context context;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    public ApplyAdapter(ArrayList<ApplyInfo> jcApplyList,Context context) {
        super();
        this.applyList = jcApplyList;
        this.context = context;
    }

    /**
     * Read during binding, so rows bound before it is set get no click handler until they are
     * bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onClick(View view, int position);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = CommonUtil.inflate(R.layout.apply_recyclerview_item);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list is treated as empty.
        return applyList == null ? 0 : applyList.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // Every position gets the same header id.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vHolder = (ViewHolder) holder;
        final ApplyInfo applyInfo = applyList.get(position);
        vHolder.tv.setText(applyInfo.getApplyname());
        // Codes: "0" is rejected in red, "1" approved, "2" pending in blue with the icon shown,
        // and "3" left the class. Any other code leaves the label, color and icon as the recycled
        // view last had them.
        switch (applyInfo.getCheckstatus()) {
            case "0":
                vHolder.tvStatus.setText("已拒绝");
                vHolder.ivStatus.setVisibility(View.GONE);
                vHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "1":
                vHolder.tvStatus.setText("已通过");
                vHolder.ivStatus.setVisibility(View.GONE);
                vHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.text99));
                break;
            case "2":
                vHolder.tvStatus.setText("待处理");
                vHolder.ivStatus.setVisibility(View.VISIBLE);
                vHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.text_blue_new));
                break;
            case "3":
                vHolder.tvStatus.setText("已退出班级");
                vHolder.ivStatus.setVisibility(View.GONE);
                vHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.text99));

                break;
        }

        // The position is captured at bind time, so the callback receives the index this row had
        // when it was last bound.
        if (mOnItemClickLitener != null) {
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onClick(vHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView tv;
        TextView tvStatus;
        ImageView ivStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.tv_apply_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_apply_status);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_apply_status);
        }
    }
}
