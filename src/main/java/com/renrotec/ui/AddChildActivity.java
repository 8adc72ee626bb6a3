/*
 * Collects a child's name, relation, sex, birthday, optional attendance card number and optional
 * avatar, checks them, and posts them as a multipart request to register the child.
 * AndroidAnnotations injects the views and calls init, which wires the sex and relation listeners
 * and loads a category map from assets. The avatar comes either through the photo picker and the
 * Crop library into a cache file, or through camera or gallery and the system crop action into a
 * bitmap written by savaBitmap. Both paths set f, which publish uploads. On success a parent flag
 * is cached, refresh broadcasts are sent and the screen finishes.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;
import com.renrotec.R;
import com.renrotec.bean.Area;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.VolleyImageUtils;
import com.renrotec.util.Wconstant;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_add_child)
public class AddChildActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
	@ViewById
	EditText et_name, et_card;
	@ViewById
	RadioGroup rg_period;
	/**
	 * Today's date, read when the activity is created, sets the year, month and day the birthday
	 * picker opens on. The month is zero-based, as Calendar returns it.
	 */
	Calendar c = Calendar.getInstance();
	@ViewById(R.id.tv_birth)
	TextView tvBirthday;
	@ViewById
	BetterSpinner sp_relation;
	private static final String[] RELATIONS = new String[] { "爸爸", "妈妈",
			"爷爷", "奶奶", "监护人" };
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	String yearmonthdate; // 生日时间戳
	String code; // 使用的激活码
	String parentname;// 家长名称
	@ViewById
	SimpleDraweeView img_head;
	String sex;
	String type;
	/**
	 * output is the cropped avatar file in the cache directory. f is the file publish uploads, and
	 * either crop path sets it.
	 */
	Uri output;
	File f;
	@InstanceState
	File cameraFile;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	Bitmap photo;
	Dialog dialog;
	private HashMap<String, List<Area>> areaMap;
	List<Area> firstname;
	List<Area> secondname;
	@ViewById
	TextView tv_username;
	static final int CODE_USERNAME = 100;

	@AfterViews
	void init() {
		setStatusBar(R.id.status_bar);
		getDate();
		code = getIntent().getStringExtra("code");
		parentname = CommonUtil.getStringData(this, "teachername", "");
		tv_username.setText(parentname);
		rg_period.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked button other than the male one sets sex to "0", so sex stays empty
				// only until the user picks one.
				if (checkedId == R.id.radio_male) {
					sex = "1";
				} else {
					sex = "0";
				}
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, RELATIONS);
		sp_relation.setAdapter(adapter);
		sp_relation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relation codes are one-based: picking 妈妈 at position 1 stores "2".
				type = position + 1 + "";
			}
		});

	}

	public void getDate() {
		// Gson parses the asset leibie.json into a map from string key to Area list, replacing the
		// empty map created just before.
		String json = CommonUtil.getFromAssets("leibie.json");
		areaMap = new HashMap<>();
		firstname = new ArrayList<>();
		secondname = new ArrayList<>();
		Gson gson = new Gson();
		areaMap = gson.fromJson(json,
				new TypeToken<HashMap<String, List<Area>>>() {
				}.getType());
	}

	@OnActivityResult(CODE_USERNAME)
	void onResult(int resultCode, Intent data) {
		// Takes the name returned by the username editor started with CODE_USERNAME. If the editor
		// is cancelled, the old name stays.
		if (resultCode == RESULT_OK) {
			parentname = data.getStringExtra("username");
			tv_username.setText(parentname);
		}
	}

	@OnActivityResult(Crop.REQUEST_CROP)
	void onResultCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			// Shows the cropped image and points f at the same file so publish uploads it.
			img_head.setController(ImageUtil.getImageController(output));
			f = new File(output.getPath());
		} else if (resultCode == Crop.RESULT_ERROR) {
			toast(Crop.getError(result).getMessage(), this);
		}
	}

	@OnActivityResult(101)
	void onResultHead(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A timestamped name gives each crop its own cache file.
			output = Uri.fromFile(new File(getCacheDir(), "cropped_"
					+ System.currentTimeMillis() + ".jpg"));

			List<String> pathss = data
					.getStringArrayListExtra("SELECTED_PHOTOS");
			// Only the first selected path is used, because the picker allows one photo. It
			// becomes a file URI and is cropped to a square of at most 200 by 200.
			String url = "file://" + pathss.get(0);
			Crop.of(Uri.parse(url), output).withMaxSize(200, 200).asSquare()
					.start(this);
		}
	}

	@Override
	@Click({ R.id.img_back, R.id.img_head, R.id.tv_birth, R.id.bt_plus,
			R.id.rel_parent_name })
	public void back(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rel_parent_name:
			Intent intentUsername = new Intent(this,
					UserInfoUsernameActivity_.class);
			intentUsername.putExtra("username", parentname);
			startActivityForResult(intentUsername, CODE_USERNAME);
			break;
		case R.id.img_head:
			PhotoPickerIntent intent = new PhotoPickerIntent(this);
			intent.setPhotoCount(1);
			intent.setShowCamera(true);
			intent.setShowGif(true);
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_birth:
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePickerDialog dialog,
								int year, int monthOfYear, int dayOfMonth) {
							String date = CommonUtil.getDate(year, monthOfYear,
									dayOfMonth);
							String time = CommonUtil.date2TimeStamp(date,
									"yyyy-MM-dd");
							// The chosen date becomes a timestamp that is compared with the
							// current time in milliseconds. A birthday later than now is refused
							// and the previous value is kept.
							if (Long.valueOf(time) > System.currentTimeMillis()) {
								showMsg("生日不能选择未来日期", AddChildActivity.this);
							} else {
								tvBirthday.setText(date);
								yearmonthdate = CommonUtil
										.getBirthTimestamp(date) + "";
							}
						}
					}, year, month, day, true);
			datePickerDialog.setVibrate(true);
			// Years outside 1985 to 2028 cannot be chosen.
			datePickerDialog.setYearRange(1985, 2028);
			datePickerDialog.show(getSupportFragmentManager(), null);
			break;
		case R.id.bt_plus:
			check();
			break;
		default:
			break;
		}
	}

	void check() {
		String realname = et_name.getText().toString();
		// Checks run in this order and stop at the first missing field: relation, non-blank name,
		// sex, then birthday. The avatar is optional.
		if (TextUtils.isEmpty(type)) {
			showMsg("您和孩子是什么关系呀？", this);
		} else if (TextUtils.isEmpty(realname.trim())) {
			showMsg("告诉我您孩子的姓名吧，我不会告诉别人的", this);
		} else if (TextUtils.isEmpty(sex)) {
			showMsg("您的孩子是公主还是王子呀？", this);
		} else if (TextUtils.isEmpty(yearmonthdate)) {
			showMsg("您的孩子什么时候出生的呀？", this);
		} else {
			String cardnumber = et_card.getText().toString();
			// The card number may be empty. Otherwise it must be exactly 10 characters; a
			// 9-character entry only marks the field with an error.
			if (TextUtils.isEmpty(cardnumber) || (cardnumber.length() == 10)) {
				if (output != null) {
					// Compresses the cropped avatar in place, overwriting that file before it is
					// uploaded.
					VolleyImageUtils.compressHead(output.getPath(),
							output.getPath());
				}
				publish(realname, sex, yearmonthdate, code, parentname, type,
						cardnumber, f);
			} else {
				et_card.setError("请输入10位考勤卡号");
			}
		}
	}

	void publish(String realname, String sex, String yearmonthdate,
			String icode, String parentname, String type, String cardnumber,
			File file) {
		// This progress dialog is dismissed in both the success and the failure callback.
		showProgressDialog(this);
		Http http = new Http(this);
		MultipartEntity entity = new MultipartEntity();
		try {
			// All text fields go as one UTF-8 part named jsonparam, built by RequestUtil. The
			// avatar, if there is one, follows as a file part named files.
			entity.addPart(
					"jsonparam",
					new StringBody(RequestUtil.addChildren(
							getApplicationContext(), realname, sex,
							yearmonthdate, icode, parentname, type, cardnumber),
							Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (file != null) {
			entity.addPart("files", new FileBody(file));
		}
		http.post(Wconstant.addChildren(), entity, new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				dismissDialog();
				if (response != null) {
					// A result of 1 means the request was accepted. Any other result shows the
					// server's description and keeps the screen open.
					if (response.getResult() == 1) {
						int isparent = CommonUtil.getIntData(
								getApplicationContext(), "isparent", 0);
						// Caches isparent as 1 so other screens reading that value see the account
						// as a parent.
						if (isparent != 1) {
							CommonUtil.cacheIntData(AddChildActivity.this,
									"isparent", 1);
						}
						showMsgDialog("申请资料提交成功", "请等待班主任审核，并查收通知。",
								AddChildActivity.this, "OK",
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										// The two refresh broadcasts are sent and the screen
										// closes with RESULT_OK only after the confirmation dialog
										// is dismissed.
										setResult(RESULT_OK);
										Intent intent = new Intent(
												"com.renrotec.class.refresh");
										sendBroadcast(intent);
										Intent intent1 = new Intent(
												"com.renrotec.refresh");
										sendBroadcast(intent1);
										setResult(RESULT_OK);
										finish();
									}
								});
					} else {
						showMsg(response.getDesc(), AddChildActivity.this);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				showMsg("添加失败", AddChildActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the three items of the picture source dialog, and each item closes the dialog.
		switch (v.getId()) {
		case R.id.tv_from_gallery: // 从图库获取图片
			selectPicFromLocal();
			dialog.dismiss();
			break;
		case R.id.tv_from_capture: // 拍照获取
			selectPicFromCamera();
			dialog.dismiss();
			break;
		case R.id.tv_select_picture_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 从相机获取
	 */
	public void selectPicFromCamera() {
		// The camera is not started when there is no external storage.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(
					R.string.sd_card_does_not_exist);
			showMsg(st, this);
			return;
		}

		// The photo file name joins the current user name and the time, under the image path. Its
		// folders are created first.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication
				.getInstance().getUserName()
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content request is used. From API 19 on, the gallery is
		// queried through the media store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles request codes 18, 19 and 103. Camera and gallery results both go to the system
		// crop, whose result is then shown and saved.
		if (resultCode == RESULT_OK) {
			Uri uri;
			if (requestCode == REQUEST_CODE_CAMERA) { // 拍照返回
				if (cameraFile != null && cameraFile.exists()) {
					uri = Uri.fromFile(cameraFile);
					startPhotoZoom(uri);
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 图库返回
				if (data != null) {
					uri = data.getData();
					if (uri != null) {
						startPhotoZoom(uri);
					}
				}

			} else if (requestCode == 103) { // 裁剪返回
				if (data != null) {
					setPicToView(data);
				}
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop of 150 by 150, returned inline as a bitmap in the result's data
		// extra under request 103.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高，越大则拍出来的越清晰
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// return-data=true传递的为缩略图，小图null
		startActivityForResult(intent, 103);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The result URI, when present, is shown first. The returned bitmap, when present,
			// then replaces it with a rounded copy.
			Uri uri = picdata.getData();
			if (uri != null) {
				img_head.setImageURI(uri);
			}
			photo = extras.getParcelable("data");
			if (photo != null) {
				img_head.setImageBitmap(CommonUtil.toRoundBitmap(photo));
			}
			savaBitmap(photo);
		}
	}

	public void savaBitmap(Bitmap bitmap) {
		// Writes the bitmap as a full-quality JPEG to a new file named by CommonUtil and points f
		// at it so publish uploads that file. An IOException is only printed.
		f = new File(CommonUtil.getPhotoFileName());
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
