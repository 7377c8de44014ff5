/*
 * Writes each cache callback event (value, error code and message, completion) to the debug log.
 */
package com.velnerix.lib.cache.listener.log;

import android.util.Log;

import com.velnerix.lib.cache.DataSource;
import com.velnerix.lib.cache.d.CacheCallback;

public class LogListener<T> implements CacheCallback<T> {
	/**
	 * The tag is fixed and cannot be changed from outside.
	 */
	private String tag = "SimpleViewPresenter";

	@Override
	public void onNext(DataSource dataSource, T t) {
		Log.d(tag, "load:" + dataSource + "-->" + t);
	}

	@Override
	public void onError(DataSource dataSource, int errorCode, String errorMessage) {
		Log.d(tag, "error:" + dataSource + "-->" + errorCode + "#" + errorMessage);
	}

	@Override
	public void onFinished(DataSource dataSource) {
		Log.d(tag, "complete:" + dataSource);
	}
}
