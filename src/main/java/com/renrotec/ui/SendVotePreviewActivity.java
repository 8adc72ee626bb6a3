/*
 * Shows a read-only rendering of a vote built on the compose screen and posts it when the user
 * confirms. init reads every field from the launching intent, draws the options as disabled check
 * boxes and the recipients through GridNameAdapter. btnClick then passes those stored fields to
 * publish. A successful post sets RESULT_OK so the compose screen closes as well, while a failure
 * resets the button for another try.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.utils.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_vote_preview)
public class SendVotePreviewActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById
    ActionProcessButton btn_login;

    @ViewById
    SimpleDraweeView img_head;

    @ViewById
    GridView gridview;

    @ViewById
    TextView tv_title, tv_content, tv_publisher, tv_date,tv_vote;

    @ViewById
    RelativeLayout rel_date;

    @ViewById
    LinearLayout lin_vote;

    /**
     * Filled from the intent extras in init and passed to publish, except that publish is given a
     * freshly read nickname in place of publisher.
     */
    String title, content, publisher;
    long deadline;
    int votetype;
    ArrayList<String> votelist;
    /**
     * Raw list holding the recipient tree from the objectmaillist extra; its element type is
     * checked only at runtime.
     */
    ArrayList objectmaillist;

    private static final int ANIM_DURATION_TOOLBAR = 300;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);

            bar.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setStartDelay(300);
        }
    }

    /**
     * Each option becomes a disabled check box, so choices are shown but cannot be ticked; an
     * empty list adds nothing.
     */
    void initDoVote(List<String> s) {
        for (String item : s) {
            View v = getLayoutInflater().inflate(R.layout.do_vote_item, null);
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
            checkBox.setText(item);
            checkBox.setEnabled(false);
            lin_vote.addView(v);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        // deadline defaults to 0, meaning no deadline and a hidden date row, and votetype defaults
        // to 1, meaning single choice; any other votetype is labelled as multiple choice.
        deadline = intent.getLongExtra("deadline", 0);
        publisher = intent.getStringExtra("publisher");
        votetype = intent.getIntExtra("votetype", 1);
        votelist = intent.getStringArrayListExtra("votelist");
        objectmaillist = (ArrayList) intent.getSerializableExtra("objectmaillist");
        initDoVote(votelist);
        if(votetype==1)
            tv_vote.append("（单选）");
        else tv_vote.append("（多选）");
        if (deadline == 0)
            rel_date.setVisibility(View.GONE);
        else tv_date.setText("有效期至" + CommonUtil.getDate(deadline + ""));
        tv_publisher.setText(publisher);
        tv_title.setText(title);
        tv_content.setText(content);
        GridNameAdapter adp = new GridNameAdapter(this, objectmaillist);
        gridview.setAdapter(adp);
        String headurl = UserUtils.getHeadurl(this);
        // The avatar is set only when a head URL is stored.
        if (!TextUtils.isEmpty(headurl))
            img_head.setImageURI(Uri.parse(UserUtils.getHeadurl(this)));
    }


    /**
     * The button shows progress 1 and is disabled so a second tap cannot send twice while the
     * request runs. The loop keeps only flagged fourth-level items under each third-level item,
     * changing the tree held in objectmaillist in place. It then serializes the tree into
     * jsonparam with the compose screen's deadline rule: 0 becomes CommonUtil.getBigDate(), and
     * any other value gains 86,400,000 ms.
     */
    void publish(String title, String content, long deadline, String publisher, int votetype, ArrayList<String> votelist, ArrayList<ObjectMailItem> objectmaillistarg) {
        btn_login.setProgress(1);
        btn_login.setEnabled(false);
        ArrayList<ObjectMailItem> objectmaillist = objectmaillistarg;
//遍历发送对象列表，去掉未选中对象
        List<ObjectMailItem> temp = objectmaillist;
        for (int j = 0; j < objectmaillist.size(); j++) {
            ObjectMailItem second = objectmaillist.get(j);
            for (int i = 0; i < second.getChild().size(); i++) {
                ArrayList<ObjectMailItem> childThird = new ArrayList<>();
                ObjectMailItem third = second.getChild().get(i);
                for (int h = 0; h < third.getChild().size(); h++) {
                    ObjectMailItem fourth = third.getChild().get(h);
                    if (fourth.getFlag() == 1)
                        childThird.add(fourth);
                }
                temp.get(j).getChild().get(i).setChild(childThird);
            }
        }
        Http http = new Http(this);
        MultipartEntity entity = new MultipartEntity();
        try {
            if (deadline == 0)
                entity.addPart("jsonparam", new StringBody(RequestUtil.sendVote(getApplicationContext(), title, content, CommonUtil.getBigDate(), publisher, votetype, votelist, temp), Charset.forName("UTF-8")));
            else
                entity.addPart("jsonparam", new StringBody(RequestUtil.sendVote(getApplicationContext(), title, content, deadline + 1000 * 60 * 60 * 24, publisher, votetype, votelist, temp), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.post(Wconstant.sendVote(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // On success RESULT_OK reaches the compose screen's REQUEST_SEND_OK branch, which
                // closes that screen too; otherwise progress returns to 0, and the button is
                // re-enabled in both cases.
                if (response != null && response.getResult() == 1) {
                    toast("发送成功", getApplicationContext());
                    TaskCenterActivity.REFRESH_LIST = true;
                    setResult(RESULT_OK);
                    finish();

                } else {
                    showMsg("发送失败", SendVotePreviewActivity.this);
                    btn_login.setProgress(0);
                }
                btn_login.setEnabled(true);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showMsg("发送失败", SendVotePreviewActivity.this);
                btn_login.setProgress(0);
                btn_login.setEnabled(true);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    /**
     * 按钮点击事件
     *
     * @param v View
     */
    @Click({R.id.img_back, R.id.btn_login, R.id.tv_date})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                // Publishes with the stored intent values but with the current nickname rather
                // than the publisher extra shown on screen.
                publish(title, content, deadline, Wconstant.getNickname(this), votetype, votelist, objectmaillist);
                break;
            default:
                break;
        }
    }

}
