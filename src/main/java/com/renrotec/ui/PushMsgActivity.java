/*
 * Lists the push messages stored locally for the current user, newest first, and opens the screen
 * that matches a tapped message's source type. AndroidAnnotations binds the views and calls init
 * after inflation. init sets up the toolbar and a vertical list, then initDate loads the messages
 * from a per-user xUtils database. A tap marks the message read in that database, then parses its
 * params JSON to choose role-specific extras for the target screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.PushMsgAdapter;
import com.renrotec.bean.JpushMsg;
import com.renrotec.bean.Param;
import com.renrotec.ui.attendance.ChildAttendanceActivity;
import com.renrotec.ui.attendance.ParentLeaveRecordActivity;
import com.renrotec.ui.teacherclass.TeacherClassActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveRecordActivity;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 极光推送的消息
 */
@EActivity(R.layout.activity_favor)
public class PushMsgActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	@ViewById
	TextView tv_register;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	@ViewById(R.id.recycler_view)
	UltimateRecyclerView mRecyclerView;
	List<JpushMsg> fList;
	PushMsgAdapter adp;
	/**
	 * Length of the toolbar slide-in in milliseconds.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;

	@TargetApi(14)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The toolbar starts one bar height above its place and slides down to 0 after a 300
			// ms delay. If the toolbar is not laid out yet, getHeight returns 0 and nothing
			// visibly moves.
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);

			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}

	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		//取消title显示
		getSupportActionBar().setTitle("");
		tv_register.setText("家校通知");
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// A database error is only logged, which leaves the list with no adapter.
		try {
			initDate();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	
	void initDate() throws DbException{
		// The database is named by user id, so each account reads only its own messages. Passing
		// true to orderBy sorts by pushtime in descending order.
		fList = DbUtils.create(this, Wconstant.getUserid(this)).findAll(
				Selector.from(JpushMsg.class).orderBy("pushtime", true));
		// A null or empty result leaves the list with no adapter and no click handling.
		if (fList!=null&&fList.size()!=0) {
			adp = new PushMsgAdapter(fList, this);
			mRecyclerView.setAdapter(adp);
			adp.setOnItemClickLitener(new PushMsgAdapter.OnItemClickLitener(){

				@Override
				public void onItemClick(View view, int position) {
					// Sends the "com.renrotec.refresh" broadcast before navigating. The message is
					// then saved with an unread count of 0, so the cleared state lasts beyond this
					// screen.
					Intent mIntent = new Intent("com.renrotec.refresh");  
	                   sendBroadcast(mIntent);
					// The position indexes fList, the same list the adapter displays.
					JpushMsg msg = fList.get(position);
					msg.setUnreadNum(0);
					try {
						DbUtils.create(PushMsgActivity.this, Wconstant.getUserid(PushMsgActivity.this)).saveOrUpdate(msg);
					} catch (DbException e) {
						e.printStackTrace();
					}
					adp.notifyDataSetChanged();
					
					// The params JSON holds roletype. "1" selects the teacher-side extras, where
					// the second value is 1; any other value, including null, selects the parent
					// side, where it is 2.
					String param = msg.getParams();
					Param p = new Gson().fromJson(param, Param.class);
					String roletype = p.getRoletype();
					// sourcetype is stored as text and parsed here; text that is not a number
					// throws NumberFormatException.
					int sourceType = Integer.valueOf(msg.getSourcetype());
					// Types 1 and 2 open the notification center with type 1 or 2. Types 3, 5, 6
					// and 7 open the task center with types 0, 1, 3 and 2. Unknown types do
					// nothing beyond marking the message read.
					switch (sourceType) {
					
					case 1://推送通知
						if (roletype!=null&& roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, NotifiCenterActivity_.class);
							i.putExtra("type", 1);
							i.putExtra("type_notify", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, NotifiCenterActivity_.class);
							i.putExtra("type", 1);
							i.putExtra("type_notify", 2);
							startActivity(i);
						}
						break;
					case 2://推送消息
						if (roletype!=null && roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, NotifiCenterActivity_.class);
							i.putExtra("type", 2);
							i.putExtra("type_notify", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, NotifiCenterActivity_.class);
							i.putExtra("type", 2);
							i.putExtra("type_notify", 2);
							startActivity(i);
						}
						break;
					case 3://发布的任务
						if (roletype!=null && roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 0);
							i.putExtra("type_task", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 0);
							i.putExtra("type_task", 2);
							startActivity(i);
						}
						break;
					case 4://考勤
						// Attendance opens the same screen for every role.
						Intent attendanceIntent = new Intent(PushMsgActivity.this, ChildAttendanceActivity.class);
						startActivity(attendanceIntent);
						break;
					case 5://任务完成
						if (roletype!=null&&roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 1);
							i.putExtra("type_task", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 1);
							i.putExtra("type_task", 2);
							startActivity(i);
						}
						break;
					case 6://任务截止
						if (roletype!=null&& roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 3);
							i.putExtra("type_task", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 3);
							i.putExtra("type_task", 2);
							startActivity(i);
						}
						break;
					case 7://任务回复
						if (roletype!=null && roletype.equals("1")) {
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 2);	
							i.putExtra("type_task", 1);
							startActivity(i);
						} else {//0家长角色
							Intent i = new Intent(PushMsgActivity.this, TaskCenterActivity_.class);
							i.putExtra("type", 2);
							i.putExtra("type_task", 2);
							startActivity(i);
						}
						break;
					case 8:		//修改关系
						startActivity(new Intent(PushMsgActivity.this, ChildManageActivity_.class));
						break;
					case 9:
						// Leave records open a teacher screen or a parent screen depending on
						// roletype.
						if(roletype!=null&&roletype.equals("1")){
							startActivity(new Intent(PushMsgActivity.this, TeacherLeaveRecordActivity.class));
						}else{
							Intent intent = new Intent(PushMsgActivity.this, ParentLeaveRecordActivity.class);
							startActivity(intent);
						}
						break;					
						//相册推送
					case 10:
						// The class screen is opened for the current user's own id, not one taken
						// from the message.
						startActivity(new Intent(
								PushMsgActivity.this,TeacherClassActivity.class).putExtra("userid", Wconstant.getUserid(PushMsgActivity.this)));
						break;
					default:
						break;
					}
				
				}}
					
					);
			
			
		}
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The status bar is set up here; returning true without adding items still shows the menu.
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	
	/**
	 * The generated subclass binds this handler to the back image.
	 */
	@Click(R.id.img_back)
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
