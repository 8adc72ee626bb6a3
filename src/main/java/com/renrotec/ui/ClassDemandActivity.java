/*
 * Shows one tutoring demand passed in through the intent and lets the viewer message its publisher
 * or apply for it. getDate reads the ReleaseCoaching and optional ProposerConditions extras,
 * inflates the detail layout into flBase and turns coded fields into display text. Tapping the
 * message icon opens a chat with the publisher, and tapping apply goes through apply, which posts
 * the request and reports the outcome in a non-cancelable dialog. The result field carries the
 * server outcome from the network callback to the dialog's OK button, which closes the page only
 * after a success.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.ProposerConditions;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

/***
 * 课堂-家教需求
 * @ClassName: ClassDemandActivity 
 */
public class ClassDemandActivity extends BaseActivity implements View.OnClickListener{
	
	TextView tvUnableTime,tvTitle,tvPrice,tvContant,tvGrade,
			tvCourse,tvLocation,tvVTime,tvCTime,tvTeacher,tvIntroduct;
	/* 申请结果提示框 */
	Dialog dialog;
	/**
	 * Required: getDate and onClick dereference it without a null check, so the "demandIntent"
	 * extra must be present.
	 */
	ReleaseCoaching  rc;
	/**
	 * May be null, in which case getDate shows "无" for the teacher requirements.
	 */
	ProposerConditions prop;
	Button btApply;
	TextView tvAlert;
	/* 申请结果 1:成功  其他都是失败*/
	int result;
	
	@Override
	public void initHeadView(View headView) {
		((TextView)headView.findViewById(R.id.tv_title)).setText("课堂-家教需求");
	}

