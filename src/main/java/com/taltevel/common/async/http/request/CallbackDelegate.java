/*
 * Forwards each response unchanged to the wrapped callback; the raw-typed field lets the call
 * compile without generic checks.
 */
package com.taltevel.common.async.http.request;

public class CallbackDelegate<T> implements ResponseCallback<T> {

    ResponseCallback delegate;

    public CallbackDelegate(ResponseCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResponse(HttpResponse2<T> resp) {
        delegate.onResponse(resp);
    }
}
