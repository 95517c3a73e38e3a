/*
 * Times one request: start records the URI and the wall-clock start time, and the report methods
 * compute elapsed milliseconds for overridable hooks that do nothing by default.
 */
package com.taltevel.common.async.http.request;

import java.net.URI;

public abstract class RequestMetrics {
    private URI uri;
    private long startTime;

    public void start(URI uri) {
        this.startTime = System.currentTimeMillis();
        this.uri = uri;
    }

    /**
     * Package-private, so only the interceptor in this package reports; a start at 1000 ms and a
     * report at 1250 ms give an elapse of 250.
     */
    void reportSuccess() {
        long elapse = System.currentTimeMillis() - startTime;
        onSuccess(uri, elapse);
    }

    /**
     * code is the HTTP status for a non-2xx reply, or 0 together with the thrown error when the
     * request failed.
     */
    void reportFailure(int code, Throwable error) {
        long elapse = System.currentTimeMillis() - startTime;
        onFailure(uri, elapse, code, error);
    }

    /**
     * 任务回调通常是在工作线程，如果要做UI操作，请到主线程
     * @param uri
     * @param elapse
     */
    public void onSuccess(URI uri, long elapse) {

    }

    public void onFailure(URI uri, long elapse, int code, Throwable error) {

    }
}
