/*
 * Shows a single bill record passed as the serializable "data" extra, with no network request. The
 * status code sets the header text and color. The type code picks labels and hides rows that do
 * not apply to that kind of transaction.
 */
package com.renrotec.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.BillItem;
import com.renrotec.util.CommonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bill_detail)
public class BillDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity{
    @ViewById
    TextView tv_status,tv_task_name,tv_money,tv_create_time,tv_receive_time,tv_err;
    @ViewById
    RelativeLayout rel_receive,rel_pay_person,rel_account,rel_create_time,rel_err,rel_task;
    @ViewById LinearLayout lin_title,lin_tel;
    @ViewById
    TextView tv_acount_name,tv_acount_num,tv_acount_bank,tv_fee_type,tv_pay_person,tv_pay_name,tv_pay_method,tv_account_type;
    @AfterViews
    void init(){
        setStatusBar(R.id.status_bar);
        // Requires the starting intent to carry a BillItem under "data".
        BillItem data= (BillItem) getIntent().getSerializableExtra("data");
        // Status "0" means success and "1" means under review, which hides the receive-time row.
        // Any other value turns the header red and shows the error and phone rows with the
        // record's error message.
        if(data.getStatus().equals("0")){
            tv_status.setText("交易成功");
        }else if(data.getStatus().equals("1")){
            tv_status.setText("审核中");
            rel_receive.setVisibility(View.GONE);
        }else{
            lin_title.setBackgroundColor(getResources().getColor(R.color.red));
            tv_status.setText("交易失败");
            rel_err.setVisibility(View.VISIBLE);
            lin_tel.setVisibility(View.VISIBLE);
            tv_err.setText(data.getErrormsg());
        }
        tv_acount_name.setText(data.getAccountname());
        tv_acount_num.setText(data.getAccountnum());
        tv_acount_bank.setText(data.getOpenbank());
        tv_task_name.setText(data.getTaskname());
        tv_create_time.setText(CommonUtil.getTime(data.getCreatedat()));
        tv_receive_time.setText(CommonUtil.getTime(data.getToaccounttime()));
        // Type "0" is a withdrawal and type "1" a payment; both show the amount unsigned and hide
        // the payer row, and "1" also hides the receive row. Type "2" is income: e.g. an amount of
        // 50 shows as "+50", the payer name is shown, and the account and creation-time rows are
        // hidden. Other type values keep the layout's defaults.
        if(data.getType().equals("0")){
            tv_fee_type.setText("提现");
            tv_account_type.setText("提现账户");
            tv_money.setText(""+data.getMoney());
            rel_pay_person.setVisibility(View.GONE);
            tv_pay_name.setText("收款方式");
        }else if(data.getType().equals("1")){
            tv_fee_type.setText("缴费");
            tv_money.setText(""+data.getMoney());
            tv_account_type.setText("收款账户");
            rel_pay_person.setVisibility(View.GONE);
            tv_pay_name.setText("付款方式");
            rel_task.setBackgroundResource(R.color.white);
            rel_receive.setVisibility(View.GONE);

        }
        else if(data.getType().equals("2")){
            tv_fee_type.setText("收费");
            tv_pay_person.setText(data.getPayername());
            tv_money.setText("+"+data.getMoney());
            rel_account.setVisibility(View.GONE);
            rel_create_time.setVisibility(View.GONE);
            tv_pay_name.setText("收款方式");
            tv_pay_method.setText("通联代收");
        }

    }


    /**
     * Only the back image is bound, and it closes the screen.
     */
    @Click({R.id.img_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }

    }
}
