/*
 * A Sonic session connection that passes its session and intent to the base class and also keeps
 * the given context.
 */
package com.velnerix.webapp.web.sonic;

import android.content.Context;
import android.content.Intent;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConnection;

/**
 * The connection that Sonic mode 2 hands its sessions.
 */
public class SonicHttpConnection extends SonicSessionConnection {

	private final Context context;

	public SonicHttpConnection(Context context, SonicSession session, Intent intent) {
		super(session, intent);
		this.context = context;
	}
}
