/*
 * Lets the user pick two different security questions from a configured list, answer them, and
 * save them to the server. initHeadView reads the mode from the intent's "type" extra, and getDate
 * uses that mode. Mode 1 builds the form at once. Modes 2 and 3 first fetch the saved questions
 * through findQuestion and build the form only when that fetch succeeds. onClick checks the
 * spinner choices and answers, stores them in list, and setUserQa posts them. The reply then opens
 * the code-verification screen in mode 1, or closes this screen and the change-protection screen
 * otherwise. The static activityInstance gives other screens the live instance until onDestroy
 * clears it.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.Response;
import com.renrotec.bean.SecretQuestion;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 设置密保问题
 */
public class SetPswProtectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Progress button: 1 while saving, 100 on success, -1 on failure; it goes back to 0 one second
	 * after a failure and, in mode 1, one second after a success.
	 */
	ActionProcessButton btnNext;

	Spinner spProtect1, spProtect2;

	EditText etProtect1, etProtect2;

	ArrayList<SecretQuestion> sqList;// 密保问题

	/**
	 * Spinner positions chosen by the user; each stays -1 until its selection callback fires, and
	 * onClick rejects any value below 1.
	 */
	int sqPosition1 = -1, sqPosition2 = -1;

	/**
	 * Mode from the intent: 1 builds the form at once and leads on to ChangePswGetCodeActivity, 2
	 * and 3 load the saved questions first, and only 2 preselects them.
	 */
	int type;

	/**
	 * Question and answer pairs that setUserQa posts; each click rebuilds it with question one at
	 * index 0 and question two after it.
	 */
	ArrayList<SecretQuestion> list;

	/**
	 * Options parsed from Configs.json; spinner position p maps to secretquestion.get(p), so
	 * secretquestions must keep the same order.
	 */
	ArrayList<ParamCode.Type> secretquestion;

	public static SetPswProtectActivity activityInstance = null;

	String[] secretquestions; //密保问题的名称

	@Override
	public void initHeadView(View headerView) {
		activityInstance = this;
		// Defaults to -1 when the extra is absent; that matches no case here or in getDate, so the
		// default title stays and no form is built.
		type = getIntent().getIntExtra("type", -1);

		switch (type) {
			case 1:
				((TextView)headerView.findViewById(R.id.tv_title)).setText("设置支付密码");
				break;
			case 2:
				((TextView)headerView.findViewById(R.id.tv_title)).setText("修改密保问题");
				break;
		}

	}

	@Override
	public void getDate() {
		// Prefers the config JSON stored under the key "Configs.json" and falls back to the
		// bundled asset file when nothing is stored.
		String json = com.renrotec.util.CommonUtil.getStringData(com.renrotec.util.CommonUtil.getContext() ,"Configs.json" ,"");
		if(TextUtils.isEmpty(json)){
			json = com.renrotec.util.CommonUtil.getFromAssets("Configs.json");
		}
		Gson gson = new Gson();
		ParamCode paramCode = gson.fromJson(json ,ParamCode.class);
		secretquestion = paramCode.getUser().getSecretquestion();
		// Names are copied in the same order as secretquestion, so one spinner position indexes
		// both alike.
		secretquestions = new String[secretquestion.size()];
		for(int i=0;i<secretquestion.size();i++){
			secretquestions[i] = secretquestion.get(i).getName();
		}
		list = new ArrayList<SecretQuestion>();

		// Relies on type having been set by initHeadView; modes 2 and 3 wait to build the form
		// until findQuestion has filled sqList.
		switch (type) {
			case 1:
				flBase.removeAllViews();
				flBase.addView(createLoadedView());
				break;
			case 2:
			case 3:
				findQuestion();
				break;
		}

	}

	private View createLoadedView() {
		View view = com.renrotec.util.CommonUtil.inflate(R.layout.activity_set_psw_protect);

		TextView tvNofi = (TextView) view.findViewById(R.id.tv_psw_protect_nofi);

		switch (type) {
			case 1:
				tvNofi.setText("请先设置密保问题");
				break;
			case 2:
				tvNofi.setText("请设置新密保问题");
				break;
		}

		spProtect1 = (Spinner) view.findViewById(R.id.sp_psw_protect_1);
		spProtect2 = (Spinner) view.findViewById(R.id.sp_psw_protect_2);

		etProtect1 = (EditText) view.findViewById(R.id.et_psw_protect_1);
		etProtect2 = (EditText) view.findViewById(R.id.et_psw_protect_2);

		initSpinner();

		btnNext = (ActionProcessButton) view.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);

		return view;
	}

	/**
	 * 初始化spinner
	 */
	private void initSpinner() {

		// Both spinners share this one adapter, so they offer the same entries at the same
		// positions.
		ArrayAdapter<String> sPAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, secretquestions);
		sPAdapter.setDropDownViewResource(R.layout.custom_spinner_item);

		spProtect1.setAdapter(sPAdapter);
		spProtect1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent ,View view ,int position ,long id) {
				// The selected view can be null, so it is recoloured only when present.
				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(getResources().getColor(R.color.text_1a));
				}
				// Only the position is kept; onClick looks it up in secretquestion.
				sqPosition1 = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spProtect2.setAdapter(sPAdapter);
		spProtect2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent ,View view ,int position ,long id) {
				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(getResources().getColor(R.color.black_deep));
				}
				sqPosition2 = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Preselects the saved questions by matching names, sqList entry 0 for spinner one and
		// entry 1 for spinner two; this relies on findQuestion having filled sqList.
		if(2 == type){//修改密保问题的初始问题值设置
			for(int i=0;i<secretquestions.length;i++){
				if(secretquestions[i].equals(sqList.get(0).getName()))
					spProtect1.setSelection(i);
			}
			for(int i=0;i<secretquestions.length;i++){
				if(secretquestions[i].equals(sqList.get(1).getName()))
					spProtect2.setSelection(i);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Cleared first so a retried click never carries over an entry from an earlier, partly
		// valid attempt.
		list.clear();

		// Position 0 counts as no choice, as does the initial -1; for example, position 2 passes
		// and maps to secretquestion.get(2).
		if (sqPosition1 < 1) {
			showErrorMsg("请选择密保问题一");
			return;
		} else {
			String answer = etProtect1.getText().toString().trim();

			if (TextUtils.isEmpty(answer)) {
				showErrorMsg("请回答密保问题一");
				return;
			} else {
				SecretQuestion sq = new SecretQuestion(secretquestion.get(sqPosition1 ).getCode(),
						secretquestion.get(sqPosition1 ).getName(), answer);
				list.add(0, sq);
			}
		}

		if (sqPosition2 < 1) {
			showErrorMsg("请选择密保问题二");
			return;
		} else {
			String answer = etProtect2.getText().toString().trim();

			// Once the answer is present, the two choices are compared by code, so picking the
			// same entry in both spinners is refused even with different answers.
			if (TextUtils.isEmpty(answer)) {
				showErrorMsg("请回答密保问题二");
				return;
			} else if(secretquestion.get(sqPosition1 ).getCode()
					.equals(secretquestion.get(sqPosition2 ).getCode())){
				showErrorMsg("请选择不同的密保问题");
				return;
			} else {
				// Shows the busy state only after every check has passed.
				btnNext.setProgress(1);
				SecretQuestion sq = new SecretQuestion(secretquestion.get(sqPosition2 ).getCode(),
						secretquestion.get(sqPosition2 ).getName(), answer);
				list.add(sq);
			}
		}

		hideKeyboard();
		setUserQa();
	}

	/**
	 * 查询密保问题
	 */
	public void findQuestion() {
		Http http = new Http(this);
		// A result of 1 stores the saved questions and builds the form; a null response, any other
		// result, or a network failure shows errorView instead.
		http.post(com.renrotec.util.Wconstant.findQuestion(), com.renrotec.util.RequestUtil.findQuestion(), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);

				if (null != response && response.getResult() == 1) {
					sqList = response.getData().getSqlist();

					flBase.removeAllViews();
					flBase.addView(createLoadedView());
				} else {
					flBase.removeAllViews();
					flBase.addView(errorView);
				}
			}


			@Override
			public void onFailure(int statusCode ,Header[] headers ,byte[] responseBody ,Throwable error) {
				super.onFailure(statusCode ,headers ,responseBody ,error);
				flBase.removeAllViews();
				flBase.addView(errorView);
			}
		});
	}

	/**
	 * 保存密保问题
	 */
	public void setUserQa() {

		Http http = new Http(this);
		http.post(com.renrotec.util.Wconstant.setUserQa(), com.renrotec.util.RequestUtil.setUserQa(list), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);

				// The save succeeded: mode 1 opens ChangePswGetCodeActivity with type 2 at once
				// and resets the button a second later.
				if (response.getResult() == 1) {
					btnNext.setProgress(100);

					if(1 == type) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								btnNext.setProgress(0);
							}
						} ,1000);

						Intent intent_setpswprotect2pswverify = new Intent(SetPswProtectActivity.this, ChangePswGetCodeActivity.class);
						intent_setpswprotect2pswverify.putExtra("type", 2);
						startActivity(intent_setpswprotect2pswverify);
					}else {
						// Other modes close both screens after one second, but only when the
						// change-protection screen is still alive; otherwise this screen stays
						// open.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(ChangePswProtectctivity.activityInstance != null){
									ChangePswProtectctivity.activityInstance.finish();
									finish();
								}
							}
						} ,1000);
					}

				} else {
					// A rejected save shows -1 for one second, then returns to the idle 0 and
					// shows the server's description.
					btnNext.setProgress(-1);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnNext.setProgress(0);
						}
					} ,1000);

					showErrorMsg(response.getDesc());
				}
			}


			@Override
			public void onFailure(int statusCode ,Header[] headers ,byte[] responseBody ,Throwable error) {
				super.onFailure(statusCode ,headers ,responseBody ,error);
				btnNext.setProgress(-1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						btnNext.setProgress(0);
					}
				} ,1000);

				showErrorMsg(getResources().getString(R.string.connect_failuer_show));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so other screens stop reaching a destroyed instance.
		activityInstance = null;
	}
}
