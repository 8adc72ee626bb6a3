/*
 * Binds an attendance card number to a child. init reads the child from the "child" intent extra,
 * and the plus button checks the entered number before bindCard posts it with the child's student
 * id and name. A result of 1 shows a success toast and closes the screen. Any other result shows
 * the server's desc, and a network failure shows a fixed failure message.
 */
package com.renrotec.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_bind_card)
public class BindChildCardActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById
    EditText et_card;
    /**
     * Set only from the "child" extra. The bind branch reads its student id and name, so this
     * screen must be started with that extra.
     */
    ChildBean child;


    @AfterViews
    void init(){
        setStatusBar(R.id.status_bar);
        child = (ChildBean) getIntent().getSerializableExtra("child");
    }
    @Click({R.id.img_back,R.id.bt_plus})
    @Override
    public void back(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            // The card number must be non-empty and exactly 10 characters; "12345" is rejected and
            // "0123456789" is accepted. Only the length is checked, not which characters are used.
            // On a rejection the error is shown on the field and no request is sent.
            case R.id.bt_plus:

                String card = et_card.getText().toString();
                if (TextUtils.isEmpty(card)) {
                    et_card.setError("请输入考勤卡号");
                    break;
                }
                if (card.length() != 10) {
                    et_card.setError("请输入10位考勤卡号");
                    break;
                }
                bindCard(card,child.getStudentid(),child.getRealname());
                break;
        }
    }

    void bindCard(String cardnumber,String studentid,String studentname){
        // A progress dialog stays up until the response arrives. Both callbacks dismiss it before
        // handling the outcome.
        showProgressDialog(this);
        // Logs a request body built from the same arguments as the one posted below.
        Log.i("tag", RequestUtil.bindingCard(this, cardnumber, studentid, studentname));
        Http http=new Http(this);
        http.post(Wconstant.bindingCard(), RequestUtil.bindingCard(this, cardnumber, studentid, studentname), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();

                if(response.getResult()==1){
                    toast("绑定考勤卡成功",BindChildCardActivity.this);
                    finish();
                }else{
                    showMsg(response.getDesc(),BindChildCardActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissDialog();
                showMsg("绑定考勤卡失败",BindChildCardActivity.this);
            }
        });

    }
}
