/*
 * Runs process on a pool thread through an ActionTask, then passes the same response to the
 * wrapped callback on the main thread. A null wrapped callback skips only that second step; if
 * process throws, onDone is never posted.
 */
package com.taltevel.common.async.http.request;

import com.taltevel.common.async.AsyncTasks;

// 主任务回调
public abstract class MainThreadCallback<T> implements ResponseCallback<T> {

    private ResponseCallback<T> callback;

    public MainThreadCallback(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(final HttpResponse2<T> response) {
        AsyncTasks.submit(new AsyncTasks.ActionTask() {
            @Override
            public void doWork() {
                process(response);
            }

            @Override
            public void onDone() {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    protected abstract void process(HttpResponse2<T> response);
}
