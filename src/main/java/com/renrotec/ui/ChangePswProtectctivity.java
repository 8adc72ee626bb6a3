/*
 * Loads the user's security questions from the server, shows the first two, and checks the typed
 * answers. What follows depends on the intent's "type": 1 forwards to ChangePswGetCodeActivity
 * with type 3, and 2 forwards to SetPswProtectActivity with type 2. findQuestion fills the base
 * container with the form, the empty view or the error view. onClick copies both answers into the
 * question objects, gathers them in list, and verifyAnswers posts them. The ActionProcessButton's
 * progress shows state: 1 while waiting, 100 on success, -1 on failure, each result put back to 0
 * after one second.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.SecretQuestion;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

public class ChangePswProtectctivity extends BaseActivity implements View.OnClickListener {

    EditText etAs1, etAs2;
    /**
     * sqList holds the questions returned by the server; list holds the two answered questions
     * sent for checking and is rebuilt on every submit.
     */
    ArrayList<SecretQuestion> list, sqList;
    int type;
    ActionProcessButton btnNext;
    public static ChangePswProtectctivity activityInstance;

    @Override
    public void initHeadView(View v) {
        type = getIntent().getIntExtra("type", -1);
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        switch (type) {
            case 1:
                tv.setText("修改支付密码");
                break;
            case 2:
                tv.setText("修改密保问题");
                break;
        }
    }

    @Override
    public void getDate() {
        activityInstance = this;
        // Created before the fetch so onClick always has a list to clear and fill.
        list = new ArrayList<SecretQuestion>();
        findQuestion();
    }

    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_change_psw_protect);
        TextView tvQs1 = (TextView) view.findViewById(R.id.tv_psw_protect_qs1);
        TextView tvQs2 = (TextView) view.findViewById(R.id.tv_psw_protect_qs2);
        // Needs at least two questions in sqList, and shows them in server order.
        tvQs1.setText(sqList.get(0).getName());
        tvQs2.setText(sqList.get(1).getName());
        etAs1 = (EditText) view.findViewById(R.id.et_psw_protect_1);
        etAs2 = (EditText) view.findViewById(R.id.et_psw_protect_2);
        btnNext = (ActionProcessButton) view.findViewById(R.id.btn_next);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        // The extra hint is shown only when editing the security questions themselves.
        if (type == 2) {
            view.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only btn_next has this listener, so every call here is a submit.
        hideKeyboard();
        String answer1 = etAs1.getText().toString().trim();
        if (TextUtils.isEmpty(answer1)) {
            showErrorMsg("告诉我答案吧，别让我猜");
        } else {
            String answer2 = etAs2.getText().toString().trim();
            if (TextUtils.isEmpty(answer2)) {
                showErrorMsg("告诉我答案吧，别让我猜");
            } else {
                // Puts the button in its loading state until one of the verifyAnswers callbacks
                // sets 100 or -1.
                btnNext.setProgress(1);
                sqList.get(0).setAnswer(answer1);
                SecretQuestion sc = sqList.get(0);
                sc.setAnswer(answer1);
                // Cleared first so repeated submits do not pile up entries; list then holds
                // exactly question one and question two, in that order.
                list.clear();
                list.add(sc);
                SecretQuestion sc1 = sqList.get(1);
                sc1.setAnswer(answer2);
                list.add(sc1);
                verifyAnswers();
            }
        }
    }

    /**
     * 验证是否为正确答案
     */
    public void verifyAnswers() {
        Http http = new Http(this);
        http.post(Wconstant.verifyAnswers(), RequestUtil.setUserQa(list), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A null response counts as a failure, but its desc is shown only when the
                // response exists.
                if (response != null && response.getResult() == 1) {
                    btnNext.setProgress(100);
                    // Shows the success state for one second, then returns the button to its
                    // normal state; the next screen is started at once rather than after the
                    // delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnNext.setProgress(0);
                        }
                    }, 1000);
                    switch (type) {
                        case 1:
                            Intent intent = new Intent(ChangePswProtectctivity.this, ChangePswGetCodeActivity.class);
                            // Type 3 on the code screen selects the "updatePayPwd" business type.
                            intent.putExtra("type", 3);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intent1 = new Intent(ChangePswProtectctivity.this, SetPswProtectActivity.class);
                            intent1.putExtra("type", 2);
                            startActivity(intent1);
                            break;
                    }
                } else {
                    btnNext.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnNext.setProgress(0);
                        }
                    }, 1000);
                    if (response != null) {
                        showErrorMsg(response.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                btnNext.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnNext.setProgress(0);
                    }
                }, 1000);
                showErrorMsg("连接服务器失败,请检查网络重试");
            }
        });
    }


    /**
     * 获取问题列表
     *
     */
    public void findQuestion() {
        Http http = new Http(this);
        http.post(Wconstant.findQuestion(), RequestUtil.findQuestion(), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    // Must be assigned before createLoadedView, which reads the first two entries.
                    sqList = response.getData().getSqlist();
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    flBase.removeAllViews();
                    // Used when the server answers with any result other than 1, or with no
                    // response; errorView below covers transport failures.
                    flBase.addView(emptyView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so the static reference does not outlive the screen.
        activityInstance = null;
    }
}
