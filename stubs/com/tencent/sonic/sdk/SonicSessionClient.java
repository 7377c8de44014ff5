package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Stand-in for VasSonic's session client: the app's side of a session, which loads URLs into its
 * WebView; what the page does reaches the session.
 */
public abstract class SonicSessionClient {

	SonicSession session;

	public abstract void loadUrl(String url, Bundle extraData);

	public void clientReady() {
		session.clientReady = true;
	}

	public void pageFinish(String url) {
		session.finishedUrl = url;
	}

	/**
	 * Always null: the session holds no resources, so the WebView fetches each one itself.
	 */
	public Object requestResource(String url) {
		return null;
	}
}
