/*
 * Shows the details of one TaskItem passed in the intent as "data" and, depending on which lists
 * it carries, adds a fee section, a homework section and a vote section. init fills the common
 * fields and calls initFee, initHomework and initVote in turn. initFee ends in setFeeStatus, which
 * decides what the cash button does. The fields item and df are set in init and read by every
 * later step, so init must run first. A withdrawal goes enterPsw → withDrawals, which on success
 * calls setFeeStatus again to switch the button into its progress mode.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.renrotec.R;
import com.renrotec.adapter.GridUnfeeAdapter;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;
import com.renrotec.widget.friends.view.MultiImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_homework_detail)
public class TaskDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    TextView tv_vote_count;
    /**
     * Shared amount formatter behind money(); init configures it before any section that prints
     * amounts is built.
     */
    DecimalFormat df = new DecimalFormat();
    @ViewById
    TextView tv_title, tv_time, tv_content, tv_zan, tv_register, tv_fee_money, tv_fee_type, tv_fee_account,
            tv_fee_count, tv_unfee_count, tv_homework_count, tv_total_money, tv_author, tv_expecteduse;
    @ViewById
    ViewSwitcher viewswitcher;
    @ViewById
    LinearLayout lin_fee, lin_fee_all, lin_homework, lin_vote, lin_account;
    @ViewById
    RelativeLayout lin_vote_count, lin_get_cash;
    @ViewById
    MyGridView gridview;
    @ViewById
    Button btn_get_cash;
    TaskItem item;
    String title;
    String content;
    @ViewById
    MultiImageView mivImage;
    List<String> pics;
    @ViewById
    TextView tv_deadline, tv_address;

    /**
     * Places the toolbar one toolbar height above its spot, then slides it back to 0 over
     * ANIM_DURATION_TOOLBAR ms after a 300 ms delay; view translation needs API 14, hence the
     * version check.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate()
                    .translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }


    /**
     * Fills the fee section: amount, fee type and account name plus number on two lines, one
     * inflated row per paid entry in lin_fee, and a grid of unpaid entries through
     * GridUnfeeAdapter.
     */
    void initFee(List<TaskItem.FeeItem> feeList, List<TaskItem.FeeItem> unfeeList) {
        tv_register.setText("缴费详情");
        tv_fee_type.setText(item.getFeetype());
        tv_fee_money.setText(money(item.getMoney()) + "元");

        tv_fee_account.setText(item.getAccountname() + "\n"
                + item.getAccountnum());

        lin_fee_all.setVisibility(View.VISIBLE);
        lin_account.setVisibility(View.VISIBLE);
        // Inside this loop the name item is the fee entry and hides the field; after the loop item
        // means the task again.
        for (TaskItem.FeeItem item : feeList) {
            View v = getLayoutInflater().inflate(R.layout.fee_item, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
            TextView tvFee = (TextView) v.findViewById(R.id.tv_fee);
            tvName.setText(item.getName());
            tvTime.setText(CommonUtil.getTime(item.getTime()));
            tvFee.setText("已缴" + money(item.getMoney()) + "元");
            lin_fee.addView(v);
        }
        gridview.setAdapter(new GridUnfeeAdapter(this, unfeeList));
        // These two count labels double as the tabs handled in btnClick.
        tv_fee_count.setText(feeList.size() + "人已完成");
        tv_unfee_count.setText(unfeeList.size() + "人未完成");
        // Withdrawal is offered only for a finished task (isdead 1) whose operatestatus is "-1";
        // isdead 1 with status "0", for example, goes to the progress mode instead.
        if (item.getIsdead() == 1 && item.getOperatestatus().equals("-1")) {
            setFeeStatus(true, item.getOperatestatus(), item.getApplytime(), item.getOperatetime());
        } else
            setFeeStatus(false, item.getOperatestatus(), item.getApplytime(), item.getOperatetime());
    }

    /**
     * Adds one row per homework submission with name, time and minutes used, then shows the count
     * as a bare number.
     */
    void initHomework(List<TaskItem.HomeworkItem> homeworkList) {
        tv_register.setText("作业详情");
        for (TaskItem.HomeworkItem item : homeworkList) {
            View v = getLayoutInflater().inflate(R.layout.homework_item, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
            TextView tvTimeuse = (TextView) v.findViewById(R.id.tv_time_use);
            tvName.setText(item.getName());
            tvTime.setText(CommonUtil.getTime(item.getCreatetime()));
            tvTimeuse.setText(item.getActualuse() + "分钟");
            lin_homework.addView(v);
        }
        tv_homework_count.setText(homeworkList.size() + "");
    }

    /**
     * Adds one row per vote option under lin_vote; donenum fills tv_vote_count.
     */
    void initVote(List<TaskItem.VoteItem> voteList) {
        tv_register.setText("投票详情");
        tv_vote_count.setText(item.getDonenum() + "");
        lin_vote_count.setVisibility(View.VISIBLE);
        for (TaskItem.VoteItem item : voteList) {
            View v = getLayoutInflater().inflate(R.layout.vote_item, null);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            TextView tvVotes = (TextView) v.findViewById(R.id.tv_votes);
            TextView tvPercent = (TextView) v.findViewById(R.id.tv_percent);
            ImageView imgPercent = (ImageView) v.findViewById(R.id.img_percent);
            tvName.setText(item.getName());
            tvPercent.setText(item.getPercent());
            try {
                // Turns the percent string into a layout weight: "37.5%" → 37.5 → 37. With zero
                // width and that weight, the bar's width follows its share against the row's other
                // weighted views. A bad or null percent is caught and logged, so the bar keeps its
                // inflated layout while the vote count is still filled in and the row is still
                // added.
                int percent = Float.valueOf(item.getPercent().replace("%", "")).intValue();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                        (0,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        );
                p.weight = percent;

                imgPercent.setLayoutParams(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvVotes.setText("(" + item.getVotes() + "票)");
            lin_vote.addView(v);
        }
    }

    /**
     * Runs once the views are injected. df must be set up before the sections are built, since
     * initFee and setFeeStatus format amounts through money().
     */
    @AfterViews
    void init() {
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        df.setMaximumFractionDigits(2);
        // Grouping size 0 keeps group separators out, and CEILING rounds any further decimals up,
        // e.g. 12.341 → 12.35.
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.CEILING);
        // The task arrives serialized under "data"; every later step reads it through the field
        // item.
        item = (TaskItem) getIntent().getSerializableExtra("data");
        title = item.getTitle();
        content = item.getContent();
        pics = item.getImgurl();
        if (!TextUtils.isEmpty(item.getExpecteduse())) {
            tv_expecteduse.setText("预计用时：" + item.getExpecteduse() + "分钟");
            tv_expecteduse.setVisibility(View.VISIBLE);
        }
        tv_zan.setText(item.getLikenum());
        tv_author.setText("发布人：" + item.getPublisher());
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText(CommonUtil.getTime(item.getPublishdate()));
        // A null paid list hides the fee section; the unpaid list is passed along unchecked.
        if (null != item.getInfofeelist()) {
            initFee(item.getInfofeelist(), item.getUninfofeelist());
        } else {
            lin_fee.setVisibility(View.GONE);
        }

        if (null != item.getInfohomeworklist()) {
            initHomework(item.getInfohomeworklist());
        } else {
            lin_homework.setVisibility(View.GONE);
        }
        // Votes come from infovotelist when present, otherwise from iparentinfovotelist; with
        // neither, the vote section is hidden.
        if (null != item.getInfovotelist()) {
            initVote(item.getInfovotelist());
        } else if (null != item.getIparentinfovotelist()) {
            initVote(item.getIparentinfovotelist());
        } else {
            lin_vote.setVisibility(View.GONE);
        }

        // This local list hides the field pics; images are shown only when the list is non-empty.
        ArrayList<String> pics = item.getImgurl();
        System.out.println(pics);
        if (pics != null && pics.size() > 0) {

            mivImage.setList(pics

                    , 180);

        } else {
            mivImage.setVisibility(View.GONE);
        }
    }

    /**
     * The menu callback only sets up the status bar; no items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    /**
     * The two count labels act as tabs: child 0 of viewswitcher with tv_fee_count in blue, or
     * child 1 with tv_unfee_count in blue. btn_get_cash falls to default here; setFeeStatus sets
     * that button's own listener.
     */
    @Click({R.id.img_back, R.id.btn_get_cash, R.id.tv_fee_count, R.id.tv_unfee_count})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();

                break;
            case R.id.tv_fee_count:
                viewswitcher.setDisplayedChild(0);
                tv_fee_count.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                tv_unfee_count.setBackgroundColor(getResources().getColor(
                        R.color.white));
                break;
            case R.id.tv_unfee_count:
                viewswitcher.setDisplayedChild(1);
                tv_fee_count.setBackgroundColor(getResources().getColor(
                        R.color.white));
                tv_unfee_count.setBackgroundColor(getResources().getColor(
                        R.color.blue));
                break;

            default:
                break;
        }
    }

    /**
     * Shared with the withDrawals callbacks, which mark or clear etPayPs and dismiss alertDialog;
     * each enterPsw call replaces both.
     */
    EditText etPayPs;
    Dialog alertDialog;

    /**
     * Opens a password dialog 30 dp narrower than the screen. OK sends a withdrawal only for a
     * non-empty trimmed password and otherwise marks the field; the dialog stays open while the
     * request runs.
     */
    void enterPsw(final String sourceid, final String money) {
        View payView = CommonUtil.inflate(R.layout.custom_alert_psw);
        alertDialog = new Dialog(this, R.style.dialog);
        alertDialog.setContentView(payView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = CommonUtil.getScreenWidth(CommonUtil.getContext()) - CommonUtil.dip2px(30); //设置宽度

        alertDialog.getWindow().setAttributes(lp);
        etPayPs = (EditText) payView.findViewById(R.id.et_pay_password);
        payView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        payView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = etPayPs.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    withDrawals(sourceid, password, money);
                } else {
                    etPayPs.setError("请输入密码");
                }
            }
        });
        alertDialog.show();

    }

    /**
     * The withdrawal is posted only when a network is connected; without one the progress dialog
     * closes again and says so.
     */
    private void withDrawals(String sourceid, String paypassword, String money) {
        showProgressDialog(this);
        if (CommonUtils.isNetWorkConnected(this)) {
            Http http = new Http(this);
            // Sends sourceid, the fixed value "1", the password and the amount.
            http.post(Wconstant.withdrawals(), RequestUtil.withdrawals(this, sourceid, "1", paypassword, money),
                    new GsonHandler() {
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    // Result 1 closes the password dialog and calls setFeeStatus with status "0",
                    // which is not "-1", so the button becomes the progress link. Any other result
                    // keeps the dialog open, puts the server's desc on the field and clears it for
                    // another try.
                    if (response.getResult() == 1) {
                        alertDialog.dismiss();
                        setFeeStatus(false, "0", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                        showMsg("提现成功", TaskDetailActivity.this);
                    } else {
                        etPayPs.setError("提现失败," + response.getDesc());
                        etPayPs.setText("");
                    }
                    dismissDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, bytes, throwable);
                    showMsg("提现失败", TaskDetailActivity.this);
                    dismissDialog();
                }
            });
        } else {
            dismissDialog();
            showMsg("网络不可用", this);
        }
    }

    /**
     * Sets the cash area to one of three modes. With can_get, the button opens the password prompt
     * for paidfee. With an operatestatus other than "-1", it is relabelled as a progress link.
     * Otherwise only the total is shown.
     */
    void setFeeStatus(boolean can_get, final String operatestatus, final String applytime, final String operatetime) {
        lin_get_cash.setVisibility(View.VISIBLE);
        // Whatever the mode, the button is hidden when there are no paid entries or isdead is 0.
        if (item.getInfofeelist() == null || item.getInfofeelist().size() == 0
                || item.getIsdead() == 0) {
            btn_get_cash.setVisibility(View.GONE);
        } else {
            btn_get_cash.setVisibility(View.VISIBLE);
        }
        if (can_get) {
            tv_total_money.setText("缴费总金额：" + money(item.getPaidfee()) + "元");
            btn_get_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // limitid is sent as the withdrawal's sourceid.
                    enterPsw(item.getLimitid() + "", item.getPaidfee());
                }
            });
        } else if (!operatestatus.equals("-1")) {
            tv_total_money.setText("缴费总金额：" + money(item.getPaidfee()) + "元");
            btn_get_cash.setText("提现进度");
            btn_get_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GetCashActivity_ gets the id under "taskid" and the whole task under "task".
                    Intent intent = new Intent(TaskDetailActivity.this, GetCashActivity_.class);
                    intent.putExtra("taskid", item.getLimitid() + "");
                    intent.putExtra("task", item);
                    startActivity(intent);
                }
            });
        } else {
            tv_total_money.setText("缴费总金额：" + money(item.getPaidfee()) + "元");
        }
    }

    /** An amount through df, rounded up from its decimal value (12.3 stays 12.3). */
    String money(String amount) {
        // Float.toString gives the shortest decimal form, so "12.3" reaches BigDecimal as exactly
        // 12.3. new BigDecimal(12.3f) would carry 12.30000019…, which CEILING would show as 12.31.
        // A null or non-numeric amount throws.
        return df.format(new BigDecimal(Float.toString(Float.valueOf(amount))));
    }
}
