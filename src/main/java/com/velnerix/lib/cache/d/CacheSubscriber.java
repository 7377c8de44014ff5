/*
 * Adapts an Rx subscriber to CacheCallback, tagging every event with one fixed source. Each error
 * becomes a code and a message, and onError is always followed by onFinished, so every pass ends
 * with exactly one finish.
 */
package com.velnerix.lib.cache.d;

import com.velnerix.lib.cache.DataSource;
import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.b.ErrorMessage;

import retrofit.RetrofitError;

import rx.Subscriber;

/**
 * 回调
 * 
 */
public class CacheSubscriber<T> extends Subscriber<T> {

	private DataSource source;
	private CacheCallback<T> callback;

	public CacheSubscriber(DataSource source, CacheCallback<T> callback) {
		this.source = source;
		this.callback = callback;
	}

	@Override
	public void onCompleted() {
		if (callback != null) {
			callback.onFinished(source);
		}
	}

	@Override
	public void onError(Throwable e) {
		// -100 stays for unknown errors and for Retrofit errors that have no response.
		int code = -100;
		String msg = "";

		if (e instanceof CacheException) {
			CacheException ex = (CacheException) e;
			code = ex.code;
			msg = ex.message;

			if (ex.cause != null) {
				ex.cause.printStackTrace();
			}

		} else if (e instanceof RetrofitError) {
			RetrofitError ex = (RetrofitError) e;

			if (ex.getResponse() != null) {
				// With a response, the HTTP status and reason are used, e.g. 404 and the server's
				// reason text.
				code = ex.getResponse().getStatus();
				msg = ex.getResponse().getReason();
			}

			Throwable httpExc = ex.getCause();

			if (httpExc != null) {
				httpExc.printStackTrace();
			}

		} else {
			e.printStackTrace();

			// With code still -100, this gives the generic unknown-error text.
			msg = new ErrorMessage().messageFor(code);
		}

		if (callback != null) {
			callback.onError(source, code, msg);
			callback.onFinished(source);
		}
	}

	@Override
	public void onNext(T obj) {
		if (callback != null) {
			callback.onNext(source, obj);
		}
	}

}
