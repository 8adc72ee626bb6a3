/*
 * Edits the user's sex with two radio buttons. The "sex" extra picks the starting button, and each
 * later check of either button posts the value to the user-info endpoint at once, with no save
 * step and no progress dialog. The male button sends "1" and the female button "0". On success the
 * value is set as the activity result, but the screen stays open until the back control finishes
 * it.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chatuidemo.activity.BaseActivity;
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

@EActivity(R.layout.activity_userinfo_sex)
public class UserInfoSexActivity extends BaseActivity {
	
	@ViewById(R.id.toolbar)
  Toolbar bar;
	@ViewById
	RadioButton radio_male,radio_female;
	@ViewById
	RadioGroup radio_group;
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
		// Only "1" selects the male button and any other value selects female; the listeners are
		// attached after this, so the initial selection sends no request.
		if (getIntent().getStringExtra("sex").equals("1")) {
			radio_male.setChecked(true);
		} else {
			radio_female.setChecked(true);
		}
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				System.out.println(checkedId);
			}
		});
		radio_male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Unchecking the female button fires its listener with false, which does
					// nothing, and re-checking an already checked button fires no change, so each
					// switch sends one request.
					radio_female.setChecked(false);
					radio_male.setChecked(true);
					sendEdit("1");
				}
			}
		});
		radio_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radio_male.setChecked(false);
					radio_female.setChecked(true);
					sendEdit("0");
				}
				
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	@Click(R.id.img_back)
	void btnClick(View v ) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}
	void sendEdit(final String sex) {
		Http http=new Http(getApplicationContext());
		// Only the sex position is filled; every other position is null.
		http.post(Wconstant.updateUserInfo(), RequestUtil.updateUserInfo(getApplicationContext(), null, null, sex, null, null, null), new GsonHandler() {

			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult()==1) {
					// Each success overwrites the result, so the caller gets the last value saved
					// before the screen closes.
					Intent data=new Intent();
					data.putExtra("sex", sex);
					setResult(RESULT_OK,data);
				} else {
					// A failure only shows a message; the radio selection stays as the user left
					// it.
					showMsg("修改失败", UserInfoSexActivity.this);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("修改失败", UserInfoSexActivity.this);
			}
			
		});
	}
}
