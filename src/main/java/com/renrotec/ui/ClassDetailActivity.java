/*
 * Shows the detail page for one published class, which arrives as an intent extra, along with its
 * teacher's profile and a pageable question list. getDate first fetches the teacher's
 * qualifications, and only on success calls getQADate; that first question load builds the page
 * through createLoadedView, initView, addHeadView, setDate and initTeacherInfo, while any failure
 * swaps in errorView. qList holds every question fetched, and qAList is the adapter's visible
 * copy, filled only while the question section is expanded. An image carousel in the header
 * advances every 3 seconds through mHandler and viewHandler. The apply and ask buttons post orders
 * and questions and update the page in place.
 */
package com.renrotec.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.ClassAdapter;
import com.renrotec.adapter.ImageViewAdapter;
import com.renrotec.bean.DemandOrder;
import com.renrotec.bean.QuestionList;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherComment;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DropDownListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class ClassDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	ImageView ivTeacherSummary, ivHeader, ivMale, ivAnswer;
	RelativeLayout rlTeacherSummary, rlAnswer;
	LinearLayout llTeacherSummary, llTeacherRz, llPoints, llRz, llAnswer;
	TextView tvTitle, tvUnableTIme, tvTeacherName, tvPrice, tvIntroduction;
	TextView tvGrade, tvClassCourse, tvCycle, tvAddress, tvName, tvTeacherCourse;
	TextView tvTeacherGrade, tvTeachTime, tvTeacheLocation, tvStudent, tvCourse;
	TextView tvTeacher;
	ViewPager vpClass;
	Button btApply, btAnswer;
	EditText etAnasser;

	/**
	 * Index of the carousel dot that is lit, always kept in the range 0 to paths.size() - 1 by
	 * onPageSelected.
	 */
	int currentPoint = 0;
	ImageViewAdapter vpAdapter;
	ArrayList<String> paths;
	ReleaseCoaching releaseContent;
	DemandOrder order;
	TeacherInfo teacherInfo;
	/**
	 * Paging flag from the last question response; 1 means more pages exist, and it controls
	 * whether the list's bottom loader is shown.
	 */
	int hasnext;
	int answerPosition;

	DropDownListView lvClass;
	ClassAdapter adapter;

	/**
	 * qList accumulates every loaded or newly asked question; qAList is the list the adapter
	 * renders, empty while the question section is collapsed.
	 */
	ArrayList<QuestionList> qList, qAList;
	/**
	 * True only while a "load more" request is in flight, so getQADate and its callbacks know to
	 * append rather than rebuild the page.
	 */
	Boolean isLoadingMore;
	View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen option is set before the base class's onCreate runs.
		setIsFull(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending carousel tick and any queued page-advance message, so neither handler
		// touches the pager after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void getDate() {
		// The class being shown must be present, because its publisher id is dereferenced in the
		// first request; "order" is present only when the user has already applied.
		releaseContent = getIntent().getParcelableExtra("demandIntent");
		order = getIntent().getParcelableExtra("order");
		paths = getIntent().getStringArrayListExtra("paths");
		isLoadingMore = false;
		Http http = new Http(this);
		http.post(Wconstant.teacherInfo(), RequestUtil.teacherQualifications(this, releaseContent.getPublisherid()),
				new GsonHandler() {

					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// The question list is fetched only after the teacher info is stored,
						// because setDate and initTeacherInfo read teacherInfo while building the
						// header.
						if (response != null && response.getResult() == 1) {
							teacherInfo = response.getData().getTeacherinfo();
							getQADate();
						} else {
							flBase.removeAllViews();
							flBase.addView(errorView);
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						flBase.removeAllViews();
						flBase.addView(errorView);
					}
				});
	}

	private void getQADate() {
		long limitDate;
		// On a page load, the request is bounded by the createtime of the last loaded question, so
		// the server returns older entries; on a first load, the bound is the current time.
		if (isLoadingMore) {
			limitDate = Long.valueOf(qAList.get(qList.size() - 1).getCreatetime());
		} else {
			limitDate = System.currentTimeMillis();
		}
		Http http1 = new Http(this);
		http1.post(Wconstant.lessonQaList(),
				RequestUtil.lessonQaList(ClassDetailActivity.this, releaseContent.getId(), limitDate),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && response.getResult() == 1) {
							hasnext = response.getHasnext();
							// A page load appends to both lists and stops the bottom spinner, and
							// it hides the loader when hasnext is no longer 1; a first load stores
							// the list and builds the whole page.
							if (isLoadingMore) {
								isLoadingMore = false;
								qList.addAll(response.getData().getQuestionlist());
								qAList.addAll(response.getData().getQuestionlist());
								adapter.notifyDataSetChanged();
								lvClass.onBottomComplete();
								if (hasnext != 1) {
									lvClass.setOnBottomStyle(false);
								}
							} else {
								qList = response.getData().getQuestionlist();
								flBase.removeAllViews();
								flBase.addView(createLoadedView());
							}
						} else {
							flBase.removeAllViews();
							flBase.addView(errorView);
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						// A failed page load only resets the spinner and keeps the page, while a
						// failed first load replaces everything with the error view.
						if (isLoadingMore) {
							isLoadingMore = false;
							lvClass.onBottomComplete();
						} else {
							flBase.removeAllViews();
							flBase.addView(errorView);
						}
					}
				});

	}

	/**
	 * Inflates the class layout and wires it up; called once, on the first successful question
	 * load.
	 */
	public View createLoadedView() {
		View classView = CommonUtil.inflate(R.layout.activity_detail_classroom);
		initView(classView);
		return classView;
	}

	private void initView(View classView) {
		lvClass = (DropDownListView) classView.findViewById(R.id.lv_class);
		// The bottom loader starts hidden and is shown only when the user expands the question
		// section and more pages exist.
		lvClass.setOnBottomStyle(false);
		addHeadView();
		// The header is added before setAdapter, so the list's position 0 is the header and the
		// first question sits at position 1.
		lvClass.addHeaderView(headView);
		llAnswer = (LinearLayout) classView.findViewById(R.id.ll_answer);
		etAnasser = (EditText) classView.findViewById(R.id.et_answer_content);
		btAnswer = (Button) classView.findViewById(R.id.btn_answer);
		btAnswer.setOnClickListener(this);
		// Fills the header from releaseContent and teacherInfo; it must run after addHeadView has
		// bound the text views.
		setDate();
		qAList = new ArrayList<QuestionList>();
		adapter = new ClassAdapter(qAList, "parent");
		lvClass.setAdapter(adapter);
		adapter.setOnClickLitener(new ClassAdapter.OnClickLitener() {
			@Override
			public void onClick(View view, int position) {
				// Remembers which question row was tapped and reveals the answer input bar.
				answerPosition = position;
				llAnswer.setVisibility(View.VISIBLE);
			}
		});
		lvClass.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the request as a page load, so getQADate bounds it by the last question
				// and appends the results.
				isLoadingMore = true;
				getQADate();
			}
		});
	}

	private void addHeadView() {
		// 头部
		headView = CommonUtil.inflate(R.layout.class_detail_header);
		// With no image paths, the pager is left untouched and no carousel or dots are set up.
		if (paths != null && paths.size() > 0) {
			vpClass = (ViewPager) headView.findViewById(R.id.vp_class);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenWidth(this) * 3 / 4);
			vpClass.setLayoutParams(params);
			if (paths.size() > 1) {
				// 轮播图多张
				llPoints = (LinearLayout) headView.findViewById(R.id.ll_vp_points);
				setViewPagerPosition();
			} else {
				// 单张布置图片
				vpAdapter = new ImageViewAdapter(paths, this);
				vpClass.setAdapter(vpAdapter);
			}
		}
		tvTitle = (TextView) headView.findViewById(R.id.tv_class_title);
		tvUnableTIme = (TextView) headView.findViewById(R.id.tv_unable_time);
		tvTeacherName = (TextView) headView.findViewById(R.id.tv_class_teacher);
		tvPrice = (TextView) headView.findViewById(R.id.tv_class_price);
		tvIntroduction = (TextView) headView.findViewById(R.id.tv_course_introduce);
		tvGrade = (TextView) headView.findViewById(R.id.tv_release_grade);
		tvClassCourse = (TextView) headView.findViewById(R.id.tv_release_course);
		tvCycle = (TextView) headView.findViewById(R.id.tv_release_cycle);
		tvAddress = (TextView) headView.findViewById(R.id.tv_release_address);

		ivTeacherSummary = (ImageView) headView.findViewById(R.id.iv_teacher_summary);
		rlTeacherSummary = (RelativeLayout) headView.findViewById(R.id.rl_teacher_summary);
		llTeacherSummary = (LinearLayout) headView.findViewById(R.id.ll_teacher_summary);
		// The tag holds the expanded state read by expand(); the summary starts collapsed at
		// height 0.
		ivTeacherSummary.setTag(false);
		llTeacherSummary.getLayoutParams().height = 0;
		rlTeacherSummary.setOnClickListener(this);
		ivHeader = (ImageView) headView.findViewById(R.id.iv_summary_icon);
		tvName = (TextView) headView.findViewById(R.id.tv_summary_name);
		ivMale = (ImageView) headView.findViewById(R.id.iv_summary_male);
		tvTeacherCourse = (TextView) headView.findViewById(R.id.tv_teacher_teach_curriculum);
		tvTeacherGrade = (TextView) headView.findViewById(R.id.tv_teacher_teach_grade);
		llTeacherRz = (LinearLayout) headView.findViewById(R.id.ll_teacher_rz);
		tvTeachTime = (TextView) headView.findViewById(R.id.tv_teach_time);
		tvTeacheLocation = (TextView) headView.findViewById(R.id.tv_teach_location);
		tvStudent = (TextView) headView.findViewById(R.id.tv_student_count);
		tvCourse = (TextView) headView.findViewById(R.id.tv_course_count);
		llRz = (LinearLayout) headView.findViewById(R.id.ll_teacher_comment);

		ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
		rlAnswer = (RelativeLayout) headView.findViewById(R.id.rl_answer);
		ivAnswer.setTag(false);
		rlAnswer.setOnClickListener(this);
		btApply = (Button) headView.findViewById(R.id.bt_parent_apply);
		// When an order already exists, the apply button shows "已申请" (applied) and is disabled, so
		// apply() cannot be triggered.
		if (order != null) {
			btApply.setText("已申请");
			btApply.setEnabled(false);
		} else {
			btApply.setOnClickListener(this);
		}
	}

	private void apply() {
		// The button is disabled for the duration of the request, which stops repeated taps from
		// posting duplicate orders; it is re-enabled only on failure.
		btApply.setEnabled(false);
		btApply.setText("申请中");
		Http http = new Http(this);
		http.post(Wconstant.generateOrder(), RequestUtil.generateOrder(ClassDetailActivity.this, releaseContent.getId(),
				"1", releaseContent.getPublisherid()), new GsonHandler() {

					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && response.getResult() == 1) {
							// On success the parent's order centre opens with type "0", and
							// RESULT_OK tells the caller that an order was created.
							Intent intent = new Intent(ClassDetailActivity.this, ParentOrderCenterActivity.class);
							intent.putExtra("type", "0");
							startActivity(intent);
							btApply.setText("已报名");
							setResult(RESULT_OK);
						} else {
							btApply.setEnabled(true);
							btApply.setText("重新报名");
							if (response != null) {
								showErrorMsg(response.getDesc());
							}
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						btApply.setEnabled(true);
						btApply.setText("重新报名");
						showErrorMsg("确认订单失败,请检查网络");
					}
				});
	}

	private void setDate() {
		// An iseffective value of 1 shows "永久有效" (valid forever); any other value shows the
		// deadline date.
		if (1 == releaseContent.getIseffective()) {
			tvUnableTIme.setText("永久有效");
		} else {
			tvUnableTIme.setText("有效期至" + CommonUtil.getDate(releaseContent.getDeadline()));
		}
		tvTitle.setText(releaseContent.getTheme());
		tvTeacherName.setText("授课老师: " + teacherInfo.getTeachername());
		// A charge of -1 shows "面议" (negotiable); any other value is shown as the price per cycle.
		if (-1 == releaseContent.getCoursecharge()) {
			tvPrice.setText("面议");
		} else {
			tvPrice.setText(releaseContent.getCoursecharge() + "元/周期");
		}
		tvAddress.setText(releaseContent.getTeachlocation());
		tvGrade.setText(
				"面向年级：" + CommonUtil.getTypeName(DemoApplication.grade, releaseContent.getGrade()));
		tvClassCourse.setText(
				"课程科目：" + CommonUtil.getTypeName(DemoApplication.coursetype, releaseContent.getSubjectcode()));
		// Period 1 shows a two-week cycle and period 2 a four-week cycle, each with its start and
		// end dates; other values leave the cycle text as laid out.
		if (1 == releaseContent.getPeriod()) {
			tvCycle.setText("两周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至"
					+ CommonUtil.getDate(releaseContent.getTeachtimeend()));
		} else if (2 == releaseContent.getPeriod()) {
			tvCycle.setText("四周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至"
					+ CommonUtil.getDate(releaseContent.getTeachtimeend()));
		}
		// An empty introduction hides its view instead of showing the bare label.
		if (!TextUtils.isEmpty(releaseContent.getIntroduction())) {
			tvIntroduction.setText("课程描述：" + releaseContent.getIntroduction());

		} else {
			tvIntroduction.setVisibility(View.GONE);
		}
		initTeacherInfo();

	}

	private void initTeacherInfo() {
		ImageLoader.getInstance().displayImage(teacherInfo.getIcon(), ivHeader);
		tvName.setText(teacherInfo.getTeachername());
		// A sex value of "0" shows the female icon; any other value, including null, shows the
		// male icon.
		if ("0".equals(teacherInfo.getSex())) {
			ivMale.setImageResource(R.mipmap.female);
		} else {
			ivMale.setImageResource(R.mipmap.male);
		}
		ArrayList<String> labelCodes = teacherInfo.getLabelcodes();
		// The first label goes to the course field and the second, if present, to the grade field;
		// labels past the second are not shown.
		if (labelCodes != null && labelCodes.size() > 0) {
			for (int i = 0; i < 2; i++){
				if(i == 0){
				tvTeacherCourse.setText(labelCodes.get(0));}else if (labelCodes.size() > 1) {
					tvTeacherGrade.setText(labelCodes.get(1));				
				}
			}
		} else {
			tvTeacherCourse.setVisibility(View.GONE);
			tvTeacherGrade.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		// Each certification whose status is "1" adds one badge, but only while the badge row has
		// fewer than three children, so these additions never grow the row past three.
		if ("1".equals(teacherInfo.getIdcardstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			((TextView) view.findViewById(R.id.tv_rz)).setText("身份认证");
			view.setLayoutParams(params);
			if (llTeacherRz.getChildCount() < 3) {
				llTeacherRz.addView(view);
			}
		}
		if ("1".equals(teacherInfo.getTercertificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			((TextView) view.findViewById(R.id.tv_rz)).setText("教师资格");
			view.setLayoutParams(params);
			if (llTeacherRz.getChildCount() < 3) {
				llTeacherRz.addView(view);
			}
		}
		if ("1".equals(teacherInfo.getProqualificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			((TextView) view.findViewById(R.id.tv_rz)).setText("特级教师");
			view.setLayoutParams(params);
			if (llTeacherRz.getChildCount() < 3) {
				llTeacherRz.addView(view);
			}
		}
		if ("1".equals(teacherInfo.getAcadqualificationstatus())) {
			View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
			TextView tv = (TextView) view.findViewById(R.id.tv_rz);
			tv.setText(teacherInfo.getEducationalbackground());
			view.setLayoutParams(params);
			if (llTeacherRz.getChildCount() < 3) {
				llTeacherRz.addView(view);
			}
		}
		tvTeachTime.setText("教龄：" + teacherInfo.getSeniority() + "年");
		tvTeacheLocation.setText(teacherInfo.getAddressname());
		tvStudent.setText(teacherInfo.getStudentnum());
		tvCourse.setText(teacherInfo.getCoursenum());
		// 教师评价
		ArrayList<TeacherComment> cList = teacherInfo.getCommentlist();
		if (cList != null) {
			// For each comment option, the percent text is parsed into the bar value; for example,
			// "85.5%" splits at "%" to "85.5", then at "." to "85", giving progress 85.
			for (int i = 1; i < cList.size(); i++) {
				TeacherComment tComment = cList.get(i);
				View v = CommonUtil.inflate(R.layout.teacher_comment);
				TextView tv = (TextView) v.findViewById(R.id.tv_teacher_comment);
				TextView tvPb = (TextView) v.findViewById(R.id.tv_comment_pb);
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_teacher_comment);
				tv.setText(tComment.getOptions());
				String progress = tComment.getPercent().split("%")[0].split("\\.")[0];
				tvPb.setText(tComment.getPercent());
				pb.setProgress(Integer.parseInt(progress));
				llRz.addView(v);
			}
		}

	}

	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("课堂详情");
	}

	private void setViewPagerPosition() {
		// Builds one 20x20 dot per image, with 20 pixels of spacing after the first; for example,
		// 3 paths give 3 dots, and only dot 0 starts enabled.
		llPoints.removeAllViews();
		for (int i = 0; i < paths.size(); i++) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.point_bg);
			view.setEnabled(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			if (i != 0) {
				lp.leftMargin = 20;
			}
			lp.bottomMargin = 10;
			view.setLayoutParams(lp);
			llPoints.addView(view);
		}

		llPoints.getChildAt(0).setEnabled(true);
		vpAdapter = new ImageViewAdapter(paths, this);
		vpClass.setAdapter(vpAdapter);
		// Any earlier tick is cleared before the first one is scheduled 3 seconds out, so only one
		// auto-advance loop runs.
		mHandler.removeCallbacksAndMessages(null);
		vpClass.setOnPageChangeListener(this);
		currentPoint = 0;
		vpClass.setCurrentItem(0);
		mHandler.postDelayed(mRunnable, 3000);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Turns off the old dot and lights the one for position modulo the image count; for
		// example, with 3 images, position 4 lights dot 1.
		llPoints.getChildAt(currentPoint).setEnabled(false);
		llPoints.getChildAt(position % paths.size()).setEnabled(true);
		currentPoint = position % paths.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private Handler mHandler = new Handler();
	// 每 3 秒自动切换到下一张轮播图
	private Runnable mRunnable = new Runnable() {
		public void run() {
			viewHandler.sendEmptyMessage(0);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mRunnable, 3000);
		}
	};

	/**
	 * Advances the pager by one from its current item; onPageSelected then moves the lit dot to
	 * match.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			vpClass.setCurrentItem(vpClass.getCurrentItem() + 1);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_answer:
			String answer = etAnasser.getText().toString().trim();
			// An answer that is blank after trimming is ignored, and no request is sent.
			if (!TextUtils.isEmpty(answer)) {
				answer(answer);
			}
			break;
		case R.id.bt_parent_apply:
			apply();
			break;
		case R.id.rl_teacher_summary:
			expand(llTeacherSummary, ivTeacherSummary);
			break;
		case R.id.rl_answer:
			// The toggle does nothing until the first question load has set qList.
			if (qList != null) {
				Boolean tag = (Boolean) ivAnswer.getTag();
				// Collapsing empties the visible list and hides the loader; expanding copies every
				// loaded question into it and shows the loader only when more pages exist.
				if (tag) {
					qAList.clear();
					ivAnswer.setTag(false);
					ivAnswer.setImageResource(R.mipmap.down_arr);
					lvClass.setOnBottomStyle(false);
				} else {
					qAList.addAll(qList);
					ivAnswer.setTag(true);
					ivAnswer.setImageResource(R.mipmap.up_arr);
					if (hasnext == 1) {
						lvClass.setOnBottomStyle(true);
					}
				}
				adapter.notifyDataSetChanged();
				// setSelection(1) scrolls just past the header to the first question.
				if (qAList.size() > 0) {
					lvClass.setSelection(1);
				}
			}
			break;
		}
	}

	private void answer(final String content) {
		// The keyboard is hidden before sending so the list is visible when it refreshes.
		hideKeyboard();
		Http http = new Http(this);
		http.post(Wconstant.lessonQa(),
				RequestUtil.lessonQa(ClassDetailActivity.this, releaseContent.getId(), content, null),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && response.getResult() == 1) {
							// On success, a local entry named "我" (me), stamped with the current
							// time, is prepended instead of reloading the list from the server.
							QuestionList ql = new QuestionList();
							ql.setUsername("我");
							ql.setContent(content);
							ql.setCreatetime("" + System.currentTimeMillis());
							if (qList == null) {
								qList = new ArrayList<QuestionList>();
							}
							qList.add(0, ql);
							// The new entry is added to the visible list only when the section is
							// expanded and non-empty; otherwise it shows up the next time the
							// section is expanded from qList.
							if (qAList != null && qAList.size() > 0) {
								qAList.add(0, ql);
								lvClass.setSelection(1);
								adapter.notifyDataSetChanged();
							}
							etAnasser.setText("");
						} else {
							Snackbar.with(ClassDetailActivity.this).text("提问失败")
									.duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources().getColor(R.color.nofi_color))
									.show(ClassDetailActivity.this);
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						Snackbar.with(ClassDetailActivity.this).text( "提问失败,请检查网络")
						.duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources().getColor(R.color.nofi_color))
						.show(ClassDetailActivity.this);

					}
				});
	}

	private void expand(final View v, ImageView iv) {
		// Animates the view's height from its current measured height either to 0 (collapse) or to
		// its full content height (expand), over 300 ms, flipping the arrow and the tag that
		// records the state.
		final ViewGroup.LayoutParams params = v.getLayoutParams();
		final int height = v.getMeasuredHeight();
		int targetHeight = 0;
		boolean flag = (Boolean) iv.getTag();
		if (flag) {
			iv.setTag(false);
			iv.setImageResource(R.mipmap.down_arr);
		} else {
			iv.setTag(true);
			iv.setImageResource(R.mipmap.up_arr);
			targetHeight = measureContentHeight(v);
		}

		ValueAnimator va = ValueAnimator.ofInt(height, targetHeight);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				params.height = (Integer) va.getAnimatedValue();
				v.setLayoutParams(params);
			}
		});
		va.setDuration(300);
		va.start();

	}

	private int measureContentHeight(View v) {
		int width = v.getMeasuredWidth();
		// Setting WRAP_CONTENT and measuring at the current width, with at most 2000 pixels of
		// height, gives the natural content height, and that measured height becomes the animation
		// target.
		v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
		v.measure(widthMeasureSpec, heightMeasureSpec);
		return v.getMeasuredHeight();
	}

}
