// Stand-in for the Huawei HMS push SDK, which no registry serves: only the members this app calls.
package com.huawei.hms.support.api.client;

/** Receives the result of a PendingResult. */
public interface ResultCallback<R> {
    void onResult(R result);
}
