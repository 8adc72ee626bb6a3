/*
 * Shows a read-only preview of a notice built from the extras SendNotifiActivity passes (type,
 * title, content, image paths, recipient tree) and uploads it when the send button is pressed.
 * Before sending, the recipient tree is pruned in place to users whose flag is 1. It is then
 * posted as multipart with one file per image, each decoded by ImageUtil.getimage and written out
 * by CommonUtil.saveFile. The ActionProcessButton shows progress. On success the screen returns
 * RESULT_OK so the composer closes too, and on a failed or rejected send the button is re-enabled
 * after two seconds.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;
import com.renrotec.widget.friends.view.MultiImageView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_notifi_preview)
public class SendNotifiPreviewActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    String title;
    String content;
    @ViewById
    TextView tv_name, tv_title, tv_content, tv_time;
    @ViewById
    MyGridView gridview;
    @ViewById
    MultiImageView mivImage;
    @ViewById
    ActionProcessButton btn_login;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate()
                    .translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    ArrayList<ObjectMailItem> classData;
    List<String> pics;
    /**
     * Kept as the string the composer sent and passed straight into the upload JSON.
     */
    String type;

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        pics = intent.getStringArrayListExtra("pics");
        type = intent.getStringExtra("type");
        // The sender name comes from the stored teachername, falling back to the account nickname
        // when that is empty or missing.
        String name = CommonUtil.getStringData(SendNotifiPreviewActivity.this, "teachername", null);
        if (TextUtils.isEmpty(name)) {
            name = Wconstant.getNickname(SendNotifiPreviewActivity.this);
        }
        tv_name.setText("发送人：" + name);
        tv_title.setText(title);
        tv_content.setText(content);
        // The time shown is the moment the preview opens.
        tv_time.setText(CommonUtil.getTime(System.currentTimeMillis()));
        classData = (ArrayList<ObjectMailItem>) intent.getSerializableExtra("data");
        List<ObjectMailItem> pics = null;
        //显示图片
        pics = new ArrayList<>();
        ArrayList<String> list_pics = intent.getStringArrayListExtra("pics");
        // The image strip is hidden when no paths were passed.
        if (list_pics != null && list_pics.size() > 0) {
            mivImage.setList(list_pics, 180, true);
        } else {
            mivImage.setVisibility(View.GONE);
        }
        if (classData != null && classData.size() > 0) {
            GridNameAdapter adapter = new GridNameAdapter(this, classData);
            gridview.setAdapter(adapter);
            // classData is switched to the adapter's data list, so the pruning below works on what
            // the adapter returns.
            classData = adapter.getmData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.btn_login})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_login:
                // temp is the same list as classData, so setChild changes classData itself. The
                // tree is grade, class, user, and each class keeps only users whose flag is 1; for
                // example, a class whose users are flagged 1, 0, 1 ends with two. Every grade and
                // class needs a non-null child list.
                ArrayList<ObjectMailItem> temp = classData;
                // keep only the selected users under each class
                for (int j = 0; j < classData.size(); j++) {//年级
                    ObjectMailItem item = classData.get(j);
                    for (int i = 0; i < item.getChild().size(); i++) {//班级
                        ObjectMailItem item2 = item.getChild().get(i);
                        ArrayList<ObjectMailItem> temp2 = new ArrayList<>();
                        for (int h = 0; h < item2.getChild().size(); h++) {//用户
                            ObjectMailItem item3 = item2.getChild().get(h);
                            if (item3.getFlag() == 1) {
                                temp2.add(item3);
                            }
                        }
                        temp.get(j).getChild().get(i).setChild(temp2);
                    }
                }
                Log.i("tag", temp.toString());
                // The pruned classData is what gets serialized into jsonparam.
                sendRequest(type, title, content, "", classData, pics);
                break;
        }
    }

    void sendRequest(String type, String title, String content, String publishdate, List objectmaillist, List<String> paths) {
        System.out.println(RequestUtil.iteachernotifisend(
                getApplicationContext(), type, title, content, publishdate,
                objectmaillist));
        // Disabled at once so a second tap can't start another upload; only the failure paths
        // re-enable it.
        btn_login.setEnabled(false);
        Http http = new Http(this);
        MultipartEntity entity = new MultipartEntity();// 创建实体
        try {
            entity.addPart("jsonparam", new StringBody(
                    RequestUtil.iteachernotifisend(getApplicationContext(), type, title, content, publishdate,
                            objectmaillist), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                // A null bitmap or a null saved file shows an error and leaves that image out of
                // the upload.
                Bitmap bitmap = ImageUtil.getimage(paths.get(i));
                if (bitmap != null) {
                    File file = CommonUtil.saveFile(bitmap);
                    if (file != null) {
                        FileBody binary = new FileBody(file);
                        entity.addPart("files", binary);
                    } else {
                        showMsg("上传图片失败", this);
                    }
                } else {
                    showMsg("上传图片失败", this);
                }
            }
        }
        http.post(Wconstant.iteachernotifisend(),
                entity,
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response != null && response.getResult() == 1) {
                            btn_login.setProgress(100);
                            // RESULT_OK makes SendNotifiActivity mark the list for refresh and
                            // close.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络", SendNotifiPreviewActivity.this);
                            // A rejected send leaves the progress as it is, then after two seconds
                            // resets the button to idle and re-enables it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    btn_login.setProgress(0);
                                    btn_login.setEnabled(true);
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // -1 puts the button into its error state for two seconds before the reset
                        // below.
                        btn_login.setProgress(-1);
                        showMsg("请求失败", SendNotifiPreviewActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn_login.setProgress(0);
                                btn_login.setEnabled(true);
                            }
                        }, 2000);
                    }
                });
        // Set once post has been called so the button shows progress while the request runs; the
        // callbacks later move it to 100, -1 or 0.
        btn_login.setProgress(1);
    }
}
