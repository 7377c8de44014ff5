/*
 * A Sonic runtime that only hands its context to SonicRuntime.
 */
package com.velnerix.webapp.web.sonic;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

public class SonicRuntimeImpl extends SonicRuntime {

	public SonicRuntimeImpl(Context context) {
		super(context);
	}
}
