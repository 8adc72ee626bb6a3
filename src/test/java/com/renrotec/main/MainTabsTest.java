/*
 * Launches the main screen for a logged-in account and walks its four-page ViewPager. It checks
 * what each tab shows from the backend's answers, the rows a parent account hides, and which
 * screen each hub row on the messages tab starts. A tab click moves the pager: friends to 1,
 * discover to 2, user to 3 and chat back to 0. Some tab content loads after a request, so the
 * tests wait for it before asserting.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.easemob.chatuidemo.activity.MainActivity;
import com.renrotec.AppTestBase;

import org.junit.Test;

/** The main screen's four tabs, each showing what the backend stand-in answers. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void theFourTabsShowTheirContent() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        ViewPager pager = (ViewPager) view(main, "vp_main");
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(shown(main, "通讯录"));
        assertTrue(shown(main, "老师主页"));
        assertTrue(shown(main, "家长中心"));

        click(main, "tab_friends");
        assertEquals(1, pager.getCurrentItem());
        // The friends tab asks the backend for friendCircle before its posts appear.
        waitForRequest("friendCircle");
        waitFor(() -> shown(main, "今天春游"));
        assertTrue(shown(main, "周末愉快"));

        click(main, "tab_discover");
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> shown(main, "开学第一课"));
        assertTrue(shown(main, "头条"));

        click(main, "tab_user");
        assertEquals(3, pager.getCurrentItem());
        waitFor(() -> shown(main, "爱生活爱学习"));
        assertTrue(shown(main, "小明妈妈"));

        click(main, "tab_chat");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aParentOnlySeesNoTeacherRows() throws Exception {
        loggedIn();
        // isteacher is cached as 0 before launch, so the screen built at launch sees a parent
        // account.
        com.renrotec.util.CommonUtil.cacheIntData(app, "isteacher", 0);
        launch();
        Activity main = next();
        assertTrue(shown(main, "家长主页"));
        assertFalse(shown(main, "老师主页"));
        assertFalse(shown(main, "i老师"));
        assertFalse(shown(main, "课堂管理"));
    }

    @Test
    public void theMessagesTabOpensTheHubs() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        // Each pair maps a row id to the activity it should start. A name with a dot is a full
        // class name; any other name gets "com.renrotec.ui." put in front.
        String[][] hubs = {{"rel_contacts", "com.easemob.chatuidemo.activity.ContactlistActivity"},
                {"rel_groups", "MyGroupActivity_"}, {"rel_push_msg", "PushMsgActivity_"}, {"rel_teacher_home", "TeacherHomeActivity_"},
                {"rel_iteacher", "TeacherHomePageActivity"}, {"rel_parent_home", "ParentHomeActivity_"},
                {"rel_parent_center", "ParentCenterActivity_"}, {"rel_parent_tutor", "ParentHomeTutorActivity"},
                {"rel_class_manager", "ClassManagerActivity"}, {"rel_parent_release", "ParentReleaseActivity"}};
        for (String[] hub : hubs) {
            click(main, hub[0]);
            assertEquals(hub[1].contains(".") ? hub[1] : "com.renrotec.ui." + hub[1],
                    org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
