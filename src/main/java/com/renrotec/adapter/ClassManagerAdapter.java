/*
 * Binds ReleaseCoaching records into class_manager_item rows of an UltimateViewAdapter, shifting
 * indices by one when a custom header view is present. Each row shows the first image or a
 * placeholder, the theme, and grade and subject names looked up by code in the
 * DemoApplication.grade and DemoApplication.coursetype lists. It also shows the start date,
 * location, creation time, paid and completed counts, and a price or "面议" (negotiable). Optional
 * click and long-click listeners receive the row view and its adapter position.
 */
package com.renrotec.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class ClassManagerAdapter extends UltimateViewAdapter {

    /**
     * Read at bind time and by getAdapterItemCount. A null list counts as empty.
     */
    ArrayList<ReleaseCoaching> lists;
    public ClassManagerAdapter(ArrayList<ReleaseCoaching> lists){
        this.lists=lists;
    }

    /**
     * Wraps any given view in ClassManagerHolder, which looks up the class_manager_item widget
     * ids.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ClassManagerHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Must be set before rows are bound. Rows bound earlier get the listener only when bound
     * again.
     */
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemLongClickLitener mOnItemLongClickLitener;
    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // create a new view and return the custome view holder to manage the item views
        // here we inflate a custom view and pass it to the view holder
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.class_manager_item, parent, false);
        ClassManagerHolder vh=new ClassManagerHolder(v);

        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return lists==null?0:lists.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // All rows share header id 0.
        return 0;
    }

    public class ClassManagerHolder extends UltimateRecyclerviewViewHolder {


        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvGrade;
        TextView tvCourse;
        TextView TvDate;
        TextView tvAddress;
        TextView tvTime;
        TextView tvDetail;

        public ClassManagerHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_class_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_class_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_class_price);
            tvGrade = (TextView) itemView.findViewById(R.id.tv_class_grade);
            tvCourse = (TextView) itemView.findViewById(R.id.tv_class_course);
            TvDate = (TextView) itemView.findViewById(R.id.tv_class_starttime);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_class_address);
            tvTime = (TextView) itemView.findViewById(R.id.tv_buy_time);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_class_detail);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Admits only data rows: the header slot at position 0 and positions past the list are
        // skipped, just as in the child list adapter.
        if (position < getItemCount() && (customHeaderView != null ? position <= lists.size() : position < lists.size()) &&
                (customHeaderView == null || position > 0)) {

            ClassManagerHolder homeHoler = (ClassManagerHolder) holder;
            ReleaseCoaching rc;
            if (customHeaderView != null) {
                rc=lists.get(position - 1);
            } else {
                rc=lists.get(position);
            }
            // Only the first image is loaded. With no images the icon shows the placeholder.
            if(rc.getImglist()!=null&&rc.getImglist().size()>0){
                ImageLoader.getInstance().displayImage(rc.getImglist().get(0).getImgLink(), homeHoler.ivIcon);
            }else{
                // The pending image load is cancelled first so that a slower load started for this
                // recycled holder's previous item cannot overwrite the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(homeHoler.ivIcon);
                homeHoler.ivIcon.setImageResource(R.mipmap.ic_launcher);
            }
            homeHoler.tvTitle.setText(rc.getTheme());

            // Resolves the grade code to its display name by a linear scan of
            // DemoApplication.grade, stopping at the first match. If no code matches, the grade
            // text is left empty.
            homeHoler.tvGrade.setText("");
            for(int i=0;i<DemoApplication.grade.size();i++){
                ParamCode.Type grade=DemoApplication.grade.get(i);
                if(rc.getGrade().equals(grade.getCode())){
                    homeHoler.tvGrade.setText("面向年级: " + grade.getName());
                    break;
                }
            }

            // The subject code is resolved against DemoApplication.coursetype in the same way as
            // the grade, leaving the text empty when nothing matches.
            homeHoler.tvCourse.setText("");
            for(int i=0;i<DemoApplication.coursetype.size();i++){
                ParamCode.Type ct=DemoApplication.coursetype.get(i);
                if(rc.getSubjectcode().equals(ct.getCode())){
                    homeHoler.tvCourse.setText("课程科目: " + ct.getName());
                    break;
                }
            }

            homeHoler.TvDate.setText("开课时间: " + CommonUtil.getDate(rc.getTeachtimestart()));
            homeHoler.tvAddress.setText("授课地点: " + rc.getTeachlocation());
            // The creation time is a numeric string parsed with Long.parseLong. A non-numeric
            // value throws NumberFormatException.
            homeHoler.tvTime.setText(CommonUtil.getTime(Long.parseLong(rc.getCreatetime())));
            // For example, paynum 3 and dealnum 2 give "已付款3人,交易完成2人".
            homeHoler.tvDetail.setText("已付款" + rc.getPaynum() + "人,交易完成" + rc.getDealnum() + "人");

            // A charge of -1 shows "面议". Any other value is shown per cycle, so 200 gives
            // "200元/周期".
            if(-1==rc.getCoursecharge()){
                homeHoler.tvPrice.setText("面议");
            }else{
                homeHoler.tvPrice.setText(rc.getCoursecharge()+"元/周期");
            }

            if (mOnItemClickLitener != null) {
                homeHoler.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position reported is the adapter position captured at bind time,
                        // which includes the header offset. With a header, the first list item
                        // reports 1.
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
            }

            if (mOnItemLongClickLitener != null) {
                homeHoler.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnItemLongClickLitener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire on release.
                        return true;
                    }
                });
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickLitener {
        void onItemLongClick(View view, int position);
    }

}