	@Override
	public void getDate() {
		
		rc = getIntent().getParcelableExtra("demandIntent");
		prop = getIntent().getParcelableExtra("proposerConditions");
		flBase.removeAllViews();
		View demandView = CommonUtil.inflate(R.layout.activity_class_demand);
		tvUnableTime =(TextView) demandView.findViewById(R.id.tv_unable_time);
		tvTitle =(TextView) demandView.findViewById(R.id.tv_class_demand_title);
		tvPrice =(TextView) demandView.findViewById(R.id.tv_class_demand_price);
		tvTeacher =(TextView) demandView.findViewById(R.id.tv_class_weal);
		tvContant =(TextView) demandView.findViewById(R.id.tv_demand_contant);
		tvGrade =(TextView) demandView.findViewById(R.id.tv_student_grade);
		tvCourse =(TextView) demandView.findViewById(R.id.tv_student_course);
		tvLocation =(TextView) demandView.findViewById(R.id.tv_student_class_location);
		tvVTime =(TextView) demandView.findViewById(R.id.tv_class_valid_time);
		tvCTime =(TextView) demandView.findViewById(R.id.tv_student_class_time);
		tvIntroduct =(TextView) demandView.findViewById(R.id.tv_hope_teach);
		demandView.findViewById(R.id.iv_demand_msg).setOnClickListener(this);
		
		//1: 永久有效 其他: 有到期时间
		if( 1 == rc.getIseffective()){
			tvUnableTime.setText("永久有效");
		}else{
			tvUnableTime.setText("有效期至："+CommonUtil.getDate(rc.getDeadline()));
		}
		tvTitle.setText(rc.getTheme());
		// -1:面议
		if( -1 == rc.getCoursecharge()) {
			tvPrice.setText("面议");
		}else {
			tvPrice.setText(rc.getCoursecharge()+"元/周期");
		}
		tvContant.setText("联系人："+rc.getPublishername());
		
		String name = CommonUtil.getTypeName(DemoApplication.grade, rc.getGrade());
		tvGrade.setText("授课年级："+name);
		
		name = CommonUtil.getTypeName(DemoApplication.coursetype, rc.getSubjectcode());
		tvCourse.setText("教学科目："+name);
		/* 1: 两周/周期 2：四周/周期 */
		if(1==rc.getPeriod()) {
			// Only period codes 1 and 2 set this text; any other value leaves tvCTime with
			// whatever the layout defines.
			tvCTime.setText("两周/周期\n"+CommonUtil.getDate(rc.getTeachtimestart())
					+"至"+CommonUtil.getDate(rc.getTeachtimeend()));
		}else if(2==rc.getPeriod()) {
			tvCTime.setText("四周/周期\n"+CommonUtil.getDate(rc.getTeachtimestart())
					+"至"+CommonUtil.getDate(rc.getTeachtimeend()));
		}
		/* 1：学生上门 2：老师上门 其他：面议 */
		if("1".equals(rc.getTeachlocation())) {
			tvLocation.setText("授课地点：学生上门");
		} else if("2".equals(rc.getTeachlocation())) {
			tvLocation.setText("授课地点：老师上门");
		}else {
			// Any other code, including a null location, lands here, since "1".equals(null) is
			// false.
			tvLocation.setText("授课地点：面议");
		}
		
		if(prop!=null){
			// Builds the requirement sentence piece by piece; for example education name 本科, an
			// empty major, sex "1" and no other description give 学历本科及以上，专业不限，性别男.
			String introduction = "";
			if( !TextUtils.isEmpty(prop.getEducationlimitName())){
				introduction = "学历"+prop.getEducationlimitName()+"及以上，";
			}else {
				introduction = "";
			}
			if(!TextUtils.isEmpty(prop.getMajorlimitcode())) {
				introduction = introduction + prop.getMajorlimitcode() + "专业，";
			}else {
				introduction = introduction + "专业不限，";
			}
			
			if(!TextUtils.isEmpty(prop.getSex())) {
				// A sex code outside 0, 1 and 2 appends nothing, so the text then ends with the
				// comma from the major part.
				switch ( prop.getSex()) {
				// 性别 0：女 1：男 2：不限
				case "0":introduction = introduction + "性别女";break;
				case "1":introduction = introduction + "性别男";break;
				case "2":introduction = introduction + "性别不限";break;
				default:break;
				}
			}else {
				introduction = introduction + "性别不限";
			}
			//其他条件描述
			if(!TextUtils.isEmpty(prop.getOtherconditiondesc())) {
				// Other conditions are appended only after the sex part, joined by a comma and
				// closed with a full stop.
				introduction = introduction + "，"+prop.getOtherconditiondesc()+"。";
			}
			tvIntroduct.setText(introduction);
		}else{
			tvIntroduct.setText("无");
		}
		
		btApply = (Button) demandView.findViewById(R.id.bt_apply);
		/* 是否申请课程 1：已申请 已申请时按钮不可用 */
		if( 1 == rc.getIsapply()) {
			btApply.setText("已申请");
			btApply.setEnabled(false);
		}
		// The listener is attached even when the course is already applied for; the disabled state
		// is what blocks those taps.
		btApply.setOnClickListener(this);
		
		// Added only after every view is filled, so the page appears complete.
		flBase.addView(demandView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_demand_msg:
			// The chat target is a Friend built from the publisher's login sign and name, passed
			// under the "userId" key.
			Intent intent = new Intent(this,ChatActivity.class);
			Friend f = new Friend();
			f.setLoginsign(rc.getLoginsign());
			f.setNickname(rc.getPublishername());
			intent.putExtra("userId", f);
			startActivity(intent);
			break;
		case R.id.bt_apply:
			/* 这里有网络请求 */
			apply();
			break;
			

		default:
			break;
		}
	}
	/**
	 * 申请本课堂
	 */
	private void apply() {
		
		// A new dialog is built on each apply, so dialog and tvAlert refer to the latest attempt.
		dialog = new Dialog(this, R.style.dialog);
		View view = CommonUtil.inflate(R.layout.apply_alert_dialog);
		tvAlert = (TextView) view.findViewById(R.id.tv_alert_content);
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* 申请成功则关闭本页面，否则只关闭对话框 */
				if( result == 1){
					// result was set by the network callback before the dialog was shown, so this
					// reads the outcome of the current request.
					finish();
				}else{
					dialog.dismiss();
				}
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = CommonUtil.dip2px(240);
		lp.height = CommonUtil.dip2px(120);
		// Back cannot dismiss the dialog, so OK is the only way out and always goes through the
		// result check.
		dialog.setCancelable(false);
		
		dialog.getWindow().setAttributes(lp);

		/* 连接网络申请本课堂 */
		btApply.setEnabled(false);
		// The button was disabled just above so repeated taps cannot send another application
		// while this request is pending.
		Http http = new Http(this);
		http.post(Wconstant.applyCourse(), 
				RequestUtil.applyCourseList(this, rc.getId()),new GsonHandler(){
			
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if(response != null &&1 == response.getResult()){
					// Tells the caller the application succeeded; the success dialog keeps the
					// layout's own text, since tvAlert is only set on failure.
					setResult(RESULT_OK);
					result = response.getResult();
					/* 申请成功，弹出对话框提示 */
					dialog.setCancelable(false);
					dialog.show();
					btApply.setEnabled(false);
					btApply.setText("已申请");
					
				}else {
					// Another result code is kept in result and a null response stores 0; either
					// way OK then only dismisses the dialog.
					result  = response != null ? response.getResult() : 0;
					tvAlert.setText("申请失败,请重试");
					btApply.setText("重新申请");
					btApply.setEnabled(true);
					dialog.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// A network failure also re-enables the button so the user can retry.
				result = 0;
				tvAlert.setText("申请失败,请重试");
				btApply.setText("重新申请");
				btApply.setEnabled(true);
				dialog.show();
			}
		});
		
	}
	
}
