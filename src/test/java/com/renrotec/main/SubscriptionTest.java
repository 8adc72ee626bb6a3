/*
 * Opens the discover tab, moves its pager to the second page, and checks that the subscription
 * page URL is built with user id 100 against the local test host. It then calls the page's
 * WebViewClient directly with a link, checks the link is intercepted, and checks that
 * DingyueActivity_ opens showing that same URL and closes on its back button.
 */
package com.renrotec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.renrotec.AppTestBase;
import com.renrotec.ui.DingyueActivity_;

import org.junit.Test;

/** The subscription tab of the news: its page, and a link in it opening the subscription screen. */
public class SubscriptionTest extends AppTestBase {

    @Test
    public void theSubscriptionPageOpensAndItsLinksOpenTheSubscriptionScreen() throws Exception {
        loggedIn();
        launch();
        Activity main = next();
        click(main, "tab_discover");
        ((ViewPager) view(main, "pager")).setCurrentItem(1, false);
        idle();
        WebView web = (WebView) view(main, "wv_news_content");
        assertEquals("http://127.0.0.1/publicNumber/reserve.html?userid=100", shadowOf(web).getLastLoadedUrl());

        // A true return means the client handled the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/publicNumber/3.html"));
        Activity page = next();
        assertTrue(page instanceof DingyueActivity_);
        assertEquals("http://127.0.0.1/publicNumber/3.html", shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
        click(page, "img_back");
        assertTrue(page.isFinishing());
    }
}
