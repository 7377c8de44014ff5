/*
 * Adapts a plain parse function into an Rx transformer, so that each emitted string is mapped
 * through parse.
 */
package com.velnerix.lib.cache.http.convert;

import rx.Observable;
import rx.functions.Func1;

public abstract class StringMapper<T> implements Observable.Transformer<String, T> {

    @Override
    public Observable<T> call(Observable<String> observable) {
        return observable.map(new Func1<String, T>() {
            @Override
            public T call(String s) {
                return StringMapper.this.parse(s);
            }
        });
    }

    /**
     * Anything thrown here is delivered downstream as onError by map.
     */
    public abstract T parse(String s);
}
