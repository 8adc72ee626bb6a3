/*
 * Radar friend-finding screen. Once views are injected, it sets up the title bar and a list
 * adapter over radarList, then sends one radarFind request with the newest last-known location. A
 * successful reply replaces the list contents and the hint; a refused or failed one only changes
 * the hint. The found flag is set only by a successful reply and decides in onDestroy whether
 * radarQuit is sent, so leaving before any success sends nothing. Tapping a row opens the user
 * detail screen for that person.
 */
package com.renrotec.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.RadarBean;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 雷达加好友：把自己的位置报给服务器（radarFind），列出附近同时在找的人；离开时退出雷达（radarQuit）。标题栏的“附近”打开附近页。
 */
@EActivity(R.layout.activity_radar)
public class RadarActivity extends com.easemob.chatuidemo.activity.BaseActivity {
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.list)
	ListView listView;
	@ViewById(R.id.tv_radar_hint)
	TextView tvHint;

	private List<RadarBean> radarList = new ArrayList<RadarBean>();
	private ArrayAdapter<RadarBean> adapter;
	private boolean found;

	@AfterViews
	void init() {
		setStatusBar(R.id.status_bar);
		tvTitle.setText("雷达加好友");
		// The shared title bar's plus icon is hidden, and its text button is reused as the nearby
		// entry.
		findViewById(R.id.img_plus).setVisibility(View.GONE);
		TextView tvNearby = (TextView) findViewById(R.id.bt_plus);
		tvNearby.setText("附近");
		tvNearby.setVisibility(View.VISIBLE);
		// The adapter is built over radarList itself, so rows update by clearing and refilling
		// that list and then calling notifyDataSetChanged.
		adapter = new ArrayAdapter<RadarBean>(this, R.layout.row_contact, radarList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = CommonUtil.inflate(R.layout.row_contact);
				}
				RadarBean bean = getItem(position);
				// Every radar row hides the header section of the shared contact row layout.
				convertView.findViewById(R.id.header).setVisibility(View.GONE);
				((TextView) convertView.findViewById(R.id.name)).setText(bean.getNickname());
				if (!TextUtils.isEmpty(bean.getHeadurl())) {
					((SimpleDraweeView) convertView.findViewById(R.id.avatar)).setImageURI(Uri.parse(bean.getHeadurl()));
				}
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RadarActivity.this, UserDetailActivity_.class);
				// Position indexes radarList directly, which matches the adapter because both use
				// the same list and the list has no header views.
				intent.putExtra("userId", radarList.get(position).getUserid());
				startActivity(intent);
			}
		});
		find();
	}

	@Click(R.id.img_back)
	void back() {
		finish();
	}

	@Click(R.id.bt_plus)
	void nearby() {
		startActivity(new Intent(this, NearbyActivity.class));
	}

	private Location lastLocation() {
		// Without either location permission, no provider is queried, and find shows the
		// no-location hint.
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Only enabled providers are asked, and the fix with the latest timestamp wins: a fix at
		// time 2000 beats one at 1000. The result is null when no provider has a fix.
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (location == null || l.getTime() > location.getTime())) {
				location = l;
			}
		}
		return location;
	}

	private void find() {
		Location location = lastLocation();
		if (location == null) {
			tvHint.setText("无法获取您的位置");
			return;
		}
		tvHint.setText("正在寻找附近的人…");
		// Longitude goes first, then latitude, both as decimal strings.
		new Http(this).post(Wconstant.radarFind(), RequestUtil.radarFind(this, String.valueOf(location.getLongitude()),
				String.valueOf(location.getLatitude()), ""), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Result 1 means success; any other result puts the server's desc text in the
				// hint.
				if (response.getResult() == 1) {
					// Records that this device joined the radar, so onDestroy knows to send the
					// quit request.
					found = true;
					radarList.clear();
					// A missing data object or list leaves the list empty and shows the
					// nobody-nearby hint.
					if (response.getData() != null && response.getData().getRadarList() != null) {
						radarList.addAll(response.getData().getRadarList());
					}
					adapter.notifyDataSetChanged();
					tvHint.setText(radarList.isEmpty() ? "附近暂时没有人" : "");
				} else {
					tvHint.setText(response.getDesc());
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
				tvHint.setText("请求失败");
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (found) {
			// Uses the application context because the request outlives this activity.
			new Http(getApplicationContext()).post(Wconstant.radarQuit(), RequestUtil.myGrp(this), new GsonHandler());
		}
		super.onDestroy();
	}
}
