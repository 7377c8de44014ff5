package com.velnerix.lib.cache.http.convert;

import rx.c.d_2;

/**
 * Subclasses supply parse; exceptions it throws propagate out of the mapping step.
 */
public abstract class StringMapper<T> implements rx.a_2.c_2<String, T> {

    @Override
    public rx.a_2<T> a(rx.a_2<String> observable) {
        return observable.b(new d_2<String, T>() {
            @Override
            public T a(String s) {
                return StringMapper.this.parse(s);
            }
        });
    }

    public abstract T parse(String s);
}
