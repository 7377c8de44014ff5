/*
 * Gives one OkHttpClient, shared by the process and created lazily, with a 10-second connect
 * timeout.
 */
package com.velnerix.lib.cache.http.repository;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {
	private static OkHttpClient client;

	private HttpClientHolder() {
	}

	public static OkHttpClient getClient() {
		// Double-checked locking, so that only the first callers contend for the lock and the
		// client is built once.
		if (client == null) {
			synchronized (HttpClientHolder.class) {
				if (client == null) {
					client = new OkHttpClient();
					client.setConnectTimeout(10, TimeUnit.SECONDS);
				}
			}
		}
		return client;
	}
}
