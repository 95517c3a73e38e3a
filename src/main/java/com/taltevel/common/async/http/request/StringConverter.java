/*
 * Returns the whole body as text using ResponseBody.string(), which reads it fully into memory;
 * registered for String.class.
 */
package com.taltevel.common.async.http.request;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringConverter implements ResponseConverter {

    @Override
    public Object convert(ResponseBody body) throws Exception {
        return parseString(body);
    }

    public String parseString(ResponseBody input) throws IOException {
        return input.string();
    }
}
