/*
 * Shows one task passed in the launching Intent as a serialized TaskItem under "data", plus an int
 * "type", and lets the user complete it. init reads the item's flags and builds the screen: vote
 * results or vote choices, a fee section, a sign-in address, images, and a read notice sent to the
 * server. The single button btn_ok drives completion: by default btnClick calls finishTask, going
 * through a duration dialog when type is 3, while fee and sign-in modes rebind it to getOrderNo or
 * to the map screen. votelist is shared between the vote checkboxes and finishTask, and every
 * successful completion path raises TaskCenterActivity.REFRESH_LIST and closes the screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dd.processbutton.iml.ActionProcessButton;
import com.easemob.chatuidemo.activity.BaiduMapActivity;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TaskItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.friends.view.MultiImageView;

import io.techery.progresshint.ProgressHintDelegate;
import io.techery.progresshint.addition.widget.SeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_parent_task_detail)
public class ParentTaskDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    TextView tv_task_receiver;
    @ViewById
    LinearLayout lin_do_vote;
    @ViewById
    LinearLayout lin_vote;
    @ViewById
    TextView tv_register;
    @ViewById
    TextView tv_do_vote;
    @ViewById
    TextView tv_finish_hint;
    @ViewById
    TextView tv_author;

    @ViewById
    TextView tv_expecteduse;

    @ViewById
    TextView tv_address;
    @ViewById
    TextView tv_title;
    @ViewById
    TextView tv_content;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    TextView tv_time;
    @ViewById
    ImageView img_zan;
    @ViewById
    ActionProcessButton btn_ok;
    @ViewById
    TextView tv_deadline;
    @ViewById
    TextView tv_fee_type;
    @ViewById
    TextView tv_fee_money;
    @ViewById
    TextView tv_fee_account;
    @ViewById
    TextView tv_pay_hint;
    @ViewById
    LinearLayout lin_account;

    /**
     * Set once in init from the Intent; every init method and request here reads it, so they all
     * depend on init assigning it first.
     */
    TaskItem item;
    String title, content;
    List<String> pics;
    /**
     * Server id of this task, sent by every request on this screen and passed to the map screen.
     */
    long limitId;
    /**
     * The Intent's "type" extra, 0 when absent; only 3 routes btn_ok through the duration dialog.
     */
    int type;
    static final int REQUEST_MAP = 100;   //签到需要跳转到百度地图

    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate()     //缓慢移动到初始化位置
                    .translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }


    /**
     * Sign-in mode: shows the address and, only for unfinished tasks, rebinds btn_ok to open the
     * map screen with the target coordinates; that screen's RESULT_OK comes back through onResult.
     */
    void initSignin(String addr) {
        tv_register.setText("签到详情");
        tv_address.setText("签到地址：" + addr);
        if (item.getIsdone() == 0) {
            btn_ok.setText("去签到");
            // A view holds a single click listener, so this replaces the @Click routing to
            // btnClick for btn_ok.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only latitude is checked; longitude then also has to be a numeric string,
                    // because Double.valueOf throws on anything else.
                    if (item.getLatitude() == null) {

                        showMsg("无签到地址", ParentTaskDetailActivity.this);
                    } else {
                        Intent mapIntent = new Intent(getApplicationContext(), BaiduMapActivity.class);
                        mapIntent.putExtra("latitude", Double.valueOf(item.getLatitude()));
                        mapIntent.putExtra("longitude", Double.valueOf(item.getLongitude()));
                        mapIntent.putExtra("signin", true);
                        mapIntent.putExtra("limitId", limitId);
                        startActivityForResult(mapIntent, REQUEST_MAP);
                    }
                }
            });
        }
    }

    @OnActivityResult(REQUEST_MAP)
    void onResult(int resultCode) {
        // Any other result code, such as the user backing out of the map, leaves this screen as it
        // was.
        if (resultCode == RESULT_OK) {
            btn_ok.setEnabled(false);
            btn_ok.setBackgroundDrawable(null);
            btn_ok.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
            btn_ok.setText("已完成任务");
            // Raises the shared static flag on TaskCenterActivity before this screen closes.
            TaskCenterActivity.REFRESH_LIST = true;
            finish();
        }
    }

    /**
     * Shared formatter, configured inside initFee before its single use.
     */
    DecimalFormat df = new DecimalFormat();

    /**
     * Fee mode, run from init whenever an account number is present; it overwrites the header set
     * by the vote branch and rebinds btn_ok to start payment through getOrderNo.
     */
    void initFee() {
        tv_register.setText("缴费详情");
        if (item.getIsdone() == 1) {

            // Finish hint for a paid task, filled with the payer's name, the formatted payment
            // time and a fixed phrase.
            tv_finish_hint.setText(String.format(getResources().getString(R.string.finish_hint), item.getDonename(), CommonUtil.getTime(item.getDonetime()), "成功缴费"));
        }
        tv_fee_type.setText(item.getFeetype());
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        // CEILING with at most two fraction digits rounds any third decimal upward, e.g. 12.341 is
        // shown as 12.35.
        df.setRoundingMode(RoundingMode.CEILING);
        // Passing through Float.toString gives BigDecimal the short decimal text, 12.341, rather
        // than the float's long binary expansion; getMoney must be numeric or Float.valueOf
        // throws.
        String money = df.format(new BigDecimal(Float.toString(Float.valueOf(item.getMoney()))));


        tv_fee_money.setText(money + "元");
        tv_fee_account.setText(item.getAccountname() + "\n" + item.getAccountnum());
        lin_account.setVisibility(View.VISIBLE);
        // The rate hint appears only when sysrate is non-empty and not exactly "0%".
        if (!TextUtils.isEmpty(item.getSysrate()) && !item.getSysrate().equals("0%")) {
            tv_pay_hint.setVisibility(View.VISIBLE);
            tv_pay_hint.setText(String.format(getResources().getString(R.string.alipay_hint), item.getSysrate()));
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source type "3", the taskdone id and the current user id are sent with the raw
                // money string, not the rounded value shown on screen.
                getOrderNo("3", "" + item.getTaskdoneid(), Wconstant.getUserid(getApplicationContext()), item.getMoney());
            }
        });
        // A finished fee task keeps the disabled grey button and text already set in init.
        if (item.getIsdone() == 0) {
            btn_ok.setText("支付");
        }
    }

    /**
     * Option ids chosen so far, kept as strings; null until initDoVote runs, and finishTask uses
     * the vote endpoint only when it is non-empty.
     */
    List<String> votelist;

    /**
     * Adds one checkbox per option to lin_do_vote. A votetype above 1 allows up to that many
     * choices; 1 or less uses the single-choice listener.
     */
    void initDoVote(List<TaskItem.VoteItem> list) {
        tv_register.setText("投票详情");

        final int votetype = item.getVotetype();
        if (votetype > 1) {
            tv_do_vote.setText("参加投票(最多选" + votetype + "个)");
        }
        btn_ok.setText("投票");

        votelist = new ArrayList<>();
        final List<CheckBox> checkBoxList = new ArrayList<>();
        // The loop variable shadows the field item, so inside these listeners item is the vote
        // option, not the task.
        for (final TaskItem.VoteItem item : list) {
            View v = getLayoutInflater().inflate(R.layout.do_vote_item, null);
            final CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
            checkBox.setText(item.getName());
            if (votetype > 1) {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // At the cap the box is unchecked again, which fires this listener
                            // with false; its remove finds nothing, because the id was never
                            // added. With votetype 2 and two ids held, a third check is undone at
                            // once.
                            if (votelist.size() >= votetype) {
                                checkBox.setChecked(false);
                                showMsg("最多选" + votetype + "个)", ParentTaskDetailActivity.this);
                            } else
                                votelist.add(item.getOptionid() + "");
                        } else {

                            // Ids are stored as strings, so remove(Object) matches the option by
                            // its text.
                            votelist.remove(item.getOptionid() + "");
                        }
                    }
                });
            } else {
                // Only single-choice boxes are collected in checkBoxList, which the listener below
                // walks whenever a box is checked.
                checkBoxList.add(checkBox);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            votelist.clear();
                            for (CheckBox b : checkBoxList) {
                                b.setChecked(false);
                            }
                            checkBox.setChecked(true);
                            votelist.add(item.getOptionid() + "");
                        } else {
                            votelist.remove(item.getOptionid() + "");
                        }
                    }
                });
            }
            // Each row is inflated with a null parent, so the layout params on the row's XML root
            // are not applied when it is added.
            lin_do_vote.addView(v);
        }

    }

    /**
     * Read-only results: one row per option with its name, percent text and vote count. A null
     * list adds no rows.
     */
    void initVote(List<TaskItem.VoteItem> list) {
        tv_register.setText("投票详情");
        btn_ok.setText("已完成任务");
        if (list != null) {
            for (TaskItem.VoteItem vote : list) {
                View v = getLayoutInflater().inflate(R.layout.vote_item, null);
                TextView tvName = (TextView) v.findViewById(R.id.tv_name);
                TextView tvVotes = (TextView) v.findViewById(R.id.tv_votes);
                TextView tvPercent = (TextView) v.findViewById(R.id.tv_percent);
                ImageView imgPercent = (ImageView) v.findViewById(R.id.img_percent);
                tvName.setText(vote.getName());
                tvPercent.setText(vote.getPercent());
                try {
                    // "37.5%" becomes 37.5 and then 37, and that integer is the bar's weight over
                    // a zero base width. A null or unparsable percent is caught here, and the bar
                    // keeps its inflated params.
                    int percent = Float.valueOf(vote.getPercent().replace("%", "")).intValue();
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    p.weight = percent;
                    imgPercent.setLayoutParams(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                tvVotes.setText("(" + vote.getVotes() + "票)");
                lin_vote.addView(v);
            }
        }
    }

    /**
     * Runs once the views are injected. The order matters: the vote branch runs first, then
     * initFee and initSignin may overwrite tv_register and btn_ok, and the expiry check near the
     * end overrides the button state all of them set.
     */
    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar); //将 Toolbar 显示到界面
        getSupportActionBar().setTitle("");
        Intent it = getIntent();
        // The "data" extra must be present, because every item call below dereferences it.
        item = (TaskItem) it.getSerializableExtra("data");
        type = it.getIntExtra("type", 0);
        title = item.getTitle();
        content = item.getContent();
        pics = item.getImgurl();

        limitId = item.getLimitid();

        // The like state lives in img_zan's tag, which btnClick reads back with an int cast.
        img_zan.setTag(item.getIslike());
        if (!TextUtils.isEmpty(item.getAcceptname())) {
            tv_task_receiver.setText("任务对象：" + item.getAcceptname());

        } else {
            tv_task_receiver.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getExpecteduse())) {
            tv_expecteduse.setText("预计用时：" + item.getExpecteduse() + "分钟");
            tv_expecteduse.setVisibility(View.VISIBLE);
        }
        if (item.getIslike() == 1) {
            img_zan.setImageResource(R.mipmap.icon_zan);
        }
        // Three cases: a finished task shows results, an expired one shows results, and any other
        // task gets an open vote. In each case infovotelist wins over iparentinfovotelist, and
        // with neither list both vote sections are hidden.
        if (item.getIsdone() == 1) {
            btn_ok.setEnabled(false);
            btn_ok.setText("已完成任务");
            btn_ok.setBackgroundDrawable(null);
            tv_finish_hint.setText(String.format(getResources().getString(R.string.finish_hint), item.getDonename(), CommonUtil.getTime(item.getDonetime()), "已完成此任务"));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
            if (item.getInfovotelist() != null) {
                initVote(item.getInfovotelist());
                lin_do_vote.setVisibility(View.GONE);
            } else if (item.getIparentinfovotelist() != null) {
                initVote(item.getIparentinfovotelist());
                lin_do_vote.setVisibility(View.GONE);
            } else {
                lin_vote.setVisibility(View.GONE);
                lin_do_vote.setVisibility(View.GONE);
            }
        } else if (item.getIsdead() == 1) {   //任务已失效，显示已经投票的信息
            if (item.getInfovotelist() != null) {
                initVote(item.getInfovotelist());
                lin_do_vote.setVisibility(View.GONE);
            } else if (item.getIparentinfovotelist() != null) {
                lin_do_vote.setVisibility(View.GONE);
                initVote(item.getIparentinfovotelist());
            } else {
                lin_vote.setVisibility(View.GONE);
                lin_do_vote.setVisibility(View.GONE);
            }
        } else {
            if (item.getInfovotelist() != null) {
                initDoVote(item.getInfovotelist());
                lin_vote.setVisibility(View.GONE);
            } else if (item.getIparentinfovotelist() != null) {
                initDoVote(item.getIparentinfovotelist());
                lin_vote.setVisibility(View.GONE);
            } else {
                lin_vote.setVisibility(View.GONE);
                lin_do_vote.setVisibility(View.GONE);
            }
        }
        // An account number being present is what selects fee mode.
        if (item.getAccountnum() != null) {
            initFee();
        }


        tv_deadline.setText("有效期至" + CommonUtil.getTime(item.getDeadline()));
        tv_author.setText("发布人：" + item.getPublisher());

        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText(CommonUtil.getTime(item.getPublishdate()));
        // An address being present selects sign-in mode; without one the address line is hidden.
        if (item.getAddress() != null) {
            initSignin(item.getAddress());
        } else {
            tv_address.setVisibility(View.GONE);
        }
        // This local pics shadows the field; 180 is passed to MultiImageView as given.
        ArrayList<String> pics = item.getImgurl();
        if (pics != null && pics.size() > 0) {
            mivImage.setList(pics, 180);
        } else
            mivImage.setVisibility(View.GONE);


        // Read notice for limitId, sent on every opening of the screen.
        doRead();
        // An expired task always ends with a grey, disabled "已失效" button, even if initFee or
        // initSignin bound a listener, since a disabled view receives no clicks.
        if (item.getIsdead() == 1) {    //任务已经失效，不能再点任务完成等按钮
            btn_ok.setEnabled(false);

            btn_ok.setBackgroundDrawable(null);
            btn_ok.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
            btn_ok.setText("已失效");
        }

        if (!TextUtils.isEmpty(item.getExpecteduse())) {
            tv_expecteduse.setVisibility(View.VISIBLE);
            tv_expecteduse.setText("预计用时：" + item.getExpecteduse() + "分钟");
        }
    }

    /**
     * Posts the read notice; both callbacks ignore the outcome, so a failure passes without any
     * message.
     */
    void doRead() {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.taskParentRead(), RequestUtil.taskRead(getApplicationContext(), "" + limitId), new GsonHandler() {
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
     * Completes the task. progress is the minutes from the dialog, or 0 from a plain button press.
     * A non-empty votelist takes precedence and sends the choices to the vote endpoint; otherwise
     * the sign-in body goes out, and it carries the minutes only when progress is non-zero.
     */
    void finishTask(int progress) {
        // Progress 1 puts the button in its loading state, and disabling it blocks repeat
        // submissions until the request answers.
        btn_ok.setProgress(1);
        btn_ok.setEnabled(false);
        Http http = new Http(getApplicationContext());
        String applink = Wconstant.taskParentFinishTask();
        String body;
        if (votelist != null && votelist.size() > 0) {   //需要投票
            applink = Wconstant.taskParentFinishVote();
            body = RequestUtil.taskFinish(getApplicationContext(), limitId, votelist);
        } else {


            if (progress == 0) {
                body = RequestUtil.taskSignin(getApplicationContext(), limitId);
            } else {
                body = RequestUtil.taskSignin(getApplicationContext(), limitId, progress + "");
            }
        }
        System.out.println(body);
        http.post(applink, body, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Result 1 is the server's success code; any other value carries a message in
                // desc.
                if (response.getResult() == 1) {

                    TaskCenterActivity.REFRESH_LIST = true;

                    btn_ok.setEnabled(false);
                    btn_ok.setProgress(0);
                    btn_ok.setBackgroundDrawable(null);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                    btn_ok.setText("已完成任务");
                    finish();
                } else {
                    showMsg(response.getDesc(), ParentTaskDetailActivity.this);
                    // -1 shows the error state; after 2000 ms the button returns to normal and is
                    // enabled for another try.
                    btn_ok.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_ok.setProgress(0);
                            btn_ok.setEnabled(true);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure gets the same two-second error state, but no message.
                btn_ok.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_ok.setProgress(0);
                        btn_ok.setEnabled(true);
                    }
                }, 2000);
            }
        });
    }

    /**
     * "1" likes and any other value unlikes. The icon and tag change before the request, and
     * neither callback changes them back, so the screen shows the new state whatever the server
     * answers.
     */
    void doZan(final String type) {
        if (type.equals("1")) {
            img_zan.setTag(1);
            img_zan.setImageResource(R.mipmap.icon_zan);
        } else {
            img_zan.setTag(0);
            img_zan.setImageResource(R.mipmap.icon_zan_empty);
        }
        Http http = new Http(getApplicationContext());
        // Sends limitId as the liked object, with source type "3".
        http.post(Wconstant.universalZan(), RequestUtil.universalZan(getApplicationContext(), limitId + "", type, "3"), new GsonHandler() {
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
     * Returns true without adding any items; the callback serves only to call setStatusBar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.img_zan, R.id.tv_address, R.id.btn_ok})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_zan:
                // A tag of 1 means the task is liked now, so the click sends "0"; any other value
                // sends "1".
                if ((int) img_zan.getTag() == 1) {
                    doZan("0");
                } else {
                    doZan("1");
                }
                break;
            case R.id.btn_ok:
                // Type 3 asks for the time spent first; other types finish with progress 0, so no
                // minutes are sent.
                if (type == 3) {
                    showDialog();
                } else {
                    finishTask(0);
                }

                break;
        }
    }

    void requestPayMoney(long taskidid) {
        Http http = new Http(CommonUtil.getContext());
        http.post(Wconstant.taskParentFinishFee(), RequestUtil.payTask(taskidid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response != null && 1 == response.getResult()) {
                    toast("支付成功", ParentTaskDetailActivity.this);

                    TaskCenterActivity.REFRESH_LIST = true;

                    btn_ok.setEnabled(false);
                    btn_ok.setProgress(0);
                    btn_ok.setBackgroundDrawable(null);
                    btn_ok.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                    btn_ok.setText("已完成任务");
                    finish();
                } else {
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * Short snackbar on the nofi_color background, used for payment errors.
     */
    public void showErrorMsg(String errorMsg) {
        Snackbar.with(this)
                .text(errorMsg) // text to display
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(getResources().getColor(R.color.nofi_color)) // change the background color
                .show(this); // activity where it is displayed
    }


    /**
     * Dialog holding a seek bar for the time spent on the task; only the positive button acts.
     */
    public void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.homework_dlg, null);
        SeekBar seek = (SeekBar) view.findViewById(R.id.seekbar);
        MaterialDialog dlg = new MaterialDialog.Builder(this)
                .negativeText("取消")
                .positiveText("确定")
                .customView(view, false)
                .negativeColorRes(R.color.text_0a)
                .positiveColorRes(R.color.text_0a)
                .titleColorRes(R.color.text_0a)
                .contentColorRes(R.color.text)
                .theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        int p = seek.getProgress();
                        // Progress starts at zero, so 0 maps to 10 minutes and 2 to 30, which
                        // matches the hint below; finishTask never receives 0 from this path.
                        p = (p + 1) * 10; //单位是10分钟
                        finishTask(p);
                    }
                })
                .build();

        // The same view as seek, cast to the hint-capable SeekBar so the label adapter can be
        // installed.
        io.techery.progresshint.addition.widget.SeekBar seekBar = (io.techery.progresshint.addition.widget.SeekBar) view.findViewById(R.id.seekbar);
        seekBar.getHintDelegate().setHintAdapter(new ProgressHintDelegate.SeekBarHintAdapter() {
            @Override
            public String getHint(android.widget.SeekBar seekBar, int progress) {
                // Appends "0分钟" to progress + 1, e.g. progress 2 shows "30分钟".
                return String.valueOf(progress + 1) + "0分钟";
            }
        });
        dlg.show();
    }
    /**
     * First payment step: asks the server for an order number for the given source. A result other
     * than 1, or a network failure, resets the button and shows a message; dismissDialog runs on
     * every outcome.
     */
    void getOrderNo(String sourcetype, String sourceid, String payeeid, String money) {
        btn_ok.setProgress(1);
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.getOrderNo(), RequestUtil.getOrderNo(getApplicationContext(),sourcetype, sourceid, payeeid, money), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {

                } else {
                    btn_ok.setProgress(0);
                    showMsg(response.getDesc(),ParentTaskDetailActivity.this);
                }
                dismissDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                btn_ok.setProgress(0);
                showMsg("请求失败，稍后重试",ParentTaskDetailActivity.this);
            }
        });
    }
}
