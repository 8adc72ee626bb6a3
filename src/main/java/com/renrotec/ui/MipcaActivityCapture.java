/*
 * Picks an image with ACTION_GET_CONTENT and reads a QR code from it with zxing. Text with the
 * user prefix carries Base64 JSON for a MyQRCode and opens that user's detail page. Text with the
 * group prefix carries Base64 JSON for a Group and opens a group chat. Any other text, or a
 * payload that fails to parse, is shown as it is. When nothing is found, a not-found message
 * appears. The activity finishes after it starts another screen.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrotec.R;
import com.renrotec.bean.Group;
import com.renrotec.bean.MyQRCode;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫：用 zxing 识别一张二维码图片（相机是设备，这里从相册选图），用户码打开其资料，群码打开群聊。
 */
public class MipcaActivityCapture extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {
	private static final int REQUEST_PICTURE = 1;
	/**
	 * Neither prefix is the start of the other: after "ivfox_qrcode", one continues with "_" and
	 * the other with ":". The order of checks in handleResult therefore does not change the
	 * outcome.
	 */
	private static final String USER_PREFIX = "ivfox_qrcode_user:";
	private static final String GROUP_PREFIX = "ivfox_qrcode:";

	private TextView tvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setStatusBar(R.id.status_bar);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		findViewById(R.id.img_plus).setVisibility(View.GONE);
		tvResult = (TextView) findViewById(R.id.tv_result);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_pick).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_pick:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICTURE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no Uri, leaves the screen unchanged.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decode(data.getData());
			if (text == null) {
				tvResult.setText("未发现二维码");
			} else {
				handleResult(text);
			}
		}
	}

	/** 图片里二维码的内容，识别不出时为 null */
	private String decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// decodeStream gives null for data that is not an image, which is handled just below.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The image is scanned at full size. A 1000×1000 picture needs a million ints, about 4
			// MB.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
			// TRY_HARDER makes zxing search more thoroughly, which is slower.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			Result result = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void handleResult(String text) {
		Gson gson = new Gson();
		if (text.startsWith(USER_PREFIX)) {
			// Only the text after the prefix is decoded. For example, "ivfox_qrcode_user:"
			// followed by Base64 of a JSON object with userid.
			MyQRCode code = parse(gson, text.substring(USER_PREFIX.length()), MyQRCode.class);
			if (code == null) {
				// A payload that cannot be decoded still shows the raw scanned text instead of
				// failing silently.
				tvResult.setText(text);
				return;
			}
			Intent intent = new Intent(this, UserDetailActivity_.class);
			intent.putExtra("userId", code.getUserid());
			startActivity(intent);
			finish();
		} else if (text.startsWith(GROUP_PREFIX)) {
			Group group = parse(gson, text.substring(GROUP_PREFIX.length()), Group.class);
			if (group == null) {
				tvResult.setText(text);
				return;
			}
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("groupId", group.getGroupid());
			intent.putExtra("groupName", group.getGroupname());
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			startActivity(intent);
			finish();
		} else {
			// An empty result gets the same not-found message as a failed decode.
			tvResult.setText(TextUtils.isEmpty(text) ? "未发现二维码" : text);
		}
	}

	/** 解析二维码里的 Base64 JSON 内容，无法解析时为 null */
	private static <T> T parse(Gson gson, String s, Class<T> cls) {
		try {
			// Invalid Base64 and malformed JSON both throw RuntimeExceptions and are caught below.
			// Gson returns null for empty input, so an empty payload also ends up as null.
			return gson.fromJson(unBase64(s), cls);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String unBase64(String s) {
		// The decoded bytes are read as UTF-8, the same charset given to the QR reader.
		return new String(Base64.decode(s, Base64.DEFAULT), java.nio.charset.Charset.forName("UTF-8"));
	}
}
