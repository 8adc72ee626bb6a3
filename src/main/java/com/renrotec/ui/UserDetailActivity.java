/*
 * Shows one user's profile. init runs after AndroidAnnotations binds the views: it measures the
 * free width, sets up the scroll-driven toolbar fade and calls sendRequest. The success callback
 * of sendRequest stores the returned Data in d, sets IS_ATTENTION, f, headurl and ignore, and
 * picks which buttons to show. initDate and setLabel then fill in the address, label rows and
 * gallery strip. Click handlers, the more-menu dialog and the remark dialog read those shared
 * fields and post follow, delete, add-friend or remark requests. Follow changes and child-screen
 * results are passed back to the caller through setResult.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.Friend;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_user_detail)
public class UserDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity implements
		OnClickListener, ObservableScrollViewCallbacks {

	/**
	 * Chat button. It is enabled only after a profile loads, and made visible for friends, or for
	 * non-friends when the operator head-teacher flag is "1".
	 */
	@ViewById
	Button btn_send;
	@ViewById
	ImageView img_more;
	/**
	 * Add-friend or accept button, shown only for non-friends other than the current user; its
	 * text and listener depend on addfrdstatus.
	 */
	@ViewById
	Button bt_apply_refuse;
	@ViewById
	LinearLayout lin_remark;
	@ViewById
	TextView tv_remark;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	/**
	 * Duration in ms of the toolbar slide in startIntroAnimation; the 300 ms start delay there is
	 * a separate literal.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;

	/**
	 * Menu state set after loading: "0" not followed and "1" followed for non-friends, "3" friend
	 * not shielded and "4" friend shielded. It stays null until a load succeeds, so img_more does
	 * nothing before then.
	 */
	String IS_ATTENTION;
	@ViewById
	ImageView img_back;
	@ViewById
	SimpleDraweeView img_head;
	@ViewById(R.id.tv_name)
	TextView tvName;
	@ViewById(R.id.iv_user_sex)
	ImageView ivSex;
	@ViewById(R.id.tv_address)
	TextView tvAddress;
	@ViewById(R.id.rel_stop_ps_contact)
	RelativeLayout rel_stop_ps_contact;
	@ViewById(R.id.tv_stop_ps_contact)
	TextView tv_stop_ps_contact;
	@ViewById
	TextView tv_follow, tv_sign, tv_wfnumber;
	@ViewById(R.id.tv_interest)
	TextView tvInterest;
	@ViewById(R.id.iv_right)
	ImageView ivRight;

	@ViewById(R.id.ll_dynamic)
	LinearLayout llDynamic;
	@ViewById(R.id.ll_interest)
	LinearLayout llInterest;
	@ViewById(R.id.ll_impress)
	LinearLayout llImpress;
	/**
	 * Taken from the loaded Data in initDate; impressionlist is replaced when the impression
	 * screen returns OK.
	 */
	ArrayList<String> interestList, gallery, impressionlist;
	@ViewById(R.id.tv_title)
	TextView tvTitle;

	/**
	 * Last loaded profile, null until sendRequest succeeds, which is why most click handlers check
	 * it first.
	 */
	Data d;
	Dialog dialog, popWindow;
	/**
	 * userId starts as the intent extra and is overwritten with the server's user id on success;
	 * otherid holds the identifier last passed to sendRequest.
	 */
	String userId, otherid;
	/**
	 * width is the horizontal space in px left for label rows and gallery thumbnails, computed
	 * once in init; CHAT_CODE is the request code for the chat screen.
	 */
	int width, CHAT_CODE = 123;
	/**
	 * Chat target built in sendRequest, named by the remark when one is set, otherwise by the
	 * nickname.
	 */
	Friend f;
	/**
	 * headurl is the reduced head-image URL; ignore is the server's no-disturbing flag for
	 * non-friends, forwarded to the chat screen.
	 */
	String headurl, ignore;

	/**
	 * Header image, moved by half the scroll distance in onScrollChanged.
	 */
	private View mImageView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu show, though no items are inflated.
		setStatusBar(R.id.user_detail_status_bar);
		return true;
	}

	/**
	 * Slides the toolbar from one toolbar height above its place down to 0. bar.getHeight() is 0
	 * before layout, and then nothing visibly moves.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= 14) {
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}

	String mid;
	private ObservableScrollView mScrollView;
	private int mParallaxImageHeight;

	/**
	 * Shows the progress dialog, which both request callbacks dismiss. Then it reads the intent
	 * extras, computes width, makes the toolbar transparent and starts the profile request.
	 */
	@AfterViews
	void init() {
		showProgressDialog(this);
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		userId = getIntent().getStringExtra("userId");
		mid = getIntent().getStringExtra("id");
		int tvWidth;
		int ivWidth;
		// measure(0, 0) uses UNSPECIFIED specs to get natural widths before layout. For example,
		// at density 3 on a 1080 px screen with tvInterest 120 px and ivRight 30 px: tvWidth = 120
		// + 99 = 219, ivWidth = 30 + 45 = 75, width = 1080 − 219 − 75 − 90 = 696 px.
		tvInterest.measure(0, 0);
		tvWidth = tvInterest.getMeasuredWidth()
				+ CommonUtil.dip2px(3 + 8 + 8 + 4 + 10);
		ivRight.measure(0, 0);
		ivWidth = ivRight.getMeasuredWidth() + CommonUtil.dip2px(10 + 5);
		width = CommonUtil.getScreenWidth(this) - tvWidth - ivWidth
				- CommonUtil.dip2px(15 + 15);

		mImageView = findViewById(R.id.image);
		mToolbarView = findViewById(R.id.toolbar);
		// The toolbar starts as fully transparent white; onScrollChanged raises its alpha as the
		// page scrolls.
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
				getResources().getColor(R.color.white)));
		mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
		mScrollView.setScrollViewCallbacks(this);

		// A userId extra is sent through the context-taking builder (type 0); without one, the
		// loginsign extra goes through the other builder (type 1).
		if (!TextUtils.isEmpty(userId))
			sendRequest(userId, 0);
		else {
			String loginsign = getIntent().getStringExtra("loginsign");
			sendRequest(loginsign, 1);
		}
		// Raw px of scroll that takes the toolbar from transparent to opaque in onScrollChanged.
		mParallaxImageHeight = 80;
		// Selected state starts true to match the alpha-0 look that onScrollChanged sets at the
		// top of the page.
		img_back.setSelected(true);
		img_more.setSelected(true);
		// Locally stored no-disturbing flag, default "0". When it is "1", the paused notice is
		// shown here and shown again in sendRequest for non-friends.
		isIgnore = CommonUtil.getStringData(UserDetailActivity.this,
				"isNoDisturbing", "0");
		if (isIgnore.equals("1")) {
			rel_stop_ps_contact.setVisibility(View.VISIBLE);
			tv_stop_ps_contact.setVisibility(View.VISIBLE);
			tv_stop_ps_contact.setText("您已暂停家校沟通！");
		}
	}

	/**
	 * The same toolbar view as bar, kept as a plain View so its background colour can be faded.
	 */
	private View mToolbarView;

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

		// Fade in the toolbar and translate the image
		int baseColor = getResources().getColor(R.color.white);
		int textColor = getResources().getColor(R.color.text_1a);
		// Alpha rises linearly and is clamped at 1. With mParallaxImageHeight 80, scrollY 40 gives
		// 0.5, and any scrollY of 80 or more gives 1.
		float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
				baseColor));
		// The image moves at half the scroll speed, giving the parallax effect; scrollY 100 shifts
		// it 50 px.
		ViewHelper.setTranslationY(mImageView, scrollY / 2);
		tvTitle.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));
		// Only at the very top (alpha exactly 0) are the white title and round backgrounds used;
		// any scroll switches both icons to the unselected state.
		if (alpha == 0) {
			tvTitle.setTextColor(getResources().getColor(R.color.white));
			img_back.setSelected(true);
			img_more.setSelected(true);
			img_back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.round_back));
			img_more.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.round_back));
		} else {
			img_back.setSelected(false);
			img_more.setSelected(false);
			img_back.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			img_more.setBackgroundDrawable(getResources().getDrawable(
					android.R.color.transparent));
		}
	}

	/**
	 * Touch events are ignored; only the scroll position drives the toolbar.
	 */
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}

	/**
	 * Posts the profile request. On result 1 it fills the profile widgets and stores d, f,
	 * IS_ATTENTION, headurl and ignore, which later handlers rely on. type 0 means otherid is a
	 * user id, and any other type means a loginsign.
	 */
	void sendRequest(String otherid, int type) {
		String param;
		this.otherid = otherid;
		if (type == 0) {
			param = RequestUtil.selfInfoDetail(otherid, this);
		} else
			param = RequestUtil.selfInfoDetail(otherid);
		Http http = new Http(getApplicationContext());
		System.out.println("param:" + param);
		http.post(Wconstant.selfInfoDetail(), param, new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				dismissDialog();
				// Any other result only shows the server's description, so d, f and IS_ATTENTION
				// stay unset and the handlers guarded by them stay inactive.
				if (response.getResult() == 1) {
					btn_send.setEnabled(true);
					d = response.getData();
					// The more menu is hidden on the current user's own profile.
					if (Wconstant.getUserid(UserDetailActivity.this).equals(
							d.getUserid()))
						img_more.setVisibility(View.GONE);
					else
						img_more.setVisibility(View.VISIBLE);
					if (d.getIsfriend().equals("0")) {
						ignore = d.getIsnodisturbing();
						if ("1".equals(ignore)) {
							rel_stop_ps_contact.setVisibility(View.VISIBLE);
						} else {
							rel_stop_ps_contact.setVisibility(View.GONE);
						}
					}

					if (d.getIsfriend().equals("0")) {
						ignore = d.getIsnodisturbing();
						if ("1".equals(ignore)) {
							rel_stop_ps_contact.setVisibility(View.VISIBLE);
						} else {
							rel_stop_ps_contact.setVisibility(View.GONE);
						}
						// The local paused flag read in init overrides the server value, so the
						// notice stays visible with its text set.
						if (isIgnore.equals("1")) {
							rel_stop_ps_contact.setVisibility(View.VISIBLE);
							tv_stop_ps_contact.setVisibility(View.VISIBLE);
							tv_stop_ps_contact.setText("您已暂停家校沟通！");
						}
					}
					// Maps the server flags to IS_ATTENTION. A friend with isshield "0" gives "3",
					// any other friend gives "4". A non-friend with isattention "0" gives "0",
					// otherwise "1". createPopWindow picks its menu from this value.
					if (d.getIsfriend().equals("1")) {
						if (d.getIsshield().equals("0"))
							IS_ATTENTION = "3";
						else
							IS_ATTENTION = "4";
					} else {
						if (d.getIsattention().equals("0"))
							IS_ATTENTION = "0";
						else
							IS_ATTENTION = "1";
					}
					// The chat target uses the remark when set, but the name label below always
					// shows the nickname.
					String name = d.getNickname();
					if (!TextUtils.isEmpty(d.getRemark()))
						name = d.getRemark();
					f = new Friend(d.getLoginsign(), d.getHeadurl(), name,
							d.getUserid());
					tvName.setText(d.getNickname());

					headurl = d.getHeadurl();
					// The reduced URL is kept in headurl, so the photo screen opened from img_head
					// also gets this URL.
					headurl = ImageUtil.getSmallImg(headurl);
					if (!TextUtils.isEmpty(headurl)) {
						img_head.setImageURI(Uri.parse(headurl));
					}
					// Later follow, delete, remark and add-friend requests use this server id,
					// even when the screen was opened by loginsign.
					userId = d.getUserid();
					tv_sign.setText(d.getSign());
					tv_wfnumber.setText("微狐号：" + d.getVfnumber());

					// Non-friends other than oneself: addfrdstatus "0" or "1" lets the button send
					// an application, "2" shows it disabled as agreed, and "3" turns it into an
					// accept button. Any other value leaves the layout's default.
					if (d.getIsfriend().equals("0")
							&& !d.getUserid().equals(
									Wconstant.getUserid(UserDetailActivity.this))) {
						if (d.getOperatorisheadteacher() != null
								&& d.getOperatorisheadteacher().equals("1")) {
							btn_send.setVisibility(View.VISIBLE);
						}
						bt_apply_refuse.setVisibility(View.VISIBLE);
						if (d.getAddfrdstatus().equals("0")
								|| d.getAddfrdstatus().equals("1")) {
							bt_apply_refuse
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// An "id" intent extra selects the two-argument
											// overload and its endpoint; without it the plain
											// application is sent.
											if (!TextUtils.isEmpty(mid))
												addFriend(userId, mid);
											else
												addFriend(userId);
										}
									});
						} else if (d.getAddfrdstatus().equals("2")) {
							bt_apply_refuse.setEnabled(false);
							bt_apply_refuse.setText("已同意");
						} else if (d.getAddfrdstatus().equals("3")) {
							bt_apply_refuse.setEnabled(true);
							bt_apply_refuse.setText("同意加好友申请");
							bt_apply_refuse
									.setBackgroundResource(R.drawable.btn_blue_selector);
							bt_apply_refuse
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											agreeAddFriend(userId);
										}
									});
						}
					}
					// Friends other than oneself get the chat button and the editable remark row.
					if (!d.getUserid().equals(
							Wconstant.getUserid(UserDetailActivity.this))
							&& d.getIsfriend().equals("1")) {
						btn_send.setVisibility(View.VISIBLE);
						lin_remark.setVisibility(View.VISIBLE);
						tv_remark.setText(d.getRemark());
					}

					initDate(d);
				} else
					showMsg(response.getDesc(), UserDetailActivity.this);
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
				showMsg("连接服务器失败,请检查网络", UserDetailActivity.this);
				dismissDialog();
			}
		});
	}

	/**
	 * Fills the sex icon, address, label rows and gallery strip from d; null lists are skipped.
	 * sex "1" maps to ivSex enabled, and any other value to disabled.
	 */
	private void initDate(Data d) {
		if (d != null) {
			if ("1".equals(d.getSex())) {
				ivSex.setEnabled(true);
			} else {
				ivSex.setEnabled(false);
			}

			tvAddress.setText(d.getAddress());
			gallery = (ArrayList<String>) d.getGallery();
			interestList = d.getInterestlist();
			impressionlist = d.getImpressionlist();
			if (interestList != null) {
				setLabel(llInterest, interestList);
			}
			if (impressionlist != null) {
				setLabel(llImpress, impressionlist);
			}
			if (gallery != null) {
				// Thumbnails are added while childCount * (71dp + 10) + 71dp < width, and the loop
				// stops at the first one that fails. For example, with 71dp = 213 px and width =
				// 666: 213, 436 and 659 fit, 882 does not, so 3 thumbnails are shown.
				for (int i = 0; i < gallery.size(); i++) {
					ImageView img = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							CommonUtil.dip2px(48 + 23),
							CommonUtil.dip2px(48 + 23));
					// The 10 px right margin is raw px, which is why the fit check adds 10 without
					// dip2px.
					params.setMargins(0, 0, 10, 0);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if ((llDynamic.getChildCount() * (CommonUtil.dip2px(48 + 23) + 10)
							+ CommonUtil.dip2px(48 + 23)) < width) {
						ImageLoader.getInstance().displayImage(
								gallery.get(i) + "!thumb320", img);
						llDynamic.addView(img);
					} else {
						// Returning ends initDate; the gallery is its last step, so nothing else
						// is skipped.
						return;
					}
				}
			}
		}
	}

	/**
	 * 设置标签
	 * 
	 * @param labelList
	 */
	private void setLabel(LinearLayout llLabel, ArrayList<String> labelList) {
		// With llLabel empty at the start, labels go into one row until one would overflow; that
		// row is then added and the method returns. If none overflow, the row is added after the
		// last label. For example, with width 600 at density 3: labels of 200 and 250 px fit (230,
		// then 215 + 250 + 30 = 495), but a third of 150 px gives 480 + 150 + 30 = 660 > 600, so
		// the row holds two labels.
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(params);

		if (labelList != null) {
			for (int i = 0; i < labelList.size(); i++) {
				View view = CommonUtil.inflate(R.layout.user_addtag_text);
				TextView tv = (TextView) view.findViewById(R.id.text);
				tv.setText(labelList.get(i));
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tvParams.setMargins(0, 0, CommonUtil.dip2px(5), 0);
				tvParams.gravity = Gravity.CENTER_VERTICAL;
				tv.setLayoutParams(tvParams);
				// Both views are measured with UNSPECIFIED specs before layout. The row's measured
				// width includes the 5 dip right margin of each label already in it.
				linearLayout.measure(0, 0);
				tv.measure(0, 0);
				if (width < linearLayout.getMeasuredWidth()
						+ tv.getMeasuredWidth()
						+ CommonUtil.dip2px(5 + 5)) {
					if (llLabel.getChildCount() == 1)
						return;
					llLabel.addView(linearLayout);
					if (llLabel.getChildCount() == 1)
						return;
					linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(params);
					linearLayout.addView(view);
					if (i == labelList.size() && llLabel.getChildCount() < 1)
						llLabel.addView(linearLayout);
				} else {
					linearLayout.addView(view);
					if (i == labelList.size() - 1 && llLabel.getChildCount() < 2)
						llLabel.addView(linearLayout);
				}
			}
		}

	}

	/**
	 * Accepts a pending application (addfrdstatus "3"). On result 1 the button is disabled and
	 * shown as agreed; a failure only shows a message and leaves the button active for another
	 * try.
	 */
	void agreeAddFriend(String id) {
		Http http = new Http(this);
		http.post(Wconstant.addNewFrd(), RequestUtil.addNewFrd(id, this),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							bt_apply_refuse.setEnabled(false);
							bt_apply_refuse.setText("已同意");
						} else
							showMsg(response.getDesc(), UserDetailActivity.this);
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						showMsg("添加失败", UserDetailActivity.this);
					}
				});
	}

	@Click({ R.id.img_back, R.id.img_head, R.id.btn_send, R.id.img_more,
			R.id.lin_remark, R.id.lin_dynamic, R.id.lin_interest,
			R.id.lin_impress })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_head:
			if (d != null) {
				Intent intent = new Intent(this, FriendsPhotoActivity_.class);
				ArrayList<String> pics = new ArrayList<String>();
				// Only the reduced head URL is passed, as the single picture.
				pics.add(headurl);
				intent.putStringArrayListExtra("pics", pics);
				startActivity(intent);
			}
			break;
		case R.id.btn_send:
			if (f != null && !TextUtils.isEmpty(f.getLoginsign())) {
				Intent i = new Intent(this, ChatActivity.class);
				i.putExtra("userId", f);
				i.putExtra("ignore", ignore);
				// Started for a result, so onActivityResult can forward the chat screen's result
				// code as this screen's result.
				startActivityForResult(i, CHAT_CODE);
			} else
				showMsg("用户不存在", UserDetailActivity.this);

			break;
		case R.id.img_more:
			if (IS_ATTENTION != null)
				createPopWindow();
			break;
		case R.id.lin_remark:
			showRemarkDlg();
			break;
		case R.id.lin_dynamic:
			if (d != null) {
				Intent intent = new Intent(this, UserCircleActivity_.class);
				startActivity(intent.putExtra("otherid", d.getUserid()));
			}
			break;
		case R.id.lin_interest:
			if (d != null) {
				Intent intent = new Intent(this, UserImpressionActivity.class);
				intent.putExtra("type", 1);
				if (interestList != null) {
					intent.putStringArrayListExtra("interest", interestList);
				}
				startActivity(intent);
			}
			break;
		case R.id.lin_impress:
			if (d != null) {
				Intent intent = new Intent(this,
						OtherImpressionLabelActivity.class);
				intent.putExtra("id", d.getUserid());
				intent.putExtra("is_stranger", d.getIsstranger());
				if (impressionlist != null) {
					intent.putStringArrayListExtra("impression", impressionlist);
				}
				// Request code 200 is matched in onActivityResult to reload the impression labels.
				startActivityForResult(intent, 200);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * No-disturbing flag read from local storage in init.
	 */
	private String isIgnore;
	/**
	 * Set by doAttention on a follow or unfollow, so that change is kept as this screen's result
	 * after later child results.
	 */
	private Intent attentionResult;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child result code is passed on as this screen's result, unless doAttention has
		// set a follow result, which is kept.
		if (attentionResult != null)
			setResult(RESULT_OK, attentionResult);
		else
			setResult(resultCode);
		// Only the impression screen's OK result is used, and data is read without a null check,
		// so that screen must return an intent. removeAllViews is needed because setLabel stops
		// early when llLabel already holds a row.
		if (resultCode == RESULT_OK && requestCode == 200) {
			impressionlist = data.getStringArrayListExtra("impression");
			llImpress.removeAllViews();
			setLabel(llImpress, impressionlist);
		}
	}

	/**
	 * Removes the friend on the server; on result 1 it shows a toast and closes this screen.
	 */
	void deleteContract(String userid) {
		Http http = new Http(this);
		http.post(Wconstant.delFrd(), RequestUtil.delFrd(this, userid),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response != null && response.getResult() == 1) {
							toast("删除成功", UserDetailActivity.this);
							finish();
						} else
							showMsg(response.getDesc(), UserDetailActivity.this);
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						showMsg(getResources().getString(
								R.string.connect_failuer_show),
								UserDetailActivity.this);
					}
				});
	}

	/**
	 * Sends a friend application without an intent id. Success and failure only show a message,
	 * and the button is left as it is.
	 */
	void addFriend(String id) {
		Http http = new Http(this);
		http.post(Wconstant.applyAddNewFrd(),
				RequestUtil.addNewFrd(id, this), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							showMsg("申请发送成功", UserDetailActivity.this);
						} else
							showMsg(response.getDesc(), UserDetailActivity.this);
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						showMsg("申请发送失败", UserDetailActivity.this);
					}
				});
	}

	/**
	 * Overload that adds the intent's "id" extra to the request and posts to applyAddNewFrdNew.
	 */
	void addFriend(String otherid, String id) {
		Http http = new Http(this);
		http.post(Wconstant.applyAddNewFrdNew(),
				RequestUtil.addNewFrd(otherid, id, this), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							showMsg("申请发送成功", UserDetailActivity.this);
						} else
							showMsg(response.getDesc(), UserDetailActivity.this);
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						super.onFailure(i, headers, bytes, throwable);
						showMsg("申请发送失败", UserDetailActivity.this);
					}
				});
	}

	/**
	 * Builds a bottom dialog from IS_ATTENTION: "0" or "1" get the follow menu, "3" or "4" the
	 * friend menu with delete. The follow item calls doAttention with the current code, while
	 * cancel or a tap on the menu background only dismisses. A new dialog is built on each call.
	 */
	private void createPopWindow() {
		if (IS_ATTENTION.equals("0") || IS_ATTENTION.equals("1")) {
			View menu = LayoutInflater.from(UserDetailActivity.this).inflate(
					R.layout.user_follow_menu, null);
			final TextView tv_follow = (TextView) menu
					.findViewById(R.id.tv_follow);
			TextView tv_cancel = (TextView) menu.findViewById(R.id.tv_cancel);
			popWindow = new Dialog(this, R.style.newsDialog);
			popWindow.setContentView(menu);
			if (IS_ATTENTION.equals("1"))
				tv_follow.setText("取消关注");
			else
				tv_follow.setText("关注ta");
			tv_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// IS_ATTENTION is read at click time, so after doAttention flips it, the next
					// opening of the menu sends the new code.
					doAttention(userId, IS_ATTENTION);
					popWindow.dismiss();
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
		} else if (IS_ATTENTION.equals("3") || IS_ATTENTION.equals("4")) {
			View menu = LayoutInflater.from(UserDetailActivity.this).inflate(
					R.layout.user_follow_menu2, null);
			final TextView tv_follow = (TextView) menu
					.findViewById(R.id.tv_follow);
			TextView tv_delete = (TextView) menu.findViewById(R.id.tv_delete);
			TextView tv_cancel = (TextView) menu.findViewById(R.id.tv_cancel);
			popWindow = new Dialog(this, R.style.newsDialog);
			popWindow.setContentView(menu);

			// "4" (shielded) offers to receive the user's updates again; "3" offers to stop them.
			if (IS_ATTENTION.equals("4"))
				tv_follow.setText("接收ta的动态");
			else
				tv_follow.setText("不接收ta的动态");
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContract(userId);
					popWindow.dismiss();
				}
			});
			tv_follow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doAttention(userId, IS_ATTENTION);
					popWindow.dismiss();
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
		}
		// IS_ATTENTION only ever holds "0", "1", "3" or "4", and the caller checks it is non-null,
		// so one of the branches above has assigned popWindow by this point.
		Window dialogWindow = popWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		// The dialog spans the full screen width, anchored at the bottom.
		lp.width = d.getWidth();
		dialogWindow.setAttributes(lp);
		popWindow.show(); // 显示对话框
	}

	/**
	 * Posts the toggle with the current code as type. On result 1 the code flips: "0" to "1" and
	 * back for following, "3" to "4" and back for shielding, and the activity's tv_follow label is
	 * relabelled. A failure shows a message and changes nothing.
	 */
	void doAttention(final String otherid, final String type) {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.attention(),
				RequestUtil.attention(getApplicationContext(), otherid, type),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							// A plain RESULT_OK is set first; follow changes then replace it with
							// an intent carrying the new IS_ATTENTION and keep that intent in
							// attentionResult.
							setResult(RESULT_OK);
							if (type.equals("0")) {
								IS_ATTENTION = "1";
								tv_follow.setText("取消关注");
								Intent intent=new Intent();
								intent.putExtra("IS_ATTENTION", IS_ATTENTION);
								setResult(RESULT_OK, intent);
								attentionResult = intent;
							} else if (type.equals("1")) {
								IS_ATTENTION = "0";
								tv_follow.setText("关注ta");
								Intent intent=new Intent();
								intent.putExtra("IS_ATTENTION", IS_ATTENTION);
								setResult(RESULT_OK, intent);
								attentionResult = intent;
							} else if (type.equals("3")) {
								IS_ATTENTION = "4";
								tv_follow.setText("取消屏蔽");
							} else if (type.equals("4")) {
								IS_ATTENTION = "3";
								tv_follow.setText("屏蔽ta");
							}
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						showMsg(getResources().getString(
								R.string.connect_failuer_show),
								UserDetailActivity.this);
					}
				});
	}

	// 备注
	private void showRemarkDlg() {
		// Edits the friend's remark. The field starts with the loaded remark and is capped at 10
		// characters by the LengthFilter. It reads d without a check; lin_remark is only made
		// visible after a successful load.
		View cCacheView = LayoutInflater.from(UserDetailActivity.this).inflate(
				R.layout.change_group_name_dialog, null);
		final EditText et_changeName = (EditText) cCacheView
				.findViewById(R.id.et_change_group_name);
		et_changeName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		et_changeName.setHint("请输入10个字以内备注名");
		((TextView) cCacheView.findViewById(R.id.tv_cancel)).setText("暂不设置");
		et_changeName.setText(d.getRemark());
		et_changeName.setMaxEms(10);
		cCacheView.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		cCacheView.findViewById(R.id.tv_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						final String str = et_changeName.getText().toString();
						if (TextUtils.isEmpty(str)) {
							et_changeName.setError("请输入备注名");
							return;
						}
						// Removing spaces catches input such as three spaces, which passes the
						// isEmpty check above.
						if (TextUtils.isEmpty(str.replace(" ", ""))) {
							et_changeName.setError("备注名不能为空");
							return;
						}
						// The label is updated before the request; setRemark restores the loaded
						// remark if the server refuses or the request fails.
						tv_remark.setText(str);
						dialog.dismiss();
						setRemark(str);
					}
				});
		dialog = new Dialog(UserDetailActivity.this, R.style.dialog);
		dialog.setContentView(cCacheView);
		dialog.show();
		android.view.WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// Width is the screen width minus 160 px, e.g. 1080 gives 920 px.
		lp.width = CommonUtil.getScreenWidth(UserDetailActivity.this) - 160;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Only a result of 1 updates the in-memory Friend, the local DB row keyed by userId and the
	 * chat nickname. DbException is only printed.
	 */
	private void setRemark(final String remark) {
		// 修改备注请求
		Http http2 = new Http(this);
		// userId here is the server id stored by sendRequest.
		http2.post(Wconstant.chgFrdRemark(), RequestUtil.chgFrdRemark(this,
				userId, remark), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				Log.i("tag", response.toString());
				if (response.getResult() != 1) {
					// Undoes the early label update from showRemarkDlg, since d still holds the
					// old remark.
					tv_remark.setText(d.getRemark());
					showMsg(response.getDesc(), UserDetailActivity.this);
					return;
				}
				// The field f is the chat target from sendRequest, so a chat opened next from this
				// screen uses the new name.
				f.setNickname(remark);
				DbUtils db = DbUtils.create(UserDetailActivity.this);
				try {
					// This local f hides the field and holds the stored row found for userId.
					Friend f = db.findById(Friend.class, userId);
					f.setNickname(remark);
					db.saveOrUpdate(f);
					ChatActivity.setNickname(remark);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {

				super.onFailure(i, headers, bytes, throwable);
				// A network failure also restores the label from d, which was never changed.
				tv_remark.setText(d.getRemark());
			}

		});
	}

}
