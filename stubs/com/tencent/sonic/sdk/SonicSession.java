package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's session: a pass-through that only keeps its state; the WebView loads
 * the page and every resource itself.
 */
public class SonicSession {

	public final String url;
	public final SonicSessionConfig config;
	private SonicSessionClient sessionClient;
	boolean clientReady;
	String finishedUrl;
	boolean destroyed;

	SonicSession(String url, SonicSessionConfig config) {
		this.url = url;
		this.config = config;
	}

	public boolean bindClient(SonicSessionClient client) {
		if (sessionClient != null || destroyed) {
			return false;
		}
		sessionClient = client;
		client.session = this;
		return true;
	}

	public SonicSessionClient getSessionClient() {
		return sessionClient;
	}

	public void destroy() {
		destroyed = true;
		sessionClient = null;
	}
}
