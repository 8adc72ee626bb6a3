/*
 * Checks the lists opened through FocusActivity's type extra (0, 1 and 2) and the favourite-news
 * list. row forces a measure and layout on the recycler so that its children exist before one is
 * clicked or searched. The class's own shown searches only one row's view tree. Sent requests are
 * read back to check the list type and the un-favourite parameters. The empty state is checked
 * after an empty userlist answer and after the last favourite is removed.
 */
package com.renrotec.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrotec.AppTestBase;
import com.renrotec.R;
import com.renrotec.ui.FavorActivity_;
import com.renrotec.ui.FocusActivity;
import com.renrotec.ui.NewsDetailActivity;
import com.renrotec.ui.UserDetailActivity_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lists the Me tab opens: people I follow / who follow me / who viewed me (FocusActivity, extra
 * type), and my favourite news (FavorActivity_).
 */
public class FocusAndFavorTest extends AppTestBase {

    /**
     * An exact 1000 by 2000 pixel layout creates the rows that fit; position is a child index,
     * which matches the adapter position only while the list is unscrolled, and a position past
     * the laid-out rows gives null.
     */
    static View row(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.ultimate_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    Activity focus(String type) throws Exception {
        loggedIn();
        return start(new Intent(app, FocusActivity.class).putExtra("type", type));
    }

    @Test
    public void whoIFollowIsListedAndOpensTheirProfile() throws Exception {
        Activity list = focus("0");
        assertEquals("我关注的人", text(list, "tv_title"));
        // The list type from the extra is sent unchanged as the type parameter of attentionList.
        assertEquals("0", new JSONObject(waitForRequest("attentionList").body).getJSONObject("param").getString("type"));
        waitFor(() -> list.findViewById(R.id.ultimate_list) != null);
        row(list, 0).performClick();
        // The first row opens the person's profile for a result, and the userId handed over must
        // be 200, the id of that row's entry.
        Intent person = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(UserDetailActivity_.class.getName(), person.getComponent().getClassName());
        assertEquals("200", person.getStringExtra("userId"));
        assertTrue(shown(list, "学而不厌"));
    }

    @Test
    public void whoViewedMeShowsWhenAndAnEmptyListSaysSo() throws Exception {
        Activity list = focus("2");
        assertEquals("谁看过我", text(list, "tv_title"));
        waitFor(() -> list.findViewById(R.id.ultimate_list) != null);
        // The viewed-me row shows its time through CommonUtil.getTime, so the expected text is
        // built with the same formatting rather than written out.
        assertTrue(shown(row(list, 0), com.renrotec.util.CommonUtil.getTime(1700000000000L)));

        // The empty userlist answer is set before the type 1 list opens, so that screen must fall
        // back to its empty-content text.
        answer("attentionList", "{\"result\":1,\"data\":{\"userlist\":[]}}");
        Activity none = focus("1");
        assertEquals("关注我的人", text(none, "tv_title"));
        waitFor(() -> shown(none, "暂无内容"));
    }

    /**
     * Only exact full-text matches count, and only inside the given view's subtree, so a text
     * elsewhere on screen cannot satisfy the check.
     */
    static boolean shown(View v, String text) {
        if (v instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aFavouriteIsListedOpenedAndRemoved() throws Exception {
        loggedIn();
        Activity list = start(new Intent(app, FavorActivity_.class));
        // The wait is on the adapter's item count, because the recycler exists before its data
        // arrives.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.ultimate_list)).getAdapter().getItemCount() > 0);
        View news = row(list, 0);
        assertTrue(shown(news, "开学第一课"));
        assertTrue(shown(news, "微狐日报"));

        news.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news/n1.html", open.getStringExtra("NewsLink"));
        assertEquals("开学第一课", open.getStringExtra("NewsTitle"));

        // A long press opens the dialog whose cancel option sends favorites with the row's source
        // id and iscollect 0; afterwards the list is empty and its empty view is shown.
        news.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_collect).performClick();
        JSONObject param = new JSONObject(waitForRequest("favorites").body).getJSONObject("param");
        assertEquals("n1", param.getString("sourceid"));
        assertEquals("0", param.getString("iscollect"));
        waitFor(() -> list.findViewById(R.id.lin_empty).isShown());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.ultimate_list)).getAdapter().getItemCount());
    }
}
