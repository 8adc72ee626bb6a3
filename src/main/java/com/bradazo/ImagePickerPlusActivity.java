/*
 * Lets the user tick up to a limit of images found under the device's public Pictures and DCIM
 * folders, then either uploads them or hands their paths back to the caller. onCreate scans the
 * folders once into images, which the grid adapter draws. onItemClick toggles an entry's isChecked
 * flag and keeps selected in step, and updateDone mirrors the count on the done button. done()
 * picks the outcome from albumid: an album id sends a multipart upload and finishes with result
 * code 202 on server result 1, and anything else finishes at once with RESULT_OK and the paths.
 */
package com.bradazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import org.apache.http.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 多選圖片：列出手機裡的圖片，最多選 extra_pick_photo_count 張。albumid 是相簿編號時直接上傳到該相簿，
 * 回傳 202 與伺服器給的 imgList；否則以 albumid 為鍵回傳所選路徑，另附 data（ItemImageInfo 清單）。
 */
public class ImagePickerPlusActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    static final String TAG = "ImagePickerPlus";
    /** 不上傳、只回傳路徑時的 albumid */
    static final String NO_ALBUM = "friendMoments";

    /**
     * Every scanned image in grid order; the adapter reads it by position.
     */
    ArrayList<ItemImageInfo> images = new ArrayList<ItemImageInfo>();
    /**
     * Ticked entries in the order they were tapped, so the returned paths and the upload parts
     * follow tap order; each is also in images with isChecked true.
     */
    ArrayList<ItemImageInfo> selected = new ArrayList<ItemImageInfo>();
    /**
     * Most entries that can be ticked, from extra_pick_photo_count with a default of 9.
     */
    int max;
    String albumid;
    Button btDone;
    ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_plus);
        setStatusBar(R.id.status_bar);
        max = getIntent().getIntExtra("extra_pick_photo_count", 9);
        albumid = getIntent().getStringExtra("albumid");
        for (File f : findImages()) {
            ItemImageInfo info = new ItemImageInfo();
            info.filePath = f.getAbsolutePath();
            info.size = f.length();
            images.add(info);
        }
        GridView gv = (GridView) findViewById(R.id.gv_images);
        adapter = new ImageAdapter(this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        btDone = (Button) findViewById(R.id.bt_done);
        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs once before any tap, so with the default limit the button starts as 完成(0/9) and
        // disabled.
        updateDone();
    }

    /** 圖片資料夾（Pictures、DCIM）裡的圖片，新的在前 */
    ArrayList<File> findImages() {
        ArrayList<File> found = new ArrayList<File>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), 4, found);
        }
        // File compares by path, so this orders by path descending, not by modification time:
        // IMG_2.jpg comes before IMG_1.jpg in the same folder.
        Collections.sort(found, Collections.reverseOrder());
        return found;
    }

    /**
     * Recurses through dir, adding .jpg, .jpeg and .png files. Each folder level costs one depth:
     * with 4 the root and four nested levels are read, and a fifth-level folder is called with -1
     * and skipped. A null dir or a folder that can't be listed adds nothing.
     */
    static void collect(File dir, int depth, ArrayList<File> out) {
        File[] files = dir == null || depth < 0 ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Lowercasing with Locale.US makes IMG.JPG match without locale-specific case rules.
            String name = files[i].getName().toLowerCase(Locale.US);
            if (files[i].isDirectory()) {
                collect(files[i], depth - 1, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(files[i]);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemImageInfo info = images.get(position);
        if (info.isChecked) {
            info.isChecked = false;
            selected.remove(info);
        } else if (selected.size() < max) {
            info.isChecked = true;
            selected.add(info);
        } else {
            showMsg("最多只能选" + max + "张", this);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    void updateDone() {
        btDone.setText("完成(" + selected.size() + "/" + max + ")");
        // Disabled at zero, so the button reaches done() only with at least one image ticked.
        btDone.setEnabled(selected.size() > 0);
    }

    void done() {
        // Any non-empty albumid other than NO_ALBUM is taken as an album to upload to; upload()
        // then finishes the activity itself.
        if (!TextUtils.isEmpty(albumid) && !NO_ALBUM.equals(albumid)) {
            upload();
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (ItemImageInfo info : selected) {
            paths.add(info.filePath);
        }
        Intent data = new Intent();
        // The extra's key is albumid itself, falling back to NO_ALBUM when none was passed, so the
        // caller reads the paths under the id it sent.
        data.putStringArrayListExtra(albumid == null ? NO_ALBUM : albumid, paths);
        data.putExtra("data", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 上傳到相簿，與 UploadMainActivity 的做法相同 */
    void upload() {
        showProgressDialog(this, "正在上传...");
        MultipartEntity entity = new MultipartEntity();
        for (ItemImageInfo info : selected) {
            // Every file goes in a part with the same name, files, so the server receives them as
            // one repeated field.
            entity.addPart("files", new FileBody(new File(info.filePath)));
            LogUtil.d(TAG, info.filePath);
        }
        try {
            // jsonparam carries the request metadata, including the image count and albumid,
            // encoded as UTF-8.
            entity.addPart("jsonparam", new StringBody(RequestUtil.upload(this, "2", selected.size() + "", "2", albumid, " "), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new Http(this).post(Wconstant.upload(), entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                // Only result 1 counts as success; the caller gets result code 202, plus the
                // imgList extra when the reply has one.
                if (response != null && response.getResult() == 1) {
                    Intent data = new Intent();
                    if (response.getData() != null && response.getData().getImgList() != null) {
                        data.putParcelableArrayListExtra("imgList", response.getData().getImgList());
                    }
                    setResult(202, data);
                    finish();
                } else {
                    showMsg(response != null ? response.getDesc() : "上传失败", ImagePickerPlusActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showMsg("上传失败", ImagePickerPlusActivity.this);
            }
        });
    }

    class ImageAdapter extends BaseAdapter {
        Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.image_picker_plus_item, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
            ImageLoader.getInstance().displayImage("file://" + images.get(position).filePath, iv);
            // Set on every bind because cells are reused and would otherwise keep the previous
            // image's tick.
            cb.setChecked(images.get(position).isChecked);
            return convertView;
        }
    }
}
