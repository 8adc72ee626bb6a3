/*
 * Edits who can see the user's own dynamics. getDate loads the current settings into d and builds
 * the screen. setDynamic renders d's pub, nopub and partpub onto the two toggles, the two rows and
 * the audience label. Each toggle updates d at once, redraws locally and saves through
 * setFrdCircleShieldObject, which adopts the server's copy on success and otherwise rolls pub and
 * nopub back. Choosing the audience opens another screen whose result replaces those three values
 * in d.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Data;
import com.renrotec.bean.DynamicShield;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class MineDynamicSettingActivity extends BaseActivity implements View.OnClickListener{
	ImageView img_open,img_private;
	RelativeLayout rel_select,rel_protect;
	TextView tv_select;
	/**
	 * Current settings. It stays null until getDate succeeds, and the control views and their
	 * handlers exist only after that point.
	 */
	Data d;
	/** pub and nopub as they were before the latest toggle, restored if the save does not go through. */
	String prevPub, prevNopub;

	@Override
	public void initHeadView(View headView) {
		TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_title.setText("我的动态设置");
	}

	@Override
	public void getDate() {
		Http http = new Http(this);
		http.post(Wconstant.getFrdCircleShieldObject(),
				RequestUtil.myGrp(this), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// Any result other than 1, like a network failure, replaces the content
						// with the base class's error view.
						if (1 == response.getResult()) {
							d = response.getData();
							createLoadedView(d);
						} else {
							flBase.removeAllViews();
							flBase.addView(errorView);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						flBase.removeAllViews();
						flBase.addView(errorView);
					}
				});
		

	}

	/**
	 * Inflates the settings layout, binds it from d and swaps it in as the only child of flBase.
	 * setDynamic reads the field rather than this parameter, and here both hold the same object.
	 */
	private void createLoadedView(Data d) {
		View controlView = CommonUtil
				.inflate(R.layout.activity_mine_dynamic_setting);
		rel_select = (RelativeLayout) controlView.findViewById(R.id.rel_select);
		rel_protect = (RelativeLayout) controlView.findViewById(R.id.rel_protect);
		img_open = (ImageView) controlView.findViewById(R.id.img_open);
		img_private = (ImageView) controlView.findViewById(R.id.img_private);
		tv_select = (TextView) controlView.findViewById(R.id.tv_select);
		setDynamic();
		
		img_open.setOnClickListener(this);
		img_private.setOnClickListener(this);
		rel_select.setOnClickListener(this);

		flBase.removeAllViews();
		flBase.addView(controlView);
	}
	
	private void setDynamic(){
		//判断开放动态
		if("1".equals(d.getPub())){
			img_open.setSelected(true);
			rel_protect.setVisibility(View.VISIBLE);
			if("1".equals(d.getNopub())){
				img_private.setSelected(true);
				rel_select.setVisibility(View.VISIBLE);
			}else{
				img_private.setSelected(false);
				rel_select.setVisibility(View.GONE);
			}
		}else{
			img_open.setSelected(false);
			rel_protect.setVisibility(View.GONE);
			rel_select.setVisibility(View.GONE);
		}
		//开放动态具体内容
		DynamicShield partPub = d.getPartpub();
		// Builds a comma-separated label: friends if the friend flag is 1, then each group whose
		// own flag is 1 or that has at least one child with flag 1, then strangers. Example:
		// friend 1, one group flagged 0 with one child flagged 1 and stranger 0 give "我的好友, "
		// followed by the group name and ", ".
		if(partPub!=null&&partPub.getObjectmaillist()!=null){
			tv_select.setText("");
			if(partPub.getFriend()==1){
				tv_select.append("我的好友, ");
			}
			for(ObjectMailItem item:partPub.getObjectmaillist()){
				if(item.getFlag()==1){
					tv_select.append(item.getObjectname()+", ");
				}else{
					boolean isSelect=false;
					for(ObjectMailItem child:item.getChild()){
						if(child.getFlag()==1)isSelect = true;
					}
					if(isSelect)tv_select.append(item.getObjectname()+", ");
				}
			}
			if(partPub.getStranger()==1)tv_select.append("陌生人");
			// Nothing matched, so the label falls back to the prompt text.
			if(tv_select.getText().length()==0)tv_select.setText("选择对象");
		}else{
			tv_select.setText("选择对象");
		}
		
	}

	@Override
	public void onClick(View v) {
		// Snapshot taken before the switch changes d, so a failed save can restore these values.
		prevPub = d.getPub();
		prevNopub = d.getNopub();
		switch (v.getId()) {
		case R.id.img_open:
			if(img_open.isSelected()){
				img_open.setSelected(false);
				rel_protect.setVisibility(View.GONE);
				rel_select.setVisibility(View.GONE);
				d.setPub("0");
				setFrdCircleShieldObject();
			}else{
				img_open.setSelected(true);
				rel_protect.setVisibility(View.VISIBLE);
				// Turning open on shows the audience row regardless of nopub; setDynamic redraws
				// it once the save answers.
				rel_select.setVisibility(View.VISIBLE);
				d.setPub("1");
				setFrdCircleShieldObject();
			}
			break;

		case R.id.img_private:
			if(img_private.isSelected()){
				img_private.setSelected(false);
				rel_select.setVisibility(View.GONE);
				d.setNopub("0");
				setFrdCircleShieldObject();
			}else{
				img_private.setSelected(true);
				rel_select.setVisibility(View.VISIBLE);
				d.setNopub("1");
				setFrdCircleShieldObject();
				// Opens the audience picker while the save is still in flight.
				jump();
			}
			break;
			
		case R.id.rel_select:
				jump();
			break;

		}
	}
	
	void jump(){
		Intent intent = new Intent(MineDynamicSettingActivity.this,SelectPrivateDynamicActivity.class);
		// The picker gets the current values; request code 200 is matched in onActivityResult.
		intent.putExtra("pub", d.getPub());
		intent.putExtra("nopub", d.getNopub());
		intent.putExtra("partpub",  d.getPartpub());
		startActivityForResult(intent, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the local copy and the view change here; this method sends no save request.
		if(requestCode==200&&resultCode==RESULT_OK&&data!=null){
			d.setPub(data.getStringExtra("pub"));
			d.setNopub(data.getStringExtra("nopub"));
			DynamicShield d1 = (DynamicShield) data.getSerializableExtra("partpub");
			d.setPartpub(d1);
			setDynamic();
		}
		
	}
	
	//修改动态设置
		private void setFrdCircleShieldObject(){
			showProgressDialog(this);
			// Copied at call time, so a later click that overwrites prevPub and prevNopub cannot
			// change what this request rolls back to.
			final String oldPub = prevPub, oldNopub = prevNopub;
			Http http = new Http(this);
			Log.i("tag", RequestUtil.setFrdCircleShieldObject(d));
			http.post(Wconstant.setFrdCircleShieldObject(), RequestUtil.setFrdCircleShieldObject(d), new GsonHandler() {
				@Override
				public void onSuccess(Response response) {
					super.onSuccess(response);
					dismissDialog();
					if(response.getResult()==1){
						// The server's copy replaces d as a whole, including partpub.
						d = response.getData();
						setDynamic();
					}else{
						// Only pub and nopub are restored; partpub keeps its current value.
						d.setPub(oldPub);
						d.setNopub(oldNopub);
						setDynamic();
						showErrorMsg(response.getDesc());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissDialog();
					d.setPub(oldPub);
					d.setNopub(oldNopub);
					setDynamic();
					showErrorMsg(getResources().getString(R.string.connect_failuer_show));
				}
			});
		}
}
