/*
 * Shows one child's details and lets the parent edit them, join a class, or leave one. init reads
 * the child id from the launching intent before the first onResume, and every resume calls
 * sendRequest, which stores the reply in info. The reply then sets the labels, the info panel and
 * the join button. The click handler and the quit listener read info when tapped, so they act on
 * the latest reply. A quit goes through a confirmation dialog, and a successful quit loads the
 * details again.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.ChildBean;
import com.renrotec.bean.Data;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_child_info)
public class ChildInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById
    Button bt_plus, btn_join;
    @ViewById
    ImageView img_head;
    @ViewById
    TextView tv_name, tv_sex, tv_birth, tv_school, tv_class, tv_checkstatus, tv_teacher;
    @ViewById
    RelativeLayout rel_info;
    @ViewById
    RelativeLayout rel_bottom;

    /**
     * Child id from the "childrenid" extra, or null if the launcher did not set it; it is sent
     * with every request and passed to the edit and join screens.
     */
    String childrenid;
    /**
     * Latest data from a detail reply whose result is 1; it stays null until the first such reply
     * arrives.
     */
    Data info;

    @Override
    @Click({R.id.img_back, R.id.img_head, R.id.bt_plus, R.id.btn_join})
    public void back(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_head:
                // The photo screen opens only after details have loaded and an icon exists, with
                // that icon as the only entry in the "pics" list.
                if(info != null && info.getIcon() != null){
                    Intent intent = new Intent(ChildInfoActivity.this, FriendsPhotoActivity_.class);
                    ArrayList<String> pics = new ArrayList<String>();
                    pics.add(info.getIcon());
                    intent.putStringArrayListExtra("pics", pics);
                    startActivity(intent);
                }
                break;
            case R.id.bt_plus:
                //修改孩子资料
                Intent intent = new Intent(ChildInfoActivity.this, EditChildInfoActivity_.class);
                // Passes the current details so the edit screen starts from them, as the ChildBean it
                // reads (same field names), with the child's id.
                JsonObject child = new Gson().toJsonTree(info).getAsJsonObject();
                child.addProperty("childrenid", childrenid);
                intent.putExtra("info", new Gson().fromJson(child, ChildBean.class));
                // The id also travels as its own extra, next to the copy inside the ChildBean.
                intent.putExtra("childrenid", childrenid);
                startActivity(intent);
                break;
            case R.id.btn_join:
                //加入班级或重新加入班级
                Intent i = new Intent(ChildInfoActivity.this, ChildJoinClassActivity_.class);
                i.putExtra("childrenid", childrenid);
                startActivity(i);
                break;
        }
    }


    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);

        // Read here so that onResume, which runs after this, has the id for its first request.
        childrenid = getIntent().getStringExtra("childrenid");
    }

    /**
     * Reloading on every resume brings in changes made on the edit and join screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendRequest(childrenid);
    }

    /**
     * 孩子详情
     */
    void sendRequest(String id) {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.childrenInfo(), RequestUtil.childrenInfo(getApplicationContext(), id), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    info = response.getData();
                    // Shows the small variant of the icon URL built by ImageUtil.
                    ImageLoader.getInstance().displayImage(ImageUtil.getSmallImg(info.getIcon()), img_head);
                    tv_name.setText(info.getRealname());
                    // Only "0" is shown as female; every other value, including null, is shown as
                    // male.
                    if ("0".equals(info.getSex()))
                        tv_sex.setText("女");
                    else
                        tv_sex.setText("男");
                    // The date is sent as a number string, parsed as a Long for
                    // CommonUtil.getBirth; when it is absent, the label keeps its earlier text.
                    if (info.getYearmonthdate() != null)
                        tv_birth.setText(CommonUtil.getBirth(Long.valueOf(info.getYearmonthdate())));

                    // Each of the four known status codes sets the panel, the status label and
                    // both buttons. Any other code leaves them as the previous reply set them.
                    String status = info.getCheckstatus();
                    if (status.equals("0")) {
                        //审核失败(重新加入)
                        rel_info.setVisibility(View.GONE);
                        tv_checkstatus.setText("审核失败");
                        btn_join.setText("重新加入");
                        bt_plus.setVisibility(View.VISIBLE);
                        btn_join.setEnabled(true);
                    } else if (status.equals("1")) {
                        //审核通过(退出班级)
                        rel_info.setVisibility(View.VISIBLE);
                        tv_school.setText(info.getSchoolname());
                        tv_class.setText(info.getGrade());
                        tv_teacher.setText(info.getHeadteacher());
                        btn_join.setText("退出班级");
                        btn_join.setEnabled(true);
                        // This replaces the listener bound through @Click. From here on, tapping
                        // this button asks to quit while the child is in a class, and opens the
                        // join screen again once a reload shows it is not.
                        btn_join.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The status is read at tap time because info is replaced on each
                                // reload. For example, after a successful quit the reload returns
                                // "3", and the next tap goes to back(v), which opens the join
                                // screen instead of asking to quit again.
                                if ("1".equals(info.getCheckstatus())) sendQuit(childrenid); else back(v);
                            }
                        });

                    } else if (status.equals("2")) {
                        //审核中(禁用按钮)
                        rel_info.setVisibility(View.GONE);
                        tv_checkstatus.setText("审核中");
                        bt_plus.setVisibility(View.GONE);
                        btn_join.setText("加入班级");
                        // While the application is under review, the join button is disabled and
                        // editing is hidden, so no second request can start from here.
                        btn_join.setEnabled(false);

                    } else if (status.equals("3")) {
                        //待加入(加入班级)
                        rel_info.setVisibility(View.GONE);
                        tv_checkstatus.setText("未加入班级");
                        btn_join.setEnabled(true);
                        btn_join.setText("加入班级");
                        bt_plus.setVisibility(View.VISIBLE);
                    }


                } else {
                    showMsg("请求失败", ChildInfoActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shows the same failure message as a non-1 result; the views keep their earlier
                // state.
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg("请求失败", ChildInfoActivity.this);
            }
        });
    }

    /**
     * 退出班级
     *
     * @param childrenid 孩子ID
     */
    void sendQuit(final String childrenid) {
        showDialog("是否退出班级", "退出班级后，您将不会接受到有关孩子的任何消息。", ChildInfoActivity.this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                Http http = new Http(getApplicationContext());
                http.post(Wconstant.quitClass(), RequestUtil.quitClass(getApplicationContext(), childrenid), new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response.getResult() == 1) {
                            showDialog("退出班级成功", ChildInfoActivity.this);
                            // Reloads the details so that the status and button change to match
                            // the quit.
                            sendRequest(childrenid);
                        } else {
                            showMsg("退出班级失败", ChildInfoActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        showMsg("退出班级失败", ChildInfoActivity.this);
                    }
                });
            }
        });
    }


}
