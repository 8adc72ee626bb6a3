/*
 * Lets a teacher compose a notice or teacher message (chosen by the "type" extra), pick recipients
 * and attach up to three images, then either upload it directly or hand it to
 * SendNotifiPreviewActivity for a preview. The contact tree is fetched from the server on start
 * and passed to SelectClassActivity for choosing. The tree that comes back becomes both classData
 * and the grid adapter's data. Image paths build up in pics, count tracks how many there are, and
 * each thumbnail is tagged with its path so removal can find it. Every sub-screen reports back
 * through onActivityResult, which acts only on RESULT_OK.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ShowBigImage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.adapter.GridNameAdapter;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.VolleyImageUtils;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_send_notifi)
public class SendNotifiActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    /**
     * Request codes handled in onActivityResult: 999 class picker, 998 photo picker, 555 image
     * viewer with delete, 100 camera, 997 preview. They must stay distinct.
     */
    static final int REQUEST_SELECT = 999;
    static final int REQUEST_PREVIEW = 997;
    /**
     * Thumbnail last tapped for full-size viewing; the 555 result removes this view, so it must be
     * set before the viewer opens.
     */
    View temp;
    @ViewById
    MyGridView gridview;
    @ViewById
    TextView tv_select, tv_register;
    @ViewById
    LinearLayout lin_pics;
    /**
     * 1 for a notice, 2 for a teacher message, read from the launching intent with default 1; it
     * decides the heading, the hideteachergroup flag of the contact request and the type string
     * sent with the upload.
     */
    int type;
    /**
     * Recipient tree: first the full contact list from sendRequest(), then replaced by whatever
     * SelectClassActivity returns.
     */
    ArrayList<ObjectMailItem> classData;
    @ViewById
    EditText et_title, et_content;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Captured from the edit texts on each send or preview tap, not while typing.
     */
    String title, content;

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

    /**
     * Stays true until the first selection result arrives, and is passed to SelectClassActivity on
     * each rel_select launch.
     */
    boolean init = true;

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tv_register.setText("公告");
        } else if (type == 2) {
            tv_register.setText("教师寄语");
        }
        // The contact list is fetched here, but the grid gets no adapter until a selection comes
        // back, so send and preview are refused until recipients have been picked once.
        sendRequest();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a chosen name reopens the selector with the current tree and the tapped
                // position passed as "expand".
                Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
                i.putExtra("data", classData);
                i.putExtra("expand", position);
                startActivityForResult(i, REQUEST_SELECT);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Status bar setup runs here; no menu items are inflated.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_send, R.id.tv_preview, R.id.rel_select, R.id.img_camera, R.id.img_pic})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_send:
            case R.id.tv_preview:
                // Send and preview both check, in order, a non-blank title, non-blank content and
                // a non-empty recipient grid; the first check that fails shows its message and
                // stops.
                title = et_title.getText().toString();
                content = et_content.getText().toString();
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                    showMsg("标题还没有呢", this);
                } else {
                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                        showMsg("请输入内容", this);
                    } else {
                        if (gridview.getAdapter() == null || gridview.getAdapter().getCount() == 0) {
                            showMsg("哎呀，还没告诉我要发给谁呢！", this);
                        } else if (v.getId() == R.id.tv_preview) {
                            // The preview sends with the same fields; its RESULT_OK closes this screen too.
                            Intent preview = new Intent(this, SendNotifiPreviewActivity_.class);
                            // type goes as a string because the preview reads it with
                            // getStringExtra.
                            preview.putExtra("type", "" + type);
                            preview.putExtra("title", title);
                            preview.putExtra("content", content);
                            preview.putExtra("pics", pics);
                            preview.putExtra("data", classData);
                            startActivityForResult(preview, REQUEST_PREVIEW);
                        } else {
                            // An empty string is passed as publishdate.
                            sendRequest("" + type, title, content, "", classData, pics);
                        }
                    }
                }
                break;
            case R.id.rel_select:
                // With no contact list yet (the fetch failed or came back empty), the tap retries
                // the fetch instead of opening the selector.
                if (classData != null && classData.size() > 0) {
                    Intent i = new Intent(getApplicationContext(), SelectClassActivity_.class);
                    i.putExtra("data", classData);
                    i.putExtra("init", init);
                    startActivityForResult(i, REQUEST_SELECT);
                } else {
                    sendRequest();
                }
                break;
            case R.id.img_camera:
                // count caps attachments at three, counting camera shots and picked photos
                // together.
                if (count >= 3) {
                    toast("最多可上传三张图片哦～", this);
                } else {
                    selectPicFromCamera();
                }
                break;
            case R.id.img_pic:
                if (count >= 3) {
                    toast("最多可上传三张图片哦～", this);
                } else {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    // The picker may return only the free slots: with one image attached, count is
                    // 1 and at most 2 more can be picked.
                    intent.setPhotoCount(3 - count);
                    intent.setShowCamera(true);
                    intent.setShowGif(true);
                    startActivityForResult(intent, 998);
                }
                break;
        }
    }

    void sendRequest() {
        // hideteachergroup is "1" only for type 2; type 1 and any other value send "0".
        String hideteachergroup = "0";
        if (type == 1) {
            hideteachergroup = "0";
        } else if (type == 2) {
            hideteachergroup = "1";
        }
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.iteachermailllist(),
                RequestUtil.iteachermailllist(getApplicationContext(), "", "", hideteachergroup),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response.getResult() == 1) {
                            classData = response.getData().getObjectmaillist();
                            // Every item's flag is reset to 0, clearing selection marks before the
                            // list reaches the selector.
                            for (ObjectMailItem item : classData) {
                                item.setFlag(0);
                            }
                            if (classData.size() == 0) {
                                showMsg("发送对象里没人哦~还不能发布", SendNotifiActivity.this);
                            }
                        } else {
                            showMsg(response.getDesc(), SendNotifiActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        showMsg("获取通讯录失败", SendNotifiActivity.this);
                    }
                });
    }

    int count;
    ArrayList<String> pics = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 555:
                    // temp is the thumbnail whose viewer was opened; its tag is the image path,
                    // which is removed from pics by value.
                    lin_pics.removeView(temp);
                    if (temp != null) {
                        pics.remove(temp.getTag());
                    }
                    count--;
                    if (count == 0) {
                        lin_pics.setVisibility(View.GONE);
                    }
                    break;
                case 998://加图片
                    // Selected paths are appended to pics and count; each gets a 48dp thumbnail
                    // inserted at index 0, so the newest appear first, tagged with its path for
                    // later removal.
                    ArrayList<String> selected = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    pics.addAll(selected);
                    count += selected.size();
                    for (int i = 0; i < selected.size(); i++) {
                        final SimpleDraweeView img = new SimpleDraweeView(SendNotifiActivity.this);
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(48),
                                CommonUtil.dip2px(48));
                        params.setMargins(10, 0, 0, 0);
                        img.setLayoutParams(params);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        final String s = selected.get(i);
                        img.setController(ImageUtil.getImageController(Uri.parse("file://" + s)));
                        img.setTag(s);
                        lin_pics.addView(img, 0);
                        lin_pics.setVisibility(View.VISIBLE);
                        img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                temp = v;
                                Intent intent = new Intent(SendNotifiActivity.this, ShowBigImage.class);
                                // The viewer gets the raw path parsed as a Uri, with delete
                                // enabled so it can return RESULT_OK to request removal.
                                intent.putExtra("uri", Uri.parse(s));
                                intent.putExtra("delete", true);
                                startActivityForResult(intent, 555);
                            }
                        });
                    }
                    break;
                case REQUEST_PREVIEW:
                    // The preview has already uploaded, so the notification list is flagged for
                    // refresh and this screen closes.
                    NotifiCenterActivity.REFRESH_LIST = true;
                    finish();
                    break;
                case REQUEST_SELECT://选择了班级后的结果
                    // From the first selection on, the returned tree replaces classData and backs
                    // the grid, so later sends and previews use the selected recipients.
                    init = false;
                    ArrayList<ObjectMailItem> list = (ArrayList<ObjectMailItem>) data.getSerializableExtra("list");
                    classData = list;
                    gridview.setAdapter(new GridNameAdapter(this, classData));
                    gridview.setVisibility(View.VISIBLE);
                    tv_select.setText("");
                    break;
                case 100://相机回来后的结果
                    // The camera app wrote the photo to cameraFile; the thumbnail is decoded from
                    // that path by ImageUtil.getimage, and the path joins pics just like picker
                    // results.
                    count++;
                    final ImageView img = new ImageView(SendNotifiActivity.this);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(48),
                            CommonUtil.dip2px(48));
                    params.setMargins(10, 0, 0, 0);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (cameraFile != null) {
                        final String s = cameraFile.getPath();
                        img.setImageBitmap(ImageUtil.getimage(s));
                        img.setTag(s);
                        pics.add(s);
                        lin_pics.addView(img, 0);
                        lin_pics.setVisibility(View.VISIBLE);
                        img.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                temp = v;
                                Intent intent = new Intent(SendNotifiActivity.this, ShowBigImage.class);
                                intent.putExtra("uri", Uri.parse(s));
                                intent.putExtra("delete", true);
                                startActivityForResult(intent, 555);
                            }
                        });
                    }
                    break;
            }
    }

    public void selectPicFromCamera() {
        // Without external storage no capture file can be created, so the camera is not launched.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st, SendNotifiActivity.this);
            return;
        }

        // The name is the user name followed by the current milliseconds and .jpg, so successive
        // shots get distinct files.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName()
                + System.currentTimeMillis() + ".jpg");
        // Parent directories are created so the camera app can write to the EXTRA_OUTPUT uri.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                100);
    }

    /**
     * Kept in the saved instance state so the path survives if the activity is recreated while the
     * camera app is in front.
     */
    @InstanceState
    File cameraFile;

    /**
     * Uploads directly as multipart: a UTF-8 jsonparam part built from type, title, content,
     * publishdate and the grid adapter's recipient data, plus one "files" part per image path. The
     * progress dialog stays up until either callback dismisses it.
     */
    void sendRequest(String type, String title, String content, String publishdate, List objectmaillist, List<String> paths) {
        showProgressDialog(this);
        // Prints the same JSON to standard output before the real request is built.
        System.out.println(RequestUtil.iteachernotifisend(
                getApplicationContext(), type, title, content, publishdate,
                ((GridNameAdapter) gridview.getAdapter()).getmData()));
        Http http = new Http(this);

        MultipartEntity entity = new MultipartEntity();// 创建实体

        try {
            entity.addPart("jsonparam", new StringBody(
                    RequestUtil.iteachernotifisend(getApplicationContext(), type, title, content, publishdate,
                            ((GridNameAdapter) gridview.getAdapter()).getmData()), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                // Each image is passed to VolleyImageUtils.compress before its file is attached.
                VolleyImageUtils.compress(paths.get(i));
                File file = new File(paths.get(i));
                if (file != null) {
                    FileBody binary = new FileBody(file);
                    // All images share the part name "files".
                    entity.addPart("files", binary);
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
                        dismissDialog();
                        // Result 1 means success: the notification list is flagged for refresh and
                        // this screen closes; otherwise the server's desc is shown, or a network
                        // message if the response is null.
                        if (response != null && response.getResult() == 1) {
                            NotifiCenterActivity.REFRESH_LIST = true;
                            finish();
                        } else {
                            showMsg(response != null ? response.getDesc() : "连接服务器失败,请检查网络", SendNotifiActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissDialog();
                        showMsg("请求失败", SendNotifiActivity.this);
                    }
                });
    }
}
