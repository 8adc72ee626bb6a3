package com.renrotec.parenttutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renrotec.ui.ParentCenterActivity_;
import com.renrotec.ui.ParentDemandManagerActivity;
import com.renrotec.ui.ParentInfoActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The parent centre, started as the messages tab's parent-centre row would start it: name, phone and
 * verification from the server, its rows, leaving the parent identity.
 * Held here until ChildManageActivity_ (its 我的孩子 row opens it) is in the build; then it moves to src/test/java with
 * the screens' includes and manifest lines. It passed with throw-away stand-ins for those classes.
 */
public class ParentCentreTest extends ParentTutorTestBase {

    @Test
    public void showsTheParentAndOpensItsRows() throws Exception {
        loggedIn();
        answer("iparent/getInfo", "{\"result\":1,\"data\":{\"name\":\"张丽\",\"phone\":\"13800000000\",\"idcardstatus\":\"1\",\"yearmonthdate\":\"0\"}}");
        Activity centre = start(new Intent(app, ParentCenterActivity_.class));
        waitForRequest("iparent/getInfo");
        waitFor(() -> shown(centre, "张丽"));
        assertTrue(shown(centre, "13800000000"));
        assertTrue(shown(centre, "已验证"));

        click(centre, "rel_info");
        assertEquals(ParentInfoActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(centre, "rel_appraise");
        assertEquals(ParentDemandManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(centre, "rel_out");
        assertTrue(shown(centre, "是否退出当前家长身份?"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
    }
}
