package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's cache interceptor: supplies a session's cached page, or hands on to the
 * next interceptor.
 */
public abstract class SonicCacheInterceptor {

	protected final SonicCacheInterceptor next;

	public SonicCacheInterceptor(SonicCacheInterceptor next) {
		this.next = next;
	}

	public abstract String getCacheData(SonicSession session);
}
