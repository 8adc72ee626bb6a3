/*
 * Lets the user pick one of four fixed report reasons, for a target named by the Intent extras,
 * and send it to the server. The list adapter draws one checkbox per reason from the shared
 * selectPosition field, and item taps change that field and refresh the list. When the network is
 * available, the report button posts the chosen reason text with the type and groupId. It closes
 * the screen shortly after a success, and otherwise shows the server's message or a failure
 * notice.
 */
package com.renrotec.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class ReportActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Sent to RequestUtil.report along with type and the reason text. Both values are read with
	 * getStringExtra, so they are null if the Intent does not carry them.
	 */
	private String groupId;
	private ListView lvReport;
	private Button btReport;
	private String[] reportContent;
	/**
	 * Index into reportContent of the chosen reason, or -1 when nothing is chosen.
	 */
	private int selectPosition;
	private ReportAdapter rAdapter;
	private int[] reportIcon;
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		groupId = getIntent().getStringExtra("groupId");
		type = getIntent().getStringExtra("type");
		initView();
	}
	
	private void initView(){
		setStatusBar(R.id.ll_report_statusbar);
		findViewById(R.id.iv_report_back).setOnClickListener(this);
		lvReport = (ListView) findViewById(R.id.lv_select_report);
		btReport = (Button) findViewById(R.id.btn_report);
		reportContent = new String[]{"色情","欺诈骗钱","广告骚扰","政治"};
		// Each time the screen is built it starts with no reason selected.
		selectPosition = -1;
		rAdapter = new ReportAdapter(ReportActivity.this );
		lvReport.setAdapter(rAdapter);
		lvReport.setOnItemClickListener(this);
		btReport.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_report_back:
			finish();
			break;
		case R.id.btn_report:
			if(!CommonUtils.isNetWorkConnected(this)){
				showMsg("网络不可用",ReportActivity.this);
			}else{
				// The request starts before the progress dialog is shown. A failure also closes
				// the dialog.
				report();
				showProgressDialog(this, "举报中");
			}
			break;
		default:
			break;
		}
	}

	private void report(){
		Http http = new Http(ReportActivity.this);
		// The reason is sent as its display text, looked up through selectPosition.
		http.post(Wconstant.report(),
				RequestUtil.report(this,type, groupId, reportContent[selectPosition]),
				new GsonHandler(){
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				dismissDialog();
				// A result of 1 shows a toast and closes the screen after 500 ms; any other result
				// shows the server's description.
				if(1 == response.getResult()){
					toast("举报成功",ReportActivity.this);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 500);
				}else{
					showMsg(response.getDesc(), ReportActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				showMsg("举报失败", ReportActivity.this);
			}
			
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the selected row again clears the choice and disables the button. Tapping
		// another row moves the choice, and getView re-enables the button when it binds that row.
		if(selectPosition == position){
			selectPosition = -1;
			rAdapter.notifyDataSetChanged();
			btReport.setEnabled(false);
		}else{
			selectPosition = position;
			rAdapter.notifyDataSetChanged();
		}
	}	
	
	private class ReportAdapter extends BaseAdapter{
		
		private Context mContext;
		private LayoutInflater mInflater;
		
		public ReportAdapter(Context context){
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// The row count follows the reason array, and is zero before initView fills it.
			return reportContent != null ? reportContent.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the rest of the activity reads reportContent directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, so the child views are looked up
			// only when the row is first inflated.
			ReportHolder rHolder = null;
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.report_listview_item, null);
				rHolder = new ReportHolder();
				rHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_iv_report_content);
				rHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_report);
				convertView.setTag(rHolder);
			}else{
				rHolder = (ReportHolder) convertView.getTag();
			}
			rHolder.tvContent.setText(reportContent[position]);
			// Each bound row's checkbox is set explicitly, because a recycled view would otherwise
			// keep its previous checked state.
			if(position == selectPosition){
				rHolder.cb.setChecked(true);
				btReport.setEnabled(true);
			}else{
				rHolder.cb.setChecked(false);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches one row's text label and checkbox for reuse by the adapter.
	 */
	static class ReportHolder{
		TextView tvContent;
		CheckBox cb;
	}
}
