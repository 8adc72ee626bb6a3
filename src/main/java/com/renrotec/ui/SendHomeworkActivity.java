/*
 * Composes and sends a homework assignment: the user edits a title and content, picks recipients
 * from a contact list fetched on start, may set an estimated duration and a deadline, and may
 * attach up to three pictures from the gallery or camera. Recipient selection, picture viewing and
 * camera capture run as child activities, and their results come back through onActivityResult
 * keyed by request code. The count field and the children of lin_pics track attached pictures
 * across the picker, camera and delete paths, and each thumbnail's tag holds the file path read at
 * send time. Sending builds a multipart request with one JSON part and one file part per picture,
 * disables the send button until the server answers, and closes the screen on success.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ShowBigImage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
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

import io.techery.progresshint.ProgressHintDelegate;
import io.techery.progresshint.addition.widget.SeekBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * Implements OnDateSetListener so the shared datePickerDialog delivers deadline picks to
 * onDateSet.
 */
@EActivity(R.layout.activity_send_homework)
public class SendHomeworkActivity extends com.easemob.chatuidemo.activity.BaseActivity implements
        DatePickerDialog.OnDateSetListener {
    /**
     * Toolbar slide-in length in milliseconds, used by startIntroAnimation together with a start
     * delay of the same length.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    EditText et_title, et_content;
    /**
     * Stays true until the first REQUEST_SELECT result arrives, and is passed to the selection
     * screen when it is opened from rel_select.
     */
    boolean init = true;
    @ViewById
    TextView tv_select, tv_date, tv_time;
    @ViewById
    MyGridView gridview;
    @ViewById
    Button tv_send;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    ImageView img_time, img_deadline;
    @ViewById
    LinearLayout lin_pics;
    /**
     * The thumbnail last tapped in the gallery-picture path; it is removed when the image viewer
     * returns RESULT_OK for REQUEST_VIEW.
     */
    View temp;

    /**
     * Request codes matched in onActivityResult; camera capture uses the literal 100 instead of a
     * constant.
     */
    static final int REQUEST_SELECT = 999;
    static final int REQUEST_VIEW = 555;
    static final int REQUEST_PIC = 998;
    /**
     * Recipient tree fetched by sendRequest, then replaced by the edited list returned from the
     * selection screen.
     */
    ArrayList<ObjectMailItem> classData;
    GridNameAdapter adp;
    ArrayList<String> pics;
    /**
     * date holds the picked day as text from CommonUtil.getDate, and time holds minutes as text
     * such as "30"; null or empty means the value is not set.
     */
    String title, content, date, time;
    public static final String DATEPICKER_TAG = "datepicker";
    DatePickerDialog datePickerDialog;
    /**
     * Number of attached thumbnails; the camera and picker buttons refuse to add more once it
     * reaches 3.
     */
    int count;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        img_time.setSelected(false);
        img_deadline.setSelected(false);
        sendRequest();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a recipient cell reopens the selection screen with that cell's position
                // passed as "expand".
                Intent i = new Intent(getApplicationContext(),
                        SelectClassActivity_.class);
                i.putExtra("data", classData);
                i.putExtra("expand", position);
                startActivityForResult(i, REQUEST_SELECT);
            }
        });
        Calendar calendar = Calendar.getInstance();
        // The default title is today's date followed by a fixed suffix, taken before the calendar
        // is moved.
        et_title.setText(CommonUtil.getDate(calendar.getTimeInMillis() + "")
                + " 新作业");
        // The date picker opens on tomorrow; for example, on 31 December Calendar.add rolls the
        // day, month and year so it opens on 1 January.
        calendar.add(Calendar.DATE, 1);
        datePickerDialog = DatePickerDialog.newInstance(SendHomeworkActivity.this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only sets up the status bar view; returning true without inflating any items shows an
        // empty menu.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click({R.id.img_back, R.id.tv_send, R.id.rel_select, R.id.img_camera, R.id.img_pic, R.id.rel_date, R.id.img_time,
            R.id.img_deadline, R.id.rel_time, R.id.favor_status_bar})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_time:
                // The clock icon works as a toggle: when selected, a tap clears time and restores
                // the label, and when not selected, a tap opens the duration dialog only if no
                // time is stored.
                if (img_time.isSelected()) {
                    img_time.setSelected(false);
                    time = null;
                    tv_time.setText("预计时间");
                } else {
                    if (TextUtils.isEmpty(time)) {
                        selectTime();
                    }
                }
                break;
            case R.id.img_deadline:
                // The deadline icon follows the same rule as the clock icon, using date, tv_date
                // and the date picker.
                if (img_deadline.isSelected()) {
                    img_deadline.setSelected(false);
                    date = null;
                    tv_date.setText("有效期");
                } else {
                    if (TextUtils.isEmpty(date)) {
                        selectDeadline();
                    }
                }
                break;
            case R.id.img_camera:
                if (count >= 3) {
                    toast("最多可上传三张图片哦～", SendHomeworkActivity.this);
                } else {
                    selectPicFromCamera();
                }
                break;
            case R.id.img_pic:
                if (count >= 3) {
                    toast("最多可上传三张图片哦～", SendHomeworkActivity.this);
                } else {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    // The picker is limited to the free slots; with one picture attached, at most
                    // two more can be chosen.
                    intent.setPhotoCount(3 - count);
                    intent.setShowCamera(true);
                    intent.setShowGif(true);
                    startActivityForResult(intent, REQUEST_PIC);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_date:
                selectDeadline();
                break;
            case R.id.rel_time:
                selectTime();
                break;
            case R.id.rel_select:
                // Selection opens only once the contact list has loaded; with no data yet, the tap
                // requests the list again.
                if (classData != null && classData.size() > 0) {
                    Intent i = new Intent(getApplicationContext(),
                            SelectClassActivity_.class);
                    i.putExtra("data", classData);
                    i.putExtra("init", init);
                    startActivityForResult(i, REQUEST_SELECT);
                } else {
                    sendRequest();
                }
                break;
            case R.id.tv_send:
                title = et_title.getText().toString();
                content = et_content.getText().toString();
                ArrayList<String> pics = new ArrayList<>();
                // Collects the paths stored as tags on the thumbnails, skipping any child whose
                // tag is empty.
                for (int i = 0; i < lin_pics.getChildCount(); i++) {
                    String p = (String) lin_pics.getChildAt(i).getTag();
                    if (!TextUtils.isEmpty(p)) {
                        pics.add(p);
                    }
                }
                // Checking the trimmed text as well rejects a title or content that is only
                // whitespace.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
                    showMsg("作业标题不能忘", SendHomeworkActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    showMsg("作业内容还没写呐", SendHomeworkActivity.this);
                    return;
                }
                // The adapter exists only after a REQUEST_SELECT result, so sending is blocked
                // until recipients have been chosen.
                if (adp == null || adp.getmData() == null
                        || adp.getmData().size() == 0) {
                    showMsg("哎呀，还没告诉我要发给谁呢！", SendHomeworkActivity.this);
                    return;
                }
                // Without a deadline the timestamp comes from CommonUtil.getBigDate(); otherwise
                // the picked date string is converted by CommonUtil.getDeadline.
                if (TextUtils.isEmpty(date)) {
                    publish(title, content, CommonUtil.getBigDate(),
                            Wconstant.getNickname(SendHomeworkActivity.this),
                            adp.getmData(), pics);
                } else {
                    publish(title, content, CommonUtil.getDeadline(date),
                            Wconstant.getNickname(SendHomeworkActivity.this),
                            adp.getmData(), pics);
                }
                break;
        }
    }

    void selectDeadline() {
        // The shared dialog fragment is dismissed first if it is still added, so show is not
        // called on a fragment already attached.
        if (datePickerDialog.isAdded()) {
            datePickerDialog.dismiss();
        }
        datePickerDialog.setVibrate(true);
        // The picker's selectable years are limited to 2015 through 2028.
        datePickerDialog.setYearRange(2015, 2028);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Last seek bar progress, turned into minutes by the dialog's positive button.
     */
    int mProgress = 0;

    void selectTime() {
        mProgress = 0;
        MaterialDialog dlg = new com.afollestad.materialdialogs.MaterialDialog.Builder(SendHomeworkActivity.this)
                .title("选择预计完成作业时间")
                .positiveColorRes(R.color.text_0a)
                .negativeColorRes(R.color.text_0a)
                .titleColorRes(R.color.text_0a)
                .theme(Theme.LIGHT)
                .positiveText("确定")
                .negativeText("取消")
                .callback(new
                        MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Progress maps to minutes as (progress + 1) * 10; for example
                                // progress 2 gives time "30" and a label saying 30 minutes.
                                time = (mProgress + 1) * 10 + "";
                                tv_time.setText("预计" + time
                                        + "分钟完成");
                                img_time.setSelected(true);
                            }
                        }).customView(R.layout.dialog_seekbar, false).build();

        // The seek bar is looked up after build(), because it lives in the custom view inflated
        // into the dialog.
        SeekBar seekBar = (SeekBar) dlg.findViewById(R.id.seekbar);
        seekBar.getHintDelegate().setHintAdapter(new
                ProgressHintDelegate.SeekBarHintAdapter() {
                    @Override
                    public String getHint(android.widget.SeekBar seekBar, int
                            progress) {
                        // mProgress is reset when the dialog opens and otherwise written only here,
                        // when the seek bar asks for a hint. The positive button therefore converts
                        // the last progress the hint was drawn for.
                        mProgress = progress;
                        return (progress + 1) * 10 + "分钟";
                    }
                });
        dlg.show();
    }

    void sendRequest() {
        Http http = new Http(getApplicationContext());
        // Posts the contact-list request; on result 1 it stores the returned tree, and on any
        // other result it shows the server's description.
        http.post(Wconstant.iteachermailllist(),
                RequestUtil.iteachermailllist(getApplicationContext(), "", ""),
                new GsonHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response.getResult() == 1) {
                            classData = response.getData().getObjectmaillist();
                            // Every fetched item has its flag set to 0 before the list is handed
                            // to the selection screen.
                            for (ObjectMailItem i : classData) {
                                i.setFlag(0);
                            }
                            // An empty list is stored as well, so rel_select will request it again
                            // instead of opening selection.
                            if (classData.size() == 0) {
                                showMsg("发送对象里没人哦~还不能发布作业", SendHomeworkActivity.this);
                            }
                        } else {
                            showMsg(response.getDesc(), SendHomeworkActivity
                                    .this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody,
                                error);
                        showMsg("获取通讯录失败", SendHomeworkActivity.this);
                    }
                });
    }

    void publish(String title, String content, long timeStamp,
                 String sendername, List<ObjectMailItem> datagroup,
                 List<String> paths) {
        // Repeats the emptiness checks for callers, but without trimming.
        if (TextUtils.isEmpty(title)) {
            showMsg("作业标题别落下啦~", SendHomeworkActivity.this);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showMsg("作业详情是什么呀？", SendHomeworkActivity.this);
            return;
        }
        // The send button stays disabled until one of the response callbacks below runs.
        tv_send.setEnabled(false);
        showProgressDialog(SendHomeworkActivity.this);
        Http http = new Http(SendHomeworkActivity.this);
        MultipartEntity entity = new MultipartEntity();
        Log.i("tag6666", RequestUtil.sendHomework(getApplicationContext(), title,
                content, timeStamp, sendername, datagroup, time));
        try {
            // The request's JSON part is built by RequestUtil.sendHomework from the grid adapter's
            // recipients and the time field, and encoded as UTF-8.
            entity.addPart(
                    "jsonparam",
                    new StringBody(RequestUtil.sendHomework(
                            getApplicationContext(),
                            title,
                            content,
                            timeStamp,
                            sendername,
                            ((GridNameAdapter) gridview.getAdapter()).getmData(),
                            time), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        if (paths != null) {
            // Each picture is compressed by VolleyImageUtils.compress before its file is attached,
            // and every picture goes under the same part name "files".
            for (int i = 0; i < paths.size(); i++) {
                VolleyImageUtils.compress(paths.get(i));
                File f = new File(paths.get(i));
                if (f != null) {
                    entity.addPart("files", new FileBody(f));
                } else {
                    showMsg("上传图片失败", SendHomeworkActivity.this);
                }
            }
        }
        http.post(Wconstant.sendHomework(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null) {
                    // On result 1 it sets TaskCenterActivity.REFRESH_LIST, closes the progress
                    // dialog and finishes the activity; any other result shows the server's
                    // description and keeps the form.
                    if (response.getResult() == 1) {
                        TaskCenterActivity.REFRESH_LIST = true;
                        dismissDialog();
                        toast("发送成功", getApplicationContext());
                        finish();
                    } else {
                        dismissDialog();
                        showMsg(response.getDesc(), SendHomeworkActivity.this);
                    }
                } else {
                    dismissDialog();
                    showMsg("发送失败", SendHomeworkActivity.this);
                }
                // Runs on every onSuccess branch, so the button is enabled again whether or not
                // the send worked.
                tv_send.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A transport failure closes the progress dialog and re-enables sending, so the
                // user can retry with the same form.
                dismissDialog();
                showMsg("发送失败", SendHomeworkActivity.this);
                tv_send.setEnabled(true);
            }
        });
    }

    /**
     * Builds a fixed tree of 9 groups named by class number, each with 9 child items, with ids
     * running from 1 to 9 at both levels.
     */
    List<ObjectMailItem> getData() {
        List<ObjectMailItem> t = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            ObjectMailItem s = new ObjectMailItem("1", i + "", "一年级" + i + "班",
                    "10");
            List<ObjectMailItem> child = new ArrayList<>();
            for (int j = 1; j < 10; j++) {
                ObjectMailItem c = new ObjectMailItem("3", j + "", "小明" + j
                        + "号", "");
                child.add(c);
            }
            s.setChild(child);
            t.add(s);
        }
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println(requestCode);
        System.out.println(resultCode);
        System.out.println(data);
        // Only RESULT_OK is handled; a cancelled picker, viewer or camera leaves count and the
        // thumbnails unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIEW:
                    // temp was set by the thumbnail's click listener, so the viewer's delete
                    // removes exactly the tapped picture; the row is hidden when count drops to 0.
                    lin_pics.removeView(temp);
                    count--;
                    if (count == 0) {
                        lin_pics.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_PIC:
                    pics = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");
                    // count grows by the whole batch before the thumbnails are added; the picker
                    // was limited to 3 - count, so the total stays at most 3.
                    count += pics.size();
                    for (int i = 0; i < pics.size(); i++) {
                        final SimpleDraweeView img = new SimpleDraweeView(
                                SendHomeworkActivity.this);
                        // Thumbnails are 48 dp squares with a 10 px left margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                CommonUtil.dip2px(48), CommonUtil.dip2px(48));

                        params.setMargins(10, 0, 0, 0);

                        img.setLayoutParams(params);
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        final String s = pics.get(i);
                        img.setController(ImageUtil.getImageController(Uri.parse("file://" + s)));
                        img.setTag(s);
                        // Inserting at index 0 puts the newest picture first; the tag keeps the
                        // raw path that tv_send later collects.
                        lin_pics.addView(img, 0);
                        lin_pics.setVisibility(View.VISIBLE);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                temp = v;
                                // Tapping a gallery thumbnail opens the large-image viewer with
                                // deleting allowed, and its result comes back as REQUEST_VIEW.
                                Intent intent = new Intent(SendHomeworkActivity.this, ShowBigImage.class);
                                intent.putExtra("uri", Uri.parse(s));
                                intent.putExtra("delete", true);
                                startActivityForResult(intent, REQUEST_VIEW);
                            }
                        });
                    }
                    break;
                case REQUEST_SELECT:
                    // The returned list replaces classData and feeds a new GridNameAdapter, so the
                    // grid shows the current selection, and the placeholder text is cleared.
                    init = false;
                    classData = (ArrayList<ObjectMailItem>) data.getSerializableExtra("list");
                    Log.i("tag", classData.toString());
                    adp = new GridNameAdapter(SendHomeworkActivity.this, classData);
                    gridview.setAdapter(adp);
                    gridview.setVisibility(View.VISIBLE);
                    tv_select.setText("");
                    break;
                case 100:
                    // Result 100 is the camera capture, which writes its image to cameraFile as
                    // requested by selectPicFromCamera.
                    count++;
                    final ImageView img = new ImageView(
                            this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            CommonUtil.dip2px(48), CommonUtil.dip2px(48));

                    params.setMargins(10, 0, 0, 0);

                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String s = cameraFile.getPath();
                    // Camera thumbnails are decoded with ImageUtil.getimage from the captured file
                    // instead of going through an image controller.
                    img.setImageBitmap(ImageUtil.getimage(s));
                    img.setTag(s);
                    lin_pics.addView(img, 0);
                    lin_pics.setVisibility(View.VISIBLE);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike gallery thumbnails, a tap on a camera thumbnail removes it at
                            // once without opening the viewer.
                            lin_pics.removeView(v);
                            count--;
                            if (count == 0) {
                                lin_pics.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int month, int day) {
        // The picked day is formatted by CommonUtil.getDate and compared as text with today's date
        // in yyyy-MM-dd form.
        String picked = CommonUtil.getDate(year, month, day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String d = sdf.format(new Date());
        // Today's date skips the past-time check. Any other date whose timestamp is before now is
        // rejected, and the earlier deadline and its label are kept.
        if (!d.equals(picked)) {
            // The picked day is turned into a millisecond timestamp string and parsed before
            // comparing it with the current time.
            String time = CommonUtil.date2TimeStamp(picked, "yyyy-MM-dd");
            if (Long.valueOf(time) < System.currentTimeMillis()) {
                showMsg("失效时间不能小于当前时间", SendHomeworkActivity.this);
                return;
            }
        }
        // Accepting the date stores it for tv_send, updates the label and marks the deadline icon
        // selected, so the next tap on the icon clears it.
        date = picked;
        tv_date.setText("有效期至 " + date);
        img_deadline.setSelected(true);
    }

    /**
     * Kept across activity recreation so the result for request 100 can still read the capture
     * path if the activity is rebuilt while the camera is open.
     */
    @InstanceState
    File cameraFile;

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Capture needs external storage; without it a message is shown and no camera intent is
        // sent.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st, SendHomeworkActivity.this);
            return;
        }

        // The file name joins the user name with the current milliseconds, and the parent
        // directories are created so the camera can write to this path through EXTRA_OUTPUT.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication
                .getInstance().getUserName()
                + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                100);
    }
}
