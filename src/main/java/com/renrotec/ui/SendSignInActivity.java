/*
 * Lets the user compose and publish a sign-in task: a title, content, deadline date, map location,
 * recipients and up to three photos. On load, sendRequest fetches the recipient tree into
 * classData. The selection screen returns an edited tree, which becomes the grid's adapter.
 * Child-activity results come back through onActivityResult, keyed by request code, and fill the
 * location fields, the adapter and a thumbnail strip whose views carry file paths as tags. A send
 * click validates, then publish builds a multipart request from a pruned copy of the tree and the
 * resized images, while count ties the photo results, thumbnail removal and the gallery limit
 * together.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_signin)
public class SendSignInActivity extends com.easemob.chatuidemo.activity.BaseActivity implements DatePickerDialog.OnDateSetListener,View.OnClickListener{

	private static final int ANIM_DURATION_TOOLBAR = 300;
	static final String DATEPICKER_TAG = "datepicker";
	static final String TIMEPICKER_TAG = "timepicker";
	/**
	 * Request codes for the child activities. onActivityResult matches the literals 4, 998 and 999
	 * against these values, plus 100 for the camera capture started in selectPicFromCamera.
	 */
	static final int REQUEST_CODE_MAP = 4;
	static final int REQUEST_PIC = 998;
	static final int REQUEST_SELECT = 999;

	@ViewById(R.id.toolbar)
	Toolbar bar;
	@ViewById
	LinearLayout lin_pics;
	@ViewById
	EditText et_title,et_content;
	@ViewById
	TextView tv_send,tv_time,tv_location;
	@ViewById
	MyGridView gridview;
	@ViewById
	ImageView img_add;

	/**
	 * date is only assigned in onDateSet, and stays null until a date is accepted. locationAddress
	 * and the coordinates are only set from the map result.
	 */
	String date,title,content,locationAddress;
	double latitude,longitude;
	DatePickerDialog datePickerDialog;
	GridNameAdapter adp;
	ArrayList<ObjectMailItem> classData;
	/**
	 * Passed to the selection screen as the "init" extra. It is true until the first selection
	 * result comes back, then false for the rest of the activity.
	 */
	boolean init = true;
	/**
	 * Number of photos currently in the strip. It is kept at most 3 by the gallery limit and by
	 * hiding the add button when it reaches 3.
	 */
	int count;
	/**
	 * Kept across activity recreation, because case 100 reads the path after the camera app
	 * returns.
	 */
	@InstanceState
	File cameraFile;
	/**
	 * Last gallery result. The send branch builds its own local list from the thumbnail tags
	 * instead.
	 */
	ArrayList<String> pics;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int actionbarSize = bar.getHeight();

			bar.setTranslationY(-actionbarSize);
			bar.animate()
					.translationY(0)
					.setDuration (ANIM_DURATION_TOOLBAR)
					.setStartDelay(300);
		}
	}
	
	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		// Starts the recipient fetch right away, so classData is normally ready before the user
		// opens the selection screen.
		sendRequest();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getApplicationContext(),SelectClassActivity_.class);
				i.putExtra("data",classData);
				// Passes the tapped grid position so the selection screen can open at that group.
				i.putExtra("expand",position);
				startActivityForResult(i,REQUEST_SELECT);
			}
		});

		Calendar calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only sets up the status bar. No menu is inflated, and returning true still lets the
		// options menu be shown.
		setStatusBar(R.id.favor_status_bar);
		return true;
	}

	@Click({R.id.img_back,R.id.tv_time,R.id.tv_send,R.id.rel_select,R.id.img_add,R.id.tv_location,R.id.img_location})
	void btnClick(View v){
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tv_time:
				datePickerDialog.setVibrate(true);
				// Limits the picker's years. Past days are rejected later anyway in onDateSet.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
				break;
			case R.id.tv_send:
				title = et_title.getText().toString();
				content = et_content.getText().toString();
				List<String> pics = new ArrayList<String>();
				// Collects the photo paths from the strip's children. Children whose tag is null
				// or empty are skipped, so only thumbnails added in onActivityResult contribute.
				for(int i=0;i<lin_pics.getChildCount();i++){
					String s = (String) lin_pics.getChildAt(i).getTag();
					if(!TextUtils.isEmpty(s))
					pics.add(s);
				}
				// Location and recipients are checked here, while title and content are checked
				// inside publish. A missing location is therefore reported first.
				if(TextUtils.isEmpty(locationAddress)){
					showMsg("要到哪里签到呀？",SendSignInActivity.this);
					return;
				}
				if(adp == null || adp.getmData() == null || adp.getmData().size() == 0){
					showMsg("哎呀，还没告诉我要发给谁呢！",SendSignInActivity.this);
					return;
				}
				publish(title, content, CommonUtil.getDeadline(date), Wconstant.getNickname(this),locationAddress,""+longitude,""+latitude,adp.getmData(),pics);
				break;
			case R.id.rel_select:
				// If the earlier fetch failed or returned nothing, a tap fetches again instead of
				// opening an empty selection screen.
				if(classData == null || classData.size() <= 0)
					sendRequest();
				else {
					Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
					i.putExtra("data",classData);
					i.putExtra("init",init);
					startActivityForResult(i,REQUEST_SELECT);
				}
				break;
			case R.id.img_add:
				showPopup();
				break;
			case R.id.tv_location:
			case R.id.img_location:
				startActivityForResult(new Intent(this, BaiduMapActivity.class),REQUEST_CODE_MAP);
		}
	}
	
	void sendRequest() {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.iteachermailllist(), RequestUtil.iteachermailllist(getApplicationContext(),"",""), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// A result of 1 means success. Every item's flag is reset to 0, so a fresh fetch
				// starts with nothing selected.
				if (response.getResult() == 1) {
					classData = response.getData().getObjectmaillist();
					for (ObjectMailItem item:classData) {
						item.setFlag(0);
					}
					if(classData.size() == 0)
					showMsg("发送对象里没人哦~还不能发布签到", SendSignInActivity.this);
				}else
					showMsg(response.getDesc(),SendSignInActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("获取通讯录失败", SendSignInActivity.this);
			}
		});
	}
	
	void publish(String title,String content,long deadline,String publisher,String address,String longitude,String latitude ,List<ObjectMailItem> objectmaillist,List<String> pics){
		if(TextUtils.isEmpty(title))
			showMsg("标题还没有呢", SendSignInActivity.this);
		else if(TextUtils.isEmpty(content))
			showMsg("签到简介还没写呐", SendSignInActivity.this);
		else {
			// Disabled so a second tap cannot send twice while the request is in flight. Both
			// callbacks re-enable it.
			tv_send.setEnabled(false);
			List<ObjectMailItem> tmp = objectmaillist;
			// Holds each child's full list of entries, in traversal order, so the lists can be put
			// back after the JSON is built.
			List<List<ObjectMailItem>> saved = new ArrayList<>();
			for (int i = 0; i < objectmaillist.size(); i++) {
				ObjectMailItem objectMailItem = objectmaillist.get(i);
				for (int j = 0; j < objectMailItem.getChild().size(); j++) {
					ArrayList<ObjectMailItem> list2 = new ArrayList<>();
					ObjectMailItem child = objectMailItem.getChild().get(j);
					saved.add(child.getChild());
					for (int k = 0; k < child.getChild().size(); k++) {
						ObjectMailItem child1 = child.getChild().get(k);
						if(child1.getFlag() == 1)
							list2.add(child1);
					}
					// Keeps only grandchildren with flag 1 under each child. Since tmp and
					// objectmaillist are the same list, the adapter's items are pruned in place
					// while the request is built and restored afterwards. Example: a child with 3 entries, one flagged,
					// ends with a list of 1.
					tmp.get(i).getChild().get(j).setChild(list2);
				}
			}
			Log.i("tag",tmp.toString());
			showProgressDialog(SendSignInActivity.this);
			Http http = new Http(SendSignInActivity.this);
			MultipartEntity e  = new MultipartEntity();
			try {
				e.addPart("jsonparam", new StringBody(RequestUtil.sendSign(getApplicationContext(),title, content, deadline, publisher,address,longitude,latitude, tmp), Charset.forName("UTF-8")));//请求
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Restores the lists in the same group-then-child order used to fill saved. For
			// example, groups with 2 and 1 children use indexes 0 to 2. The JSON part was already
			// built from the pruned tree, so restoring does not change what is sent.
			int n = 0;
			for (ObjectMailItem group : objectmaillist)
				for (ObjectMailItem c : group.getChild())
					c.setChild(saved.get(n++));
			// Each path is loaded and resized through ImageUtil.getimage, then saved to a file and
			// attached as a "files" part. A photo that fails to load or save is skipped with a
			// message, and the send still goes ahead.
			if(pics != null){
				for(int i=0;i<pics.size();i++){
					Bitmap bmp = ImageUtil.getimage(pics.get(i));
					if(bmp != null){
						File f = CommonUtil.saveFile(bmp);
						if(f != null)
						e.addPart("files", new FileBody(f));//文件
						else
							showMsg("上传图片失败", SendSignInActivity.this);
					}else
						showMsg("上传图片失败",SendSignInActivity.this);
				}
			}
			http.post(Wconstant.sendSign(), e, new GsonHandler() {
				@Override
				public void onSuccess(Response response) {
					super.onSuccess(response);
					// Success sets a static flag so the task list reloads, then closes this
					// screen. Any other result keeps the form open with the server's description,
					// or a network message when the response is null.
					if (response != null && response.getResult() == 1) {
						TaskCenterActivity.REFRESH_LIST = true;
						dismissDialog();
						toast("发送成功",getApplicationContext());
						finish();
					}else {
						dismissDialog();
						showMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络",SendSignInActivity.this);
					}
					tv_send.setEnabled(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					dismissDialog();
					showMsg("发送失败", SendSignInActivity.this);
					tv_send.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Builds a fixed two-level list of sample data: nine groups (i from 1 to 9), each with nine
	 * entries.
	 */
	List<ObjectMailItem> getData(){
		List<ObjectMailItem> list = new ArrayList<>();
		for(int i=1;i<10;i++){
			ObjectMailItem group = new ObjectMailItem("1",i+"","一年级"+i+"班","10");
			List<ObjectMailItem> child = new ArrayList<>();
			for(int j=1;j<10;j++){
				ObjectMailItem item = new ObjectMailItem("3",j+"","小明"+j+"号","");
				child.add(item);
			}
			group.setChild(child);
			list.add(group);
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode);
		System.out.println(resultCode);
		System.out.println(data);
		// Cancelled or failed child activities are ignored, so earlier location, recipients and
		// photos stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 4://位置
					// Missing coordinates default to 0. An empty address keeps the label's old
					// text and shows an error instead.
					latitude = data.getDoubleExtra("latitude", 0);
					longitude = data.getDoubleExtra("longitude", 0);
					locationAddress = data.getStringExtra("address");
					if (locationAddress != null && !locationAddress.equals("")) {
						tv_location.setText(locationAddress);
					} else {
						String st = getResources().getString(
								R.string.unable_to_get_loaction);
						showMsg(st,SendSignInActivity.this);
					}
					break;
				case 999:
					// The returned tree replaces classData and becomes the grid's new adapter. The
					// send check at the tv_send branch reads that adapter's data.
					init = false;
					ArrayList<ObjectMailItem> list = (ArrayList<ObjectMailItem>) data.getSerializableExtra("list");
					this.classData = list;
					adp = new GridNameAdapter(SendSignInActivity.this,classData);
					gridview.setAdapter(adp);
					break;
				case 998:
					 pics = data.getStringArrayListExtra("SELECTED_PHOTOS");
					// The picker was limited to 3 - count photos. For example, with 1 photo
					// already shown, 2 can be picked and count becomes 3, which hides the add
					// button.
					count += pics.size();
					for(int i=0;i<pics.size();i++){
						ImageView img = new ImageView(this);
						// Each thumbnail copies the add button's current size and is inserted at
						// index 0, so the newest photo appears first. Its tag holds the file path
						// that the send branch reads.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_add.getWidth(),img_add.getHeight());
						params.setMargins(10, 0, 0, 0);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						String s = pics.get(i);
						img.setImageBitmap(ImageUtil.getimage(s));
						img.setTag(s);
						lin_pics.addView(img,0);
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a thumbnail removes it and frees a slot. The add button
								// is shown again because count is now below 3.
								lin_pics.removeView(v);
								count--;
								img_add.setVisibility(View.VISIBLE);
							}
						});
					}
					if(count == 3)
						img_add.setVisibility(View.GONE);
					break;
				case 100:
					count++;
					ImageView img = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_add.getWidth(),img_add.getHeight());
					params.setMargins(10, 0, 0, 0);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Only valid after selectPicFromCamera has set cameraFile. The camera wrote
					// the photo to that path through EXTRA_OUTPUT.
					String s = cameraFile.getPath();
					img.setImageBitmap(ImageUtil.getimage(s));
					img.setTag(s);
					lin_pics.addView(img,0);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							lin_pics.removeView(v);
							count--;
							img_add.setVisibility(View.VISIBLE);
						}
					});
					if(count == 3)
						img_add.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int OnYear, int monthOfYear, int dayOfMonth) {
		String picked = CommonUtil.getDate(OnYear, monthOfYear, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(new Date());
		// Today is accepted without a time check. Any other date whose parsed time is before now
		// is rejected: the label keeps its old text and the earlier date is kept.
		if(!today.equals(picked)){
			// Converts the picked text with the same yyyy-MM-dd pattern into a millisecond count
			// held as a string, which Long.valueOf parses for the comparison.
			String time = CommonUtil.date2TimeStamp(picked, "yyyy-MM-dd");
			if(Long.valueOf(time)<System.currentTimeMillis()){
				showMsg("失效时间不能小于当前时间",SendSignInActivity.this);
				return;
			}
		}
		date = picked;
		tv_time.setText(date);
	}

	/**
	 * Shared by showPopup and onClick. onClick dismisses it, so it assumes showPopup ran first.
	 */
	Dialog dialog;
	void showPopup(){
		View selectView = LayoutInflater.from(this).inflate(R.layout.select_picture_dialog, null);
		selectView.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
		selectView.findViewById(R.id.tv_from_capture).setOnClickListener(this);
		selectView.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
		dialog = new Dialog(SendSignInActivity.this, R.style.dialog);
		dialog.setContentView(selectView);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Fixes the dialog at 240 dp, converted to pixels, instead of the style's default width.
		lp.width = CommonUtil.dip2px(240);
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_from_gallery:
				PhotoPickerIntent intent = new PhotoPickerIntent(this);
				// Asks for no more photos than the free slots. For example, count 2 allows only 1
				// more.
				intent.setPhotoCount(3-count);
				intent.setShowCamera(true);
				intent.setShowGif(true);
				startActivityForResult(intent, REQUEST_PIC);
				dialog.dismiss();
				break;
			case R.id.tv_from_capture:
				selectPicFromCamera();
				dialog.dismiss();
				break;
			case R.id.tv_select_picture_cancel:
				dialog.dismiss();
				break;
		}
	}

	/**
	 * 从相机获取
	 */
	public void selectPicFromCamera() {
		// Stops with a message when there is no external storage, since the photo file is created
		// there.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			showMsg(st,SendSignInActivity.this);
			return;
		}
		// The file name combines the user name and the current millis, so each capture gets its
		// own file. mkdirs makes sure the image folder exists before the camera writes to it.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 100);
	}
}
