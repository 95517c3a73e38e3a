package com.evrovan.udp.httprequest.core;

import com.evrovan.udp.httprequest.ssl.TlsSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients for the push SDK, with the given timeouts in milliseconds and TLS checked by
 * the system's trusted certificates (TlsSocketFactory).
 */
public class OkHttpFactory {

    public static OkHttpClient createClient(int connectTimeoutMs, int readTimeoutMs) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
        try {
            TlsSocketFactory factory = TlsSocketFactory.createDefault();
            builder.sslSocketFactory(factory, factory.getTrustManager());
        } catch (Exception e) {
            // the platform's default TLS setup stays in place
        }
        return builder.build();
    }
}
