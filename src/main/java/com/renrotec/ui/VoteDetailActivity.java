/*
 * Shows one vote task passed in the intent and lets the user vote on it. init fills the header,
 * sender and label tags, deadline and text from the TaskItem and reports the task as read. Then,
 * depending on which option list the item carries and whether it is still open, it builds result
 * bars with initVote, tickable options with initDoVote, or both. The option listeners keep
 * votelist, the chosen option ids, in step with the ticks. The send button passes that list to
 * finishTask, which posts it and closes the screen on success.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_vote_detail)
public class VoteDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;

    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    TextView tv_title, tv_vote, tv_date, tv_content, tv_publisher, tv_time;
    @ViewById
    FlowLayout flow_impression, flow_sender;
    @ViewById
    Button tv_send;
    @ViewById
    LinearLayout lin_vote_result, lin_vote;
    @ViewById
    FrameLayout layout_vote_result;
    @ViewById
    RelativeLayout rel_date;


    /**
     * TYPE comes from the intent: 1 disables every option checkbox, 2 shows the label tags.
     * votetype 1 means single choice; any larger value allows up to that many choices.
     */
    int TYPE, votetype;
    String title, content;
    /**
     * Option ids as strings, added and removed by the checkbox listeners and sent by finishTask.
     */
    List<String> votelist;
    TaskItem item;
    List<String> pics;
    DecimalFormat df = new DecimalFormat();

    @TargetApi(14)
    private void startIntroAnimation(){
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }
    /**
     * Adds one result row per option to the results area, with name, percent text, vote count and
     * a bar whose layout weight is the percent's integer part.
     */
    void initVote(List<TaskItem.VoteItem> votes) {
        for (TaskItem.VoteItem item : votes) {
            View vote = getLayoutInflater().inflate(R.layout.vote_item, null);
            TextView tvName = (TextView) vote.findViewById(R.id.tv_name), tvVotes = (TextView) vote.findViewById(R.id.tv_votes), tvPercent = (TextView) vote.findViewById(R.id.tv_percent);
            ImageView imgPercent = (ImageView) vote.findViewById(R.id.img_percent);
            tvName.setText(item.getName());
            tvPercent.setText(item.getPercent());
            try {
                // The percent text is parsed after dropping '%' and then truncated, so "37.5%"
                // gives weight 37; text that does not parse lands in the catch, leaving the bar's
                // layout params unchanged while the row is still added.
                int percent = Float.valueOf(item.getPercent().replace("%", "")).intValue();
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                p.weight = percent;
                imgPercent.setLayoutParams(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvVotes.setText("(" + item.getVotes() + "票)");
            lin_vote_result.addView(vote);
        }
    }

    @AfterViews
    void init(){
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.CEILING);
        votelist = new ArrayList<>();
        // The data extra is required, as its fields are read below without a null check.
        item = (TaskItem) getIntent().getSerializableExtra("data");
        TYPE = getIntent().getIntExtra("TYPE", 0);

        if(!TextUtils.isEmpty(item.getHeadurl())){
            img_head.setImageURI(Uri.parse(item.getHeadurl()));
        }

        // The read report is posted before the rest of the page is filled, and its reply is not
        // waited for.
        doRead(item.getLimitid() + "");

        title = item.getTitle();
        content = item.getContent();

        votetype = item.getVotetype();
        //(type1:单选,type2:多选)
        if (item.getVotetype() == 1) {
            tv_vote.append("（单选）");
        } else {
            tv_vote.append("（多选）");
        }

        tv_time.setText("发布于" + CommonUtil.getTime(item.getPublishdate()));
        // The sender flow gets the accepted name or nothing; an empty list just clears it.
        List<String> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getAcceptname()))
            temp.add(item.getAcceptname());
        setInterest(flow_sender, temp);
        if (TYPE == 2) {
            // With no label codes the flow shows one default tag instead of staying empty.
            if (item.getLabelcodes() == null || item.getLabelcodes().size() == 0) {
                List<String> temp2 = new ArrayList<>();
                temp2.add("班主任");
                setInterest(flow_impression, temp2);
            } else {
                setInterest(flow_impression, item.getLabelcodes());
            }
        }

        // Deadlines at or past CommonUtil.getBigDateMin() hide the date row; earlier ones are
        // shown as a valid-until date.
        if (item.getDeadline() >= CommonUtil.getBigDateMin()) {
            rel_date.setVisibility(View.GONE);
        } else {
            tv_date.setText("有效期至 " + CommonUtil.getDate(item.getDeadline() + ""));
        }

        tv_publisher.setText(item.getPublisher());
        tv_title.setText(title);
        tv_content.setText(content);

        //已投票
        if (item.getInfovotelist() != null) {
            // A results list shows both the result bars and the options; the options are disabled
            // only when TYPE is 1.
            initVote(item.getInfovotelist());
            initDoVote(item.getInfovotelist());
        } else if (item.getIparentinfovotelist() != null) {//未投票
            // Only an item that is neither done nor dead shows live options and the send button,
            // with the results hidden; otherwise the options area is hidden and result bars are
            // drawn from the same list.
            if (item.getIsdone() == 0 && item.getIsdead()==0) {
                initDoVote(item.getIparentinfovotelist());
                tv_send.setVisibility(View.VISIBLE);
                layout_vote_result.setVisibility(View.GONE);
            } else {//投票已结束或已过期
                lin_vote.setVisibility(View.GONE);
                initVote(item.getIparentinfovotelist());
            }
        }
    }

    void initDoVote(List<TaskItem.VoteItem> votes) {
        final List<CheckBox> checkBoxList = new ArrayList<>();
        for (final TaskItem.VoteItem item : votes) {
            View vote = getLayoutInflater().inflate(R.layout.do_vote_item, null);
            final CheckBox checkBox = (CheckBox) vote.findViewById(R.id.check);
            if (TYPE == 1)//只能看不能投票
                checkBox.setEnabled(false);
            checkBox.setText(item.getName());
            // Multi-choice boxes act alone, capped at votetype ticks: with votetype 2, ticking a
            // third box unticks it again and shows the limit message, leaving votelist at two ids.
            // Android does not re-run a box's listener for a setChecked made inside that same
            // listener, so the untick has nothing to remove.
            if (votetype > 1) {//多选
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            if (votelist.size() >= votetype) {
                                checkBox.setChecked(false);
                                showMsg("最多选" + votetype + "个)", VoteDetailActivity.this);
                            } else {
                                votelist.add(item.getOptionid() + "");
                            }
                        } else {
                            votelist.remove(item.getOptionid() + "");
                        }
                    }
                });
            } else {
                // Single-choice boxes are collected so each listener can untick all of them.
                checkBoxList.add(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // Ticking a box clears votelist and unticks every box, whose own
                            // listeners remove their ids; the framework skips this box's listener
                            // for its own setChecked calls, so it ends ticked with its id as the
                            // only entry. Unticking the only ticked box leaves votelist empty.
                            votelist.clear();
                            for (CheckBox temp : checkBoxList)
                                temp.setChecked(false);
                            checkBox.setChecked(true);
                            votelist.add(item.getOptionid() + "");
                        } else {
                            votelist.remove(item.getOptionid() + "");
                        }
                    }
                });
            }
            lin_vote.addView(vote);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The status bar is set up here, once the options menu is created; no menu items are
        // added.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_send})
    void btnClick(View btn) {
        switch (btn.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
                finishTask();
                break;
        }
    }

    void finishTask() {
        // The progress dialog is shown first and dismissed on every path below, including an empty
        // selection.
        showProgressDialog(this);
        Http http = new Http(getApplicationContext());
        String url = Wconstant.taskParentFinishTask();
        // Nothing is posted while votelist is empty; the user is asked to pick an option instead.
        if (votelist != null && votelist.size() > 0) {
            url = Wconstant.taskParentFinishVote();
            String param = RequestUtil.taskFinish(getApplicationContext(), item.getLimitid(), votelist);
            System.out.println(param);
            http.post(url, param, new GsonHandler() {
                @Override
                public void onSuccess(Response respData) {
                    super.onSuccess(respData);
                    dismissDialog();
                    if (respData.getResult() == 1) {
                        // On result 1 the static REFRESH_LIST flag on TaskCenterActivity is set
                        // before closing; any other result shows the server's description.
                        TaskCenterActivity.REFRESH_LIST = true;
                        finish();
                    } else
                        showMsg(respData.getDesc(), VoteDetailActivity.this);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    dismissDialog();
                    showMsg("投票失败，请重试", VoteDetailActivity.this);
                }
            });
        } else {
            dismissDialog();
            showMsg("请选择投票选项", this);
        }
    }

    /**
     * Lays the strings out as tags in at most two rows of the flow layout, each row a horizontal
     * LinearLayout no wider than the screen width minus 30dp; tags that do not fit in two rows are
     * dropped.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        int width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(30);
        llInterest.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);

        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(CommonUtil.dip2px(5), 0, 0, 0);
                tvParams.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(tvParams);

                linearLayout.measure(0, 0);//调用方法，不然得到的值为0
                tv.measure(0, 0);

                // The row is measured with its current tags, so a tag wraps when row width plus
                // tag width plus 10dp passes the limit; with a 330px limit, a 250px row, an 80px
                // tag and 10dp as 20px, 350 is over, so the row is committed and a new one starts
                // with this tag.
                if (width < linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() + CommonUtil.dip2px(10)) {
                    // Stops as soon as two rows are in place, checked both before and after
                    // committing a row.
                    if (llInterest.getChildCount() == 2)
                        break;

                    llInterest.addView(linearLayout);

                    if(llInterest.getChildCount() == 2)
                        break;

                    linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(params);
                    linearLayout.addView(view);

                    // The row holding the last tag is added only here, since rows are otherwise
                    // committed when a later tag overflows.
                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);
                    }
                } else {
                    linearLayout.addView(view);

                    if (i == interestlist.size() - 1 && llInterest.getChildCount() < 2) {
                        llInterest.addView(linearLayout);
                    }
                }

            }

        }
    }

    /**
     * Posts a read report for the task; neither callback changes the screen.
     */
    void doRead(String limitId) {
        Http http = new Http(getApplicationContext());
        String url = Wconstant.taskParentRead();
        String param = RequestUtil.taskRead(getApplicationContext(), limitId);
        http.post(url, param, new GsonHandler() {
            @Override
            public void onSuccess(Response respData) {
                super.onSuccess(respData);
                if (respData.getResult() == 1) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }
}
