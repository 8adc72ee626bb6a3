/*
 * Lets a parent pick which of their children joins a class, or choose to add a new child instead.
 * init reads the child list and class code from the launching intent. It inflates one checkable
 * row per child plus a final new-child row, and wires the checkboxes so that at most one stays
 * checked, recording the pick in childId and ADD_NEW. Pressing bt_plus then either opens the
 * add-child screen or sends the join request through checkICode. The join success path and a
 * successful add-child result both return RESULT_OK to the caller and close this screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.NoJoinChild;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_join_class_parent_select_child)
public class JoinClassParentSelectChildActivity extends com.easemob.chatuidemo.activity.BaseActivity{

	/**
	 * True while the new-child row is checked. It decides which branch bt_plus takes in btnClick.
	 */
	boolean ADD_NEW = false;
	
	@ViewById(R.id.toolbar)
	Toolbar bar;
	
	@ViewById
	ActionProcessButton bt_plus;
	
	@ViewById
	LinearLayout lin_select;
	
	private static final int ANIM_DURATION_TOOLBAR = 300;

	/**
	 * Class code from the intent; it is sent with the join request and passed on to the add-child
	 * screen.
	 */
	String code;
	List<NoJoinChild> list;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}
	
	@AfterViews
	void init(){
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		// The caller must supply "childrenlist"; the loop below iterates it directly.
		list = (List<NoJoinChild>) getIntent().getSerializableExtra("childrenlist");
		code = getIntent().getStringExtra("code");
		// Holds every checkbox in row order, children first and the new-child box last, so an
		// index of list.size() or more means the new-child row.
		final List<CheckBox> checks = new ArrayList<CheckBox>();
		for(final NoJoinChild item : list){
			View v = getLayoutInflater().inflate(R.layout.select_child_item, null);
			final CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
			checks.add(checkBox);
			ImageView img_head = (ImageView) v.findViewById(R.id.img_head);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(item.getRealname());
			ImageLoader.getInstance().displayImage(item.getIcon(),
			img_head);
			
			// Tapping the row checks its box, which fires the box listener and sets childId. If
			// the box was already checked, setChecked(true) changes nothing and fires no callback,
			// so ADD_NEW is also set here directly.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkBox.setChecked(true);
					ADD_NEW = false;
				}
			});
			lin_select.addView(v);
		}
		// extra entry for adding a new child
		View v = getLayoutInflater().inflate(R.layout.select_child_item, null);
		final CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
		checks.add(checkBox);
		ImageView img_head = (ImageView) v.findViewById(R.id.img_head);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		img_head.setVisibility(View.GONE);
		tv_name.setText("不，我想添加新的孩子");
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBox.setChecked(true);
				ADD_NEW = true;
			}
		});
		lin_select.addView(v);
		
		// keep only one checkbox checked at a time
		for(int i = 0;i<checks.size();i++){
			final CheckBox c = checks.get(i);
			final int finalI = i;
			// CompoundButton does not call a button's listener again while that listener is
			// running, so re-checking c does not recurse. Other boxes unchecked in the loop do
			// call back with false, clearing childId and ADD_NEW. That is why both are assigned
			// after the loop.
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
					if(isSelected){
						for(CheckBox box : checks){
							box.setChecked(false);
						}
						c.setChecked(isSelected);
						// Example: with list.size() 2, finalI 2 is the new-child row and leaves
						// childId null, while finalI 0 takes the first child's id.
						if(finalI>=list.size()){
							childId = null;
							ADD_NEW = true;
						}else{
							childId = list.get(finalI).getChildrenid();
							ADD_NEW = false;
						}
					}else{
						// Unchecking the current box, directly or from the loop above, clears the
						// selection, so bt_plus then asks the user to pick one.
						childId = null;
						ADD_NEW = false;
					}
					
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Used here only to set the status bar; no menu items are added before returning true.
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	
	/**
	 * Id of the checked child, or null when nothing or the new-child row is checked; only the
	 * checkbox listener writes it.
	 */
	String childId;
	
	@Click({R.id.img_back,R.id.bt_plus})
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.bt_plus:
			// ADD_NEW takes priority over childId; request code 1000 is matched in
			// onActivityResult.
			if(ADD_NEW){
				Intent intent = new Intent(getApplicationContext(), AddChildActivity_.class);
				intent.putExtra("code", code);
				startActivityForResult(intent, 1000);
			}else{
				// Nothing is checked, so a hint is shown and no request is sent.
				if(TextUtils.isEmpty(childId)){
					showMsg("要选一项进行操作哦~", JoinClassParentSelectChildActivity.this);
					break;
				}
				checkICode(code, childId);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts the join check with the fixed first argument "2", the class code and the child id. It
	 * drives bt_plus through its progress states: 1 while waiting, 100 on success, -1 on a failed
	 * result or network error, then back to 0 after 2000 ms.
	 */
	public void checkICode(String iCode, String childrenid) {
		bt_plus.setProgress(1);
		Http http = new Http(this);
		http.post(
				Wconstant.checkCode(),
				RequestUtil.checkCode("2", iCode, childrenid),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// Only result 1 counts as success. A null response falls to the else
						// branch, which then shows the generic connection-failure text instead of
						// a server description.
						if (response != null
								&& response.getResult() == 1) {
							
		                	toast("申请已发送啦，去逛逛其他的吧！",JoinClassParentSelectChildActivity.this);
		                	setResult(RESULT_OK);
		                	// The broadcast with action com.renrotec.class.refresh notifies any
		                	// registered receiver that class data changed.
		                	Intent intent = new Intent("com.renrotec.class.refresh");
				    		sendBroadcast(intent);
				    		finish();
							bt_plus.setProgress(100);
						} else {
							showMsg(response != null ? response.getDesc()
									: getResources().getString(R.string.connect_failuer_show),
									JoinClassParentSelectChildActivity.this);
							bt_plus.setProgress(-1);
						}
						// Marked complete on success and as an error otherwise. After 2000 ms
						// the button returns to normal so it can be pressed again.
						new Handler().postDelayed(new Runnable() {
	            			@Override
	            			public void run() {
	            				// set progress to 0 after 2 seconds
	            				bt_plus.setProgress(0);
	            			}
	            		}, 2000);
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						showMsg(getResources().getString(R.string.connect_failuer_show),JoinClassParentSelectChildActivity.this);
						 bt_plus.setProgress(-1);
		            	 new Handler().postDelayed(new Runnable() {
		            			@Override
		            			public void run() {
		            				// set progress to 0 after 2 seconds
		            				bt_plus.setProgress(0);
		            			}
		            	}, 2000);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Request 1000 is the add-child screen. When it reports RESULT_OK, this screen passes
			// RESULT_OK up to its own caller and closes, matching the join success path.
			if(requestCode == 1000){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
