/*
 * Lets the user pick a province and an optional city from a bundled JSON area table, edit a
 * free-text address, and post both to the user-info endpoint. getData fills areaMap before init
 * reads the incoming names and codes, so the city list of a preselected province is ready at once.
 * Picking a province resets the city state and loads that province's city list, which the city
 * popup then reads. codeProvince and codeCity are the shared selection state that sendEdit joins
 * into one comma-separated code, and on success the names, code and address go back to the caller
 * as the activity result.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.adapter.MyListAdapter;
import com.renrotec.bean.Area;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@SuppressWarnings("deprecation")
@EActivity (R.layout.activity_userinfo_address)
public class UserInfoAddressActivity extends BaseActivity{

	// Comma-joined display names, e.g. "A,B"; filled from the intent and rewritten by each popup
	// pick, then returned to the caller.
	String addressName;
	// Comma-joined area codes; rebuilt from codeProvince and codeCity just before each save.
	String addressCode;
	
	String address;
	@ViewById(R.id.toolbar)
  Toolbar bar;
	@ViewById(R.id.tv_province)
	TextView tvProvince;
	@ViewById(R.id.tv_city)
	TextView tvCity;
	@ViewById
	EditText et_content;
	private static final int ANIM_DURATION_TOOLBAR = 300;
	// "province" holds the province list; each province code maps to its cities
	private HashMap<String, List<Area>> areaMap;
	// Province list taken from the "province" key when the province popup opens; its positions
	// match the popup rows.
	List<Area> firstname;
	// City list of the current province; the city popup's click handler indexes it by row
	// position.
	List<Area> secondname;
	// Empty means no province is picked, which blocks saving.
	String codeProvince;
	// Emptied whenever a new province is picked, so a save then sends the province code alone.
	String codeCity;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			bar.setTranslationY(-bar.getHeight());
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}
	@AfterViews
	void init() {
		// Must run first, because the code parsing below looks up the city list in areaMap.
		getData();
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		
		address=getIntent().getStringExtra("address");
		addressName=getIntent().getStringExtra("addressname");
		addressCode=getIntent().getStringExtra("addresscode");
		// After a province-only pick the name is stored as "A,"; split drops the trailing empty
		// string, leaving one element, so only the province view is filled.
		if (addressName!=null) {
			String[] address=addressName.split(",");
			if (address.length>=2) {
				tvProvince.setText(address[0]);
				tvCity.setText(address[1]);
			}else if (address.length==1) {
				tvProvince.setText(address[0]);
			}
		}
		
		if (addressCode!=null) {
			try{
				String[] address=addressCode.split(",");
				if (address.length>=2) {
					// Preloads the preselected province's cities so the city popup works without
					// reopening the province popup.
					secondname=areaMap.get(address[0]);
					codeProvince=address[0];
					codeCity=address[1];
				}else if (address.length==1) {
					secondname=areaMap.get(address[0]);
					codeProvince=address[0];
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Here address is the field read from the intent, since the split arrays above are local
		// to their blocks.
		et_content.setText(address);
		
	}
	
	

	public void getData() {

		String json = CommonUtil.getFromAssets("leibie.json");
		areaMap = new HashMap<String, List<Area>>();
		firstname = new ArrayList<Area>();
		secondname = new ArrayList<Area>();
		Gson gson = new Gson();
		// The type token keeps the generic HashMap<String, List<Area>> type, so Gson builds Area
		// objects instead of untyped maps.
		areaMap = gson.fromJson(json,
				new TypeToken<HashMap<String, List<Area>>>() {
				}.getType());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	@Click({R.id.img_back,R.id.tv_province,R.id.tv_city,R.id.tv_save})
	void btnClick(View v ) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_province:
			getProvince();
			break;
		case R.id.tv_city:
			// A city needs a province shown first; if none is, a short snackbar asks for one and
			// the popup is not opened.
			if (tvProvince.getText().length()<1) {
				Snackbar.with(this).text("你是哪个省的人呀？").duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources().getColor(R.color.nofi_color)).show(this);
				break;
			}
			getCity();

			break;
		case R.id.tv_save:

			// Only the province is required; a missing city is allowed and is sent as the province
			// code alone.
			if (TextUtils.isEmpty(codeProvince)) {
				showMsg("请选择省份", UserInfoAddressActivity.this);
			}else {
				sendEdit(et_content.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	void sendEdit(final String address) {
		showProgressDialog(this);
		Http http=new Http(getApplicationContext());
		// E.g. codeProvince "P" with codeCity "" gives "P"; with codeCity "C" it gives "P,C".
		if (TextUtils.isEmpty(codeCity)) {
			addressCode=codeProvince;
		}else {
			addressCode=codeProvince+","+codeCity;
		}
		// The request carries only the area code and the address text; every other position is
		// null.
		http.post(Wconstant.updateUserInfo(), RequestUtil.updateUserInfo(getApplicationContext(), null, null, null, addressCode, address, null), new GsonHandler() {

			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Only a result of 1 sets the result and closes the screen; otherwise the dialog
				// is dismissed and the screen stays open for another try.
				if (response.getResult()==1) {
					dismissDialog();
					toast("修改成功", UserInfoAddressActivity.this);
					Intent data=new Intent();
					data.putExtra("addressname", addressName);
					data.putExtra("addresscode", addressCode);
					data.putExtra("address", address);
					setResult(RESULT_OK,data);
					finish();
				} else {
					showMsg("请求失败", UserInfoAddressActivity.this);
					dismissDialog();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showMsg("请求失败", UserInfoAddressActivity.this);
				dismissDialog();
			}
			
		});
	}
	
	private void getCity() {
		MyPopupWindow popwin=new MyPopupWindow(this,tvProvince.getWidth(), secondname);
		popwin.showAtLocation(tvCity, Gravity.RIGHT, 0, 0);
		popwin.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
			
			@Override
			public void click(int position, View view) {
				tvCity.setText(secondname.get(position).getName());
				// Rebuilds the full name from the province view text and the chosen city, e.g. "A"
				// and "B" give "A,B".
				addressName=tvProvince.getText()+","+secondname.get(position).getName();
				codeCity=secondname.get(position).getCode();
			}
		});
	}
	private void getProvince() {
		firstname=areaMap.get("province");
		MyPopupWindow popwin=new MyPopupWindow(this,tvProvince.getWidth(), areaMap.get("province"));
		popwin.showAtLocation(tvProvince, Gravity.CENTER_HORIZONTAL, 0, 0);
		popwin.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
			
			@Override
			public void click(int position, View view) {
				tvProvince.setText(firstname.get(position).getName());
				// The trailing comma marks a name that has no city yet.
				addressName=firstname.get(position).getName()+",";
				tvCity.setText("");
				secondname=areaMap.get(firstname.get(position).getCode());
				// A province with no city list disables the city view, so its popup cannot open on
				// a null or empty list.
				if (secondname==null||secondname.size()==0) {
					tvCity.setEnabled(false);
				} else {
					tvCity.setEnabled(true);
				}
				codeProvince=firstname.get(position).getCode();
				// Clears any earlier city so a city code from the old province is not sent with
				// the new one.
				codeCity="";
			}
		});
	}
	

}
