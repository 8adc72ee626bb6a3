/*
 * Shows and edits the signed-in user's profile. When the views are ready, it posts a user-info
 * request and fills the avatar, nickname, sex, IDs, address, signature and two tag rows from the
 * response, and keeps several of these values in fields for later screens. Each row click opens an
 * editor screen or a dialog; when most editors return RESULT_OK the whole profile is fetched
 * again, while sex is posted directly from a dialog. Avatar changes go either through a photo
 * picker and a square crop into a cache file, or through camera or gallery selection and the
 * system crop action; both paths end in a multipart upload.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.soundcloud.android.crop.Crop;
import com.renrotec.R;
import com.renrotec.bean.MyQRCode;
import com.renrotec.bean.Response;
import com.renrotec.bean.UserBean;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.VolleyImageUtils;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener {

    /**
     * Kept across activity recreation so the camera result can still find the file the camera was
     * told to write; assigned in selectPicFromCamera and read when REQUEST_CODE_CAMERA returns.
     */
    @InstanceState
    File cameraFile;

    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_SIGN = 20;
    public static final int REQUEST_CODE_NICK = 21;
    public static final int REQUEST_CODE_USERNAME = 22;
    public static final int REQUEST_CODE_SEX = 23;
    public static final int REQUEST_CODE_ADDRESS = 24;


    @ViewById
    SimpleDraweeView img_head;

    @ViewById
    TextView tv_nickname;

    @ViewById
    TextView tv_sex;

    @ViewById
    TextView tv_id;

    @ViewById
    TextView tv_username;

    @ViewById
    TextView tv_address;

    @ViewById
    TextView tv_sign;

    @ViewById
    FlowLayout flow_interest;

    @ViewById
    FlowLayout flow_impression;

    /**
     * Filled only by a successful sendRequest; the QR code row does nothing while nickname is
     * still null.
     */
    String headurl;
    String nickname;
    String sex;

    /**
     * address is the detail part and addressName a region name that may contain commas; all three
     * go to the address editor unchanged.
     */
    String address;
    String addressCode;
    String addressName;

    String wfnumber;

    /**
     * Each successful sendRequest replaces these lists; the interest and status editors can also
     * replace them. They are passed to those editors as extras only when non-null.
     */
    ArrayList<String> impressionlist;
    ArrayList<String> interestlist;
    ArrayList<String> proefeesionlist;

    /**
     * dialogSex is rebuilt on each sex-row click; dialog is only dismissed here, by the
     * picture-source buttons in onClick.
     */
    Dialog dialogSex;
    Dialog dialog;

    /**
     * Set when interests or the signature change. onDestroy then sends the "com.renrotec.my"
     * broadcast.
     */
    boolean change = false;

    @AfterViews
    void init() {
        // Runs after view injection, so the response callback in sendRequest can write to the
        // injected views.
        hideNavigation();
        setStatusBar(R.id.status_bar);
        sendRequest();
    }

    /**
     * Every editor that returns OK calls this again, so it is the single place that refreshes the
     * whole screen. The progress dialog is dismissed on every callback path.
     */
    void sendRequest() {
        showProgressDialog(UserInfoActivity.this);
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.getUserInfo(), RequestUtil.myGrp(getApplicationContext()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                // Only result 1 counts as success; any other result leaves the fields and views as
                // they were.
                if (response.getResult() == 1) {
                    impressionlist = response.getData().getImpressionlist();
                    interestlist = response.getData().getInterestlist();
                    proefeesionlist = response.getData().getProefeesionlist();
                    img_head.setImageURI(Uri.parse(response.getData().getHeadurl()));
                    setInterest(flow_interest, interestlist);
                    setInterest(flow_impression, impressionlist);
                    tv_nickname.setText(response.getData().getNickname());
                    // Any value other than "0", including null, shows male and stores "1", so
                    // after a successful load sex is always "0" or "1".
                    if ("0".equals(response.getData().getSex())) {
                        tv_sex.setText("女");
                        sex = "0";
                    } else {
                        tv_sex.setText("男");
                        sex = "1";
                    }
                    tv_id.setText(response.getData().getWfnumber());
                    tv_username.setText(response.getData().getUsername());
                    // The region name with its commas removed is followed by the detail address.
                    // For example, "Guangdong,Shenzhen" with "Nanshan" shows
                    // "GuangdongShenzhenNanshan". If both parts are empty, the label is set to an
                    // empty string.
                    String addresname = response.getData().getAddressname();
                    address = response.getData().getAddress();
                    String temp = "";
                    if (!TextUtils.isEmpty(addresname)) {
                        temp = addresname.replace(",", "");
                    }
                    if (!TextUtils.isEmpty(address)) {
                        temp += address;
                    }
                    tv_address.setText(temp);
                    tv_sign.setText(response.getData().getSign());

                    // Cached for the QR code screen and the address editor, which read these
                    // fields instead of the views.
                    headurl = response.getData().getHeadurl();
                    nickname = response.getData().getNickname();
                    wfnumber = response.getData().getWfnumber();
                    addressName = response.getData().getAddressname();
                    addressCode = response.getData().getAddresscode();

                } else {
                    showMsg("请求失败", UserInfoActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                dismissDialog();
                showMsg("请求失败", UserInfoActivity.this);
            }
        });
    }


    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st, UserInfoActivity.this);
            return;
        }

        // The name is the user name plus the current millis, so each capture gets a new file;
        // mkdirs makes sure the image directory exists before the camera writes.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName()
                + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        // EXTRA_OUTPUT makes the camera write the image to cameraFile, so the result is read from
        // that file rather than from the returned intent.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 选择图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a typed GET_CONTENT intent is used; from 19 on, ACTION_PICK on the external
        // images collection. Either way, onActivityResult reads the chosen URI from
        // data.getData().
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The existence check keeps a success result with no written file from starting a
                // crop.
                if (cameraFile != null && cameraFile.exists()) {
                    Uri uri = Uri.fromFile(cameraFile);
                    startPhotoZoom(uri);
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        startPhotoZoom(selectedImage);
                    }
                }

            } else if (requestCode == 103) {
                if (data != null) {
                    setPicToView(data);
                }
            } else if (requestCode == 200) {
                // change is set before the null check, so the broadcast in onDestroy fires even
                // when no list came back.
                change = true;
                if (data != null) {
                    interestlist = data.getStringArrayListExtra("interest");
                    setInterest(flow_interest, interestlist);
                }
            } else if (requestCode == 201) {
                if (data != null) {
                    // The status list is replaced without redrawing; no row on this screen shows
                    // it.
                    proefeesionlist = data.getStringArrayListExtra("proefeesion");
                }
            }

        }
    }

    Uri output;

    public void startPhotoZoom(Uri uri) {
        // Asks the system crop for a 1:1 square scaled to 150 by 150 pixels. return-data makes the
        // bitmap come back in the "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 103);
    }

    /**
     * Holds the crop result; savaBitmap replaces it with a copy rounded at radius 10 after the
     * file is written.
     */
    private Bitmap photo;

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Uri uri = picdata.getData();
            if (uri != null) {
                // The crop may return a URI as well as the bitmap; if it does, the avatar shows it
                // before the upload.
                img_head.setImageURI(uri);
            }
            photo = extras.getParcelable("data");
            // This dialog stays up until the upload callback or a save failure dismisses it.
            showProgressDialog(this, "正在上传");
            savaBitmap(photo);
        }
    }


    public void savaBitmap(Bitmap bitmap) {
        // The image is written as JPEG at quality 100 to a fresh path. The finally block closes
        // the stream even if compress throws, and the upload starts only after the file is closed.
        File f = new File(CommonUtil.getPhotoFileName());
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            photo = CommonUtil.getRoundedCornerBitmap(bitmap, 10.0F);
            upLoadUserHeader(f);
        } catch (IOException e) {
            e.printStackTrace();
            dismissDialog();
            showMsg("头像上传失败", UserInfoActivity.this);
        }
    }

    private void upLoadUserHeader(File f) {
        Http http = new Http(UserInfoActivity.this);
        // The image goes in the "files" part and the JSON parameters in "jsonparam". UTF-8 is a
        // charset every Java platform must support, so the catch below should not run in practice.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("files", new FileBody(f));
        try {
            entity.addPart("jsonparam", new StringBody(RequestUtil.upload(UserInfoActivity.this, "1", null, null, null, " "), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.post(Wconstant.upload(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                // Success needs a non-null response with result 1. The first returned image's
                // small URL replaces the avatar and is saved into the local UserBean row found by
                // user id. A DbException is only logged.
                if (response != null && 1 == response.getResult()) {
                    if (response.getData().getImgList().size() > 0) {
                        try {
                            final String url = response.getData().getImgList().get(0).getSmallimage();
                            img_head.setImageURI(Uri.parse(url));
                            DbUtils utils = CommonUtil.getDbUtils();
                            UserBean bean = utils.findById(UserBean.class, Wconstant.getUserid(UserInfoActivity.this));
                            bean.setHeadurl(url);
                            utils.saveOrUpdate(bean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                    // The same first small URL decides the message: an empty image list or an
                    // empty URL reports failure even when result is 1.
                    String imageAddress = response.getData().getImgList().size() > 0
                            ? response.getData().getImgList().get(0).getSmallimage()
                            : null;
                    if (!TextUtils.isEmpty(imageAddress)) {
                        try {
                            // Any exception from reaching the main screen's user fragment, such as
                            // a null instance, is logged so that the success message still shows.
                            MainActivity.activityInstance.userFragment.setImgHead(imageAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showMsg("修改头像成功", UserInfoActivity.this);
                    } else {
                        showMsg("头像上传失败", UserInfoActivity.this);
                    }
                } else {
                    showMsg("头像上传失败", UserInfoActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                dismissDialog();
                showMsg("连接服务器失败,请检查网络", UserInfoActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For sex, the server call is sent first. The label and field then change at once, and
        // editSex restores them if the server does not accept the change.
        switch (v.getId()) {
            case R.id.rel_male:
                editSex("1");
                sex = "1";
                tv_sex.setText("男");
                dialogSex.dismiss();
                break;
            case R.id.rel_female:
                editSex("0");
                sex = "0";
                tv_sex.setText("女");
                dialogSex.dismiss();
                break;
            case R.id.tv_from_gallery:
                selectPicFromLocal();
                dialog.dismiss();
                break;
            case R.id.tv_from_capture:
                selectPicFromCamera();
                dialog.dismiss();
                break;
            case R.id.tv_select_picture_cancel:
                dialog.dismiss();
                break;
            default:
                break;

        }

    }

    /**
     * The parameter shadows the field. oldSex is read before onClick overwrites the field, so it
     * holds the value from before the click, and the asynchronous callbacks compare against that.
     * Only sex is sent; the other update arguments are null.
     */
    void editSex(final String sex) {
        final String oldSex = UserInfoActivity.this.sex;
        Http http = new Http(getApplicationContext());
        http.post(Wconstant.updateUserInfo(), RequestUtil.updateUserInfo(getApplicationContext(), null, null, sex, null, null, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Result 1 keeps the value onClick already set; any other result or a network
                // failure rolls it back.
                if (response.getResult() != 1) {
                    restoreSex(oldSex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                restoreSex(oldSex);
            }
        });
    }

    private void restoreSex(String oldSex) {
        sex = oldSex;
        // Uses the same mapping as sendRequest: "0" is female and anything else is male.
        tv_sex.setText("0".equals(oldSex) ? "女" : "男");
        showMsg("请求失败", UserInfoActivity.this);
    }

    @Override
    @Click({R.id.img_back, R.id.rel_mine_head, R.id.rel_sign, R.id.rel_nickname, R.id.rel_interest, R.id.rel_account, R.id.rel_qrcode, R.id.rel_username, R.id.rel_address, R.id.rel_sex, R.id.rel_impression, R.id.rel_status})
    public void back(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_mine_head:
                PhotoPickerIntent head = new PhotoPickerIntent(UserInfoActivity.this);
                head.setPhotoCount(1);
                head.setShowCamera(true);
                head.setShowGif(true);
                startActivityForResult(head, 101);
                break;
            case R.id.rel_sign:
                Intent sign = new Intent(this, UserInfoSignActivity_.class);
                sign.putExtra("sign", tv_sign.getText().toString());
                startActivityForResult(sign, 20);
                break;
            case R.id.rel_nickname:
                Intent nick = new Intent(this, UserInfoNickActivity_.class);
                nick.putExtra("nick", tv_nickname.getText().toString());
                startActivityForResult(nick, 21);
                break;
            case R.id.rel_username:
                Intent username = new Intent(this, UserInfoUsernameActivity_.class);
                username.putExtra("username", tv_username.getText().toString());
                startActivityForResult(username, 22);
                break;
            case R.id.rel_sex:
                try {
                    View view = LayoutInflater.from(this).inflate(R.layout.select_sex_dialog, null);
                    view.findViewById(R.id.rel_male).setOnClickListener(this);
                    view.findViewById(R.id.rel_female).setOnClickListener(this);
                    // sex is null until the first successful load; equals then throws, the catch
                    // below logs it, and no dialog appears.
                    if (sex.equals("1")) {
                        ((RadioButton) view.findViewById(R.id.radio_male)).setChecked(true);
                    } else {
                        ((RadioButton) view.findViewById(R.id.radio_female)).setChecked(true);
                    }

                    // A new dialog each time means the radio button matches the current sex value.
                    dialogSex = new Dialog(this, R.style.dialog);
                    dialogSex.setContentView(view);
                    dialogSex.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
            case R.id.rel_address:
                Intent address = new Intent(this, UserInfoAddressActivity_.class);
                address.putExtra("address", this.address);
                address.putExtra("addresscode", addressCode);
                address.putExtra("addressname", addressName);
                startActivityForResult(address, 24);
                break;
            case R.id.rel_account:
                Intent account = new Intent(this, UserAccountActivity.class);
                startActivity(account);
                break;
            case R.id.rel_qrcode:
                if (nickname != null) {
                    Intent intent = new Intent(this, MyQRcodeActivity_.class);
                    MyQRCode code = new MyQRCode(Wconstant.getUserid(this));
                    intent.putExtra("code", code);
                    intent.putExtra("headurl", headurl);
                    intent.putExtra("nickname", nickname);
                    // The QR screen uses code 24, the same as the address editor, so an OK result
                    // from it also reloads the profile.
                    startActivityForResult(intent, 24);
                }
                break;
            case R.id.rel_interest:
                Intent interest = new Intent(this, UserInterestActivity.class);
                if (interestlist != null) {
                    interest.putStringArrayListExtra("interest", interestlist);
                }
                // Code 200 is handled in onActivityResult, which redraws the interest row and sets
                // change.
                startActivityForResult(interest, 200);
                break;
            case R.id.rel_status:
                Intent status = new Intent(this, UserStatusActivity.class);
                if (proefeesionlist != null) {
                    status.putStringArrayListExtra("proefeesion", proefeesionlist);
                }
                startActivityForResult(status, 201);
                break;
            case R.id.rel_impression:
                Intent i = new Intent(this, UserImpressionActivity.class);
                if (impressionlist != null) {
                    i.putStringArrayListExtra("impression", impressionlist);
                }
                startActivity(i);
                break;
        }
    }


    @OnActivityResult(Crop.REQUEST_CROP)
    void onResultCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            img_head.setController(ImageUtil.getImageController(output));
            showProgressDialog(this, "正在上传");
            VolleyImageUtils.compressHead(output.getPath(), output.getPath());
            upLoadUserHeader(new File(output.getPath()));
        } else if (resultCode == Crop.RESULT_ERROR) {
            toast(Crop.getError(result).getMessage(), this);
        }
    }

    @OnActivityResult(101)
    void onResultHead(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            output = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            String url = photos.get(0);
            Crop.of(Uri.parse("file://" + url), output).withMaxSize(200, 200).asSquare().start(this);
        }
    }

    @OnActivityResult(20)
    void onResultSign(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only the signature editor sets change here; nickname, username and address results
            // just reload.
            change = true;
            sendRequest();
        }
    }

    @OnActivityResult(21)
    void onResultNick(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            sendRequest();
        }
    }

    @OnActivityResult(22)
    void onResultUser(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            sendRequest();
        }
    }

    @OnActivityResult(23)
    void onResultSex(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            sendRequest();
        }
    }

    @OnActivityResult(24)
    void onResultAddress(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            sendRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast is sent only if interests or the signature changed at some point during
        // this screen's life.
        if (change) {
            Intent intent = new Intent("com.renrotec.my");
            sendBroadcast(intent);
        }
    }


    /**
     * Lays tags into one LinearLayout row inside the FlowLayout, with a width limit of the screen
     * width minus 30dp. A null or empty list just clears the FlowLayout. If a tag does not fit,
     * the row is attached and that tag is left out; a later tag that does not fit ends the method
     * once the row is already attached.
     */
    private void setInterest(FlowLayout llInterest, ArrayList<String> interestlist) {
        int width = CommonUtil.getScreenWidth(this) - CommonUtil.dip2px(30);
        llInterest.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        if (interestlist != null) {
            for (int i = 0; i < interestlist.size(); i++) {
                View view = CommonUtil.inflate(R.layout.user_addtag_text);
                final TextView tv = (TextView) view.findViewById(R.id.text);
                tv.setSingleLine(true);
                tv.setText(interestlist.get(i));
                final LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(0, CommonUtil.dip2px(15), CommonUtil.dip2px(5), 0);
                tv.setLayoutParams(tvParams);
                // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural
                // wrap-content width, margins excluded.
                linearLayout.measure(0, 0);
                tv.measure(0, 0);
                // Example: with a 1000px limit and 10dp equal to 20px, a 700px row plus a 300px
                // tag gives 1020, which is over the limit, so the row is attached without that
                // tag.
                if (width < linearLayout.getMeasuredWidth() + tv.getMeasuredWidth() + CommonUtil.dip2px(10)) {

                    if (llInterest.getChildCount() == 1) {
                        return;
                    } else {
                        llInterest.addView(linearLayout);
                    }
                } else {
                    linearLayout.addView(view);
                    // On the last tag, the row is attached unless an earlier overflow already
                    // attached it.
                    if (i == interestlist.size() - 1) {

                        if (linearLayout.getParent() == null) {
                            llInterest.addView(linearLayout);
                        }
                    }
                }

            }
        }
    }

}
