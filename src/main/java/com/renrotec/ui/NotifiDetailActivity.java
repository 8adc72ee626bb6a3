/*
 * Shows one notice passed in the intent under "data", marks it read, loads its comment thread from
 * the server, and lets the user post a comment or a reply with emoji, or delete the notice. init
 * runs after views are bound and reads the notice and the "type" extra into item and TYPE. Those
 * two values then decide, in init, getCommentView and sendComment, whether the reply bar and the
 * per-comment reply buttons appear. getData fetches the comments, and initRelpy rebuilds the list
 * through getCommentView; sendComment calls getData again after every server answer so the list
 * refreshes. replyItem, set by tapping a comment's reply button, is the shared state that
 * sendComment reads to pick a reply target.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chatuidemo.activity.BaseNotFullActivity;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.bean.CommentItem;
import com.renrotec.bean.CommentReplyItem;
import com.renrotec.bean.Data;
import com.renrotec.bean.NotifiItemNew;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;
import com.renrotec.widget.friends.view.MultiImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_notifi_detail)
public class NotifiDetailActivity extends BaseNotFullActivity {
    /**
     * Duration in milliseconds of the toolbar slide-in; startIntroAnimation also waits a fixed 300
     * ms before starting it.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    TextView tv_title;
    @ViewById
    SimpleDraweeView img_head;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    TextView tv_time;
    @ViewById
    TextView tv_content;
    @ViewById
    TextView tv_publisher;
    @ViewById
    EditText et_content;
    @ViewById
    LinearLayout lin_reply;
    @ViewById
    LinearLayout ll_face_container;
    @ViewById
    TextView tv_reply_count;
    @ViewById
    TextView tv_register;
    @ViewById
    FlowLayout flow_sender;
    @ViewById
    FlowLayout flow_impression;
    List<CommentItem> dataList;
    @ViewById
    Button btn_send;
    @ViewById
    ImageView img_del;
    @ViewById(R.id.vPager) ViewPager expressionViewpager;
    @ViewById FrameLayout layout_reply;
    @ViewById RelativeLayout rel_relpy;
    /**
     * Set in init and used by hideKeyboard, so hideKeyboard must not run before init or it throws
     * a NullPointerException.
     */
    private InputMethodManager im;
    /**
     * The notice read from the "data" extra; init dereferences it at once, so the extra must be
     * present.
     */
    NotifiItemNew item;
    @ViewById
    RelativeLayout rel_select;
    /**
     * Role flag from the "type" extra, defaulting to 0 when absent; value 1 hides the reply bar,
     * offers reply buttons on unanswered comments and blanks the first name in reply rows.
     */
    int TYPE;
    /**
     * Emoji names "ee_1" to "ee_72" built in init before the emoji pages, which slice this list.
     */
    List<String> reslist;
    String title;
    String content;
    /**
     * The comment being answered; sendComment sends its id as the reply target, or null when no
     * reply button has been tapped.
     */
    CommentItem replyItem;

    @TargetApi(14)
    private void startIntroAnimation() {
        // ViewPropertyAnimator.setStartDelay needs API 14. Before layout, bar.getHeight() is 0, so
        // the offset and the slide would both be zero.
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize =bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }

    }

    /**
     * Clears the old rows first, because getData calls this again after each send and the list
     * would otherwise repeat. The count shows top-level comments only, e.g. 3 comments with 5
     * nested replies shows "3".
     */
    void initRelpy(List<CommentItem> list){
        lin_reply.removeAllViews();
        tv_reply_count.setText(list.size()+"");
        for(final CommentItem item:list){
            View v=getCommentView(item);
            lin_reply.addView(v);
        }
    }

    /**
     * Builds one comment row: avatar only when a URL is given, a reply button that depends on
     * TYPE, then nested reply rows, name, emoji-rendered text and time. The row is tagged with the
     * comment id.
     */
    View  getCommentView(final  CommentItem item){
        View v=getLayoutInflater().inflate(R.layout.notifi_comment_item,null);
        TextView tv_name=(TextView)v.findViewById(R.id.tv_name);
        TextView tv_reply=(TextView)v.findViewById(R.id.tv_reply);
        TextView tv_content=(TextView)v.findViewById(R.id.tv_content);
        TextView tv_time=(TextView)v.findViewById(R.id.tv_time);
        SimpleDraweeView img_head=(SimpleDraweeView)v.findViewById(R.id.img_head);
        if(!TextUtils.isEmpty(item.getCommenterheadurl())){
            img_head.setImageURI(Uri.parse(item.getCommenterheadurl()));
        }

        final LinearLayout linReply=(LinearLayout)v.findViewById(R.id.lin_reply);

        // With TYPE 1 the reply button is made visible only for a comment with no replies;
        // otherwise the layout's own visibility stays. Any other TYPE always hides it.
        if(TYPE==1){
            if(item.getSlist()==null||item.getSlist().size()==0){
                tv_reply.setVisibility(View.VISIBLE);
            }
        }else {
            tv_reply.setVisibility(View.GONE);
        }
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the comment for sendComment, shows the reply bar, closes the emoji
                // panel and focuses the field before asking for the keyboard, since showSoftInput
                // acts on the focused view.
                rel_relpy.setVisibility(View.VISIBLE);
                replyItem=item;
                ll_face_container.setVisibility(View.GONE);
                et_content.setHint("回复 "+item.getCommenternickname());
                et_content.requestFocus();
                //show keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Shows the soft keyboard for the input after focusing it.
                imm.showSoftInput(et_content, 0);

            }
        });

        // One row per nested reply: name1 is the replier (blank when TYPE is 1), name2 the person
        // replied to, and the text is prefixed with a full-width colon and run through SmileUtils.
        if(item.getSlist()!=null){
            for(CommentReplyItem replyItem:item.getSlist()){
                View  v2=getLayoutInflater().inflate(R.layout.comment_reply_item,null);
                TextView name1=(TextView)v2.findViewById(R.id.tv_name1);
                TextView name2=(TextView)v2.findViewById(R.id.tv_name2);
                TextView content=(TextView)v2.findViewById(R.id.tv_content);

                if(TYPE==1){
                    name1.setText("");
                }else {
                    name1.setText(replyItem.getCommenternickname());
                }
                name2.setText(replyItem.getReplaybynickname());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                Spannable text = SmileUtils.getSmiledText(NotifiDetailActivity.this, replyItem.getContent());
                builder.append("：").append(text);
                content.setText(builder);
                linReply.addView(v2);

            }
        }

        tv_name.setText(item.getCommenternickname());
        Spannable text = SmileUtils.getSmiledText(this, item.getContent());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        tv_content.setText(builder);
        // Long.decode also reads hex with a "0x" or "#" prefix and octal with a leading 0, so
        // "010" becomes 8; a non-numeric value throws NumberFormatException.
        tv_time.setText(CommonUtil.getTime(Long.decode(item.getCreatetime())));
        v.setTag(item.getId());

        return  v;
    }

    @AfterViews
    void init(){
        // setSupportActionBar must come first, or getSupportActionBar returns null; the title is
        // blanked so only the layout's own views show.
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        item=(NotifiItemNew)getIntent().getSerializableExtra("data");
        TYPE=getIntent().getIntExtra("type",0);

        // Type "1" and "0" hide the reply bar and any other type shows it. The TYPE check below
        // can override this: e.g. type "3" with TYPE 0 stays visible, while any type with TYPE 1
        // ends hidden.
        if(item.getType().equals("1")){
            tv_register.setText("班级公告");
            rel_relpy.setVisibility(View.GONE);
        }else if(item.getType().equals("0")){
            tv_register.setText("学校公告");
            rel_relpy.setVisibility(View.GONE);
        }else{
            tv_register.setText("教师寄语");
            rel_relpy.setVisibility(View.VISIBLE);
        }

        doRead(item.getLimitid()+"");
        if(TYPE==1){
            // TYPE 1 lists every recipient of the notice; otherwise only the single receiver name
            // is shown as a tag.
            setInterest(flow_sender,item.getSendObjectList());
            rel_relpy.setVisibility(View.GONE);
        }else {
            List<String> list=new ArrayList<String>();
            list.add(item.getReceivername());
            setInterest(flow_sender,list);
            if(item.getType().equals("2")){
                rel_relpy.setVisibility(View.VISIBLE);
            }
        }
        title=item.getTitle();
        content=item.getContent();
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText("发布于"+ CommonUtil.getTime(item.getPublishdate()));
        tv_publisher.setText(item.getPublishername());
        ArrayList<String> pics=item.getPicturelist();
        // A null or empty picture list hides the image grid entirely.
        if(pics==null||pics.size()<=0)
            mivImage.setVisibility(View.GONE);
        else
            mivImage.setList(pics, 180);
        setInterest(flow_impression,item.getPublisherlabels());
        // TYPE is sent as its decimal text as the role argument, e.g. 1 becomes "1".
        getData(item.getType(),item.getNotificationid(),TYPE+"");
        // Page 1 gets indices 35 to 54 ("ee_36" to "ee_55", 20 names) and page 2 gets 55 to 71
        // ("ee_56" to "ee_72", 17 names), each plus a delete key; "ee_1" to "ee_35" are not shown.
        reslist=getExpressionRes(72);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        final ImageView dot1=(ImageView) findViewById(R.id.dot1);
        final ImageView dot2=(ImageView) findViewById(R.id.dot2);
        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new ExpressionPagerAdapter(views);
        expressionViewpager.setAdapter(mPagerAdapter);
        // With two pages, any position other than 0 is treated as the second page when swapping
        // the dot images.
        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    dot1.setImageResource(R.mipmap.select_dot);
                    dot2.setImageResource(R.mipmap.normal_dot);
                }else {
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
     * Builds one emoji grid page from a slice of reslist plus a trailing "delete_expression"
     * entry. Taps either append an emoji or delete backwards from the cursor.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(35,55);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(55,reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                            // Reads the public static field on SmileUtils whose name matches the
                            // tapped entry; its String value is turned into emoji text and
                            // appended at the end of the input, not at the cursor.
                            Field field = clz.getField(filename);
                            et_content.append(SmileUtils.getSmiledText(NotifiDetailActivity.this, (String) field.get(null)));
                        } else { // 删除文字或者表情
                            // Deletion works on the text before the cursor: if the part from the
                            // last "[" up to the cursor is a SmileUtils key, the whole token goes,
                            // else one character. E.g. "ab[x]" with the cursor at 5 removes "[x]"
                            // if that is a key, otherwise only "]". A cursor at 0 deletes nothing.
                            if (!TextUtils.isEmpty(et_content.getText())) {

                                int selectionStart = et_content.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = et_content.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            et_content.getEditableText().delete(i, selectionStart);
                                        else
                                            et_content.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        et_content.getEditableText().delete(selectionStart - 1, selectionStart);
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
    /**
     * Returns "ee_1" to "ee_getSum" in order; getGridChildView needs at least 55 entries, or
     * subList throws IndexOutOfBoundsException.
     */
    public List<String> getExpressionRes(int getSum ){
        List<String> reslist=new ArrayList<String>();
        for(int x=1;x<=getSum;x++){
            String filename="ee_"+x;
            reslist.add(filename);
        }
        return reslist;
    }




    /**
     * Closes the keyboard and emoji panel and disables send until the server answers, so a second
     * tap cannot post twice. replyId stays null for a plain comment.
     */
    void sendComment(String content){
        hideKeyboard();
        ll_face_container.setVisibility(View.GONE);
        btn_send.setEnabled(false);
        String replyId=null;
        if(replyItem!=null){
            replyId=replyItem.getId();
        }
        Http http=new Http(getApplicationContext());
        http.post(Wconstant.commentSend(), RequestUtil.friendCircleComment(getApplicationContext(), content, item.getNotificationid(), "2", replyId), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                btn_send.setEnabled(true);
                // Result 1 clears the field and restores the hint. With TYPE 1 the bar is hidden
                // again until another reply button is tapped. Any other result shows the server's
                // message. The list is reloaded either way.
                if(response.getResult()==1){
                    et_content.setText("");
                    et_content.setHint("说点什么吧...");
                    if(TYPE==1){
                        rel_relpy.setVisibility(View.GONE);
                    }
                }else{
                    showMsg(response.getDesc(),NotifiDetailActivity.this);
                }
                getData(item.getType(),item.getNotificationid(),TYPE+"");
            }

            // On a network failure the button is re-enabled and the typed text is kept, so the
            // user can retry; no reload happens.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                btn_send.setEnabled(true);
                showMsg("回复失败",NotifiDetailActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Does nothing when the window is set to keep the keyboard always hidden or when no view has
     * focus, since hiding needs a window token. HIDE_NOT_ALWAYS leaves a keyboard shown with
     * SHOW_FORCED open.
     */
    private void hideKeyboard() {
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
            if (getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * One handler for five views, dispatched by id.
     */
    @Click({R.id.img_back,R.id.iv_emoticons_normal,R.id.btn_send,R.id.img_del,R.id.et_content})
    void btnClick(View v){
       switch (v.getId()){
           case R.id.img_back:
               finish();
               break;
           case R.id.iv_emoticons_normal:
               // Opening the emoji panel hides the keyboard so the two do not stack; a second tap
               // just closes the panel.
               if(ll_face_container.getVisibility()==View.GONE){
                   ll_face_container.setVisibility(View.VISIBLE);
                   hideKeyboard();
               }else{
                   ll_face_container.setVisibility(View.GONE);
               }
               break;
           case R.id.btn_send:
               String content=et_content.getText().toString();
                // Text of only spaces trims to empty and gets an inline error instead of being
                // sent.
                if(TextUtils.isEmpty(content)||TextUtils.isEmpty(content.trim())){
                    et_content.setError("请输入内容");
                }else{
                    sendComment(content);
                }
               break;
           case R.id.img_del:
               deleteNotifi();
               break;
           // Tapping the input closes the emoji panel, leaving room for the keyboard.
           case R.id.et_content:
               ll_face_container.setVisibility(View.GONE);
               break;
       }
    }

    /**
     * Only the positive button starts the delete; the dialog is passed on so it stays open until
     * the request ends.
     */
    void deleteNotifi(){
        showDialog("确定删除此条通知？","",NotifiDetailActivity.this,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                sendRequest(item.getNotificationid(),dialog);
            }
        });
    }

    /**
     * Replaces dataList and shows the comment area only when the server returned at least one
     * comment. The publisher avatar is set only for a non-empty URL. Assumes response.getData() is
     * not null.
     */
    void getData(String type,String notificationid,String roletype){

        Http http=new Http(getApplicationContext());
        http.post(Wconstant.notifiDetail(), RequestUtil.notifiDetail(getApplicationContext(),type, notificationid,roletype), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

                Data item=response.getData();
                dataList=new ArrayList<CommentItem>();
                if(item.getNewcommentlist()!=null&&item.getNewcommentlist().size()>0){
                    layout_reply.setVisibility(View.VISIBLE);
                    initRelpy(item.getNewcommentlist());
                }else{
                    layout_reply.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(item.getPublisherheadurl())){
                    img_head.setImageURI(Uri.parse(item.getPublisherheadurl()));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * The dialog is dismissed on both success and failure. Result 1 closes this screen after a
     * toast built on the application context, which outlives the finished activity.
     */
    void sendRequest(String id, final DialogInterface dialog){
        Http http=new Http(getApplicationContext());
        http.post(Wconstant.deleteNotifi(), RequestUtil.deletnotifi(getApplicationContext(), id), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dialog.dismiss();
                if(response.getResult()==1){
                     toast("删除成功", getApplicationContext());
                    finish();
                }else{
                    showMsg("删除失败",NotifiDetailActivity.this);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                dialog.dismiss();
                showMsg("请求失败",NotifiDetailActivity.this);
            }
        });
    }

    //limitId
    void doRead(String limitId){
        Http http=new Http(getApplicationContext());
        http.post(Wconstant.taskParentRead(), RequestUtil.notiRead(getApplicationContext(), limitId), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1){
                  //阅读
                }
            }
            @Override
            public void onFailure(int in, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Lays tags out in at most two rows that fit the screen width minus 30 dp. Each tag is
     * measured against the current row, and one that would overflow ends the row and starts a new
     * one. Tags past the second row are dropped; a null or empty list only clears the layout.
     */
    private void setInterest(FlowLayout llInterest, List<String> interestlist) {
        int width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(30);
        llInterest.removeAllViews();

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params2);
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text2);
                TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setText(interestlist.get(i));
                LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params_text.setMargins(CommonUtil.dip2px(5), 0, 0, 0);
                params_text.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(params_text);
                // measure(0, 0) uses UNSPECIFIED specs, giving natural widths. E.g. width 1000 px,
                // row 900 px, tag 80 px and 10 dp as 30 px: 900+80+30=1010 > 1000, so the row is
                // committed.
                linearLayout.measure(0, 0);
                tv.measure(0, 0);
                if (width < linearLayout.getMeasuredWidth()
                        + tv.getMeasuredWidth() + CommonUtil.dip2px(10)) {
                    // Returns once two rows are in place, both before and after adding the
                    // finished row, so no third row is ever started.
                    if (llInterest.getChildCount() == 2) {
                        return;
                    }
                    llInterest.addView(linearLayout);
                    if (llInterest.getChildCount() == 2) {
                        return;
                    }
                    linearLayout = new LinearLayout(this);
                    linearLayout.setLayoutParams(params2);
                    linearLayout.addView(view);
                    // The last tag's row is added only while fewer than two rows exist; earlier
                    // rows are added only when they overflow.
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
}
