/*
 * Shows a preview of a fee notice put together on an earlier screen, and posts it to the server
 * when the send button is tapped. init copies the Intent extras into fields and views. btnClick
 * hands those same fields to publish, so the preview and the request use one set of values.
 * publish prunes the recipient tree, turns the fee label into a code, and packs a JSON part plus
 * image files into one multipart body before posting it. The callback closes the screen with
 * RESULT_OK only when the server returns result 1, and setInterest lays recipient names out in at
 * most two rows.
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
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.AccountInfo;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.VolleyImageUtils;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;
import com.renrotec.widget.MyGridView;
import com.renrotec.widget.friends.view.MultiImageView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_fee_preview)
public class SendFeePreviewActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    /**
     * These are filled from the Intent extras in init and later passed unchanged to publish;
     * feetype holds the label shown on screen, not the code sent to the server.
     */
    String title, date, content, money, feetype,procefeebearer;
    AccountInfo info;
    /**
     * Three-level recipient tree; publish prunes its third level in place.
     */
    ArrayList<ObjectMailItem> objectmaillist;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    ArrayList<String> pics;


    /**
     * Slides the toolbar down from one toolbar height above its place, over ANIM_DURATION_TOOLBAR
     * ms after a 300 ms delay; it returns early below API 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        // getHeight is 0 until the toolbar has been laid out, in which case no slide is visible.
        int actionbarSize = bar.getHeight();
        bar.setTranslationY(-actionbarSize);
        bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);

    }

    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    TextView tv_title, tv_content, tv_date, tv_time, tv_finish_hint, tv_fee_type, tv_fee, tv_acount_bank, tv_acount_name, tv_acount_num, tv_publisher, tv_expect_time;
    @ViewById
    EditText et_content;
    @ViewById
    Button tv_send;
    @ViewById
    FlowLayout flow_sender,flow_impression;
    @ViewById
    MyGridView gridview;
    @ViewById
    MultiImageView mivImage;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    @AfterViews
    void init() {
        hideNavigation();
        setStatusBar(R.id.status_bar);
        Intent i = getIntent();
        title = i.getStringExtra("title");
        content = i.getStringExtra("content");
        date = i.getStringExtra("date");
        money = i.getStringExtra("money");
        // These casts are unchecked, so the caller must put ArrayLists of these element types
        // under these keys.
        objectmaillist = (ArrayList<ObjectMailItem>) i.getSerializableExtra("objects");
        pics = (ArrayList<String>) i.getSerializableExtra("pics");
        info = (AccountInfo) i.getSerializableExtra("info");
        feetype = i.getStringExtra("feetype");
        procefeebearer=i.getStringExtra("procefeebearer");

        tv_title.setText(title);
        tv_content.setText(content);
        // The preview stamps the current time as the publish time.
        tv_time.setText("发布于" + CommonUtil.getTime(System.currentTimeMillis()));
        tv_publisher.setText(Wconstant.getNickname(this));
        tv_fee_type.setText(feetype);
        tv_fee.setText(money + "元");
        tv_acount_name.setText(info.getName());
        tv_acount_num.setText(info.getNumber());
        tv_acount_bank.setText(info.getOpenbank());
        // A null or empty picture list hides the image view instead of leaving an empty area.
        if (pics != null && pics.size() > 0) {
            mivImage.setList(pics, 180, true);
        } else {
            mivImage.setVisibility(View.GONE);
        }
        List<String> senders = new ArrayList<>();
        // Only the top-level item names are shown as recipients, not their selected children.
        for (ObjectMailItem item : objectmaillist) {
            senders.add(item.getObjectname());
        }
        setInterest(flow_sender, senders);
        String headurl = UserUtils.getHeadurl(this);
        // With no stored head URL, the avatar view is left as the layout set it.
        if (!TextUtils.isEmpty(headurl)) {
            img_head.setImageURI(Uri.parse(UserUtils.getHeadurl(this)));
        }
        tv_date.setText("" + date);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Click({R.id.img_back, R.id.tv_send})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                // The date string is turned into a deadline number here, and the nickname is read
                // again at tap time.
                publish(title, content, CommonUtil.getDeadline(date), Wconstant.getNickname(this), money, objectmaillist, pics, info, feetype,procefeebearer);
                break;
        }
    }

    /**
     * 发布任务
     *
     * @param title
     * @param content
     * @param deadline    持续时间
     * @param publisher   发布人
     * @param money       金额
     * @param objectslist 联系人列表
     * @param paths       图片地址集合
     */
    void publish(String title, String content, long deadline, String publisher, String money, List<ObjectMailItem> objectslist, List<String> paths, AccountInfo info, String feetype,String procefeebearer) {
        // The button stays disabled until a callback answers, so a second tap cannot post the same
        // notice twice.
        tv_send.setEnabled(false);
        //筛选objectslist 去除没选中的item
        List<ObjectMailItem> temp = objectslist;

        // For each second-level item, the children are replaced by a new list holding only those
        // whose flag is 1. temp is the same list object as objectslist, so this rewrites the
        // activity's objectmaillist. A retry after a failed send prunes again without changing
        // anything further.
        for (int j = 0; j < objectslist.size(); j++) {
            ObjectMailItem first = objectslist.get(j);

            for (int i = 0; i < first.getChild().size(); i++) {
                ArrayList<ObjectMailItem> childlist = new ArrayList<>();
                ObjectMailItem second = first.getChild().get(i);
                for (int h = 0; h < second.getChild().size(); h++) {
                    ObjectMailItem third = second.getChild().get(h);
                    if (third.getFlag() == 1) {
                        childlist.add(third);
                    }
                }
                temp.get(j).getChild().get(i).setChild(childlist);
            }

        }
        Log.i("tag", temp.toString());
        showProgressDialog(this);
        String accountid = info.getId() + "";
        //学校账号时 accountid 传 0
        if (info.getIsschool() == 1) {
            accountid = "0";
        }

        String schoolid = info.getSchoolid();
        Http http = new Http(this);
        MultipartEntity mpEntity = new MultipartEntity();
        // Only the parameter is reassigned, so the field keeps the label and a retry maps it
        // afresh. Each of the three known labels becomes code 0, 1 or 2, and any other label is
        // sent as it is.
        if (feetype.equals("学费")) {
            feetype = "0";
        } else if (feetype.equals("班费")) {
            feetype = "1";
        } else if (feetype.equals("其他")) {
            feetype = "2";
        }
        // The request JSON is built here for the log and built again below with the same arguments
        // for the body.
        Log.i("test", RequestUtil.sendFee(getApplicationContext(), title, content, deadline, publisher, money, temp, feetype, accountid, schoolid,procefeebearer));
        try {
            // The whole request, including the pruned tree, the fee code and the account ids,
            // travels as one UTF-8 text part named jsonparam.
            mpEntity.addPart("jsonparam", new StringBody(RequestUtil.sendFee(getApplicationContext(), title, content, deadline, publisher, money, temp, feetype, accountid, schoolid,procefeebearer), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                // compress is given the path before the file is attached, so the uploaded bytes
                // are whatever it leaves at that path; each image becomes a separate part under
                // the same name, files.
                VolleyImageUtils.compress(paths.get(i));
                File file = new File(paths.get(i));
                if (file != null) {
                    mpEntity.addPart("files", new FileBody(file));
                } else {
                    showMsg("上传图片失败", this);
                }

            }
        }

        http.post(Wconstant.sendFee(), mpEntity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 means success. Any other result keeps the screen open and shows
                // the server's description, or the connection message when no response could be
                // read.
                if (response != null && response.getResult() == 1) {
                    // Sets the static REFRESH_LIST flag on TaskCenterActivity before this screen
                    // closes.
                    TaskCenterActivity.REFRESH_LIST=true;
                    dismissDialog();
                    toast("发送成功", SendFeePreviewActivity.this);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    dismissDialog();
                    showMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络", SendFeePreviewActivity.this);
                }
                // This line is reached in both branches, so the button is re-enabled even while
                // the screen is finishing.
                tv_send.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showMsg("发送失败", SendFeePreviewActivity.this);
                tv_send.setEnabled(true);
            }
        });


    }
    /**
     * Fills the flow layout with one tag per name, packs the tags into horizontal rows and keeps
     * at most two rows; names that would need a third row are dropped. A null or empty list leaves
     * the layout empty.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        // The usable row width is the screen width minus 30 dp.
        int screenwidth = CommonUtil.getScreenWidth(this)-CommonUtil.dip2px(30);
        llInterest.removeAllViews();
        LinearLayout childlayout = new LinearLayout(this);
        LinearLayout.LayoutParams menulp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        childlayout.setLayoutParams(menulp);
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View item = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) item.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                vlp.setMargins(CommonUtil.dip2px(5),0,0,0);
                vlp.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(vlp);
                // measure(0,0) uses an unspecified spec, so both widths are natural widths. For
                // example, with a usable width of 1000 px, a row of 900 px, a tag of 120 px and 10
                // dp equal to 30 px, 900+120+30=1050 exceeds 1000, so the row is closed and the
                // tag starts a new one.
                childlayout.measure(0,0);
                tv.measure(0,0);
                if (screenwidth <childlayout.getMeasuredWidth()+tv.getMeasuredWidth()+CommonUtil.dip2px(10)) {
                    // The first check stops when two rows are already placed. The second stops
                    // right after the second row is added, so the tag that caused the wrap is not
                    // shown.
                    if (llInterest.getChildCount()==2) return;
                    llInterest.addView(childlayout);
                    if(llInterest.getChildCount()==2) return;
                    childlayout = new LinearLayout(this);
                    childlayout.setLayoutParams(menulp);
                    childlayout.addView(item);
                    // The last name must add its open row here, because no later pass adds it.
                    if (i == interestlist.size()-1) {
                        if (llInterest.getChildCount() < 2) {
                            llInterest.addView(childlayout);
                        }
                    }
                }else {
                childlayout.addView(item);
                if (i == interestlist.size()-1) {
                    if (llInterest.getChildCount() < 2) {
                        llInterest.addView(childlayout);
                    }
                }
            }
            }
        }
    }
}
