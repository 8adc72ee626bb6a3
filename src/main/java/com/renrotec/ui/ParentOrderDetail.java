/*
 * Shows one tutoring order from the parent's side and drives the actions allowed in its current
 * state. The order, course, refund, rating and complaint objects come from intent extras, either
 * bundled in one OrderItem under "data" or as five separate extras. getDate stores them in fields,
 * and createLoadedView finds the widgets and calls setDate. setDate maps the order status string
 * to a screen state that sets texts, button labels and which refund or rating panels show. The two
 * buttons go through price() and apply(), which switch on the same raw status to pay, finish,
 * cancel, request a refund, appeal or rate. Each server reply or returning refund screen updates
 * the shared fields and reruns setDate.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.CommentAdapter;
import com.renrotec.bean.Friend;
import com.renrotec.bean.OrderAppraiseInfo;
import com.renrotec.bean.OrderComplaint;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.OrderItem;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.SodukuListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 类：家长订单详情界面
 */
public class ParentOrderDetail extends BaseActivity implements View.OnClickListener{

    //订单信息
    OrderInfoItem orderInfo;
    //课程信息
    TutorItem torItem;
    //未支付时余额情况
    String walletbalance = "0";
    //剩余金额
    TextView tvRemainder;
    //评价标签对象
    CommentAdapter adapter;

    public TextView tvType;//课程类型
    public TextView tvOrderNu;//订单编号
    public TextView tvOrderTime;//订单时间
    public TextView tvTime;
    public ImageView imgPic;//课程图片
    public TextView tvTitle;//课程标题
    public TextView tvPrice;//课程价格

    public TextView tvTeacher;//课程教师
    public ImageView ivCantant;//联系按钮
    public TextView tvTeacherNumber;//教师联系方式

    public TextView tvCycle;//课程周期
    public TextView tvStatus;//订单状态

    LinearLayout llOperator;//操作按钮布局
    Button btApply;//申请退款
    Button btPrice;//立即付款or完成课程

    Dialog alertDialog;//状况更新提示框

    LinearLayout llRefund;//退款信息
    /**
     * Refund detail labels, filled by setDate when the position is 4 through 10 from the refund
     * record and order status name.
     */
    public TextView tvDbStatus, tvDbType, tvDbMoney, tvDbMsg,tvDbOtherMsg;//退款信息

    String otherMsg;//退款其他信息

    /**
     * Refund result row, made visible only in the refund-failed states, positions 7 through 10.
     */
    RelativeLayout rlRefund;
    public TextView tvRefundStatus;//退款结果

    LinearLayout llComment;//我的评价
    LinearLayout llTeacherComment;//老师评价布局
    /**
     * Codes of the rating options the parent has ticked. commentTeacher replaces it with a fresh
     * list each time the rating dialog opens.
     */
    ArrayList<String> appraiselist;//评价标签
    /**
     * Rating options read from DemoApplication.orderappraisetype; a click position in the rating
     * grid is used as an index into this list.
     */
    ArrayList<ParamCode.Type> opList; //评价选项
    public TextView tvComentContent;
    RelativeLayout rlCStudent, rlCTeacher;
    /**
     * Notice shown only in the refund-success state, carrying the payout date taken from the
     * complaint record.
     */
    public TextView tvNofi;//申诉通知

    /**
     * These three, with orderInfo and torItem, are always replaced together by getDate,
     * onActivityResult, changeOrderStatus and praiseTeacher before setDate runs again.
     */
    RefundItem refundInfo;//退款信息
    OrderAppraiseInfo apprasieInfo;//老师评价
    OrderComplaint ordercomplaint;//申诉信息


    /**
     * Usable row width for laying out the teacher's rating tags, computed in initCommentTeacher
     * before the tags are measured.
     */
    int width;//老师评价标签布局宽度

    /**
     * Only sets the header title; the header view is supplied by the base activity.
     */
    @Override
    public void initHeadView(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");
    }

