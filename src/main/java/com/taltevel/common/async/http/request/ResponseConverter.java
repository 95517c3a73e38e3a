/*
 * Turns a response body into the call's result type; any exception thrown becomes the response's
 * error.
 */
package com.taltevel.common.async.http.request;

import okhttp3.ResponseBody;

public interface ResponseConverter<T> {
    public T convert(ResponseBody body) throws Exception;
}
