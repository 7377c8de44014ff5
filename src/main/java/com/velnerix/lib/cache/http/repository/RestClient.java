/*
 * Builds Retrofit adapters on the shared OkHttpClient, logging to Logcat and copying the request's
 * headers onto the outgoing call.
 */
package com.velnerix.lib.cache.http.repository;

import android.text.TextUtils;
import android.util.Log;

import com.velnerix.lib.cache.http.HttpRequest;
import com.squareup.okhttp.OkHttpClient;

import java.util.Iterator;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

public class RestClient {

	/**
	 * Static and read only in createAdapter, so a change applies to adapters built afterwards.
	 */
	public static RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.FULL;
	/**
	 * Taken once when the class initializes, so every adapter shares one client and its timeout.
	 */
	private static OkHttpClient httpClient = HttpClientHolder.getClient();

	public static OkHttpClient getHttpClient() {
		return httpClient;
	}

	protected static class LogcatLogger implements RestAdapter.Log {
		@Override
		public void log(String msg) {
			Log.i("RxCache.Http", msg);
		}
	}

	/**
	 * Since each entry is removed after it is added, reusing the same HttpRequest sends no headers
	 * unless the map is refilled. The map must also support iterator removal.
	 */
	protected static <T> T createService(final HttpRequest request, Converter converter,
			Class<T> service) {
		RequestInterceptor interceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade facade) {
				Map<String, String> headers = request.headers;
				if (headers != null) {
					// 请求头加入后即从request中移除
					Iterator<Map.Entry<String, String>> itr = headers.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry<String, String> entry = itr.next();
						facade.addHeader(entry.getKey(), entry.getValue());
						itr.remove();
					}
				}
			}
		};
		return createAdapter(converter, request.getOrigin(), interceptor).create(service);
	}

	protected static RestAdapter createAdapter(Converter converter,
			String baseUrl, RequestInterceptor interceptor) {
		// An empty origin fails here, before any network call.
		if (TextUtils.isEmpty(baseUrl))
			throw new RuntimeException("baseUrl is null");
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setLog(new LogcatLogger());
		builder.setLogLevel(logLevel);
		builder.setEndpoint(baseUrl);
		// With a null converter, Retrofit's own default converter stays in place.
		if (converter != null) {
			builder.setConverter(converter);
		}
		builder.setClient(new OkClient(getHttpClient()));
		if (interceptor != null)
			builder.setRequestInterceptor(interceptor);
		return builder.build();
	}
}
