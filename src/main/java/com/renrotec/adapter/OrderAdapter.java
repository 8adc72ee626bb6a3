/*
 * Binds a list of order records into RecyclerView rows. For each order it picks the labels, the
 * refund and appeal text, and which action buttons show, based on the order's price and status
 * code. Each row's buttons map the same status code to an action: cancelling an unpaid order,
 * opening a review dialog, opening the order detail screen, or opening the refund screen. Review
 * and cancel actions post to the server through Http with a GsonHandler callback, and outcomes
 * reach the user as snackbars via showMsg. The review dialog and its input are kept in fields so
 * the success callback can close the dialog.
 */
package com.renrotec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.OrderAppraiseInfo;
import com.renrotec.bean.OrderComplaint;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.OrderItem;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.OrderCenterActivity;
import com.renrotec.ui.OrderDetailActivity;
import com.renrotec.ui.ParentOrderRefundActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.apache.http.Header;

public class OrderAdapter extends UltimateViewAdapter {
    /**
     * Host activity, used to build intents, dialogs and the snackbar host; changeOrderStatus also
     * casts it to OrderCenterActivity, so cancelling only works when the adapter lives in that
     * activity.
     */
    Activity context;
    /**
     * Caller's list, kept by reference rather than copied, so rows show whatever the caller puts
     * in it once the adapter is notified; getAdapterItemCount treats a null list as empty.
     */
    List<OrderItem> data;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    public OrderAdapter(Activity context, List<OrderItem> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder oldholder, final int position) {
        // Returns early for positions with no order behind them. Without a header only 0 to
        // data.size()-1 pass, so with three orders position 3 returns here. With a header set,
        // position 0 and anything above data.size() are skipped instead.
        if (position >= getItemCount()
                || (customHeaderView != null ? position > data.size() : position >= data.size())
                || (customHeaderView != null && position <= 0))
            return;


        OrderItem orderItem = data.get(position);
        ViewHolder vHolder = (ViewHolder) oldholder;
        if (orderItem != null) {
            // The tutorial and order parts are read without null checks, so both must be present;
            // the refund part is optional and is checked only where its amount is used.
            final TutorItem torItem = orderItem.getVfIteExtraCurricularTutorial();
            final OrderInfoItem orderInfo = orderItem.getVfOrder();
            final RefundItem refundInfo = orderItem.getVfOrderRefund();

            // 显示课程类型
            switch (torItem.getPublishtype()) {
                // The publish type must be non-null because a String switch throws
                // NullPointerException on null. Type "1" and any unknown value share the same
                // label and demand_type1 colour, while "2" gets demand_type0.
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
            // 显示 除判断特殊状态前 初始化
            vHolder.tvOrderNu.setText("订单编号: "
                    + orderInfo.getOrderno());
            vHolder.tvOrderTime.setText(CommonUtil.getTime(orderInfo.getOrdertime()));
            // ImageLoader fills the recycled ImageView asynchronously, replacing whatever image
            // the previous row left in it.
            ImageLoader.getInstance().displayImage(torItem.getIectimg(), vHolder.imgPic);
            vHolder.tvTitle.setText(torItem.getTheme());
            vHolder.tvTeacher.setText("买家:"
                    + orderInfo.getPayeename());

            // 显示金钱
            int price = orderInfo.getMoney();
            // A money value of -1 marks a negotiable price. The row shows that label, hides the
            // status, the appeal block and both buttons, and clears the chat listener, so such
            // orders offer no actions from the list.
            if (-1 == price) {
                vHolder.tvPrice.setText("面议");
                vHolder.ivCantant.setOnClickListener(null);
                vHolder.tvOrderStatus.setVisibility(View.GONE);
                vHolder.llAppeal.setVisibility(View.GONE);
                vHolder.btnApply.setVisibility(View.GONE);
                vHolder.btnPrice.setVisibility(View.GONE);
            } else {
                vHolder.tvPrice.setText(orderInfo.getMoney()
                        + "元/周期");
                // Made visible again because a recycled holder may have hidden the status while
                // showing a negotiable-price order.
                vHolder.tvOrderStatus.setVisibility(View.VISIBLE);
                // 特殊状态
                final String orderStatus = orderInfo.getOrderstatus();
                String isComment = orderInfo.getIscomment();// 是否评价 0未评价
                // 1已评价
                String refund = null;
                // The refund amount is cut at the first dot so only the integer part shows, e.g.
                // "150.80" becomes "150". With no refund record or an empty amount, refund stays
                // null.
                if (refundInfo != null
                        && !TextUtils.isEmpty(refundInfo.getRefundmoney())) {
                    refund = refundInfo.getRefundmoney().split("\\.")[0];
                }

                // orderStatus must be non-null for this String switch. Each case sets the
                // visibility of the appeal block and both buttons, because holders are recycled
                // and would otherwise keep the previous row's layout.
                switch (orderStatus) {
                    case "-1":// "已取消";
                        vHolder.llAppeal.setVisibility(View.GONE);
                        vHolder.tvOrderStatus.setText("订单已取消");
                        vHolder.tvOrderStatus.setEnabled(true);
                        vHolder.btnPrice.setVisibility(View.GONE);
                        vHolder.btnApply.setVisibility(View.GONE);
                        break;
                    case "0":// "未付款";
                        vHolder.llAppeal.setVisibility(View.GONE);
                        vHolder.tvOrderStatus.setText("未付款");
                        vHolder.tvOrderStatus.setEnabled(true);
                        vHolder.btnPrice.setVisibility(View.VISIBLE);
                        vHolder.btnApply.setVisibility(View.VISIBLE);
                        vHolder.btnApply.setText("取消订单");
                        // btnPrice ends up hidden for unpaid orders because this GONE replaces the
                        // VISIBLE set above, leaving only the cancel button.
                        vHolder.btnPrice.setVisibility(View.GONE);
                        break;
                    case "1":// "已付款";
                        vHolder.llAppeal.setVisibility(View.GONE);
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(true);
                        vHolder.btnPrice.setVisibility(View.GONE);
                        vHolder.btnApply.setVisibility(View.GONE);
                        break;
                    case "2":// "交易完成";评论之前
                        vHolder.llAppeal.setVisibility(View.GONE);
                        vHolder.tvOrderStatus.setText("交易完成");
                        vHolder.tvOrderStatus.setEnabled(true);
                        vHolder.btnApply.setVisibility(View.GONE);
                        // A completed order shows the review button when isComment is "0" or "1".
                        // Any other value, including null, hides it, since equals is called on the
                        // literal.
                        if ("0".equals(isComment) || "1".equals(isComment)) {
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnPrice.setText("评价买家");
                        } else {
                            vHolder.tvOrderStatus.setText("交易完成");
                            vHolder.btnPrice.setVisibility(View.GONE);
                        }
                        break;
                    // Statuses 3 to 9 are refund or appeal states. The appeal block shows the
                    // truncated refund amount, and the main label reads 已付款 and is disabled,
                    // whereas statuses -1 to 2 leave it enabled.
                    case "3": // "卖家未处理退款";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        // Cleared because a recycled holder may still show another row's appeal
                        // result; cases 6 and 7 clear it for the same reason.
                        vHolder.tvAppealStatus.setText("");
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申请退款: "
                                + refund + "元");
                        vHolder.btnApply.setVisibility(View.GONE);
                        vHolder.btnPrice.setVisibility(View.VISIBLE);
                        vHolder.btnPrice.setText("处理退款");
                        break;
                    case "4": // "退款成功";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申请退款: "
                                + refund + "元");
                        vHolder.tvAppealStatus.setText("退款成功");
                        vHolder.btnApply.setVisibility(View.GONE);
                        if ("0".equals(isComment)) {
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnPrice.setText("评价买家");
                        } else {
                            // Unlike cases 8 and 9, a refunded order that is already reviewed
                            // hides the button with INVISIBLE, so it still takes up its space in
                            // the row.
                            vHolder.btnPrice.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "5": // "拒绝退款";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申请退款: "
                                + refund + "元");
                        vHolder.tvAppealStatus.setText("申请驳回");
                        vHolder.btnApply.setVisibility(View.GONE);
                        vHolder.btnPrice.setVisibility(View.GONE);
                        break;
                    case "6": // "家长未处理退款";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvAppealStatus.setText("");
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申诉退款: "
                                + refund + "元");
                        vHolder.btnApply.setVisibility(View.GONE);
                        vHolder.btnPrice.setVisibility(View.VISIBLE);
                        vHolder.btnPrice.setText("申诉处理");
                        break;
                    case "7": // "家长申诉";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvAppealStatus.setText("");
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申诉退款: "
                                + refund + "元");
                        vHolder.btnApply.setVisibility(View.GONE);
                        vHolder.btnPrice.setVisibility(View.GONE);
                        break;
                    case "8": // "申诉成功";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申诉退款: "
                                + refund + "元");
                        vHolder.tvAppealStatus.setText("申诉成功");
                        vHolder.btnApply.setVisibility(View.GONE);
                        if ("0".equals(isComment)) {
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnPrice.setText("评价买家");
                        } else {

                            vHolder.btnPrice.setVisibility(View.GONE);
                        }
                        break;
                    case "9": // "申诉失败";
                        vHolder.llAppeal.setVisibility(View.VISIBLE);
                        vHolder.tvOrderStatus.setText("已付款");
                        vHolder.tvOrderStatus.setEnabled(false);
                        vHolder.tvAppealPrice.setText("申诉退款: "
                                + refund + "元");
                        vHolder.tvAppealStatus.setText("申诉失败");
                        vHolder.btnApply.setVisibility(View.GONE);
                        if ("0".equals(isComment)) {
                            vHolder.btnPrice.setVisibility(View.VISIBLE);
                            vHolder.btnPrice.setText("评价买家");
                        } else {

                            vHolder.btnPrice.setVisibility(View.GONE);
                        }
                        break;
                }

                // 点击聊天按钮
                vHolder.ivCantant.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a chat by passing, under the userId key, a Friend built from the
                        // tutorial's login sign and the order's receiver name.
                        Intent intent = new Intent(context, ChatActivity.class);
                        Friend friend = new Friend();
                        friend.setLoginsign(torItem.getLoginsign());
                        friend.setNickname(orderInfo.getReceivername());
                        intent.putExtra("userId", friend);
                        context.startActivity(intent);
                    }

                });

                // Only an unpaid order (status "0") reacts to this button, by requesting status
                // "-1". orderStatus is captured at bind time, so the action follows the status the
                // row was last bound with.
                vHolder.btnApply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (orderStatus) {
                            case "0":
                                changeOrderStatus(orderInfo, "-1");
                                break;
                        }

                    }
                });

                // Status drives the action: 2, 4, 8 and 9 open the review dialog, 3 opens order
                // detail with the whole OrderItem, and 6 opens the refund screen in mode "2".
                // Statuses 1, 5 and 7 do nothing, and the binding above hides this button for them
                // anyway.
                vHolder.btnPrice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (orderStatus) {
                            case "1":
                                break;
                            case "2":
                                commentTeacher(orderInfo);
                                break;
                            case "3":
                                // 处理退款
                                Intent detailIntent = new Intent(context, OrderDetailActivity.class);
                                // The item is read from data at click time, so it reflects the
                                // list's current content at the bound position rather than the
                                // orderItem captured during binding.
                                detailIntent.putExtra("data", data.get(position));
                                context.startActivity(detailIntent);
                                break;
                            case "4":
                                commentTeacher(orderInfo);
                                break;
                            case "5":
                                break;
                            case "6":
                                Intent intent = new Intent(context, ParentOrderRefundActivity.class);
                                intent.putExtra("type", "2");
                                intent.putExtra("orderInfo", orderInfo);
                                intent.putExtra("torItem", torItem);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "7":
                                break;
                            case "8":
                                commentTeacher(orderInfo);
                                break;
                            case "9":
                                commentTeacher(orderInfo);
                                break;
                        }
                    }
                });
            }
        } else {
            System.out.println("position:" + position + ",没有数据吗");
        }

        // The whole row opens the detail screen for every bound position, including
        // negotiable-price orders that show no buttons.
        oldholder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jump2DetailPager(position);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Checked in order: when a load-more view is set, the last position is type 3 if
        // isLoadMoreChanged, else 2. Otherwise position 0 with a header is type 1, and every other
        // position is 0, a normal order row.
        return position == getItemCount() - 1 && customLoadMoreView != null ? (isLoadMoreChanged ? 3 : 2) : position == 0 && customHeaderView != null ? 1 : 0;

    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero orders, so the adapter can be created before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position reports header id 0, placing all orders under one header id.
        return 0;
    }


    /**
     * Looks up the row's views once per inflated layout so that binding does not repeat
     * findViewById; both onCreateViewHolder and getViewHolder build it.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView tvType;// 课程类型
        public TextView tvOrderNu;// 订单编号
        public TextView tvOrderTime;// 订单生成时间
        public ImageView imgPic;
        public TextView tvTitle;// 课程标题
        public TextView tvTeacher;// 买家
        public ImageView ivCantant;
        public TextView tvPrice;// 课程价格
        public TextView tvOrderStatus;// 订单状态
        public TextView tvAppealPrice;// 申请退款金额
        public TextView tvAppealStatus;// 申诉状态
        public TextView tvTime;
        public LinearLayout llAppeal;// 申诉
        public Button btnApply;// 取消订单
        public Button btnPrice;// 评价买家 / 处理退款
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
            // This lookup replaces the tv_appeal_status reference given to tvOrderStatus above, so
            // tvOrderStatus ends up as the tv_order_status view.
            tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
            btnApply = (Button) itemView.findViewById(R.id.btn_order_apply);
            btnPrice = (Button) itemView.findViewById(R.id.btn_order_price);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = null;

        // Inflated with attachToRoot false so the parent's layout params apply while RecyclerView
        // itself attaches the row.
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parent_order_item, parent, false);


        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Most recently opened review dialog and its text field. commentTeacher replaces both on each
     * call, and praiseTeacher's success callback dismisses whichever dialog is stored here at that
     * moment.
     */
    Dialog alertDialog;
    EditText etComment;

    /**
     * Shows a review dialog for one order. The OK listener captures orderInfo, and the dialog
     * stays open until Cancel is pressed or a post succeeds.
     */
    public void commentTeacher(final OrderInfoItem orderInfo) {
        View cCacheView = CommonUtil.inflate(R.layout.custom_alert_comment_seller);

        alertDialog = new Dialog(context, R.style.dialog);
        etComment = (EditText) cCacheView.findViewById(R.id.et_comment_seller);

        //提示对话框
        alertDialog.setContentView(cCacheView);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Only the width is overridden, set to 240dp converted to pixels for the screen density.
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

                // 发表评价
                String comment = etComment.getText().toString().trim();
                // Blank or whitespace-only input is ignored and leaves the dialog open, so no
                // empty review is posted.
                if (!TextUtils.isEmpty(comment)) {
                    praiseTeacher(orderInfo, comment);
                }

            }
        });

        alertDialog.show();

    }


    /**
     * 发表评价
     *
     * @param orderInfo
     * @param comment
     */
    public void praiseTeacher(final OrderInfoItem orderInfo,
                              String comment) {
        // Posts the order number and the review text to the appraise endpoint, with null for the
        // middle request field. Result 1 counts as success and closes the dialog; any other result
        // keeps it open so the text can be resubmitted.
        Http http = new Http(context);
        http.post(Wconstant.appraise(),
                RequestUtil.appraise(orderInfo.getOrderno(),
                        null, comment), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);

                        if (response != null && 1 == response.getResult()) {
                            alertDialog.dismiss();
                            showMsg("评价成功");
                        } else {
                            showMsg("评价失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // A transport failure only shows a network message and leaves the dialog
                        // open.
                        showMsg("连接服务器失败,请检查网络");
                    }
                });

    }


    /**
     * 取消订单
     *
     * @param orderInfo
     * @param type
     */
    public void changeOrderStatus(final OrderInfoItem orderInfo, final String type) {
        // Sends the order number and the requested status, e.g. "-1" to cancel, to the refund
        // endpoint. Http is built on the context from CommonUtil, not on the activity.
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.refund(), RequestUtil.parentRefund(orderInfo.getOrderno(),
                type, null),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response != null && 1 == response.getResult()) {
                            // The cast requires the host to be an OrderCenterActivity; its getdata
                            // is called only after result 1.
                            OrderCenterActivity pActivity = (OrderCenterActivity) context;
                            pActivity.getdata();
                        } else if (response != null) {
                            // A non-success reply shows the server's description, while a null
                            // response shows nothing at all.
                            showMsg(response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        showMsg("连接服务器失败,请检查网络");
                    }
                });
    }


    private void jump2DetailPager(int position) {
        // Reads the order's five parts at click time and passes each to the detail screen as its
        // own extra, with type 1. The item at this position must not be null.
        OrderInfoItem orderInfo = data.get(position).getVfOrder();
        TutorItem torItem = data.get(position).getVfIteExtraCurricularTutorial();
        OrderComplaint ordercomplaint = data.get(position).getOrdercomplaint();
        RefundItem refundInfo = data.get(position).getVfOrderRefund();
        OrderAppraiseInfo apprasieInfo = data.get(position).getOrderappraiseinfo();

        Intent oDIntent = new Intent(context, OrderDetailActivity.class);
        oDIntent.putExtra("orderInfo", orderInfo);
        oDIntent.putExtra("torItem", torItem);
        oDIntent.putExtra("refundInfo", refundInfo);
        oDIntent.putExtra("apprasieInfo", apprasieInfo);
        oDIntent.putExtra("apprasieInfo", apprasieInfo);
        oDIntent.putExtra("ordercomplaint", ordercomplaint);
        oDIntent.putExtra("type", 1);
        oDIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(oDIntent);
    }



    public void showMsg(String msg) {
        // Builds the snackbar from CommonUtil's context but shows it in the adapter's activity, in
        // the nofi_color colour for a short duration.
        Snackbar.with(CommonUtil.getContext())
                .text(msg) // text to be displayed
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(CommonUtil.getContext().getResources().getColor(R.color.nofi_color))
                .show(context); // activity where it is displayed
    }
}
