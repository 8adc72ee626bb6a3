/*
 * Collects a vote's title, description, options, single-or-multiple mode, optional deadline and
 * recipients, then either posts it directly or hands it to SendVotePreviewActivity. When the views
 * are ready, the recipient tree is fetched into classData. Choosing recipients goes through
 * SelectClassActivity_, whose returned tree replaces classData and feeds the grid adapter adp.
 * Sending and previewing both require adp to hold data, so a selection result must arrive first.
 * The deadline lives in both the date string and the selected state of img_deadline, which the
 * picker callback and the toggle keep in step.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bradazo.ImagePickerPlusActivity;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_vote)
public class SendVoteActivity extends com.easemob.chatuidemo.activity.BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The constant DATEPICKER_TAG.
     */
    public static final String DATEPICKER_TAG = "datepicker";

    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById
    TextView tv_single, tv_multi;

    @ViewById
    ImageView img_deadline;

    @ViewById
    TextView tv_select, tv_date;

    @ViewById
    MyGridView gridview;

    @ViewById
    EditText et_title, et_content;

    /**
     * True sends vote type 1; false sends the number of option rows in lin_vote as the vote type.
     */
    boolean IS_SINGLE = true;

    @ViewById
    LinearLayout lin_vote;

    GridNameAdapter adp;
    /**
     * Recipient tree whose top-level items have children that have children in turn; publish keeps
     * only the fourth-level items whose flag is 1. It is filled by sendRequest, then replaced by
     * each selection result.
     */
    ArrayList<ObjectMailItem> classData;

    /**
     * date holds the picked deadline as a day string from CommonUtil.getDate, or null when no
     * deadline is set; title and content are re-read from the inputs on every send or preview.
     */
    String title, content, date;

    /**
     * Subtracted from 3 to give the photo picker its pick limit; the local count in the send
     * branch shadows this field, which is why the picker call uses this.count.
     */
    int count;

    /**
     * Created once in init with today's date and reused by every selectDeadline call.
     */
    DatePickerDialog datePickerDialog;

    /**
     * The constant REQUEST_SELECT.
     */
    static final int REQUEST_SELECT = 999;
    /**
     * The constant REQUEST_SEND_OK.
     */
    static final int REQUEST_SEND_OK = 100;
    /**
     * The constant REQUEST_PIC.
     */
    static final int REQUEST_PIC = 998;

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
     * Sets single choice and no deadline as the starting state and starts loading the recipient
     * tree. A tap on a grid item opens the selector with that item's position as the expand extra.
     */
    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");

        tv_single.setSelected(true);
        img_deadline.setSelected(false);

        sendRequest();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
                i.putExtra("data", classData);
                i.putExtra("expand", position);
                startActivityForResult(i, REQUEST_SELECT);
            }
        });

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(SendVoteActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only sets the status bar; returning true with no items added shows an empty menu.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    /**
     * btn点击事件
     *
     * @param v View
     */
    @Click({R.id.img_back, R.id.img_add, R.id.rel_date, R.id.tv_send, R.id.tv_single, R.id.tv_multi, R.id.tv_add_vote, R.id.rel_select, R.id.tv_preview, R.id.img_deadline})
    void btnClick(View v) {
        switch (v.getId()) {
            // Empty option rows are skipped, so votelist can be shorter than the row count;
            // recipients must already be chosen, and publish then checks the title, content and at
            // least two options.
            case R.id.tv_send:
                title = et_title.getText().toString();
                content = et_content.getText().toString();
                ArrayList<String> votelist = new ArrayList<>();
                for (int i = 0; i < lin_vote.getChildCount(); i++) {
                    EditText et = (EditText) lin_vote.getChildAt(i).findViewById(R.id.tv_vote);
                    if (et.getText().length() > 0)
                        votelist.add(et.getText().toString());
                }
                if (adp == null || adp.getmData() == null || adp.getmData().size() == 0) {
                    showMsg("哎呀，还没告诉我要发给谁呢！", this);
                    return;
                }
                // Vote type is 1 for single choice, otherwise the row count including blank rows.
                // Example: three rows with one left blank in multiple mode give votetype 3 and a
                // two-item votelist.
                int count;
                if (IS_SINGLE) {
                    count = 1;
                } else {
                    count = lin_vote.getChildCount();
                }
                // With the deadline toggle on, date is converted by CommonUtil.getDeadlineNormal;
                // otherwise 0 tells publish to send CommonUtil.getBigDate() instead.
                if (img_deadline.isSelected()) {
                    publish(title, content, CommonUtil.getDeadlineNormal(date), Wconstant.getNickname(this), count, votelist, adp.getmData());

                } else {
                    publish(title, content, 0, Wconstant.getNickname(this), count, votelist, adp.getmData());

                }


                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_date:
                selectDeadline();
                break;
            case R.id.img_deadline:
                // Turning the toggle off also clears date and the label; turning it on only opens
                // the picker, and the toggle becomes selected in onDateSet once an accepted day is
                // chosen.
                if (img_deadline.isSelected()) {
                    img_deadline.setSelected(false);
                    date = null;
                    tv_date.setText("有效期至 ");
                } else {
                    if (TextUtils.isEmpty(date))
                        selectDeadline();
                }
                break;
            case R.id.rel_select:
                // Until the recipient tree has loaded and is non-empty, a tap retries the request
                // instead of opening the selector; init is passed along and stays true until the
                // first selection result comes back.
                if (classData == null || classData.size() <= 0) {
                    sendRequest();
                } else {
                    Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
                    i.putExtra("data", classData);
                    i.putExtra("init", init);
                    startActivityForResult(i, REQUEST_SELECT);
                }
                break;
            case R.id.tv_single:
                tv_single.setSelected(true);
                tv_multi.setSelected(false);
                IS_SINGLE = true;
                break;
            case R.id.tv_multi:
                tv_single.setSelected(false);
                tv_multi.setSelected(true);
                IS_SINGLE = false;
                break;
            case R.id.tv_add_vote:
                final View view = getLayoutInflater().inflate(R.layout.edittext_vote, null);
                EditText et = (EditText) view.findViewById(R.id.tv_vote);
                // Hints number the new row after the existing ones, e.g. with three rows present
                // the added row's hint ends in 4.
                et.setHint("请输入投票选项" + (lin_vote.getChildCount() + 1));
                lin_vote.addView(view);
                break;
            case R.id.img_add:
                startActivityForResult(new Intent(getApplicationContext(), ImagePickerPlusActivity.class).putExtra("sendnotifi", "sendnotifi").putExtra("extra_pick_photo_count", 3 - this.count), REQUEST_PIC);
                break;
            // Gathers options and checks recipients the same way as sending, but opens the preview
            // screen for a result so it can publish and report back.
            case R.id.tv_preview:
                title = et_title.getText().toString();
                content = et_content.getText().toString();
                ArrayList<String> vote = new ArrayList<>();
                for (int i = 0; i < lin_vote.getChildCount(); i++) {
                    EditText tv = (EditText) lin_vote.getChildAt(i).findViewById(R.id.tv_vote);
                    if (tv.getText().length() > 0)
                        vote.add(tv.getText().toString());
                }
                if (adp == null || adp.getmData() == null || adp.getmData().size() == 0) {
                    showMsg("哎呀，还没告诉我要发给谁呢！", this);
                    return;
                }
                int num;
                if (IS_SINGLE) {
                    num = 1;
                } else {
                    num = lin_vote.getChildCount();
                }
                if (img_deadline.isSelected()) {
                    preview(title, content, CommonUtil.getDeadlineNormal(date), Wconstant.getNickname(this), num, vote, adp.getmData());

                } else {
                    preview(title, content, 0, Wconstant.getNickname(this), num, vote, adp.getmData());

                }
            default:
                break;
        }
    }

    void selectDeadline() {
        // An already added instance is dismissed first, since showing a fragment that is still
        // added throws an IllegalStateException.
        if (datePickerDialog.isAdded()) {
            datePickerDialog.dismiss();
        }
        datePickerDialog.setVibrate(true);
        // Only years 2015 to 2028 can be chosen.
        datePickerDialog.setYearRange(2015, 2028);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * 请求数据
     */
    void sendRequest() {
        Http http = new Http(getApplicationContext());
        // On result 1 the returned tree becomes classData, with each top-level item's flag set to
        // 0, and an empty tree shows a message. Any other result or a network failure only shows a
        // message and leaves classData unchanged.
        http.post(Wconstant.iteachermailllist(), RequestUtil.iteachermailllist(getApplicationContext(), "", ""), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

                if (response.getResult() == 1) {
                    classData = response.getData().getObjectmaillist();
                    for (ObjectMailItem item : classData)
                        item.setFlag(0);
                    if (classData.size() == 0)
                        showMsg("发送对象里没人哦~还不能发布投票", SendVoteActivity.this);
                } else {
                    showMsg(response.getDesc(), SendVoteActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);

                showMsg("获取通讯录失败", SendVoteActivity.this);
            }
        });
    }

    /**
     * True until a selection result returns; passed to the selector on each rel_select launch.
     */
    boolean init = true;

    /**
     * Applies the same checks as publish, in the same order, and stops at the first one that
     * fails. Example: a one-entry option list passes the empty check but fails the two-option
     * check. The recipient tree goes out as a serializable extra with its unflagged entries still
     * present, and deadline 0 means no deadline.
     */
    void preview(String title, String content, long deadline, String publisher, int votetype, ArrayList<String> votelist, ArrayList<ObjectMailItem> objectmaillist) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            showMsg("投票标题不能忘", this);
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            showMsg("投票说明还没写呐", this);
            return;
        }
        if (votelist == null || votelist.size() == 0) {
            showMsg("请输入投票选项", this);
            return;
        }
        if (votelist == null || votelist.size() == 1) {
            showMsg("请至少输入2个投票选项", this);
            return;
        }
        Intent intent = new Intent(this, SendVotePreviewActivity_.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("deadline", deadline);
        intent.putExtra("publisher", publisher);
        intent.putExtra("votetype", votetype);
        intent.putExtra("votelist", votelist);
        intent.putExtra("objectmaillist", objectmaillist);
        startActivityForResult(intent, REQUEST_SEND_OK);

    }


    /**
     * Validates like preview, shows a progress dialog, then posts the vote as a UTF-8 jsonparam
     * multipart field. Because RequestUtil.sendVote is given the tree itself, each third-level
     * item's children are temporarily cut down to those with flag 1 before serializing.
     */
    void publish(String title, String content, long deadline, String publisher, int votetype, ArrayList<String> votelist, ArrayList<ObjectMailItem> objectmailllistearg) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            showMsg("投票标题不能忘", this);
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            showMsg("投票说明还没写呐", this);
            return;
        }
        if (votelist == null || votelist.size() == 0) {
            showMsg("请输入投票选项", this);
            return;
        }
        if (votelist == null || votelist.size() == 1) {
            showMsg("请至少输入2个投票选项", this);
            return;
        }
        showProgressDialog(this);

        ArrayList<ObjectMailItem> objectmaillist = objectmailllistearg;
