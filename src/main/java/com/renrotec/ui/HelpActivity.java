/*
 * Shows a help web page in a WebView under a toolbar. init loads the page and sets a client that
 * keeps every link inside this WebView, plus a chrome client that copies each page title into the
 * title text. It then turns on the viewport, overview, zoom and JavaScript settings. The hardware
 * back key and the back image both step back through the WebView history first, and close the
 * activity only when there is no page left to go back to.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrotec.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class HelpActivity extends com.easemob.chatuidemo.activity.BaseActivity {

	private static final int ANIM_DURATION_TOOLBAR = 300;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	@ViewById
	WebView webView;
	@ViewById
	TextView tv_register;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation(){
		if (Build.VERSION.SDK_INT >= 14) { 
			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);  
			bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300); 
		}  
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Other keys, and back with no history, fall through to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  // 表示按返回键  
            webView.goBack();   //后退  
            return true;    //已处理  
	    }  
	    return super.onKeyDown(keyCode, event);  
    }  
	
	@AfterViews
	void init(){
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle(""); 
		
		webView.loadUrl("http://www.helpdesk.example/m/help/help.html");
		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// Initial title text, shown until onReceivedTitle replaces it with the loaded page's
		// title.
		tv_register.setText("帮助中心");

		WebSettings wetSettings = webView.getSettings();
		wetSettings.setUseWideViewPort(true);//设定支持viewport
		wetSettings.setLoadWithOverviewMode(true);   // 缩放至屏幕的大小  
		wetSettings.setSupportZoom(true);           //支持缩放，默认为true。是下面那个的前提。  
		wetSettings.setBuiltInZoomControls(true);   //设置内置的缩放控件。若为false，则该WebView不可缩放  
		wetSettings.setJavaScriptEnabled(true);
	}
	

	@Click(R.id.img_back)
	void btnClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			if(webView.canGoBack()){
				webView.goBack();
				// This break skips finish, so a back tap with history only goes one page back.
				break;
			}
			finish();
			break;
		}
	}
	
  private class MyWebChromeClient extends WebChromeClient{
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			tv_register.setText(title);
		}
	}
  
  class webViewClient extends WebViewClient{
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
          // Loading the URL here and returning true keeps navigation inside this WebView instead
          // of handing it to an outside browser.
          view.loadUrl(url);  
	       return true;  
		}
  }

}
