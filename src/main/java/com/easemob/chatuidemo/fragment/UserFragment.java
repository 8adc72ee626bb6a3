/*
 * Shows the signed-in user's profile page. Name and avatar come first from the local UserBean row,
 * then a server post fills the signature, the three counts, the account number and the impression
 * tags. A receiver that init registers and onDestroy unregisters re-runs that post on each
 * "com.renrotec.my" broadcast. Rows open other screens, and cached "focus_me"/"see_me" flags drive
 * the new-item badges. Scrolling fades in the toolbar and the name colour over the first 80 pixels
 * while the header image moves at half speed.
 */
package com.easemob.chatuidemo.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.SettingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.view.ViewHelper;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.bean.UserBean;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.WalletActivity_;
import com.renrotec.ui.FavorActivity_;
import com.renrotec.ui.FocusActivity;
import com.renrotec.ui.FriendsPhotoActivity_;
import com.renrotec.ui.HelpActivity_;
import com.renrotec.ui.MinePhotoActivity;
import com.renrotec.ui.MipcaActivityCapture;
import com.renrotec.ui.RadarActivity_;
import com.renrotec.ui.UserCircleActivity_;
import com.renrotec.ui.UserInfoActivity_;
import com.renrotec.ui.VIPActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_user)
public class UserFragment extends Fragment implements View.OnClickListener, ObservableScrollViewCallbacks {
	@ViewById(R.id.tv_i_focus_count)
	TextView tvFocus;// 我关注的
	@ViewById(R.id.tv_focus_me_count)
	TextView tvFocusMe;// 关注我的
	@ViewById(R.id.tv_see_me_count)
	TextView tvSeeMe;// 看过我

	@ViewById(R.id.img_head)
	SimpleDraweeView imgHead;
	@ViewById(R.id.tv_username)
	TextView tvUser;
	@ViewById(R.id.tv_user_sign)
	TextView tvSign;

	@ViewById
	LinearLayout rel_user_info;

	@ViewById
	ImageView iv_focus_new;
	@ViewById
	ImageView iv_see_new;

	private View mImageView;
	private int mParallaxImageHeight;
	private View mToolbarView;
	private ObservableScrollView mScrollView;
	public DisplayImageOptions options;

	@ViewById(R.id.ll_interest)
	LinearLayout llInterest;

	@ViewById
	TextView tv_vfnumber;

	private UserBean u;
	private Dialog uploadDialog;
	GetMyInfoReceiver myReceiver;

