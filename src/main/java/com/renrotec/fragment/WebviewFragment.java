/*
 * Shows a web page inside a lazily loaded fragment. After the views are bound it configures the
 * WebView, takes the page address from the cached or bundled Configs.json, appends the current
 * user id and loads it only when a network is available. Links tapped in the page open in
 * DingyueActivity_, and a finished page hides the progress bar and stops the pull-to-refresh
 * spinner. onResume and a pull gesture both reload the page.
 */
package com.renrotec.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.ParamCode;
import com.renrotec.ui.DingyueActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_webview)
public class WebviewFragment extends LazyFragment {

    @ViewById(R.id.wv_news_content)
    WebView wvNewsContent;
    @ViewById(R.id.pb_loading)
    ProgressBar pbLoading;
    @ViewById(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The null check covers a resume before the annotated views are injected; any
            // exception from reload is only printed.
            if (wvNewsContent != null) wvNewsContent.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    public void init() {
        WebSettings wetSettings = wvNewsContent.getSettings();
        // Wide viewport plus overview mode fit the page to the screen width, while built-in
        // controls keep zoom available.
        wetSettings.setUseWideViewPort(true);
        wetSettings.setLoadWithOverviewMode(true);
        wetSettings.setSupportZoom(true);
        wetSettings.setBuiltInZoomControls(true);
        wetSettings.setJavaScriptEnabled(true);


        int[] colors = getResources().getIntArray(R.array.google_colors);
        swipeRefreshLayout.setColorSchemeColors(colors);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wvNewsContent.reload();
            }
        });

        // The config cached under the key Configs.json wins; the bundled asset of the same name is
        // read only when the cached copy is empty.
        String json = CommonUtil.getStringData(CommonUtil.getContext(), "Configs.json", "");
        if (TextUtils.isEmpty(json)) {
            json = CommonUtil.getFromAssets("Configs.json");
        }

        Gson gson = new Gson();
        ParamCode paramCode = gson.fromJson(json, ParamCode.class);
        String url = "http://console.example/publicNumber/reserve.html?userid=";
        try {
            // Takes the second entry of the public-number URL list; a null config or a list
            // shorter than two throws here and leaves the default address in url.
            ParamCode.Type homePage = paramCode.getNews().getPublicNumberUrl().get(1);
            url = homePage.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("url",url);

        if (CommonUtils.isNetWorkConnected(getActivity())) {
            wvNewsContent.loadUrl(url + Wconstant.getUserid(getActivity()));

            wvNewsContent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 链接在新的页面中打开
                    Intent intent = new Intent(getActivity(), DingyueActivity_.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                    // Returning true keeps the WebView from loading the link itself; the new
                    // activity receives the tapped address in the url extra.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pbLoading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });


        } else {
            ((MainActivity) getActivity()).showMsg("网络不可用", getActivity());
        }

    }

}
