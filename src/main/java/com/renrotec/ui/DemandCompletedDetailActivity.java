/*
 * Shows a finished tutoring demand together with its order and the teacher it went to. getDate
 * reads the demand and the order parcelables from the launching intent, then posts the demand id
 * to the apply-course-list endpoint. On result 1 it stores the applicant list and swaps the base
 * frame's content for the inflated detail layout; otherwise it shows the error view. setDate fills
 * the demand section and then calls setOrderInfo, which treats the first applicant as the teacher
 * and adds the order fields and a chat shortcut.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.DemandOrder;
import com.renrotec.bean.Friend;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class DemandCompletedDetailActivity extends BaseActivity {
	/**
	 * Demand passed in under the "detail" extra; its id drives the request and its fields fill the
	 * demand section.
	 */
	ReleaseCoaching rc;
	TextView tvTitle, tvIntroduction, tvGrade, tvPrice, tvCourse, tvLocation,
			tvVTime, tvAcount, tvStartTime, tvCycle;
	/**
	 * Set only by the success callback, and setOrderInfo reads its first element, so the layout
	 * can only be built after the request returns.
	 */
	ArrayList<TeacherInfo> applyList;
	ImageView ivIcon, ivSex;// 头像，性别
	TextView tvName, tvSf, tvJs, tvXl, tvTj, tvTeacherGrade, tvTeacherCourse;// 教师姓名,以及认证,课程,年级
	TextView tvOrderTime, tvOrderNumber, tvOrderStatus;// 订单生成日期，订单编号，订单状态
	Dialog dialog;
	int width;
	/**
	 * Order passed in under the "order" extra; supplies the creation time, number and status text.
	 */
	DemandOrder order;

	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("详情");

	}

	@Override
	public void getDate() {
		rc = getIntent().getParcelableExtra("detail");
		order = getIntent().getParcelableExtra("order");
		Http http = new Http(this);
		// Both callbacks remove every child of flBase first, so whatever was showing is replaced
		// by the result or by the error view.
		http.post(Wconstant.applyCourseList(),
				RequestUtil.applyCourseList(this, rc.getId()),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// A null response or any result code other than 1 is handled like a
						// transport failure.
						if (response != null && response.getResult() == 1) {
							applyList = response.getData().getApplylist();
							flBase.removeAllViews();
							flBase.addView(createLoadedView());
						} else {
							flBase.removeAllViews();
							flBase.addView(errorView);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						flBase.removeAllViews();
						flBase.addView(errorView);
					}
				});
	}

	/**
	 * Inflates a new layout on each call and binds the current data into it.
	 */
	public View createLoadedView() {
		View demandView = CommonUtil
				.inflate(R.layout.activity_completed_demand_detail);
		setDate(demandView);
		return demandView;
	}

	private void setDate(View hv) {
		tvTitle = (TextView) hv.findViewById(R.id.tv_class_demand_title);
		tvIntroduction = (TextView) hv.findViewById(R.id.tv_class_weal);
		tvGrade = (TextView) hv.findViewById(R.id.tv_student_grade);
		tvPrice = (TextView) hv.findViewById(R.id.tv_student_price);
		tvCourse = (TextView) hv.findViewById(R.id.tv_student_course);
		tvLocation = (TextView) hv.findViewById(R.id.tv_student_class_location);
		tvVTime = (TextView) hv.findViewById(R.id.tv_class_valid_time);
		tvAcount = (TextView) hv.findViewById(R.id.tv_class_apply_count);
		tvStartTime = (TextView) hv.findViewById(R.id.tv_course_starttime);
		tvCycle = (TextView) hv.findViewById(R.id.tv_s_time);

		// An empty or null introduction hides the line instead of leaving a blank row.
		if (TextUtils.isEmpty(rc.getIntroduction()))
			tvIntroduction.setVisibility(View.GONE);
		else
			tvIntroduction.setText(rc.getIntroduction());
		tvTitle.setText(rc.getTheme());
		// Grade and subject codes are turned into display names through the lookup tables held on
		// DemoApplication.
		String name = CommonUtil.getTypeName(DemoApplication.grade, rc.getGrade());
		tvGrade.setText("授课年级: " + name);
		name = CommonUtil.getTypeName(DemoApplication.coursetype,
				rc.getSubjectcode());
		tvCourse.setText("教学科目: " + name);
		tvCycle.setText("课程周期: ");
		// Period 1 shows two weeks per cycle and 2 shows four weeks, each followed by the start
		// and end dates. Any other value leaves the start-time view with its layout text.
		if (1 == rc.getPeriod())
			tvStartTime.setText("两周/周期\n"
					+ CommonUtil.getDate(rc.getTeachtimestart()) + "至"
					+ CommonUtil.getDate(rc.getTeachtimeend()));
		else if (2 == rc.getPeriod())
			tvStartTime.setText("四周/周期\n"
					+ CommonUtil.getDate(rc.getTeachtimestart()) + "至"
					+ CommonUtil.getDate(rc.getTeachtimeend()));
		// A charge of -1 shows the negotiable label; otherwise, for example, 300 shows as
		// "300元/周期".
		if (-1 == rc.getCoursecharge()) {
			tvPrice.setText("面议");
		} else {
			tvPrice.setText(rc.getCoursecharge() + "元/周期");
		}
		// Location codes are strings: "1" means the student travels, "2" means the teacher visits,
		// and anything else, including null, shows negotiable.
		if ("1".equals(rc.getTeachlocation()))
			tvLocation.setText("授课地点: 学生上门");
		else if ("2".equals(rc.getTeachlocation()))
			tvLocation.setText("授课地点: 老师上门");
		else
			tvLocation.setText("授课地点: 面议");

		// Iseffective 1 means no expiry; otherwise the range from the creation date to the
		// deadline is shown.
		if (1 == rc.getIseffective())
			tvVTime.setText("有效期: 永久有效");
		else
			tvVTime.setText("有效期: " + CommonUtil.getDate(rc.getCreatetime())
					+ "~" + CommonUtil.getDate(rc.getDeadline()));
		tvAcount.setText("家教老师");

		setOrderInfo(hv);

	}

	private void setOrderInfo(View hv) {

		// The completed demand's teacher is taken to be the first entry of the applicant list.
		final TeacherInfo teacherInfo = applyList.get(0);
		ivIcon = (ImageView) hv.findViewById(R.id.iv_teacher_icon);
		ivSex = (ImageView) hv.findViewById(R.id.iv_teacher_sex);
		tvName = (TextView) hv.findViewById(R.id.tv_teacher_name);
		tvTeacherCourse = (TextView) hv
				.findViewById(R.id.tv_teacher_teach_curriculum);
		tvTeacherGrade = (TextView) hv
				.findViewById(R.id.tv_teacher_teach_grade);
		tvSf = (TextView) hv.findViewById(R.id.tv_teacher_sf);
		tvJs = (TextView) hv.findViewById(R.id.tv_teacher_js);
		tvTj = (TextView) hv.findViewById(R.id.tv_teacher_tj);
		tvXl = (TextView) hv.findViewById(R.id.tv_teacher_xl);

		tvOrderTime = (TextView) hv.findViewById(R.id.tv_order_create_time);
		tvOrderNumber = (TextView) hv.findViewById(R.id.tv_order_number);
		tvOrderStatus = (TextView) hv.findViewById(R.id.tv_order_status);

		// Opens a chat with this teacher, passing a Friend built from the teacher's login sign and
		// name under "userId".
		hv.findViewById(R.id.iv_demand_msg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								DemandCompletedDetailActivity.this,
								ChatActivity.class);
						Friend friend = new Friend();
						friend.setLoginsign(teacherInfo.getLoginsign());
						friend.setNickname(teacherInfo.getTeachername());
						intent.putExtra("userId", friend);
						startActivity(intent);
					}
				});
		tvName.setText(teacherInfo.getTeachername());
		ImageLoader.getInstance().displayImage(teacherInfo.getIcon(), ivIcon);
		// One view shows sex through its enabled state: "1" enables it and any other value
		// disables it.
		if ("1".equals(teacherInfo.getSex()))
			ivSex.setEnabled(true);
		else
			ivSex.setEnabled(false);
		ArrayList<String> labelCodes = teacherInfo.getLabelcodes();
		// Shows at most two label codes, index 0 in the course view and index 1 in the grade view.
		// With one label the grade view keeps its layout text; with none, both views are hidden.
		if (labelCodes != null && labelCodes.size() > 0) {
			for (int i = 0; i < 2 && i < labelCodes.size(); i++) {
				if (i == 0) {
					tvTeacherCourse.setText(labelCodes.get(0));
				} else {
					tvTeacherGrade.setText(labelCodes.get(1));
				}
			}
		} else {
			tvTeacherCourse.setVisibility(View.GONE);
			tvTeacherGrade.setVisibility(View.GONE);
		}

		// Each certification badge is visible only when its status string is exactly "1".
		if ("1".equals(teacherInfo.getIdcardstatus()))
			tvSf.setVisibility(View.VISIBLE);
		else
			tvSf.setVisibility(View.GONE);

		if ("1".equals(teacherInfo.getTercertificationstatus()))
			tvJs.setVisibility(View.VISIBLE);
		else
			tvJs.setVisibility(View.GONE);

		if ("1".equals(teacherInfo.getProqualificationstatus()))
			tvTj.setVisibility(View.VISIBLE);
		else
			tvTj.setVisibility(View.GONE);

		if ("1".equals(teacherInfo.getAcadqualificationstatus()))
			tvXl.setVisibility(View.VISIBLE);
		else
			tvXl.setVisibility(View.GONE);

		// ordercreattime must hold a numeric timestamp string; parseLong throws
		// NumberFormatException otherwise.
		tvOrderTime.setText("订单生成日期: "
				+ CommonUtil.getTime(Long.parseLong(order.getOrdercreattime())));
		tvOrderNumber.setText("订单编号: " + order.getOrderno());
		tvOrderStatus.setText("订单状态: " + order.getOrderstatusname());
	}
}
