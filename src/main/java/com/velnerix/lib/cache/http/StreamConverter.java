/*
 * Retrofit converter that hands back the raw response stream instead of decoding it, plus a helper
 * that reads a stream into text.
 */
package com.velnerix.lib.cache.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StreamConverter implements Converter {
    public static String defaultCharset = "UTF-8";

    public static StreamConverter create() {
        return new StreamConverter();
    }

    /**
     * A null body gives null. An IOException from in() is printed and also gives null rather than
     * an error.
     */
    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            if (body == null) {
                return null;
            } else
                return body.in();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A line separator is appended after every line, including the last, so the text always ends
     * with one. Any "\r\n" endings are replaced by the system separator.
     */
    public static String readStream(InputStream in, String charset) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        StringBuilder result = new StringBuilder();
        String buffer;
        String line_separator = System.getProperty("line.separator");

        while ((buffer = reader.readLine()) != null) {
            result.append(buffer).append(line_separator);
        }

        return result.toString();
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}
