/*
 * Shows an open tutoring demand with the teachers who applied, and lets the parent accept one.
 * getDate reads the demand from the "detail" extra and requests its applicant list. On success the
 * base frame gets a list whose header describes the demand and whose rows come from
 * DemandDetailAdapter. Tapping a row stores that applicant in tInfo, then builds and shows a new
 * dialog with the applicant's profile, badges and comment chips. From the dialog the parent can
 * open a chat, or call apply, which posts an order and on success moves to the order center and
 * finishes.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.DemandDetailAdapter;
import com.renrotec.bean.Friend;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherComment;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class DemandDetailActivity extends BaseActivity {
	ReleaseCoaching rc;
	TextView tvTitle, tvIntroduction, tvGrade, tvPrice, tvCourse, tvLocation,
			tvVTime, tvAcount, tvStartTime;
	/**
	 * Filled by the success callback before createLoadedView runs; the header count and the
	 * adapter both read it.
	 */
	ArrayList<TeacherInfo> applyList;// 申请者列表
	/**
	 * Rebuilt by showApplicantInfo on every row tap; the chat button and apply dismiss the latest
	 * instance.
	 */
	Dialog dialog;
	TextView tvDialogName, tvDialogXl, tvDialogJl, tvDialogGrade,
			tvDialogCourse, tvDialogLocation;
	ImageView ivDialogIcon, ivDialogSex;
	/**
	 * llDialogrz holds the first two badges and llDialogrz1 takes the rest; llDialogComment stacks
	 * the rows of comment chips.
	 */
	LinearLayout llDialogComment, llDialogrz, llDialogrz1;
	/**
	 * Set to the dialog width in pixels in showApplicantInfo, then reduced by the side margins in
	 * setDialogDate to give the space available for one chip row.
	 */
	int width;
	/**
	 * Read by setDialogDate, the chat button and apply, so it must be set before showApplicantInfo
	 * runs.
	 */
	TeacherInfo tInfo;// 点击的对象,通过申请时发送订单

	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("课堂详情");

	}

	@Override
	public void getDate() {
		rc = getIntent().getParcelableExtra("detail");

        /*申请列表*/
		Http http = new Http(this);
		http.post(Wconstant.applyCourseList(),
				RequestUtil.applyCourseList(this, rc.getId()),//封装请求参数
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// A null response or any result code other than 1 shows the error view,
						// the same as a transport failure.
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

	public View createLoadedView() {
		View demandView = CommonUtil
				.inflate(R.layout.activity_demand_detail);
		ListView lvDDetail = (ListView) demandView.findViewById(R.id.lv_demand_detail);
		View headView = CommonUtil.inflate(R.layout.demand_detail_header);
		setHeadView(headView);
		// The header is added before setAdapter; older Android versions reject addHeaderView once
		// an adapter is set.
		lvDDetail.addHeaderView(headView);
		lvDDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项为头部视图
				if (position > 0) {
					// The header occupies position 0, so position 1 maps to applicant index 0.
					tInfo = applyList.get(position - 1);
					showApplicantInfo();// 弹框
					// showApplicantInfo must run first because it creates the dialog shown here.
					dialog.show();
				}
			}
		});
		lvDDetail.setAdapter(new DemandDetailAdapter(applyList));
		return demandView;
	}

	public void setDialogDate() {
		// Needs the views bound by showApplicantInfo and a non-null tInfo. It only appends to the
		// badge and comment containers, so it relies on them being newly inflated.
		ImageLoader.getInstance().displayImage(tInfo.getIcon(), ivDialogIcon);
		if ("1".equals(tInfo.getSex()))
			ivDialogSex.setEnabled(true);
		else
			ivDialogSex.setEnabled(false);
		tvDialogName.setText(tInfo.getTeachername());
		if ("1".equals(tInfo.getIdcardstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			TextView tv = (TextView) view.findViewById(R.id.tv_rz);
			tv.setText("身份认证");
			llDialogrz.addView(view);
		}
		if ("1".equals(tInfo.getTercertificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			TextView tv = (TextView) view.findViewById(R.id.tv_rz);
			tv.setText("教师资格");
			llDialogrz.addView(view);
		}

		if ("1".equals(tInfo.getProqualificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			TextView tv = (TextView) view.findViewById(R.id.tv_rz);
			tv.setText("特级教师");
			// Badges wrap at two per row. Once llDialogrz has two children, later badges go to
			// llDialogrz1. For example, with all four statuses "1", the identity and teacher
			// badges fill the first row and the other two fill the second.
			if (llDialogrz.getChildCount() == 2)
				llDialogrz1.addView(view);
			else
				llDialogrz.addView(view);
		}
		if ("1".equals(tInfo.getAcadqualificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			TextView tv = (TextView) view.findViewById(R.id.tv_rz);
			// The academic badge shows the teacher's education text rather than a fixed label.
			tv.setText(tInfo.getEducationalbackground());
			if (llDialogrz.getChildCount() == 2)
				llDialogrz1.addView(view);
			else
				llDialogrz.addView(view);
		}

		tvDialogXl.setText("毕业院校：" + tInfo.getGraduated());
		tvDialogJl.setText("教龄：" + tInfo.getSeniority());
		tvDialogLocation.setText("工作地点：" + tInfo.getAddressname());

		ArrayList<TeacherComment> cLists = tInfo.getCommentlist();
		// Removes two 15dp margins from the 290dp dialog width, leaving 260dp in pixels for chips.
		// showApplicantInfo resets width just before calling here, so the subtraction happens once
		// per dialog.
		width = width - CommonUtil.dip2px(15) * 2;
		if (cLists != null) {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(params);
			// Entries from index 1 onward become chips packed into horizontal rows. Each chip is
			// measured; if adding it would make the current row wider than width, that row is
			// committed and a new row starts with this chip. The open row is committed when the
			// last index is reached, so the final row is kept.
			for (int i = 1; i < cLists.size(); i++) {
				TeacherComment tComment = cLists.get(i);
				View view = CommonUtil.inflate(R.layout.textview_teacher_comment);
				TextView tv = (TextView) view.findViewById(R.id.tv_comment);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.setMargins(0, CommonUtil.dip2px(10),
						CommonUtil.dip2px(10), 0);
				tv.setLayoutParams(tvParams);
				tv.setText(tComment.getOptions() + " (" + tComment.getVotes()
						+ "票)");
				// measure(0, 0) passes UNSPECIFIED specs, giving each view its natural width
				// before it is attached.
				linearLayout.measure(0, 0);
				tv.measure(0, 0);
				if (width < linearLayout.getMeasuredWidth()
						+ tv.getMeasuredWidth()) {
					// 换行
					llDialogComment.addView(linearLayout);
					linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(view);
					if (i == cLists.size() - 1)
						llDialogComment.addView(linearLayout);
				} else {
					linearLayout.addView(view);
					if (i == cLists.size() - 1)
						llDialogComment.addView(linearLayout);
				}

			}
		} else {
			// A null comment list shows a single note saying the teacher has no reviews yet.
			TextView tv = new TextView(this);
			tv.setText("该教师还没有收到评价");
			tv.setTextColor(getResources().getColor(
					R.color.release_caaching_text_color));
			tv.setTextSize(16f);
			llDialogComment.addView(tv);
		}
	}

	public void showApplicantInfo() {

		// A new Dialog and view tree are made on each tap, so badges and chips from a previous
		// applicant do not carry over.
		dialog = new Dialog(this, R.style.dialog);

		View view = CommonUtil.inflate(R.layout.applicant_info_dialog);
		ivDialogIcon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
		tvDialogName = (TextView) view.findViewById(R.id.tv_teacher_name);
		ivDialogSex = (ImageView) view.findViewById(R.id.iv_teacher_sex);
		llDialogrz = (LinearLayout) view.findViewById(R.id.ll_teacher_rz);
		llDialogrz1 = (LinearLayout) view.findViewById(R.id.ll_teacher_rz1);
		llDialogComment = (LinearLayout) view
				.findViewById(R.id.ll_teacher_comment);
		tvDialogXl = (TextView) view.findViewById(R.id.tv_teacher_xl);
		tvDialogJl = (TextView) view.findViewById(R.id.tv_teacher_jl);
		tvDialogLocation = (TextView) view.findViewById(R.id.tv_teacher_location);

		view.findViewById(R.id.tv_alert_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DemandDetailActivity.this, ChatActivity.class);
				Friend friend = new Friend();
				friend.setLoginsign(tInfo.getLoginsign());
				friend.setNickname(tInfo.getTeachername());
				intent.putExtra("userId", friend);

				startActivity(intent);
				// Dismissing after starting the chat means the dialog is not left open on return.
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                /*通过申请*/
				apply();
			}
		});

		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog is 290dp wide in pixels, and the same value seeds width for the chip rows.
		width = CommonUtil.dip2px(290);
		lp.width = width;
		setDialogDate();

	}

	/**
	 * 通过申请
	 */
	private void apply() {
		Http http = new Http(this);
		// Posts the demand id, a "1" flag and the chosen teacher's user id to the order endpoint.
		http.post(Wconstant.generateOrder(),
				RequestUtil.generateOrder(this, rc.getId(), "1",
						tInfo.getUserid()), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && response.getResult() == 1) {
							// On success it opens the order center, finishes this activity and
							// dismisses the dialog.
							startActivity(new Intent(DemandDetailActivity.this,
									ParentOrderCenterActivity.class));
							// RESULT_OK tells the caller the demand was accepted.
							setResult(RESULT_OK);
							finish();
							dialog.dismiss();
						} else {
							// A server rejection and a network failure give different messages; in
							// both cases the dialog stays open so the parent can retry.
							showErrorMsg("申请失败,请重试");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						showErrorMsg("连接服务器失败,请检查网络");
					}

				});
	}

	/**
	 * Fills the list header from rc; here the start-time field shows the creation date.
	 */
	private void setHeadView(View hv) {
		tvTitle = (TextView) hv.findViewById(R.id.tv_class_demand_title);
		tvIntroduction = (TextView) hv.findViewById(R.id.tv_class_weal);
		tvGrade = (TextView) hv.findViewById(R.id.tv_student_grade);
		tvPrice = (TextView) hv.findViewById(R.id.tv_student_price);
		tvCourse = (TextView) hv.findViewById(R.id.tv_student_course);
		tvLocation = (TextView) hv.findViewById(R.id.tv_student_class_location);
		tvVTime = (TextView) hv.findViewById(R.id.tv_class_valid_time);
		tvAcount = (TextView) hv.findViewById(R.id.tv_class_apply_count);
		tvStartTime = (TextView) hv.findViewById(R.id.tv_course_starttime);

		tvTitle.setText(rc.getTheme());
		if (TextUtils.isEmpty(rc.getIntroduction()))
			tvIntroduction.setVisibility(View.GONE);
		else
			tvIntroduction.setText(rc.getIntroduction());
		String name = CommonUtil.getTypeName(DemoApplication.grade, rc.getGrade());
		tvGrade.setText("授课年级：" + name);
		tvStartTime.setText(CommonUtil.getDate(rc.getCreatetime()));
		// A charge of -1 shows the negotiable label; otherwise the amount is shown per cycle.
		if (-1 == rc.getCoursecharge()) {
			tvPrice.setText("面议");
		} else {
			tvPrice.setText(rc.getCoursecharge() + "元/周期");
		}
		name = CommonUtil.getTypeName(DemoApplication.coursetype, rc.getSubjectcode());
		tvCourse.setText("教学科目：" + name);
		// "1" means the student travels, "2" means the teacher visits, and any other value shows
		// negotiable.
		if ("1".equals(rc.getTeachlocation()))
			tvLocation.setText("授课地点：学生上门");
		else if ("2".equals(rc.getTeachlocation()))
			tvLocation.setText("授课地点：老师上门");
		else
			tvLocation.setText("授课地点：面议");

		if (1 == rc.getIseffective())
			tvVTime.setText("有效期：永久有效");
		else
			tvVTime.setText("有效期：" + CommonUtil.getDate(rc.getCreatetime())
					+ "~" + CommonUtil.getDate(rc.getDeadline()));

		// The count comes from applyList, so the header must be built after the list loads; a null
		// or empty list shows the no-applicants text.
		if (applyList != null && applyList.size() > 0)
			tvAcount.setText(applyList.size() + "名申请者");
		else
			tvAcount.setText("还没有申请者");
	}
}
