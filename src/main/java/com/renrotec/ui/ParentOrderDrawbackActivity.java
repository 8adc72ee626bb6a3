/*
 * Refund form for a parent's order. getDate reads the order and the tutor item from the intent and
 * copies the refund type names from DemoApplication.refundtype. It then inflates the form, and
 * initView binds it and calls setDate to fill it. The spinner and the radio group store the refund
 * type and reason in the shared DrawbackInfo. The apply button checks those and the amount, then
 * posts dbinfo. On success it returns the updated order, tutor item, refund, appraisal and
 * complaint to the caller through setResult and finishes.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.DrawbackInfo;
import com.renrotec.bean.Friend;
import com.renrotec.bean.OrderAppraiseInfo;
import com.renrotec.bean.OrderComplaint;
import com.renrotec.bean.OrderInfoItem;
import com.renrotec.bean.RefundItem;
import com.renrotec.bean.Response;
import com.renrotec.bean.TutorItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

/**
 * 家长端  申请退款
 */
public class ParentOrderDrawbackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    TextView tvType;//课程类型
    TextView tvOrderNu;//订单编号
    TextView tvOrderTime;//下单时间
    ImageView imgPic;//图片
    TextView tvTitle;//标题
    TextView tvTeacher;//老师名字
    ImageView ivCantant;//联系老师
    TextView tvTeacherNumber;//老师号码
    TextView tvPrice;//老师价格

    Spinner spType;//退款类型选择

    LinearLayout llPrice;//退款金额
    EditText etPrice;//退款金额

    EditText etExplain;//退款说明

    Button apply;//确定

    TutorItem torItem;
    OrderInfoItem orderInfo;

    /**
     * Spinner labels in the same order as DemoApplication.refundtype, but onItemSelected treats
     * positions 1 and 2 by fixed index.
     */
    String[] dbType;//退款类型
    /**
     * Order amount; -1 is shown as 面议 and turns off the upper limit on a partial refund amount.
     */
    int price;
    /**
     * Collects the type, reason, amount, note and order number; a new one is made each time
     * getDate runs.
     */
    DrawbackInfo dbinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsFull(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHeadView(View v) {
        ((TextView) v.findViewById(R.id.tv_title)).setText("申请退款");
    }

    @Override
    public void getDate() {
        // Both extras are required: setDate and the chat button read fields from them without null
        // checks.
        orderInfo = (OrderInfoItem) getIntent().getSerializableExtra("orderInfo");
        torItem = (TutorItem) getIntent().getSerializableExtra("torItem");

        dbType = new String[DemoApplication.refundtype.size()];
        for (int i = 0;i < DemoApplication.refundtype.size();i++){
            dbType[i] = DemoApplication.refundtype.get(i).getName();
        }

        dbinfo = new DrawbackInfo();

        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    public View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_parent_drawback_order);
        initView(view);
        return view;
    }

    private void initView(View view){
        tvType = (TextView) view.findViewById(R.id.tv_course_type);
        tvOrderNu = (TextView) view.findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) view.findViewById(R.id.tv_order_create_time);
        imgPic = (ImageView) view.findViewById(R.id.iv_course_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_course_theme);
        tvTeacher = (TextView) view.findViewById(R.id.tv_course_teacher);
        ivCantant = (ImageView) view.findViewById(R.id.iv_contant_teacher);
        tvTeacherNumber = (TextView) view.findViewById(R.id.tv_teacher_phone_number);
        tvPrice = (TextView) view.findViewById(R.id.tv_order_price);
        spType = (Spinner) view.findViewById(R.id.sp_drawback_type);
        RadioGroup rgType = (RadioGroup) view.findViewById(R.id.rg_drawback);
        rgType.setOnCheckedChangeListener(this);
        llPrice = (LinearLayout) view.findViewById(R.id.ll_drawback_price);
        etPrice = (EditText) view.findViewById(R.id.et_drawback_price);

        etExplain = (EditText) view.findViewById(R.id.et_drawback_explain);
        apply = (Button) view.findViewById(R.id.btn_drawback_apply);
        apply.setOnClickListener(this);

        ivCantant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentOrderDrawbackActivity.this, ChatActivity.class);
                // it is single chat
                Friend friend = new Friend();
                // The chat partner's id comes from the tutor item, and the nickname comes from the
                // order's receiver name.
                friend.setLoginsign(torItem.getLoginsign());
                friend.setNickname(orderInfo.getReceivername());
                intent.putExtra("userId", friend);
                startActivity(intent);
            }
        });

        setDate();
    }

    private void setDate(){
        // Any value other than "2", including "1", is shown as 培优补差 with the demand_type1 color.
        switch (torItem.getPublishtype()){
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

        ImageLoader.getInstance().displayImage(torItem.getIectimg(),imgPic);

        tvTitle.setText(torItem.getTheme());
        tvTeacher.setText("任课教师:" + orderInfo.getReceivername());
        tvTeacherNumber.setText(orderInfo.getReceiverid());

        // For example, 200 is shown as "200元/周期", and -1 is shown as 面议.
        price = orderInfo.getMoney();
        if (-1 == price) {
            tvPrice.setText("面议");
        } else {
            tvPrice.setText(price+"元/周期");
        }

        ArrayAdapter weekAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dbType);
        weekAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
        spType.setAdapter(weekAdapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view can be null, so the text color is set only when it is present.
                TextView tv = (TextView) view;
                //设置文字颜色
                if (tv != null) {
                    tv.setTextColor(getResources().getColor(R.color.black_deep));
                }
                // Position 1 is a partial refund, type "1", and shows the amount field. Position 2
                // is type "2" and hides the field. Any other position, such as 0, clears the type
                // so submitting stops with 请选择退款类型.
                if (position == 1) {
                    //退款类型
                    dbinfo.setRefundtype("1");
                    llPrice.setVisibility(View.VISIBLE);
                }else if (position == 2){
                    dbinfo.setRefundtype("2");
                    llPrice.setVisibility(View.GONE);
                } else {
                    llPrice.setVisibility(View.VISIBLE);
                    dbinfo.setRefundtype(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 leaves refundtype null, so no type counts as chosen until the user picks
        // position 1 or 2.
        spType.setSelection(0);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The four reason buttons map to "1" through "4"; any other id leaves the stored reason
        // unchanged.
        switch (checkedId) {
            case R.id.rb_wrong:
                dbinfo.setRefundreasontype("1");
                break;
            case R.id.rb_cancel:
                dbinfo.setRefundreasontype("2");
                break;
            case R.id.rb_reapply:
                dbinfo.setRefundreasontype("3");
                break;
            case R.id.rb_other:
                dbinfo.setRefundreasontype("4");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        //退款类型
        if (TextUtils.isEmpty(dbinfo.getRefundtype())) {
            showErrorMsg("请选择退款类型");
            return;
        }
        // The order number is copied on each press, just before the amount checks.
        dbinfo.setOrderno(orderInfo.getOrderno());
        if ("1".equals(dbinfo.getRefundtype())){
            //部分退款，输入退款金额
            String inputContent = etPrice.getText().toString().trim();
            if (TextUtils.isEmpty(inputContent)) {
                showErrorMsg("请输入退款金额");
                return;
            }

            // Amounts of zero or less are rejected, and so are amounts above price unless price
            // is -1 (面议). inputContent must parse as an int, or Integer.valueOf throws
            // NumberFormatException.
            if (Integer.valueOf(inputContent) <= 0) {
                showErrorMsg("请输入正确的退款金额");
                return;
            }
            // With price 200, an input of 250 is rejected, while 200 passes because the test is a
            // strict less-than; with price -1 any positive amount passes.
            if (-1 != price && Integer.valueOf(price) < Integer.valueOf(inputContent)) {
                showErrorMsg("退款金额必须小于订单金额");
                return;
            }
            dbinfo.setRefundmoney(inputContent);
        }else {
            // Type "2" refunds the whole order amount as a string, so a -1 price is sent as "-1".
            dbinfo.setRefundmoney(price+"");
        }

        // The amount is already stored on dbinfo at this point, but no request is sent until a
        // reason is chosen.
        if (TextUtils.isEmpty(dbinfo.getRefundreasontype())) {
            showErrorMsg("请选择退款理由");
        } else {
            String inputContent = etExplain.getText().toString().trim();
            if (!TextUtils.isEmpty(inputContent)) {
                // An empty note is not stored, so any earlier note kept on dbinfo stays.
                dbinfo.setRefundreasonsupplement(inputContent);
            }
            //申请退款发送申请
            Http http = new Http(ParentOrderDrawbackActivity.this);
            // The request body is built from dbinfo as it stands now, so later edits to the form
            // do not change this request.
            http.post(Wconstant.drawback(), RequestUtil.drawback(dbinfo), new GsonHandler() {
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    // Only the response object is null-checked; getData is used without a check on
                    // a result of 1.
                    if (null != response && response.getResult() == 1) {
                        showErrorMsg("申请成功");
                        // The local order and tutor fields are replaced with the server's updated
                        // objects before being returned.
                        orderInfo = response.getData().getVforder();
                        torItem = response.getData().getVfiteextracurriculartutorial();
                        RefundItem refundInfo = response.getData().getVforderrefund();
                        OrderAppraiseInfo apprasieInfo = response.getData().getOrderappraiseinfo();
                        OrderComplaint ordercomplaint = response.getData().getOrdercomplaint();

                        // This intent only carries the result data for setResult and is not
                        // started.
                        Intent  data = new Intent(ParentOrderDrawbackActivity.this, ParentOrderDetail.class);
                        data.putExtra("orderInfo",orderInfo);
                        data.putExtra("torItem",torItem);
                        data.putExtra("refundInfo", refundInfo);
                        data.putExtra("apprasieInfo", apprasieInfo);
                        data.putExtra("ordercomplaint", ordercomplaint);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showErrorMsg("申请失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Any transport failure shows the network message, and the form stays open so
                    // the user can retry.
                    showErrorMsg("申请失败,请检查网络");
                }
            });
        }
    }
}
