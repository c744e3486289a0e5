/*
 * Shows, in a JavaScript-enabled WebView, the page whose address arrives as the "url" string
 * extra, and finishes at once when the extras or the address are missing. Page and progress events
 * go to client objects that receive this activity. While the progress view is visible, the back
 * key hides it instead of leaving the screen.
 */
package com.solnevik.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebActivity extends Activity {
	
	private WebView webView=null;
	private WebChromeClient chromeClient=new WebChromeHandler(this);
	View progressView=null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Bundle bundle=this.getIntent().getExtras();
		if (bundle == null ||bundle.isEmpty()) {
			finish();
			// The return skips the URL read and the view lookups once the activity is finishing.
			return;
		}
		String url = bundle.getString("url");
		if (TextUtils.isEmpty(url)) {
			finish();
		}else{
			webView=(WebView)findViewById(R.id.seb_view);
			progressView=findViewById(R.id.image_progress);
			WebSettings webSetting=webView.getSettings();  
			webSetting.setJavaScriptEnabled(true);
			//初始化WebView
			initWebView();
			webView.loadUrl(url);
		}	
	}
	
	/**
	 * 初始化webview
	 */
	private void initWebView(){
		// Must run after webView is looked up and before loadUrl, so events from the first page
		// reach these clients.
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebPageClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume=false;
		if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK&&progressView.getVisibility()==View.VISIBLE){
			progressView.setVisibility(View.INVISIBLE);
			isConsume=true;
		}else{
			isConsume=super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}
	

}
