/*
 * Exercises ChatActivity started directly with the extras its callers use. One-to-one chats get a
 * Friend under userId. Group chats get groupId, groupName and chatType 2. The ignore extra marks
 * paused contact. chatSession signs each test in to both the app and the chat SDK. Each test
 * checks the on-screen list and the SDK conversation for the same target. The settings intent from
 * img_plus is checked and answered by hand. In a group, the same button opens a screen whose QR
 * image is decoded and parsed back into the group.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrotec.AppTestBase;
import com.renrotec.bean.Friend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The chat screen as its callers open it: a friend's chat (profile, class contact) and a group chat, with their settings and QR code. */
public class ChatTest extends AppTestBase {

    /**
     * JUnit runs this before every test, so each chat starts with both sessions signed in.
     */
    @Before
    public void chatSession() throws Exception {
        loggedIn();
        // the chat SDK keeps its own session across starts; the stand-in is signed in here
        EMChatManager.getInstance().login("13800000000", "md5", null);
    }


    /**
     * Types into the message box and presses send; every message in these tests is sent this way.
     */
    static void send(Activity chat, String text) {
        type(chat, "et_sendmessage", text);
        click(chat, "btn_send");
    }

    /**
     * Works only for text messages; any other body type fails the cast.
     */
    static String textOf(EMMessage m) {
        return ((TextMessageBody) m.getBody()).getMessage();
    }

    @Test
    public void twoTextsToAFriendAreSentAndListedAndAnEmptyOneIsNot() {
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000001", null, "王老师", "201"))
                .putExtra("chatType", 1).putExtra("ignore", "0"));
        assertEquals("王老师", text(chat, "tv_title"));
        send(chat, "你好");
        send(chat, "明天见");
        // Blank and empty texts are sent as well, and the counts of two below show that neither
        // was added.
        send(chat, "   ");
        send(chat, "");
        assertTrue(shown(chat, "你好"));
        assertTrue(shown(chat, "明天见"));
        assertEquals(2, ((ListView) view(chat, "list")).getAdapter().getCount());
        // Trimming allows for whitespace left over from the blank attempt, which was not sent.
        assertEquals("", text(chat, "et_sendmessage").trim());

        EMConversation conversation = EMChatManager.getInstance().getConversation("13900000001");
        assertEquals(2, conversation.getMsgCount());
        assertEquals("你好", textOf(conversation.getMessage(0)));
        // chatType 1 is the one-to-one case, so the message is tagged as a plain Chat.
        assertEquals(EMMessage.ChatType.Chat, conversation.getMessage(1).getChatType());
    }

    @Test
    public void theConversationIsListedWhenTheChatIsOpenedAgain() {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000002", null, "李老师", "202"));
        send(start(intent), "作业收到了");
        // Starting the same intent again creates a new activity, which must load the earlier
        // message from the SDK conversation.
        Activity again = start(intent);
        assertTrue(shown(again, "作业收到了"));
        assertEquals(1, ((ListView) view(again, "list")).getAdapter().getCount());
    }

    @Test
    public void aGroupChatSendsToTheGroup() {
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("groupId", "g-77")
                .putExtra("groupName", "三年二班家长群").putExtra("chatType", 2));
        assertEquals("三年二班家长群", text(chat, "tv_title"));
        send(chat, "大家好");
        send(chat, "");
        EMConversation conversation = EMChatManager.getInstance().getConversation("g-77");
        assertEquals(1, conversation.getMsgCount());
        assertEquals(EMMessage.ChatType.GroupChat, conversation.getMessage(0).getChatType());
        assertTrue(shown(chat, "大家好"));
    }

    @Test
    public void whenTheOtherSidePausedHomeSchoolContactNothingIsSent() {
        // With ignore set to 1, the notice shows and a send adds nothing to the conversation.
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000003", null, "赵老师", "203"))
                .putExtra("ignore", "1"));
        assertTrue(shown(chat, "对方已暂停家校沟通"));
        send(chat, "在吗");
        assertEquals(0, EMChatManager.getInstance().getConversation("13900000003").getMsgCount());
    }

    @Test
    public void aRemarkChangedOnTheProfileRetitlesTheOpenChat() {
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000004", null, "孙老师", "204")));
        // setNickname is static and retitles the chat that is already open, without restarting it.
        ChatActivity.setNickname("孙老师（数学）");
        assertEquals("孙老师（数学）", text(chat, "tv_title"));
    }

    @Test
    public void clearingTheHistoryInTheChatSettingsEmptiesTheConversation() {
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000005", null, "周老师", "205")));
        send(chat, "收到");
        click(chat, "img_plus");
        Intent settings = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The settings screen is started for a result and carries the same Friend, so it knows
        // whose history it manages.
        assertEquals("com.renrotec.ui.ChatSingleSettingActivity", settings.getComponent().getClassName());
        assertEquals("13900000005", ((Friend) settings.getSerializableExtra("userId")).getLoginsign());
        // Delivering RESULT_OK is enough for the chat to empty both the SDK conversation and its
        // list.
        shadowOf(chat).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(0, EMChatManager.getInstance().getConversation("13900000005").getMsgCount());
        assertEquals(0, ((ListView) view(chat, "list")).getAdapter().getCount());
    }

    @Test
    public void theGroupChatShowsTheGroupsQrCode() throws Exception {
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("groupId", "g-1")
                .putExtra("groupName", "家长群").putExtra("chatType", 2));
        click(chat, "img_plus");
        Activity code = next();
        assertEquals("家长群", text(code, "tv_group_name"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(code, "iv_group_code")).getDrawable()).getBitmap();
        // Copies the pixels into an int array, one ARGB value per pixel row by row, because
        // RGBLuminanceSource reads that layout. HybridBinarizer and QRCodeReader then recover the
        // text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text.startsWith("ivfox_qrcode:"));
        // After the prefix comes Base64 of UTF-8 JSON. For group g-1 it must decode to an object
        // whose groupid and groupname match the extras the chat was opened with.
        JSONObject group = new JSONObject(new String(Base64.decode(text.substring("ivfox_qrcode:".length()), Base64.DEFAULT), "UTF-8"));
        assertEquals("g-1", group.getString("groupid"));
        assertEquals("家长群", group.getString("groupname"));
    }
}
