/*
 * Fetches a server timestamp and only checks that it is numeric, emitting null on success and an
 * error otherwise.
 */
package com.velnerix.webapp.net;

import com.google.gson.reflect.TypeToken;
import com.velnerix.lib.cache.http.HttpRequest;
import com.velnerix.lib.cache.http.convert.StringMapper;
import com.velnerix.lib.cache.c.HttpOnlyCache;

public class SystemTimeLoader extends HttpOnlyCache<Void> {

    public SystemTimeLoader(String baseUrl) {
        super(new TypeToken<Void>() {
        }, null);
        HttpRequest request = new HttpRequest();
        request.baseUrl = baseUrl;
        // The current time in "r" makes each loader's URL differ. The leading slash is dropped by
        // HttpRequest.buildUri.
        request.path = "/systime.htm?r=" + System.currentTimeMillis();
        request.httpMethod = 0;
        setRequest(request);
        // Swaps the default parser for one that validates the response without using Gson.
        getRemoteSource().setOnFetched(new StringMapper<Void>() {

            @Override
            public Void parse(String s) {
                return parseTimestamp(s);
            }

            // 只校验返回内容是否为数字
            public Void parseTimestamp(String s) {
                try {
                    // trim is needed because the stream reader always appends a line separator
                    // after the digits.
                    Long.parseLong(s.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The parse error becomes onError through StringMapper's map.
                    throw new RuntimeException("格式错误");
                }
                return null;
            }
        });

    }

}
