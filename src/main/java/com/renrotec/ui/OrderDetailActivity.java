/*
 * Shows one tutoring order to the side that is paid: it can cancel an unpaid order, agree to or
 * reject a refund request, and rate the buyer. getDate reads the order from the Intent and
 * inflates the layout through createLoadedView, which binds the views and calls setDate. setDate
 * maps the price and the order status string to the status text, the two action buttons, and the
 * refund and comment blocks. Clicks go through onClick to apply or price, which switch on the same
 * status codes. They either post to the server or open a refund screen with request code 1, whose
 * result reloads the five shared order fields and reruns setDate.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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

import java.util.ArrayList;

import org.apache.http.Header;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Bound in createLoadedView and written by setDate, so they are null until getDate has built
	 * the content view.
	 */
	public TextView tvType, tvOrderNu, tvOrderTime, tvTitle, tvTeacher,
			tvTeacherNumber, tvCycle, tvPrice, tvStatus;
	public ImageView imgPic, ivCantant;
	
	LinearLayout llOperator;
	Button btApply, btPrice;
	 /**
	  * The five order parts are set by getDate and replaced by onActivityResult; setDate and every
	  * click action read them directly.
	  */
	 OrderInfoItem orderInfo;
	 RefundItem refundInfo;
	 TutorItem torItem;
	 OrderAppraiseInfo apprasieInfo;
	 OrderComplaint ordercomplaint;
	// 退款信息
	LinearLayout llRefund;
	public TextView tvDbStatus, tvDbType, tvDbMoney, tvDbMsg, tvDbOtherMsg;
	public TextView  tvNofi;
	RelativeLayout rlRefund;
	public TextView tvRefundStatus;
	
	// 评论区
	LinearLayout llComment, llTeacherComment;
	RelativeLayout rlCTeacher, rlCStudent;
	public TextView tvComentContent;
	/**
	 * Kept as a field so that the success callback in praiseTeacher can dismiss the dialog that
	 * commentTeacher opened.
	 */
	Dialog alertDialog;
	CommentAdapter adapter;
	
	String otherMsg;
	ArrayList<ParamCode.Type> opList;
	ArrayList<String> appraiselist;
	
	/**
	 * Row width in pixels for wrapping the comment tags, computed in setDate as screen width less
	 * 25dp on each side.
	 */
	int width;
	
	
	@Override
	public void initHeadView(View headView) {
		TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		tvTitle.setText("订单详情");
	}

	/**
	 * Accepts either a whole OrderItem under "data" or the five parts as separate extras, using
	 * the same keys onActivityResult reads. Both paths replace the content of flBase with a fresh
	 * view that setDate has already filled.
	 */
	@Override
	public void getDate(){
		OrderItem orderitem = (OrderItem) getIntent().getSerializableExtra("data");
		if(orderitem!=null){
			orderInfo = orderitem.getVfOrder();
			torItem = orderitem.getVfIteExtraCurricularTutorial();
			refundInfo = orderitem.getVfOrderRefund();
			apprasieInfo = orderitem.getOrderappraiseinfo();
			ordercomplaint = orderitem.getOrdercomplaint();
			flBase.removeAllViews();
			flBase.addView(createLoadedView());
		}else{
			orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("orderInfo");
			torItem = (TutorItem) getIntent().getSerializableExtra("torItem");
			refundInfo = (RefundItem) getIntent().getSerializableExtra("refundInfo");
			apprasieInfo = (OrderAppraiseInfo) getIntent().getSerializableExtra("apprasieInfo");
			ordercomplaint = (OrderComplaint)getIntent().getSerializableExtra("ordercomplaint");
			flBase.removeAllViews();
			flBase.addView(createLoadedView());
		}
		

	}

	/**
	 * Every view is looked up before setDate runs, because setDate may write to any of them; the
	 * four click targets all report to onClick.
	 */
	public View createLoadedView() {
		View contentView = CommonUtil.inflate(R.layout.activity_order_detail);
		tvType = (TextView) contentView.findViewById(R.id.tv_course_type);
		tvOrderNu = (TextView) contentView.findViewById(R.id.tv_order_number);
		tvOrderTime = (TextView) contentView
				.findViewById(R.id.tv_order_create_time);
		imgPic = (ImageView) contentView.findViewById(R.id.iv_course_icon);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_course_theme);
		tvPrice = (TextView) contentView.findViewById(R.id.tv_course_price);
		tvTeacher = (TextView) contentView.findViewById(R.id.tv_course_teacher);
		ivCantant = (ImageView) contentView.findViewById(R.id.iv_contant_teacher);
		tvTeacherNumber = (TextView) contentView
				.findViewById(R.id.tv_teacher_phone_number);
		tvCycle = (TextView) contentView.findViewById(R.id.tv_course_cycle);
		tvPrice = (TextView) contentView.findViewById(R.id.tv_course_price);
		tvStatus = (TextView) contentView.findViewById(R.id.tv_course_status);
		llOperator = (LinearLayout) contentView
				.findViewById(R.id.ll_operator);
		btApply = (Button) contentView.findViewById(R.id.btn_order_apply);
		btPrice = (Button) contentView.findViewById(R.id.btn_order_price);
		llRefund = (LinearLayout) contentView.findViewById(R.id.ll_order_refund);
		tvDbStatus = (TextView) contentView
				.findViewById(R.id.tv_order_drawback_status);
		tvDbType = (TextView) contentView.findViewById(R.id.tv_order_drawback_type);
		tvDbMoney = (TextView) contentView
				.findViewById(R.id.tv_order_drawback_money);
		tvDbMsg = (TextView) contentView.findViewById(R.id.tv_order_drawback_msg);
		tvDbOtherMsg = (TextView) contentView.findViewById(R.id.tv_other_msg);
		rlRefund = (RelativeLayout) contentView.findViewById(R.id.rl_order_refund);
		tvRefundStatus = (TextView) contentView.findViewById(R.id.tv_refund_status);
		tvNofi = (TextView) contentView.findViewById(R.id.tv_refund_nofi);
		llComment = (LinearLayout) contentView.findViewById(R.id.ll_order_comment);
		llTeacherComment = (LinearLayout) contentView.findViewById(R.id.ll_comment_teacher);
		rlCStudent = (RelativeLayout) contentView.findViewById(R.id.rl_teacher_comment_student);
		rlCTeacher = (RelativeLayout) contentView.findViewById(R.id.rl_parent_comment_teacher);
		tvComentContent = (TextView) contentView.findViewById(R.id.tv_teacher_comment_student);
		ivCantant.setOnClickListener(this);
		tvTeacherNumber.setOnClickListener(this);
		btApply.setOnClickListener(this);
		btPrice.setOnClickListener(this);
		// Must stay after all the lookups above, since setDate dereferences the bound views.
		setDate();
		return contentView;
	}
	
	private void setDate(){
		// Publish type "2" gets its own label and colour; "1" and any other value share the first
		// label.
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

		tvOrderNu.setText("订单编号: " + orderInfo.getOrderno());
		tvOrderTime.setText(CommonUtil.getTime(orderInfo.getOrdertime()));

		ImageLoader.getInstance().displayImage(torItem.getIectimg(), imgPic);
		tvTitle.setText(torItem.getTheme());
		tvTeacher.setText("买家:" + orderInfo.getPayeename());
		tvTeacherNumber.setText(orderInfo.getPayeephone());
		// A price of -1 marks a negotiated price. The action bar is then hidden and the status
		// reads completed whatever the order status is; only other prices reach the status switch.
		int price = orderInfo.getMoney();
		if (-1 == price) {
			tvPrice.setText("面议");
			llOperator.setVisibility(View.GONE);
			tvStatus.setText("已完成");
		} else {
			tvPrice.setText(price + "元/周期");

			// Status codes "-1" to "9" choose the status text, which of btApply and btPrice show,
			// and their labels. apply and price act on the same codes, so a label changed here
			// must still match the action there. Unlisted codes leave the layout defaults.
			switch (orderInfo.getOrderstatus()) {
			case "-1":// '订单取消',
				llOperator.setVisibility(View.GONE);
				tvStatus.setText("订单已取消");

				break;
			case "0":// 未付款.

				tvStatus.setText("未付款");
				btApply.setText("取消订单");
				btPrice.setVisibility(View.GONE);
				break;
			case "1":// 已付款.
				tvStatus.setText("已付款");
				btApply.setVisibility(View.GONE);
				btPrice.setVisibility(View.GONE);
				break;
			case "2":// 交易完成.评论
				tvStatus.setText("交易完成");
				btApply.setVisibility(View.GONE);
				// Iscomment "0" only offers the rate button, "1" offers it and also shows the
				// existing comments, "3" shows the comments without it, and any other value shows
				// neither.
				if ("0".equals(orderInfo.getIscomment())) {
					btPrice.setVisibility(View.VISIBLE);
					btPrice.setText("评价买家");
				} else {
					ArrayList<String> pInfo = apprasieInfo.getVforderappraiselist();
					if("1".equals(orderInfo.getIscomment()) || "3".equals(orderInfo.getIscomment())){
						if ("1".equals(orderInfo.getIscomment())) {
							btPrice.setVisibility(View.VISIBLE);
							btPrice.setText("评价买家");
						} else {
							btPrice.setVisibility(View.GONE);
						}
						
						llComment.setVisibility(View.VISIBLE);
						rlCTeacher.setVisibility(View.VISIBLE);
						// For example, on a 1080 px screen where dip2px(25) is 75, width is 1080 -
						// 150 = 930.
						width = CommonUtil.getScreenWidth(this)-CommonUtil.dip2px(25)*2;
						// With a tag list, the tags are laid out in wrapped rows; without one,
						// only the written comment block is shown.
						if (pInfo != null) {
							LinearLayout linearLayout = new LinearLayout(this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							linearLayout.setLayoutParams(lp);
							for (int i = 0; i < pInfo.size(); i++) {
								String tComment = pInfo.get(i);
								View view = CommonUtil
										.inflate(R.layout.textview_teacher_comment);
								TextView tv = (TextView) view
										.findViewById(R.id.tv_comment);
								LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								tvLp.setMargins(CommonUtil.dip2px(10), 0, 0, CommonUtil.dip2px(10));
								tv.setLayoutParams(tvLp);
								tv.setText(tComment);
								// Passing 0 as both specs means unspecified size, so the row and
								// the tag report their natural widths.
								linearLayout.measure(0, 0); // 预先调用measure方法将子视图的高度和宽度计算出来
								tv.measure(0, 0);
								// Wrap test: with width 930, a row already 700 wide and a 250 wide
								// tag give 700 + 250 + 10 = 960 > 930, so the row is committed and
								// the tag starts a new one. A 200 wide tag gives 910 and stays in
								// the row. The 10 here is raw pixels.
								if (width < linearLayout.getMeasuredWidth()
										+ tv.getMeasuredWidth() + 10) {
									llTeacherComment.addView(linearLayout);
									linearLayout = new LinearLayout(this);
									linearLayout.setLayoutParams(lp);
									linearLayout.addView(view);
									// The row holding the last tag is only committed on the final
									// index, so both branches must add it there.
									if (i == pInfo.size() - 1) {
										llTeacherComment.addView(linearLayout);
									}
								} else {
									linearLayout.addView(view);
									if (i == pInfo.size() - 1) {
										llTeacherComment.addView(linearLayout);
									}
								}
							}
							
							// The written appraisal is shown below the tags only when it is
							// non-empty.
							if(!TextUtils.isEmpty(apprasieInfo.getAppraisestring())){
								rlCStudent.setVisibility(View.VISIBLE);
								tvComentContent.setText(apprasieInfo.getAppraisestring());
							}
						}else{
							// No tag list: show the written comment block and hide the tag area.
							llComment.setVisibility(View.VISIBLE);
							rlCStudent.setVisibility(View.VISIBLE);
							rlCTeacher.setVisibility(View.GONE);
							tvComentContent.setText(apprasieInfo.getAppraisestring());
						}
					}
						

					
				}

				break;
			// The buyer asked for a refund after paying. btApply rejects and btPrice agrees, which
			// apply and price send to refund as "0" and "1".
			case "3":// '已付款申请退款'
				llRefund.setVisibility(View.VISIBLE);
				tvStatus.setText("已付款");
				tvStatus.setEnabled(false);
				tvPrice.setEnabled(false);
				btApply.setVisibility(View.VISIBLE);
				btPrice.setVisibility(View.VISIBLE);

				btApply.setText("驳回申诉");
				btPrice.setText("同意退款");
				tvDbStatus.setText(orderInfo.getOrderstatusname());
				// This refund block repeats in statuses 3, 4, 5, 6/7 and 8/9, and each copy reads
				// refundInfo, so those statuses require a refund record.
				otherMsg = refundInfo.getRefundreasonsupplement();
				tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
				if (TextUtils.isEmpty(otherMsg)) {
					tvDbOtherMsg.setText("无");
				} else {
					tvDbOtherMsg.setText(otherMsg);
				}
				// Refund type and reason codes are turned into display names through lookup tables
				// held on the application class.
				tvDbType.setText(CommonUtil.getTypeName(
						DemoApplication.refundtype,
						refundInfo.getRefundtype()));
				tvDbMsg.setText("退款理由: "
						+ CommonUtil.getTypeName(
								DemoApplication.refundreasontype,
								refundInfo.getRefundreasontype()));
				break;
			case "4":// '已付款退款成功'
				llRefund.setVisibility(View.VISIBLE);
				tvStatus.setText("已付款");
				tvStatus.setEnabled(false);
				tvPrice.setEnabled(false);
				btApply.setVisibility(View.GONE);
				btPrice.setVisibility(View.VISIBLE);
				btPrice.setText("评价买家");

				tvDbStatus.setText(orderInfo.getOrderstatusname());
				otherMsg = refundInfo.getRefundreasonsupplement();
				tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
				if (TextUtils.isEmpty(otherMsg)) {
					tvDbOtherMsg.setText("无");
				} else {
					tvDbOtherMsg.setText(otherMsg);
				}
				tvDbType.setText(CommonUtil.getTypeName(
						DemoApplication.refundtype,
						refundInfo.getRefundtype()));
				tvDbMsg.setText("退款理由: "
						+ CommonUtil.getTypeName(
								DemoApplication.refundreasontype,
								refundInfo.getRefundreasontype()));

				// Status "4" also reads ordercomplaint; its success time gives the payout date
				// shown in the notice.
				tvNofi.setVisibility(View.VISIBLE);
				String date = CommonUtil.getDate(ordercomplaint.getComplaintsuccesstime());
				tvNofi.setText("系统将于" + date + "将退款打入买家账户。");

				break;
			case "5":// 申诉退款
				llRefund.setVisibility(View.VISIBLE);
				tvStatus.setText("已付款");
				tvStatus.setEnabled(false);
				tvPrice.setEnabled(false);
				btApply.setVisibility(View.GONE);
				btPrice.setVisibility(View.VISIBLE);
				btPrice.setText("申诉退款");

				tvDbStatus.setText(orderInfo.getOrderstatusname());
				otherMsg = refundInfo.getRefundreasonsupplement();
				tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
				if (TextUtils.isEmpty(otherMsg)) {
					tvDbOtherMsg.setText("无");
				} else {
					tvDbOtherMsg.setText(otherMsg);
				}
				tvDbType.setText(CommonUtil.getTypeName(
						DemoApplication.refundtype,
						refundInfo.getRefundtype()));
				tvDbMsg.setText("退款理由: "
						+ CommonUtil.getTypeName(
								DemoApplication.refundreasontype,
								refundInfo.getRefundreasontype()));

				break;
			case "6":// '已付款平台正在协商'
			case "7":// '平台介入协商失败，订单关闭' 不用申诉
				llRefund.setVisibility(View.VISIBLE);
				tvStatus.setText("已付款");
				tvStatus.setEnabled(false);
				tvPrice.setEnabled(false);
				btApply.setVisibility(View.GONE);
				// Statuses 6 and 7 share one layout. Only 6 keeps btPrice, labelled for a
				// complaint, which price routes to the refund screen; 7 is a closed order with no
				// action.
				if (orderInfo.getOrderstatus().equals("7")) {
					btPrice.setVisibility(View.GONE);
				} else {
					btPrice.setVisibility(View.VISIBLE);
					btPrice.setText("申诉处理");
				}
				tvDbStatus.setText("申请退款失败");
				otherMsg = refundInfo.getRefundreasonsupplement();
				tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
				if (TextUtils.isEmpty(otherMsg)) {
					tvDbOtherMsg.setText("无");
				} else {
					tvDbOtherMsg.setText(otherMsg);
				}
				tvDbType.setText(CommonUtil.getTypeName(
						DemoApplication.refundtype,
						refundInfo.getRefundtype()));
				tvDbMsg.setText("退款理由: "
						+ CommonUtil.getTypeName(
								DemoApplication.refundreasontype,
								refundInfo.getRefundreasontype()));
				tvDbStatus.setEnabled(false);
				tvDbType.setEnabled(false);
				tvDbMoney.setEnabled(false);

				rlRefund.setVisibility(View.VISIBLE);
				tvRefundStatus.setText(orderInfo.getOrderstatusname());

				break;
			// Statuses 8 and 9 show the refund as failed and offer rating the buyer.
			case "8":// 评论买家
			case "9":
				llRefund.setVisibility(View.VISIBLE);
				tvStatus.setText("已付款");
				tvStatus.setEnabled(false);
				tvPrice.setEnabled(false);
				btApply.setVisibility(View.GONE);
				btPrice.setVisibility(View.VISIBLE);
				btPrice.setText("评价买家");

				tvDbStatus.setText("退款失败");
				otherMsg = refundInfo.getRefundreasonsupplement();
				tvDbMoney.setText(refundInfo.getRefundmoney() + "元");
				if (TextUtils.isEmpty(otherMsg)) {
					tvDbOtherMsg.setText("无");
				} else {
					tvDbOtherMsg.setText(otherMsg);
				}
				tvDbType.setText(CommonUtil.getTypeName(
						DemoApplication.refundtype,
						refundInfo.getRefundtype()));
				tvDbMsg.setText("退款理由: "
						+ CommonUtil.getTypeName(
								DemoApplication.refundreasontype,
								refundInfo.getRefundreasontype()));
				tvDbStatus.setEnabled(false);
				tvDbType.setEnabled(false);
				tvDbMoney.setEnabled(false);

				rlRefund.setVisibility(View.VISIBLE);
				tvRefundStatus.setText(orderInfo.getOrderstatusname());

				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_contant_teacher:// 联系
			Intent icat = new Intent(this, ChatActivity.class);
			Friend friend = new Friend();
			// The chat partner is identified by the tutorial's loginsign and shown with the payee
			// name.
			friend.setLoginsign(torItem.getLoginsign());
			friend.setNickname(orderInfo.getPayeename());
			icat.putExtra("userId", friend);
			startActivity(icat);
			break;
		case R.id.tv_teacher_phone_number:// 电话

			// The number is read back from the text view that setDate filled with the payee phone.
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			String phone = tvTeacherNumber.getText().toString().trim();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// 打给指定的号码
			intent.setData(Uri.parse("tel:" + phone));
			// 开始意图
			startActivity(intent);
			break;
		case R.id.btn_order_apply:
			apply();
			break;
		case R.id.btn_order_price:
			price();
			break;

		default:
			break;
		}
	}

	/**
	 * Action for btPrice by status: "0" and "1" post a status change, "3" agrees to the refund,
	 * and "2", "4", "8" and "9" open the rating dialog. "5" and "6" open the refund screen, whose
	 * result arrives in onActivityResult under request code 1. Other codes do nothing.
	 */
	private void price() {
		String status = orderInfo.getOrderstatus();
		switch (status) {
		case "0":
			changeOrderStatus(orderInfo,"1");
			break;
		case "1":
			changeOrderStatus(orderInfo,"2");

			break;
		case "3":
			// 同意退款
			refund(orderInfo.getOrderno(),"1");

			break;
		case "2":
		case "4":// '已付款退款成功' 评论
		case "8":// 评论
		case "9":// 评论
			commentTeacher(orderInfo);
			break;
		case "5":// 申诉
		case "6":// '已付款平台正在协商'申诉
			Intent subComplaints = new Intent(this,ParentOrderRefundActivity.class);
			// Type "2" and the order and tutorial records are passed to the refund screen for the
			// complaint flow.
			subComplaints.putExtra("type", "2");
			subComplaints.putExtra("orderInfo", orderInfo);
			subComplaints.putExtra("torItem", torItem);
			startActivityForResult(subComplaints, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Action for btApply by status: "0" cancels by posting status "-1", "1" opens the drawback
	 * screen under request code 1, and "3" rejects the refund. Every other code does nothing.
	 */
	private void apply() {
		String status = orderInfo.getOrderstatus();
		switch (status) {
		case "0":// 未付款.
			// 取消订单
			changeOrderStatus(orderInfo,"-1");
			break;
		case "1":// 已付款.退款
			Intent drawBack = new Intent(this, ParentOrderDrawbackActivity.class);
			drawBack.putExtra("orderInfo", orderInfo);
			drawBack.putExtra("torItem", torItem);
			startActivityForResult(drawBack, 1);
			break;
		case "3":
			// 驳回申诉
			refund(orderInfo.getOrderno(),"0");
			break;
		case "2":
		case "4":
		case "5":
		case "6":
		case "7":
		case "8":
		default:
			break;
		}
	}

	/**
	 * Posts the order number and target status to the refund endpoint with a null third argument.
	 * A non-null response with result 1 takes the success branch, which hides the action bar and
	 * sets the cancelled status text.
	 */
	public void changeOrderStatus(final OrderInfoItem orderInfo,String type){
		Http h = new Http(CommonUtil.getContext());
		h.post(Wconstant.refund(), RequestUtil.parentRefund(orderInfo.getOrderno(), type, null), new GsonHandler(){
			@Override
			public void onSuccess(Response bean) {
				super.onSuccess(bean);
				if(bean!=null && 1==bean.getResult()){
					showErrorMsg("订单取消成功");
					llOperator.setVisibility(View.GONE);
					tvStatus.setText("订单已取消");
				}else{
					showErrorMsg("订单取消失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showErrorMsg("连接服务器失败,请检查网络");
			}
		});
	}
	/**
	 * isagree "1" agrees to the refund and "0" rejects it; the callback captures it to choose its
	 * messages, so it must stay effectively final.
	 */
	public void refund(long orderno,String isagree){
		Http h = new Http(CommonUtil.getContext());
		h.post(Wconstant.refundProcess(), RequestUtil.refundProcess(orderno, isagree), new GsonHandler(){
			@Override
			public void onSuccess(Response bean) {
				super.onSuccess(bean);
				if(bean!=null && 1==bean.getResult()){
					// On success the message and status text follow isagree, and the action bar is
					// hidden.
					showErrorMsg("1".equals(isagree) ? "已同意退款" : "退款申请驳回成功");
					llOperator.setVisibility(View.GONE);
					tvStatus.setText("1".equals(isagree) ? "已同意退款" : "退款申请已驳回");
				}else{
					showErrorMsg("退款申请驳回失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showErrorMsg("连接服务器失败,请检查网络");
			}
		});
	}

	/** 评价买家 */
	public void commentTeacher(final OrderInfoItem orderInfo) {
		// Builds a new 240dp wide dialog on each call and stores it in alertDialog, replacing any
		// earlier one.
		View cCacheView = CommonUtil.inflate(R.layout.custom_alert_comment_seller);
		alertDialog = new Dialog(this, R.style.dialog);
		final EditText etComment = (EditText) cCacheView
				.findViewById(R.id.et_comment_seller);
		alertDialog.setContentView(cCacheView);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		lp.width = CommonUtil.dip2px(240);// 宽度
		alertDialog.getWindow().setAttributes(lp);
		cCacheView.findViewById(R.id.tv_alert_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		cCacheView.findViewById(R.id.tv_alert_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String comment = etComment.getText().toString().trim();
						// Blank or whitespace-only input is ignored and the dialog stays open.
						if(!TextUtils.isEmpty(comment)){
							praiseTeacher(orderInfo,comment);
						}
					}
				});
		alertDialog.show();
		
	}
	/**
	 * Posts the order number, a null second argument and the comment text. On result 1 it
	 * dismisses the dialog stored by commentTeacher and hides btPrice. On any failure the dialog
	 * stays open so the text can be sent again.
	 */
	public void praiseTeacher(final OrderInfoItem orderInfo,String comment) {
		Http h = new Http(this);
		h.post(Wconstant.appraise(), RequestUtil.appraise(orderInfo.getOrderno(), null, comment), new GsonHandler(){
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				if(response!=null && response.getResult()==1){
					alertDialog.dismiss();
					showErrorMsg("评价成功");
					
					btPrice.setVisibility(View.GONE);
				}else{
					showErrorMsg("评价失败");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showErrorMsg("连接服务器失败,请检查网络");
			}
		});
	}
	/**
	 * Only request code 1 with RESULT_OK is handled, and both refund screens use code 1. All five
	 * parts are replaced from the result, with null for any missing extra. setDate then rewrites
	 * the existing views in place without inflating them again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1 && resultCode==RESULT_OK){
			orderInfo = (OrderInfoItem) data.getSerializableExtra("orderInfo");
			torItem = (TutorItem) data.getSerializableExtra("torItem");
			refundInfo = (RefundItem) data.getSerializableExtra("refundInfo");
			apprasieInfo = (OrderAppraiseInfo) data.getSerializableExtra("apprasieInfo");
			ordercomplaint = (OrderComplaint)data.getSerializableExtra("ordercomplaint");
			setDate();
		}

	}
}
