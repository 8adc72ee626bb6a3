/*
 * Lists the user's receiving accounts and, when opened with the CHOOSE extra, returns the tapped
 * account to the caller. initHeadView reads the CHOOSE and IS_SCHOOL extras, hooks up the plus
 * icon and creates accountlist, which getDate then fills before createLoadedView builds the
 * RecyclerView. Adding an account goes through the payment password: with none cached,
 * SetPswProtectActivity opens; otherwise a dialog collects the password, the server checks it, and
 * UserAddNewAccount starts for request code 100. A RESULT_OK return from it calls onrefresh, which
 * reloads into the same list and adapter.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.R;
import com.renrotec.adapter.UserAccountAdapter;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserAccountActivity extends BaseActivity {

	/**
	 * The plus icon is made visible only after the account list loads successfully.
	 */
	ImageView ivPlus;
	RecyclerView recyclerCollections;
	/**
	 * Holds school accounts followed by personal ones; adapter positions index straight into it.
	 */
	ArrayList<AccountInfo> accountlist;
    UserAccountAdapter collectAdapter;
	/**
	 * When false, taps on rows do nothing.
	 */
	boolean CHOOSE;//是否能选择
	boolean IS_SCHOOL;//是否是学校 true 只能选学校  false 学校个人都能选

	@Override
	public void initHeadView(View v) {
		((TextView) (v.findViewById(R.id.tv_title))).setText("收款账户");
		ivPlus = (ImageView) v.findViewById(R.id.img_plus);
		ivPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addNewCollections();
			}
		});

		// Both flags default to false when the caller passes no extra.
		CHOOSE = getIntent().getBooleanExtra("CHOOSE", false);
		IS_SCHOOL = getIntent().getBooleanExtra("IS_SCHOOL", false);
		accountlist = new ArrayList<>();

	}

	private void addNewCollections() {
        // Any value other than 1, including the default 0 when nothing is stored, sends the user
        // to set a password first.
        int haspaypwd= CommonUtil.getIntData(this,"haspaypwd", 0);
        if (haspaypwd != 1) {// 没有设置支付密码
            Intent intent = new Intent(this, SetPswProtectActivity.class);
            intent.putExtra("type", 1);//设置支付密码

            startActivity(intent);
        } else {
            checkPayPsw();
        }
	}

    private void checkPayPsw() {
        View view = CommonUtil.inflate(R.layout.input_dialog);
        final EditText etPayPsw = (EditText) view.findViewById(R.id.et_change_group_name);
        etPayPsw.setHint("请输入您的支付密码");
        // The transformation and password input type together mask the typed characters.
        etPayPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPayPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        showDialog(this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                String payPsw = etPayPsw.getText().toString().trim();
                // Input that is empty after trimming is ignored and no request is sent.
                if (!TextUtils.isEmpty(payPsw)) {
                    verifyPayPsw(payPsw);
                }
            }
        }, view);

    }

    private void verifyPayPsw(final String payPsw) {
        Http pswHttp = new Http(this);
        pswHttp.post(
                Wconstant.checkPayPwd(),
                RequestUtil.checkPayPwd(payPsw),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        // Only result 1 proceeds; request code 100 matches the check in
                        // onActivityResult.
                        if (1 == response.getResult()) {
                            startActivityForResult(new Intent(UserAccountActivity.this , UserAddNewAccount.class) , 100);
                            dismissDialog();
                        } else {
                            // Any other result shows the server's own description text.
                            showErrorMsg(response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
                        super.onFailure(statusCode, headers, responseString, error);
                        showErrorMsg(getResources().getString(R.string.connect_failuer_show));
                    }
                });

    }


	@Override
	public void getDate() {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.getAccountList(), RequestUtil.getIsNoDisturbing(), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
                    // School accounts are appended before personal accounts, which fixes their
                    // order in the list.
                    accountlist.addAll(response.getData().getSchoollist());
                    accountlist.addAll(response.getData().getPersonallist());
                    ivPlus.setVisibility(View.VISIBLE);
					createLoadedView();
				} else {
					flBase.removeAllViews();
					flBase.addView(errorView);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, java.lang.Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}

	private void createLoadedView() {
		View view = CommonUtil.inflate(R.layout.activity_user_account);
		recyclerCollections = (RecyclerView)view.findViewById(R.id.recycler_collections);
		recyclerCollections.setHasFixedSize(true);

		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerCollections.setLayoutManager(linearLayoutManager);

		// The adapter shares the same list instance, so onrefresh only needs to refill it and
		// notify.
		collectAdapter = new UserAccountAdapter(accountlist,this, CHOOSE);
		collectAdapter.setOnItemClickListener(new UserAccountAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if(CHOOSE){
					AccountInfo info = accountlist.get(position);
					// With IS_SCHOOL true, tapping an account whose isschool is 0 shows a message
					// and keeps the screen open; an account with isschool 1 is returned to the
					// caller.
					if(IS_SCHOOL && info.getIsschool()==0){//只能选学校 但选的个人 这提示
						showMsg("学费只能缴到学校账户",UserAccountActivity.this);
					}else{
						setResult(RESULT_OK, new Intent().putExtra("info", info));
						finish();
					}
				}
			 }
		});
		recyclerCollections.setAdapter(collectAdapter);

		flBase.removeAllViews();
		flBase.addView(view);
        // With no accounts the empty placeholder is added on top of the list inside flBase.
        if (accountlist == null || accountlist.size() == 0) {
            setEmptyTVnofiStr("这里空荡荡，快添加收款账户吧~");
            flBase.addView(emptyView);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add-account screen started with code 100 triggers a
		// reload.
		if(resultCode == RESULT_OK && requestCode == 100){
			onrefresh();
		}
	}

	private void onrefresh() {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.getAccountList(), RequestUtil.getIsNoDisturbing(), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
                    // Clearing before the refill keeps each account from appearing twice, and
                    // removing the placeholder lets the new entries show.
                    accountlist.clear();
                    if (accountlist != null) {
                        flBase.removeView(emptyView);
                        accountlist.addAll(response.getData().getSchoollist());
                        accountlist.addAll(response.getData().getPersonallist());
                        collectAdapter.notifyDataSetChanged();
                    }
				} else {
					flBase.removeAllViews();
					flBase.addView(errorView);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, java.lang.Throwable error) {
				super.onFailure(statusCode, headers, responseString, error);
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}

	/**
	 * Adds the empty-state placeholder to flBase without removing the list view beneath it.
	 */
	public void emptyList(){
		flBase.addView(emptyView);
	}

}
