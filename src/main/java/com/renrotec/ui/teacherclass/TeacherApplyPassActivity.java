/*
 * Loads one teacher's profile within a class and lets a head teacher unbind another teacher from
 * that class. Intent extras are read when the header is set up, and getDate then posts them to the
 * server and shows the profile, an empty view or an error view. The teacherInfo field it stores is
 * shared: createLoadedView renders it and releaseBound sends its ids. The unbind path runs in a
 * fixed order: the plus icon opens a bottom menu, the menu opens a confirmation dialog, and a
 * confirmed unbind returns RESULT_OK and closes the activity.
 */
package com.renrotec.ui.teacherclass;

import android.app.Dialog;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class TeacherApplyPassActivity extends BaseActivity{

    /**
     * Filled from the "classid" and "userid" extras and sent to the server to fetch the profile.
     */
    String classid, teacherid;
    /**
     * Set only when the load returns result 1, and read later by createLoadedView and
     * releaseBound.
     */
    TeacherInfo teacherInfo;
    /**
     * Defaults to false when the extra is missing, and then the unbind menu is never wired up.
     */
    boolean is_headteacher;
    ImageView ivPlus;
    /**
     * A new bottom dialog is created each time the plus icon is tapped.
     */
    Dialog popWindow;

	@Override
	public void initHeadView(View v) {
		((TextView)v.findViewById(R.id.tv_title)).setText("详细资料");
        classid = getIntent().getStringExtra("classid");
        teacherid = getIntent().getStringExtra("userid");
        is_headteacher = getIntent().getBooleanExtra("is_headteacher", false);
		ivPlus = (ImageView)v.findViewById(R.id.img_plus);
	}

	@Override
	public void getDate() {

        Http http = new Http(this);
        http.post(Wconstant.courseTeacherInfo(),RequestUtil.courseTeacherInfo(classid,teacherid),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Result 1 marks success; any other result shows the server's description and the
                // empty view.
                if (response != null && response.getResult() == 1) {
                    teacherInfo = response.getData().getTeacherinfo();
                    // only the head teacher may unbind other teachers
                    if (is_headteacher) {
						// Compares the loaded teacher with the signed-in user, so a head teacher
						// gets no unbind option on their own profile.
						if (!teacherInfo.getTeacherid().equals(Wconstant.getUserid(TeacherApplyPassActivity.this))) {
							ivPlus.setVisibility(View.VISIBLE);
							ivPlus.setImageResource(R.drawable.title_more_selector);
							ivPlus.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									createPopWindow();
								}
							});
						}
                    }   
                    // The loaded view is built only after teacherInfo is assigned, because
                    // createLoadedView reads it.
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    showErrorMsg(response.getDesc());
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // A network failure shows errorView, while a non-1 result shows emptyView.
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
	}

	private View createLoadedView() {
		View view = CommonUtil.inflate(R.layout.activity_teacher_apply_pass);
        SimpleDraweeView ivApplyHead = (SimpleDraweeView)view.findViewById(R.id.iv_apply_user_head);
		TextView tvApplyName = (TextView)view.findViewById(R.id.tv_apply_username);
		ImageView iv_user_sex = (ImageView)view.findViewById(R.id.iv_user_sex);
		TextView tvRealName = (TextView)view.findViewById(R.id.tv_real_name);
		TextView tv_subject=(TextView)view.findViewById(R.id.tv_subject);
        ivApplyHead.setImageURI(Uri.parse(teacherInfo.getIcon()));
		tvApplyName.setText(teacherInfo.getNickname());
		// Names are appended each followed by a space, so the names Math and Art give "Math Art ".
		if (teacherInfo.getSubjectcode()!=null&&teacherInfo.getSubjectcode().size()>0) {
			ArrayList<String> subCodes = teacherInfo.getSubjectname();
			for (int i = 0; i < subCodes.size(); i++) {
				String courseName = subCodes.get(i);
				tv_subject.append(courseName + " ");
			}
		}
		tvRealName.setText(teacherInfo.getTeachername());
		// Any value other than "0", including null, enables the sex icon, and only "0" disables
		// it.
		if("0".equals(teacherInfo.getSex())){
			iv_user_sex.setEnabled(false);
		}else{
			iv_user_sex.setEnabled(true);
		}
		return view;
	}
	
	private void createPopWindow() {
        View menu = LayoutInflater.from(this).inflate(R.layout.delete_class_menu, null);
		 TextView tv_follow = (TextView)menu.findViewById(R.id.tv_follow);
         TextView tv_cancel = (TextView)menu.findViewById(R.id.tv_cancel);
         tv_follow.setText("解除绑定");
         // The click listeners below call dismiss on popWindow, so the field must be assigned
         // before any of them can fire.
         popWindow = new Dialog(this, R.style.newsDialog);
         popWindow.setContentView(menu);
         tv_follow.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The confirmation dialog opens first, and the menu is dismissed afterwards.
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

         // A tap on the menu's root view outside its two items also closes the menu.
         menu.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 popWindow.dismiss();
             }
         });
         // Layout changes are made on a copy of the window attributes and take effect only after
         // the setAttributes call below.
         Window dialogWindow = popWindow.getWindow();
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
         dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
         dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
         WindowManager m = getWindowManager();
         Display d = m.getDefaultDisplay(); // 获取屏幕宽度
         // Makes the menu as wide as the screen, so it reads as a sheet pinned to the bottom edge.
         lp.width = d.getWidth(); // 宽度设置为屏幕宽度
         dialogWindow.setAttributes(lp);
         popWindow.show();
	}
	
	void deleteDialog(){
		// Only the positive button acts here, unbinding the teacher and then closing the dialog.
		showDialog("", "解除绑定后该老师将退出班级，是否解除绑定该老师？", TeacherApplyPassActivity.this, new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
                releaseBound();
				dismissDialog();
			}
		});
	}
	
    public void releaseBound() {
        Http http = new Http(this);
        // Uses the class and teacher ids returned in the loaded profile, not the intent extras.
        http.post(Wconstant.releaseBound(),RequestUtil.releaseBound(teacherInfo.getClassid(),teacherInfo.getTeacherid(),"1"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    // RESULT_OK tells the launching screen that the unbind succeeded, and finish
                    // closes this profile.
                    setResult(RESULT_OK);
                    finish();
                }else {
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // On a network failure the profile stays open and a generic connection message is
                // shown.
                showErrorMsg(getString(R.string.connect_failuer_show));
            }
        });
    }
}
