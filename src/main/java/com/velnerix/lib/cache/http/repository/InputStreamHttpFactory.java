/*
 * Maps an HttpRequest onto a Retrofit service call and returns the response body as an InputStream
 * observable. The converter must yield InputStream, as StreamConverter does. The HTTP work happens
 * on subscription.
 */
package com.velnerix.lib.cache.http.repository;

import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.http.HttpRequest;

import java.io.InputStream;
import java.util.Map;

import retrofit.converter.Converter;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedString;

import rx.Observable;
import rx.Subscriber;

public class InputStreamHttpFactory {

	public Observable<InputStream> fetch(HttpRequest request, Converter converter) {
		// A null request yields an observable that fails with CacheException -1 only when
		// subscribed, not when fetch is called.
		if (request == null) {
			return Observable.create(new Observable.OnSubscribe<InputStream>() {
				@Override public void call(Subscriber<? super InputStream> subscriber) {
					subscriber.onError(CacheException.create(-1, null));
				}
			});
		}
		// A new adapter and service proxy are built on every fetch, with the request's origin as
		// endpoint.
		ApiService service = RestClient.createService(request, converter, ApiService.class);
		Observable<InputStream> result;
		// 1 sends formFields as a form POST, 2 posts body as raw text, 3 PUTs body, and any other
		// value does a GET. queryParams go on the URL in every case.
		switch (request.httpMethod) {
		case 1:
			result = service.post(request.getRelativePath(), request.queryParams,
					request.formFields);
			break;
		case 2:
			result = service.postBody(request.getRelativePath(), request.queryParams,
					new TypedString(request.body));
			break;
		case 3:
			result = service.put(request.getRelativePath(), request.queryParams, new TypedString(
					request.body));
			break;
		default:
			result = service.get(request.getRelativePath(), request.queryParams);
			break;
		}
		return result;
	}

	/**
	 * Every method fills "/{url}" with the relative path. encode=false keeps the slashes in "x/y"
	 * so that it stays a multi-segment path.
	 */
	private interface ApiService {
		@GET("/{url}")
		Observable<InputStream> get(@Path(value = "url", encode = false) String url,
				@QueryMap Map<String, String> parameters);

		@FormUrlEncoded
		@POST("/{url}")
		Observable<InputStream> post(@Path(value = "url", encode = false) String url,
				@QueryMap Map<String, String> parameter, @FieldMap Map<String, String> fields);

		@POST("/{url}")
		Observable<InputStream> postBody(@Path(value = "url", encode = false) String url,
				@QueryMap Map<String, String> parameter, @Body TypedString fields);

		@PUT("/{url}")
		Observable<InputStream> put(@Path(value = "url", encode = false) String url,
				@QueryMap Map<String, String> parameter, @Body TypedString body);
	}
}
