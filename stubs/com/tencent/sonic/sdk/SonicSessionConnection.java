package com.tencent.sonic.sdk;

import android.content.Intent;

/**
 * Stand-in for VasSonic's connection of a session to its server.
 */
public abstract class SonicSessionConnection {

	protected final SonicSession session;
	protected final Intent intent;

	public SonicSessionConnection(SonicSession session, Intent intent) {
		this.session = session;
		this.intent = intent;
	}
}
