/*
 * Lets the user compose a post of text, emoticons and up to nine pictures, then uploads it as a
 * multipart request. onCreate reads the launch extras and initView picks one of four modes: a
 * single path, a list of paths, text only, or an empty picture list. The paths list is the state
 * shared by the picture grid adapter, the gallery and camera results, preview deletions and the
 * upload. Emoticon pages built from SmileUtils fields append into the text box. Pressing send
 * disables the button, sendTalk builds the entity off the main thread, and sendRequest posts it
 * and then either finishes with RESULT_OK or re-enables the button.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ShowBigImage;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import android.os.AsyncTask;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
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
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.Header;

public class SendTextActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Request code for the full-size preview; the camera (100) and gallery picker (101) codes are
     * written inline.
     */
    static final int REQUEST_VIEW = 555;

    private EditText etContent;
    private Button btSend;
    private MyGridView gvSend;
    private PictureAdapter adapter;
    /**
     * Picture file paths attached to the post, in grid order; null only in text-only mode, and the
     * picker and grid offer at most nine.
     */
    private List<String> paths;
    /**
     * Single picture path from the launch intent; when present it becomes the only entry of paths.
     */
    String path;

    private ViewPager expressionViewpager;
    private List<String> reslist;
    LinearLayout ll_face_container;
    /**
     * Text-only flag from the intent; with no path or paths extra it hides the grid and leaves
     * both paths and adapter null.
     */
    boolean IS_TEXT;

    /**
     * Picture-source dialog whose gallery, camera and cancel views are handled in onClick; each of
     * those cases dismisses it.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_text);


        expressionViewpager = (ViewPager)findViewById(R.id.vPager);
        ll_face_container = (LinearLayout)findViewById(R.id.ll_face_container);

        // initView tests these in the order path, paths, IS_TEXT, so a single path wins over a
        // list and either one wins over the text-only flag.
        path = getIntent().getStringExtra("path");
        paths = getIntent().getStringArrayListExtra("paths");
        IS_TEXT = getIntent().getBooleanExtra("IS_TEXT",false);
        initView();
    }
    /**
     * Usable grid width in pixels, the screen width less 60dp; PictureAdapter makes each cell a
     * fifth of it.
     */
    int width;

    private void initView() {
        hideNavigation();
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.btn_friend_cancel).setOnClickListener(this);
        findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
        btSend = (Button) findViewById(R.id.btn_friend_send);
        btSend.setOnClickListener(this);
        gvSend = (MyGridView) findViewById(R.id.gv_send);
        // Example: on a 1080 px wide screen where 60dp is 180 px, width is 900 and each thumbnail
        // is 180 px square.
        width =  CommonUtil.getScreenWidth(this)-CommonUtil.dip2px(60);
        if(path != null) {
            paths = new ArrayList<>();
            paths.add(path);
            gvSend.setVisibility(View.VISIBLE);
            adapter = new PictureAdapter(this);
            gvSend.setAdapter(adapter);
            // Send is enabled at once because a picture is already attached, and pictures need no
            // text.
            btSend.setEnabled(true);
        }else if(paths != null)
        {
            gvSend.setVisibility(View.VISIBLE);
            adapter = new PictureAdapter(this);
            gvSend.setAdapter(adapter);
            btSend.setEnabled(true);
        }else if(IS_TEXT)
        {
            gvSend.setVisibility(View.GONE);
        }else
        {
            // Default mode: an empty list still shows the grid so its add tile can open the
            // picker; the button's initial state here comes from the layout and then the text
            // watcher.
            paths = new ArrayList<>();
            gvSend.setVisibility(View.VISIBLE);
            adapter = new PictureAdapter(this);
            gvSend.setAdapter(adapter);
        }
        gvSend.setOnItemClickListener(this);

        etContent = (EditText) findViewById(R.id.et_talk_content);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only when no picture is attached does empty text disable sending; with
                // pictures attached the button stays enabled even with no text.
                if(paths == null || paths.isEmpty())
                {
                    if(TextUtils.isEmpty(s.toString().trim())){
                        btSend.setEnabled(false);
                    }else
                    {
                        btSend.setEnabled(true);
                    }
                }
            }
        });
