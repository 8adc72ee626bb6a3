/*
 * Exercises the discover tab: its categories, the row layout of each article and the collect,
 * share and report actions on an article's detail screen. find returns the first TextView with
 * exactly the given text, depth-first. clickRow climbs from that view to the RecyclerView's direct
 * child and clicks the row. menu opens the detail's more menu and returns it as the latest dialog.
 * tap clicks an item in that dialog by id and lets the looper idle.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrotec.AppTestBase;
import com.renrotec.ui.NewsDetailActivity;
import com.renrotec.ui.ReportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareStandInActivity;

/** The news tab: categories, the article list, and an article collected, shared and reported. */
public class NewsTest extends AppTestBase {

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This clicks the whole row holding the view, not the text view itself.
     */
    private static void clickRow(View inList) {
        View v = inList;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private Dialog menu(Activity detail) {
        click(detail, "iv_news_more");
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, String id) {
        dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", "com.renrotec")).performClick();
        idle();
    }

    @Test
    public void articlesByCategoryOpenAndAreCollectedSharedAndReported() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_discover");
        waitFor(() -> shown(main, "开学第一课"));
        assertTrue(shown(main, "头条"));
        assertTrue(shown(main, "教育"));
        assertTrue(shown(main, "亲子"));
        // The first list load is sent with newstype "1".
        assertEquals("1", new JSONObject(backend.last("discoveryNew").body).getJSONObject("param").getString("newstype"));
        View single = find(main.getWindow().getDecorView(), "开学第一课");
        // The two articles come out in different row layouts, told apart by the id of their title
        // view.
        assertEquals(main.getResources().getIdentifier("tv_news_title", "id", "com.renrotec"), single.getId());
        View triple = find(main.getWindow().getDecorView(), "亲子阅读指南");
        assertEquals(main.getResources().getIdentifier("item_news_title", "id", "com.renrotec"), triple.getId());
        assertTrue(triple.isShown());

        clickRow(single);
        Activity detail = nextForResult(main);
        assertTrue(detail instanceof NewsDetailActivity);
        assertEquals("开学第一课", text(detail, "tv_title"));

        tap(menu(detail), "ll_news_collect");
        JSONObject collect = new JSONObject(waitForRequest("favorites").body).getJSONObject("param");
        // Collecting sends the article id 31 as sourceid with iscollect "1". Afterwards the result
        // intent carries favorite "1" back to the list.
        assertEquals("31", collect.getString("sourceid"));
        assertEquals("1", collect.getString("iscollect"));
        waitFor(() -> shown(detail, "收藏成功"));
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("favorite"));

        tap(menu(detail), "ll_news_share_wechat");
        // Sharing shows a progress dialog, which must stay up until the share is reported.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The sharing app's screen comes to the front, pausing the article, and reports the share.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        assertTrue(next() instanceof ShareStandInActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        assertEquals("开学第一课", Platform.getLastShared().getTitle());
        // After the resume, the share is posted to news/share, a toast shows and the progress
        // dialog is dismissed.
        waitForRequest("news/share");
        assertTrue(shown(detail, "分享成功"));
        assertFalse(progress.isShowing());

        tap(menu(detail), "ll_news_report");
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets the article id as groupId and type "3".
        assertEquals("31", report.getStringExtra("groupId"));
        assertEquals("3", report.getStringExtra("type"));
    }

    @Test
    public void anArticleWithTwoPicturesIsListed() throws Exception {
        // One article with two picture URLs is answered, to check that such an entry is still
        // listed and visible.
        answer("discoveryNew", "{\"result\":1,\"hasnext\":0,\"data\":{\"discoveryList\":[{\"newsid\":\"32\","
                + "\"title\":\"两图新闻\",\"createtime\":\"1700000000000\",\"newslink\":\"http://127.0.0.1/news/32.html\","
                + "\"newsimgurl\":[\"http://127.0.0.1/n1.png\",\"http://127.0.0.1/n2.png\"]}]}}");
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_discover");
        waitFor(() -> shown(main, "两图新闻"));
        assertTrue(find(main.getWindow().getDecorView(), "两图新闻").isShown());
    }
}