    /**
     * Loads the order data from the intent, then swaps the loaded view into flBase. Both branches
     * end the same way, so only where the data comes from differs.
     */
    @Override
    public void getDate() {


        // A bundled OrderItem under "data" wins; the five separate extras are read only when it is
        // absent.
        OrderItem odi = (OrderItem) getIntent().getSerializableExtra("data");
        if (odi != null) {
            orderInfo = odi.getVfOrder();
            torItem = odi.getVfIteExtraCurricularTutorial();
            refundInfo = odi.getVfOrderRefund();
            apprasieInfo = odi.getOrderappraiseinfo();
            ordercomplaint = odi.getOrdercomplaint();
            // Clearing flBase first leaves the detail view as its only child.
            flBase.removeAllViews();
            flBase.addView(createLoadedView());
        } else {
            orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("orderInfo");
            torItem = (TutorItem) getIntent().getSerializableExtra("torItem");
            refundInfo = (RefundItem) getIntent().getSerializableExtra("refundInfo");
            apprasieInfo = (OrderAppraiseInfo) getIntent().getSerializableExtra("apprasieInfo");
            ordercomplaint = (OrderComplaint) getIntent().getSerializableExtra("ordercomplaint");
            flBase.removeAllViews();
            flBase.addView(createLoadedView());
        }
    }

