/*
 * Contract for one request: enqueue delivers the response to a callback, execute blocks and
 * returns it, and cancel stops it; setListener and enqueueTransform just call enqueue.
 */
package com.taltevel.common.async.http.request;

// interface of call
public interface HttpCall<T> {
    HttpCall<T> enqueue(ResponseCallback<T> callback);
    default HttpCall<T> setListener(ResponseCallback<T> callback) {
        return enqueue(callback);
    }
    default HttpCall<T> enqueueTransform(ResponseCallback<T> callback) {
        return enqueue(callback);
    }
    HttpResponse2<T> execute();
    void cancel(boolean shouldHappened);
    boolean isCanceled();
}
