/*
 * Feeds a FancyCoverFlow with one card per NoJoinChild and lets the user send a join request for
 * that child, using the code given at construction. getCoverFlowItem inflates or reuses a card,
 * sizes it to its content, and binds the name, sex flag, picture and birth text. The card's join
 * button calls checkICode with the stored code and the child's id. checkICode posts to the
 * check-code endpoint; on a result of 1 it sets RESULT_OK, sends a refresh broadcast and finishes
 * the owning activity, so the adapter must be built with that activity.
 */
package com.renrotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.NoJoinChild;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.JoinClassParentSelectChildActivity2;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.fancycoverflow.FancyCoverFlow;
import com.renrotec.widget.fancycoverflow.FancyCoverFlowAdapter;

import java.util.List;

import org.apache.http.Header;

public class CoverFlowAdapter extends FancyCoverFlowAdapter {

	/**
	 * Backing list, read directly by getCount, getItem and getCoverFlowItem, so it must not be
	 * null.
	 */
	List<NoJoinChild> data;
	
	/**
	 * Owning activity, used for the HTTP client and, after a join request, for the toast or
	 * message, the result, the broadcast and finish.
	 */
	JoinClassParentSelectChildActivity2 context;
	
	/**
	 * Code sent with every join request, whichever card's button is pressed.
	 */
	String code;
	
	public CoverFlowAdapter(JoinClassParentSelectChildActivity2 context,List<NoJoinChild> data,String code){
		this.context = context;
		this.data = data;
		this.code = code;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes if the list is reordered.
		return position;
	}
	
	
	/**
	 * Caches a card's child views in the view tag, so a reused card skips the findViewById
	 * lookups.
	 */
	class ViewHolder{
		public TextView tvName;
		//性别
		public ImageView imgSex;
		SimpleDraweeView imgPic;
		public ImageView img_edit;
		public TextView tv_birth;
		Button btn_join;
	}
	
	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ViewHolder holder;
		if (reusableView == null) {
			reusableView = CommonUtil.inflate(R.layout.child_item2);
			holder = new ViewHolder();
			holder.tvName = (TextView)reusableView.findViewById(R.id.tv_name);
			holder.imgSex = (ImageView)reusableView.findViewById(R.id.img_sex);
			holder.imgPic = (SimpleDraweeView)reusableView.findViewById(R.id.img_pic);
			holder.img_edit = (ImageView)reusableView.findViewById(R.id.img_edit);
			holder.tv_birth = (TextView)reusableView.findViewById(R.id.tv_birth);
			holder.btn_join = (Button)reusableView.findViewById(R.id.btn_join);
			reusableView.setTag(holder);
		}else{
			holder = (ViewHolder) reusableView.getTag();
		}

		//按内容测量条目的宽高
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		reusableView.measure(w, h);
		
		// Both specs are UNSPECIFIED, so the card reports its natural content size. The
		// LayoutParams then fix that size, and the cover flow lays out each card at the size its
		// content needs.
		int height = reusableView.getMeasuredHeight();
		int width = reusableView.getMeasuredWidth();
		reusableView.setLayoutParams(new FancyCoverFlow.LayoutParams(width, height));
		
		final NoJoinChild child = data.get(position);

		holder.tvName.setText(child.getRealname());
		holder.imgPic.setImageURI(Uri.parse(child.getIcon()));
		// The sex icon is disabled only when the sex is exactly "0"; null or any other value
		// enables it.
		if(child.getSex()!=null && child.getSex().equals("0")){
			holder.imgSex.setEnabled(false);
		}else{
			holder.imgSex.setEnabled(true);
		}
		holder.imgPic.setImageURI(Uri.parse(ImageUtil.getSmallImg(child.getIcon())));
		// A birth value of 0 means none, and tv_birth is cleared.
		if(child.getYearmonthdate()!=0){
			holder.tv_birth.setText("出生年月："+CommonUtil.getBirth(Long.valueOf(child.getYearmonthdate())));
		}else{
			holder.tv_birth.setText("");
		}
		
		holder.img_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// A new listener is set on every bind and captures this position's child, so a reused card
		// always joins with the child it currently shows.
		holder.btn_join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//申请加入班级
				checkICode(code,child.getChildrenid());
			}
		});

		return reusableView;
	}
	
	/**
	 * 申请加入班级
	 */
	public void checkICode(String iCode,String childrenid){
		Http http=new Http(context);
		// Posts type "2", the code and the child id to the check-code URL. The GsonHandler
		// subclass then receives either the parsed Response or a network failure.
		http.post(Wconstant.checkCode(),RequestUtil.checkCode("2",iCode,childrenid),new GsonHandler(){

			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Only a result of 1 counts as success; any other result shows the server's desc
				// text.
				if(response!=null && response.getResult()==1){
					//申请成功
					context.toast("申请已发送啦，去逛逛其他的吧！", context);
					// The result is set before finish() so the caller receives RESULT_OK. The
					// "com.renrotec.class.refresh" broadcast is for receivers that reload class
					// data.
					context.setResult(Activity.RESULT_OK);
					Intent intent = new Intent("com.renrotec.class.refresh");  
					context.sendBroadcast(intent);
					context.finish();
				}else{
					context.showMsg(response.getDesc(), context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On a network failure the user sees the shared connection-failure string,
				// whatever the status code.
				context.showMsg(context.getResources().getString(R.string.connect_failuer_show),context);
			}
			
		});
	}

}
