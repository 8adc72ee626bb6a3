/*
 * Lists applicants as TeacherInfo rows through a BaseAdapter. getView inflates or reuses a row
 * through ViewHolder, loads the icon with Universal Image Loader, then sets the sex icon's enabled
 * state, the name, up to two label texts and four badge views from the teacher's status fields.
 * The sex icon and every badge treat the string "1" as on; any other value, null included, turns
 * them off.
 */
package com.renrotec.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.util.CommonUtil;

import java.util.ArrayList;

public class DemandDetailAdapter extends BaseAdapter {

	//申请列表
	ArrayList<TeacherInfo> applyList;
	
	public DemandDetailAdapter(ArrayList<TeacherInfo> applyList){
		this.applyList = applyList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row in that case.
		return applyList != null ? applyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers that need the data must read applyList
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 视图优化
	 */
	public static class ViewHolder {
		ImageView ivIcon;
		
		ImageView ivSex;
		
		TextView tvName;
		
		TextView tvCourse;
		
		TextView tvGrade;
		
		TextView tvSf;
		
		TextView tvJs;
		
		TextView tvTj, tvXl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			// 如果没有复用布局, 则填充布局
			convertView = CommonUtil.inflate(R.layout.demand_detail_item);
			vHolder = new ViewHolder();

			vHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
			
			vHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_teacher_sex);
			
			vHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_teacher_name);
			
			vHolder.tvCourse = (TextView) convertView
					.findViewById(R.id.tv_teacher_teach_curriculum);
			
			vHolder.tvGrade = (TextView) convertView
					.findViewById(R.id.tv_teacher_teach_grade);
			
			vHolder.tvSf = (TextView) convertView.findViewById(R.id.tv_teacher_sf);
			
			vHolder.tvJs = (TextView) convertView.findViewById(R.id.tv_teacher_js);
			
			vHolder.tvTj = (TextView) convertView.findViewById(R.id.tv_teacher_tj);
			
			vHolder.tvXl = (TextView) convertView.findViewById(R.id.tv_teacher_xl);
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		
		//从applyList里获取要显示的数据
		TeacherInfo teacherInfo = applyList.get(position);
		// Universal Image Loader loads the icon asynchronously into the reused view.
		ImageLoader.getInstance().displayImage(teacherInfo.getIcon(), vHolder.ivIcon);
		
		// 设置性别
		if ("1".equals(teacherInfo.getSex())) {
			vHolder.ivSex.setEnabled(true);
		} else {
			vHolder.ivSex.setEnabled(false);
		}
		
		vHolder.tvName.setText(teacherInfo.getTeachername());
		
		ArrayList<String> labelCodes = teacherInfo.getLabelcodes();
		// Label 0 goes to tvCourse and label 1 to tvGrade. tvGrade is hidden when there is only
		// one label, and labels past the second are not shown. For example, ["A"] shows only
		// tvCourse, while ["A","B","C"] shows A and B.
		if (labelCodes != null && labelCodes.size() > 0) {
			vHolder.tvCourse.setVisibility(View.VISIBLE);
			vHolder.tvGrade.setVisibility(labelCodes.size() > 1 ? View.VISIBLE : View.GONE);
			// The loop runs exactly twice; the size check stops it from reading index 1 of a
			// one-item list.
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					vHolder.tvCourse.setText(labelCodes.get(0));
				} else if (labelCodes.size() > 1) {
					vHolder.tvGrade.setText(labelCodes.get(1));
				}
			}
		} else {
			// With no labels both label views are hidden, so a reused row shows none of its
			// earlier labels.
			vHolder.tvCourse.setVisibility(View.GONE);
			vHolder.tvGrade.setVisibility(View.GONE);
		}
		
		// Each of the four badges is shown only when its status is "1". Both branches set
		// visibility, because a reused row may still carry the state of an earlier teacher.
		if ("1".equals(teacherInfo.getIdcardstatus())) {
			vHolder.tvSf.setVisibility(View.VISIBLE);
		} else {
			vHolder.tvSf.setVisibility(View.GONE);
		}
		
		if ("1".equals(teacherInfo.getTercertificationstatus())) {
			vHolder.tvJs.setVisibility(View.VISIBLE);
		} else {
			vHolder.tvJs.setVisibility(View.GONE);
		}
		
		if ("1".equals(teacherInfo.getProqualificationstatus())) {
			vHolder.tvTj.setVisibility(View.VISIBLE);
		} else {
			vHolder.tvTj.setVisibility(View.GONE);
		}
		
		if ("1".equals(teacherInfo.getAcadqualificationstatus())) {
			vHolder.tvXl.setVisibility(View.VISIBLE);
		} else {
			vHolder.tvXl.setVisibility(View.GONE);
		}

		return convertView;
	}

}
