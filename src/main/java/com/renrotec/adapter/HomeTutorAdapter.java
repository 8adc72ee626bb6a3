/*
 * Lists published tutoring requests (ReleaseCoaching) on the home screen. Each row shows the first
 * image or the launcher icon, the theme, a teaching-location line, a price line and the creation
 * time. Row taps go to an OnItemClickLitener registered through setOnItemClickLitener, which
 * receives the row view and its adapter position. When a custom header view is present, adapter
 * positions are shifted down by one to index tutors.
 */
package com.renrotec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class HomeTutorAdapter extends UltimateViewAdapter {
    /**
     * Held as passed, not copied. When it is null, getAdapterItemCount reports 0.
     */
    ArrayList<ReleaseCoaching> tutors;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new HomeTutorHolder(view);
    }

    public HomeTutorAdapter(ArrayList<ReleaseCoaching> tutors) {
        this.tutors = tutors;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Only read while a row is being bound, so it must be set before rows bind (or the list must
     * be rebound) for their taps to reach it.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tutor_item,parent, false);
        return new HomeTutorHolder(v);
    }

    @Override
    public int getAdapterItemCount() {
        return tutors==null?0:tutors.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Admits positions below tutors.size(), or up to tutors.size() with a custom header;
        // position 0 is excluded when a header exists.
        if(position < getItemCount() && (customHeaderView != null ? position <= tutors.size() : position < tutors.size()) && (customHeaderView == null || position > 0)){
            final HomeTutorHolder homeHoler = (HomeTutorHolder) holder;
            ReleaseCoaching rc;
            // With a header, adapter position 1 maps to tutors.get(0), position 2 to
            // tutors.get(1), and so on.
            if (customHeaderView == null) {
                rc = tutors.get(position);
            } else {
                rc = tutors.get(position - 1);
            }
            if(rc.getImglist()!=null&&rc.getImglist().size()>0)
                ImageLoader.getInstance().displayImage(rc.getImglist().get(0).getImgLink(), homeHoler.ivIcon);
            else {
                // Cancels any load still pending for this recycled view, so an earlier row's image
                // cannot land over the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(homeHoler.ivIcon);
                homeHoler.ivIcon.setImageResource(R.mipmap.ic_launcher);
            }
            homeHoler.tvTitle.setText(rc.getTheme());
            // Only "1" picks the parent-provided text. Any other value, including null, shows the
            // negotiable text, and "1".equals does not throw on null.
            if("1".equals(rc.getTeachlocation()))
                homeHoler.tvAddress.setText("授课地点: 家长提供");
            else
                homeHoler.tvAddress.setText("授课地点: 面议");
            // -1 marks a negotiable price. Otherwise, for example, 200 renders as "价格: 200元/周期".
            if(-1 == rc.getCoursecharge())
                homeHoler.tvPrice.setText("价格: 面议");
            else
                    homeHoler.tvPrice.setText("价格: "+rc.getCoursecharge()+"元/周期");
            // createtime must be a decimal string; null or non-numeric text makes Long.parseLong
            // throw NumberFormatException during binding.
            homeHoler.TvDate.setText(CommonUtil.getTime(Long.parseLong(rc.getCreatetime()))+"发布");
            if (mOnItemClickLitener != null) {
                homeHoler.rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bind-time position, which still includes the header offset,
                        // not the index into tutors.
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }

    }

    /**
     * Looks up the row's views once, so binding does not search the view tree again.
     */
    public class HomeTutorHolder extends UltimateRecyclerviewViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvAddress;
        TextView TvDate;
        RelativeLayout rlRoot;

        public HomeTutorHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_hometutor_item_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_hometutor_item_title);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_hometutor_item_address);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_hometutor_item_price);
            TvDate = (TextView) itemView.findViewById(R.id.tv_hometutor_item_date);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_home_item_root);
        }
    }
}