    /**
     * Inflates the detail layout and binds every widget field. setDate must run after these
     * lookups because it writes to all of them.
     */
    public View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_parent_wait_order);

        tvType = (TextView) view.findViewById(R.id.tv_course_type);
        tvOrderNu = (TextView) view.findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) view.findViewById(R.id.tv_order_create_time);

        imgPic = (ImageView) view.findViewById(R.id.iv_course_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_course_theme);
        tvPrice = (TextView) view.findViewById(R.id.tv_course_price);

        tvTeacher = (TextView) view.findViewById(R.id.tv_course_teacher);
        ivCantant = (ImageView) view.findViewById(R.id.iv_contant_teacher);
        tvTeacherNumber = (TextView) view.findViewById(R.id.tv_teacher_phone_number);

        tvCycle = (TextView) view.findViewById(R.id.tv_course_cycle);
        tvPrice = (TextView) view.findViewById(R.id.tv_course_price);
        tvStatus = (TextView) view.findViewById(R.id.tv_course_status);

        llOperator = (LinearLayout) view.findViewById(R.id.ll_operator);
        btApply = (Button) view.findViewById(R.id.btn_order_apply);
        btPrice = (Button) view.findViewById(R.id.btn_order_price);

        llRefund = (LinearLayout) view.findViewById(R.id.ll_order_refund);
        tvDbStatus = (TextView) view.findViewById(R.id.tv_order_drawback_status);
        tvDbType = (TextView) view.findViewById(R.id.tv_order_drawback_type);
        tvDbMoney = (TextView) view.findViewById(R.id.tv_order_drawback_money);
        tvDbMsg = (TextView) view.findViewById(R.id.tv_order_drawback_msg);
        tvDbOtherMsg = (TextView) view.findViewById(R.id.tv_other_msg);

        rlRefund = (RelativeLayout) view.findViewById(R.id.rl_order_refund);
        tvRefundStatus = (TextView) view.findViewById(R.id.tv_refund_status);
        tvNofi = (TextView) view.findViewById(R.id.tv_refund_nofi);
        /**我的评价**/
        llComment = (LinearLayout) view.findViewById(R.id.ll_order_comment);
        llTeacherComment = (LinearLayout) view.findViewById(R.id.ll_comment_teacher);

        rlCStudent = (RelativeLayout) view.findViewById(R.id.rl_teacher_comment_student);
        rlCTeacher = (RelativeLayout) view.findViewById(R.id.rl_parent_comment_teacher);
        tvComentContent = (TextView) view.findViewById(R.id.tv_teacher_comment_student);

        // The contact icon opens chat and the phone number text opens the dialer; both buttons
        // route through onClick to apply() or price().
        ivCantant.setOnClickListener(this);
        tvTeacherNumber.setOnClickListener(this);
        btApply.setOnClickListener(this);
        btPrice.setOnClickListener(this);

        //初始化UI
        setDate();
        // The view is returned already filled, so getDate can add it straight away.
        return view;
    }

    /**
     * 初始化UI详情
     */
    private void setDate(){

        // Publish type "1" and any unknown type share the same label and color; only "2" gets the
        // other style.
        switch (torItem.getPublishtype()) {
            case "1":
                tvType.setText("培优补差");
                tvType.setBackgroundResource(R.color.demand_type1);
                break;
            case "2":
                tvType.setText("家教需求");
                tvType.setBackgroundResource(R.color.demand_type0);
                break;
            default:
                tvType.setText("培优补差");
                tvType.setBackgroundResource(R.color.demand_type1);
                break;
        }


        // Header data is written on every run, so a rerun after a status change refreshes the
        // order number and time too.
        tvOrderNu.setText("订单编号: " + orderInfo.getOrderno());
        tvOrderTime.setText(CommonUtil.getTime(orderInfo.getOrdertime()));

        ImageLoader.getInstance().displayImage(torItem.getIectimg(), imgPic);
        tvTitle.setText(torItem.getTheme());
        tvTeacher.setText("任课教师:" + orderInfo.getReceivername());
        tvTeacherNumber.setText(orderInfo.getReceiverphone());

        //金额:面议时
        int price = orderInfo.getMoney();
        // A money value of -1 means the price is negotiable. The early return skips the status
        // mapping, so such an order shows as completed with no buttons whatever its real status.
        if (price == -1) {
            tvPrice.setText("面议");
            llOperator.setVisibility(View.GONE);
            tvStatus.setText("已完成");
            return;
        }else {
            tvPrice.setText(price + "元/周期");
        }

        //订单状态映射为界面状态
        int position = -1;
        // Maps each status string to a screen position one higher than its number, e.g. "-1" gives
        // 0, "0" gives 1 and "4" gives 5. An unknown string leaves position at -1, hits the
        // default branch and leaves the views as they were.
        switch (orderInfo.getOrderstatus()) {
            case "-1":
                position = 0;
                break;
            case "0":
                //待付款
                position = 1;
                break;
            case "1":
                position = 2;
                break;
            case "2":
                position = 3;
                break;
            case "3":
                position = 4;
                break;
            case "4":
                position = 5;
                break;
            case "5":
                position = 6;
                break;
            case "6":
                position = 7;
                break;
            case "7":
                position = 8;
                break;
            case "8":
                position = 9;
                break;
            case "9":
                position = 10;
                break;
            default:
                break;
        }
        // Each case sets the status text and which buttons and panels show; button clicks are
        // later decided again from the raw status in apply() and price().
        switch (position) {
            case 0:
                //已取消
                llOperator.setVisibility(View.GONE);
                tvStatus.setText("订单已取消");
                break;
            // Unpaid: both buttons stay visible. apply() turns the left one into a cancel request
            // and price() into the payment flow.
            case 1:
                //未付款
                tvStatus.setText("未付款");
                btApply.setText("取消订单");
                btPrice.setText("立即付款");
                break;
            // Paid: the left button leads to the refund request screen and the right one to the
            // finish-course confirmation.
            case 2:
                tvStatus.setText("已付款");
                btApply.setText("申请退款");
                btPrice.setText("完成课程");
                break;

            // Finished: a rating button is offered only while iscomment is "0"; any other value
            // shows the existing rating panel instead.
            case 3:
                //交易完成
                tvStatus.setText("交易完成");
                btApply.setVisibility(View.GONE);
                if ("0".equals(orderInfo.getIscomment())) {
                    btPrice.setText("评价老师");
                } else {
                    initCommentTeacher();
                }
                break;
            // Refund requested: both buttons are hidden and the refund panel is filled from
            // refundInfo, so a refund record must be present for this status. Type and reason
            // codes are turned into names through lookup lists in DemoApplication.
            case 4:
                //申请退款
                llRefund.setVisibility(View.VISIBLE);
                tvStatus.setText("已付款");
                tvStatus.setEnabled(false);
                tvPrice.setEnabled(false);

                btApply.setVisibility(View.GONE);
                btPrice.setVisibility(View.GONE);

                tvDbStatus.setText(orderInfo.getOrderstatusname());

                otherMsg = refundInfo.getRefundreasonsupplement();
                tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
                // An empty or null supplementary note shows "无" so the row is never blank.
                if(TextUtils.isEmpty(otherMsg)){
                    tvDbOtherMsg.setText("无");
                }
                else{
                    tvDbOtherMsg.setText(otherMsg);
                }
                tvDbType.setText(CommonUtil.getTypeName(DemoApplication.refundtype,refundInfo.getRefundtype()));
                tvDbMsg.setText("退款理由: " + CommonUtil.getTypeName(DemoApplication.refundreasontype,refundInfo.getRefundreasontype()));
                break;
            // Refund approved: besides the refund panel, it needs ordercomplaint for the payout
            // date shown in the notice, and it can still offer rating.
            case 5:
                //退款成功
                llRefund.setVisibility(View.VISIBLE);
                tvStatus.setText("已付款");
                tvStatus.setEnabled(false);
                tvPrice.setEnabled(false);
                btApply.setVisibility(View.GONE);
                tvDbStatus.setText(orderInfo.getOrderstatusname());

                otherMsg = refundInfo.getRefundreasonsupplement();
                tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
                if(TextUtils.isEmpty(otherMsg)){
                    tvDbOtherMsg.setText("无");
                }
                else{
                    tvDbOtherMsg.setText(otherMsg);
                }
                tvDbType.setText(CommonUtil.getTypeName(DemoApplication.refundtype,refundInfo.getRefundtype()));
                tvDbMsg.setText("退款理由: " + CommonUtil.getTypeName(DemoApplication.refundreasontype,refundInfo.getRefundreasontype()));
                tvNofi.setVisibility(View.VISIBLE);
                // The payout date comes from the complaint record's success time, formatted by
                // CommonUtil.getDate.
                String date = CommonUtil.getDate(ordercomplaint.getComplaintsuccesstime());
                tvNofi.setText("系统将于" + date + "将退款打入您的账户,请注意查收。");
                if ("0".equals(orderInfo.getIscomment())) {
                    btPrice.setVisibility(View.VISIBLE);
                    btPrice.setText("评价老师");

                } else {
                    initCommentTeacher();
                }
                break;
            // Under appeal: the right button is relabelled for appealing, and price() sends status
            // "5" to the refund screen with type "1".
            case 6:
                //申诉中
                llRefund.setVisibility(View.VISIBLE);
                tvStatus.setText("已付款");
                tvStatus.setEnabled(false);
                tvPrice.setEnabled(false);
                btApply.setVisibility(View.GONE);

                btPrice.setVisibility(View.VISIBLE);
                btPrice.setText("申诉退款");

                tvDbStatus.setText(orderInfo.getOrderstatusname());

                otherMsg = refundInfo.getRefundreasonsupplement();
                tvDbMoney.setText(refundInfo.getRefundmoney()  + "元");
                if(TextUtils.isEmpty(otherMsg)){
                    tvDbOtherMsg.setText("无");
                }
                else{
                    tvDbOtherMsg.setText(otherMsg);
                }
                tvDbType.setText(CommonUtil.getTypeName(DemoApplication.refundtype,refundInfo.getRefundtype()));
                tvDbMsg.setText("退款理由: " + CommonUtil.getTypeName(DemoApplication.refundreasontype,refundInfo.getRefundreasontype()));
                break;

            // Refund refused, statuses "6" and "7": no buttons, the panel shows a fixed failure
            // label, and the result row shows the server's status name.
            case 7:
            case 8:
                //退款失败
                llRefund.setVisibility(View.VISIBLE);
                tvStatus.setText("已付款");
                tvStatus.setEnabled(false);
                tvPrice.setEnabled(false);

                btApply.setVisibility(View.GONE);
                btPrice.setVisibility(View.GONE);

                tvDbStatus.setText("退款失败");

                otherMsg = refundInfo.getRefundreasonsupplement();
                tvDbMoney.setText(refundInfo.getRefundmoney()  + "元");
                if(TextUtils.isEmpty(otherMsg)){
                    tvDbOtherMsg.setText("无");
                }
                else{
                    tvDbOtherMsg.setText(otherMsg);
                }
                tvDbType.setText(CommonUtil.getTypeName(DemoApplication.refundtype,refundInfo.getRefundtype()));
                tvDbMsg.setText("退款理由: " + CommonUtil.getTypeName(DemoApplication.refundreasontype,refundInfo.getRefundreasontype()));


                tvDbStatus.setEnabled(false);
                tvDbType.setEnabled(false);
                tvDbMoney.setEnabled(false);

                rlRefund.setVisibility(View.VISIBLE);
                tvRefundStatus.setText(orderInfo.getOrderstatusname());
                break;
            // Refund refused, statuses "8" and "9": same panel as above, but rating is still
            // offered while iscomment is "0".
            case 9:
            case 10:
                //退款失败,可评价老师
                llRefund.setVisibility(View.VISIBLE);
                tvStatus.setText("已付款");
                tvStatus.setEnabled(false);
                tvPrice.setEnabled(false);

                btApply.setVisibility(View.GONE);

                tvDbStatus.setText("退款失败");

                otherMsg = refundInfo.getRefundreasonsupplement();
                tvDbMoney.setText(refundInfo.getRefundmoney()  + "元");
                if(TextUtils.isEmpty(otherMsg)){
                    tvDbOtherMsg.setText("无");
                }
                else{
                    tvDbOtherMsg.setText(otherMsg);
                }
                tvDbType.setText(CommonUtil.getTypeName(DemoApplication.refundtype,refundInfo.getRefundtype()));
                tvDbMsg.setText("退款理由: " + CommonUtil.getTypeName(DemoApplication.refundreasontype,refundInfo.getRefundreasontype()));
                tvDbStatus.setEnabled(false);
                tvDbType.setEnabled(false);
                tvDbMoney.setEnabled(false);

                rlRefund.setVisibility(View.VISIBLE);
                if ("0".equals(orderInfo.getIscomment())) {
                    btPrice.setVisibility(View.VISIBLE);
                    btPrice.setText("评价老师");

                } else {
                    initCommentTeacher();
                }
                break;
            default:
                break;
        }
    }

    //不同状态下评价老师部分
    public void initCommentTeacher(){
        // Shows the rating panel according to iscomment. "2" shows only the teacher's text and
        // keeps the rate button. "1" or "3" hides the button and lays out the parent's chosen
        // tags. Any other value shows the panel with nothing filled in.
        llComment.setVisibility(View.VISIBLE);
        if ("2".equals(orderInfo.getIscomment())) {
            btPrice.setText("评价老师");
            rlCTeacher.setVisibility(View.GONE);
            rlCStudent.setVisibility(View.VISIBLE);
            tvComentContent.setText(apprasieInfo.getAppraisestring());
        } else if ("1".equals(orderInfo.getIscomment()) || "3".equals(orderInfo.getIscomment())) {
            btPrice.setVisibility(View.GONE);
            rlCTeacher.setVisibility(View.VISIBLE);
            // Example: with a 1080 px screen and dip2px(25) returning 75, width is 1080 - 150 =
            // 930.
            width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(25) * 2;
            ArrayList<String> pInfo = apprasieInfo.getVforderappraiselist();
            if (pInfo != null) {
                //按可用宽度将评价标签分行排列
                LinearLayout linearLayout = new LinearLayout(this);
                // -2 is WRAP_CONTENT for both sides; the same params object is reused for every
                // new row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                linearLayout.setLayoutParams(params);

                for (int i = 0; i < pInfo.size(); i++) {
                    String tComment = pInfo.get(i);
                    View view = CommonUtil.inflate(R.layout.textview_teacher_comment);
                    TextView tv = (TextView) view.findViewById(R.id.tv_comment);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(-2, -2);
                    // Each tag gets a top and right margin of dip2px(10), which spaces the tags in
                    // both directions.
                    tvParams.setMargins(0, CommonUtil.dip2px(10), CommonUtil.dip2px(10), 0);
                    tv.setLayoutParams(tvParams);
                    tv.setText(tComment);

                    // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives each view's
                    // natural width before it is attached.
                    linearLayout.measure(0, 0);
                    tv.measure(0, 0);

                    // Example: width 930, current row 850, tag 90 gives 850 + 90 + 10 = 950 > 930,
                    // so the row is committed and the tag starts a new one. The 10 is extra slack
                    // on top of the measured widths.
                    if (width < linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() + 10) {
                        llTeacherComment.addView(linearLayout);
                        linearLayout = new LinearLayout(this);
                        linearLayout.setLayoutParams(params);
                        linearLayout.addView(view);
                        // The row holding the last tag is committed here, because no later pass
                        // will do it.
                        if (i == pInfo.size() - 1) {
                            llTeacherComment.addView(linearLayout);
                        }

                    } else {
                        linearLayout.addView(view);
                        // Same rule for the branch where the last tag fits on the current row.
                        if (i == pInfo.size() - 1) {
                            llTeacherComment.addView(linearLayout);
                        }
                    }

                }

                // The teacher's text block shows only when there is text; the tags are laid out
                // either way.
                if (!TextUtils.isEmpty(apprasieInfo.getAppraisestring())) {
                    rlCStudent.setVisibility(View.VISIBLE);
                    tvComentContent.setText(apprasieInfo.getAppraisestring());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_contant_teacher://联系教师
                //聊天界面
                Intent intent = new Intent(this, ChatActivity.class);
                Friend friend = new Friend();
                friend.setLoginsign(torItem.getLoginsign());
                friend.setNickname(orderInfo.getReceivername());
                intent.putExtra("userId", friend);
                startActivity(intent);
                break;
            case R.id.tv_teacher_phone_number://拨打电话
                // The number is read back from the displayed text; ACTION_DIAL only opens the
                // dialer with it filled in and does not place the call.
                String phone = tvTeacherNumber.getText().toString().trim();
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.DIAL");
                intent1.setData(Uri.parse("tel:" + phone));
                startActivity(intent1);
                break;
            case R.id.btn_order_apply:
                //申请退款 or 取消订单
                apply();
                break;
            case R.id.btn_order_price://立即付款 or 完成课程
                price();
                break;
        }
    }

    /**
     * Handles the right button by the raw status, not by the screen position. "0" pays, "1"
     * finishes the course, "5" appeals, and "2", "4", "7", "8" and "9" open the rating dialog.
     * Other statuses do nothing.
     */
    private void price() {
        switch (orderInfo.getOrderstatus()) {
            case "0":
                //未付款
                //判断密码
                int haspaypwd = CommonUtil.getIntData(this, "haspaypwd", 0);
                if (haspaypwd != 1) {
                    //先去设置密码
                    Intent intent = new Intent(this, SetPswProtectActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    //输入密码
                    payMoney(orderInfo);
                }
                break;
            case "1":
                //已付款
                completeCourse(orderInfo);
                break;
            case "2":
                //交易完成
                //评价老师界面
                commentTeacher();
                break;
            case "5":
                //申诉退款
                Intent intent = new Intent(this, ParentOrderRefundActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("orderInfo", orderInfo);
                intent.putExtra("torItem", torItem);
                startActivityForResult(intent, 1);
                break;
            case "4":
                 commentTeacher();
                break;
            case "7":
                commentTeacher();
                break;
            case "8":
            case "9":
                commentTeacher();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the left button. Only status "0", which cancels, and status "1", which requests a
     * refund, do anything; every other listed status is a no-op.
     */
    private void apply() {
        switch (orderInfo.getOrderstatus()) {
            case "0":
                //未付款-取消订单
                changeOrderStatus("-1");

                break;
            case "1":
                //已付款-申请退款
                Intent intent = new Intent(this, ParentOrderDrawbackActivity.class);
                intent.putExtra("orderInfo", orderInfo);
                intent.putExtra("torItem", torItem);
                startActivityForResult(intent, 1);
                break;
            case "2":
                break;
            case "4":
                break;
            case "3":
                break;
            case "5":
                break;
            case "6":
                break;
            case "7":
            case "8":
                break;
        }
    }

    //退款页面返回后刷新订单
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK reloads. The result intent must carry the same five
        // extra keys the launch intent used, and setDate then redraws the existing views.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //刷新订单
            orderInfo = (OrderInfoItem) data.getSerializableExtra("orderInfo");
            torItem = (TutorItem) data.getSerializableExtra("torItem");
            refundInfo = (RefundItem) data.getSerializableExtra("refundInfo");
            apprasieInfo = (OrderAppraiseInfo) data.getSerializableExtra("apprasieInfo");
            ordercomplaint = (OrderComplaint) data.getSerializableExtra("ordercomplaint");

            setDate();

        }
    }

    /**
     * 立即付款
     */
    public void payMoney(final OrderInfoItem orderInfo) {
        // Builds the payment dialog and starts the balance request at once, so tvRemainder is
        // filled in asynchronously after the dialog appears.
        View payView = CommonUtil.inflate(R.layout.custom_alert_pay);
        alertDialog = new Dialog(this, R.style.dialog);
        alertDialog.setContentView(payView);


        TextView tvPayNumber = (TextView) payView.findViewById(R.id.tv_pay_number);
        tvRemainder = (TextView) payView.findViewById(R.id.tv_remainder);
        //设置余额
        getWalletBalance(orderInfo);

        payView.findViewById(R.id.tv_goto_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往充值
                showErrorMsg("前往钱包充值");
                alertDialog.dismiss();
            }
        });
        tvPayNumber.setText("支付金额:￥" + orderInfo.getMoney());
        //设置宽度
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The dialog is made 30 dp narrower than the screen.
        lp.width = CommonUtil.getScreenWidth(CommonUtil.getContext()) - CommonUtil.dip2px(30);
        alertDialog.getWindow().setAttributes(lp);
        final EditText etPayPs = (EditText) payView.findViewById(R.id.et_pay_password);

        payView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        payView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Payment goes ahead only with a non-zero balance at least equal to the price and
                // a non-empty password. Example: balance "50.5" and price 60 gives 50.5 < 60, so
                // nothing happens.
                if ("0".equals(walletbalance) || Double.valueOf(walletbalance) < orderInfo.getMoney()) {
                    //钱包余额不足
                } else {
                    String password = etPayPs.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        payMoney(password, orderInfo.getOrderno());
                    }
                }
            }
        });

        // Touching outside does not close the payment dialog; only the cancel or successful pay
        // path does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 支付请求
     *
     * @param password
     * @param id
     */
    public void payMoney(String password, long id) {
        // Posts the order number and password. On result 1 it sets the status to "1" locally
        // instead of reloading, so setDate shows the paid state, then it closes the dialog and
        // shows a message.
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.orderPay(), RequestUtil.pay(id, password), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && 1 == response.getResult()) {
                    //支付成功,更改状态
                    orderInfo.setOrderstatus("1");
                    setDate();

                    alertDialog.dismiss();
                    showErrorMsg("支付成功");

                } else {
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 获取钱包余额
     */
    public void getWalletBalance(final OrderInfoItem orderInfo) {
        // Stores the balance string for the pay button's check, then shows either the balance or
        // an insufficient notice, compared numerically via Double.valueOf.
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.getWalletBalance(), RequestUtil.getWalletBalance(), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {

                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {

                    walletbalance = response.getData().getWalletbalance();
                    // The label is null until payMoney has built the dialog, so the update is
                    // skipped then.
                    if (tvRemainder != null) {
                        if (Double.valueOf(walletbalance) < orderInfo.getMoney()) {
                            tvRemainder.setText("账户余额不足");
                        } else {
                            tvRemainder.setText("当前余额:" + walletbalance + "元");
                        }
                    }

                } else {
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("获取余额失败,请检查网络");

            }
        });
    }

    /**
     * 完成课程
     */
    public void completeCourse(final OrderInfoItem orderInfo) {
        // Shows a 240 dp confirmation stating the amount and teacher. Confirming calls
        // finishCourse, which closes this dialog only on success.
        View ccView = CommonUtil.inflate(R.layout.custom_alert_dialog);
        alertDialog = new Dialog(this, R.style.dialog);
        adapter = new CommentAdapter(appraiselist);
        alertDialog.setContentView(ccView);
        //设置宽度
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        alertDialog.getWindow().setAttributes(lp);
        TextView tvContent = (TextView) ccView.findViewById(R.id.tv_alert_content);
        // The message is built from the order's money and receiver name at the moment the dialog
        // opens.
        tvContent.setText("系统将把本周起课程费用" + orderInfo.getMoney() + "元打给课程教师:" + orderInfo.getReceivername() + ",是否继续?");

        ccView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ccView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                finishCourse(orderInfo.getOrderno());

            }
        });
        alertDialog.show();
    }

    /**
     * 完成课程
     */
    public void finishCourse(final long orderno) {
        // On result 1 it closes the dialog and sets the status to "2" locally. setDate then shows
        // the finished state, with a rating button while iscomment is "0".
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.finishCourse(), RequestUtil.finishCourse(orderno), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && 1 == response.getResult()) {
                    //完成课程
                    alertDialog.dismiss();
                    orderInfo.setOrderstatus("2");
                    setDate();

                } else {
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 更改订单状态,"-1"为取消订单
     */
    public void changeOrderStatus(String type) {
        // Posts the order number and new status to the refund endpoint with no extra text. On
        // success all five data fields are replaced from the reply before redrawing.
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.refund(), RequestUtil.parentRefund(orderInfo.getOrderno(), type, null), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && 1 == response.getResult()) {
                    //刷新订单
                    orderInfo = response.getData().getVforder();
                    torItem = response.getData().getVfiteextracurriculartutorial();
                    refundInfo = response.getData().getVforderrefund();
                    apprasieInfo = response.getData().getOrderappraiseinfo();
                    ordercomplaint = response.getData().getOrdercomplaint();
                    setDate();

                } else {
                    showErrorMsg("操作失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 评价老师
     */
    public void commentTeacher() {
        //清掉之前选中
        appraiselist = new ArrayList<>();
        // The adapter is given the same list instance that the click handler toggles, so
        // notifyDataSetChanged reflects the new selection.
        opList = DemoApplication.orderappraisetype;
      
       
        View cCacheView = CommonUtil.inflate(R.layout.custom_alert_comment);
        alertDialog = new Dialog(this, R.style.dialog);
        // A local SodukuListView named like the rating-panel field; it holds the rating option
        // grid inside the dialog only.
        SodukuListView llComment = (SodukuListView) cCacheView.findViewById(R.id.ll_comment);

        adapter = new CommentAdapter(appraiselist);
        llComment.setAdapter(adapter);
        llComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A click toggles the option's code: it is removed if present and added otherwise,
                // so the list never holds a code twice.
                if (appraiselist.contains(opList.get(position).getCode())) {
                    appraiselist.remove(opList.get(position).getCode());
                } else {
                    appraiselist.add(opList.get(position).getCode());
                }

                adapter.notifyDataSetChanged();
            }
        });


        alertDialog.setContentView(cCacheView);
        //设置宽度
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Same fixed 240 dp width as the finish-course dialog.
        lp.width = CommonUtil.dip2px(240);
        alertDialog.getWindow().setAttributes(lp);

        cCacheView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        cCacheView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定

                if(appraiselist.size()>0){
                    // The dialog closes as soon as the request is sent; with no option ticked it
                    // stays open and asks for a choice.
                    praiseTeacher(appraiselist);
                    alertDialog.dismiss();
                }
                else {
                    showErrorMsg("请选择评价类型");
                }
            }
        });
        alertDialog.show();
    }

    /**
     * 评价老师
     */
    public void praiseTeacher(ArrayList<String> appraiselist) {
        
        // Posts the order number and the selected codes. On success the five data fields are
        // replaced from the reply, so the new iscomment value decides whether setDate shows the
        // rating panel.
        Http http = new Http(this);
        http.post(Wconstant.appraise(), RequestUtil.appraise(orderInfo.getOrderno(), appraiselist, null), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    //刷新订单
                    orderInfo = response.getData().getVforder();
                    torItem = response.getData().getVfiteextracurriculartutorial();
                    refundInfo = response.getData().getVforderrefund();
                    apprasieInfo = response.getData().getOrderappraiseinfo();
                    ordercomplaint = response.getData().getOrdercomplaint();
                    setDate();
                    alertDialog.dismiss();
                    showErrorMsg("评价成功");
                } else {
                    showErrorMsg("评价失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

}
