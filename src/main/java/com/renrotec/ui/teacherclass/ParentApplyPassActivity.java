/*
 * Shows one class member's details, fetched from the server, and lets a head teacher edit the
 * student's remark name or unbind the student from the class. initHeadView reads the intent
 * extras; getDate sends the class and user ids and, on success, stores studentInfo and swaps the
 * base frame's content for the view built by createLoadedView. The remark icon leads through
 * setRemarksName to editStudentNickname. The title menu leads through createPopWindow,
 * deleteDialog and releaseBound. Every step after loading reads the shared studentInfo.
 */
package com.renrotec.ui.teacherclass;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.adapter.StudentParentAdapter;
import com.renrotec.bean.Response;
import com.renrotec.bean.StudentInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.SodukuListView;

import org.apache.http.Header;

/** 学生详细资料页
 *  是否能看到是否改备注由is_headteacher决定
 * */
public class ParentApplyPassActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the "classid" and "userid" extras; getDate sends them, so they are null unless
	 * initHeadView has already run.
	 */
	String classid, studentid;

	/**
	 * Null until getDate receives result 1; createLoadedView, setRemarksName and
	 * editStudentNickname use it without a null check, and releaseBound checks it.
	 */
	StudentInfo studentInfo;
	/**
	 * Kept as a field so a successful remark edit can update the label in place without reloading
	 * the page.
	 */
	TextView tvRemarksName;
	/**
	 * Picks one of the two title texts in initHeadView; as an uninitialised field it starts false.
	 */
	boolean show_class_name;

	/** 是否班主任  */
	boolean is_headteacher;

	ImageView ivPlus;

	@Override
	public void initHeadView(View headView) {
		classid = getIntent().getStringExtra("classid");
		studentid = getIntent().getStringExtra("userid");
		is_headteacher = getIntent().getBooleanExtra("is_headteacher", false);
		if (show_class_name) {
			((TextView) headView.findViewById(R.id.tv_title)).setText("ta的孩子");
		} else {
			((TextView) headView.findViewById(R.id.tv_title)).setText("详细资料");

		}
		// Only head teachers get the more icon, so only they can reach the unbind menu.
		if(is_headteacher){
			ivPlus = (ImageView)headView.findViewById(R.id.img_plus);
			ivPlus.setVisibility(View.VISIBLE);
			ivPlus.setImageResource(R.drawable.title_more_selector);
			ivPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					createPopWindow();
				}
			});
		}
	}

	@Override
	public void getDate() {
		Http http = new Http(this);
		http.post(Wconstant.classStudentInfo(), RequestUtil.classStudentInfo(classid, studentid), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// A result of 1 means success; any other result, or a null response, shows
				// emptyView, and the server's description is shown only when a response exists.
				if (response != null && response.getResult() == 1) {
					studentInfo = response.getData().getStudentinfo();
					// Clearing first keeps exactly one of the loaded, empty or error views in
					// flBase.
					flBase.removeAllViews();
					flBase.addView(createLoadedView());
				} else {
					flBase.removeAllViews();
					flBase.addView(emptyView);
					if (response != null) {
						showErrorMsg(response.getDesc());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				// A transport failure shows errorView rather than emptyView, which keeps it apart
				// from a server-side refusal.
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}

	/**
	 * Inflates the detail layout and fills it from studentInfo, which must already be set by
	 * getDate.
	 */
	private View createLoadedView() {
		View view = CommonUtil.inflate(R.layout.activity_parent_apply_pass);

		SimpleDraweeView ivApplyHead = (SimpleDraweeView) view.findViewById(R.id.iv_apply_user_head);
		TextView tvChildName = (TextView) view.findViewById(R.id.tv_apply_username);
		tvRemarksName = (TextView) view.findViewById(R.id.tv_name_remarks);
		view.findViewById(R.id.iv_add_remarks).setOnClickListener(this);
		ImageView iv_user_sex = (ImageView) view.findViewById(R.id.iv_user_sex);
		TextView tvChildBir = (TextView) view.findViewById(R.id.tv_chile_birthday);
		TextView tvChildNum = (TextView) view.findViewById(R.id.tv_chile_number);
		RelativeLayout rl_name_remarks  = (RelativeLayout) view.findViewById(R.id.rl_name_remarks);
		SodukuListView lv = (SodukuListView) view.findViewById(R.id.lv_parents_list); // 孩子的父母列表

		ivApplyHead.setImageURI(Uri.parse(studentInfo.getIcon()));
		tvChildName.setText(studentInfo.getStudentname());
		// For other users the whole remark row is hidden, so the edit icon cannot be tapped.
		if(this.is_headteacher){//班主任可见
			if(TextUtils.isEmpty(studentInfo.getNickname())){
				tvRemarksName.setText("(添加备注名)");
			}else{
				tvRemarksName.setText("备注名：" + studentInfo.getNickname());
			}
		}else{
			rl_name_remarks.setVisibility(View.GONE);
		}
		// A sex value of "0" disables the icon; any other value, including null, enables it.
		if("0".equals(studentInfo.getSex())){
			iv_user_sex.setEnabled(false);
		}else{
			iv_user_sex.setEnabled(true);
		}
		// yearmonthdate that is not a decimal long string makes Long.valueOf throw
		// NumberFormatException; the birthday is then skipped.
		try {
			tvChildBir.setText(CommonUtil.getBirth(Long.valueOf(studentInfo.getYearmonthdate())));
		} catch (NumberFormatException e) {
			// No birthday set; the other fields are still shown.
		}
		// An empty or null card number hides the field instead of showing a blank line.
		if (TextUtils.isEmpty(studentInfo.getAttendancecardnumber())) {
			tvChildNum.setVisibility(View.GONE);
		} else {
			tvChildNum.setText(studentInfo.getAttendancecardnumber());
		}
		lv.setAdapter(new StudentParentAdapter(studentInfo.getParents(), this));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_remarks:
			setRemarksName();
			break;
		default:
			break;
		}
	}
	
	Dialog dialog;
	/**
	 * Builds a new dialog on each call and stores it in the dialog field, which the cancel button
	 * and editStudentNickname later dismiss.
	 */
	private void setRemarksName() {
		View cCacheView = LayoutInflater.from(this).inflate(R.layout.change_group_name_dialog, null);
		final EditText etChangeName = (EditText) cCacheView.findViewById(R.id.et_change_group_name);
		// The hint's 10-character limit is enforced by the filter; the current nickname is
		// prefilled so the user edits it rather than retyping it.
		etChangeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		etChangeName.setHint("设置备注(10个字以内)");
		etChangeName.setText(studentInfo.getNickname());
		cCacheView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cCacheView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After trimming, input of only spaces counts as empty; it is rejected with an
				// error and the dialog stays open.
				String nickName = etChangeName.getText().toString().trim();
				if (!TextUtils.isEmpty(nickName)) {
					editStudentNickname(nickName);
				} else {
					etChangeName.setError("备注不能为空");
				}
			}
		});

		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(cCacheView);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is 240 dp converted to pixels and applied after show(), once the window
		// exists.
		lp.width = CommonUtil.dip2px(240);
		dialog.getWindow().setAttributes(lp);
	}

	private void editStudentNickname(final String nickName) {
		Http http = new Http(this);
		// The dialog closes before the request is sent, so a failed edit is reported only by a
		// message.
		dialog.dismiss();
		http.post(Wconstant.editStudentNickname(), RequestUtil.editStudentNickname(studentInfo.getClassid(), studentInfo.getStudentid(), nickName), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// On success the label is updated and RESULT_OK is set, so the caller can see that
				// the data changed.
				if (response.getResult() == 1) {
					if (TextUtils.isEmpty(nickName)) {
						tvRemarksName.setText("(添加备注)");
					} else {
						tvRemarksName.setText("备注名：" + nickName);
					}
					setResult(RESULT_OK);
					showErrorMsg("修改成功");
				} else {
					showErrorMsg(response.getDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				showErrorMsg(getResources().getString(R.string.connect_failuer_show));
			}
		});
	}
	
	
	Dialog popWindow ;
	/**
	 * Builds a menu that slides up at the bottom and spans the screen's width, with its action
	 * text set to unbinding.
	 */
	private void createPopWindow() {
		View menu = LayoutInflater.from(this).inflate(R.layout.delete_class_menu, null);
		TextView tv_follow = (TextView) menu.findViewById(R.id.tv_follow);
		TextView tv_cancel = (TextView) menu.findViewById(R.id.tv_cancel);
		tv_follow.setText("解除绑定");
		popWindow = new Dialog(this, R.style.newsDialog);
		popWindow.setContentView(menu);
		tv_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog();
				popWindow.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		// Tapping the menu's background, outside its two items, also closes it.
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		Window dialogWindow = popWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		WindowManager windowManager = getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		// Uses the display's full pixel width, so the sheet spans the screen edge to edge.
		lp.width = display.getWidth(); // 设置宽度
		dialogWindow.setAttributes(lp);

		
		popWindow.show();
	}
	
	/**
	 * Asks for confirmation, because unbinding removes both the student and the parents from the
	 * class.
	 */
	void deleteDialog() {
		showDialog("", "解除绑定后该学生及家长将退出班级，是否解除绑定该学生？", ParentApplyPassActivity.this, new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// The request starts before the confirmation closes; its result arrives later
				// through the handler.
				releaseBound();
				dismissDialog();
			}
		});
	}
	
	/**
	 * Posts the unbind request using the class and student ids from studentInfo, and does nothing
	 * if loading never succeeded.
	 */
	public void releaseBound() {
		if (studentInfo == null) {
			return;
		}
		Http http = new Http(this);
		http.post(Wconstant.releaseBound(), RequestUtil.releaseBound(studentInfo.getClassid(), studentInfo.getStudentid(), "2"), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);

				// On success it sets RESULT_OK, sends the "com.renrotec.class.refresh" broadcast
				// so class lists can reload, and closes the page.
				if (response.getResult() == 1) {
					setResult(RESULT_OK);
					sendBroadcast(new Intent("com.renrotec.class.refresh"));
					finish();
				} else {
					showErrorMsg(response.getDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				showErrorMsg(getString(R.string.connect_failuer_show));
			}
		});
	}

}
