/*
 * Edits the user's nickname: the field starts from the "nick" intent extra, a watcher enables the
 * save button only while the field has text, and saving posts the nickname to the user-info
 * endpoint. On a result of 1 it updates the username shown by the main activity's user fragment,
 * returns the nickname to the caller and closes; any other result, or a failed request, shows an
 * error and keeps the screen open.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_userinfo_nick)
public class UserInfoNickActivity extends BaseActivity{
	@ViewById
	EditText et_content;
	@ViewById
	TextView tv_save;
	@ViewById(R.id.toolbar)
  Toolbar bar;
	private static final int ANIM_DURATION_TOOLBAR = 300;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			bar.setTranslationY(-bar.getHeight());
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}
	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		// Set before the watcher is attached, so this initial text does not go through the watcher
		// and the save button keeps its layout state.
		et_content.setText(getIntent().getStringExtra("nick"));
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables save, including spaces only; btnClick rejects blank
				// names separately.
				if (s.length()>0) {
					tv_save.setEnabled(true);
				} else {
					tv_save.setEnabled(false);
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	@Click({R.id.img_back,R.id.tv_save})
	void btnClick(View v ) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_save:
			// The trimmed check blocks blank names, e.g. "  " trims to length 0 and sets an error
			// on the field instead of posting; the untrimmed text is what gets sent.
			if (et_content.getText().toString().trim().length()>0) {
				sendEdit(et_content.getText().toString());
			}else {
				et_content.setError("昵称不可为空");
			}
			
			break;
		default:
			break;
		}
	}
	void sendEdit(final String nick) {
		showProgressDialog(this);
		Http http=new Http(getApplicationContext());
		// Only the nickname position is filled; every other position is null.
		http.post(Wconstant.updateUserInfo(), RequestUtil.updateUserInfo(getApplicationContext(), nick, null, null, null, null, null), new GsonHandler() {

			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult()==1) {
					dismissDialog();
					toast("修改成功", UserInfoNickActivity.this);
					// Reaches the main activity through its static instance so its user fragment
					// shows the new name at once.
					MainActivity.activityInstance.userFragment.setUsername(nick);
					Intent data=new Intent();
					// Returns the field's current text, which can differ from the sent nick if it
					// was edited while the request ran.
					data.putExtra("nick", et_content.getText().toString());
					setResult(RESULT_OK, data);
					finish();
				} else {
					showMsg("请求失败", UserInfoNickActivity.this);
					dismissDialog();
				}
			
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("请求失败", UserInfoNickActivity.this);
				dismissDialog();
			}
			
		});
	}
	
}
