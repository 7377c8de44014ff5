/*
 * Receives values, errors and completion, each tagged with disk or HTTP.
 */
package com.velnerix.lib.cache.d;

import com.velnerix.lib.cache.DataSource;

/**
 * 设计
 * 
 */
public interface CacheCallback<T> {
	/**
	 * error
	 */
	void onError(DataSource source, int error_code, String error_msg);

	void onNext(DataSource source, T obj);

	/**
	 * CacheSubscriber also calls this right after onError.
	 */
	void onFinished(DataSource source);
}
