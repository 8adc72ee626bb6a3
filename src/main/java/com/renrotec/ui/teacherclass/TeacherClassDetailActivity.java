/*
 * Shows one class's members to a teacher: teachers first, then students, with the first entry of
 * each group flagged as a group header that carries the group's size. getDate fetches the class
 * and fills the shared list. It then swaps flBase's content for the view built by
 * createLoadedView, or for errorView when the fetch fails. A head teacher, as flagged by the
 * launching intent, gets a header with the two invitation codes, copy buttons and a settings link,
 * can long-press members to unbind them, and can dissolve the class from the menu; other teachers
 * get a quit-class item in that menu instead. Changes that affect other screens send the
 * "com.renrotec.class.refresh" broadcast and set RESULT_OK, and results from the apply screens
 * (request 101) and the settings screen (request 200) return through onActivityResult.
 */
package com.renrotec.ui.teacherclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.TeacherClassDetailAdapter;
import com.renrotec.bean.ClassDetailInfo;
import com.renrotec.bean.ClassInfo;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 班级主页
 */
public class TeacherClassDetailActivity extends BaseActivity {
    UltimateRecyclerView mRecyclerView;
    /**
     * This same list is handed to the adapter, so each later change to it is followed either by
     * notifyDataSetChanged or by a full rebuild through createLoadedView.
     */
    ArrayList<ClassDetailInfo> classDeteilList;
    TeacherClassDetailAdapter aAdapter;
    ImageView ivPlus;
    /**
     * Set by getDate on a successful load; the header texts, copy buttons, settings link, menu
     * actions and releaseBound all read it.
     */
    ClassInfo classInfo;
    /**
     * classid comes from the intent and keys the load and the apply screens; iteacherid is used
     * only when quitting the class.
     */
    String classid,iteacherid;
    /**
     * isRefresh tells the next successful load to clear the list before refilling it; only
     * onActivityResult with request 101 sets it.
     */
    Boolean is_headteacher,isRefresh=false;
    Dialog popWindow;
    TextView tvTitle;

