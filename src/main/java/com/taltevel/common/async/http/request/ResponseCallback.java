/*
 * Single-method callback that receives each finished request's HttpResponse2, success or failure.
 */
package com.taltevel.common.async.http.request;

public interface ResponseCallback<T> {
    void onResponse(HttpResponse2<T> resp);
}
