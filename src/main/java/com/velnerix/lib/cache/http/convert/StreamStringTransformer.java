package com.velnerix.lib.cache.http.convert;

import com.velnerix.lib.cache.b.CacheException;
import com.velnerix.lib.cache.http.StreamConverter;

import java.io.IOException;
import java.io.InputStream;

import rx.c.d_2;

public class StreamStringTransformer implements rx.a_2.c_2<InputStream, String> {

    private String charset;

    /**
     * A null or empty charset falls back to defaultCharset, so readStream always gets a name.
     */
    public StreamStringTransformer(String charset) {
        if (charset == null || charset.isEmpty()) {
            this.charset = StreamConverter.defaultCharset;
        } else {
            this.charset = charset;
        }

    }

    public StreamStringTransformer() {
        this(null);
    }

    @Override
    public rx.a_2<String> a(rx.a_2<InputStream> observable) {
        return observable.b(new d_2<InputStream, String>() {
            @Override
            public String a(InputStream stream) {
                try {
                    // Reads the whole stream into memory before emitting one String.
                    return StreamConverter.readStream(stream, charset);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read failures surface as CacheException -2.
                    throw CacheException.create(-2, e);
                }
            }
        });
    }
}
