/*
 * Like ParsedCallback but returns a value. A successful input response is passed to parse on a
 * pool thread through a ValueTask, and the result reaches onParsed on the main thread, or onError
 * if parse throws. An unsuccessful response goes straight to onFailure on the delivering thread.
 */
package com.taltevel.common.async.http.request;

import com.taltevel.common.async.AsyncTasks;

public abstract class TransformCallback<I, O> implements ResponseCallback<I> {

    @Override
    public void onResponse(final HttpResponse2<I> response) {
        // isSuccess is false for non-2xx codes, transport errors and converter failures, so parse
        // only sees converted bodies.
        if (response.isSuccess()) {
            AsyncTasks.submit(new AsyncTasks.ValueTask<O>() {
                @Override
                public O compute() {
                    return parse(response);
                }

                @Override
                public void onSuccess(O result) {
                    TransformCallback.this.onParsed(response, result);
                }

                @Override
                public void onError(Exception e) {
                    TransformCallback.this.onError(response, e);
                }
            });
        } else {
            onFailure(response);
        }
    }

    /**
     * UI线程, {@link #parse(HttpResponse2)} 完成之后调用
     */
    public abstract void onParsed(HttpResponse2<I> response, O parsed);

    /**
     * UI线程,
     * 请求失败时调用
     */
	public abstract void onFailure(HttpResponse2<I> response);

    /**
     * UI线程, {@link #parse(HttpResponse2)} 抛出异常时调用
     */
    public void onError(HttpResponse2<I> response, Exception e) {
    }

    /**
     * 非UI线程
     */
	public abstract O parse(HttpResponse2<I> in);
}
