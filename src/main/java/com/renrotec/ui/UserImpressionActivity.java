/*
 * Shows strings passed in the intent as text chips in a wrapping layout. initHeadView picks the
 * title and a list: the interest extra when the int extra type is 1, the impression extra
 * otherwise. createLoadedView adds one chip per string from that list, so chips appear only if
 * initHeadView ran first.
 */
package com.renrotec.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;

public class UserImpressionActivity extends BaseActivity {

	
	@Override
	public void initHeadView(View v) {
		int type = getIntent().getIntExtra("type",-1);
		if(1 ==type){
			((TextView) v.findViewById(R.id.tv_title)).setText("ta的兴趣");
			recommendList=getIntent().getStringArrayListExtra("interest");
		}else{
			((TextView) v.findViewById(R.id.tv_title)).setText("印象墙");
			recommendList=getIntent().getStringArrayListExtra("impression");
		}
		
	}

	@Override
	public void getDate() {
		createLoadedView();
	}

	ArrayList<String> recommendList;
	private void createLoadedView() {
		View view=CommonUtil.inflate(R.layout.activity_user_impression);
		FlowLayout flowImpression=(FlowLayout)view.findViewById(R.id.flow_impression);
		
		// A missing extra leaves the layout empty rather than failing.
		if(recommendList!=null){
			for(int i=0;i<recommendList.size();i++){
				TextView tv = (TextView) LayoutInflater.from(this).inflate(
						R.layout.user_addtag_text, flowImpression, false);
				tv.setText(recommendList.get(i));
				flowImpression.addView(tv);
			}
		}
		
		flBase.removeAllViews();
		flBase.addView(view);
	}
}
