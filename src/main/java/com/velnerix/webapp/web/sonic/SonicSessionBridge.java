package com.velnerix.webapp.web.sonic;

import android.content.Context;

import com.velnerix.webapp.web.JavaScriptBridge;

/**
 * The page's bridge while a Sonic session serves it; it knows the session's client.
 */
public class SonicSessionBridge extends JavaScriptBridge {

	private final SonicSessionClientImpl sessionClient;

	public SonicSessionBridge(Context context, SonicSessionClientImpl sessionClient) {
		super(context);
		this.sessionClient = sessionClient;
	}
}
