// Stand-in for the Huawei HMS push SDK, which no registry serves: only the members this app calls.
package com.huawei.hms.support.api.client;

/**
 * A result that arrives later; the callback is called once it is there (at once if it already
 * is).
 */
public class PendingResult<R> {
    private R result;
    private ResultCallback<R> callback;

    public synchronized void setResultCallback(ResultCallback<R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }

    public synchronized void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
