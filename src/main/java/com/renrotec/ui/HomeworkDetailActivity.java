/*
 * Shows one homework task, received in the intent as a serialized TaskItem, and lets a parent
 * report it as done. init reads the item, sends a read notice through doRead and fills the header
 * fields. It then branches on the TYPE extra: 1 builds done and not-done roster rows that btnClick
 * swaps in a ViewSwitcher, and any other value shows the recipient, labels and a send button. Send
 * opens selectTime. Either dialog button stores minutes, or null, in the shared time field and
 * calls finishTask, which posts completion using the item's limit id. setInterest packs text tags
 * into a FlowLayout in at most two rows.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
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

import io.techery.progresshint.ProgressHintDelegate;
import io.techery.progresshint.addition.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_homework_detail2)
public class HomeworkDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById
    ViewSwitcher viewswitcher;
    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    LinearLayout lin_done, lin_undone, lin_done_container, lin_undone_container, lin_done_lish;
    @ViewById
    MyGridView gridview;

    @ViewById
    TextView tv_publisher, tv_title, tv_content, tv_time, tv_finish_hint, tv_date;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    FlowLayout flow_sender, flow_impression;
    @ViewById
    TextView tv_expect_time;
    @ViewById
    Button tv_send;
    @ViewById
    TextView tv_done_count, tv_undone_count;
    @ViewById
    EditText et_content;

    /**
     * Toolbar slide duration in milliseconds, the unit ViewPropertyAnimator.setDuration takes.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    /**
     * Moves the toolbar up by its own measured height, then animates it back to 0 over 300 ms
     * after a 300 ms start delay. getHeight is 0 before layout, so it only has an effect once the
     * toolbar is laid out.
     */
    @TargetApi(14)
    private void startIntroAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    /**
     * item is set once in init and read again by finishTask for its limit id. time is the minutes
     * string sent with completion, or null when the parent skips the estimate.
     */
    TaskItem item;
    String title, content, time;

    @AfterViews
    void init() {
        hideNavigation();
        setStatusBar(R.id.status_bar);

        // The "data" extra must be present, because item is dereferenced on the next lines.
        item = (TaskItem) getIntent().getSerializableExtra("data");
        // Missing TYPE defaults to 0, which takes the single-recipient branch below rather than
        // the roster branch.
        int TYPE = getIntent().getIntExtra("TYPE", 0);
        doRead(item.getLimitid() + "");
        title = item.getTitle();
        content = item.getContent();
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText("发布于" + CommonUtil.getTime(item.getPublishdate()));
        tv_publisher.setText(item.getPublisher());
        ArrayList<String> pics = item.getPicturelist();
        // A null or empty picture list hides the image grid entirely instead of leaving an empty
        // gap.
        if (pics != null && pics.size() > 0) {
            mivImage.setList(pics, 180);
        } else {
            mivImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getHeadurl())) {
            img_head.setImageURI(Uri.parse(item.getHeadurl()));
        }
        // With no expected duration, the whole rel_time row is hidden, not just its text.
        if (!TextUtils.isEmpty(item.getExpecteduse())) {
            tv_expect_time.setText("预计" + item.getExpecteduse() + "分钟完成");

        } else {
            rel_time.setVisibility(View.GONE);
        }
        // Deadlines at or beyond CommonUtil.getBigDateMin() hide the date row. Smaller values are
        // formatted as a date after being turned into a string.
        if (item.getDeadline() >= CommonUtil.getBigDateMin()) {
            rel_date.setVisibility(View.GONE);
        } else {
            tv_date.setText("有效期至 " + CommonUtil.getDate(item.getDeadline() + ""));
        }


        // TYPE 1 shows who the task went to and the per-child completion rosters. lin_done starts
        // selected so the tab state matches the ViewSwitcher's first child.
        if (TYPE == 1) {


            setInterest(flow_sender, item.getSendobjectlist());

            //取得完成作业信息
            lin_done.setSelected(true);
            // Both roster lists must be non-null. Each entry inflates its own row with no parent,
            // so the row keeps the layout's own sizing, and it is appended in list order.
            for (int i = 0; i < item.getInfohomeworklist().size(); i++) {
                TaskItem.HomeworkItem data = item.getInfohomeworklist().get(i);
                View view = getLayoutInflater().inflate(R.layout.list_homework_item, null);
                SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView timeUse = (TextView) view.findViewById(R.id.tv_time_use);
                // Inside this loop the local name time hides the String field time.
                TextView time = (TextView) view.findViewById(R.id.tv_time);

                if (!TextUtils.isEmpty(data.getHeadurl())) {
                    head.setImageURI(Uri.parse(data.getHeadurl()));
                }

                name.setText(data.getName());
                // Actual use time is shown only when present; otherwise the row's time-use text
                // keeps its layout default.
                if (!TextUtils.isEmpty(data.getActualuse())) {
                    timeUse.setText(data.getActualuse() + "分钟");
                }

                time.setText(CommonUtil.getDate(data.getCreatetime() + ""));

                lin_done_container.addView(view);
            }
            // The header shows the list size, e.g. three finished entries give "完成（3）".
            tv_done_count.setText("完成（" + item.getInfohomeworklist().size() + "）");
            //取得未完成信息
            for (int i = 0; i < item.getUnfinishhomeworklist().size(); i++) {
                TaskItem.HomeworkItem data = item.getUnfinishhomeworklist().get(i);
                View view = getLayoutInflater().inflate(R.layout.list_homework_item, null);
                SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView timeUse = (TextView) view.findViewById(R.id.tv_time_use);
                TextView time = (TextView) view.findViewById(R.id.tv_time);

                if (!TextUtils.isEmpty(data.getHeadurl())) {
                    head.setImageURI(Uri.parse(data.getHeadurl()));
                }

                name.setText(data.getName());
                // Unfinished entries have no duration or finish date, so both texts are cleared
                // explicitly.
                timeUse.setText("");
                time.setText("");
                lin_undone_container.addView(view);
            }
            tv_undone_count.setText("待完成（" + item.getUnfinishhomeworklist().size() + "）");
        } else {

            // The single accepting name is wrapped in a one-item list so setInterest can lay it
            // out like a tag list.
            ArrayList<String> temp = new ArrayList<String>();
            temp.add(item.getAcceptname());
            setInterest(flow_sender, temp);
            // Null or empty label codes fall back to one fixed tag "班主任".
            if (item.getLabelcodes() == null || item.getLabelcodes().size() == 0) {
                ArrayList<String> temp2 = new ArrayList<String>();
                temp2.add("班主任");
                setInterest(flow_impression, temp2);
            } else {
                setInterest(flow_impression, item.getLabelcodes());
            }
            lin_done_lish.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
            tv_finish_hint.setVisibility(View.VISIBLE);
            // isdead is checked first, so an expired task shows "已失效" even when isdone is also 1.
            // Tasks that are neither keep the send button enabled.
            if (item.getIsdead() == 1) {
                tv_send.setEnabled(false);
                // Clearing the drawable first lets the flat grey colour replace the button's
                // styled background.
                tv_send.setBackgroundDrawable(null);
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                tv_send.setText("已失效");
            } else if (item.getIsdone() == 1) {
                tv_send.setEnabled(false);
                tv_send.setText("已完成");
                tv_send.setBackgroundDrawable(null);
                // Fills the finish_hint format string with the finisher's name, the formatted
                // finish time and a fixed suffix.
                tv_finish_hint.setText(String.format(getResources().getString(R.string.finish_hint), item.getDonename(), CommonUtil.getTime(item.getDonetime()), "已完成此任务"));
                tv_send.setBackgroundColor(getResources().getColor(R.color.c_cccccc));

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }

    /**
     * For the tabs, showNext runs only when the other tab was selected. Repeated taps on the
     * active tab therefore never flip the two-child switcher out of step with the selection.
     */
    @Click({R.id.img_back, R.id.tv_send, R.id.lin_done, R.id.lin_undone})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                selectTime();
                break;
            case R.id.lin_done:
                if (lin_undone.isSelected()) {
                    viewswitcher.showNext();
                }
                lin_done.setSelected(true);
                lin_undone.setSelected(false);
                break;
            case R.id.lin_undone:
                if (lin_done.isSelected()) {
                    viewswitcher.showNext();
                }
                lin_done.setSelected(false);
                lin_undone.setSelected(true);
                break;
        }
    }

    /**
     * Rows that init hides when there is no expected duration or no limited deadline.
     */
    @ViewById
    RelativeLayout rel_time, rel_date;

    /**
     * Opens a dialog with a seek bar for the time spent. Both buttons end in finishTask, so
     * declining the estimate still marks the task done, only without a time.
     */
    void selectTime() {
        MaterialDialog dlg = new MaterialDialog.Builder(this)
                .title("告诉老师，孩子花费的时间")
                .positiveColorRes(R.color.text_0a)
                .negativeColorRes(R.color.text_0a)
                .titleColorRes(R.color.text_0a)
                .theme(Theme.LIGHT)
                .positiveText("确定")
                .negativeText("下次再说")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Minutes come in steps of ten from the last hinted progress, e.g.
                        // progress 2 gives "30".
                        time = (mProgress + 1) * 10 + "";
                        finishTask();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Clearing time makes finishTask send the request with no duration.
                        time = null;
                        finishTask();

                    }
                })
                .customView(R.layout.dialog_seekbar, false).build();

        // The seek bar lives in the custom view, so it can only be looked up after build().
        SeekBar seekBar = (SeekBar) dlg.findViewById(R.id.seekbar);
        seekBar.getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
            @Override
            public String getHint(android.widget.SeekBar seekBar, int progress) {
                // The hint adapter is the only writer of mProgress, so the dialog's positive
                // button uses the last progress for which a hint was produced.
                mProgress = progress;
                return (progress + 1) * 10 + "分钟";
            }
        });


        dlg.show();


    }

    /**
     * Starts at 0, which gives 10 minutes, and keeps its value between dialog openings.
     */
    int mProgress;

    /**
     * Notifies the server that this task was read. The reply and any failure leave the screen
     * unchanged.
     */
    void doRead(String limitId) {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.taskParentRead(), RequestUtil.taskRead(getApplicationContext(), limitId), new GsonHandler() {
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
     * Shows a blocking progress dialog until the call returns. On result 1 it raises the static
     * TaskCenterActivity.REFRESH_LIST before closing. On another result it shows the server's
     * description. On network failure it dismisses the dialog, shows a message and stays open.
     */
    void finishTask() {
        showProgressDialog(HomeworkDetailActivity.this);
        Http http = new Http(getApplicationContext());
        String url = Wconstant.taskParentFinishTask();
        // time may be null here when the parent chose "下次再说".
        String param = RequestUtil.taskSignin(getApplicationContext(), item.getLimitid(), time);
        System.out.println(param);
        http.post(url, param, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response.getResult() == 1) {
                    TaskCenterActivity.REFRESH_LIST = true;
                    finish();
                } else {
                    showMsg(response.getDesc(), HomeworkDetailActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissDialog();
                showMsg("请求失败", HomeworkDetailActivity.this);
            }
        });
    }

    /**
     * Fits tags into rows across the screen width minus 30dp. Each tag is measured and added to
     * the current row unless the row width plus the tag plus 10dp would overflow. For example,
     * with a 1000 px limit, a 900 px row and a 90 px tag with 10dp = 30 px, 1020 exceeds the limit
     * and the tag starts a new row. A null or empty list leaves the layout empty.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        int width = CommonUtil.getScreenWidth(HomeworkDetailActivity.this) - CommonUtil.dip2px(30);

        // Clearing first makes the method safe to call again on the same FlowLayout without
        // stacking rows.
        llInterest.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(HomeworkDetailActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(params);
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(CommonUtil.dip2px(5), 0, 0, 0);
                params1.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(params1);
                // measure(0, 0) is an UNSPECIFIED spec, so the widths read next are natural sizes,
                // not constrained to the parent.
                linearLayout.measure(0, 0);
                tv.measure(0, 0);
                // at most two rows of tags are shown
                if (width < (linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() + CommonUtil.dip2px(10))) {
                    // A full row is committed only while fewer than two rows exist. The second
                    // check stops right after the second row is added, dropping the remaining
                    // tags.
                    if (llInterest.getChildCount() == 2) {
                        break;
                    }
                    llInterest.addView(linearLayout);
                    if (llInterest.getChildCount() == 2) {
                        break;
                    }
                    linearLayout = new LinearLayout(HomeworkDetailActivity.this);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(view);
                    // When the wrapping tag is the last one, its fresh row must be committed here,
                    // since the loop ends.
                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);

                    }
                } else {
                    linearLayout.addView(view);
                    // The final row is added only on the last tag, which keeps a partial row from
                    // being added twice.
                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);

                    }
                }
            }
        }


    }


}
