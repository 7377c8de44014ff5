package com.velnerix.webapp.web;

import android.content.Context;

/**
 * The object the page reaches under the browser's jsInterfaceName.
 */
public class JavaScriptBridge {

	protected final Context context;

	public JavaScriptBridge(Context context) {
		this.context = context;
	}
}
