/*
 * Opens the Me tab of the main screen and checks the profile summary: name, number, the three
 * counters and the tags. Then it clicks each row and checks the class of the activity it starts.
 * opens pops the next started intent from the application shadow, so each check sees only the
 * launch of its own row. The summary fills in after a backend reply, so the test waits for the
 * signature text first.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chatuidemo.activity.SettingActivity;
import com.renrotec.AppTestBase;
import com.renrotec.ui.WalletActivity_;
import com.renrotec.ui.FavorActivity_;
import com.renrotec.ui.FocusActivity;
import com.renrotec.ui.HelpActivity_;
import com.renrotec.ui.MinePhotoActivity;
import com.renrotec.ui.MipcaActivityCapture;
import com.renrotec.ui.RadarActivity_;
import com.renrotec.ui.UserCircleActivity_;
import com.renrotec.ui.UserInfoActivity_;
import com.renrotec.ui.VIPActivity;

import org.junit.Test;

/** The Me tab: the profile summary from `my`, and the screen each row opens. */
public class MeTabTest extends AppTestBase {

    /**
     * The row id is the assertion message, so a failure names the row that opened the wrong
     * screen.
     */
    private void opens(Activity main, String row, Class<?> screen) {
        click(main, row);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(row, screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theProfileSummaryShowsAndEachRowOpensItsScreen() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_user");
        waitFor(() -> shown(main, "爱生活爱学习"));
        assertEquals("小明妈妈", text(main, "tv_username"));
        // The number is shown behind the "微狐号：" prefix.
        assertEquals("微狐号：10086", text(main, "tv_vfnumber"));
        assertEquals("3", text(main, "tv_i_focus_count"));
        assertEquals("5", text(main, "tv_focus_me_count"));
        assertEquals("7", text(main, "tv_see_me_count"));
        assertTrue(shown(main, "靠谱"));
        assertTrue(shown(main, "热心"));

        opens(main, "rel_contact", UserCircleActivity_.class);
        opens(main, "rel_user_info", UserInfoActivity_.class);
        // All three counters open FocusActivity. Only the class is checked, not which list it is
        // asked for.
        opens(main, "rel_i_focus", FocusActivity.class);
        opens(main, "rel_focus_me", FocusActivity.class);
        opens(main, "rel_see_me", FocusActivity.class);
        opens(main, "rel_photo", MinePhotoActivity.class);
        opens(main, "rel_wallet", WalletActivity_.class);
        opens(main, "rel_vip", VIPActivity.class);
        opens(main, "rel_favor", FavorActivity_.class);
        opens(main, "rel_setting", SettingActivity.class);
        opens(main, "rel_scan", MipcaActivityCapture.class);
        opens(main, "rel_radar", RadarActivity_.class);
        opens(main, "rel_help", HelpActivity_.class);
    }
}
