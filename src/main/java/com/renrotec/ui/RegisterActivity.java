/*
 * Runs the sign-up screen, where the user enters a phone number, nickname, password and SMS code,
 * then calls the server through a chain of requests. Tapping send validates the phone and posts
 * checkLoginSign. If that returns 1, getSecurityCode asks for a code. Tapping register runs
 * checkInput, then checkSecurityCode, then register. The code request and code check report back
 * as Messages to handler: arg1 is the event (2 = code request, 3 = code check), arg2 the result
 * (-1 = success, 0 = failure), and the shared errorStr carries the failure text. The handler also
 * drives a 120-second resend countdown from what == -100 ticks.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.loopj.android.http.RequestParams;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 注册
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends com.easemob.chatuidemo.activity.BaseActivity {

	@ViewById(R.id.iv_see) ImageView ivSee;
	@ViewById(R.id.btn_register) ActionProcessButton btnRegister;
	/**
	 * Set by checkInput and read by the handler when the code check succeeds, so register receives
	 * the values validated before that request.
	 */
	String user;
	String psw;
	String nick;
	@ViewById(R.id.et_nickname) EditText etNick;
	@ViewById(R.id.et_psw) EditText etPsw;
	@ViewById(R.id.et_phone) EditText etPhone;
	@ViewById(R.id.toolbar) Toolbar bar;
	@ViewById(R.id.et_verify) EditText etVerify;
	@ViewById(R.id.tv_send) TextView tv_send;
	/**
	 * True while the password is shown in plain text; flipped only by setPswVisible.
	 */
	boolean check = false;
	@ViewById(R.id.status_bar) LinearLayout llStatusBar;

	/**
	 * Milliseconds for the toolbar slide-in, also reused as its start delay.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;

	@TargetApi(14)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= 14) {

			// Shifting up by toolbar height plus status bar height starts the bar fully off screen
			// before it slides back to 0.
			int actionbarSize = bar.getHeight() + CommonUtil.getStatusBarHeight(this);
			bar.setTranslationY(-actionbarSize);
			bar.animate()
					.translationY(0)
					.setDuration(ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}

	/**
	 * One handler for back, send-code, show-password and register taps, dispatched on the view id.
	 */
	@Click({ R.id.img_back, R.id.tv_send, R.id.iv_see, R.id.btn_register })
	void btnClick(View v) {
		String phone;
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		case R.id.tv_send:
			phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				etPhone.setError("告诉我你的手机号吧");
				return;
			}
			// Only the length is checked, so any 11-character trimmed input passes here.
			if (phone.length() != 11) {
				etPhone.setError("你确定这是正确的手机号吗？");
				return;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				etPhone.setError("网络不可用");
				return;
			}
			checkLoginSign(phone);
			// Disabled before the reply so the request cannot be sent twice; every failure path
			// re-enables it with the resend text.
			tv_send.setEnabled(false);
			tv_send.setText("正在发送");
			break;
		case R.id.iv_see:
			setPswVisible();
			break;
		case R.id.btn_register:
			checkInput();
			break;
		}
	}

	private void setPswVisible() {
		if (check) {
			check = false;
			ivSee.setSelected(false);
			// Hidden mode; the else branch switches to the visible password variation and marks
			// the eye icon selected.
			etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			check = true;
			ivSee.setSelected(true);
			etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Moves the cursor to the length of the trimmed text, which is the end unless the text has
		// trailing spaces.
		etPsw.setSelection(etPsw.getText().toString().trim().length());

	}

	/**
	 * Pre-check on the phone number before a code is requested; only result 1 continues to
	 * getSecurityCode, and any other result shows the server's description.
	 */
	private void checkLoginSign(final String phone) {
		Http http = new Http(this);
		http.post(Wconstant.checkLoginSign(), RequestUtil.checkLoginSign(phone), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					getSecurityCode(phone);
				} else {
					tv_send.setEnabled(true);
					tv_send.setText("重新发送");
					showMsg(response.getDesc(), RegisterActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				tv_send.setEnabled(true);
				tv_send.setText("重新发送");
				showMsg(getResources().getString(R.string.connect_failuer_show), RegisterActivity.this);
			}
		});
	}

	/**
	 * Requests a registration code for the number and reports as event 2 through handler rather
	 * than touching the views directly.
	 */
	private void getSecurityCode(String mobile) {
		Http http = new Http(this);
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("businesstype", "register");
		http.post(Wconstant.securityCode(), params, new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				Message msg = Message.obtain();
				if (response.getResult() == 1) {
					msg.arg1 = 2;
					msg.arg2 = -1;
				} else {
					// Written before sendMessage so the handler finds the text when it shows the
					// error.
					errorStr = response.getDesc();
					msg.arg1 = 2;
					msg.arg2 = 0;
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				errorStr = getResources().getString(R.string.connect_failuer_show);
				Message msg = Message.obtain();
				msg.arg1 = 2;
				msg.arg2 = 0;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Error text passed from the network callbacks to handler for failure messages with arg2 0.
	 */
	String errorStr;
	Handler handler = new Handler()
	{
		// Seconds left in the resend countdown. Event 2 sets it to 120 and each tick shows the
		// value and then decrements it.
		private int time;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			int what = msg.what;
			Object data = msg.obj;
			// Countdown tick. With time 120 the first tick shows "120s" and leaves 119, so the
			// ticks show 120 down to 1, and the tick after that finds 0 and restores the button.
			if (-100 == what) {
				if (time == 0) {
					this.removeCallbacksAndMessages(null);
					tv_send.setEnabled(true);
					tv_send.setText("重新发送");
				} else {
					tv_send.setText((time--) + "s");
					postDelayed(new TimeCloseRunnable(), 1000);
				}
			} else if (result == -1) {// 回调完成
				if (event == 3) {// 提交验证码成功
					btnRegister.setEnabled(false);
					btnRegister.setText("正在进行注册");
					register(user, psw, nick);
				} else if (event == 2) {// 获取验证码成功
					time = 120;
					tv_send.setEnabled(false);
					tv_send.setText("120s");
					// Clears any earlier ticks so two countdowns cannot run at once after a second
					// successful request.
					this.removeCallbacksAndMessages(null);
					postDelayed(new TimeCloseRunnable(), 1000);
				}
			} else if (result == 0) {
				if (event == 2) {// 获取验证码失败
					etPhone.setError(errorStr);
					tv_send.setText("重新发送");
					tv_send.setEnabled(true);
				} else if (event == 3) {// 验证码错误
					etVerify.setError(errorStr);
					btnRegister.setText("注册");
					btnRegister.setEnabled(true);
				}
			}
		};
	};

	/**
	 * Posted with a one-second delay; each run sends a what -100 message that makes handler
	 * advance the countdown.
	 */
	private class TimeCloseRunnable implements Runnable {
		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = -100;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which gets an error on its field. The
	 * phone is not trimmed here, and a nickname of only spaces fails the second check. The
	 * password must be 6 to 18 characters (5 rejected, 18 accepted). The trimmed code must be
	 * exactly 6 characters.
	 */
	void checkInput() {
		user = etPhone.getText().toString();
		if (user.length() != 11) {
			etPhone.setError("你确定这是正确的手机号吗？");
			return;
		}
		nick = etNick.getText().toString();
		if (TextUtils.isEmpty(nick)) {
			etNick.setError("告诉我你的昵称呗");
			return;
		}
		nick = nick.trim();
		if (TextUtils.isEmpty(nick)) {
			etNick.setError("告诉我你的昵称呗");
			return;
		}
		psw = etPsw.getText().toString();
		if (psw.length() < 6 || psw.length() > 18) {
			etPsw.setError("要设置6~18位的密码哦~");
			return;
		}
		String code = etVerify.getText().toString().trim();
		if (code.length() != 6) {
			etVerify.setError("验证码错误");
			return;
		} else {
			checkSecurityCode(user, code);
			btnRegister.setEnabled(false);
			btnRegister.setText("验证中");
		}

	}

	/**
	 * Verifies the entered code. Server success or rejection goes through handler as event 3,
	 * while a network failure restores the button directly here.
	 */
	private void checkSecurityCode(String mobile, String content) {
		Http http = new Http(this);
		RequestParams params = new RequestParams();
		params.add("mobile", mobile);
		params.add("businesstype", "register");
		params.add("content", content);
		http.post(Wconstant.checkSecurityCode(), params, new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				Message msg = Message.obtain();
				if (response.getResult() == 1) {
					msg.arg1 = 3;
					msg.arg2 = -1;
				} else {
					msg.arg1 = 3;
					msg.arg2 = 0;
					errorStr = response.getDesc();
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				etVerify.setError(getResources().getString(R.string.connect_failuer_show));
				btnRegister.setText("注册");
				btnRegister.setEnabled(true);
			}
		});
	}

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		// Endless mode animates the progress button continuously while register runs.
		btnRegister.setMode(ActionProcessButton.Mode.ENDLESS);
		setStatusBar(R.id.status_bar);
		initDate();
	}

	/**
	 * Pre-fills the phone field with the device's line number, keeping only the last 11
	 * characters. For example, a 14-character "+86" number loses its first three. Shorter numbers
	 * are used unchanged.
	 */
	private void initDate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		if (!TextUtils.isEmpty(tel)) {
			if (tel.length() >= 11)
				tel = tel.substring(tel.length() - 11, tel.length());
			etPhone.setText(tel);
			etPhone.setSelection(tel.length());
		}

		// Measures the toolbar so it has a size when the intro animation reads its height.
		bar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
	}

	/**
	 * No menu items are inflated; this callback only serves as the point to start the toolbar
	 * animation.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		startIntroAnimation();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home)
			finish();
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * True shows complete progress and closes the screen. False shows the error state (-1), then
	 * after 2 seconds resets the button to idle and enables it.
	 */
	void setBtnState(boolean result) {
		if (result) {
			btnRegister.setProgress(100);
			finish();
		} else {
			btnRegister.setProgress(-1);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					btnRegister.setProgress(0);
					btnRegister.setEnabled(true);
				}
			}, 2000);
		}
	}

	private void register(final String user, String psw, String nick) {
		// Progress 1 puts the button into its animated loading state during the request.
		btnRegister.setProgress(1);
		btnRegister.setEnabled(false);
		Http http = new Http(this);
		http.post(Wconstant.Register(), RequestUtil.register(user, psw, nick), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				int result = response.getResult();
				if (result == 1) {
					// Stops any running countdown and resets the send button before the screen
					// closes.
					handler.removeCallbacksAndMessages(null);
					tv_send.setEnabled(true);
					tv_send.setText("发送验证码");
					btnRegister.setText("哈哈，注册成功啦~");
					setBtnState(true);
				} else {
					showMsg(response.getDesc(), RegisterActivity.this);
					setBtnState(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The response body, if any, is read first and shown to the user as the error
				// text; otherwise a generic network message is shown.
				String value = null;
				if (responseBody != null && responseBody.length > 0)
					value = new String(responseBody);
				super.onFailure(statusCode, headers, responseBody, error);
				if (value != null)
					showMsg(value, RegisterActivity.this);
				else
					showMsg("注册失败，请检查网络", RegisterActivity.this);
				setBtnState(false);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and messages so nothing updates views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
