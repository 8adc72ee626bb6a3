/*
 * Lets a parent file a complaint on an order, with up to three images from the gallery or camera,
 * and uploads them with the order data as one multipart request. getDate reads the order, tutor
 * item and type from the launching Intent and builds the form. The add-image button opens a
 * chooser dialog, which starts the picker (request 101) or the camera (request 100).
 * onActivityResult appends the returned files to paths and adds tappable thumbnails that remove
 * themselves. commit posts every path in paths and, on result 1, hands the server's updated order
 * objects back to the caller through setResult.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.bean.OrderAppraiseInfo;
import com.renrotec.bean.OrderComplaint;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.Header;

public class ParentOrderRefundActivity extends BaseActivity implements View.OnClickListener {
	
	OrderInfoItem orderInfo;
	TutorItem torItem;
	/**
	 * Sent in the complaint request; "1" also picks ParentOrderDetail as the component of the
	 * result Intent, any other value OrderDetailActivity.
	 */
	String type;
	ImageView ivAdd;
	LinearLayout llImge;
	Button btCancel;
	Button btCommit;
	/**
	 * Every image path currently attached; commit uploads each one, and tapping a thumbnail
	 * removes its path.
	 */
	ArrayList<String> paths;
	/**
	 * Only the paths from the latest picker or camera result, reset on each onActivityResult so
	 * only new thumbnails are added.
	 */
	ArrayList<String> picPaths;
	Dialog dialog;
	/**
	 * Number of thumbnails on screen; reaching exactly 3 hides the add button.
	 */
	int count;

	@Override
	public void initHeadView(View headView) {
		TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		tvTitle.setText("申诉");	
	}

	@Override
	public void getDate() {
		// createView reads torItem and orderInfo, so a missing extra makes it throw a
		// NullPointerException.
		type = getIntent().getStringExtra("type");
		if(TextUtils.isEmpty(type)){
			System.out.println("type位空");
		}else{
			System.out.println("type:"+type);
		}
		orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("orderInfo");
		torItem = (TutorItem) getIntent().getSerializableExtra("torItem");
		// Created here, so this must run before any click or activity result touches paths.
		paths = new ArrayList<String>();
		flBase.removeAllViews();
		flBase.addView(createView());	
	}

	private View createView() {
		View view = CommonUtil.inflate(R.layout.activity_parent_refund_order);
		TextView tvType = (TextView) view.findViewById(R.id.tv_order_type);
		TextView tvNumber = (TextView) view.findViewById(R.id.tv_order_number);
		
		ivAdd = (ImageView) view.findViewById(R.id.img_add);
		llImge = (LinearLayout) view.findViewById(R.id.ll_add_pic);
		btCancel = (Button) view.findViewById(R.id.btn_refund_cancel);
		btCommit = (Button) view.findViewById(R.id.btn_refund_commint);
		btCancel.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		// "1" and any unknown value show the same label; only "2" differs. A null publish type
		// makes the String switch throw.
		switch (torItem.getPublishtype()) {
		case "1":
			tvType.setText("订单类型: 培优补差");
			break;
		case "2":
			tvType.setText("订单类型: 家教需求");
			break;

		default:
			tvType.setText("订单类型: 培优补差");
			break;
		}
		tvNumber.setText("订单编号: "+orderInfo.getOrderno());
		ivAdd.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add :
			createDialogView();
			break;
		case R.id.btn_refund_cancel:
			/**取消*/
			finish();
			break;
		case R.id.btn_refund_commint:
			/**申诉*/
			commit();
			break;	
		case R.id.tv_from_gallery:
			/**选择相册图片*/
			Intent intentFromGallery = new Intent(ParentOrderRefundActivity.this,
					ImagePickerPlusActivity.class);
			// The picker is asked for the remaining slots, e.g. one image attached allows at most
			// two more.
			intentFromGallery.putExtra("extra_pick_photo_count", 3-paths.size());
			intentFromGallery.putExtra(
					"extra_disk_cache_path",
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/diskcache");
			intentFromGallery.putExtra("albumid", "friendMoments");
			// 101 is the request code the gallery branch of onActivityResult checks.
			startActivityForResult(intentFromGallery, 101);
			// dialog was set by createDialogView, which opens before these options can be tapped.
			dialog.dismiss();
			break;
		case R.id.tv_from_capture:
			/**选择拍照*/
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (CommonUtils.isExitsSdcard()) {
				// 100 is the request code the camera branch of onActivityResult checks.
				startActivityForResult(intentFromCapture,
						100);
			} else {
				Toast.makeText(ParentOrderRefundActivity.this, "请确认有插入存储卡",
						0).show();
			}
			dialog.dismiss();
			break;
		case R.id.tv_select_picture_cancel:
			dialog.dismiss();
			break;
		}
	}
	
	/***
	 * 提交申诉以及图片
	 * 
	 */
	public void commit(){
		
		// Submission needs at least one image.
		if(paths.size()==0){
			showErrorMsg("请添加申诉图片");
		}else{
			
			showProgressDialog(ParentOrderRefundActivity.this, "申诉中...");
			Http http = new Http(ParentOrderRefundActivity.this);
			MultipartEntity entity = new MultipartEntity();  
			if (paths != null) {  
				for(int i=0;i<paths.size();i++){
					// Each file goes under the same part name "files".
					entity.addPart("files", new FileBody(new File(paths.get(i))));
				}
	        }
			try {
				// If encoding fails the exception is only printed and the request is sent without
				// the jsonparam part.
				entity.addPart("jsonparam",new StringBody(RequestUtil.orderComplaint(orderInfo.getOrderno(), orderInfo.getOrdertype(),type), Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
	        http.post(Wconstant.orderComplaint(), entity,new GsonHandler() {
        		@Override
        		public void onSuccess(Response response) {
        			super.onSuccess(response);
        			// Only result 1 counts as success; anything else shows the server's message,
        			// or the connection message when no response could be read.
        			if(response!=null&&response.getResult()==1){
        				dismissDialog();
        				showErrorMsg("申诉成功");
        				// Fields are replaced by the server's updated copies so they can be passed
        				// back to the caller.
        				orderInfo = response.getData().getVforder();
        				torItem = response.getData().getVfiteextracurriculartutorial();
        				RefundItem refundInfo= response.getData().getVforderrefund();
        				OrderAppraiseInfo apprasieInfo = response.getData().getOrderappraiseinfo();
        				OrderComplaint ordercomplaint = response.getData().getOrdercomplaint();
        				Intent data;
        				// The Intent is not started; it only carries the extras returned to the
        				// caller with RESULT_OK.
        				if ("1".equals(type)) {
        					data = new Intent(ParentOrderRefundActivity.this, ParentOrderDetail.class);
        				} else {
        					data = new Intent(ParentOrderRefundActivity.this, OrderDetailActivity.class);
        				}
        				setResult(RESULT_OK, (data.putExtra("orderInfo", orderInfo)
        						.putExtra("torItem", torItem)).putExtra("refundInfo", refundInfo)
        						.putExtra("apprasieInfo", apprasieInfo)
        						.putExtra("ordercomplaint", ordercomplaint));
        				finish();
        			}else{
        				showErrorMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络");
        				dismissDialog();
        			}
        	
        			}
        		
        		@Override
        		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
        				Throwable error) {
        			super.onFailure(statusCode, headers, responseBody, error);
        			// Network or HTTP errors show the connection message and close the progress
        			// dialog.
        			showErrorMsg("连接服务器失败,请检查网络");
        			dismissDialog();
        		}
        		
        	});
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every call, even a cancelled one, so the loop below adds only this call's
		// images.
		if (picPaths == null) {
			picPaths = new ArrayList<String>();
		} else {
			picPaths.clear();
		}
		if (requestCode == 101 && resultCode == RESULT_OK) {
			// The picker returns its list under "friendMoments", the same key sent as "albumid",
			// and the list is added to both lists.
			paths.addAll(data.getStringArrayListExtra("friendMoments"));
			picPaths.addAll(data.getStringArrayListExtra("friendMoments"));
		} else if (requestCode == 100 && resultCode ==RESULT_OK) {
			if (CommonUtils.isExitsSdcard()) {
				if (data != null) {
					// Without an output location the camera returns only a small Bitmap under
					// "data". saveBitmap is called once for each list, so each gets its own
					// result.
					Bitmap thumbnailBitmap = (Bitmap) data.getExtras().get(
							"data");
					//原有照片保存
					paths.add(CommonUtil.saveBitmap(this,thumbnailBitmap));
					//传图片保存
					picPaths.add(CommonUtil.saveBitmap(this,thumbnailBitmap));
				}
			}
		}
		// 添加照片
		count+=picPaths.size();
		
		for (int i=0;i<picPaths.size();i++) {
			ImageView img = new ImageView(ParentOrderRefundActivity.this);
			// 设置布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ivAdd.getWidth(), ivAdd.getHeight());
			// 设置图片间隔
			params.setMargins(10, 0, 0, 0);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final String s = picPaths.get(i);
			img.setImageBitmap(CommonUtils
					.getSmallPhoto(s, ParentOrderRefundActivity.this));
			// Each new thumbnail goes to the front of the row.
			llImge.addView(img, 0);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a thumbnail removes it, lowers count, drops its path from paths and
					// shows the add button again, since a slot is now free.
					llImge.removeView(v);
					count--;
					for (int i = 0; i < paths.size(); i++) {
					}
					paths.remove(s);
					ivAdd.setVisibility(View.VISIBLE);
				

				}
			});

		}
		
		// Only an exact count of 3 hides the button. Fewer images keep it visible.
		if (count == 3) {
			ivAdd.setVisibility(View.GONE);
		}

	}
	/***
	 * 弹出上传照片对话框
	 */
	private void createDialogView() {
		View selectView = LayoutInflater.from(this).inflate(
				R.layout.select_picture_dialog, null);// 得到加载view
		selectView.findViewById(R.id.tv_from_gallery)
				.setOnClickListener(this);// 从相册中选择
		selectView.findViewById(R.id.tv_from_capture)
				.setOnClickListener(this);// 手机拍照
		selectView.findViewById(R.id.tv_select_picture_cancel)
				.setOnClickListener(this);// 取消
		// Kept in the field so the dialog option handlers in onClick can dismiss it.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(selectView);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is fixed at 240dp, converted to pixels.
		lp.width = CommonUtil.dip2px(240);
		dialog.getWindow().setAttributes(lp);
		dialog.show();// 显示对话框

	}
	
}
