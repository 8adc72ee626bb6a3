/*
 * Sells VIP membership. getDate posts vipInit and keeps the charge standards, privilege list and a
 * notice, then createLoadedView builds the screen. The charge button first checks the cached
 * "haspaypwd" flag, sending the user to SetPswProtectActivity when no pay password is set.
 * Otherwise chargeVip opens a pay dialog whose total is the first charge standard's price times
 * the entered amount, while getWalletBalance fills walletbalance and tvRemainder asynchronously.
 * Confirming with a non-empty password and enough balance calls payVIP, which caches viplevel,
 * sets RESULT_OK and finishes after one second. Only csList.get(0) is ever used as the charge
 * standard.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.adapter.VipAdapter;
import com.renrotec.bean.Chargestandard;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.SodukuListView;

import java.util.ArrayList;

import org.apache.http.Header;

/** VIP充值**/
public class VIPActivity extends BaseActivity implements View.OnClickListener {

	SodukuListView vipLv;
	TextView tvUnableVip;
	ArrayList<String> privilegeList;
	ArrayList<Chargestandard> csList;
	String vipresultmsg;
	String moneyStr;
	Dialog alertDialog;
	TextView tvRemainder;
	/**
	 * Starts at "0", so the dialog's OK button does nothing until getWalletBalance has returned a
	 * balance.
	 */
	String walletbalance="0";
	/**
	 * money is the amount multiplier taken from etMoney.
	 */
	int money,payMoney;
	EditText etMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("VIP");
	
	}

	@Override
	public void getDate() {
		Http http = new Http(VIPActivity.this);
		http.post(Wconstant.vipInit(), RequestUtil.vipInit(),new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						//如果加载没问题显示界面
						if (response!=null && response.getResult()==1) {
							csList=response.getData().getChargestandardlist();
							privilegeList=response.getData().getPrivilegelist();
							vipresultmsg=response.getData().getVipresultmsg();
							createLoadedView();
						}else {
							//加载错误显示错误界面
							flBase.removeAllViews();
							flBase.addView(errorView);
							showErrorMsg(response.getDesc());
						}
					}
					@Override
					public void onFailure(int i, Header[] headers,byte[] bytes, Throwable throwable) {
						super.onFailure(i,headers, bytes, throwable);
						//加载错误显示错误界面
						flBase.removeAllViews();
						flBase.addView(errorView);
						showErrorMsg("连接服务器失败,请检查网络");

					}
				});
	}
	/**显示已经加载的界面**/
	private void createLoadedView() {
		View mView=CommonUtil.inflate(R.layout.activity_vip_charge);
		initView(mView);
		flBase.removeAllViews();
		flBase.addView(mView);
	}

	private void initView(View v){
		//初始提示语
		tvUnableVip=(TextView) v.findViewById(R.id.tv_vip_unable);
		// The notice view is hidden when the server sends no message.
		if (TextUtils.isEmpty(vipresultmsg)) {
			tvUnableVip.setVisibility(View.GONE);
		}else {
			tvUnableVip.setText(vipresultmsg.trim());
		}
		//listView
		vipLv=(SodukuListView) v.findViewById(R.id.vip_lv);
		VipAdapter vipAdapter=new VipAdapter(privilegeList);
		vipLv.setAdapter(vipAdapter);
		etMoney=(EditText) v.findViewById(R.id.et_money);
		v.findViewById(R.id.bt_vip_charge).setOnClickListener(this);
	}
	@Override
	//提交按钮
	public void onClick(View view) {
		// An empty amount field counts as 1.
		moneyStr=etMoney.getText().toString().trim();
		if (TextUtils.isEmpty(moneyStr)) {
			moneyStr="1";
		}
		money=Integer.valueOf(moneyStr);
		switch (view.getId()) {
		case R.id.bt_vip_charge:
			// The cached "haspaypwd" value must be 1 before any payment is attempted.
			int haspaypwd=CommonUtil.getIntData(VIPActivity.this, "haspaypwd", 0);
			if (haspaypwd!=1) {
				//没有支付密码,跳转到设置页面
				Intent intent=new Intent(VIPActivity.this,SetPswProtectActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}else {
				if (payMoney==0){
					chargeVip();
				}
			}
			break;
		}
		
	}
	//显示支付对话框
	public void chargeVip(){
		// Strips leading zeros, e.g. "007" becomes "7"; "000" becomes empty, so no dialog opens.
		while (moneyStr.length()>0 && moneyStr.startsWith("0")) {
			moneyStr = moneyStr.substring(1,moneyStr.length());
		}
		if (!TextUtils.isEmpty(moneyStr)) {
			money=Integer.valueOf(moneyStr);
			View payView=CommonUtil.inflate(R.layout.custom_alert_pay);
			alertDialog=new Dialog(VIPActivity.this,R.style.dialog);
			alertDialog.setContentView(payView);
			TextView tvPayNumber=(TextView) payView.findViewById(R.id.tv_pay_number);
			tvRemainder=(TextView) payView.findViewById(R.id.tv_remainder);
			// Requested before the dialog shows; the response writes into tvRemainder once it
			// arrives.
			getWalletBalance();
			payView.findViewById(R.id.tv_goto_recharge).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(VIPActivity.this,WalletBalanceActivity_.class));
					alertDialog.dismiss();
				}
			});
			// Total equals unit price times money, e.g. a price of 30 with money 2 shows 60.
			tvPayNumber.setText("支付金额:￥"+csList.get(0).getMoney()*money);
			WindowManager.LayoutParams lp=alertDialog.getWindow().getAttributes();
			// The dialog is 30 dp narrower than the screen.
			lp.width=CommonUtil.getScreenWidth(CommonUtil.getContext())-CommonUtil.dip2px(30);
			alertDialog.getWindow().setAttributes(lp);
			final EditText etPayPs=(EditText) payView.findViewById(R.id.et_pay_password);
			payView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			payView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blocks payment while the balance is exactly "0" or is below the total, e.g.
					// a balance of "50" against a total of 60 returns without paying.
					if ("0".equals(walletbalance)){
						//没有钱去充值
						return;
					}
					if(Double.valueOf(walletbalance)<csList.get(0).getMoney()*money){
						//返回页面没钱充值
						return;
					}
					String password=etPayPs.getText().toString().trim();
					if (!TextUtils.isEmpty(password)) {
						payVIP(password);
					}
				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	} 
		
	
	 private void payVIP(String psw){
		 Http http=new Http(VIPActivity.this);
		 // Sends the first standard's code, name and unit price as a string, plus the password and
		 // the zero-stripped amount.
		 http.post(Wconstant.vipCharge(),RequestUtil.vipCharge(csList.get(0).getCode(), csList.get(0).getName(), csList.get(0).getMoney()+"", psw,moneyStr), new GsonHandler(){
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				alertDialog.dismiss();
				if (response!=null && response.getResult()==1) {
					setResult(RESULT_OK);
					showErrorMsg(response.getData().getSuccessmsg().trim());
					CommonUtil.cacheIntData(VIPActivity.this,"viplevel", response.getData().getViplevel());
					//延时关闭页面
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}else {
					showErrorMsg(response.getDesc().trim());
				}
				
			}
			@Override
			public void onFailure(int i, Header[] headers,byte[] bytes, Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
				showErrorMsg("连接服务器失败,请检查网络");
			}
				 
		 });
	 }
	 public void getWalletBalance(){
			Http http=new Http(CommonUtil.getContext());
			http.post(Wconstant.getWalletBalance(), RequestUtil.getWalletBalance(),new GsonHandler() {
				@Override
				public void onSuccess(Response response) {
					super.onSuccess(response);
					if (response!=null && response.getResult()==1) {
						walletbalance=response.getData().getWalletbalance();
						if(tvRemainder!=null){
							// Uses the same comparison as the OK button, so the message shown
							// matches whether paying is allowed.
							if (Double.valueOf(walletbalance)<csList.get(0).getMoney()*money) {
								tvRemainder.setText("账户余额不足");
							}else {
								tvRemainder.setText("当前余额:"+walletbalance+"元");
							}
						}
					}else {
						showErrorMsg(response.getDesc());
					}
				}
				@Override
				public void onFailure(int i, Header[] headers,byte[] bytes, Throwable throwable) {
					super.onFailure(i, headers, bytes, throwable);
					showErrorMsg("获取余额失败,请检查网络");
					tvRemainder.setText("获取余额失败");
				}
			});
		}
}
