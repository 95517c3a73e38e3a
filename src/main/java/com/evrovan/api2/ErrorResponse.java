/*
 * Wraps a Throwable as an HttpResponse2 that reports failure: it has no body and no raw response,
 * its code is -1, and both success checks return false, so callers can handle a request that never
 * got a response like any other failed one.
 */
package com.evrovan.api2;

import android.support.annotation.Nullable;

import com.taltevel.common.async.http.request.HttpResponse2;

import okhttp3.Response;

public class ErrorResponse<T> implements HttpResponse2<T> {
    Throwable error;

    public ErrorResponse(Throwable error) {
        this.error = error;
    }

    @Nullable
    @Override
    public T getBody() {
        return null;
    }

    @Override
    public int getCode() {
        return -1;
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return error;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public boolean isParseSuccess() {
        return false;
    }

    @Override
    public Response getRawResponse() {
        return null;
    }
}
