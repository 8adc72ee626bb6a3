/*
 * Drives the new-friends screens against the backend stub. On the incoming-request list, accepting
 * a request sends addNewFrd. The search screen refuses an empty query; otherwise it sends
 * srhNewFrd, and then applyAddNewFrd for a found user. Rows are found through row, which lays out
 * the recycler so its item views exist and then picks the direct child showing the exact text.
 * Rows not bound yet give null, so each lookup is polled with waitFor.
 */
package com.renrotec.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.AppTestBase;
import com.renrotec.stub.BackendStub;

import org.json.JSONObject;
import org.junit.Test;

/** New friends: the requests sent to me (newFrdLst) and finding someone to ask (srhNewFrd). */
public class NewFriendsTest extends AppTestBase {

    /** The row of the recycler view that shows text. */
    static View row(Activity a, String text) {
        // Rows are children of the inner mRecyclerView rather than of the wrapper, so the wrapper
        // is laid out first to give the inner list a size. Rows.row then lays out the inner list
        // again before scanning it.
        UltimateRecyclerView recycler = (UltimateRecyclerView) view(a, "recycler_view");
        Rows.layout(recycler);
        ViewGroup list = recycler.mRecyclerView;
        return Rows.row(list, text);
    }

    @Test
    public void aFriendRequestIsAccepted() throws Exception {
        loggedIn();
        Activity requests = start(new Intent().setClassName(app, "com.renrotec.ui.NewFriendActivity_"));
        waitForRequest("newFrdLst");
        waitFor(() -> row(requests, "小刚爸爸") != null);
        // tv_add is resolved by name through getIdentifier, and the same view is expected to read
        // the accept label before the click.
        View accept = row(requests, "小刚爸爸").findViewById(app.getResources().getIdentifier("tv_add", "id", app.getPackageName()));
        assertEquals("同意", ((android.widget.TextView) accept).getText().toString());
        accept.performClick();
        BackendStub.Request request = waitForRequest("addNewFrd");
        // The accept must carry otherid 401 inside the body's param object, tying the click to
        // that requester.
        assertEquals("401", new JSONObject(request.body).getJSONObject("param").getString("otherid"));
        // After the answer a row showing the accepted label must appear, so the row is looked up
        // again rather than reused.
        waitFor(() -> row(requests, "已同意") != null);
    }

    @Test
    public void aNewFriendIsFoundAndAskedToBeAdded() throws Exception {
        loggedIn();
        Activity search = start(new Intent().setClassName(app, "com.renrotec.ui.SearchFriendActivity_"));
        click(search, "img_search");
        assertTrue(shown(search, "请输入搜索条件"));
        // An empty field must only show the prompt, and backend.last being null proves no search
        // went out.
        assertNull(backend.last("srhNewFrd"));

        type(search, "et_search", "小雨");
        click(search, "img_search");
        BackendStub.Request request = waitForRequest("srhNewFrd");
        assertEquals("小雨", new JSONObject(request.body).getJSONObject("param").getString("search"));
        waitFor(() -> row(search, "小雨妈妈") != null);
        row(search, "小雨妈妈").findViewById(app.getResources().getIdentifier("tv_add", "id", app.getPackageName())).performClick();
        BackendStub.Request ask = waitForRequest("applyAddNewFrd");
        // Asking to add the found user sends applyAddNewFrd with that user's id, 501.
        assertEquals("501", new JSONObject(ask.body).getJSONObject("param").getString("otherid"));
    }
}
