/*
 * Shows the first album returned for a user: the count of its images and a thumbnail of the first
 * image. The user comes from a Friend in the "userId" extra; without one, userId stays null and is
 * sent as null. Tapping the album opens its photo detail screen, which can ask for a reload by
 * returning result code 201. The upload button opens the uploader for that album.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradazo.UploadMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.AlbumList;
import com.renrotec.bean.Friend;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MinePhotoActivity extends com.easemob.chatuidemo.activity.BaseActivity implements
		View.OnClickListener {
	private ImageView ivIcon;
	private TextView tvCount;
	private ImageLoader iLoader;
	/**
	 * Reused across loads; getDate clears and refills it, and only index 0 is ever read.
	 */
	private List<AlbumList> albumList;
	static final int CHOOSE_PIC=100;
	private String userId;
	Friend f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_photo);
		initView();
		iLoader = ImageLoader.getInstance();
		albumList = new ArrayList<AlbumList>();
		initdate();
	}

	private void initdate() {
		// The extra holds a Friend object despite its key name; when it is absent, userId stays
		// null.
		f = (Friend) getIntent().getSerializableExtra("userId");
		if(f!=null)userId = f.getUserid();
		getDate();
	}

	public void getDate() {
		Http http = new Http(this);
		http.post(Wconstant.album(),
				RequestUtil.album(this,userId), new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						// Cleared before refilling, so a reload after returning from the detail
						// screen does not append duplicates.
						albumList.clear();
						albumList.addAll(response.getData().getAlbumList());
						if (albumList != null && albumList.size() > 0) {
							// Example: an album with three images shows "(3)" and the small
							// version of its first image; an album whose image list is null or
							// empty shows "(0)" and the default head.
							tvCount.setText("("
									+ (albumList.get(0).getImgList() == null ? 0 : albumList.get(0).getImgList().size())
									+ ")");
							if (albumList.get(0).getImgList()==null||albumList.get(0).getImgList().size() <= 0) {
								ivIcon.setImageResource(R.mipmap.head_default);
							} else {
								iLoader.displayImage(albumList.get(0)
										.getImgList().get(0).getSmallimage(),
										ivIcon);
							}
						} else {
							// With no albums, the count shows as plain "0" without parentheses.
							tvCount.setText("0");
							ivIcon.setImageResource(R.mipmap.head_default);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the views keep whatever they showed before.
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	private void initView() {
		setStatusBar(R.id.mine_photo_status_bar);
		ivIcon = (ImageView) findViewById(R.id.iv_mine_photo_icon);
		tvCount = (TextView) findViewById(R.id.tv_album_conunt);
		findViewById(R.id.iv_mine_photo_back).setOnClickListener(this);
		findViewById(R.id.ll_mine_photo).setOnClickListener(this);
		findViewById(R.id.bt_mine_photo_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine_photo_back:
			finish();
			break;

		case R.id.ll_mine_photo:
			Intent intent = new Intent(this, PhotoDetailActivity.class);
			// With no album loaded yet, the tap does nothing.
			if (albumList != null && albumList.size() > 0) {
				intent.putParcelableArrayListExtra("ImageList",
						albumList.get(0).getImgList());
				intent.putExtra("albumid", albumList.get(0).getAlbumid());
				// The Friend is forwarded only when a non-empty userId was read from it.
				if(!TextUtils.isEmpty(userId))intent.putExtra("userId", f);
				startActivityForResult(intent,200);
			}
			break;

		case R.id.bt_mine_photo_upload:
			if (albumList != null && albumList.size() > 0) {
				startActivity(new Intent(this, UploadMainActivity.class).putExtra("albumid", albumList.get(0).getAlbumid()));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the detail screen's own result code for a reload; RESULT_OK does not trigger one.
		if(requestCode==200&&resultCode==201){
			getDate();
		}
		
	}
}
