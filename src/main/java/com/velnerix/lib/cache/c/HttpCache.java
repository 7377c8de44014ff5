/*
 * Supplies BaseCache with a disk observable from a CacheStore and an HTTP observable from a
 * RemoteSource, and wraps each caller callback. In BOTH mode the disk pass emits the stored value,
 * possibly null. Its onFinished starts subscribeHttp if the stored subscription is still active,
 * and each HTTP value is then saved and forwarded. A DiskCache store exists only if
 * DiskCache.directory is non-empty before construction; otherwise the disk pass fails with code
 * -104.
 */
package com.velnerix.lib.cache.c;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.BaseCache;
import com.velnerix.lib.cache.CacheMode;
import com.velnerix.lib.cache.CacheStore;
import com.velnerix.lib.cache.DataSource;
import com.velnerix.lib.cache.a.DiskCache;
import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.d.CacheCallback;
import com.velnerix.lib.cache.d.CacheSubscriber;
import com.velnerix.lib.cache.d.RemoteSource;
import com.velnerix.lib.cache.http.HttpDataSource;
import com.velnerix.lib.cache.http.HttpRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Combines a disk store with an HTTP source; values from HTTP are written to the store when
 * storeEnabled is set.
 */
public class HttpCache<T> extends BaseCache<T> {

	/**
	 * Null when no directory was set or DiskCache construction failed; saveToStore then returns
	 * false.
	 */
	private CacheStore store;
	private HttpRequest request = null;
	private RemoteSource<String, T> remoteSource;
	private boolean storeEnabled;
	private Func1<T, Observable<T>> httpTransform;
	private Func1<T, Observable<T>> diskTransform;

	public HttpCache(TypeToken<T> typeToken, HttpRequest params, CacheMode mode) {
		super(typeToken, mode);
		setStoreEnabled(true);
		setRequest(params);
		// With no disk transform, the stored value is emitted as read.
		setDiskTransform(null);

		String directory = DiskCache.directory;

		if (directory != null && !directory.equals("")) {
			CacheStore diskCache = null;

			try {
				// A failure is printed, not rethrown, and leaves the store null.
				diskCache = new DiskCache(directory);
			} catch (Exception e) {
				e.printStackTrace();
			}

			setStore(diskCache);
		}

		// The default remote source uses this cache's TypeToken; setRemoteSource can replace it.
		setRemoteSource(new HttpDataSource<T>(getTypeToken()));
	}

	/**
	 * 手动设置存储
	 */
	public void setStore(CacheStore store) {
		this.store = store;
	}

	public void setRemoteSource(RemoteSource<String, T> remoteSource) {
		this.remoteSource = remoteSource;
	}

	public void setDiskTransform(Func1<T, Observable<T>> transform) {
		this.diskTransform = transform;
	}

	public void setRequest(HttpRequest params) {
		this.request = params;
	}

	public void setStoreEnabled(boolean enabled) {
		this.storeEnabled = enabled;
	}

	/**
	 * 远程数据源
	 */
	public RemoteSource<String, T> getRemoteSource() {
		return remoteSource;
	}

	/**
	 * 本地持久化
	 */
	public boolean saveToStore(T obj) {
		// Returns the store's own put result, or false when there is no store.
		return store != null ? store.put(this.getTypeToken(), obj) : false;
	}

	@Override
	protected Subscriber<T> createSubscriber(final DataSource source, final CacheCallback<T> callback) {
		return new CacheSubscriber<T>(source, new CacheCallback<T>() {
			@Override
			public void onError(DataSource source, int error_code, String error_msg) {
				if (callback != null) {
					callback.onError(source, error_code, error_msg);
				}
			}

			@Override
			public void onNext(DataSource source, T obj) {
				// save to local
				if (storeEnabled && source == DataSource.HTTP) {
					saveToStore(obj);
				}

				if (callback != null) {
					callback.onNext(source, obj);
				}
			}

			@Override
			public void onFinished(DataSource source) {
				if (callback != null) {
					callback.onFinished(source);
				}

				// after the disk pass, fetch from http as well
				if (source == DataSource.DISK && getMode() == CacheMode.BOTH) {
					if (!getSubscription().isUnsubscribed()) {
						// Passes the caller's original callback, which createSubscriber wraps
						// again, so HTTP values are saved on this pass too.
						subscribeHttp(callback);
					}
				}
			}
		});
	}

	@Override
	public Observable<T> createDiskObservable() {
		Observable<T> result = Observable.create(new Observable.OnSubscribe<T>() {
			@Override
			public void call(Subscriber<? super T> t) {
				if (store == null) {
					// Thrown inside the subscribe action, so Rx routes it to
					// CacheSubscriber.onError as code -104.
					throw CacheException.create(-104, null);
				}

				// store.get returns null when nothing is stored, so the first run emits null.
				t.onNext(store.get(getTypeToken()));
				t.onCompleted();
			}
		});

		// flatMap lets the transform replace, drop or expand the stored value.
		return (diskTransform != null) ? result.flatMap(diskTransform) : result;
	}

	@Override
	public Observable<T> createHttpObservable() {
		Observable<T> observable = remoteSource.fetch(request);
		return (httpTransform != null) ? observable.flatMap(httpTransform) : observable;
	}

}
