package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Stand-in for VasSonic's runtime (no registry serves VasSonic): the app's context for the engine.
 */
public abstract class SonicRuntime {

	protected final Context context;

	public SonicRuntime(Context context) {
		this.context = context;
	}
}
