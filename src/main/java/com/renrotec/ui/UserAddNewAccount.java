/*
 * Lets the user add a payout account. It builds a form for holder name, card number and bank
 * inside the base layout, and fills in the bank as the card number is typed. It then checks the
 * three fields, asks for confirmation in a dialog and posts the account to the server. On a server
 * result of 1 it returns RESULT_OK to the caller and closes; otherwise the add button shows its
 * error state and the server's message is displayed.
 */
package com.renrotec.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.BankInfo;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class UserAddNewAccount extends BaseActivity implements View.OnClickListener {

	ActionProcessButton btAdd;
	EditText etName, etNumber, et_card_bank;

	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("添加收款账户");
	}

	@Override
	public void getDate() {
		createLoadedView();
	}

	/**
	 * Replaces whatever flBase holds with the freshly inflated form, so calling it again throws
	 * away any text already typed.
	 */
	private void createLoadedView() {
		View view = CommonUtil.inflate(R.layout.activity_user_add_new_account);
		etName = (EditText) view.findViewById(R.id.et_account_name);
		etNumber = (EditText) view.findViewById(R.id.et_account_number);
		et_card_bank = (EditText) view.findViewById(R.id.et_card_bank);
		btAdd = (ActionProcessButton) view.findViewById(R.id.bt_add);
		btAdd.setOnClickListener(this);

		flBase.removeAllViews();
		flBase.addView(view);
		// Fill in the bank name from the card number prefix
		etNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text of six or more characters is passed in full as a char array starting at
				// index 0. At five or fewer, for example 62220, the bank field is cleared, which
				// also wipes a bank name the user typed by hand.
				if (s.length() >= 6)
					et_card_bank.setText(BankInfo.getNameOfBank(s.toString()
							.toCharArray(), 0));
				else
					et_card_bank.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:
			hideKeyboard();
			addNewAccount();
			break;
		}

	}

	/**
	 * Fields are checked in the order name, number, bank after trimming, so whitespace alone
	 * counts as empty. Only the first empty field gets an error marker, and nothing is sent.
	 */
	private void addNewAccount() {
		final String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			etName.setError("要告诉我谁是收款人呐~");
			return;
		}

		final String number = etNumber.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			etNumber.setError("没有账号怎么收款呀！");
			return;
		}

		final String openbank = et_card_bank.getText().toString().trim();
		if (TextUtils.isEmpty(openbank)) {
			et_card_bank.setError("要告诉我开户银行呐~");
			return;
		}

		checkDlg(name, number, openbank);

	}

	void checkDlg(final String name, final String number, final String openbank) {

		View view = CommonUtil.inflate(R.layout.check_account_dialog);
		((TextView) view.findViewById(R.id.tv_name)).setText("姓名：" + name);
		((TextView) view.findViewById(R.id.tv_number)).setText("卡号：" + number);
		((TextView) view.findViewById(R.id.tv_bank)).setText("银行：" + openbank);

		// The upload starts only from the dialog's positive button; dismissing the dialog leaves
		// the form as it was.
		showDialog(this, new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				uploadAccount(name, number, openbank);
			}
		}, view);
	}

	private void uploadAccount(final String name, String number, String openbank) {
		// Progress 1 puts the button into its busy state; below, 100 marks completion and -1 the
		// error state.
		btAdd.setProgress(1);
		Http http = new Http(UserAddNewAccount.this);
		http.post(Wconstant.addAccount(), RequestUtil.addAccount(name, number, openbank), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (1 == response.getResult()) {
					btAdd.setProgress(100);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					btAdd.setProgress(-1);
					showErrorMsg(response.getDesc());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				btAdd.setProgress(-1);
				showErrorMsg(getResources().getString(
						R.string.connect_failuer_show));
			}
		});
	}

}
