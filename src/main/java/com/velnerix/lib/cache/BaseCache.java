/*
 * Chooses a disk or HTTP observable by CacheMode and subscribes a caller's callback to it, tagging
 * events with the matching DataSource. In any mode other than HTTP the first pass reads disk with
 * no schedulers, on the subscribing thread. subscribeHttp starts a separate HTTP pass on the io
 * scheduler, delivered on the Android main thread, and records its subscription.
 */
package com.velnerix.lib.cache;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.d.CacheCallback;
import com.velnerix.lib.cache.d.CacheRequest;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseCache<T> extends CacheRequest<T> {

	/**
	 * Starts as BOTH but is always overwritten by setMode in the constructor.
	 */
	private CacheMode mode = CacheMode.BOTH;

	public BaseCache(TypeToken<T> typeToken, CacheMode mode) {
		super(typeToken);
		setMode(mode);
	}

	public void setMode(CacheMode mode) {
		this.mode = mode;

		// Null schedulers make CacheRequest.subscribe skip subscribeOn and observeOn, so the disk
		// read runs synchronously.
		if (this.mode != CacheMode.HTTP) {
			super.setSubscribeScheduler(null);
			super.setObserveScheduler(null);
		} else {
			super.setSubscribeScheduler(Schedulers.io());
			super.setObserveScheduler(AndroidSchedulers.mainThread());
		}
	}

	public CacheMode getMode() {
		return mode;
	}

	@Override
	public Observable<T> createObservable() {
		// BOTH and DISK both start from disk; any HTTP follow-up for BOTH is left to the
		// subscriber a subclass creates.
		return getMode() != CacheMode.HTTP ? createDiskObservable() : createHttpObservable();
	}

	/**
	 * Disk Source
	 */
	public abstract Observable<T> createDiskObservable();

	/**
	 * Http Source
	 */
	public abstract Observable<T> createHttpObservable();

	/**
	 * Subscriber for cache
	 */
	protected abstract Subscriber<T> createSubscriber(final DataSource source, final CacheCallback<T> callback);

	public Subscription subscribe(final CacheCallback<T> callback) {
		// The source tag must agree with the observable createObservable picked, or disk values
		// would be reported as HTTP.
		Subscription subscription = super.subscribe(createSubscriber(mode == CacheMode.HTTP ? DataSource.HTTP : DataSource.DISK, callback));
		super.setSubscription(subscription);
		return subscription;
	}

	protected Subscription subscribeHttp(final CacheCallback<T> callback) {
		// The anonymous request keeps CacheRequest's default schedulers (io, main thread),
		// whatever this cache's mode is.
		CacheRequest<T> httpCache = new CacheRequest<T>(getTypeToken()) {
			@Override
			public Observable<T> createObservable() {
				return BaseCache.this.createHttpObservable();
			}
		};

		Subscription subscription = httpCache.subscribe(createSubscriber(DataSource.HTTP, callback));
		super.setSubscription(subscription);
		return subscription;
	}
}
