package com.evrovan.udp.httprequest.core;

import com.evrovan.udp.httprequest.params.HttpHeaders;
import com.evrovan.udp.httprequest.params.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An HTTP request of the push SDK, run on a background thread by execute(). The method is
 * METHOD_GET (10) or METHOD_POST (11); the callback gets the status code and body, or -1 and
 * null when no answer came.
 */
public class HttpRequest {
    public static final int METHOD_GET = 10;
    public static final int METHOD_POST = 11;

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static OkHttpClient client;

    /** Sent as the request's tag, so a caller can tell its requests apart. */
    private final int requestId;
    private final int method;
    private final String url;
    private final HttpCallback callback;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();

    public HttpRequest(int requestId, int method, String url, HttpCallback callback) {
        this.requestId = requestId;
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public HttpParams getParams() {
        return params;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /** Replaces the text parameters with the given ones. */
    public void setParams(Map<String, String> values) {
        params.clear();
        if (values != null) {
            params.putAll(values);
        }
    }

    public void addFile(String name, File file) {
        params.putFile(name, file);
    }

    public void execute() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                try {
                    Response response = getClient().newCall(buildRequest()).execute();
                    try {
                        code = response.code();
                        body = response.body() == null ? null : response.body().string();
                    } finally {
                        response.close();
                    }
                } catch (IOException | RuntimeException e) {
                    code = -1;
                    body = null;
                }
                if (callback != null) {
                    callback.onResponse(code, body);
                }
            }
        });
    }

    Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(requestId);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (method == METHOD_POST) {
            builder.url(url).post(buildBody());
        } else {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(u.build()).get();
        }
        return builder.build();
    }

    private RequestBody buildBody() {
        if (params.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() != null) {
                    form.add(p.getKey(), p.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() != null) {
                multi.addFormDataPart(p.getKey(), p.getValue());
            }
        }
        for (Map.Entry<String, File> f : params.getFiles().entrySet()) {
            multi.addFormDataPart(f.getKey(), f.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
        }
        return multi.build();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = OkHttpFactory.createClient(10000, 10000);
        }
        return client;
    }
}
