/*
 * Shows one circle post in detail (author, text with emoticons, images, tags, praise list and
 * comment list) and lets the user praise it, comment on it, reply to comments, copy its text, and
 * delete or report it. init reads the "subtype" and "talkid" extras, shows a progress dialog and
 * calls sendRequest, which fills every view from the detail response and sets IS_SELF and
 * isGreeted. pointPraise and sendFriendCircleComment call sendRequest again on success, so the
 * screen is rebuilt from the server after each change. mId holds the comment being replied to: it
 * is null for a top-level comment and is set when a comment row is tapped. createPopWindow reads
 * IS_SELF, and iv_news_more is only made visible after a successful load, so the delete and report
 * menu depends on sendRequest having run first.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.CommentItem;
import com.renrotec.bean.Data;
import com.renrotec.bean.PraiseItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;
import com.renrotec.widget.friends.utils.MultiUtils;
import com.renrotec.widget.friends.view.MultiImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * AndroidAnnotations sets this layout as the content view and generates a subclass whose name ends
 * in an underscore, which is the class other screens must start.
 */
@EActivity(R.layout.activity_user_circle_detail)
public class UserCircleDetail extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        hideNavigation();
        im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A subtype of 1 opens on the praise tab by advancing the ViewSwitcher from its first
        // child to its second. Any other value, including the default -1 when the extra is
        // missing, keeps the comment tab.
        int subtype = getIntent().getIntExtra("subtype",-1);
        if (subtype==1){
            lin_zan.setSelected(true);
            viewswitcher.showNext();
        }else {
            lin_comm.setSelected(true);
        }
        talkid = getIntent().getStringExtra("talkid");
        // Without a talkid no request is sent, so the header, lists and counts stay as the layout
        // defines them.
        if (!TextUtils.isEmpty(talkid)){
            showProgressDialog(this);
            sendRequest(talkid);
        }
        // Must run before getGridChildView, which slices this list; 72 produces the names ee_1
        // through ee_72.
        reslist = getExpressionRes(72);
        List<View> views = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);

        //初始化dot
        final ImageView dot1 = (ImageView) findViewById(R.id.dot1);
        final ImageView dot2 = (ImageView) findViewById(R.id.dot2);

        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        // Two pages exist, so position 0 highlights dot1 and every other position highlights dot2.
        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    dot1.setImageResource(R.mipmap.select_dot);
                    dot2.setImageResource(R.mipmap.normal_dot);
                } else {
                    dot2.setImageResource(R.mipmap.select_dot);
                    dot1.setImageResource(R.mipmap.normal_dot);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Emoticon resource names built by getExpressionRes, indexed from 0, so index 35 holds
     * "ee_36".
     */
    List<String> reslist;

    /**
     * Builds one page of the emoticon grid. Page 1 takes indices 35 to 54 (ee_36 to ee_55, 20
     * icons) and page 2 takes index 55 to the end (ee_56 to ee_72, 17 icons). Every page ends with
     * a "delete_expression" cell, so any other i yields a page holding only the delete key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            List<String> list1 = reslist.subList(35, 55);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(55, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // For an emoticon cell, reflection reads the public static String field on
                    // SmileUtils whose name equals the cell's filename. That value is turned into
                    // smiley text and appended to the input. A name with no such field throws, and
                    // the empty catch below discards it, so nothing is appended.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        edInput.append(SmileUtils.getSmiledText(UserCircleDetail.this,
                                (String) field.get(null)));

                    } else { // 删除文字或者表情
                        // Delete-key path: with an empty input, or the cursor at position 0,
                        // nothing is removed.
                        if (!TextUtils.isEmpty(edInput.getText())) {

                            int selectionStart = edInput.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = edInput.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                // Looks back for the last "[" before the cursor to see whether the
                                // cursor sits right after an emoticon code. Example: for text
                                // "ab[xy]" with the cursor at 6, i is 2 and "[xy]" is checked. If
                                // SmileUtils knows that key, characters 2 to 6 go together;
                                // otherwise only the character at 5 is removed.
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))

                                        edInput.getEditableText().delete(i, selectionStart);
                                    else
                                        edInput.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                } else {
                                    // No "[" before the cursor, so a single character is removed.
                                    edInput.getEditableText().delete(selectionStart - 1,
                                            selectionStart);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    //emc表情
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);
        }
        return reslist;

    }

    //接口已读已回复
    void doRead() {
        // Posts the current talkid to the read endpoint. The handler overrides nothing, so the
        // response has no effect on this screen. It is only called for the viewer's own post.
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.readRelateMeByTalkId(), RequestUtil.talkDetail(getApplicationContext(), talkid), new GsonHandler() {
        });
    }

    //显示输入框
    public void showEt(String replyName, final String id) {
        rel_input.setVisibility(View.VISIBLE);
        ll_face_container.setVisibility(View.GONE);
        String temp = replyName;
        if (temp.length()>6){
            temp = temp.substring(0,6);
        }
        edInput.setHint("回复"+temp+"：");
        edInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edInput, 0);
        btnSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The length check is on the untrimmed text. Whitespace-only input passes
                        // here, but sendFriendCircleComment trims it and sends nothing, and the
                        // field is still cleared and the bar hidden.
                        if (edInput.getText().length() > 0) {
                            sendFriendCircleComment(id);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rel_input.getWindowToken(), 0);
                            rel_input.setVisibility(View.GONE);
                            edInput.setText("");
                        } else {
                            edInput.setError("请输入评论");
                        }
                    }
                }
        );
    }
    //复制评论内容
    void copy(String content) {
        // Leading and trailing whitespace are stripped before the text goes to the clipboard.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
    @Click({R.id.img_back,R.id.tvComment, R.id.lin_comm, R.id.lin_zan,R.id.etInput,R.id.iv_emoticons_normal, R.id.iv_news_more, R.id.tvContent, R.id.tvGreet})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            //表情按钮
            case R.id.iv_emoticons_normal:
                // Toggles the emoticon panel. Opening it hides the soft keyboard so the two do not
                // cover the screen together.
                if (ll_face_container.getVisibility() == View.GONE) {
                    ll_face_container.setVisibility(View.VISIBLE);
                    hideKeyboard();
                } else {
                    ll_face_container.setVisibility(View.GONE);
                }
                break;
            //右上角三点图标
            case R.id.iv_news_more:
                createPopWindow();
                break;
            //内容文本
            case R.id.tvContent:
                // The long-press copy handler is attached inside the click handler, so it takes
                // effect for long presses after tvContent has received a click.
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copy(tvContent.getText().toString());
                        toast("内容已复制到剪切板",UserCircleDetail.this);
                        return true;
                    }
                });
                break;
            //点赞
            case R.id.tvGreet:
                // The UI flag flips before the server answers: a praised post sends type "0" and
                // an unpraised one sends "1". A selected tvGreet stands for "not praised",
                // matching sendRequest. On success the reload sets isGreeted again from the
                // server's ipraised value.
                if (isGreeted) {
                    isGreeted = false;
                    tvGreet.setSelected(true);
                    pointPraise(talkid, "0");
                } else {
                    isGreeted = true;
                    tvGreet.setSelected(false);
                    pointPraise(talkid, "1");
                }
                break;
            case R.id.tvComment:
                // Starts a top-level comment: clearing mId means the comment request carries no
                // reply target. btnSend keeps whichever listener was set last, which is the one
                // sendRequest installs unless showEt has replaced it since.
                rel_input.setVisibility(View.VISIBLE);
                ll_face_container.setVisibility(View.GONE);
                mId = null;
                edInput.setHint("说点什么吧...");
                edInput.requestFocus();
                MultiUtils.showInputMethod(this, edInput);
                break;
            case R.id.lin_comm:
                // The ViewSwitcher holds the comment and praise views. It is advanced only when
                // the other tab was selected, so tapping the tab that is already active does not
                // flip the view.
                if(lin_zan.isSelected()){
                    viewswitcher.showNext();
                }
                lin_zan.setSelected(false);
                lin_comm.setSelected(true);
                break;
            case R.id.lin_zan:
                if(lin_comm.isSelected()){
                    viewswitcher.showNext();
                }
                lin_zan.setSelected(true);
                lin_comm.setSelected(false);
                break;
            // Tapping the text field closes the emoticon panel so the keyboard can take its place.
            case R.id.etInput:
                ll_face_container.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skips the call when the window's soft input mode is already the hidden state. It also
        // skips it when no view has focus, since there is then no window token to pass.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //点赞
    private void pointPraise(final String talkId, String type) {
        // When offline nothing is sent and the user gets no message.
        if (CommonUtils.isNetWorkConnected(this)) {
            Http http = new Http(this);
            http.post(Wconstant.pointPraise(), RequestUtil.pointPraise(this, talkId, type), new GsonHandler() {
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    // Refreshes with the talkid field rather than the talkId parameter, so the
                    // whole post is reloaded.
                    sendRequest(talkid);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }
            });
        }
    }
    //评论
    private void sendFriendCircleComment(final String talkId) {
        Http http = new Http(this);
        String comment = edInput.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            if (CommonUtils.isNetWorkConnected(this)) {
                http.post(Wconstant.friendCircleComment(), RequestUtil.friendCircleComment(this, comment, talkId, "1",mId), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        sendRequest(talkid);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
            } else {
                Snackbar.with(this) // context
                        .position(Snackbar.SnackbarPosition.BOTTOM)
                        .text("网络不可用")
                        .backgroundDrawable(R.color.nofi_color)
                        .show(this);
            }
        }
    }

    /**
     * Id of the post shown. It comes from the intent and is used by every request on this screen.
     */
    String talkid;
    //详情接口
    void sendRequest(String talkid) {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.talkDetail(), RequestUtil.talkDetail(getApplicationContext(), talkid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                // A result of 1 means success. Any other value shows the server's desc text and
                // leaves the views as they were.
                if (response.getResult() == 1) {
                    iv_news_more.setVisibility(View.VISIBLE);
                    final Data item = response.getData();
                    // Compares the author id with the logged-in user's id. This decides whether
                    // the read call is made and whether the menu offers delete or report.
                    if (item.getUserid().equals(Wconstant.getUserid(UserCircleDetail.this))) {
                        IS_SELF = true;
                    } else {
                        IS_SELF = false;
                    }
                    if (IS_SELF) {
                        doRead();
                    }
                    llAvater.setImageURI(Uri.parse(item.getHeadurl()));
                    llAvater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserCircleDetail.this, UserDetailActivity_.class);
                            intent.putExtra("userId", item.getUserid());
                            startActivity(intent);
                        }
                    });
                    tvName.setText(item.getUsername());
                    Spannable span = SmileUtils.getSmiledText(UserCircleDetail.this, item.getTalkcontent());
                    tvContent.setText(span, TextView.BufferType.SPANNABLE);
                    if (TextUtils.isEmpty(item.getTalkcontent())) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                    }
                    // isGreeted is true when ipraised is 1. As in btnClick, tvGreet is selected
                    // only when the post is not praised.
                    isGreeted = item.getIpraised() == 1;
                    if (isGreeted) {
                        tvGreet.setSelected(false);
                    } else {
                        tvGreet.setSelected(true);
                    }
                    ArrayList<String> imgList = new ArrayList<>();
                    for (int imgIndex = 0; imgIndex < item.getImglist().size(); imgIndex++) {
                        // Each image link gets the "!thumb320" suffix before it goes to the
                        // multi-image view. With no images, the view is hidden.
                        imgList.add(item.getImglist().get(imgIndex).getImgLink()+"!thumb320");
                    }
                    mivImage.setVisibility(imgList.size()>0?View.VISIBLE:View.GONE);
                    mivImage.setList(imgList);
                    //设置时间
                    tvTime.setText(CommonUtil.getTime(item.getDatetime()));
                    //标签set
                    if (item.getSourcelist() != null && item.getSourcelist().size() > 0) {
                        // Old tag views are removed first, so a refresh after praising or
                        // commenting does not add the tags twice.
                        if (flow_layout.getChildCount() > 0) {
                            flow_layout.removeAllViews();
                        }
                        for (String label : item.getSourcelist()) {
                            TextView tv = (TextView) LayoutInflater.from(UserCircleDetail.this).inflate(R.layout.circle_tag_item, flow_layout, false);
                            tv.setSelected(true);
                            tv.setText(label);
                            flow_layout.addView(tv);
                        }
                        flow_layout.setVisibility(View.VISIBLE);
                    } else {
                        flow_layout.setVisibility(View.GONE);
                    }
                    //点赞区域
                    if (lin_zan_container.getChildCount() > 0) {
                        lin_zan_container.removeAllViews();
                    }
                    int greetCount = item.getPraiselist().size();
                    tv_zan_count.setText("点赞  "+greetCount);
                    // One row per praiser. Tapping its avatar opens that user's profile through
                    // the praiser id.
                    for (int praiseIndex = 0; praiseIndex < greetCount; praiseIndex++) {
                        final PraiseItem data = item.getPraiselist().get(praiseIndex);
                        View view = getLayoutInflater().inflate(R.layout.list_zan_item, null);
                        SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                        final TextView name = (TextView) view.findViewById(R.id.tv_name);
                        head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(UserCircleDetail.this, UserDetailActivity_.class);
                                intent.putExtra("userId", data.getPraiserid());
                                startActivity(intent);
                            }
                        });
                        head.setImageURI(Uri.parse(data.getPraiserheadurl()));
                        name.setText(data.getPraisernickname());
                        lin_zan_container.addView(view);
                    }
                    //评论区域
                    if (lin_comm_container.getChildCount() > 0) {
                        lin_comm_container.removeAllViews();
                    }
                    // The count label and the loop both use the size of the comment list, so an
                    // empty list shows "评论  0" and no rows.
                    final int reviewCount = item.getCommentlist().size();
                    tv_comm_count.setText("评论  "+reviewCount);
                    for (int commentIndex = 0; commentIndex < reviewCount; commentIndex++) {
                        final CommentItem data = item.getCommentlist().get(commentIndex);
                        View view = getLayoutInflater().inflate(R.layout.list_comm_item, null);
                        SimpleDraweeView head = (SimpleDraweeView) view.findViewById(R.id.img_head);
                        TextView name = (TextView) view.findViewById(R.id.tv_name);
                        TextView time = (TextView) view.findViewById(R.id.tv_time);
                        TextView content = (TextView) view.findViewById(R.id.tv_content);
                        head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(UserCircleDetail.this, UserDetailActivity_.class);
                                intent.putExtra("userId", data.getCommenterid());
                                startActivity(intent);
                            }
                        });
                        head.setImageURI(Uri.parse(data.getCommenterheadurl()));
                        name.setText(data.getCommenternickname());
                        // createtime arrives as a string and is parsed as epoch milliseconds for
                        // the same formatter used for the post time. A non-numeric value throws
                        // NumberFormatException.
                        time.setText(CommonUtil.getTime(Long.parseLong(data.getCreatetime())));
                        //内容

                        String subjectName = "";
                        SpannableString subjectSpanText = new SpannableString(subjectName);
                        subjectSpanText.setSpan(null, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder builder = new SpannableStringBuilder();

                        builder.append(subjectSpanText);
                        // For a reply, the text is built as the reply_text resource, the
                        // replied-to nickname cut to 6 characters and styled by Clickable, then
                        // ":" and the comment content. For example, "ABCDEFGH" shows as reply_text
                        // + "ABCDEF:" + content. A nickname that is null or empty adds no prefix.
                        if (data.getReplaybynickname() != null) {
                            String objectName = data.getReplaybynickname();
                            if (objectName.length()>6){
                                objectName = objectName.substring(0,6);
                            }
                            if (!TextUtils.isEmpty(objectName)) {
                                builder.append(getResources().getString(R.string.reply_text));
                                SpannableString objectSpanText = new SpannableString(objectName );
                                objectSpanText.setSpan(new Clickable(), 0, objectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(objectSpanText);
                                builder.append(":");
                            }
                        }
                        // The content goes through SmileUtils so emoticon codes in the comment
                        // appear as images.
                        Spannable text = com.easemob.chatuidemo.utils.SmileUtils.getSmiledText(UserCircleDetail.this,data.getContent());
                        builder.append(text);
                        content.setText(builder);
                        int colorValue =getResources().getColor(R.color.text_1a);
                        content.setTextColor( colorValue );
                        content.setBackgroundResource(R.drawable.text_selector_e6);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a comment opens a reply only when its author's nickname
                                // differs from the viewer's own nickname. mId is set after showEt,
                                // so the send it prepares replies to this comment's id on its
                                // sourceid.
                                if (!data.getCommenternickname().equals(Wconstant.getNickname(UserCircleDetail.this))) {
                                    showEt(data.getCommenternickname(),data.getSourceid());
                                    mId = data.getId();
                                }
                            }
                        });
                        lin_comm_container.addView(view);
                    }
                    // Each successful load restores the send button to top-level comments on the
                    // current talkid. Unlike the listener in showEt, this one leaves the input bar
                    // visible after sending.
                    btnSend.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (edInput.getText().length() > 0) {
                                        sendFriendCircleComment(talkid);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(edInput.getWindowToken(), 0);
                                        edInput.setText("");
                                    } else {
                                        edInput.setError("请输入评论");
                                    }
                                }
                            }
                    );
                } else {
                    showMsg(response.getDesc(),UserCircleDetail.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showMsg("请求失败",UserCircleDetail.this);
            }
        });
    }
    //删除圈子
    private void deleteTalk(final String talkId) {
        if (CommonUtils.isNetWorkConnected(this)) {
            Http http = new Http(this);
            http.post(Wconstant.delTalk(), RequestUtil.delTalk(this, talkId), new GsonHandler() {
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    if (response.getResult() == 1) {
                        toast("删除成功",UserCircleDetail.this);
                        // RESULT_OK tells the caller that the post was deleted.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMsg("删除失败",UserCircleDetail.this);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                }
            });
        }
    }
    //dialog
    boolean IS_SELF = false;
    /**
     * Kept as a field so the click listeners inside createPopWindow can dismiss it.
     */
    Dialog popWindow;
    /**
     * Builds a new bottom sheet each time it is called. For the viewer's own post the first item
     * asks for confirmation and then deletes the post, keeping its inflated label. For others, the
     * item is relabelled "举报" and opens ReportActivity with the talkid as "groupId" and type "4".
     * Tapping cancel, or the sheet's root view, dismisses it.
     */
    private void createPopWindow() {
        View menu = LayoutInflater.from(this).inflate(R.layout.user_follow_menu4, null);
        TextView tv_follow = (TextView) menu.findViewById(R.id.tv_follow);
        TextView tv_cancel = (TextView) menu.findViewById(R.id.tv_cancel);
        popWindow = new Dialog(this, R.style.newsDialog);
        popWindow.setContentView(menu);
        if (IS_SELF) {
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    showDialog("", "确定删除吗？", UserCircleDetail.this, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            deleteTalk(talkid);
                        }
                    });
                }
            });
        } else {
            tv_follow.setText("举报");
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    Intent intent = new Intent(UserCircleDetail.this, ReportActivity.class);
                    intent.putExtra("groupId", talkid);
                    intent.putExtra("type", "4");
                    startActivity(intent);
                }
            });
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Sets the dialog to the full display width so the sheet spans the screen at the bottom.
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        popWindow.show();
    }

    //被回复人昵称的样式
    class Clickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The nickname is drawn without an underline and in the text_blue_new colour, so it
            // stands apart from the comment body.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
           int colorValue = getResources().getColor(R.color.text_blue_new);
            ds.setColor(colorValue);
        }
    }

    /**
     * Input bar holding the text field and send button; hidden after a reply is sent from showEt.
     */
    @ViewById
    RelativeLayout rel_input;
    @ViewById
    ImageView iv_news_more;
    @ViewById
    ImageView tvGreet;
    @ViewById
    TextView tvName;
    @ViewById
    SimpleDraweeView llAvater;
    @ViewById
    TextView tvContent;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tv_comm_count;
    @ViewById
    LinearLayout lin_comm;
    @ViewById
    TextView tv_zan_count;
    @ViewById
    LinearLayout lin_zan;

    @ViewById(R.id.etInput)
    EditText edInput;
    @ViewById(R.id.btn_send)
    Button btnSend;
    @ViewById(R.id.vPager)
    ViewPager expressionViewpager;
    @ViewById
    LinearLayout ll_face_container;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    LinearLayout lin_zan_container;
    @ViewById
    LinearLayout lin_comm_container;
    @ViewById
    FlowLayout flow_layout;
    /**
     * Two children, toggled by the comment and praise tabs in btnClick and set at start by the
     * "subtype" extra in init.
     */
    @ViewById
    ViewSwitcher viewswitcher;
    /**
     * Assigned in init and used by hideKeyboard.
     */
    private InputMethodManager im;
    /**
     * Id of the comment being replied to. It is set when a comment row is tapped, cleared for a
     * top-level comment, and passed with every comment request.
     */
    String mId;
    /**
     * Whether the viewer has praised the post. It is loaded from ipraised on each refresh and
     * flipped on each tap of tvGreet.
     */
    boolean isGreeted = false;

}
