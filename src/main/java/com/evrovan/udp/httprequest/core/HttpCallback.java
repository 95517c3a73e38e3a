package com.evrovan.udp.httprequest.core;

/**
 * Result of an HttpRequest: the HTTP status code and the body as text. A request that got no
 * answer (no network, timeout) reports code -1 and a null body.
 */
public interface HttpCallback {
    void onResponse(int code, String entity);
}
