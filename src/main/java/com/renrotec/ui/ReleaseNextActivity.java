/*
 * Second step of publishing a coaching offer: it takes a partly filled ReleaseCoaching bean and
 * image paths from the launching Intent. It collects a two- or four-week period, a start date from
 * which the end date is derived, a location, a fee or the negotiable option, and either an expiry
 * date or open-ended validity. getDate merges cached values from an earlier release into the bean,
 * initView wires the widgets, and restoreDate shows the bean's values. The listeners write into
 * the bean as the user acts, and previewRelease validates it, caches it as JSON and opens the
 * preview screen.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description:发布第二页
 */
public class ReleaseNextActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	
	RadioGroup rgPreiod;
	TextView tvStartTime;
	TextView tvEndTime;
	ReleaseCoaching releaseContent;
	EditText etLocation;
	CheckBox cbFace;
	CheckBox cbPrice;
	CheckBox cbUnableTime;
	CheckBox cbAble;
	EditText etPrice;
	TextView tvUnalbeTime;
	RelativeLayout rlEndTime;
	/**
	 * Shared calendar that both end-date derivations mutate; year, month and day are read from it
	 * once at construction and never updated, so both pickers always open on that day.
	 */
	Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	ArrayList<String> schoolTime;
	String week;
	String startTime;
	String endTime;
	String count;
	ArrayList<String> paths;
	//是否编辑
	boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsFull(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initHeadView(View viewBase) {
		TextView title=(TextView) viewBase.findViewById(R.id.tv_title);
		title.setText("发布");
	}

	@Override
	public void getDate() {
		View view = CommonUtil.inflate(R.layout.activity_release_coaching_next);
		// The bean must be present in the Intent: the cache merge below, every listener and
		// restoreDate write into or read from it without a null check.
		releaseContent = getIntent().getParcelableExtra("releaseContent");
		paths = getIntent().getStringArrayListExtra("paths");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		// Cached values are merged only for a new release; in edit mode the passed bean is shown
		// as it came.
		if(!isEdit){
			//获取缓存中的内容
			String content = CommonUtil.getStringData(this, Wconstant.RELEASE_CONTENT, "");
			if(!TextUtils.isEmpty(content)){
				Gson gons = new Gson();
				ReleaseCoaching rc = gons.fromJson(content, ReleaseCoaching.class);
				//上次选择了上课周期才会有课程其他信息
				if(rc.getPeriod()!=0){
					releaseContent.setPeriod(rc.getPeriod());
					releaseContent.setTeachtimestart(rc.getTeachtimestart());
					releaseContent.setTeachtimeend(rc.getTeachtimeend());
					releaseContent.setStudentnumlimit(rc.getStudentnumlimit());
					releaseContent.setTeachlocation(rc.getTeachlocation());
					releaseContent.setCoursecharge(rc.getCoursecharge());
					// Only one validity setting is carried over: the open-ended flag when it is 1,
					// otherwise the deadline.
					if(rc.getIseffective()==1){
						releaseContent.setIseffective(rc.getIseffective());
					}else{
						releaseContent.setDeadline(rc.getDeadline());
					}
				}
			}
		}
		// Must run after the merge, because restoreDate inside initView reads the merged bean.
		initView(view);
		flBase.removeAllViews();
		flBase.addView(view);
	}

	private void initView(View v) {
		//发布
		v.findViewById(R.id.bt_release_next).setOnClickListener(this);
		// 课程周期相关控件
		rgPreiod = (RadioGroup) v.findViewById(R.id.rg_period);
		rgPreiod.setOnCheckedChangeListener(this);
		// 开课时间相关
		tvStartTime = (TextView) v.findViewById(R.id.tv_select_start_time);
		tvEndTime = (TextView) v.findViewById(R.id.tv_select_end_time);
		tvStartTime.setOnClickListener(this);
		// 上课地点
		etLocation = (EditText) v.findViewById(R.id.et_teach_location);
		// 是否面议，价格
		cbFace = (CheckBox) v.findViewById(R.id.cb_face);
		cbPrice = (CheckBox) v.findViewById(R.id.cb_price);
		etPrice = (EditText) v.findViewById(R.id.et_price);
		// 是否面议
		cbFace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// -1 is the charge value that restoreDate later reads back as the negotiable
					// option.
					releaseContent.setCoursecharge(-1);
					// Keeps the two fee boxes mutually exclusive; unchecking this box does not
					// undo the -1 charge.
					cbPrice.setChecked(false);
					etPrice.setText("");
				}
			}
		});
		// 价格
		cbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Only clears the negotiable box; the numeric charge is read from etPrice
					// later, in previewRelease.
					cbFace.setChecked(false);
				}
			}
		});
		//点击输入价格编辑框，也变成确定价格
		etPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cbFace.setChecked(false);
					cbPrice.setChecked(true);
				}
			}
		});
		// 终止日期
		tvUnalbeTime = (TextView) v.findViewById(R.id.tv_end_time);
		cbUnableTime = (CheckBox) v.findViewById(R.id.cb_end_time);
		cbAble = (CheckBox) v.findViewById(R.id.cb_able);
		rlEndTime = (RelativeLayout) v.findViewById(R.id.rl_end_time);
		rlEndTime.setOnClickListener(this);
		//长期有效
		cbAble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking does nothing, so the flag and deadline stay as set until a date is
				// picked in the expiry dialog.
				if (isChecked) {
					cbUnableTime.setChecked(false);
					tvUnalbeTime.setText("");
					//设置有效日期参数
					releaseContent.setIseffective(1);
					releaseContent.setDeadline(null);
				}
			}
		});
		//恢复上次编辑
		restoreDate();
	}

	/**
	 * @category 恢复上次编辑
	 */
	private void restoreDate() {
		//上课周期
		if(releaseContent.getPeriod()!=0){
			// Period 1 maps to the two-week button and any other non-zero value to the four-week
			// one.
			if(releaseContent.getPeriod()==1){
				rgPreiod.check(R.id.rb_two_week);
			}else{
				rgPreiod.check(R.id.rb_four_week);
			}
			//开课结课时间
		    tvStartTime.setText(CommonUtil.getDate(releaseContent.getTeachtimestart()));
		    tvEndTime.setText(CommonUtil.getDate(releaseContent.getTeachtimeend()));
			//授课地点
		    etLocation.setText(releaseContent.getTeachlocation());
			//教学费用
			if(-1==releaseContent.getCoursecharge()){
				  cbFace.setChecked(true);
			}else{
				cbPrice.setChecked(true);
				// Any charge other than -1 is shown as a fixed price.
				etPrice.setText(""+releaseContent.getCoursecharge());
			}
			//有效期
			if(1==releaseContent.getIseffective()){
				cbAble.setChecked(true);
			}else{
				cbUnableTime.setChecked(true);
				tvUnalbeTime.setText(CommonUtil.getDate(releaseContent.getDeadline()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_start_time:
			// 显示时间对话框
			DatePickerDialog dpDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePickerDialog datePickerDialog,
								int year, int month, int day) {
							// The picker's month is zero-based, so month 2 becomes "-03"; only the
							// month is zero-padded, the day is not.
							String date;
							// 设置开始时间
							if (month < 9)
								date = year + "-0" + (month + 1) + "-"
										+ day;
							else
								date = year + "-" + (month + 1) + "-"
										+ day;
							String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
							  //选择时间不能小于当前时间
							if (Long.valueOf(time) < System.currentTimeMillis()) {
								  showErrorMsg("起始时间不能小于当前时间");
									return;
							}
							tvStartTime.setText(date);
							releaseContent.setTeachtimestart(time);
							// 选择了开始时间，按课程周期推算结束时间，并设置参数
							c.set(year, month, day);
							// With no period chosen the end time is left empty; onCheckedChanged
							// fills it once a period is picked.
							if(releaseContent.getPeriod()!=0){
								if(releaseContent.getPeriod()==1){
									c.add(Calendar.DAY_OF_MONTH, 14);
								}else if(releaseContent.getPeriod()==2){
									c.add(Calendar.DAY_OF_MONTH, 28);
								}
								date =new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(c.getTime());
								tvEndTime.setText(date);
								time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
								releaseContent.setTeachtimeend(time);
							}
						}
					}, year, month, day, true);
			dpDialog.setVibrate(true);
			//设置年份区间
			dpDialog.setYearRange(1985, 2028);
			dpDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.rl_end_time:
			//添加终止日期
			DatePickerDialog unableDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePickerDialog datePickerDialog,
								int year, int month, int day) {
							// Unlike the start picker, neither month nor day is zero-padded here.
							String date = year + "-" + (month + 1) + "-"
									+ day;
							String time =CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
							// 失效时间不能小于当前时间
							if (Long.valueOf(time) < System.currentTimeMillis()) {
								 showErrorMsg("失效时间不能小于当前时间");
										return;
							}
							// A picked expiry date switches off open-ended validity; setting the
							// flag to 0 is what makes restoreDate show the deadline box next time.
							cbAble.setChecked(false);
							cbUnableTime.setChecked(true);
							releaseContent.setIseffective(0);
							tvUnalbeTime.setText(date);
							releaseContent.setDeadline(time);
						}
					}, year, month, day, true);
			unableDialog.setVibrate(true);
			//设置年份区间
			unableDialog.setYearRange(1985, 2028);
			unableDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.bt_release_next://预览发布
			previewRelease();
			break;

		default:
			break;
		}
	}
	/**
	 * @category　预览发布
	 */
	private void previewRelease(){
		//检查第二页的所有参数
		String location = etLocation.getText().toString().trim();
		// 选择周期
		if(releaseContent.getPeriod()==0){
			showErrorMsg("请选择课程周期");
			return;
		}
		// 开课时间
		if(TextUtils.isEmpty(releaseContent.getTeachtimestart())){
			showErrorMsg("请选择开课时间");
			return;
		}
		//结课时间
		if(TextUtils.isEmpty(releaseContent.getTeachtimeend())){
			showErrorMsg("请选择结束时间");
			return;
		}
		//地点
		if(TextUtils.isEmpty(location)){
			showErrorMsg("请输入上课地点");
			return;
		}
		//教学费用
		if(!cbFace.isChecked()&!cbPrice.isChecked()){
			showErrorMsg("请选择教学费用");
			return;
		}
		//面议，不用填写价格
		if(cbPrice.isChecked()){
			String price = etPrice.getText().toString();
			if(TextUtils.isEmpty(price)){
				showErrorMsg("请输入授课费用");
				return;
			}else{
				// Non-numeric text, or a value beyond int range, asks for the fee and stops
				// this step.
				try {
					releaseContent.setCoursecharge(Integer.parseInt(price));
				} catch (NumberFormatException e) {
					showErrorMsg("请输入授课费用");
					return;
				}
				
			}
		}
		//有效期
		if(!cbUnableTime.isChecked()&!cbAble.isChecked()){
			showErrorMsg("请选择失效日期");
			return;
		}else{
			//选择失效日期，也要填写值
			if(cbUnableTime.isChecked()&&TextUtils.isEmpty(releaseContent.getDeadline())){
				showErrorMsg("请选择失效日期");
				return ;
			}
		}
		releaseContent.setTeachlocation(location);
		//将这个bean对象缓存到本地，下次发布时恢复
		Gson gson = new Gson();
		String content = gson.toJson(releaseContent, ReleaseCoaching.class);
		CommonUtil.cacheStringData(this, Wconstant.RELEASE_CONTENT, content);
		Intent preivewIntent=new Intent(this,ReleasePreviewActivity.class);
		preivewIntent.putExtra("releaseContent", releaseContent);
		preivewIntent.putStringArrayListExtra("paths", paths);
		// The edit flag is passed on so the preview screen can tell an edit from a new release.
		preivewIntent.putExtra("isEdit", isEdit);
		startActivity(preivewIntent);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stores the period code that the date pickers, restoreDate and previewRelease all read: 1
		// for two weeks, 2 for four.
		switch (checkedId) {
		// 选择两周
		case R.id.rb_two_week:
			releaseContent.setPeriod(1);
			break;
		case R.id.rb_four_week:
			releaseContent.setPeriod(2);
			break;
		default:
			break;
		}
		// 填写了开始时间才会影响插值
		if (!TextUtils.isEmpty(releaseContent.getTeachtimestart())) {
			// Recomputes the end date from the stored start timestamp, treated as milliseconds, so
			// changing the period after picking a start keeps the end date consistent; it reuses
			// the shared calendar c.
			Date d = new Date(Long.valueOf(releaseContent.getTeachtimestart()));
			c.setTime(d);
			// 改变了课程周期，也会影响插值
			if (releaseContent.getPeriod() == 1) {
				c.add(Calendar.DAY_OF_MONTH, 14);
			} else if (releaseContent.getPeriod() == 2) {
				c.add(Calendar.DAY_OF_MONTH, 28);
			}
			String date =new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(c.getTime());
			tvEndTime.setText(date);
			String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
			releaseContent.setTeachtimeend(time);
		}
	}

}
