/*
 * Base for one subscribable request: a subclass supplies the observable, and subscribe applies the
 * optional schedulers and records the subscription. Schedulers default to io for subscribing and
 * the Android main thread for delivery; a null scheduler skips that step.
 */
package com.velnerix.lib.cache.d;

import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * 抽象
 */
public abstract class CacheRequest<T> {

	/**
	 * Starts as an empty placeholder, and setSubscription rejects null, so getSubscription never
	 * returns null.
	 */
	private Subscription subscription = Subscriptions.empty();
	private Scheduler subscribeScheduler = Schedulers.io();
	private Scheduler observeScheduler = AndroidSchedulers.mainThread();
	private TypeToken<T> typeToken;

	public CacheRequest(TypeToken<T> typeToken) {
		this.typeToken = typeToken;
	}

	public abstract Observable<T> createObservable();

	public TypeToken<T> getTypeToken() {
		return typeToken;
	}

	public void setSubscribeScheduler(Scheduler scheduler) {
		this.subscribeScheduler = scheduler;
	}

	public void setObserveScheduler(Scheduler scheduler) {
		this.observeScheduler = scheduler;
	}

	public Subscription subscribe(Subscriber<T> subscriber) {

		Observable<T> observable = createObservable();

		if (subscribeScheduler != null) {
			observable = observable.subscribeOn(subscribeScheduler);
		}

		if (observeScheduler != null) {
			observable = observable.observeOn(observeScheduler);
		}

		Subscription subscription = observable.subscribe(subscriber);
		// An observable that completes synchronously returns an already unsubscribed subscription,
		// so the previous one is kept.
		setSubscription(subscription);

		return subscription;
	}

	/**
	 * Keeps only a subscription that is still active.
	 */
	protected void setSubscription(Subscription subscription) {
		if (subscription != null && !subscription.isUnsubscribed()) {
			this.subscription = subscription;
		}
	}

	protected Subscription getSubscription() {
		return subscription;
	}
}
