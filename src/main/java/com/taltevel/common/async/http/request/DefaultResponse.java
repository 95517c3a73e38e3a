/*
 * Holds a converted body, the raw OkHttp response and any error, and works out the success flags
 * once, in the constructor.
 */
package com.taltevel.common.async.http.request;

import okhttp3.Response;

public class DefaultResponse<T> implements HttpResponse2<T> {
    T body;
    Throwable throwable;
    Response response;

    boolean networkSuccess;
    boolean parseSuccess;

    public DefaultResponse(T body, Response raw, Throwable error) {
        this.body = body;
        response = raw;
        throwable = error;

        // Network success needs a non-null response with a 2xx code; a 404 gives false, and
        // getCode then returns 404.
        networkSuccess = this.response != null && response.isSuccessful();
        // Parse success also needs no error and a non-null body, so it can only be true when
        // networkSuccess is.
        parseSuccess = networkSuccess && throwable == null && body != null;
    }

    /**
     * Body-only form with no raw response: success means the body is non-null, and getCode returns
     * 0.
     */
    public DefaultResponse(T body) {
        this.body = body;
        networkSuccess = this.body != null;
        parseSuccess = networkSuccess;
    }

    @Override
    public T getBody() {
        return body;
    }

    @Override
    public int getCode() {
        return response == null ? 0 : response.code();
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public boolean isSuccess() {
        // In the three-argument form this equals parseSuccess, because parseSuccess already
        // includes networkSuccess.
        return networkSuccess && parseSuccess;
    }

    @Override
    public boolean isParseSuccess() {
        return parseSuccess;
    }

    @Override
    public Response getRawResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mBody=" + body +
                ", mThrowable=" + throwable +
                ", mIsNetworkSuccess=" + networkSuccess +
                ", mIsParseSuccess=" + parseSuccess +
                ", mOkResp=" + response +
                '}';
    }
}
