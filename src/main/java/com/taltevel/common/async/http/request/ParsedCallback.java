/*
 * Splits responses by isSuccess. A successful response is parsed in parseInBackground on a pool
 * thread through a VoidTask, and then onSuccess or onError runs on the main thread. A failed one
 * goes straight to onFailure on the thread that delivered it. parseInBackground returns nothing,
 * so a subclass must keep its own parsed state for onSuccess.
 */
package com.taltevel.common.async.http.request;

import com.taltevel.common.async.AsyncTasks;

public abstract class ParsedCallback<T> implements ResponseCallback<T> {

    @Override
    public void onResponse(final HttpResponse2<T> response) {
        if (response.isSuccess()) {
            AsyncTasks.submit(new AsyncTasks.VoidTask() {
                @Override
                public void doInBackground() {
                    parseInBackground(response);
                }

                @Override
                public void onCompleted() {
                    ParsedCallback.this.onSuccess(response);
                }

                @Override
                public void onException(Exception e) {
                    ParsedCallback.this.onError(response, e);
                }
            });
        } else {
            // Reached for non-2xx codes, transport errors and converter failures, since each makes
            // isSuccess false.
            onFailure(response);
        }
    }

    /**
     * 非UI线程
     */
    public abstract void parseInBackground(HttpResponse2<T> response);

    /**
     * UI线程,{@link #parseInBackground(HttpResponse2)} 解析完成之后调用
     */
    public abstract void onSuccess(HttpResponse2<T> response);

    /**
     * UI线程,
     * 请求失败时调用
     */
	public abstract void onFailure(HttpResponse2<T> response);

    /**
     * Network Success. Parse failure
     */
    public void onError(HttpResponse2<T> response, Exception e) {
    }
}
