/*
 * Shows one fee task received as a TaskItem and lets the viewer act on it according to their role.
 * init fills the screen from the item. With TYPE 1 (the publisher), it lists the done and pending
 * entries and lets the viewer switch between them. Otherwise it shows the payee, the labels and a
 * pay button. Paying goes through FeePayPreviewActivity_, and withdrawal goes through the cash
 * screens. onActivityResult reacts to those results: it marks the task paid, caches that flag per
 * task id so init can show it on a later visit, and sets TaskCenterActivity.REFRESH_LIST.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;
import com.renrotec.widget.MyGridView;
import com.renrotec.widget.friends.view.MultiImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_fee_detail)
public class FeeDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    /**
     * Set once in init from the 'data' extra. Read afterwards by btnClick, pay, finishTask and
     * onActivityResult, and forwarded whole to the child screens.
     */
    TaskItem item;
    String title;
    String content;
    String time;
    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    EditText et_content;
    @ViewById
    TextView tv_time, tv_title, tv_content, tv_publisher, tv_fee_type,
            tv_fee, tv_acount_bank, tv_acount_name, tv_acount_num, tv_expect_time, tv_getcash_hint,
            tv_total_money, tv_undone_count, tv_done_count, tv_finish_hint, tv_date;
    @ViewById
    RelativeLayout rel_date;
    @ViewById
    Button btn_get_cash,tv_send;
    @ViewById
    LinearLayout lin_undone_container, lin_done_container,lin_done_lish
            ;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    FlowLayout flow_impression, flow_sender;
    @ViewById
    LinearLayout lin_done, lin_undone;

    @ViewById
    ViewSwitcher viewswitcher;

    @ViewById
    MyGridView gridview;

    @ViewById
    RelativeLayout rel_getcash;


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);
        // init dereferences item straight away, so the launching intent must carry a TaskItem
        // under 'data'.
        item = (TaskItem) getIntent().getSerializableExtra("data");
        // TYPE defaults to 0 when absent, which selects the non-publisher branch below. Only the
        // value 1 selects the publisher layout.
        int TYPE = getIntent().getIntExtra("TYPE", 0);

        // Reports the task as read, passing the item's numeric id as a string. The response does
        // not change this screen.
        doRead(item.getLimitid() + "");

        // The withdraw button appears only for items whose isdead is 1. With operatestatus '-1'
        // the button keeps the click handling in btnClick, which opens GetCashApplyActivity_.
        if (item.getIsdead() == 1 && item.getOperatestatus() != null && item.getOperatestatus().equals("-1")) {
            btn_get_cash.setVisibility(View.VISIBLE);
        } else if (item.getIsdead() == 1) {
            btn_get_cash.setVisibility(View.VISIBLE);
            btn_get_cash.setText("提现进度");
            // A View keeps a single click listener, so this one takes the place of btnClick for
            // the button. It opens the withdrawal progress screen with the task id as a string and
            // the whole item.
            btn_get_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(FeeDetailActivity.this, GetCashActivity_.class);
                    i.putExtra("taskid", item.getLimitid() + "");
                    i.putExtra("task", item);
                    startActivity(i);
                }
            });
        } else {
            btn_get_cash.setVisibility(View.GONE);
        }
        tv_total_money.setText("总计实收" + item.getWithdrawmoney() + "元");

        title = item.getTitle();
        content = item.getContent();
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText("发布于" +CommonUtil.getTime(item.getPublishdate()));


        tv_publisher.setText(item.getPublisher());
        tv_fee_type.setText(item.getFeetype());
        tv_fee.setText(item.getMoney() + "元");
        tv_acount_name.setText(item.getAccountname());
        tv_acount_num.setText(item.getAccountnum());
        tv_acount_bank.setText(item.getOpenbank());

        ArrayList<String> pics = item.getPicturelist();
        // Images are shown only when the list has at least one entry. A null or empty list hides
        // the image grid.
        if (pics != null && pics.size() > 0) {
            mivImage.setList(pics, 180);

        } else {
            mivImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getHeadurl())) {
            img_head.setImageURI(Uri.parse(item.getHeadurl()));
        }
        if (!TextUtils.isEmpty(item.getExpecteduse())) {
            tv_expect_time.setText("预计" + item.getExpecteduse() + "分钟完成");
        }
        // Deadlines at or above CommonUtil.getBigDateMin() hide the date row. Smaller values are
        // formatted with getDate.
        if (item.getDeadline() >= CommonUtil.getBigDateMin()) {
            rel_date.setVisibility(View.GONE);
        } else {
            tv_date.setText("" + CommonUtil.getDate(item.getDeadline() + ""));
        }


        // Prints amounts with at least one integer digit and exactly two decimals. For example,
        // '12.5' becomes '12.50' and '0.456' becomes '0.46'.
        DecimalFormat df = new DecimalFormat("#########0.00");
        Log.i("tag", df.format(Float.parseFloat("1230.010")) + "元");

        // Publisher branch: the send-to names fill flow_sender. lin_done starts selected, and
        // btnClick relies on this to decide when to call showNext.
        if (TYPE == 1) {//发布者
            setInterest(flow_sender, item.getSendobjectlist());

            //已完成
            lin_done.setSelected(true);
            // Each done entry gets its own inflated row showing avatar, name, amount paid and
            // date. getInfofeelist must not be null here.
            for (int i = 0; i < item.getInfofeelist().size(); i++) {
                TaskItem.FeeItem data = item.getInfofeelist().get(i);
                View view = getLayoutInflater().inflate(R.layout.list_homework_item, null);
                SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView timeUse = (TextView) view.findViewById(R.id.tv_time_use);
                TextView time = (TextView) view.findViewById(R.id.tv_time);

                if (!TextUtils.isEmpty(data.getHeadurl()))
                    head.setImageURI(Uri.parse(data.getHeadurl()));

                name.setText(data.getName());

                // data.getMoney() must parse as a number or Float.parseFloat throws; for example,
                // '30' is shown as '30.00元'.
                timeUse.setText(df.format(Float.parseFloat(data.getMoney())) + "元");
                time.setText(CommonUtil.getDate(data.getTime() + ""));
                lin_done_container.addView(view);
            }
            tv_done_count.setText("完成（" + item.getInfofeelist().size() + "）");

            //未完成
            for (int i = 0; i < item.getUninfofeelist().size(); i++) {
                // Pending rows reuse the same row layout but leave the amount and time fields
                // empty.
                TaskItem.FeeItem data = item.getUninfofeelist().get(i);
                View view = getLayoutInflater().inflate(R.layout.list_homework_item, null);
                SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView timeUse = (TextView) view.findViewById(R.id.tv_time_use);
                TextView time = (TextView) view.findViewById(R.id.tv_time);

                if (!TextUtils.isEmpty(data.getHeadurl()))
                    head.setImageURI(Uri.parse(data.getHeadurl()));

                name.setText(data.getName());
                timeUse.setText("");
                time.setText("");
                lin_undone_container.addView(view);
            }
            tv_undone_count.setText("待完成（" + item.getUninfofeelist().size() + "）");
        } else {//收款者
            // In the non-publisher branch, only the payee name is shown, as a single tag in
            // flow_sender.
            ArrayList<String> temp = new ArrayList<String>();
            temp.add(item.getAcceptname());
            setInterest(flow_sender, temp);

            // With null or empty label codes, a single fixed default label is shown in their
            // place.
            if (item.getLabelcodes() == null || item.getLabelcodes().size() == 0) {
                temp = new ArrayList<String>();
                temp.add("班主任");
                setInterest(flow_impression, temp);
            } else {

                setInterest(flow_impression, item.getLabelcodes());
            }

            // Hides the publisher-only parts and shows the pay button and the finish hint.
            tv_getcash_hint.setVisibility(View.GONE);
            lin_done_lish.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
            tv_finish_hint.setVisibility(View.VISIBLE);

            // The pay button states are checked in priority order. An expired item (isdead 1)
            // comes first, then a server-side isdone of 1, then the local 'task_<limitid>' flag
            // cached by onActivityResult after a successful payment. If none apply, the button
            // stays enabled and tapping it calls pay.
            if (item.getIsdead() == 1) {
                tv_send.setEnabled(false);
                tv_send.setBackgroundDrawable(null);
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                tv_send.setText("已失效");
            } else if (item.getIsdone() == 1) {
                tv_send.setEnabled(false);
                tv_send.setText("已缴费");
                tv_send.setBackgroundDrawable(null);
                // finish_hint is a format string filled with the done name, the formatted done
                // time and a status text.
                tv_finish_hint.setText(String.format(getResources().getString(R.string.finish_hint), item.getDonename(), CommonUtil.getTime(item.getDonetime()), "已完成缴费"));
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));

            } else if (CommonUtil.getBooleanData(FeeDetailActivity.this, "task_" + item.getLimitid(), false)) {
                tv_send.setEnabled(false);
                tv_send.setText("已缴费");
                tv_send.setBackgroundDrawable(null);
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
            }
        }


    }

    /**
     * Handles taps on back, pay, the two list tabs and withdraw. R.id.btn_get_cash only reaches
     * this handler when init did not install its own listener on the button.
     */
    @Click({R.id.img_back, R.id.tv_send, R.id.lin_done, R.id.lin_undone, R.id.btn_get_cash

    })
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                pay();
                break;
            case R.id.lin_done:
                // showNext runs only when the other tab was selected, so tapping the tab that is
                // already selected does not flip the ViewSwitcher.
                if (lin_undone.isSelected())
                    viewswitcher.showNext();
                lin_done.setSelected(true);
                lin_undone.setSelected(false);
                break;
            case R.id.lin_undone:
                if (lin_done.isSelected())
                    viewswitcher.showNext();
                lin_done.setSelected(false);
                lin_undone.setSelected(true);
                break;
            case R.id.btn_get_cash:
                // Starts the withdraw-apply screen under REQUEST_PAY. A RESULT_OK from it closes
                // this screen and sets the refresh flag.
                Intent intent = new Intent(this, GetCashApplyActivity_.class);
                intent.putExtra("data", item);
                startActivityForResult(intent, REQUEST_PAY);
                break;
        }

    }

    /**
     * These request codes pair each startActivityForResult call with its branch in
     * onActivityResult. REQUEST_PAY is for the withdraw-apply screen and REQUEST_TONGLIAN is for
     * the payment preview.
     */
    int REQUEST_PAY = 100;
    int REQUEST_TONGLIAN = 101;


    /**
     * Opens the payment preview with the current item. A RESULT_OK from it marks the task paid in
     * onActivityResult.
     */
    void pay() {
        Intent intent = new Intent(this, FeePayPreviewActivity_.class);
        intent.putExtra("data", item);
        startActivityForResult(intent, REQUEST_TONGLIAN);
    }


    /**
     * Posts the read notice asynchronously. Neither callback changes the screen.
     */
    void doRead(String limitId) {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.taskParentRead(), RequestUtil
                .taskRead(getApplicationContext(), limitId), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Posts the finish request for this task together with the time field. On result 1 it sets
     * TaskCenterActivity.REFRESH_LIST and closes the screen. Any other result shows the server's
     * desc, and a transport failure shows a generic message. The progress dialog is dismissed in
     * both callbacks.
     */
    void finishTask() {
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        String url = Wconstant.taskParentFinishTask();
        String param = RequestUtil.taskSignin(getApplicationContext(), item.getLimitid(), time);

        System.out.println(param);
        http.post(url, param, new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response.getResult() == 1) {
                    //结束activity
                    TaskCenterActivity.REFRESH_LIST = true;

                    FeeDetailActivity.this.finish();

                } else {
                    showMsg(response.getDesc(), FeeDetailActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissDialog();
                showMsg("请求失败", FeeDetailActivity.this);
            }
        });
    }

    /**
     * Lays the strings out as tags in rows no wider than the screen width minus 30dp, and keeps at
     * most two rows; tags that do not fit are dropped. A null list only clears the layout.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {

        int width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(30);

        // Clearing first lets the same FlowLayout be refilled without old tags staying behind.
        llInterest.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        if (interestlist != null)
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(CommonUtil.dip2px(5), 0, 0, 0);
                tvParams.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(tvParams);

                // measure(0, 0) uses UNSPECIFIED mode, which gives the natural width of the
                // current row and of the new tag.
                linearLayout.measure(0, 0);
                tv.measure(0, 0);
                // A tag that would push the row past width, counting 10dp of slack, starts a new
                // row. For example, with width 300, a row measuring 250 and a tag 60 wide, 250 +
                // 60 already exceeds 300. So the full row is committed and the tag moves to a
                // fresh row.
                if (width < (linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() + CommonUtil.dip2px(10))) {
                    // Two rows already placed means the limit is reached, so the remaining tags
                    // are dropped.
                    if (llInterest.getChildCount() == 2)
                        return;
                    llInterest.addView(linearLayout);
                    if (llInterest.getChildCount() == 2)
                        return;

                    linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(view);
                    // The last tag commits its row only while fewer than two rows exist, so the
                    // final partial row is added whenever there is room.
                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2)
                        llInterest.addView(linearLayout);
                } else {
                    linearLayout.addView(view);
                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2)
                        llInterest.addView(linearLayout);
                }

            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change state. Other result codes leave this screen as it is.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_TONGLIAN) {
                tv_send.setEnabled(false);
                tv_send.setText("已缴费");
                tv_send.setBackgroundDrawable(null);
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                // Caches the paid flag under 'task_<limitid>'. On a later visit init then disables
                // the pay button, even while the item's isdone is not 1.
                CommonUtil.cacheBooleanData(this, "task_" + item.getLimitid(), true);
                // Sets the same static flag on TaskCenterActivity that this screen also sets after
                // withdrawal and after finishing a task.
                TaskCenterActivity.REFRESH_LIST = true;
            } else if (requestCode == REQUEST_PAY) {
                TaskCenterActivity.REFRESH_LIST = true;
                finish();
            }
        }
    }
}
