package com.velnerix.webapp.web.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * The browser's side of a Sonic session: it loads the session's URLs into the bound WebView.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

	private WebView webView;

	public void bindWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void loadUrl(String url, Bundle extraData) {
		webView.loadUrl(url);
	}
}
