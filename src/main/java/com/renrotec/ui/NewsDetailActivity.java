/*
 * Shows one news article in a WebView and offers a bottom menu for sharing, copying the link,
 * toggling a favourite and reporting it. The article comes either from link, title, summary and id
 * extras or, when no link extra is given, from a serialized Discovery extra. As each page finishes
 * loading, a background thread fetches the same URL again with Jsoup and reads the image, summary,
 * favourite flag and id from marked elements into the fields the menu actions read. Menu items,
 * the back button and ShareSDK results all report back to this activity, since it is both the
 * click listener and the PlatformActionListener.
 */
package com.renrotec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.renrotec.R;
import com.renrotec.bean.Discovery;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.HashMap;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 新闻详情页面
 */
public class NewsDetailActivity extends com.easemob.chatuidemo.activity.BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Swapped out of its parent by MyWebChromeClient while a custom view is shown, and put back
     * when that view is hidden.
     */
    private WebView wvNewsContent;
    private Toolbar rlTitle;
    private ProgressBar pbLoading;
    /**
     * Rebuilt from the current link, title, summary and image on every share tap.
     */
    private Platform.ShareParams sp;
    /**
     * A new dialog is built on every tap of the more button; most menu cases and onPause dismiss
     * it.
     */
    private Dialog popWindow;
    /**
     * 新闻分享的链接
     */
    String newsLink, newsTitle, newsSummary, newsId, newsImg;
    /**
     * 新闻收藏
     */
    String IS_FAVORATE;
    /**
     * 标题
     */
    TextView tvTitle;
    /**
     * Becomes true once the WebView follows a link itself; after that, a page without an image or
     * summary element clears newsImg or newsSummary instead of keeping the launch values.
     */
    boolean IS_JUMP = false;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvCollect;
    /**
     * Non-null only when the activity was started without a NewsLink extra; its presence enables
     * the favourite item and makes its id preferred for reports and share counts.
     */
    private Discovery discovery;
    /**
     * Read only when a NewsLink extra is present; in that mode any value other than 1 hides the
     * more button.
     */
    int type;//type=1时,控制分享是否可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
        // initView must run first because initDate reads newsLink and wvNewsContent, which
        // initView sets.
        initDate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the status and navigation bars are hidden again in
        // sticky immersive mode, with the layout drawn behind them.
        if (Build.VERSION.SDK_INT >= 11 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        newsLink = getIntent().getStringExtra("NewsLink");
        newsTitle = getIntent().getStringExtra("NewsTitle");
        newsSummary = getIntent().getStringExtra("NewsSummary");
        newsId= getIntent().getStringExtra("NewsId");
        findViewById(R.id.iv_news_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // With no link extra, the Discovery extra supplies every field, including the favourite
        // flag; only its first image URL is used, and none when the list is null or empty.
        if (TextUtils.isEmpty(newsLink)) {
            discovery = (Discovery) getIntent().getSerializableExtra("discovery");
            newsTitle=discovery.getTitle();
            newsSummary=discovery.getSummary();
            newsLink=discovery.getNewslink();
            newsId=discovery.getNewsid();
            IS_FAVORATE=discovery.getIsfavorite();
            if (discovery.getNewsimgurl() != null){
                if (discovery.getNewsimgurl().size()>0){
                    newsImg=discovery.getNewsimgurl().get(0);
                }
            }
            // In Discovery mode the more button is always enabled, whatever type holds.
            findViewById(R.id.iv_news_more).setOnClickListener(this);
            tvTitle.setText(discovery.getTitle());
        } else {
            tvTitle.setText(newsTitle);
            if (1==type) {
                findViewById(R.id.iv_news_more).setOnClickListener(this);
            }else{
                findViewById(R.id.iv_news_more).setVisibility(View.INVISIBLE);
            }
        }

        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        hideNavigation();
        rlTitle = (Toolbar) findViewById(R.id.toolbar);
        wvNewsContent = (WebView) findViewById(R.id.wv_news_content);
        WebSettings wetSettings = wvNewsContent.getSettings();
        // Wide viewport plus overview mode scale the page to the screen width; pinch zoom stays on
        // while the on-screen zoom buttons are hidden from API 11.
        wetSettings.setUseWideViewPort(true);
        wetSettings.setLoadWithOverviewMode(true);
        wetSettings.setSupportZoom(true); //support zoom
        wetSettings.setBuiltInZoomControls(true);

        wetSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 11)
            wetSettings.setDisplayZoomControls(false);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        swipeRefreshLayout.setColorSchemeColors(colors);
        // Pull-to-refresh reloads the current page; the spinner is stopped in onPageFinished.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wvNewsContent.reload();
            }
        });
    }

    String getOriginalUrl(String link) {
        return link.split("\\?")[0];
    }

    String getNewsid(String link) {
        link = link.split("\\?")[0];
        int start = link.indexOf("news/");
        return start < 0 ? "" : link.substring(start + 5);
    }

    private void initDate() {
        // Without a connection nothing is loaded and neither client is installed, so only the
        // message is shown.
        if (CommonUtils.isNetWorkConnected(this)) {
            // The userid query is added only to this first load; links followed later load exactly
            // as the page gives them.
            wvNewsContent.loadUrl(newsLink + "?userid=" + Wconstant.getUserid(this));
            wvNewsContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    newsLink = getOriginalUrl(url);
                    newsId = getNewsid(url);
                    Log.i("span", getNewsid(url));
                    view.loadUrl(url);
                    IS_JUMP = true;
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                    super.onPageFinished(view, url);
                    pbLoading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // Jsoup fetches the page on a separate thread because network calls are not
                    // allowed on the main thread, and it writes the shared fields from that
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.connect(url).get();
                                Element img = doc.select("img#imgLink").first();
                                Element summary = doc.select("div#summary").first();
                                Element isFavorites = doc.select("span#isFavorites").first();
                                Element newsid = doc.select("span#newsid").first();
                                // A missing favourite element leaves the flag empty, and
                                // createPopWindow then hides the favourite item.
                                if (isFavorites != null) {
                                    IS_FAVORATE = isFavorites.attr("datavalue");
                                } else {
                                    IS_FAVORATE = "";
                                }
                                // Without an id element, the id taken from the link or the intent
                                // is kept.
                                if (newsid != null)
                                    newsId = newsid.attr("datavalue");
                                if (img != null) {
                                    newsImg = img.attr("src");
                                } else if (IS_JUMP) {
                                    newsImg = null;
                                }

                                // A summary element with no own text leaves the earlier summary in
                                // place.
                                if (summary != null) {
                                    if (!TextUtils.isEmpty(summary.ownText()))
                                        newsSummary = summary.ownText();
                                } else if (IS_JUMP) {
                                    newsSummary = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

            });

            MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
            wvNewsContent.setWebChromeClient(myWebChromeClient);
        } else {
            showMsg("网络不可用", this);
        }
    }

    /**
     * Copies each page title into the toolbar and the share title, and swaps the WebView for
     * full-screen custom views such as video.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View myView = null;
        private CustomViewCallback myCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            tvTitle.setText(title);
            newsTitle = title;
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            // A request that arrives while a callback is held is not shown: the held callback is
            // told its view is hidden and cleared, and the method returns.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // The custom view takes the WebView's place in the same parent; the WebView is
            // detached, not destroyed, so onHideCustomView can restore it.
            ViewGroup parent = (ViewGroup) wvNewsContent.getParent();
            parent.removeView(wvNewsContent);
            parent.addView(view);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Restores the WebView into whatever parent currently holds the custom view.
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(wvNewsContent);
                myView = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvNewsContent.canGoBack()) {
            wvNewsContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's buttons and the menu items that createPopWindow registers on
        // this listener.
        switch (v.getId()) {
            case R.id.iv_news_back:
                finish();
                break;
            case R.id.iv_news_more:
                createPopWindow();
                break;
            case R.id.tv_cancel:
                popWindow.dismiss();
                break;
            case R.id.ll_news_collect:
                // Asks for "1" when the flag is "0" and for "0" otherwise; IS_FAVORATE itself
                // changes only after the server confirms in collectNews.
                if ("0".equals(IS_FAVORATE)) {
                    collectNews("1");
                } else {
                    collectNews("0");
                }
                popWindow.dismiss();
                break;
            case R.id.ll_news_share_wechat_group:
                //微信朋友圈
                showProgressDialog(this, "分享到微信朋友圈...");
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_TEXT);
                // The second call replaces SHARE_TEXT, so a webpage share is sent.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(newsTitle);  //标题
                sp.setText(newsSummary);   //正文
                sp.setUrl(newsLink);   //网页链接
                sp.setImageUrl(newsImg);
                sp.setSiteUrl(newsLink);
                Platform WechatMoments = ShareSDK.getPlatform(this, "WechatMoments");
                WechatMoments.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                WechatMoments.share(sp);
                popWindow.dismiss();
                break;
            case R.id.ll_news_share_wechat:
                //微信好友
                showProgressDialog(this, "分享给微信好友...");
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(newsTitle);
                sp.setText(newsSummary);
                sp.setUrl(newsLink);
                sp.setImageUrl(newsImg);
                sp.setSiteUrl(newsLink);
                Platform Wechat = ShareSDK.getPlatform(this, "Wechat");
                Wechat.setPlatformActionListener(this); // 设置分享事件回调
                // 执行图文分享
                Wechat.share(sp);
                popWindow.dismiss();
                break;
            case R.id.ll_news_share_qq_friend:
                //QQ好友
                showProgressDialog(this, "分享给QQ好友...");
                // No share type is set for this platform; the title link is set as well as the
                // URL.
                sp = new Platform.ShareParams();
                sp.setTitle(newsTitle);
                sp.setText(newsSummary);
                sp.setUrl(newsLink);
                sp.setTitleUrl(newsLink);
                sp.setImageUrl(newsImg);

                Platform qq = ShareSDK.getPlatform(this, "QQ");
                qq.setPlatformActionListener(this);
                qq.SSOSetting(false);
                qq.share(sp);
                popWindow.dismiss();
                break;
            case R.id.ll_news_share_qq_zone:
                //QQ空间
                showProgressDialog(this, "分享到QQ空间...");
                sp = new Platform.ShareParams();
                sp.setTitle(newsTitle);
                sp.setText(newsSummary);
                sp.setUrl(newsLink);
                sp.setTitleUrl(newsLink);
                sp.setImageUrl(newsImg);
                sp.setSiteUrl(newsLink);
                // This platform is looked up by QZone.NAME without passing the activity.
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(this);
                qzone.share(sp);
                break;
            case R.id.ll_news_copy:
                // Copies the link with the query stripped after a jump, or the launch link as
                // given before any jump.
                copy(newsLink);
                toast("新闻链接已复制到剪贴板", this);
                break;
            case R.id.ll_news_report:
                //新闻举报
                Intent intent = new Intent(this, ReportActivity.class);
                // Report type "3" is sent with the Discovery id when one exists, so after a jump
                // in Discovery mode the report still names the launch article.
                intent.putExtra("type", "3");
                if (discovery != null && !TextUtils.isEmpty(discovery.getNewsid()))
                    intent.putExtra("groupId", discovery.getNewsid());
                else
                    intent.putExtra("groupId", newsId);
                startActivity(intent);
                popWindow.dismiss();
                break;
        }
    }

    void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * Posts the requested favourite state for newsId; on success it flips the flag, relabels the
     * menu item and sets the activity result so the caller can refresh.
     */
    private void collectNews(String iscollect) {
        Http http = new Http(this);
        http.post(Wconstant.favorites(), RequestUtil.favorites(this, newsId, "1", iscollect), new GsonHandler() {

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 counts as success; any other result shows the server's
                // description.
                if (1==response.getResult()) {
                    Intent intent = new Intent();
                    // The flip follows IS_FAVORATE at response time rather than the value sent: a
                    // flag of "0" becomes "1", any other becomes "0".
                    if ("0".equals(IS_FAVORATE)) {
                        IS_FAVORATE = "1";
                        showMsg("收藏成功", NewsDetailActivity.this);
                        tvCollect.setText("取消收藏");
                        intent.putExtra("favorite", "1");
                    } else {
                        IS_FAVORATE = "0";
                        showMsg("成功取消收藏", NewsDetailActivity.this);
                        tvCollect.setText("收藏");
                        intent.putExtra("favorite", "0");
                    }
                    // The "favorite" extra gives the caller the new state as "1" or "0".
                    setResult(RESULT_OK, intent);
                } else {
                    showMsg(response.getDesc(), NewsDetailActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg("连接服务器失败,请检查网络", NewsDetailActivity.this);
            }
        });
    }

    /**
     * 弹出菜单的选项
     */
    private void createPopWindow() {
        // Inflated anew on each call, so tvCollect always points at the newest menu.
        View shareView = LayoutInflater.from(this).inflate(R.layout.news_detail_share_menu, null);
        shareView.findViewById(R.id.ll_news_share_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.ll_news_share_wechat_group).setOnClickListener(this);
        shareView.findViewById(R.id.ll_news_share_qq_friend).setOnClickListener(this);
        shareView.findViewById(R.id.ll_news_share_qq_zone).setOnClickListener(this);
        shareView.findViewById(R.id.ll_news_copy).setOnClickListener(this);
        shareView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvCollect = (TextView) shareView.findViewById(R.id.tv_collect);
        // The favourite label appears only in Discovery mode with a flag of "0" or "1"; otherwise
        // the item is made invisible but keeps its space.
        if (discovery != null && "0".equals(IS_FAVORATE)) {
            tvCollect.setText("收藏");
        } else if (discovery != null && "1".equals(IS_FAVORATE)) {
            tvCollect.setText("取消收藏");
        } else {
            shareView.findViewById(R.id.ll_news_collect).setVisibility(View.INVISIBLE);
        }
        shareView.findViewById(R.id.ll_news_collect).setOnClickListener(this);
        shareView.findViewById(R.id.ll_news_report).setOnClickListener(this);
        // Without an id, the favourite and report items are hidden even if set up above.
        if (TextUtils.isEmpty(newsId)) {
            shareView.findViewById(R.id.ll_news_collect).setVisibility(View.INVISIBLE);
            shareView.findViewById(R.id.ll_news_report).setVisibility(View.INVISIBLE);
        }
        // Built as a full-width dialog pinned to the bottom, with its width taken from the default
        // display and its own open and close animation.
        popWindow = new Dialog(this, R.style.newsDialog);
        popWindow.setContentView(shareView);

        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);

        popWindow.show();


       // A tap on the menu's root view, outside any item, closes the dialog.
       shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the menu and the base progress dialog so neither stays up while the activity is
        // paused.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        dismissDialog();
    }

    /**
     * Reports the share to the server with a handler that discards the reply, preferring the
     * Discovery id; nothing is sent when neither id is available, but success is still shown.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (discovery != null) {
            client.get(Wconstant.NewsShare(discovery.getNewsid(), Wconstant.getUserid(this)), new BlackholeHttpResponseHandler());
        } else if (!TextUtils.isEmpty(newsId)) {
            client.get(Wconstant.NewsShare(newsId, Wconstant.getUserid(this)), new BlackholeHttpResponseHandler());
        }
        showMsg("分享成功", this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The message is posted to the main thread because ShareSDK may call this off the UI
        // thread.
        CommonUtil.runInMainThread(new Runnable() {// 回主线程处理操作
            public void run() {
                showMsg("分享失败",NewsDetailActivity.this);
            }
        });
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        wvNewsContent.destroy();
    }
}
