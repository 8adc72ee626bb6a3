/*
 * Shows the profile of a class or home-school contact and the actions the viewer may take on it.
 * getData posts the PSContactInfo and group id from the Intent, and its response handler fills the
 * header, names, sex, course or child row and decides which buttons and banners appear. The loaded
 * profile in date is then used by the click handlers: chat, friend request, opening the child
 * detail, and a bottom menu that toggles whether the contact's updates are received through
 * doAttention. isshield carries the attention type to send next and flips after each successful
 * toggle.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Data;
import com.renrotec.bean.Friend;
import com.renrotec.bean.PSContactInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.teacherclass.ParentApplyPassActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class ClassAndPSDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

	SimpleDraweeView imgHead,img_child_head;
	ImageView ivSex,img_more;
	RelativeLayout relStop;
	Button bt_apply_refuse;
	TextView tv_ignor,tv_stop_ps_contact,tvCourse,tv_child_name,tv_follow;
	TextView tvTrunName,tv_name,tv_wfnumber;
	RelativeLayout rlCouInfo,rel_child;
	Button btFriend,btChat;
	/**
	 * Profile returned by the member-info request; stays null until a successful response, which
	 * is why addFriend checks it and the chat click is wrapped in a try.
	 */
	Data date;
	String groupid,studentid;
	Dialog popWindow;
	/**
	 * isshield is "3" or "4", the type the follow menu sends next. ignore is the contact's
	 * no-disturbing flag and is set only for non-friends. isIgnore is this user's own stored flag,
	 * defaulting to "0".
	 */
	String isshield,ignore,isIgnore;//是否关注，0否,1是,2黑名单,3不屏蔽,4屏蔽
	PSContactInfo contactInfo;
	boolean is_headteacher;
	/**
	 * Reads the Intent extras and starts the request. It must run before onCreate reads
	 * contactInfo. Its handler touches views and isIgnore that onCreate assigns afterwards, so it
	 * relies on the response arriving after onCreate returns.
	 */
	public void getData() {
		showProgressDialog(ClassAndPSDetailActivity.this);
		contactInfo = (PSContactInfo) getIntent().getSerializableExtra("PSContactInfo");
		groupid = getIntent().getStringExtra("groupid");
		is_headteacher=getIntent().getBooleanExtra("is_headteacher", false) ;
		Http http = new Http(this);
		// The request carries the contact's user id, role type, label list and group id.
		http.post(Wconstant.getMbrInfo(),
				RequestUtil.getMbrInfo(contactInfo.getUserid(),contactInfo.getRoletype(),contactInfo.getLabellist(),groupid), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						dismissDialog();
						if (response.getResult() == 1) {
							//非自己时显示更多菜单
							if(!response.getData().getUserid().equals(Wconstant.getUserid(ClassAndPSDetailActivity.this))){
								// The more menu appears only when the profile loaded belongs to
								// someone else.
								img_more.setVisibility(View.VISIBLE);
							}
							date = response.getData();
							//双方都不是老师时，隐藏联系ta
							if(date.getOperatoristeacher().equals("0") && date.getOtheristeacher().equals("0")){
								btChat.setVisibility(View.GONE);
							}
							//关注
							if(date.getIsshield().equals("0")){
								isshield = "3";
							}else{
								isshield = "4";
							}
							//屏蔽对方恢复沟通
							if(date.getIsfriend().equals("0")){
								ignore = date.getIsnodisturbing();
								if("1".equals(ignore)){
									relStop.setVisibility(View.VISIBLE);
								}else{
									relStop.setVisibility(View.GONE);
								}
								//屏蔽自己恢复沟通
								if(isIgnore.equals("1")){
									relStop.setVisibility(View.VISIBLE);
									tv_ignor.setVisibility(View.VISIBLE);
									tv_ignor.setText("您已暂停家校沟通！");
								}
							}
							// Role "1" labels the contact as head teacher. Role "2" shows only the
							// first subject, if any. Role "3" replaces the course row with the
							// first child. Other roles leave the row untouched.
							switch (contactInfo.getRoletype()) {
							case "1":
								tvCourse.setText("班主任");
								break;
							case "2":
								if(date.getSubjects()!=null&&date.getSubjects().size()>0){
									tvCourse.setText(date.getSubjects().get(0));
								}
								break;
							case "3":
								// 隐藏课程
								rlCouInfo.setVisibility(View.GONE);
								// 显示孩子信息
								setChildDate();
								break;
							default:
								break;
							}
							// Hides the add-friend button when the two are already friends.
							if("1".equals(date.getIsfriend())){
								btFriend.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(date.getHeadurl())) {
								imgHead.setImageURI(Uri.parse(date.getHeadurl()));
							}
							tvTrunName.setText(date.getName());
							tv_name.setText(date.getNickname());
							tv_wfnumber.setText("微狐号：" + date.getVfnumber());
							
							// The enabled state of the sex icon marks male; any other value,
							// including null, disables it.
							if ("男".equals(date.getSex())) {
								ivSex.setEnabled(true);
							} else {
								ivSex.setEnabled(false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
						showMsg(getResources().getString(R.string.connect_failuer_show), ClassAndPSDetailActivity.this);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_and_ps_detail);
		setStatusBar(R.id.status_bar);
		
		// Called before the views are looked up, because the callback is delivered later while
		// contactInfo is needed at once below.
		getData();
		
		imgHead = (SimpleDraweeView) findViewById(R.id.img_head);
		img_child_head = (SimpleDraweeView) findViewById(R.id.img_child_head);
		ivSex = (ImageView) findViewById(R.id.iv_user_sex);
		img_more=(ImageView) findViewById(R.id.img_more);
		relStop=(RelativeLayout) findViewById(R.id.rel_stop_ps_contact);
		bt_apply_refuse=(Button) findViewById(R.id.bt_apply_refuse);
		// tv_ignor and tv_stop_ps_contact refer to the same view.
		tv_ignor=(TextView) findViewById(R.id.tv_stop_ps_contact);
		tv_stop_ps_contact=(TextView) findViewById(R.id.tv_stop_ps_contact);
		tvTrunName = (TextView) findViewById(R.id.tv_true_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_wfnumber = (TextView) findViewById(R.id.tv_wfnumber);
		tv_child_name = (TextView) findViewById(R.id.tv_child_name);
		rlCouInfo = (RelativeLayout) findViewById(R.id.rl_course_info);
		tvCourse = (TextView) findViewById(R.id.tv_teacher_course);
		rel_child = (RelativeLayout) findViewById(R.id.rel_child);
		LinearLayout relMore=(LinearLayout) findViewById(R.id.rl_more);
		// btFriend is the same button as bt_apply_refuse, so addFriend's disabling affects the
		// visible add-friend button.
		btFriend = (Button) findViewById(R.id.bt_apply_refuse);
		
		findViewById(R.id.img_back).setSelected(true);
		findViewById(R.id.img_more).setSelected(true);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_more).setOnClickListener(this);
		btChat = (Button) findViewById(R.id.bt_apply_ok);
		btFriend.setOnClickListener(this);
		btChat.setOnClickListener(this);
		
		// Hides the whole action area when the profile opened is the current user's own.
		if(contactInfo.getUserid().equals(Wconstant.getUserid(ClassAndPSDetailActivity.this))){
			relMore.setVisibility(View.GONE);
		}

		//判断是否屏蔽自己
		isIgnore = CommonUtil.getStringData(ClassAndPSDetailActivity.this, "isNoDisturbing", "0");
		if(isIgnore.equals("1")){
			relStop.setVisibility(View.VISIBLE);
			tv_ignor.setVisibility(View.VISIBLE);
			tv_ignor.setText("您已暂停家校沟通！");
		}
	}

	/**
	 * 设置孩子信息
	 */
	private void setChildDate() {
		// Only the first child is shown and its student id is kept for the click on rel_child.
		ArrayList<ChildBean> childrenlist = date.getChildren();
		if(childrenlist!=null&&childrenlist.size()>0){
			rel_child.setVisibility(View.VISIBLE);
			rel_child.setOnClickListener(this);
			ChildBean child = date.getChildren().get(0);
			if (!TextUtils.isEmpty(child.getHeadurl())) {
				img_child_head.setImageURI(Uri.parse(child.getHeadurl()));
			}
			studentid=child.getStudentid();
			tv_child_name.setText(child.getChildname());
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		//查看老师的孩子详情
		case R.id.rel_child:
			// Opens the child detail with request code 100, passing the class, the student, the
			// no-disturbing flag and whether the viewer is head teacher.
			Intent intent = new Intent(ClassAndPSDetailActivity.this,ParentApplyPassActivity.class);
			intent.putExtra("classid", groupid);
			intent.putExtra("userid", studentid);
			intent.putExtra("ignore", ignore);
			intent.putExtra("is_headteacher",is_headteacher);
			startActivityForResult(intent, 100);
			break;
		case R.id.img_more:
			createPopWindow();
			break;
		// 加好友
		case R.id.bt_apply_refuse:
			addFriend();
			break;
		// 进入聊天界面
		case R.id.bt_apply_ok:
			// If the profile never loaded, date is null; the exception is caught and printed, so
			// the tap has no effect.
			try {
				Friend friend = new Friend();
				friend.setNickname(date.getName());
				friend.setLoginsign(date.getLoginsign());
				friend.setUserid(date.getUserid());
				Intent intent1 = new Intent(ClassAndPSDetailActivity.this, ChatActivity.class);
				intent1.putExtra("userId", friend);
				// chatType 1 is passed to ChatActivity together with the contact built from the
				// loaded name, login sign and user id.
				intent1.putExtra("chatType", 1);
				intent1.putExtra("ignore", ignore);
				startActivity(intent1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	//进入孩子详情后的操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the child detail returns RESULT_OK for request 100, this screen closes as well.
		if(resultCode==RESULT_OK&&requestCode==100){
			finish();
		}
	}
	
	
	/**
	 * 申请添加好友
	 */
	private void addFriend() {
		// Without a loaded profile there is no user id to send, so the tap does nothing.
		if (date != null) {
			Http http = new Http(ClassAndPSDetailActivity.this);
			http.post(Wconstant.applyAddNewFrd(),
					RequestUtil.applyAddNewFrd(date.getUserid(), ClassAndPSDetailActivity.this),
					new GsonHandler() {
						@Override
						public void onSuccess(Response response) {
							super.onSuccess(response);
							if (response.getResult() == 1) {
								showMsg("申请成功", ClassAndPSDetailActivity.this);
								// On success the button is disabled and relabelled, so the same
								// request can't be sent twice from this screen.
								bt_apply_refuse.setEnabled(false);
								bt_apply_refuse.setText("已申请");
							}else{
								showMsg(response.getDesc(), ClassAndPSDetailActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							showMsg(getResources().getString(R.string.connect_failuer_show), ClassAndPSDetailActivity.this);
						}
					});
		}
	}
	
	/**
	 * 是否接收ta的动态的菜单
	 */
	private void createPopWindow() {
		View menu = LayoutInflater.from(this).inflate(R.layout.user_follow_menu, null);
		tv_follow=(TextView) menu.findViewById(R.id.tv_follow);
		TextView tv_cancel=(TextView) menu.findViewById(R.id.tv_cancel);

		// "4" means the next action is to start receiving, so the label offers that; "3" or any
		// other value offers to stop.
		if(isshield.equals("4")){
			tv_follow.setText("接收ta的动态");
		}else{
			tv_follow.setText("不接收ta的动态");
		}
		popWindow = new Dialog(this,R.style.newsDialog);
		popWindow.setContentView(menu);
		tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current isshield; date is non-null here because the more icon is made
				// visible only inside the success handler.
				doAttention(date.getUserid(), isshield);
				popWindow.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Taps on the menu's empty area also dismiss the dialog.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 显示在底部
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Stretches the dialog to the full display width and anchors it at the bottom.
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
		popWindow.show();
    }
	
	/**
	 * 设置是否接收对方的动态
	 * @param otherid	对方用户id
	 * @param type		操作类型 
	 * 			0否,1是,2黑名单,3不屏蔽,4屏蔽
	 */
	void doAttention(String otherid,final String type) {
		// Uses the application context for both the client and the request parameters.
		Http http = new Http(ClassAndPSDetailActivity.this.getApplicationContext());
		http.post(Wconstant.attention(), 
				RequestUtil.attention(ClassAndPSDetailActivity.this.getApplicationContext(),otherid,type),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if(response.getResult()==1){
							// After success the type flips: a sent "3" makes the next one "4", and
							// the reverse, with tv_follow relabelled to match.
							if(type.equals("3")){
								isshield = "4";
								tv_follow.setText("接收ta的动态");
							}else if(type.equals("4")){
								isshield = "3";
								tv_follow.setText("不接收ta的动态");
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}
	
}
