/*
 * Covers SendTextActivity: a full post with text, an emoji and two pictures sent to publishTalk as
 * multipart, a send that fails with the backend stopped, the rules that enable the send button,
 * and removing a picture through ShowBigImage. The photo picker is not run; its result is handed
 * back with KEY_SELECTED_PHOTOS. In these tests the send button is enabled by non-blank text or by
 * pictures, and disabled by neither.
 */
package com.renrotec.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.easemob.chatuidemo.activity.ShowBigImage;
import com.renrotec.stub.BackendStub;
import com.renrotec.ui.SendTextActivity;
import com.renrotec.ui.UserCircleActivity_;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPickerActivity;

/** Job 1: post a moment with text, an emoji and two pictures; an empty post can't be sent. */
public class PostMomentTest extends MomentsTestBase {

    @Test
    public void aMomentWithTextAnEmojiAndTwoPicturesIsSentAsMultipart() throws Exception {
        loggedIn();
        Activity circle = start(new Intent(app, UserCircleActivity_.class)); // my timeline, as the Me tab opens it
        // Waits for the timeline to load before clicking, so the later count of 2 means one
        // reload.
        waitForRequest("personalCirclelist");
        click(circle, "rel_mine");
        // The intent is kept so the compose screen's result can be returned to the timeline at the
        // end.
        Intent started = shadowOf(circle).getNextStartedActivityForResult().intent;
        Activity send = start(started);
        assertTrue(send instanceof SendTextActivity);
        assertFalse(view(send, "btn_friend_send").isEnabled());

        type(send, "et_talk_content", "周末去爬山");
        click(send, "iv_emoticons_normal");
        assertTrue(view(send, "ll_face_container").isShown());
        ((GridView) view(send, "gridview")).performItemClick(null, 0, 0); // the first emoji, ee_36
        assertEquals("周末去爬山[ee_36]", text(send, "et_talk_content"));

        GridView pictures = (GridView) view(send, "gv_send");
        // With no pictures yet, position 0 is the add tile.
        pictures.performItemClick(null, 0, 0); // the "add" tile
        Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(9, picker.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(
                picture("hill1.jpg").getPath(), picture("hill2.jpg").getPath()));
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, picked));
        // 2 pictures plus the add tile make 3.
        assertEquals(3, pictures.getAdapter().getCount()); // two pictures and the "add" tile
        // The original bytes are read before sending, so they can be compared afterwards.
        byte[] hill1 = Files.readAllBytes(Paths.get(picked.get(0)));

        click(send, "btn_friend_send");
        BackendStub.Request request = waitForRequest("publishTalk");
        // The picked file must be byte-for-byte unchanged after sending.
        assertArrayEquals(hill1, Files.readAllBytes(Paths.get(picked.get(0)))); // a copy was shrunk, not the user's picture
        assertTrue(request.header("Content-Type").startsWith("multipart/form-data"));
        // Two name="files" parts, one per picture.
        assertEquals(2, occurrences(request.body, "name=\"files\""));
        assertTrue(request.body.contains("filename=\"hill1.jpg\""));
        assertTrue(request.body.contains("filename=\"hill2.jpg\""));
        // The emoji token is sent as plain text inside talkcontent.
        assertTrue(request.body.contains("\"talkcontent\":\"周末去爬山[ee_36]\""));
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        returnResult(circle, started, send); // the timeline reloads
        // A second personalCirclelist request proves the timeline reloaded.
        waitFor(() -> count("personalCirclelist") == 2);
    }

    @Test
    public void aMomentTheServerNeverGotIsNotReportedAsSent() throws Exception {
        loggedIn();
        Activity send = start(new Intent(app, SendTextActivity.class).putExtra("IS_TEXT", true));
        type(send, "et_talk_content", "好");
        // Stopping the backend before sending makes the request fail; the error is shown and the
        // screen stays open.
        backend.stop();
        click(send, "btn_friend_send");
        waitFor(() -> shown(send, "连接服务器失败,请检查网络"));
        assertFalse(send.isFinishing());
    }

    @Test
    public void anEmptyMomentCannotBeSent() throws Exception {
        loggedIn();
        // as the feed's publish menu opens it for text only
        Activity send = start(new Intent(app, SendTextActivity.class).putExtra("IS_TEXT", true));
        assertFalse(view(send, "gv_send").isShown());
        assertFalse(view(send, "btn_friend_send").isEnabled());
        // Spaces keep the button disabled, and clearing the text disables it again; no publishTalk
        // request is ever sent.
        type(send, "et_talk_content", "   ");
        assertFalse(view(send, "btn_friend_send").isEnabled());
        type(send, "et_talk_content", "好");
        assertTrue(view(send, "btn_friend_send").isEnabled());
        type(send, "et_talk_content", "");
        assertFalse(view(send, "btn_friend_send").isEnabled());
        assertNull(backend.last("publishTalk"));
    }

    @Test
    public void aPictureViewedFullScreenCanBeTakenOut() throws Exception {
        loggedIn();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(
                picture("sea1.jpg").getPath(), picture("sea2.jpg").getPath()));
        // as the feed opens it after a pick from the gallery
        Activity send = start(new Intent(app, SendTextActivity.class).putStringArrayListExtra("paths", picked));
        assertTrue(view(send, "btn_friend_send").isEnabled());
        GridView pictures = (GridView) view(send, "gv_send");
        // Two pictures plus the add tile.
        assertEquals(3, pictures.getAdapter().getCount());

        pictures.performItemClick(null, 0, 0);
        Intent shown = shadowOf(send).getNextStartedActivityForResult().intent;
        // The delete extra set to true makes the viewer offer a delete action.
        assertTrue(shown.getBooleanExtra("delete", false));
        Activity big = start(shown);
        assertTrue(big instanceof ShowBigImage);
        click(big, "tv_delete");
        // The viewer is already finishing right after the click, without any idle.
        assertTrue(big.isFinishing());
        returnResult(send, shown, big);
        // 3 tiles minus the removed picture leave 2: one picture and the add tile.
        assertEquals(2, pictures.getAdapter().getCount());

        click(send, "btn_friend_send");
        BackendStub.Request request = waitForRequest("publishTalk");
        // One file part remains, and it is sea2, so the picture at position 0, sea1, was the one
        // removed.
        assertEquals(1, occurrences(request.body, "name=\"files\""));
        assertTrue(request.body.contains("filename=\"sea2.jpg\""));
    }
}
