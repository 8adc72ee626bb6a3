/*
 * Covers the user's own album: uploading through the image picker, deleting through the photo
 * viewer, a failed upload, and saving a full-screen photo. Screens started for a result are
 * created from the intent the shadow recorded, and returnResult hands their result back. Each test
 * therefore walks the same chain the app uses: album list, album, picker or viewer, and back.
 * Backend answers are set with answer() before the screens start, and files made with picture()
 * are what the picker lists.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrotec.R;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.FriendsPhotoActivity_;
import com.renrotec.ui.MinePhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Job 6: my album: open it, upload two photos, delete one; view a photo full screen and save it. */
public class AlbumTest extends MomentsTestBase {

    @Test
    public void myAlbumTakesTwoUploadedPhotosAndLosesADeletedOne() throws Exception {
        loggedIn();
        // The upload answer returns two new image ids, p3 and p4, with empty URLs. These take the
        // album from 2 photos to 4.
        answer("uploadFile", "{\"result\":1,\"data\":{\"imgList\":[{\"imageid\":\"p3\",\"smallimage\":\"\",\"bigimage\":\"\"},"
                + "{\"imageid\":\"p4\",\"smallimage\":\"\",\"bigimage\":\"\"}]}}");
        // Two pictures on storage make two tiles in the picker grid.
        picture("photo1.jpg");
        picture("photo2.jpg");
        Activity albums = start(new Intent(app, MinePhotoActivity.class)); // as the Me tab's photo row opens it
        assertEquals("100", new JSONObject(waitForRequest("album").body).getJSONObject("param").getString("userid"));
        // waitFor polls because the album request answers asynchronously; "(2)" is the album count
        // text.
        waitFor(() -> text(albums, "tv_album_conunt").equals("(2)"));

        click(albums, "ll_mine_photo");
        // The album is opened for a result, and the intent is kept so the result can be handed
        // back at the end.
        Intent openAlbum = shadowOf(albums).getNextStartedActivityForResult().intent;
        Activity album = start(openAlbum);
        GridView photos = (GridView) view(album, "gv_photo");
        // The album already holds 2 photos before the upload.
        assertEquals(2, photos.getAdapter().getCount());

        click(album, "bt_mine_photo_upload");
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        Activity picker = start(pick);
        GridView images = (GridView) view(picker, "gv_images");
        assertEquals(2, images.getAdapter().getCount());
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        // The label shows 2 picked out of a maximum of 9.
        assertEquals("完成(2/9)", text(picker, "bt_done"));
        click(picker, "bt_done");
        BackendStub.Request upload = waitForRequest("uploadFile");
        assertTrue(upload.header("Content-Type").startsWith("multipart/form-data"));
        // Each file part carries one name="files" header, so 2 occurrences means one part per
        // picked photo.
        assertEquals(2, occurrences(upload.body, "name=\"files\""));
        assertTrue(upload.body.contains("filename=\"photo1.jpg\"") && upload.body.contains("filename=\"photo2.jpg\""));
        // sourceid "a1" is the same album id that the delete request later sends as albumid.
        assertTrue(upload.body.contains("\"sourceid\":\"a1\""));
        assertTrue(upload.body.contains("\"size\":\"2\""));
        waitFor(picker::isFinishing);
        returnResult(album, pick, picker);
        // After the result comes back the album reloads: 2 old photos plus p3 and p4 make 4.
        assertEquals(4, photos.getAdapter().getCount());

        // Position 0 holds p3, so the newly uploaded photos are listed first.
        photos.performItemClick(null, 0, 0); // the new photo p3, full screen
        Intent view = shadowOf(album).getNextStartedActivityForResult().intent;
        Activity viewer = start(view);
        click(viewer, "iv_photo_delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shown(viewer, "是否删除图片?"));
        confirm.findViewById(R.id.tv_alert_ok).performClick();
        JSONObject delete = new JSONObject(waitForRequest("delImg").body).getJSONObject("param");
        // The delete request sends the single id inside the delImgList array.
        assertEquals("p3", delete.getJSONArray("delImgList").getString(0));
        assertEquals("a1", delete.getString("albumid"));
        waitFor(viewer::isFinishing);
        returnResult(album, view, viewer);
        // 4 photos minus the deleted p3 leave 3.
        assertEquals(3, photos.getAdapter().getCount());

        album.finish();
        // Finishing the album and returning its result makes the list request album again, so the
        // second album request proves the reload.
        returnResult(albums, openAlbum, album); // the album list reloads
        waitFor(() -> count("album") == 2);
    }

    @Test
    public void theAlbumsUploadButtonUploadsPickedPhotosToIt() throws Exception {
        loggedIn();
        picture("photo1.jpg");
        Activity albums = start(new Intent(app, MinePhotoActivity.class));
        waitFor(() -> text(albums, "tv_album_conunt").equals("(2)"));
        click(albums, "bt_mine_photo_upload");
        Activity upload = next();
        // The upload screen's entries have no ids, so the first child of the content root's first
        // child is taken as the choose-pictures entry.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) upload.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick(); // 选择图片上传
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        Activity picker = start(pick);
        ((GridView) view(picker, "gv_images")).performItemClick(null, 0, 0);
        click(picker, "bt_done");
        // The request is awaited only after the picker's result has reached the upload screen.
        returnResult(upload, pick, picker);
        BackendStub.Request request = waitForRequest("uploadFile");
        assertTrue(request.body.contains("filename=\"photo1.jpg\""));
        assertTrue(request.body.contains("\"sourceid\":\"a1\""));
    }

    @Test
    public void aFailedUploadClosesItsProgressAndSaysSo() throws Exception {
        loggedIn();
        picture("photo1.jpg");
        // The picker is started directly with the albumid extra that the upload would use.
        Activity picker = start(new Intent(app, com.bradazo.ImagePickerPlusActivity.class).putExtra("albumid", "a1"));
        ((GridView) view(picker, "gv_images")).performItemClick(null, 0, 0);
        // Stopping the backend before Done makes the upload fail.
        backend.stop();
        click(picker, "bt_done");
        waitFor(() -> shown(picker, "上传失败"));
        // The progress dialog must be closed, and the picker must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aPhotoShownFullScreenCanBeSaved() throws Exception {
        loggedIn();
        ArrayList<String> pics = new ArrayList<>();
        pics.add("file://" + picture("head.jpg").getPath());
        // as the Me tab opens my head picture
        Activity photo = start(new Intent(app, FriendsPhotoActivity_.class).putStringArrayListExtra("pics", pics));
        ImageView page = (ImageView) ((ViewPager) view(photo, "viewpager")).getChildAt(0);
        waitFor(() -> page.getDrawable() != null);

        // A down event at (10, 10) is sent with no matching up. Idling the main looper for one
        // second passes the long-press timeout, so the long-press handler opens the save menu.
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a long press
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(shown(photo, "保存图片"));
        menu.findViewById(R.id.tv_save).performClick();
        // The saved copy goes under RenroTec/Image on external storage, and exactly one non-empty
        // file is expected there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "RenroTec/Image").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
    }
}
