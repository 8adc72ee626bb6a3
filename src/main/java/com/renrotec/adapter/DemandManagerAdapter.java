/*
 * Binds ReleaseCoaching items into an UltimateRecyclerView, one card per item. onBindViewHolder
 * rejects positions outside the data and the header slot, and shifts the index by one when a
 * header is present. It then fills the card: first image, theme, grade and subject names looked up
 * in the global DemoApplication code lists, period and date range, location, apply status, price
 * and validity. Click and long-click listeners are attached only if their setters were called
 * before binding, and they report the adapter position, header included.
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

public class DemandManagerAdapter extends UltimateViewAdapter {
	
	/**
	 * Backing list, read directly by getAdapterItemCount and onBindViewHolder, so it must not be
	 * null.
	 */
	ArrayList<ReleaseCoaching> lists;
	private OnItemClickLitener mOnItemClickLitener;
	private OnItemLongClickLitener mOnItemLongClickLitener;

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		// Wraps a given view in the same holder type that onCreateViewHolder returns.
		return new ClassManagerHolder(view);
	}
	
	public DemandManagerAdapter(ArrayList<ReleaseCoaching> lists){
		this.lists = lists;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setOnItemLongClickLitener(
			OnItemLongClickLitener mOnItemLongClickLitener) {
		this.mOnItemLongClickLitener = mOnItemLongClickLitener;
	}

	@Override
	public UltimateRecyclerviewViewHolder onCreateViewHolder(
			ViewGroup parent) {
		// Inflates with the parent but attachToRoot false, so the item gets the parent's layout
		// params and the RecyclerView attaches it itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.demand_manager_item, parent, false);
		return new ClassManagerHolder(v);
	}

	@Override
	public int getAdapterItemCount() {
		return lists.size();
	}

	@Override
	public long generateHeaderId(int i) {
		// Every item gets header id 0.
		return 0;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		
		// getItemCount also counts the library's extra rows, so positions past the data are
		// rejected here. With a header, position n maps to lists[n-1], so n may equal
		// lists.size(); without a header n must be smaller.
		if (position >= getItemCount()
				|| ((customHeaderView != null) ? position > lists.size()
						: position >= lists.size())) {
			return;
		}
		
		// When customHeaderView is set, position 0 is the header slot and has no data to bind.
		if (customHeaderView != null && position <= 0) {
			return;
		}
		
		ClassManagerHolder homeHoler = (ClassManagerHolder) holder;
		// The index i is shared by both lookup loops below.
		int i=0;
		ReleaseCoaching rc;
			if (customHeaderView != null)
				rc = lists.get(position - 1);
			else
				rc = lists.get(position);
			// Only the first image is shown. With no images the icon shows the placeholder.
			if (rc.getImglist() != null && rc.getImglist().size() > 0) {
				ImageLoader.getInstance().displayImage(rc.getImglist().get(0).getImgLink(), homeHoler.ivIcon);
			} else {
				// Cancelling the pending load stops an earlier image request for this reused view
				// from replacing the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(homeHoler.ivIcon);
				homeHoler.ivIcon.setImageResource(R.mipmap.ic_launcher);
			}
			
			homeHoler.tvTitle.setText(rc.getTheme());
			// Looks up the grade code in the global list and stops at the first match. With no
			// match, tvGrade is left empty.
			homeHoler.tvGrade.setText("");
			for(i=0;i<DemoApplication.grade.size();i++){
				ParamCode.Type grade = DemoApplication.grade.get(i);
				if(rc.getGrade().equals(grade.getCode())){
					//课程的标签
					homeHoler.tvGrade.setText("授课年级: "+grade.getName());
					break;
				}
			}
			// The subject lookup works like the grade lookup, against DemoApplication.coursetype.
			homeHoler.tvCourse.setText("");
			for(i=0;i<DemoApplication.coursetype.size();i++){
				ParamCode.Type ct = DemoApplication.coursetype.get(i);
				if(rc.getSubjectcode().equals(ct.getCode())){
					//课程的标签
					homeHoler.tvCourse.setText("教学科目: "+ct.getName());
					break;
				}
			}
			
			//授课周期
			if(1 == rc.getPeriod()){
				// Only periods 1 and 2 write TvDate, each with its own period text followed by the
				// start and end dates; any other period leaves TvDate as it was.
				homeHoler.TvDate.setText("课程周期: 两周/周期\n"+CommonUtil.getDate(rc.getTeachtimestart())+"至"+CommonUtil.getDate(rc.getTeachtimeend()));
			}else if(2 == rc.getPeriod()){
				homeHoler.TvDate.setText("课程周期: 四周/周期\n"+CommonUtil.getDate(rc.getTeachtimestart())+"至"+CommonUtil.getDate(rc.getTeachtimeend()));
			}
			// 授课地点
			if ("1".equals(rc.getTeachlocation())) {
				// Locations "1" and "2" pick the first two fixed texts; any other value, null
				// included, shows the third.
				homeHoler.tvAddress.setText("教学地点: 学生上门");
			} else if ("2".equals(rc.getTeachlocation())) {
				homeHoler.tvAddress.setText("教学地点: 教师上门");
			} else {
				homeHoler.tvAddress.setText("教学地点: 面议");
			} 
			
			// 申请情况
			homeHoler.tvDetail.setText(rc.getApplystatus());
			
			// A charge of -1 shows a fixed text instead of an amount; any other charge is shown
			// per period, e.g. 300 gives "300元/周期".
			if(-1 == rc.getCoursecharge()){
				homeHoler.tvPrice.setText("面议");
			}else{
				homeHoler.tvPrice.setText(rc.getCoursecharge()+"元/周期");
			}

			if(mOnItemClickLitener !=null){
				// The listener reports the position at bind time, which includes the header offset
				// when a header exists.
				homeHoler.itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnItemClickLitener.onItemClick(holder.itemView, position);
					}
				});		
			}
			// An iseffective of 1 shows the permanent-validity text; any other value shows the
			// deadline formatted by CommonUtil.getDate.
			if(1 ==rc.getIseffective()){
				homeHoler.tvValidity.setText("永久有效");
			}else{
				homeHoler.tvValidity.setText("有效期至"+CommonUtil.getDate(rc.getDeadline()));
			}
			if(mOnItemLongClickLitener!=null){
				homeHoler.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemLongClickLitener.onItemLongClick(holder.itemView, position);
						// Returning true consumes the long press, so no click is also delivered.
						return true;
					}
				});
			}
	}
	
	/**
	 * Looks up every card view once, at construction.
	 */
	public class ClassManagerHolder extends UltimateRecyclerviewViewHolder {

		ImageView ivIcon;
		
		TextView tvTitle;		//标题
		
		TextView tvPrice;		//课程价格
		
		TextView tvGrade;		//年级
		
		TextView tvCourse;		//课程
		
		TextView TvDate;		// 上课时间
		
		TextView tvAddress;		// 上课地点
		
		TextView tvDetail;		// 申请情况
		
		TextView tvValidity;	// 有效期

		public ClassManagerHolder(View itemView) {
			super(itemView);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_class_icon);
			tvTitle = (TextView)itemView.findViewById(R.id.tv_class_title);
			tvPrice = (TextView) itemView.findViewById(R.id.tv_class_price);
			tvGrade = (TextView) itemView.findViewById(R.id.tv_class_grade);
			tvCourse = (TextView) itemView.findViewById(R.id.tv_class_course);
			TvDate = (TextView) itemView.findViewById(R.id.tv_class_starttime);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_class_address);
			tvDetail = (TextView) itemView.findViewById(R.id.tv_class_detail);
			tvValidity = (TextView) itemView.findViewById(R.id.tv_class_validity); 
		}
	}
	public interface OnItemLongClickLitener {
		void onItemLongClick(View view, int position);
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

}