	/**
	 * The flag is cached before the view is touched, so a call made before views are bound still
	 * shows the badge once init reads the flag.
	 */
	public void setSeeMe() {
		CommonUtil.cacheBooleanData(getActivity(), "see_me", true);
		if (iv_see_new != null) {
			iv_see_new.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same pattern as setSeeMe, for the "focus_me" badge and flag.
	 */
	public void setFocusMe() {
		CommonUtil.cacheBooleanData(getActivity(), "focus_me", true);
		if (iv_focus_new != null) {
			iv_focus_new.setVisibility(View.VISIBLE);
		}
	}

	boolean jump = false;

	@Click({ R.id.rel_photo, R.id.rel_user_info, R.id.rel_radar, R.id.rel_favor, R.id.rel_setting, R.id.rel_i_focus,
			R.id.rel_focus_me, R.id.rel_see_me, R.id.rel_wallet, R.id.rel_vip, R.id.rel_contact, R.id.rel_help,
			R.id.rel_scan })
	void click(View v) {
		if (!jump) {
			jump = true;
			switch (v.getId()) {
			case R.id.rel_contact:
				startActivity(new Intent(getActivity(), UserCircleActivity_.class));
				break;
			case R.id.rel_user_info:
				startActivity(new Intent(getActivity(), UserInfoActivity_.class));
				break;
			case R.id.rel_i_focus:
				startActivityForResult(new Intent(getActivity(), FocusActivity.class).putExtra("type", "0"), 200);
				break;
			// Opening this list clears the "focus_me" badge. MainActivity's user dot is hidden
			// only if "see_me" is also cleared; a missing "see_me" key reads as cleared, as in
			// init.
			case R.id.rel_focus_me:
				iv_focus_new.setVisibility(View.GONE);
				CommonUtil.cacheBooleanData(getActivity(), "focus_me", false);
				if (!CommonUtil.getBooleanData(getActivity(), "see_me", false)) {
					MainActivity.activityInstance.setUserdot(false);
				}
				startActivityForResult(new Intent(getActivity(), FocusActivity.class).putExtra("type", "1"), 201);
				break;
			// Mirrors the focus_me case with the two flags swapped: this badge is cleared, and the
			// dot is hidden only if "focus_me" is clear too.
			case R.id.rel_see_me:
				iv_see_new.setVisibility(View.GONE);
				CommonUtil.cacheBooleanData(getActivity(), "see_me", false);
				if (!CommonUtil.getBooleanData(getActivity(), "focus_me", false)) {
					MainActivity.activityInstance.setUserdot(false);
				}
				startActivityForResult(new Intent(getActivity(), FocusActivity.class).putExtra("type", "2"), 202);
				break;
			case R.id.rel_photo:
				startActivity(new Intent(getActivity(), MinePhotoActivity.class));
				break;
			case R.id.rel_wallet:
				startActivity(new Intent(getActivity(), WalletActivity_.class));
				break;
			case R.id.rel_vip:
				startActivityForResult(new Intent(getActivity(), VIPActivity.class).putExtra("type", "0"), 119);
				break;
			case R.id.rel_favor:
				startActivity(new Intent(getActivity(), FavorActivity_.class));
				break;
			case R.id.rel_setting:
				startActivityForResult(new Intent(getActivity(), SettingActivity.class), 999);
				break;
			case R.id.rel_scan:
				startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
				break;
			case R.id.rel_radar:
				startActivity(new Intent(getActivity(), RadarActivity_.class));
				break;
			case R.id.rel_help:
				startActivity(new Intent(getActivity(), HelpActivity_.class));
				break;
			default:
				break;
			}
			jump = false;
		}
	}

	void setStatusBar(int id, View v) {
		if (Build.VERSION.SDK_INT >= 19) {
		}
	}

	/**
	 * A null list leaves the current tags in place, while an empty list clears them all. Inflating
	 * with the parent and false takes layout params from flow_impression without attaching;
	 * addView then attaches the tag.
	 */
	void setImpression(List<String> recommendList) {
		if (recommendList != null) {
			// 刷新时先清掉旧的印象标签
			flow_impression.removeAllViews();
			for (int i = 0; i < recommendList.size(); i++) {
				TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.user_addtag_text,
						flow_impression, false);
				tv.setText(recommendList.get(i));
				flow_impression.addView(tv);
			}
		}
	}

	@ViewById
	FlowLayout flow_impression;

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// alpha is scrollY / 80, capped at 1. Scrolling to 40 gives 0.5 (a half-opaque white
		// toolbar, image shifted 20), and 200 gives 1.
		int baseColor = getResources().getColor(R.color.white);
		int textColor = getResources().getColor(R.color.text_1a);
		float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);

		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		// Integer division, so scrollY 41 moves the image 20 pixels.
		ViewHelper.setTranslationY(mImageView, scrollY / 2);
		tvUser.setTextColor(ScrollUtils.getColorWithAlpha(alpha, textColor));

