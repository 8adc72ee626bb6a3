/*
 * Tracks a withdrawal as four steps, each with a time label and a dot, filled from the status
 * history the server returns for the task id. When the status is "0", the last dot shows an error
 * icon and an error panel with the server's message appears; its retry button opens
 * UserAccountActivity to choose an account. The chosen account is copied into the task, which is
 * then sent to GetCashApplyActivity_. If that screen returns OK, the labels are reset and the
 * status is fetched again.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.renrotec.R;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_get_cash)
public class GetCashActivity extends BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    ImageView dot0, dot1, dot2, dot3;
    @ViewById
    TextView tv_time0, tv_time1, tv_time2, tv_time3, tv_final, tv_hint;
    /**
     * Built in init so getData can address step i's label and dot by the same index.
     */
    TextView[] tvs;
    ImageView[] dots;
    String taskid;
    TaskItem task;
    /**
     * The layout's initial final-step text, restored by onResultPay before refetching.
     */
    CharSequence finalText;
    @ViewById
    RelativeLayout rel_err;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(300).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        tvs = new TextView[]{tv_time0, tv_time1, tv_time2, tv_time3};
        dots = new ImageView[]{dot0, dot1, dot2, dot3};
        finalText = tv_final.getText();
        taskid = getIntent().getStringExtra("taskid");
        // Kept so a retry can update its account fields and forward it to the apply screen.
        task = (TaskItem) getIntent().getSerializableExtra("task");
        getData(taskid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_retry})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_retry:
                Intent i = new Intent(getApplicationContext(), UserAccountActivity.class);
                i.putExtra("CHOOSE", true);
                // CHOOSE asks the account screen to return a chosen account; its result comes back
                // to onResult.
                startActivityForResult(i, RESULT_CHOOSE);
                break;
            default:
                break;
        }
    }

    final static int RESULT_CHOOSE = 123;

    @OnActivityResult(RESULT_CHOOSE)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, GetCashApplyActivity_.class);
            // If no info comes back, the task goes on with the account fields it already had.
            AccountInfo info = (AccountInfo) data.getSerializableExtra("info");
            if (info != null) {
                task.setAccountname(info.getName());
                task.setAccountnum(info.getNumber());
                task.setOpenbank(info.getOpenbank());
            }
            intent.putExtra("data", task);
            startActivityForResult(intent, REQUEST_PAY);
        }
    }

    final static int REQUEST_PAY = 100;

    @OnActivityResult(REQUEST_PAY)
    void onResultPay(int resultCode) {
        if (resultCode == RESULT_OK) {
            // Clears the displayed progress before the refetch, so steps the new history does not
            // cover show no stale time or result.
            dot1.setImageResource(R.drawable.red_dot);
            dot2.setImageResource(R.drawable.red_dot);
            dot3.setImageResource(R.drawable.red_dot);
            tv_time0.setText("");
            tv_time1.setText("");
            tv_time2.setText("");
            tv_time3.setText("");
            tv_final.setText(finalText);
            getData(taskid);
        }
    }

    void getData(String sourceid) {
        Http http = new Http(this);
        http.post(Wconstant.withdrawStatus(), RequestUtil.withdrawStatus(this, sourceid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Any other result leaves the display as it was; the dialog is dismissed either
                // way.
                if (response.getResult() == 1) {
                    Data d = response.getData();
                    ArrayList<String> list = d.getStatushistory();
                    // One entry per step: a history of two fills labels 0 and 1 and marks dots 0
                    // and 1 as done, leaving steps 2 and 3 untouched; more than four entries would
                    // index past the four-element arrays and throw.
                    for (int i = 0; i < list.size(); i++) {
                        // Each entry is parsed as a long before formatting, so a non-numeric entry
                        // throws NumberFormatException.
                        tvs[i].setText(CommonUtil.getTime(Long.parseLong(list.get(i))));
                        // the fourth step shows the final outcome of the withdrawal
                        if (i == 3) {
                            // Status "0" means failure; every other value is shown as success.
                            if(d.getStatus().equals("0")){
                                dot3.setImageResource(R.mipmap.icon_err);
                                tv_final.setText("交易失败　　");
                            }else{
                                dot3.setImageResource(R.mipmap.icon_succ);
                                tv_final.setText("交易成功　　");
                            }
                        } else {
                            dots[i].setImageResource(R.mipmap.icon_succ);
                        }
                    }
                    // The error panel depends only on the status, not on how many steps the
                    // history has.
                    if(d.getStatus().equals("0")){
                        rel_err.setVisibility(View.VISIBLE);
                        tv_hint.setText(d.getErrormsg());
                    }else{
                        rel_err.setVisibility(View.GONE);
                    }
                }
                dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissDialog();
            }
        });
    }
}
