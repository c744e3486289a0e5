package com.solnevik.calendar;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows WebActivity's progress view while the page loads and hides it when the load completes.
 */
class WebChromeHandler extends WebChromeClient {

	private final WebActivity activity;

	WebChromeHandler(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
	}
}
