/*
 * Fetches a typed result for an HttpRequest; setOnFetched takes a transformer from raw D values to
 * T.
 */
package com.velnerix.lib.cache.d;

import com.velnerix.lib.cache.http.HttpRequest;

import rx.Observable;

/**
 * 远程存储 
 * 
 */
public interface RemoteSource<D, T> {
	public Observable<T> fetch(HttpRequest parameter);

	public void setOnFetched(Observable.Transformer<D, T> onFetched);
}