//表情
        reslist = getExpressionRes(72);
        // Two emoticon pages are drawn from the 72 names built above; getGridChildView chooses
        // each page's slice.
        List<View> views = new ArrayList<View>();

        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        // The dots mark the current page: page 0 highlights dot1, any other page highlights dot2.
        final ImageView dot1, dot2;
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 生成表情页对应的GridView并返回。
     *
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // subList indices start at zero, so 35 to 55 yields ee_36 to ee_55 (20 icons) and 55 to
        // the end yields ee_56 to ee_72 (17 icons); any other i gets only the delete key.
        if (i == 1) {
            List<String> list1 = reslist.subList(35, 55);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(55, reslist.size()));
        }
        // Every page ends with a delete key, recognised by this name in the click handler.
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
                        // The emoticon name must be a public static String field of SmileUtils;
                        // its value is the text key that getSmiledText turns into an image span. A
                        // missing field throws, and the empty catch below ignores the tap.
                        Field field = clz.getField(filename);
                        etContent.append(SmileUtils.getSmiledText(SendTextActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(etContent.getText())) {
                            int selectionStart = etContent.getSelectionStart();// 获取光标的位置
                            // With the cursor at 0 there is nothing before it to delete.
                            if (selectionStart > 0) {
                                String body = etContent.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    // Example: body "ab[xy]" with the cursor at 6 gives i = 2 and
                                    // cs = "[xy]"; if that is a SmileUtils key, characters 2 to 6
                                    // go at once and "ab" remains, otherwise only the last
                                    // character is removed.
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        etContent.getEditableText().delete(i, selectionStart);
                                    else
                                        etContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    etContent.getEditableText().delete(selectionStart - 1, selectionStart);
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
     * 获取表情资源名称列表
     *
     */
    public List<String> getExpressionRes(int getSum) {
        // Names run from ee_1 to ee_<getSum>, so index k holds ee_(k+1); a getSum of 0 gives an
        // empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    private InputMethodManager im;
    private void hideKeyboard() {
        // Skipped when the window is set to keep the keyboard hidden, and when nothing has focus,
        // since the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                im.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_friend_cancel:
                hideKeyboard();
                finish();
                break;
            case R.id.btn_friend_send:
                // Trimmed so that whitespace-only text counts as empty, the same test the text
                // watcher uses.
                final String talkContent = etContent.getText().toString().trim();
                hideKeyboard();
                if (!CommonUtils.isNetWorkConnected(this)) {
                    showMsg("网络不可用",this);
                    return;
                }
                // Disabled until a success or failure callback in sendRequest enables it again, so
                // a second tap cannot start a second upload; the network check above returns
                // before this and leaves the button as it was.
                btSend.setEnabled(false);
                sendTalk(talkContent);
                break;
            case R.id.iv_emoticons_normal:
                if(ll_face_container.getVisibility() == View.GONE){
                    ll_face_container.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }else {
                    ll_face_container.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_from_gallery:  //从相册获取
                dialog.dismiss();
                PhotoPickerIntent intent = new PhotoPickerIntent(SendTextActivity.this);
                // The picker's limit is what remains of nine, e.g. 3 attached pictures allow 6
                // more; the selection returns under request code 101.
                intent.setPhotoCount(9-paths.size());
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent,101);
                break;
            case R.id.tv_from_capture:  //相机拍摄
                // The capture returns under request code 100 and is added in onActivityResult.
                selectPicFromCamera();
                dialog.dismiss();
                break;
            case R.id.tv_select_picture_cancel:     //取消按钮
                dialog.dismiss();
                break;


        }
    }


    /**
     * Target file of the latest camera capture; onActivityResult adds its path when code 100
     * returns.
     */
    File cameraFile;
    /**
     * Path of cameraFile, kept in the saved state so the capture can still be added after the
     * activity is recreated.
     */
    String photoPath;
    public void selectPicFromCamera() {
            if (!CommonUtils.isExitsSdcard()) {
                String st = getResources().getString(R.string.sd_card_does_not_exist);
                showMsg(st,this);
                return;
            }

            // The name joins the user name and the current time in milliseconds, so successive
            // captures get distinct files; parent folders are made before the camera writes there
            // through EXTRA_OUTPUT.
            cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName()
                    + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            photoPath = cameraFile.getPath();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), 100);
    }




    private void sendTalk(final String talkContent) {
        // The progress dialog is closed by either callback in sendRequest.
        showProgressDialog(this, "发送中...");
        // Building the entity compresses picture files, so it runs in doInBackground;
        // onPostExecute then hands the entity to sendRequest on the main thread.
        new AsyncTask<String,Integer,MultipartEntity>(){

            @Override
            protected MultipartEntity doInBackground(String... params) {
                MultipartEntity entity=new MultipartEntity();
                // With no picture list the entity carries only the jsonparam part built from the
                // text; empty text returns an entity with no parts, which is still passed on to
                // sendRequest.
                if(paths == null)
                {
                    if(TextUtils.isEmpty(talkContent))
                    {
                        return entity;
                    }
                    try {
                        entity.addPart("jsonparam", new StringBody(RequestUtil.publishTalk(SendTextActivity.this, talkContent), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        // If the charset is refused, the trace is printed and the entity goes on
                        // without its jsonparam part.
                        e.printStackTrace();
                    }

                }else
                {
                    // Each picture becomes a "files" part in grid order, and jsonparam is added
                    // after them even when the text is empty.
                    for (int i = 0; i <paths.size() ; i++) {
                        // A copy in the cache folder is compressed and sent; the picked file
                        // stays as it is.
                        File file=new File(getCacheDir(), "talk" + i + "/" + new File(paths.get(i)).getName());
                        // Each index gets its own talk<i> folder, so two picked files with the
                        // same name do not overwrite each other's compressed copy.
                        file.getParentFile().mkdirs();
                        VolleyImageUtils.compress(paths.get(i), file.getPath());
                        if(file!=null)
                            entity.addPart("files", new FileBody(file));
                    }
                    try {
                        entity.addPart("jsonparam", new StringBody(RequestUtil.publishTalk(SendTextActivity.this, talkContent), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                return entity;
            }

            @Override
            protected void onPostExecute(MultipartEntity multipartEntity) {
                super.onPostExecute(multipartEntity);
                sendRequest(multipartEntity);
            }
        }.execute("");
    }

    void sendRequest(MultipartEntity entity) {
        Http http = new Http(this);
        http.post(Wconstant.publishTalk(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                btSend.setEnabled(true);
                if (response != null) {
                    // A result of 1 means success: the caller receives RESULT_OK and the screen
                    // closes; any other result shows the server's description and keeps the draft
                    // so the user can send again.
                    if (1 == response.getResult()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMsg(response.getDesc(), SendTextActivity.this);
                    }
                } else {
                    // A null parsed response is handled the same way as success.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                // On failure the draft and pictures stay in place and the send button is usable
                // again.
                showMsg("连接服务器失败,请检查网络", SendTextActivity.this);
                btSend.setEnabled(true);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key "path" in the saved bundle, which is separate from the "path"
        // intent extra read in onCreate.
        outState.putString("path", photoPath); // 保存图片路径
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("path");
            if (photoPath != null) {
                // Rebuilt so that a camera result delivered after recreation still finds
                // cameraFile in onActivityResult.
                cameraFile = new File(photoPath);
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<String> reslist;
        if(requestCode ==101 && resultCode ==RESULT_OK)
        {
            // The picker returns the chosen paths under SELECTED_PHOTOS, and they are appended
            // after the pictures already attached.
            reslist = data.getStringArrayListExtra("SELECTED_PHOTOS");
            paths.addAll(reslist);
            adapter.notifyDataSetChanged();
            btSend.setEnabled(true);
        }else  if (requestCode==100 && resultCode ==RESULT_OK)
        {
            // The camera wrote into cameraFile, so its path is the new picture.
            paths.add(cameraFile.getPath());
            adapter.notifyDataSetChanged();
            btSend.setEnabled(true);
        }else if(requestCode == REQUEST_VIEW && resultCode == RESULT_OK){
            // temp is an int, so this calls List.remove(int) and drops the picture at the position
            // saved in onItemClick rather than a matching value.
            paths.remove(temp);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Grid position of the picture last opened in the preview, read back when the preview returns.
     */
    int temp;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(paths.size() < 9){
            // Below nine pictures the last cell, at index paths.size(), is the add tile; e.g. with
            // 2 pictures positions 0 and 1 open a preview and position 2 opens the picker.
            if(position == paths.size())
            {
                PhotoPickerIntent intent = new PhotoPickerIntent(SendTextActivity.this);
                intent.setPhotoCount(9-paths.size());
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent,101);
            }else {
                temp = position;
                Intent intent = new Intent(this, ShowBigImage.class);
                intent.putExtra("uri",Uri.parse(paths.get(position)));
                intent.putExtra("delete",true);
                startActivityForResult(intent, REQUEST_VIEW);

            }
        }else
        {
            // At nine pictures there is no add tile, so every position is a picture and opens the
            // preview with deletion allowed.
            temp = position;
            Intent intent = new Intent(this, ShowBigImage.class);
            intent.putExtra("uri",Uri.parse(paths.get(position)));
            intent.putExtra("delete",true);
            startActivityForResult(intent, REQUEST_VIEW);
        }
    }

    /**
     * Grid adapter that reads the activity's paths directly; getItem returns null, so clicks are
     * resolved by position in the activity's onItemClick.
     */
    private class PictureAdapter extends BaseAdapter {

        private Context mContext;

        public PictureAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Fewer than nine pictures adds one cell for the add tile (3 pictures give 4 cells);
            // exactly nine gives nine cells; more than nine gives none.
            return (paths != null && paths.size() < 9) ? paths.size() + 1 : (paths.size() == 9 ? paths.size() : 0) ;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureHolder vHolder;
            // New cells are square SimpleDraweeViews of width/5 with a holder kept in the tag;
            // recycled cells get their holder back from the tag.
            if (convertView == null) {
                SimpleDraweeView iv = new SimpleDraweeView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width/5, width/5);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(lp);
                convertView = iv;
                vHolder = new PictureHolder();
                vHolder.iv = iv;

                convertView.setTag(vHolder);
            } else {
                vHolder = (PictureHolder) convertView.getTag();
            }
            if(paths.size() < 9) {
                if (position < paths.size()) {
                    vHolder.iv.setController(ImageUtil.getImageController(Uri.parse("file://" + paths.get(position))));
                } else {
                    vHolder.iv.setImageResource(R.drawable.add_selector);
                }
            }else
            {
                vHolder.iv.setController(ImageUtil.getImageController(Uri.parse("file://" + paths.get(position))));
            }
            return convertView;
        }
    }

    /**
     * Keeps a cell's image view in its tag so recycled cells skip rebuilding.
     */
    static class PictureHolder {
        SimpleDraweeView iv;
    }
}
