/*
 * Shows a group's name, icon and a QR code built from that group's id and name. onCreate reads the
 * three intent extras into fields, then initView loads the icon and name, serializes a Group
 * holding only name and id to JSON with Gson, Base64-encodes it, prefixes "ivfox_qrcode:" and
 * hands the result to createQRImage, which draws it into the code ImageView. The back button is
 * the only click handled.
 */
package com.renrotec.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Group;

import java.util.Hashtable;

import org.jivesoftware.smack.util.Base64Encoder;

public class GroupCodeActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
	private TextView tvGroupName;
	private ImageView ivGroupIcon, ivGroupCode;
	private String groupId, groupheadurl, groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_code);
		groupId = getIntent().getStringExtra("groupId");
		groupheadurl = getIntent().getStringExtra("groupheadurl");
		groupName = getIntent().getStringExtra("groupName");
		initView();
	}

	private void initView() {
		setStatusBar(R.id.ll_group_code_statusbar);
		findViewById(R.id.iv_group_code_back).setOnClickListener(this);

		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		ivGroupIcon = (ImageView) findViewById(R.id.iv_group_icon);
		ivGroupCode = (ImageView) findViewById(R.id.iv_group_code);

		ImageLoader.getInstance().displayImage(groupheadurl, ivGroupIcon);
		tvGroupName.setText(groupName);

		Gson gson = new Gson();
		Group group = new Group();
		group.setGroupname(groupName);
		group.setGroupid(groupId);
		String groupInfo = gson.toJson(group);
		// Only the JSON is Base64-encoded; the prefix stays as plain text in front of it.
		groupInfo = "ivfox_qrcode:" + Base64Encoder.getInstance().encode(groupInfo);
		createQRImage(groupInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_code_back:
			finish();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400, hst);
			// These must match the 400x400 size passed to encode, since the loop reads matrix
			// cells within these bounds.
			int width = 400;
			int height = 400;
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Pixels are stored row by row, so cell (x=3, y=2) lands at index 2*400+3
						// = 803.
						pixels[y * width + x] = Color.BLACK;
					} else {
						pixels[y * width + x] = Color.WHITE;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// A stride equal to width makes each run of 400 array entries one bitmap row.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			ivGroupCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// If encoding fails the stack trace is printed and no bitmap is set.
			e.printStackTrace();
		}
	}
}
