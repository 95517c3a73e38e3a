package com.evrovan.api;

import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a {@link CommonApi} GET request step by step; {@link #build()} sends it. The "headers" are
 * the request's parameters, as for {@link CommonApi#getRequest}. Without cache the request asks the
 * server and proxies for a fresh answer.
 */
public class RequestBuilder<T> {

    private String tag;
    private String path;
    private ResponseConverter<T> parser;
    private Map<String, String> headers;
    private ResponseCallback<T> callback;
    private boolean cache = true;

    public RequestBuilder<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder<T> setParser(ResponseConverter<T> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> setCallback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder<T> setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public HttpCall<T> build() {
        Map<String, String> httpHeaders = null;
        if (!cache) {
            httpHeaders = new HashMap<>();
            httpHeaders.put("Cache-Control", "no-cache");
        }
        com.taltevel.common.async.http.request.HttpRequest.RequestBuilder builder =
                com.taltevel.common.async.http.request.HttpRequest.get(CommonApi.buildUrl(path, headers));
        if (httpHeaders != null) {
            builder.setHeaders(httpHeaders);
        }
        builder.setTag(tag != null ? tag : String.valueOf(AppContext.getContext()));
        return builder.asType(parser).enqueue(callback);
    }
}
