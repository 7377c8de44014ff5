package com.tencent.sonic.sdk;

import android.content.Intent;

/**
 * Stand-in for VasSonic's hook that makes a session's connection.
 */
public abstract class SonicSessionConnectionInterceptor {

	public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
