/*
 * Final step of class creation, which sends the school and class names from the intent extras and
 * the stored "teachername" value to the server. While that request runs, the progress button shows
 * 1; it then shows 100 on success or -1 on failure and returns to 0 after 500 ms. On success it
 * marks the user as a teacher, broadcasts a class refresh and sets RESULT_OK for the caller. It
 * then shows a dialog with the teacher and parent codes, which can be copied, and closing that
 * dialog finishes the screen. The name row opens a name editor, and the name is reread from
 * storage whenever that editor returns.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class CreateClassNextActivity extends BaseActivity implements View.OnClickListener {
    String schName;
    String claName;
    TextView tvName;
    /**
     * Name from stored "teachername", which can be null; creation is blocked while it is empty.
     */
    String name;
    ActionProcessButton btCreate;
    Dialog alertDialog;

    @Override
    public void initHeadView(View headView) {
        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.setText("创建班级");
        Intent intent = getIntent();
        schName = intent.getStringExtra("SchoolName");
        claName = intent.getStringExtra("ClassName");
    }

    @Override
    public void getDate() {
        createLoadedView();
    }

    private void createLoadedView() {
        View v = CommonUtil.inflate(R.layout.activity_create_class_next);
        tvName = (TextView) v.findViewById(R.id.tv_user_name);
        name = CommonUtil.getStringData(CreateClassNextActivity.this, "teachername", null);
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        v.findViewById(R.id.rel_true_name).setOnClickListener(this);
        btCreate = (ActionProcessButton) v.findViewById(R.id.bt_create_class);
        v.findViewById(R.id.bt_create_class).setOnClickListener(this);
        flBase.removeAllViews();
        flBase.addView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_true_name:
                // Request code 200 is matched in onActivityResult to reload the name.
                startActivityForResult(new Intent(this, UserInfoUsernameActivity_.class).putExtra("username", name), 200);
                break;
            case R.id.bt_create_class:
                // This checks the field name, not the TextView text.
                if (TextUtils.isEmpty(name)) {
                    showErrorMsg("悄悄告诉我你的姓名呗，我不告诉别人~");
                    return;
                }
                createClass();
                break;
        }
    }

    void copy(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed before it is placed on the clipboard.
            cmb.setText(txt.trim());
        }
    }

    private void createClass() {
        btCreate.setProgress(1);
        Http http = new Http(this);
        http.post(Wconstant.createClass(), RequestUtil.createClass(schName, claName, name), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Only result 1 counts as success; any other result or a null response takes the
                // failure branch.
                if (response != null && response.getResult() == 1) {
                    CommonUtil.cacheIntData(CreateClassNextActivity.this, "isteacher", 1);
                    Intent intent = new Intent("com.renrotec.class.refresh");
                    // The result is set before the dialog's dismiss calls finish, so the calling
                    // activity sees RESULT_OK and finishes as well.
                    setResult(RESULT_OK);
                    sendBroadcast(intent);
                    btCreate.setProgress(100);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btCreate.setProgress(0);
                        }
                    }, 500);
                    showSuccess(response.getData().getInvitationteachercode(), response.getData().getInvitationcode());
                } else {
                    btCreate.setProgress(-1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btCreate.setProgress(0);
                        }
                    }, 500);
                    // With a null response only the button shows the failure, and no message
                    // appears.
                    if (response != null) {
                        showErrorMsg(response.getDesc());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                btCreate.setProgress(-1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btCreate.setProgress(0);
                    }
                }, 500);
                // A network failure shows the shared connection-failure string rather than a
                // server description.
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    private void showSuccess(final String teacherCode, final String parentCode) {
        View v = CommonUtil.inflate(R.layout.custom_create_class_success_dialog);
        TextView tvTeacherCode = (TextView) v.findViewById(R.id.tv_teacher_i_code);
        TextView tvParentCode = (TextView) v.findViewById(R.id.tv_parent_i_code);
        tvTeacherCode.setText("i码（教师）：" + teacherCode);
        tvParentCode.setText("i码（家长）：" + parentCode);
        v.findViewById(R.id.tv_copy_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(teacherCode);
                toast("教师i码已复制到剪贴板", CreateClassNextActivity.this);
            }
        });
        v.findViewById(R.id.tv_copy_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(parentCode);
                toast("家长i码已复制到剪贴板", CreateClassNextActivity.this);
            }
        });
        alertDialog = new Dialog(this,
                R.style.dialog);// 创建Dialog并设置样式主题
        alertDialog.setContentView(v);
        alertDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = alertDialog.getWindow()
                .getAttributes();
        // The width is 60 less than CommonUtil.getScreenWidth's value, for example 1080 gives
        // 1020, and lp.width is in pixels.
        lp.width = CommonUtil.getScreenWidth(this) - 60;
        alertDialog.getWindow().setAttributes(lp);
        // Any dismissal ends this screen, whether by an outside touch, by Back or in code.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the name is reread from storage even when the editor
        // was cancelled.
        if (requestCode == 200) {
            name = CommonUtil.getStringData(CreateClassNextActivity.this, "teachername", null);
            // If storage now has no name, the field becomes empty while tvName keeps its earlier
            // text.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
        }
    }
}