//遍历发送对象列表，去掉未选中对象
        List<ObjectMailItem> temp = objectmaillist;
        // Holds one entry per third-level item, in visiting order, each with that item's full
        // child list for the restore below.
        List<ArrayList<ObjectMailItem>> savedChildren = new ArrayList<>();
        for (int j = 0; j < objectmaillist.size(); j++) {
            ObjectMailItem second = objectmaillist.get(j);
            for (int i = 0; i < second.getChild().size(); i++) {
                ArrayList<ObjectMailItem> childThird = new ArrayList<>();
                ArrayList<ObjectMailItem> allThird = new ArrayList<>();
                ObjectMailItem third = second.getChild().get(i);
                for (int h = 0; h < third.getChild().size(); h++) {
                    ObjectMailItem fourth = third.getChild().get(h);
                    allThird.add(fourth);
                    if (fourth.getFlag() == 1)
                        childThird.add(fourth);
                }
                savedChildren.add(allThird);
                temp.get(j).getChild().get(i).setChild(childThird);
            }
        }
        Http http = new Http(this);
        MultipartEntity entity = new MultipartEntity();
        try {
            // A deadline of 0 sends CommonUtil.getBigDate(); any other deadline has 86,400,000 ms
            // (24 hours) added, e.g. 1,000,000,000,000 is sent as 1,000,086,400,000. The product
            // fits in an int, so nothing overflows before it is widened to long.
            if (deadline == 0)
                entity.addPart("jsonparam", new StringBody(RequestUtil.sendVote(getApplicationContext(), title, content, CommonUtil.getBigDate(), publisher, votetype, votelist, temp), Charset.forName("UTF-8")));
            else
                entity.addPart("jsonparam", new StringBody(RequestUtil.sendVote(getApplicationContext(), title, content, deadline + 1000 * 60 * 60 * 24, publisher, votetype, votelist, temp), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Put the full contact lists back so the selector still offers every contact.
        int k = 0;
        // k walks savedChildren in the order it was filled. This works because pruning replaced
        // only fourth-level lists and left every second-level child count unchanged. The restore
        // has to come after the entity is built, because the request body already holds the pruned
        // JSON.
        for (ObjectMailItem second : objectmaillist)
            for (int i = 0; i < second.getChild().size(); i++)
                second.getChild().get(i).setChild(savedChildren.get(k++));
        http.post(Wconstant.sendVote(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                Log.i("tag", String.valueOf(response));
                dismissDialog();
                // Only result 1 counts as success: the task list is flagged for refresh and the
                // screen closes. Any other outcome dismisses the dialog and keeps the screen open
                // so the user can retry.
                if (response != null && response.getResult() == 1) {
                    toast("发送成功", getApplicationContext());
                    TaskCenterActivity.REFRESH_LIST = true;
                    finish();
                } else {
                    showMsg("发送失败", SendVoteActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                dismissDialog();
                showMsg("发送失败", SendVoteActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the recipients and the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT:
                    // The returned tree replaces classData and gets a fresh adapter, which is what
                    // lets send and preview pass their recipient check; init becomes false for
                    // later selector launches.
                    init = false;
                    ArrayList<ObjectMailItem> list = (ArrayList<ObjectMailItem>) data.getSerializableExtra("list");
                    classData = list;
                    adp = new GridNameAdapter(this, classData);
                    gridview.setAdapter(adp);
                    gridview.setVisibility(View.VISIBLE);
                    tv_select.setText("");
                    break;
                case REQUEST_SEND_OK:
                    // The preview screen published the vote and returned RESULT_OK, so this screen
                    // closes too.
                    TaskCenterActivity.REFRESH_LIST = true;
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // A day equal to today's yyyy-MM-dd string is accepted without a time check, so that
        // equality only holds when CommonUtil.getDate yields the same form. Any other day is
        // parsed back to milliseconds and rejected if it is earlier than now, which clears the
        // deadline and the toggle. Example: choosing yesterday gives a timestamp below
        // currentTimeMillis and is refused, while tomorrow is kept.
        date = CommonUtil.getDate(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sdf.format(new Date());

        if (!d.equals(date)) {
            String time = CommonUtil.date2TimeStamp(date, "yyyy-MM-dd");
            if (Long.valueOf(time) < System.currentTimeMillis()) {
                showMsg("失效时间不能小于当前时间", this);
                date = null;
                img_deadline.setSelected(false);
                tv_date.setText("有效期至 ");
                return;
            }
        }
        tv_date.setText("有效期至 " + date);
        img_deadline.setSelected(true);
    }
}
