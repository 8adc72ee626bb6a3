/*
 * Asks for a class invitation code, checks it with the server and opens the matching join screen.
 * The type extra picks the hint and is sent with the check; "1" asks for a teacher code, any other
 * non-empty value for a parent code, and absence for either. getDate reads the extras and builds
 * the view. onClick rejects empty input, and checkICode posts the code, moving btCheck through its
 * progress states. When a join screen started from here returns RESULT_OK, onActivityResult passes
 * RESULT_OK back and closes.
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
import com.renrotec.bean.NoJoinChild;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.teacherclass.JoinClassActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * <p>携带参数type:ICode类型</p>
 */

public class InputICodeActivity extends BaseActivity implements View.OnClickListener {

    EditText etICode;
    ActionProcessButton btCheck;
    /**
     * type may be null, and checkICode rewrites it from the server reply and then resets it to
     * null. childrenid is passed through to the check request unchanged.
     */
    String type,childrenid;//家长iCode,教师iCode

    @Override
    public void initHeadView(View headView) {
        ((TextView) headView.findViewById(R.id.tv_title)).setText("加入班级");
    }

    /**
     * Reads the extras before building the view, because createLoadedView uses type for the hint.
     * Replaces anything already in flBase.
     */
    @Override
    public void getDate() {
        type = getIntent().getStringExtra("type");
        childrenid = getIntent().getStringExtra("childrenid");
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_input_i_code);
        etICode = (EditText) view.findViewById(R.id.et_input_i_code);
        // Null or empty type asks for either code kind, "1" asks for a teacher code, and every
        // other value asks for a parent code.
        if (TextUtils.isEmpty(type)) {
            etICode.setHint("请输入家长i码/教师i码");
        } else if ("1".equals(type)) {
            etICode.setHint("请输入教师i码");
        } else {
            etICode.setHint("请输入家长i码");
        }
        btCheck = (ActionProcessButton) view.findViewById(R.id.bt_check_i_code);
        btCheck.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_check_i_code:
                // Trimming makes whitespace-only input count as empty, so no request is sent for
                // it.
                final String iCode = etICode.getText().toString().trim();
                if (TextUtils.isEmpty(iCode))
                    showErrorMsg("请输入班级邀请码");
                else
                    checkICode(iCode);
                break;
        }
    }

    public void checkICode(final String iCode) {
        // ActionProcessButton treats 1 to 99 as loading, 100 as complete, -1 as error and 0 as
        // idle. Each outcome below returns the button to idle after 1500 ms.
        btCheck.setProgress(1);
        Http http = new Http(InputICodeActivity.this);
        http.post(Wconstant.checkCode(), RequestUtil.checkCode(type, iCode, childrenid),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (null != response && response.getResult() == 1) {
                            // A preset type "1" goes to JoinClassActivity with request code 200. A
                            // preset "2" opens nothing and only plays the success state.
                            if ("1".equals(type)) {
                                // 教师
                                startActivityForResult(new Intent(InputICodeActivity.this, JoinClassActivity.class).putExtra("iCode", iCode), 200);
                            } else if ("2".equals(type)) {
                                // 家长
                            } else {
                                // With no preset type, the server's reply decides the route, and
                                // these screens use request code 201. A returned type other than
                                // "1" or "2" opens nothing.
                                type = response.getData().getType();
                                if ("1".equals(type)) {
                                    // 教师
                                    startActivityForResult(new Intent(InputICodeActivity.this, JoinClassActivity.class).putExtra("iCode", iCode), 201);
                                } else if ("2".equals(type)) {
                                    // 家长
                                    Intent intent;
                                    // The unjoined children list must be non-null. Any entries
                                    // lead to choosing a child; an empty list leads to adding one,
                                    // and both receive the code.
                                    ArrayList<NoJoinChild> list = response.getData().getNojoinchildrenlist();
                                    if (list.size() > 0) {
                                        intent = new Intent(InputICodeActivity.this, JoinClassParentSelectChildActivity2_.class);
                                        intent.putExtra("childrenlist", list);
                                    } else {
                                        intent = new Intent(getApplicationContext(), AddChildActivity_.class);
                                    }
                                    intent.putExtra("code", iCode);
                                    startActivityForResult(intent, 201);
                                }
                                // Resetting type keeps the next check untyped, so the server
                                // decides the route again.
                                type = null;
                            }
                            btCheck.setProgress(100);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    btCheck.setProgress(0);
                                }
                            }, 1500);

                        } else {
                            btCheck.setProgress(-1);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    btCheck.setProgress(0);
                                }
                            }, 1500);
                            // A null response only shows the error animation, with no message.
                            if (response != null) {
                                showErrorMsg(response.getDesc());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        btCheck.setProgress(-1);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                btCheck.setProgress(0);
                            }
                        }, 1500);
                        showErrorMsg(getResources().getString(R.string.connect_failuer_show));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from either join request closes this screen, and it reports RESULT_OK
        // to its own caller.
        if (RESULT_OK == resultCode) {
            if (requestCode == 200 || requestCode == 201) {
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }
}
