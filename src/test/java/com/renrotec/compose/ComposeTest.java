/*
 * Runs the teacher composer, opened from the notice centre in teacher mode, against the stubbed
 * backend using ComposeBase helpers. composer taps the centre's plus and waits for the recipient
 * tree. pick ticks names in the picker and hands its result back. jsonparam pulls the param JSON
 * out of the multipart send request. Screens started for a result are handed back to the composer
 * with deliver. The tests check picker counts, validation messages, the recipient tree and file
 * parts sent, the preview path for teacher messages, and a refusal from the server.
 */
package com.renrotec.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrotec.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The recipient picker, a notice and a teacher message. Each starts where the teacher home starts
 * it: the notice centre in teacher mode (extras type 1 or 2, type_notify 1), then its "+".
 */
public class ComposeTest extends ComposeBase {

    @Test
    public void picksPeopleFromTheTreeAndShowsHowManyAreChosen() throws Exception {
        Activity composer = composer(noticeCentre(1));
        click(composer, "rel_select");
        Activity picker = nextForResult(composer);
        ListView list = (ListView) view(picker, "listView");
        // The last adapter item is the footer that holds the OK button, so the tree has six rows.
        assertEquals(6, list.getAdapter().getCount() - 1);
        assertEquals("已选中0人", count(picker, list, "小刚"));
        assertEquals("一年级(3人)", text(row(list, "一年级"), picker, "textTitle"));

        View ok = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ok.findViewById(picker.getResources().getIdentifier("btn_ok", "id", picker.getPackageName())).performClick();
        // Confirming with nobody ticked shows a prompt and keeps the picker open.
        assertTrue(shown(picker, "请选择发送对象"));
        assertFalse(picker.isFinishing());

        tick(picker, list, "小明");
        tick(picker, list, "小刚");
        assertEquals("已选中2人", count(picker, list, "小刚"));
        // Ticking the class row raises the chosen count from 2 to 3.
        tick(picker, list, "一年级1班");
        assertEquals("已选中3人", count(picker, list, "小刚"));
        // Tapping the grade row itself, not its check box, leaves the count at 3.
        tap(list, "一年级");
        assertEquals("已选中3人", count(picker, list, "一年级"));

        // The first click changes the select-all label; the second clears every choice, back to 0.
        click(picker, "tv_select");
        assertEquals("取消全选", text(picker, "tv_select"));
        click(picker, "tv_select");
        assertEquals("已选中0人", count(picker, list, "一年级"));
    }

    @Test
    public void postsANoticeWithTwoPicturesToTheChosenPeople() throws Exception {
        Activity composer = composer(noticeCentre(1));
        assertEquals("公告", text(composer, "tv_register"));
        click(composer, "tv_send");
        assertTrue(shown(composer, "标题还没有呢"));
        type(composer, "et_title", "春游通知");
        // Content made only of spaces is refused as empty.
        type(composer, "et_content", "   ");
        click(composer, "tv_send");
        assertTrue(shown(composer, "请输入内容"));
        type(composer, "et_content", "周五去植物园");
        click(composer, "tv_send");
        assertTrue(shown(composer, "哎呀，还没告诉我要发给谁呢！"));

        pick(composer, "小明", "小红");
        // The grade row then shows 2 of its 3 people chosen.
        assertTrue(shown(composer, "一年级(2/3)"));

        picture("a.jpg");
        picture("b.jpg");
        click(composer, "img_pic");
        Intent started = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity photos = nextForResult(composer);
        // The photo screen's content is found by position: child 0 is the control that confirms
        // and child 1 is the list of pictures.
        ViewGroup root = (ViewGroup) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        root.getChildAt(0).performClick();
        deliver(composer, started, photos);
        assertEquals(2, ((ViewGroup) view(composer, "lin_pics")).getChildCount());

        click(composer, "tv_send");
        BackendStub.Request sent = waitForRequest("iteacher/notification/send");
        JSONObject param = jsonparam(sent);
        assertEquals("1", param.getString("type"));
        assertEquals("春游通知", param.getString("title"));
        assertEquals("周五去植物园", param.getString("content"));
        // The tree sent follows the choice: in grade g1 the first class lists 小红 as its second
        // person, and the second class lists nobody.
        JSONObject grade = param.getJSONArray("objectmaillist").getJSONObject(0);
        assertEquals("g1", grade.getString("objectid"));
        assertEquals("小红", grade.getJSONArray("objectmaillist").getJSONObject(0).getJSONArray("objectmaillist")
                .getJSONObject(1).getString("objectname"));
        assertEquals(0, grade.getJSONArray("objectmaillist").getJSONObject(1).getJSONArray("objectmaillist").length());
        // Counting the field headers gives one files part for each chosen picture.
        assertEquals(2, count(sent.body, "name=\"files\""));
        waitFor(composer::isFinishing);
    }

    @Test
    public void reopeningThePickerKeepsTheEarlierChoice() throws Exception {
        Activity composer = composer(noticeCentre(1));
        pick(composer, "小明");
        click(composer, "rel_select");
        // Reopening passes init false, so the picker starts from the earlier choice and shows 1
        // before the next tick.
        assertFalse(shadowOf(composer).peekNextStartedActivityForResult().intent.getBooleanExtra("init", true));
        Activity picker = nextForResult(composer);
        ListView list = (ListView) view(picker, "listView");
        assertEquals("已选中1人", count(picker, list, "小刚"));
        tick(picker, list, "小刚");
        assertEquals("已选中2人", count(picker, list, "小刚"));
    }

    @Test
    public void aTeacherMessageGoesThroughItsPreview() throws Exception {
        Activity composer = composer(noticeCentre(2));
        assertEquals("教师寄语", text(composer, "tv_register"));
        // Teacher messages request the tree with hideteachergroup 1.
        assertEquals("1", new JSONObject(backend.last("iteacher/notification/maillist").body)
                .getJSONObject("param").getString("hideteachergroup"));
        type(composer, "et_title", "寄语");
        type(composer, "et_content", "孩子们进步很大");
        pick(composer, "小刚");
        click(composer, "tv_preview");
        Intent started = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity preview = nextForResult(composer);
        assertTrue(shown(preview, "孩子们进步很大"));
        assertTrue(shown(preview, "一年级(1/3)"));
        // The preview's button sends type 2. The composer finishes after the preview's result is
        // delivered to it.
        click(preview, "btn_login");
        JSONObject param = jsonparam(waitForRequest("iteacher/notification/send"));
        assertEquals("2", param.getString("type"));
        assertEquals("寄语", param.getString("title"));
        waitFor(preview::isFinishing);
        deliver(composer, started, preview);
        assertTrue(composer.isFinishing());
    }

    @Test
    public void aRefusedNoticeKeepsTheComposerOpenWithTheServersWord() throws Exception {
        // The stubbed send answers result 0 with a desc, and the composer shows that desc and
        // stays open.
        answer("iteacher/notification/send", "{\"result\":0,\"desc\":\"班级已解散\"}");
        Activity composer = composer(noticeCentre(1));
        type(composer, "et_title", "通知");
        type(composer, "et_content", "内容");
        pick(composer, "小明");
        click(composer, "tv_send");
        waitForRequest("iteacher/notification/send");
        waitFor(() -> shown(composer, "班级已解散"));
        assertFalse(composer.isFinishing());
    }
}
