/*
 * Runs a three-page profile wizard shown after sign-up: the ViewPager holds three fragments, and
 * the dot indicators and title follow the selected page. The public fields (nickname from the
 * "nick" extra, sex, sign, avatar file, interests) hold the profile that updateUserInfoNew sends.
 * Back on the first page, or skip on any page, submits the profile, and back on a later page
 * returns one page. A successful submit opens MainActivity and closes this screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.fragment.FinishRegister1Fragment_;
import com.renrotec.fragment.FinishRegister2Fragment_;
import com.renrotec.fragment.FinishRegister3Fragment_;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_register_new)
public class RegisterNewActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	@ViewById(R.id.toolbar) Toolbar bar;
	@ViewById TextView tv_register;
	/**
	 * Public so code outside this activity can move between pages.
	 */
	@ViewById public ViewPager vpager;
	@ViewById ImageView dot1, dot2, dot3;
	public String nickname;
	/**
	 * Read when the request is built and sent with the nickname, sign and interests.
	 */
	public String sex;
	public String sign;
	/**
	 * Optional avatar; when null the upload carries only the profile data.
	 */
	public File file;
	public ArrayList<String> interests = new ArrayList<String>();
	public FinishRegister1Fragment_ frag1;
	public FinishRegister2Fragment_ frag2;
	public FinishRegister3Fragment_ frag3;

	private static final int ANIM_DURATION_TOOLBAR = 300;

	@TargetApi(14)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= 14) {

			int actionbarSize = bar.getHeight() + CommonUtil.getStatusBarHeight(this);
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}

	@Click({ R.id.img_back, R.id.tv_skip })
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Back steps one page back; on the first page it submits the profile instead of
			// leaving.
			switch (vpager.getCurrentItem()) {
			case 0:
				updateUserInfoNew();
				break;
			case 1:
				vpager.setCurrentItem(0);
				break;
			case 2:
				vpager.setCurrentItem(1);
				break;

			default:
				break;
			}
			break;
		case R.id.tv_skip:
			updateUserInfoNew();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all three dots and then selects the one for the page, with that page's title.
	 * Positions outside 0 to 2 leave every dot cleared.
	 */
	void setDot(int position) {
		dot1.setSelected(false);
		dot2.setSelected(false);
		dot3.setSelected(false);
		switch (position) {
		case 0:
			dot1.setSelected(true);
			tv_register.setText("选择您的性别");
			break;
		case 1:
			dot2.setSelected(true);
			tv_register.setText("设置您的头像");
			break;
		case 2:
			dot3.setSelected(true);
			tv_register.setText("定制唯一的你");
			break;
		default:
			break;
		}
	}

	/**
	 * Page order of the wizard, read by MyPagerAdapter for both items and count.
	 */
	Fragment[] fragments;

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		setStatusBar(R.id.status_bar);
		// Swipe-back is off, so leaving happens only through the back and skip handling.
		setSwipeBackEnable(false);
		nickname = getIntent().getStringExtra("nick");
		frag1 = new FinishRegister1Fragment_();
		frag2 = new FinishRegister2Fragment_();
		frag3 = new FinishRegister3Fragment_();
		fragments = new Fragment[] { frag1, frag2, frag3 };
		// A limit of 3 keeps both other pages alive around any current page, so all three
		// fragments stay created.
		vpager.setOffscreenPageLimit(3);
		vpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		startIntroAnimation();
		return true;
	}

	/**
	 * Shows a progress dialog that both callbacks dismiss.
	 */
	public void updateUserInfoNew() {
		showProgressDialog(this);
		try {
			// Any exception from the third page's label upload is only printed, and the profile
			// request is still sent.
			frag3.upLoadLabel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Http http = new Http(this);
		MultipartEntity entity = new MultipartEntity();
		if (file != null)
			entity.addPart("files", new FileBody(file));
		try {
			// The profile data goes as a UTF-8 text part; if the encoding fails, the request is
			// sent without it.
			entity.addPart("jsonparam", new StringBody(RequestUtil.updateUserInfoNew(this, nickname, sex, sign, interests),
					Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.post(Wconstant.updateUserInfoNew(), entity, new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Only result 1 counts as success; a null response shows the network message.
				if (null != response && 1 == response.getResult()) {
					toast("注册成功", RegisterNewActivity.this);
					dismissDialog();
					startActivity(new Intent(RegisterNewActivity.this, MainActivity.class));
					finish();
				} else {
					dismissDialog();
					showMsg(null != response ? response.getDesc() : "连接服务器失败,请检查网络", RegisterNewActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("连接服务器失败,请检查网络", RegisterNewActivity.this);
				dismissDialog();
			}
		});
	}

	/**
	 * Serves the pages straight from the fragments array created in init.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments[position];
		}

		@Override
		public int getCount() {

			return fragments.length;
		}
	}
}
