package com.velnerix.lib.cache.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.http.convert.StreamStringTransformer;
import com.velnerix.lib.cache.http.convert.StringMapper;
import com.velnerix.lib.cache.http.repository.InputStreamHttpFactory;
import com.velnerix.lib.cache.d.RemoteSource;

import retrofit.converter.Converter;

import rx.Observable;

/**
 * 发起http请求并把返回内容解析为T
 *
 * @param <T> json的反序列化类型
 */
public class HttpDataSource<T> implements RemoteSource<String, T> {
    private Converter converter = null;
    private Observable.Transformer<String, T> transformer = null;
    private TypeToken<T> typeToken = null;
    private String charset;

    public HttpDataSource(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
        setCharset(StreamConverter.defaultCharset);
        setConverter(StreamConverter.create());
        // Default parser: the fetched text is returned as is when the token's getType() is String.class,
        // otherwise it goes through Gson; any parse failure becomes CacheException -101.
        setOnFetched(new StringMapper<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T parse(String s) {
                // A null token can't be parsed against, so this fails with the same -101 code as a
                // bad payload.
                if (HttpDataSource.this.typeToken == null) {
                    throw CacheException.create(-101, null);
                }

                // Plain String results skip Gson so the raw text, including its trailing line
                // separator, reaches the caller unchanged.
                if (HttpDataSource.this.typeToken.getType() == String.class) {
                    return (T) s;
                }
                try {
                    return new Gson().fromJson(s, HttpDataSource.this.typeToken.getType());
                } catch (Exception e) {
                    throw CacheException.create(-101, e);
                }
            }
        });
    }

    @Override
    public Observable<T> fetch(HttpRequest request) {
        // Steps run in order: raw stream from HTTP, then text, then the transformer set by
        // setOnFetched.
        InputStreamHttpFactory httpFactory = new InputStreamHttpFactory();
        return httpFactory.fetch(request, converter)
                .compose(new StreamStringTransformer(charset))
                .compose(transformer);
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    @Override
    public void setOnFetched(Observable.Transformer<String, T> onFetched) {
        this.transformer = onFetched;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
