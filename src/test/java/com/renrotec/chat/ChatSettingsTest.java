/*
 * Opens a friend's chat and sends one message so there is history. It then follows the settings
 * intent that the chat starts for a result. The speaker toggle is checked against the chat SDK's
 * options rather than a fixed value. The clear-history row asks for confirmation in a
 * MaterialDialog before anything is emptied. Robolectric does not pass results between activities
 * by itself, so the test finishes the settings screen and hands its result code back to the chat.
 * The chat then shows an empty list, matching the emptied conversation.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.renrotec.AppTestBase;
import com.renrotec.bean.Friend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A friend's chat settings (聊天设置), opened from the chat: speaker mode, and clearing the history once confirmed. */
public class ChatSettingsTest extends AppTestBase {

    @Test
    public void theSpeakerIsSwitchedAndAConfirmedClearEmptiesTheChat() throws Exception {
        loggedIn();
        // Signs in the chat SDK, which keeps a session separate from the app's own login.
        EMChatManager.getInstance().login("13800000000", "md5", null);
        Activity chat = start(new Intent(app, ChatActivity.class).putExtra("userId", new Friend("13900000801", null, "吴老师", "801")));
        type(chat, "et_sendmessage", "明天开家长会");
        click(chat, "btn_send");
        click(chat, "img_plus");
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity settings = start(open);
        assertEquals("聊天设置", text(settings, "tv_title"));

        // The starting value is read first, so the check holds whichever way the option was set
        // before.
        boolean speaker = EMChatManager.getInstance().getChatOptions().getUseSpeaker();
        click(settings, "rl_speaker");
        assertEquals(!speaker, EMChatManager.getInstance().getChatOptions().getUseSpeaker());

        click(settings, "clear_all_history");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(settings, "清除聊天记录就找不回来了，要清吗？"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs queued main-looper work so the clearing started by the dialog button finishes
        // before the checks.
        idle();
        assertFalse(settings.isFinishing());
        settings.finish();
        // Passes on whatever result code the settings screen set, so the chat's own result
        // handling decides whether the list is emptied.
        shadowOf(chat).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertEquals(0, ((ListView) view(chat, "list")).getAdapter().getCount());
        assertEquals(0, EMChatManager.getInstance().getConversation("13900000801").getMsgCount());
    }
}
