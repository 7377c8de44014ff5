package com.velnerix.lib.cache.http;

import com.a.a.f;
import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.http.convert.StreamStringTransformer;
import com.velnerix.lib.cache.http.convert.StringMapper;
import com.velnerix.lib.cache.http.repository.InputStreamHttpFactory;
import com.velnerix.lib.cache.listener.DataRepository;

import retrofit.converter.Converter;

/**
 * 发起http请求并把返回内容解析为T
 *
 * @param <T> json的反序列化类型
 */
public class HttpDataSource<T> implements DataRepository<String, T> {
    private Converter converter = null;
    private rx.a_2.c_2<String, T> transformer = null;
    private com.a.a.c.a_2<T> typeToken = null;
    private String baseUrl;

    public HttpDataSource(com.a.a.c.a_2<T> typeToken) {
        this.typeToken = typeToken;
        setBaseUrl(StreamConverter.defaultCharset);
        setConverter(StreamConverter.create());
        // Default parser: the fetched text is returned as is when the token's b() is String.class,
        // otherwise it goes through f; any parse failure becomes CacheException -101.
        setOnFetched(new StringMapper<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T parse(String s) {
                // A null token can't be parsed against, so this fails with the same -101 code as a
                // bad payload.
                if (HttpDataSource.this.typeToken == null) {
                    throw CacheException.create(-101, null);
                }

                // Plain String results skip f so the raw text, including its trailing line
                // separator, reaches the caller unchanged.
                if (HttpDataSource.this.typeToken.b() == String.class) {
                    return (T) s;
                }
                try {
                    return new f().a(s, HttpDataSource.this.typeToken.b());
                } catch (Exception e) {
                    throw CacheException.create(-101, e);
                }
            }
        });
    }

    @Override
    public rx.a_2<T> fetch(HttpRequest request) {
        // Steps run in order: raw stream from HTTP, then text, then the transformer set by
        // setOnFetched.
        InputStreamHttpFactory httpFactory = new InputStreamHttpFactory();
        return httpFactory.fetch(request, converter)
                .a(new StreamStringTransformer(baseUrl))
                .a(transformer);
    }

    public void setConverter(Converter converter) {
        this.converter = converter;
    }

    @Override
    public void setOnFetched(rx.a_2.c_2<String, T> g) {
        this.transformer = g;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
