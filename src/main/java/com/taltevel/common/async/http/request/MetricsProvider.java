/*
 * Factory the metrics interceptor calls once per intercepted request to get a fresh
 * RequestMetrics.
 */
package com.taltevel.common.async.http.request;

public abstract class MetricsProvider {
    public abstract RequestMetrics createMetrics();
}
