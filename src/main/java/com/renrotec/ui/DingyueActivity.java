/*
 * Shows the url from the extra in a WebView with JavaScript on and keeps link navigation inside
 * it. Back steps through the page history before leaving, and the back icon closes the screen at
 * once.
 */
package com.renrotec.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A page of the subscriptions, opened from a link of the subscription tab (extra "url").
 */
@EActivity(R.layout.activity_dingyue)
public class DingyueActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    @ViewById
    WebView webView;
    @Extra
    String url;

    @AfterViews
    void init() {
        setStatusBar(R.id.status_bar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Loading each clicked link in the same view, and returning true, keeps navigation inside
        // this WebView instead of handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous page while there is history. It finishes the activity
        // only when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Click(R.id.img_back)
    void btnClick(View v) {
        // Closes the screen directly, without walking the WebView history.
        finish();
    }
}
