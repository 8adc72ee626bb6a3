/*
 * Turns a list of OrderItem objects into rows of a recycler view showing a parent's tutoring
 * orders. For each row it picks labels, colours, which views are visible and what the two buttons
 * do, based on the order's price and status code. The buttons start the cancel, refund, pay,
 * finish-course, appeal or review flows. Those flows build dialogs that share the alertDialog
 * field and send POST requests through Http with GsonHandler callbacks; most calls that succeed
 * make the fragment reload its data with getDate() and show a Snackbar through showMsg. The pay
 * dialog first asks for the wallet balance, which its confirm button then checks, so that reply
 * must arrive before a payment can be sent.
 */
package com.renrotec.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.OrderItem;
import com.renrotec.bean.ParamCode;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.fragment.BaseFragment;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.ParentOrderDrawbackActivity;
import com.renrotec.ui.ParentOrderRefundActivity;
import com.renrotec.ui.SetPswProtectActivity;
import com.renrotec.ui.WalletBalanceActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.SodukuListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ParentOrderAdapter extends UltimateViewAdapter {
    /**
     * Codes of the review types picked in the review dialog; commentTeacher makes a new list for
     * each dialog and praiseTeacher sends it, while completeCourse passes whatever this field
     * holds at that moment.
     */
    ArrayList<String> appraiselist;
    /**
     * Balance text from the last successful balance request, parsed with Double.valueOf; while it
     * is still "0" the pay dialog's confirm button does nothing.
     */
    String walletbalance = "0";
    /**
     * Holds only the most recently built dialog, since completeCourse, payMoney and commentTeacher
     * each overwrite it; network callbacks dismiss whichever dialog is stored here when their
     * reply arrives.
     */
    Dialog alertDialog;
    /**
     * List adapter for the review-type choices; commentTeacher notifies it after each tap so the
     * list redraws the current selection.
     */
    CommentAdapter adapter;
    /**
     * Review types taken from DemoApplication.orderappraisetype; a tapped position in the review
     * list indexes straight into this list.
     */
    ArrayList<ParamCode.Type> opList;
    /**
     * Orders to show, stored by reference; getAdapterItemCount treats null as an empty list.
     */
    List<OrderItem> mOrderList;

    /**
     * Balance label of the open pay dialog, set by payMoney and filled in later by
     * getWalletBalance's callback.
     */
    TextView tvRemainder;
    /**
     * Supplies the activity used for dialogs, intents and Snackbars, and getDate(), which reloads
     * the orders after a change succeeds.
     */
    BaseFragment fragment;

    /**
     * Wraps any given view in the same row holder that onCreateViewHolder builds.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The list reference and the fragment are stored as given; the fragment must stay attached,
     * because every click path calls fragment.getActivity().
     */
    public ParentOrderAdapter(List<OrderItem> orderList,BaseFragment fragment) {
        this.mOrderList = orderList;
        this.fragment=fragment;
    }

    /**
     * No header holder is built here, so this adapter provides no header row of its own.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * Optional row-click callback, read during binding, so it must be set before rows are bound to
     * take effect.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Inflates parent_order_item with attachToRoot false, because the RecyclerView attaches the
     * row itself.
     */
    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.parent_order_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;    }

    @Override
    public int getAdapterItemCount() {
        // A null order list counts as zero rows instead of throwing.
        return mOrderList != null ? mOrderList.size() : 0;    }

    /**
     * Every row returns header id 0, so all rows fall under one header group.
     */
    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    /**
     * Fills one row from mOrderList.get(position): the course type badge, order number and time,
     * image, title, teacher and contact button, and then, for priced orders, the status labels and
     * the two action buttons. The click listeners capture orderInfo, torItem and orderStatus from
     * this bind, so a click acts on the status the row showed when it was bound, not on the
     * button's current label.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binds only positions inside the order list. With no custom header and 3 orders,
        // positions 0 to 2 pass and 3 is skipped. With a custom header, position 0 is skipped and
        // positions up to size are allowed.
        if (position < getItemCount() &&
                (customHeaderView != null ? position <= mOrderList.size() : position < mOrderList.size())
                && (customHeaderView == null || position > 0)) {
            final OrderItem orderItem = mOrderList.get(position);
            final ViewHolder vHolder = (ViewHolder) holder;
            final OrderInfoItem orderInfo;
            RefundItem refundInfo;
            // For a null item nothing is refilled, so the recycled views keep their old contents;
            // the row-click listener below is still attached.
            if (orderItem != null) {
                final TutorItem torItem = orderItem.getVfIteExtraCurricularTutorial();
                orderInfo = orderItem.getVfOrder();
                refundInfo = orderItem.getVfOrderRefund();
                // Publish type "2" gets the second label and colour; "1" and any other value get
                // the first.
                switch (torItem.getPublishtype()) {//课程类型（1:培优补差 2:家教需求）
                    case "1":
                        vHolder.tvType.setText("培优补差");
                        vHolder.tvType.setBackgroundResource(R.color.demand_type1);
                        break;
                    case "2":
                        vHolder.tvType.setText("家教需求");
                        vHolder.tvType.setBackgroundResource(R.color.demand_type0);
                        break;
                    default:
                        vHolder.tvType.setText("培优补差");
                        vHolder.tvType.setBackgroundResource(R.color.demand_type1);
                        break;
                }

                vHolder.tvOrderNu.setText("订单编号: " + orderInfo.getOrderno());
                vHolder.tvOrderTime.setText(CommonUtil.getTime(orderInfo.getOrdertime()));
                // The image loader fetches the course image by URL and puts it into the view
                // asynchronously.
                ImageLoader.getInstance().displayImage(torItem.getIectimg(), vHolder.imgPic);

                vHolder.tvTitle.setText(torItem.getTheme());//课程主题
                vHolder.tvTeacher.setText("任课教师:" + orderInfo.getReceivername());
                // Replaced on every bind so a recycled row never opens chat for an earlier order.
                // It builds a Friend from the tutoring item's login sign and the order's receiver
                // name, and passes it to ChatActivity under the "userId" extra.
                vHolder.ivCantant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
                        Friend friend=new Friend();
                        friend.setLoginsign(torItem.getLoginsign());
                        friend.setNickname(orderInfo.getReceivername());
                        intent.putExtra("userId",friend);
                        fragment.getActivity().startActivity(intent);
                    }
                });
                // A money value of -1 hides the status text and both buttons, and no button
                // listeners are set in that branch; any other value is shown as the price per
                // period.
                final int price = orderInfo.getMoney();
                if (-1 == price) {//面议
                    vHolder.tvPrice.setText("面议");
                    vHolder.tvOrderStatus.setVisibility(View.GONE);
                    vHolder.llAppeal.setVisibility(View.GONE);
                    vHolder.btnApply.setVisibility(View.GONE);
                    vHolder.btnPrice.setVisibility(View.GONE);
                } else {
                    vHolder.tvPrice.setText(price + "元/周期");
                    vHolder.tvOrderStatus.setVisibility(View.VISIBLE);
                    final String orderStatus = orderInfo.getOrderstatus();
                    final String isComment = orderInfo.getIscomment();//是否评论
                    // Integer part of the refund amount, taken by splitting on a literal dot, so
                    // "120.50" becomes "120" and "80" stays "80"; it stays null when there is no
                    // refund record or the amount is empty.
                    String refund = null;
                    if (null != refundInfo) {
                        if (!TextUtils.isEmpty(refundInfo.getRefundmoney())) {
                            refund = refundInfo.getRefundmoney().split("\\.")[0];
                        }

                    }
                    // Each case sets the appeal row, the status text and its enabled state, and
                    // both buttons, because holders are reused across orders; a status that
                    // matches no case leaves those views as an earlier bind set them.
                    switch (orderStatus) {//0未付款 1已付款 2完成
                        case "-1": //"-1"订单已取消
                            vHolder.llAppeal.setVisibility(View.GONE);
                            vHolder.tvOrderStatus.setText("订单已取消");
                            vHolder.tvOrderStatus.setEnabled(true);
                            vHolder.btnPrice.setVisibility(View.GONE);
                            vHolder.btnApply.setVisibility(View.GONE);
                            break;
                        case "0": //"0"未付款
                            vHolder.llAppeal.setVisibility(View.GONE);
                            vHolder.tvOrderStatus.setText("未付款");
                            vHolder.tvOrderStatus.setEnabled(true);
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnApply.setVisibility(View.VISIBLE);
                            vHolder.btnApply.setText("取消订单");
                            vHolder.btnPrice.setText("立即付款");
                            break;
                        case "1": //"1"已付款，等待完成
                            vHolder.llAppeal.setVisibility(View.GONE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(true);
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnApply.setVisibility(View.VISIBLE);
                            vHolder.btnApply.setText("申请退款");
                            vHolder.btnPrice.setText("完成课程");
                            break;
                        case "2": //"2"交易成功
                            vHolder.llAppeal.setVisibility(View.GONE);
                            vHolder.tvOrderStatus.setText("交易完成");
                            vHolder.tvOrderStatus.setEnabled(true);
                            vHolder.btnApply.setVisibility(View.GONE);

                            // For a finished trade, a comment flag of "1" or "3" hides the review
                            // button and any other value shows it, whereas statuses 4, 8 and 9
                            // below show it only for "0".
                            if ("1".equals(isComment) || "3".equals(isComment)) {
                                vHolder.btnPrice.setVisibility(View.GONE);
                            } else {
                                vHolder.btnPrice.setVisibility(View.VISIBLE);
                                vHolder.btnPrice.setText("评价老师");
                            }
                            break;
                        // From status 3 on, the appeal row is shown with the refund amount and the
                        // status text is disabled, and the appeal row's status line tells the
                        // refund or appeal outcome.
                        case "3": //"3"申请退款
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申请退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("申请处理中");
                            vHolder.btnApply.setVisibility(View.GONE);
                            vHolder.btnPrice.setVisibility(View.GONE);
                            break;
                        case "4": //"4"退款成功
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申请退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("退款成功");
                            vHolder.btnApply.setVisibility(View.GONE);
                            if ("0".equals(isComment)) {//是否评论，0为未评论:
                                vHolder.btnPrice.setVisibility(View.VISIBLE);
                                vHolder.btnPrice.setText("评价老师");
                            } else {
                                vHolder.btnPrice.setVisibility(View.GONE);
                            }

                            break;
                        case "5": //"5"退款失败
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申请退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("退款失败");
                            vHolder.btnApply.setVisibility(View.GONE);
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnPrice.setText("申诉退款");
                            break;
                        // Statuses 6 and 7 fall through to the same display, with both buttons
                        // hidden.
                        case "6": //"6"申请申诉
                        case "7": //"7"申诉处理中
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申诉退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("申诉处理中");
                            vHolder.btnApply.setVisibility(View.GONE);
                            vHolder.btnPrice.setVisibility(View.GONE);
                            break;
                        case "8": //"8"申诉成功
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申诉退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("申诉成功");
                            vHolder.btnApply.setVisibility(View.GONE);

                            if ("0".equals(isComment)) {
                                vHolder.btnPrice.setVisibility(View.VISIBLE);
                                vHolder.btnPrice.setText("评价老师");
                            } else {
                                vHolder.btnPrice.setVisibility(View.GONE);
                            }
                            break;
                        case "9": //"9"申诉失败
                            vHolder.llAppeal.setVisibility(View.VISIBLE);
                            vHolder.tvOrderStatus.setText("已付款");
                            vHolder.tvOrderStatus.setEnabled(false);
                            vHolder.tvAppealPrice.setText("申诉退款: " + refund + "元");
                            vHolder.tvAppealStatus.setText("申诉失败");
                            vHolder.btnApply.setVisibility(View.GONE);

                            if ("0".equals(isComment)) {
                                vHolder.btnPrice.setVisibility(View.VISIBLE);
                                vHolder.btnPrice.setText("评价老师");
                            } else {
                                vHolder.btnPrice.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // Acts only for status "0" (cancel) and "1" (start a refund); for other
                    // statuses this button is hidden by the switch above.
                    vHolder.btnApply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (orderStatus) {//0未付款 1已付款 2完成
                                case "0": //"0"未付款 取消订单
                                    // Cancelling sends the new status "-1" through the refund
                                    // request in changeOrderStatus.
                                    changeOrderStatus(orderInfo, "-1");

                                    break;
                                case "1": //"1"已付款，申请退款
                                    // The refund screen receives the order and the tutoring item
                                    // as intent extras, so both types must be Serializable or
                                    // Parcelable.
                                    Intent intent=new Intent(fragment.getActivity(), ParentOrderDrawbackActivity.class);
                                    intent.putExtra("orderInfo",orderInfo);
                                    intent.putExtra("torItem",torItem);
                                    fragment.getActivity().startActivity(intent);

                                    break;
                            }
                        }
                    });
                    // Picks the action from the captured status: pay for "0", finish the course
                    // for "1", review for the statuses listed, and open the appeal screen for "5".
                    vHolder.btnPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (orderStatus) {
                                case "0": //"0"未付款 付款
                                    // The pay-password flag is read as an int that defaults to 0;
                                    // only 1 opens the pay dialog, and any other value sends the
                                    // user to SetPswProtectActivity with type 1 instead.
                                    int haspaypwd=CommonUtil.getIntData(fragment.getActivity(), "haspaypwd", 0);
                                    if (haspaypwd==1) {
                                        payMoney(orderInfo);
                                    }else{
                                        Intent intent=new Intent(fragment.getActivity(),SetPswProtectActivity.class);
                                        intent.putExtra("type",1);
                                        fragment.getActivity().startActivity(intent);
                                    }
                                    break;
                                case "2": //"2"完成 评论
                                case "4": //"4"退款成功 评论
                                case "7": //"7"申诉处理中 评论
                                case "8": //"8"申诉成功 评论
                                case "9": //"9"申诉失败 评论
                                    // Statuses 2, 4, 7, 8 and 9 all open the same review dialog.
                                    commentTeacher(orderInfo);

                                    break;
                                case "5": //"5"退款失败 申诉退款
                                    Intent intent=new Intent(fragment.getActivity(),ParentOrderRefundActivity.class);

                                    // The appeal screen gets type "1" plus the order and tutoring
                                    // item, and only this launch adds FLAG_ACTIVITY_NEW_TASK.
                                    intent.putExtra("type","1");
                                    intent.putExtra("orderInfo",orderInfo);
                                    intent.putExtra("torItem",torItem);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    fragment.getActivity().startActivity(intent);
                                    break;
                                case "1": //"1"已付款 完成课程
                                    completeCourse(orderInfo);
                                    break;
                            }
                        }
                    });
                }

            }
            // The row-click listener is attached only when a callback was registered, and it
            // reports the position captured at this bind.
            if (mOnItemClickLitener != null) {
                //为ItemView设置监听器
                vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(holder.itemView, position);
                    }
                });
            }
        }
    }

    /**
     * "1"已付款 完成课程
     */
    public void completeCourse(final OrderInfoItem orderInfo) {
        // Shows a 240dp-wide confirmation giving the order money and teacher name; Cancel just
        // closes it, OK calls finishCourse, and the dialog stays open until the server replies
        // with success.
        View ccView = CommonUtil.inflate(R.layout.custom_alert_dialog);
        alertDialog = new Dialog(fragment.getActivity(), R.style.dialog);
        adapter = new CommentAdapter(appraiselist);
        alertDialog.setContentView(ccView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        alertDialog.getWindow().setAttributes(lp);
        final TextView tvContent = (TextView) ccView.findViewById(R.id.tv_alert_content);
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
                finishCourse(orderInfo.getOrderno());
            }
        });
        // Touches outside the dialog do not close it, so only the buttons or a success reply can
        // end it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Posts the order number to the finish-course endpoint. A result of 1 closes the dialog stored
     * in alertDialog and reloads the orders; any other result shows the server's description, and
     * a transport failure shows a fixed network-error message.
     */
    public void finishCourse(long orderNo) {
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.finishCourse(), RequestUtil.finishCourse(orderNo), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && 1 == response.getResult()) {
                    alertDialog.dismiss();
                    fragment.getDate();
                } else {
                    showMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);

                showMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 立即付款 0：未付款状态下的按钮1
     */
    public void payMoney(final OrderInfoItem orderInfo) {
        // Builds the pay dialog and starts the balance request before showing it; walletbalance
        // keeps the value from any earlier request until this one answers.
        View payView = CommonUtil.inflate(R.layout.custom_alert_pay);
        alertDialog = new Dialog(fragment.getActivity(), R.style.dialog);
        alertDialog.setContentView(payView);

        final TextView tvPayNumber = (TextView) payView.findViewById(R.id.tv_pay_number);
        tvRemainder = (TextView) payView.findViewById(R.id.tv_remainder);
        getWalletBalance(orderInfo);
        // The recharge link opens the wallet screen and closes this dialog, so the user must open
        // the pay dialog again after topping up.
        payView.findViewById(R.id.tv_goto_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().startActivity(new Intent(fragment.getActivity(),WalletBalanceActivity_.class));
                alertDialog.dismiss();
            }
        });
        tvPayNumber.setText("支付金额:￥" + orderInfo.getMoney());

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The dialog is as wide as the screen less 30dp.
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
                // Pays only when the balance is known and covers the price. A balance of "50.5"
                // against money 60 does nothing, while "80" sends the trimmed password. An empty
                // password also does nothing.
                if ("0".equals(walletbalance) || Double.valueOf(walletbalance) < orderInfo.getMoney()) {

                } else {
                    String password = etPayPs.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        payMoney(password, orderInfo.getOrderno());

                    }

                }

            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Posts a balance request. On result 1 it stores the balance string and, if a pay dialog label
     * exists, shows either a shortfall message or the balance. For example, "30" against money 45
     * shows the shortfall and "60" shows the balance. Other results show the server's description.
     */
    public void getWalletBalance(final OrderInfoItem orderInfo) {
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.getWalletBalance(), RequestUtil.getWalletBalance(), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && response.getResult() == 1) {
                    walletbalance = response.getData().getWalletbalance();
                    if (null != tvRemainder) {
                        if (Double.valueOf(walletbalance) < orderInfo.getMoney()) {
                            tvRemainder.setText("账户余额不足");
                        } else {
                            tvRemainder.setText("当前余额:" + walletbalance + "元");
                        }
                    }

                } else {
                    showMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showMsg("获取余额失败,请检查网络");
            }
        });
    }

    /**
     * Posts the order number and password to the pay endpoint. On result 1 it reloads the orders,
     * closes the pay dialog and shows a success message; otherwise it shows the server's
     * description. A transport failure shows the fixed network-error message.
     */
    public void payMoney(String password, long orderNo) {
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.orderPay(), RequestUtil.pay(orderNo, password), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && 1 == response.getResult()) {
                    fragment.getDate();
                    alertDialog.dismiss();
                    showMsg("支付成功");
                } else {
                    showMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);

                showMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 通过退款接口修改订单状态，-1取消订单
     */
    public void changeOrderStatus(OrderInfoItem orderInfo, String type) {
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.refund(), RequestUtil.parentRefund(orderInfo.getOrderno(), type, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && 1 == response.getResult()) {
                    fragment.getDate();
                    showMsg("订单修改成功");
                } else {
                    showMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * 评价教师
     */
    public void commentTeacher(final OrderInfoItem orderInfo) {
        // A new empty selection for each review dialog, so choices from an earlier dialog are not
        // carried over.
        appraiselist = new ArrayList<>();
        opList = DemoApplication.orderappraisetype;
        View cCacheView = CommonUtil.inflate(R.layout.custom_alert_comment);
        alertDialog = new Dialog(fragment.getActivity(), R.style.dialog);
        SodukuListView llComment = (SodukuListView) cCacheView.findViewById(R.id.ll_comment);
        adapter = new CommentAdapter(appraiselist);
        llComment.setAdapter(adapter);


        llComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping toggles the code at that position, adding it if absent and removing it
                // if present, so the list never holds a code twice; tapping one item twice leaves
                // the selection unchanged.
                if (appraiselist.contains(opList.get(position).getCode())) {
                    appraiselist.remove(opList.get(position).getCode());
                } else {
                    appraiselist.add(opList.get(position).getCode());
                }
                adapter.notifyDataSetChanged();
            }
        });
        alertDialog.setContentView(cCacheView);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = CommonUtil.dip2px(240);
        alertDialog.getWindow().setAttributes(lp);
        cCacheView.findViewById(R.id.tv_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // OK needs at least one chosen type. It sends the review and closes the dialog at once, so
        // the success callback's later dismiss acts on whatever dialog alertDialog holds by then.
        cCacheView.findViewById(R.id.tv_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appraiselist.size() > 0) {
                    praiseTeacher(orderInfo,appraiselist);
                    alertDialog.dismiss();
                } else {
                    showMsg("请选择评价类型");
                }


            }
        });
        alertDialog.show();
    }

    /**
     * Unlike the other requests, this Http is built with the fragment's activity. It sends the
     * order number, the chosen codes and a null third argument. On result 1 it closes the dialog,
     * shows success and reloads; any other result shows a fixed failure message, not the server's
     * description.
     */
    public void praiseTeacher(OrderInfoItem orderInfo,ArrayList<String> appraiselist) {
        Http http = new Http(fragment.getActivity());
        http.post(Wconstant.appraise(), RequestUtil.appraise(orderInfo.getOrderno(), appraiselist, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && response.getResult() == 1) {
                    alertDialog.dismiss();
                    showMsg("评价成功");
                    fragment.getDate();
                } else {
                    showMsg("评价失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showMsg("连接服务器失败,请检查网络");
            }
        });
    }


    /**
     * Shows a short Snackbar in the nofi_color colour over the fragment's activity; every request
     * callback reports through it.
     */
    public void showMsg(String msg) {
        Snackbar.with(CommonUtil.getContext())
                .text(msg)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(CommonUtil.getContext().getResources().getColor(R.color.nofi_color))
                .show(fragment.getActivity());
    }

    /**
     * Gets the row view and the position that was captured when the row was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets their values.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvTime;
        public TextView tvType;
        public TextView tvOrderNu;
        public TextView tvOrderTime;
        public ImageView imgPic;
        public TextView tvTitle;
        public TextView tvTeacher;
        public ImageView ivCantant;
        public TextView tvPrice;
        public TextView tvOrderStatus;

        public TextView tvAppealPrice;
        public TextView tvAppealStatus;
        public LinearLayout llAppeal;

        public Button btnApply;
        public Button btnPrice;


        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_course_type);
            tvOrderNu = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvOrderTime = (TextView) itemView.findViewById(R.id.tv_order_create_time);
            imgPic = (ImageView) itemView.findViewById(R.id.iv_course_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_course_theme);
            tvTeacher = (TextView) itemView.findViewById(R.id.tv_course_teacher);
            ivCantant = (ImageView) itemView.findViewById(R.id.iv_contant_teacher);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_course_price);
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_appeal_status);

            tvAppealPrice = (TextView) itemView.findViewById(R.id.tv_appeal_price);
            tvAppealStatus = (TextView) itemView.findViewById(R.id.tv_appeal_status);
            llAppeal = (LinearLayout) itemView.findViewById(R.id.ll_appeal_status);
            // This second lookup replaces the one above, so tvOrderStatus ends up bound to
            // tv_order_status, while tv_appeal_status stays with tvAppealStatus.
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            btnApply = (Button) itemView.findViewById(R.id.btn_order_apply);
            btnPrice = (Button) itemView.findViewById(R.id.btn_order_price);
        }
    }

}
