/*
 * Shows a group's detail screen with a toolbar and a grid of members with a footer.
 * AndroidAnnotations binds the layout and the toolbar and grid fields, then calls init once the
 * views exist. init sets up the toolbar, posts a group-info request for the "groupId" intent
 * extra, and fills the grid with five fixed members. The request's success callback only passes
 * the response to the parent handler, and a failure prints a line. The back image is the only
 * click handled.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.renrotec.R;
import com.renrotec.adapter.GridAdapter;
import com.renrotec.bean.Member;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_group_info)
public class GroupInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity{

	private static final int ANIM_DURATION_TOOLBAR = 300;
	
	@ViewById(R.id.toolbar)
	Toolbar bar;
	@ViewById(R.id.gridview)
	GridViewWithHeaderAndFooter gridView;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation(){
		if (Build.VERSION.SDK_INT >= 14) { 
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);  
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300); 
		}  
	}
	@AfterViews
	void init(){
		hideNavigation();
		setSupportActionBar(bar);
		// An empty title keeps the action bar from showing the activity label.
		getSupportActionBar().setTitle(""); 
		
        query();
        test();
	}
    void test(){
        List<Member> list = new ArrayList<Member>();
        list.add(new Member("test1"));
        list.add(new Member("test2"));
        list.add(new Member("test3"));
        list.add(new Member("test4"));
        list.add(new Member("test5"));
        // Inflated with a null parent, so layout params from the footer's root element are not
        // applied.
        View footerView = LayoutInflater.from(this).inflate(R.layout.grid_foot,null);
        gridView.addFooterView(footerView);
        gridView.setAdapter(new GridAdapter(this,list));
    }
	void query(){
		Http http = new Http(getApplicationContext());
		// The request body is built from the "groupId" extra; if that extra is absent, null is
		// passed on.
		http.post(Wconstant.getGrpInfo(), RequestUtil.getGrpInfo(getIntent().getStringExtra("groupId")), new GsonHandler() {
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		System.out.println("============  fail");
	}
});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The status bar setup runs whenever the system builds the options menu; returning true
		// lets the menu be shown.
		setStatusBar(R.id.group_info_status_bar);
		return true;
	}
	
	@Click(R.id.img_back)
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		}
	}
}
