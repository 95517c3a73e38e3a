package com.taltevel.common.async.http.request;

// interface of call
public interface HttpCall<T> {
    /**
     * enqueue returns this call for chaining. execute blocks the caller until the response is
     * converted.
     */
    HttpCall<T> enqueue(ResponseCallback<T> callback);
    HttpResponse2<T> execute();
    void cancel(boolean shouldHappened);
    boolean isCanceled();
}
