/*
 * Shows the parent's children from the launching intent in a cover-flow carousel whose adapter
 * also receives the class code, and offers a button to add a new child. The first time the window
 * gains focus, a one-time guide screen opens unless the stored flag first_select_child says it was
 * already shown. When the add-child screen returns RESULT_OK, this screen closes.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.adapter.CoverFlowAdapter;
import com.renrotec.bean.NoJoinChild;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.fancycoverflow.FancyCoverFlow;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_join_class_parent_select_child2)
public class JoinClassParentSelectChildActivity2 extends com.easemob.chatuidemo.activity.BaseActivity{

	
	@ViewById(R.id.toolbar)
	Toolbar bar;
	
	@ViewById
	ActionProcessButton bt_plus;
	
	@ViewById
	FancyCoverFlow fancyCoverFlow;
	
	private static final int ANIM_DURATION_TOOLBAR = 300;

	String childId;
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
		list = (List<NoJoinChild>) getIntent().getSerializableExtra("childrenlist");
		code = getIntent().getStringExtra("code");
		
		fancyCoverFlow.setAdapter(new CoverFlowAdapter(this,list,code));
	}
	
	/**
	 * Guards onWindowFocusChanged so the guide check runs only on the first focus gain of each
	 * activity instance, not after every return from another screen.
	 */
	boolean isFrist = true;
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	        if (hasFocus && isFrist) {
	        	isFrist = false;
	        	// The default is true, so a fresh install shows the guide; showGuide stores false
	        	// afterwards.
	        	boolean isFirstOpenApp = CommonUtil.getBooleanData(this, "first_select_child", true);
	        	if(isFirstOpenApp){
		        	try {
						showGuide();
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
	            
	        }
	        
	    }
	 void showGuide(){
		 Intent intent = new Intent(this, GuideSelectChildActivity_.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 startActivity(intent);
		 // The flag is stored only after startActivity returns. If launching throws, the exception
		 // is caught in onWindowFocusChanged and the guide is tried again on a later instance.
		 CommonUtil.cacheBooleanData(this, "first_select_child", false);
	 }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	
	/**
	 * Request code for the add-child screen, checked in onActivityResult.
	 */
	int REQUEST_ADD = 10;
	@Click({R.id.img_back,R.id.bt_plus})
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.bt_plus:
			Intent intent = new Intent(getApplicationContext(), AddChildActivity_.class);
			intent.putExtra("code", code);
			startActivityForResult(intent, REQUEST_ADD);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			if(requestCode == REQUEST_ADD){
				if(resultCode == RESULT_OK){
					finish();
				}
			}
	}
}
