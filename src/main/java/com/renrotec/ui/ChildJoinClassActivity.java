/*
 * Collects an invitation code and the parent's relation to the child, then sends a join-class
 * request for the child id taken from the launching intent. The spinner sets type, and check
 * requires both the code and type before sendJoin posts them. A successful reply shows the
 * server's description in a dialog, and either of its buttons closes the screen. A failed reply
 * shows the server's description, and a network failure shows a fixed message.
 */
package com.renrotec.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_child_join_class)
public class ChildJoinClassActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    /**
     * The order sets the code that is sent: the item at index 0 sends "1" and the last item, index
     * 4, sends "5".
     */
    private static final String[] RELATIONS = new String[] {"爸爸", "妈妈", "爷爷", "奶奶", "监护人"};

    @ViewById
    BetterSpinner sp_relation;
    @ViewById
    EditText et_code;
    /**
     * type stays null until a relation is picked in the spinner, so check rejects a request made
     * before any choice.
     */
    String childrenid, type;

    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);

        childrenid = getIntent().getStringExtra("childrenid");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChildJoinClassActivity.this, R.layout.spinner_item, RELATIONS);
        sp_relation.setAdapter(adapter);
        sp_relation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the 0-based position into a 1-based code string, so position 2 becomes
                // "3".
                type = (position + 1) + "";
            }
        });
    }

    @Override
    @Click({R.id.img_back, R.id.bt_plus})
    public void back(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_plus:
                //加入班级
                check();
                break;
        }
    }


    /**
     * The code is checked first, so an empty code stops the request even when a relation is
     * chosen. The text is not trimmed, so a code made only of spaces passes this check.
     */
    void check() {
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showMsg("请输入邀请码", ChildJoinClassActivity.this);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            showMsg("请选择亲子关系", ChildJoinClassActivity.this);
            return;
        }

        sendJoin(childrenid, type, code);
    }


    /**
     * 加入班级
     */
    void sendJoin(String childrenid, String type, String classinvitationcode) {
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.joinClass(), RequestUtil.joinClass(getApplicationContext(), childrenid, type, classinvitationcode),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response.getResult() == 1) {
                            // The server's description becomes the dialog body. Both buttons
                            // finish the screen, and so return to the caller, whose onResume
                            // reloads.
                            showDialog("申请提交成功！", response.getDesc(), ChildJoinClassActivity.this, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    finish();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    finish();
                                }
                            });
                        } else {
                            // On a non-1 result the server's own description is shown as the
                            // message.
                            showMsg(response.getDesc(), ChildJoinClassActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(statusCode, headers, bytes, throwable);
                        showMsg("加入失败", ChildJoinClassActivity.this);
                    }
                });
    }

}
