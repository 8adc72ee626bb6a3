/*
 * Lets the user pick up to nine images in a picker activity and uploads them in one multipart
 * POST. onCreate stores the album id from the launching intent, and onPickClick starts the picker
 * with request code 1. onActivityResult reads the returned ItemImageInfo list and passes it to
 * upload. upload adds one file part per image and a UTF-8 "jsonparam" part built from the image
 * count and album id, so albumid must already be set.
 */
package com.bradazo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.Header;

public class UploadMainActivity extends ActionBarActivity {
    /**
     * Taken from the "albumid" intent extra and sent in the jsonparam part; it is null when the
     * extra is absent.
     */
    String albumid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_main);

        albumid = getIntent().getStringExtra("albumid");
    }

    public void onPickClick(View view) {
        // The picker is asked for at most 9 images and given a disk cache folder under external
        // storage.
        Intent galleryIntent = new Intent(this,
                ImagePickerPlusActivity.class);
        // 設定要取得幾張圖片
        galleryIntent.putExtra("extra_pick_photo_count",9);
        // 設定快取路徑
        galleryIntent.putExtra("extra_disk_cache_path",
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/diskcache");

        // Request code 1 must match the case tested in onActivityResult.
        startActivityForResult(galleryIntent,
                1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returns its selection as a serializable ArrayList under the
                    // "data" extra; the cast is unchecked.
                    ArrayList<ItemImageInfo> datas = (ArrayList<ItemImageInfo>) data.getSerializableExtra("data");
                    upload(datas);
                }
                break;
        }
    }

    void upload(ArrayList<ItemImageInfo> datas) {
        Http http = new Http(this);

        MultipartEntity entity = new MultipartEntity();

        // Each image is added under the same part name "files", so three picks give three "files"
        // parts.
        for (ItemImageInfo data: datas) {
            FileBody fileBody = new FileBody(new File(data.filePath));
            entity.addPart("files", fileBody);
            System.out.println("============  " + data.filePath);
        }
        try {
            // The count is turned into a string, for example 3 becomes "3". If building the
            // StringBody throws, the request is still posted, without a jsonparam part.
            entity.addPart("jsonparam", new StringBody(RequestUtil.upload(this, "2", datas.size() + "", "2", albumid, " "), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Both callbacks only call the GsonHandler base methods.
        http.post(Wconstant.upload(), entity, new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
                                  Throwable error) {
                super.onFailure(statusCode, headers, responseBytes, error);
            }
        });
    }
}
