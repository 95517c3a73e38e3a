package com.taltevel.common.async.http.request;

import okhttp3.Response;

public interface HttpResponse2<T> {
    T getBody();		// 返回值
    int getCode();	// http code
    Throwable getThrowable(); // may be io exception, parse exception or other exceptions

    /**
     * True only when the status was 2xx and a non-null body was produced.
     */
    boolean isSuccess();				// contains network success and parse result(if has)
    boolean isParseSuccess();

    @Deprecated
    Response getRawResponse();			// raw response
}
