/*
 * Shows the password-management screen, whose three rows open the login-password, payment-password
 * and password-protection flows. getDate inflates the layout through createLoadedView and keeps
 * the payment row label and protection row, which onResume and onRestart update from the stored
 * "haspaypwd" value. onClick launches at most one screen until onResume clears isJump, and
 * activityInstance holds the live instance from initHeadView until onDestroy.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set when the header is built and reset to null in onDestroy, so other code can reach the
	 * running screen.
	 */
	public static PasswordManagerActivity activityInstance = null;
	LinearLayout llPswProtect;
	/**
	 * Copy of the stored "haspaypwd" value; 1 selects the change flow, any other value selects the
	 * setup flow.
	 */
	int haspaypwd;
	Boolean isJump;
	TextView tvChangePayPsw;

	@Override
	public void initHeadView(View headView) {
		activityInstance = this;
		((TextView) headView.findViewById(R.id.tv_title)).setText("密码管理");
		

	}

	@Override
	public void getDate() {
		isJump = false;
		flBase.removeAllViews();
		flBase.addView(createLoadedView());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isJump = false;
		haspaypwd = CommonUtil.getIntData(this, "haspaypwd", 0);
		// Any value other than 1, including the default 0 when nothing is stored, counts as having
		// no payment password, so the protection row is hidden.
		if(haspaypwd !=1){
			tvChangePayPsw.setText("设置支付密码");
			llPswProtect.setVisibility(View.GONE);
		}else{
			tvChangePayPsw.setText("修改支付密码");
			llPswProtect.setVisibility(View.VISIBLE);
		}
	}

	private View createLoadedView() {
		View loadedView = CommonUtil.inflate(R.layout.activity_password_manager);
		llPswProtect = (LinearLayout) loadedView.findViewById(R.id.ll_psw_protect);
		tvChangePayPsw = (TextView) loadedView.findViewById(R.id.tv_change_pay_psw);
		loadedView.findViewById(R.id.ll_change_login_psw).setOnClickListener(this);
		loadedView.findViewById(R.id.ll_change_pay_psw).setOnClickListener(this);
		loadedView.findViewById(R.id.ll_change_psw_protect).setOnClickListener(this);
		
		return loadedView;
	}

	@Override
	public void onClick(View v) {
		// Only the first tap after a resume starts an activity, because isJump then stays true
		// until onResume clears it. Rapid taps therefore cannot open duplicates.
		if(!isJump){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_change_login_psw:
			intent = new Intent(this,ChangePswGetCodeActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.ll_change_pay_psw:
			// Without a payment password the row opens SetPswProtectActivity; otherwise it opens
			// ChangePswProtectctivity with type 1, the class the protection row opens with type 2.
			if(haspaypwd !=1){
				intent = new Intent(this,SetPswProtectActivity.class);
				intent.putExtra("type", 1);
			}else{
				intent = new Intent(this,ChangePswProtectctivity.class);
				intent.putExtra("type", 1);
			}
			startActivity(intent);
			break;
		case R.id.ll_change_psw_protect:
			intent = new Intent(this,ChangePswProtectctivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
		isJump = true;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only switches to the password-exists state; onResume, which runs next, handles both
		// states.
		haspaypwd = CommonUtil.getIntData(this, "haspaypwd", 0);
		if(haspaypwd ==1){
			tvChangePayPsw.setText("修改支付密码");
			llPswProtect.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}
}