    @Override
    public void initHeadView(View view) {
        String classname = getIntent().getStringExtra("classname");
        classid=getIntent().getStringExtra("classid");
        is_headteacher = getIntent().getBooleanExtra("is_headteacher",false);
        iteacherid=getIntent().getStringExtra("iteacherid");
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(classname);
        ivPlus=(ImageView)view.findViewById(R.id.img_plus);
        ivPlus.setImageResource(R.drawable.title_more_selector);
        ivPlus.setVisibility(View.VISIBLE);
        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopWindow();
            }
        });
        // Starts empty; getDate appends into it instead of replacing it.
        classDeteilList = new ArrayList<ClassDetailInfo>();
    }

    @Override
    public void getDate() {
        //获取班级信息
        Http http = new Http(this);
        http.post(Wconstant.classInfo(), RequestUtil.getClassInfo(classid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 is the success case; a null response or any other result shows
                // errorView.
                if(response!=null&&response.getResult()==1){
                    classInfo = response.getData().getClassinfo();
                    ArrayList<ClassDetailInfo> temp1 = classInfo.getTeacherlist();
                    ArrayList<ClassDetailInfo> temp2 = classInfo.getStudentlist();
                    // Without this clear, a reload would append a second copy of every member
                    // after the first.
                    if(isRefresh){
                        classDeteilList.clear();
                        isRefresh=false;
                    }
                    // Example: teachers [A, B] and students [C, D, E] give the list A(header,
                    // count 2), B, C(header, count 3), D, E; an empty group adds nothing and gets
                    // no header.
                    if (temp1.size()>0) {
                        temp1.get(0).setIS_HEADER(true);
                        temp1.get(0).setCount(temp1.size());
                        classDeteilList.addAll(temp1);
                    }
                    if (temp2.size()>0) {
                        temp2.get(0).setIS_HEADER(true);
                        temp2.get(0).setCount(temp2.size());
                        classDeteilList.addAll(temp2);
                    }
                    // Each successful load inflates a new recycler view and a new adapter over the
                    // same list rather than notifying the old adapter.
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                }else{
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }
    private View createLoadedView(){
        View view = CommonUtil.inflate(R.layout.recycler_view);
        mRecyclerView = (UltimateRecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation(), 1, R.color.long_line));
        // The flag given to the adapter matches the parallax header that is added below only for
        // head teachers.
        if(is_headteacher){
            aAdapter = new TeacherClassDetailAdapter(classDeteilList,true);
        }else{
            aAdapter = new TeacherClassDetailAdapter(classDeteilList,false);
        }
        mRecyclerView.setAdapter(aAdapter);
        aAdapter.setOnItemClickLitener(new TeacherClassDetailAdapter.OnItemClickLitener() {
            @Override
            public void onClick(View view, int position) {
                int pos;
                // For head teachers the header takes adapter position 0, so positions are shifted
                // by one; for example, position 1 maps to list index 0. Others use the position as
                // it is.
                if(is_headteacher){
                   pos=position-1;
                }else{
                   pos=position;
                }
                Intent intent;
                // Type "1" marks a teacher; every other type opens the parent apply screen.
                if("1".equals(classDeteilList.get(pos).getType())){
                    intent=new Intent(TeacherClassDetailActivity.this,TeacherApplyPassActivity.class);
                    intent.putExtra("classid",classid);
                }else{
                    intent=new Intent(TeacherClassDetailActivity.this,ParentApplyPassActivity.class);
                    intent.putExtra("classid",classid);
                }
                intent.putExtra("is_headteacher",is_headteacher);
                intent.putExtra("userid",classDeteilList.get(pos).getUserid());
                // Request 101: a RESULT_OK answer makes onActivityResult reload the whole member
                // list.
                startActivityForResult(intent,101);
            }
        });
        aAdapter.setOnItemLongClickLitener(new TeacherClassDetailAdapter.OnItemLongClickLitener() {
            @Override
            public void onLongClick(View view, int position) {
                // Only head teachers can unbind, and the user-id check keeps them from unbinding
                // their own entry.
                if(is_headteacher) {
                    int pos = position - 1;
                    if (!classDeteilList.get(pos).getUserid().equals(Wconstant.getUserid(TeacherClassDetailActivity.this))) {
                        String content;
                        if ("1".equals(classDeteilList.get(pos).getType())) {
                            content = "解除绑定后该老师将退出班级，是否解除绑定该老师？";
                        } else {
                            content = "解除绑定后该学生及该学生家长将退出班级，确定解除绑定？";
                        }
                        // The message depends on the member's type, but the same confirmation path
                        // and releaseBound call handle both kinds.
                        createDialog(content ,classDeteilList.get(pos));
                    }
                }
            }
        });
        if(is_headteacher){
            View headView = CommonUtil.inflate(R.layout.teacher_class_detail_header);
            TextView tvClassCode=(TextView)headView.findViewById(R.id.tv_class_code);
            tvClassCode.setText("i码(教师)："+classInfo.getInvitationteachercode());
            TextView tvParentCode=(TextView)headView.findViewById(R.id.tv_parent_code);
            tvParentCode.setText("i码(家长)："+classInfo.getInvitationcode());
            mRecyclerView.setParallaxHeader(headView);
            // With no members, the recycler view's built-in loading, error and empty indicators
            // are hidden so that only the header is left.
            if(classDeteilList==null||classDeteilList.size()==0){
                mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
                mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
            }
            headView.findViewById(R.id.btn_copy_teacher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copy(classInfo.getInvitationteachercode());
                    toast("教师i码已复制到剪贴板", TeacherClassDetailActivity.this);
                }
            });
            headView.findViewById(R.id.btn_copy_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copy(classInfo.getInvitationcode());
                    toast("家长i码已复制到剪贴板",TeacherClassDetailActivity.this);
                }
            });
            headView.findViewById(R.id.tv_class_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request 200: the settings screen gets the current join flags and codes and
                    // returns the changed flags, which onActivityResult writes back into
                    // classInfo.
                    startActivityForResult(new Intent(TeacherClassDetailActivity.this, TeacherClassSettingActivity.class).putExtra("classid", classInfo.getClassid())
                            .putExtra("allowjoin", classInfo.getAllowjoin()).putExtra("allowteacherjoin", classInfo.getAllowteacherjoin())
                            .putExtra("invitationcode", classInfo.getInvitationcode()).putExtra("invitationteachercode", classInfo.getInvitationteachercode()), 200);
                }
            });
        }
        return view;
    }
    /**
     * Uses the legacy android.text.ClipboardManager and stores the code as plain text with
     * surrounding whitespace trimmed.
     */
    void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
    /**
     * Confirmation before unbinding one member; only the positive button goes on to releaseBound.
     */
    private void createDialog(String content ,final ClassDetailInfo classDetailInfo) {
        showDialog("",content,TeacherClassDetailActivity.this,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                releaseBound(classDetailInfo);
            }
        });
    }

    /**
     * Sends the class id with the member's user id and type, and on success edits the list in
     * place instead of reloading it.
     */
    public void releaseBound(final ClassDetailInfo classDetailInfo){
        Http http = new Http(TeacherClassDetailActivity.this);
        http.post(Wconstant.releaseBound(), RequestUtil.releaseBound(classInfo.getClassid(), classDetailInfo.getUserid(), classDetailInfo.getType()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1){
                    Intent intent = new Intent("com.renrotec.class.refresh");
                    // 发送 一个无序广播
                    sendBroadcast(intent);
                    // After the member is removed, the header of that member's group is rebuilt,
                    // because the removed entry may have been the one carrying the header flag and
                    // count.
                    classDeteilList.remove(classDetailInfo);
                    // Groups are split by whether the type is "1". Example: teachers A(header, 3),
                    // B, C; removing A makes B the header with count 2, and removing C leaves A as
                    // the header with count 2. If the group becomes empty, nothing is flagged.
                    boolean teacher = "1".equals(classDetailInfo.getType());
                    ClassDetailInfo first = null;
                    int count = 0;
                    for (ClassDetailInfo info : classDeteilList) {
                        if ("1".equals(info.getType()) == teacher) {
                            if (first == null) {
                                first = info;
                            }
                            count++;
                        }
                    }
                    if (first != null) {
                        first.setIS_HEADER(true);
                        first.setCount(count);
                    }
                    aAdapter.notifyDataSetChanged();
                    // RESULT_OK lets the launching screen know that membership changed.
                    setResult(RESULT_OK);
                }else{
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showErrorMsg(getString(R.string.connect_failuer_show));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE 为 请求标识，在此判断
        if (requestCode == 200) {
            // 从 Intent 中取出 数据
            if (resultCode == RESULT_OK) {
                String allowjoin=data.getStringExtra("allowjoin");
                String allowteacherjoin=data.getStringExtra("allowteacherjoin");
                classInfo.setAllowjoin(allowjoin);
                classInfo.setAllowteacherjoin(allowteacherjoin);
                aAdapter.notifyDataSetChanged();
            }
        }
        // Request 101 reloads everything, with isRefresh making getDate clear the old entries
        // first.
        if(requestCode==101){
            if (resultCode == RESULT_OK) {
                isRefresh=true;
                getDate();
            }
        }
    }


    /**
     * 班级菜单
     */
    private void createPopWindow() {
        // A head teacher keeps the layout's own text on tv_follow, which dissolves the class;
        // everyone else sees it relabelled to quit the class.
        View menu = LayoutInflater.from(this).inflate(R.layout.delete_class_menu, null);
        TextView tv_follow = (TextView) menu.findViewById(R.id.tv_follow);
        TextView tv_cancel = (TextView) menu.findViewById(R.id.tv_cancel);
        // A new dialog is built on every tap of the plus icon and is kept in popWindow so the
        // click handlers can dismiss it.
        popWindow= new Dialog(this,R.style.newsDialog);
        popWindow.setContentView(menu);

        if(is_headteacher){
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClassDialog(classInfo.getClassid());
                    popWindow.dismiss();
                }
            });
        }else{
            tv_follow.setText("退出班级");
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog(classInfo.getClassid());
                    popWindow.dismiss();
                }
            });
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Tapping anywhere on the menu outside its buttons also closes it.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        // Anchored to the bottom of the screen and stretched to the full display width below, so
        // the menu appears as a bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        popWindow.show();
    }

    /**
     * 弹出对话框，确定删除该班级
     */
    void deleteClassDialog(final String classid) {
        // Empty title; the confirmation uses only the content text.
        final String title = "";
        String content = "解散班级后不可恢复，是否解散班级？";
        showDialog(title,content,TeacherClassDetailActivity.this,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // The dismiss request is started first; dismissDialog then closes the
                // confirmation.
                deleteClass(classid);
                dismissDialog();
            }
        });
    }
    /**
     * 确定删除该班级
     */
    private void deleteClass(final String classid) {
        Http http = new Http(TeacherClassDetailActivity.this);
        http.post(Wconstant.dismissClass(), RequestUtil.dismissClass(classid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response!=null&&response.getResult()==1){
                    // On success, the broadcast and RESULT_OK go out before the screen finishes,
                    // since the class no longer exists.
                    Intent intent = new Intent("com.renrotec.class.refresh");
                    // 发送 一个无序广播
                    sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }else{
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }


    //退出班级对话框
    private void createDialog(final String classid) {
        // Overload of createDialog taking only a class id; it confirms quitting rather than
        // unbinding a member.
        final String title = "";
        String content = "退出班级后您将无法接收接收班级消息，是否退出班级？";
        showDialog(title,content,TeacherClassDetailActivity.this,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                quiteClass(classid);
                dismissDialog();
            }
        });
    }

    //将自己退出班级
    private void quiteClass(String classid) {
        Http http = new Http(TeacherClassDetailActivity.this);
        // Quits using iteacherid from the launching intent, together with the given class id.
        http.post(Wconstant.iTeacherQuitClass(), RequestUtil.quitClass(iteacherid, classid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response!=null&&response.getResult()==1){
                    toast("退出班级成功", TeacherClassDetailActivity.this);
                    Intent intent = new Intent("com.renrotec.class.refresh");
                    // 发送 一个无序广播
                    sendBroadcast(intent);
                    // As with dissolving, success broadcasts the refresh, sets RESULT_OK and
                    // closes this screen.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
}
