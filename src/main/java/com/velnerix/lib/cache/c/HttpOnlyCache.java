/*
 * Fixes HttpCache to HTTP mode: no disk read, though HTTP results are still saved while storing is
 * enabled and a store exists.
 */
package com.velnerix.lib.cache.c;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.CacheMode;
import com.velnerix.lib.cache.http.HttpRequest;

public class HttpOnlyCache<T> extends HttpCache<T> {

	public HttpOnlyCache(TypeToken<T> typeToken, HttpRequest params) {
		super(typeToken, params, CacheMode.HTTP);
	}
}
