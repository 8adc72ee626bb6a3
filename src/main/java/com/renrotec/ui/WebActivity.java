/*
 * Shows one fixed web page in a WebView inside an activity whose layout and views are injected by
 * AndroidAnnotations. After the views are injected, init sets up the toolbar and status bar, loads
 * the page and installs a client that keeps each followed link inside the same WebView. The back
 * key steps back through the WebView's history and lets the activity close only when no earlier
 * page is left. The back image closes the activity at once.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebActivity extends com.easemob.chatuidemo.activity.BaseActivity {

    /**
     * toolbar动画时间
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.toolbar)
    Toolbar bar;
    @ViewById
    WebView webView;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//4.0支持
            int actionbarSize = bar.getHeight();//toolbar的高度值，先将它移出顶部再滑回原位
            bar.setTranslationY(-actionbarSize);
            bar.animate()
                    .translationY(0)
                    .setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while history exists means the activity is finished only once the
        // WebView is back on its first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        setStatusBar(R.id.status_bar);
        // Clearing the title keeps the action bar from showing any text over the toolbar.
        getSupportActionBar().setTitle("");

        webView.loadUrl("http://api.host.example/app_plus.html");
        webView.setWebViewClient(new webViewClient());
    }

    @Click(R.id.img_back)
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    class webViewClient extends WebViewClient {
        /**
         * Loading the URL in the same view and returning true keeps every link inside this WebView
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


}