		// At the top the alpha-0 text colour would be fully transparent, so the name is forced
		// back to white.
		if (alpha == 0) {
			tvUser.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@AfterViews
	void init() {
		// Registered on the host activity and paired with the unregister call in onDestroy.
		myReceiver = new GetMyInfoReceiver();
		IntentFilter filter = new IntentFilter("com.renrotec.my");
		getActivity().registerReceiver(myReceiver, filter);
		setStatusBar(R.id.status_bar, getView());

		// Rounded corners of radius 15, with chat_icon shown while loading, for an empty URI and
		// on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.mipmap.chat_icon).showImageForEmptyUri(R.mipmap.chat_icon)
				.showImageOnFail(R.mipmap.chat_icon).displayer(new RoundedBitmapDisplayer(15)).build();
		// The local row is read first so the name and avatar appear before the server answers. If
		// there is no row or the read throws, u stays null, which onClick checks for.
		try {
			dbUtils = CommonUtil.getDbUtils();
			u = dbUtils.findById(UserBean.class, Wconstant.getUserid(getActivity()));
			if (u != null) {
				tvUser.setText(u.getNickname());
				if (!TextUtils.isEmpty(u.getHeadurl())) {
					try {
						imgHead.setImageURI(Uri.parse(u.getHeadurl()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Asynchronous; the views below are wired before the response can arrive.
		getDate();

		mImageView = getView().findViewById(R.id.image);
		mToolbarView = getView().findViewById(R.id.toolbar);
		// The toolbar starts fully transparent to match alpha 0 at the top of the scroll.
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.white)));
		mScrollView = (ObservableScrollView) getView().findViewById(R.id.scroll);
		mScrollView.setScrollViewCallbacks(this);
		imgHead.setOnClickListener(this);
		// Denominator of the fade in onScrollChanged. The fade reaches full opacity at this many
		// pixels of scroll.
		mParallaxImageHeight = 80;
		// Badges are restored from the cached flags, so they survive the fragment being recreated.
		if (CommonUtil.getBooleanData(getActivity(), "focus_me", false)) {
			iv_focus_new.setVisibility(View.VISIBLE);
		} else {
			iv_focus_new.setVisibility(View.GONE);
		}
		iv_see_new.setVisibility(View.GONE);
		if (CommonUtil.getBooleanData(getActivity(), "see_me", false)) {
			iv_see_new.setVisibility(View.VISIBLE);
		} else {
			iv_see_new.setVisibility(View.GONE);
		}
	}

	private DbUtils dbUtils;

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Only a result of 1 with non-null data updates the views. onFailure only delegates to the
	 * handler, so a failed request leaves the views as they were.
	 */
	private void getDate() {
		Http http = new Http(getActivity());
		http.post(Wconstant.my(), RequestUtil.myGrp(getActivity()), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					Data data = response.getData();
					if (data != null) {
						initDate(data);
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
			}
		});
	}

	/**
	 * The same impression list feeds both the two-row llInterest block and flow_impression. A null
	 * or empty list hides llInterest.
	 */
	private void initDate(Data data) {
		tvSign.setText(data.getSign());
		if (data.getImpressionlist() != null && data.getImpressionlist().size() != 0) {
			llInterest.setVisibility(View.VISIBLE);
			setInterest(data.getImpressionlist());
		} else {
			llInterest.setVisibility(View.GONE);
		}
		tvFocus.setText(data.getAttention());
		tvFocusMe.setText(data.getBeattention());
		tvSeeMe.setText(data.getSeenme());
		tv_vfnumber.setText("微狐号：" + data.getVfnumber());
		if (!TextUtils.isEmpty(data.getHeadurl())) {
			// The server avatar is shown but not stored in u, so the avatar viewer in onClick
			// still uses the locally saved URL.
			imgHead.setImageURI(Uri.parse(data.getHeadurl()));
		}
		setImpression(data.getImpressionlist());
	}

	/**
	 * Packs tags into rows no wider than the screen width minus 30dp and shows at most two rows.
	 * Each tag is measured unconstrained (measure(0,0)) and counts its 10dp right margin. With
	 * width 300, a row measuring 250 and a tag of 60 gives 320 > 300, so the row is committed and
	 * the tag starts a new one.
	 */
	private void setInterest(ArrayList<String> interestlist) {
		int width = CommonUtil.getScreenWidth(getActivity()) - CommonUtil.dip2px(30);
		llInterest.removeAllViews();
		TextView textView;
		LinearLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams textParams;

		View view;
		LinearLayout linearLayout = new LinearLayout(getActivity());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		// Checked after llInterest is emptied, so a null list leaves the block empty.
		if (interestlist == null)
			return;
		for (int i = 0; i < interestlist.size(); i++) {
			view = CommonUtil.inflate(R.layout.user_addtag_text);
			textView = (TextView) view.findViewById(R.id.text);
			textView.setText(interestlist.get(i));
			textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(0, 0, CommonUtil.dip2px(10), CommonUtil.dip2px(10));
			textView.setLayoutParams(textParams);
			linearLayout.measure(0, 0);
			textView.measure(0, 0);
			// If the very first tag alone overflows, the empty first row is committed and the tag
			// starts the second row.
			if (width < linearLayout.getMeasuredWidth() + textView.getMeasuredWidth() + CommonUtil.dip2px(10)) {//超出一行宽度就新增一个线性布局
				// Two rows already committed: this tag and all later ones are dropped.
				if (llInterest.getChildCount() == 2) {//最多显示两行
					return;
				}
				llInterest.addView(linearLayout);
				// The row just committed was the second, so the tag that did not fit is dropped as
				// well.
				if (llInterest.getChildCount() == 2) {//最多显示两行
					return;
				}
				linearLayout = new LinearLayout(getActivity());
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.addView(view);
				// The last tag commits its open row, but only while fewer than two rows exist.
				if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
					llInterest.addView(linearLayout);
				}
			} else {
				linearLayout.addView(view);
				if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
					llInterest.addView(linearLayout);
				}
			}

		}
	}

	/**
	 * A level of 0 or a missing value leaves the name's drawables as they are. setBounds is
	 * required because setCompoundDrawables draws with the drawable's own bounds.
	 */
	public void setVip() {
		int viplevel = CommonUtil.getIntData(getActivity(), "viplevel", 0);
		if (viplevel > 0) {
			Drawable d = getResources().getDrawable(R.mipmap.vip_label);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

			tvUser.setCompoundDrawables(null, null, d, null);
		}
	}

	/**
	 * Tapping the avatar opens the photo viewer with a one-item "pics" list, but only if the local
	 * row has a head URL.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			if (u != null && !TextUtils.isEmpty(u.getHeadurl())) {
				Intent i = new Intent(getActivity(), FriendsPhotoActivity_.class);
				ArrayList<String> pics = new ArrayList<String>();
				pics.add(u.getHeadurl());
				i.putStringArrayListExtra("pics", pics);
				startActivity(i);
			}
			break;
		}
	}

	public void showMsg(String msg) {
		Snackbar.with(getActivity()) // context
				.text(msg) // text to display
				.duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
				.color(getResources().getColor(R.color.nofi_color))
				.show(getActivity());
	}

	/**
	 * Indeterminate progress; it cannot be dismissed by back or an outside tap, and the instance
	 * is kept in uploadDialog.
	 */
	public void showProgressDialog(Context context, String content) {
		uploadDialog = new MaterialDialog.Builder(context).title("提示").content(content)
				.progress(true, 0).negativeText("取消").cancelable(false).theme(Theme.LIGHT).build();
		uploadDialog.show();
	}

	/**
	 * Needs u loaded by init. Only DbException is caught, and the label changes only after the
	 * save succeeds.
	 */
	public void setUsername(String str) {
		try {
			u.setNickname(str);
			dbUtils.saveOrUpdate(u);
			tvUser.setText(str);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saved to the database first. The image is then loaded through an ImageUtil controller rather
	 * than setImageURI.
	 */
	public void setImgHead(String url) {
		try {
			u.setHeadurl(url);
			dbUtils.saveOrUpdate(u);
			imgHead.setController(ImageUtil.getImageController(Uri.parse(url)));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any "com.renrotec.my" broadcast triggers a fresh server fetch.
	 */
	class GetMyInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, even though the filter registered in init matches only
			// this action.
			if ("com.renrotec.my".equals(intent.getAction())) {
				getDate();
			}
		}
	}
}
