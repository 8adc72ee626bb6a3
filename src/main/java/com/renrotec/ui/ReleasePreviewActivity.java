/*
 * Shows a read-only preview of a course listing passed in through the Intent, and sends it to the
 * server when the release button is tapped. onCreate reads the ReleaseCoaching object, the image
 * path list and the edit flag. initView then binds the views and sets up the image pager, and
 * initDate fills the text fields from the object. With more than one image, a row of dots tracks
 * the current page, and a pair of handlers advances the pager every three seconds until onDestroy
 * clears them. releaseCourse packs the images and a JSON parameter into one multipart POST, sent
 * to the update or publish URL depending on the edit flag.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.ImageViewAdapter;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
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

/**
 * 预览发布的内容
 */
public class ReleasePreviewActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Course data from the Intent. initDate reads it to fill the labels, and releaseCourse sets
	 * its publish type and serializes it.
	 */
	ReleaseCoaching releaseContent;
	ArrayList<String> paths;
	TextView tvTitle,tvTeacherName,tvIntroduction,tvCycle,tvGrade,tvUnableTIme,
			tvCourse,tvAddress,tvPrice;
	ViewPager vpPreview;

	LinearLayout llPoints;
	ImageViewAdapter vpAdapter;
	/**
	 * Index of the highlighted dot. onPageSelected keeps it between 0 and paths.size()-1.
	 */
	int currentPoint = 0;
	/**
	 * When true, the request goes to the update URL instead of the publish URL.
	 */
	boolean isEdit;
	Button btRelease;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_release_content);
		
		releaseContent = (ReleaseCoaching) getIntent().getParcelableExtra("releaseContent");
		paths = getIntent().getStringArrayListExtra("paths");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		initView();
		initDate();
	}

	private void initView(){
		//如果sdk版本大于等于4.4才适用
		if (Build.VERSION.SDK_INT >= 19) {
			//设置透明色标题栏
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.status_bar);
			// On API 19 and above, the spacer gets the status bar's height so the content starts
			// below the translucent bar.
			linearLayout.setMinimumHeight(CommonUtil.getStatusBarHeight(getApplicationContext()));
		}
		//标题
		View titleView = findViewById(R.id.toolbar);
		initHeadView(titleView);
		//图片展示空间
		if(paths != null && paths.size() >0){
			vpPreview = (ViewPager) findViewById(R.id.vp_release_preview);
			// The pager height is three quarters of the screen width, e.g. a screen 1080 px wide
			// gives a pager 810 px tall.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.getScreenWidth(this)*3/4);
			vpPreview.setLayoutParams(params);
			// Only a set of two or more images gets indicator dots and auto-scroll; a single image
			// just gets the adapter.
			if(paths.size()>1){
				llPoints = (LinearLayout) findViewById(R.id.ll_vp_points);
				setViewPagerPosition();
			}else{
				vpAdapter = new ImageViewAdapter(paths,ReleasePreviewActivity.this);
				vpPreview.setAdapter(vpAdapter);
			}
		}
		//发布内容
		tvTitle = (TextView) findViewById(R.id.tv_release_title);//标题
		tvUnableTIme = (TextView)findViewById(R.id.tv_unable_time);//有效期
		tvTeacherName = (TextView)findViewById(R.id.tv_teacher_name);//授课老师
		tvIntroduction = (TextView)findViewById(R.id.tv_course_introduce);//课程描述
		//年级介绍
		tvGrade = (TextView)findViewById(R.id.tv_release_grade);
		//课程科目
		tvCourse = (TextView)findViewById(R.id.tv_release_course);
		//课程周期
		tvCycle = (TextView)findViewById(R.id.tv_release_cycle);
		//授课地点
		tvAddress = (TextView) findViewById(R.id.tv_release_address);
		//课程价格
		tvPrice = (TextView) findViewById(R.id.tv_course_price);
		
		//发布按钮
		btRelease = (Button) findViewById(R.id.bt_release);
		btRelease.setOnClickListener(this);
		
	}
	
	private void initDate(){
		//有效期
		if(1 == releaseContent.getIseffective()){
			tvUnableTIme.setText("永久有效");
		}else{
			tvUnableTIme.setText("有效期至"+ CommonUtil.getDate(releaseContent.getDeadline()));
		}
		tvTitle.setText(releaseContent.getTheme());
		//授课老师姓名
		tvTeacherName.setText("授课老师："+CommonUtil.getStringData(this, "teachername", ""));
		//课程价格
		if(-1 == releaseContent.getCoursecharge()){
			tvPrice.setText("课程费用：面议");
		}else{
			tvPrice.setText("课程费用："+releaseContent.getCoursecharge()+"元/周期");
		}
		//授课地点
		tvAddress.setText("授课地点："+releaseContent.getTeachlocation());
		//年级
		tvGrade.setText("面向年级："+releaseContent.getGradeName());
		//授课科目
		tvCourse.setText("课程科目："+releaseContent.getSubjectcodeName());
		//学时
		if(1 == releaseContent.getPeriod()){
			tvCycle.setText("两周/周期\n"+CommonUtil.getDate(releaseContent.getTeachtimestart())+"至"+
					CommonUtil.getDate(releaseContent.getTeachtimeend()));
		}else if(2 == releaseContent.getPeriod()){
			tvCycle.setText("四周/周期\n"+CommonUtil.getDate(releaseContent.getTeachtimestart())+"至"+
					CommonUtil.getDate(releaseContent.getTeachtimeend()));
		}
		// A null or empty introduction hides the view rather than showing a label with no text.
		if(!TextUtils.isEmpty(releaseContent.getIntroduction())){
			//课程描述
			tvIntroduction.setText("课程描述："+releaseContent.getIntroduction());
		}else{
			tvIntroduction.setVisibility(View.GONE);
		}
	}
	
	public void initHeadView(View v) {
		ImageView ivBack = (ImageView) v.findViewById(R.id.img_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText("课堂");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_release:
			// When offline, only a snackbar is shown and no request is made.
			if(!CommonUtils.isNetWorkConnected(this)){
				Snackbar.with(this)
				.text("无网络连接")
				.duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
				.color(this.getResources().getColor(R.color.nofi_color))
				.show(this);
			}else{
				// The button is disabled before sending so repeated taps cannot submit twice. The
				// response handlers re-enable it only when the release does not succeed.
				btRelease.setEnabled(false);
				releaseCourse();
			}
			break;

		default:
			break;
		}
		
	}

	private void releaseCourse(){
		//发布成功后跳转
		releaseContent.setPublishtype(1);
		showProgressDialog(this, "正在发布...");
		Http http = new Http(this);
		MultipartEntity entity = new MultipartEntity();
		if(paths != null){
			for(int i=0;i<paths.size();i++){
				// A remote image is sent from the loader's disk cache. If it is not cached, that
				// image is left out of the request.
				if(paths.get(i).startsWith("http://")){
					File file = ImageLoader.getInstance().getDiskCache().get(paths.get(i));
					if(file != null){
						// Every image is added under the same part name, "files".
						entity.addPart("files",new FileBody(file));
					}
				}else{
					// A local image is decoded and then written back to a file. If either step
					// returns null, the image is skipped.
					Bitmap bitmap = ImageUtil.getimage(paths.get(i));
					if(bitmap != null){
						File file = CommonUtil.saveFile(bitmap);
						if(file != null){
							entity.addPart("files",new FileBody(file));
						}
					}
				}
			}
		}
		try {
			// The serialized course data goes in its own "jsonparam" part, encoded as UTF-8.
			entity.addPart("jsonparam",
					new StringBody(RequestUtil.publish(this, releaseContent),Charset.forName("UTF-8") ));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url;
		if(isEdit){
			url = Wconstant.update();
		}else{
			url = Wconstant.publish();
		}
		http.post(url, entity, new GsonHandler(){

			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				dismissDialog();
				// Only a result of 1 counts as success; any other result, or a null response,
				// restores the button.
				if(response !=null && 1==response.getResult()){
					// Clears the cached release draft, so it is not offered again after
					// publishing.
					CommonUtil.cacheStringData(ReleasePreviewActivity.this, Wconstant.RELEASE_CONTENT, "");
					// The stored "release" value picks the next screen: 1000 opens
					// ClassManagerActivity, and anything else opens TeacherHomePageActivity. The
					// switch happens 1000 ms later, after the success message is shown.
					final int jumpData = CommonUtil.getIntData(ReleasePreviewActivity.this, "release", 0);
					showMsg("发布成功", ReleasePreviewActivity.this);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(1000 == jumpData){
								startActivity(new Intent(ReleasePreviewActivity.this,ClassManagerActivity.class));
							}else{
								startActivity(new Intent(ReleasePreviewActivity.this,TeacherHomePageActivity.class));
							}
						}
					}, 1000);
				}else{
					// A null response shows no message, but the button is still re-enabled.
					if(response != null){
						showMsg(response.getDesc(), ReleasePreviewActivity.this);
					}
					btRelease.setEnabled(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				showMsg("连接服务器失败,请检查网络", ReleasePreviewActivity.this);
				btRelease.setEnabled(true);
			}
		});
	}

	/**
	 * mHandler schedules mRunnable every 3000 ms; viewHandler performs the actual page change when
	 * it receives the message.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable()
	{
		@Override public void run()
		{
			viewHandler.sendEmptyMessage(0);
			// Clearing pending posts before posting again keeps at most one scheduled run, so the
			// interval stays at 3000 ms.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(mRunnable, 3000);
		}
	};
	private final Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Moves forward one page. onPageSelected then maps the new position back to a dot
			// index.
			vpPreview.setCurrentItem(vpPreview.getCurrentItem()+1);
		}
	};

	private void setViewPagerPosition(){
		//点的数量
		llPoints.removeAllViews();
		for(int i=0; i<paths.size() ;i++){
			View view = new View(this);
			view.setBackgroundResource(R.drawable.point_bg);
			view.setEnabled(false);
			// Each dot is 20 x 20 px. Every dot after the first has a 20 px left gap, and all of
			// them have a 10 px bottom margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			if(i != 0)
				lp.leftMargin = 20;
			lp.bottomMargin = 10;
			view.setLayoutParams(lp);
			llPoints.addView(view);
		}
		// The first dot starts active, to match page 0 set below.
		llPoints.getChildAt(0).setEnabled(true);

		vpAdapter = new ImageViewAdapter(paths,ReleasePreviewActivity.this);
		vpPreview.setAdapter(vpAdapter);

		// Any earlier auto-scroll is cancelled before the listener, index and page are reset and a
		// new cycle is started.
		mHandler.removeCallbacksAndMessages(null);
		vpPreview.setOnPageChangeListener(this);
		currentPoint =0;
		vpPreview.setCurrentItem(0);
		mHandler.postDelayed(mRunnable, 3000);
	}

	@Override
	public void onPageSelected(int position) {
		llPoints.getChildAt(currentPoint).setEnabled(false);
		// The modulo keeps the dot index in range for any page position. For example, with 3
		// images, position 4 lights dot 1.
		llPoints.getChildAt(position%paths.size()).setEnabled(true);
		currentPoint = position%paths.size();
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//滚动时调用
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onDestroy() {
		// Both handlers are cleared so no queued scroll runs against the pager after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
