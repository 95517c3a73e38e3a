package com.evrovan.novel.paysdk;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the init parameters (sgid, version, device ids ...) and, once verified, the ppid to every
 * pay request that doesn't name them itself.
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> entry : PaySdkManager.getInstance().getParamsMap().entrySet()) {
            if (entry.getValue() != null && request.url().queryParameter(entry.getKey()) == null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (PaySdkManager.mUser != null && request.url().queryParameter("ppid") == null) {
            url.addQueryParameter("ppid", PaySdkManager.mUser.userid);
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }
}
