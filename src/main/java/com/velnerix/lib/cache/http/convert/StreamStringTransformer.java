/*
 * Turns each InputStream from the HTTP layer into a String using the given charset, for the parser
 * that comes next.
 */
package com.velnerix.lib.cache.http.convert;

import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.http.StreamConverter;

import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func1;

public class StreamStringTransformer implements Observable.Transformer<InputStream, String> {

    private String charset;

    public StreamStringTransformer(String charset) {
        // A null or empty charset falls back to StreamConverter.defaultCharset.
        if (charset == null || charset.isEmpty()) {
            this.charset = StreamConverter.defaultCharset;
        } else {
            this.charset = charset;
        }

    }

    public StreamStringTransformer() {
        this(null);
    }

    /**
     * A read failure is rethrown as CacheException -2. Because RxJava's map catches it, it reaches
     * subscribers through onError.
     */
    @Override
    public Observable<String> call(Observable<InputStream> observable) {
        return observable.map(new Func1<InputStream, String>() {
            @Override
            public String call(InputStream stream) {
                try {
                    return StreamConverter.readStream(stream, charset);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw CacheException.create(-2, e);
                }
            }
        });
    }
}
