/*
 * Holds one shared Retrofit API client and the server base URLs. get() creates the manager on
 * first use, and getRetrofitService builds the client once and caches it. setOnLine switches the
 * endpoint between production and test, and the page URL getters read it at each call.
 */
package com.evrovan.novel.paysdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestManager {

    private static RequestManager instance;
    private API service;
    private String ENDPOINT = "https://pay-api.example/";//线上
    private String UPLOAD = "http://stats.example/pv.gif?uigs_productid=yuedu_app_android_pb&send=android";

    private RequestManager() {
    }

    public static RequestManager get() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Built on first call with connection retry, a 15 second connect timeout, the SDK user agent,
     * the parameters interceptor, and Gson plus RxJava adapters.
     */
    public API getRetrofitService() {
        if (service == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)

                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor((Config.IS_SPECIAL_VERSION ? "special" : "") + "sogou_search_sdk_android/3.6.01"))
                .addInterceptor(new ParamsInterceptor())
                .build();

            service = new Retrofit.Builder()
                .baseUrl(ENDPOINT)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(API.class);
        }
        return service;
    }

    /**
     * Must run before the first getRetrofitService call, because the cached client keeps the base
     * URL it was built with; page URLs follow the change at once.
     */
    public void setOnLine(boolean on) {
        if (on) {
            ENDPOINT = "https://pay-api.example/";
        } else {
            ENDPOINT = "https://test-api.example/";
        }
        Config.IS_RELEASE_TO_ONLINE = on;
    }

    /**
     * Joins the current endpoint and path, e.g. the production endpoint gives
     * ".../api/aps/android/v3/recharge/index".
     */
    public String getRechargeUrl() {
        return ENDPOINT + "api/aps/android/v3/recharge/index";
    }

    public String getBuyChapterUrl() {
        return ENDPOINT + "api/aps/android/v3/buy/buyOrPreload";
    }

    public String getUploadUrl() {
        return UPLOAD;
    }
}
