package com.evrovan.offline.resource;

import android.text.TextUtils;

import com.evrovan.net.HttpClientProvider;
import com.evrovan.offline.f.ServerConfig;
import com.evrovan.utils.LazyValue;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public class ApiFactory {

    /**
     * fetchResource takes a full or relative URL and sends the given string as the User-Agent
     * header. fetchPresetList reads the asset preload list, and t is sent as a query value that
     * the caller can vary per request.
     */
    public interface ResourceApi {
        @GET
        Call<String> fetchResource(@Url String url, @Header("User-Agent") String userAgent);

        @GET("/sgsearch/assetsPreload.json")
        Call<String> fetchPresetList(@Query("t") long t);

        /**
         * encoded = true keeps slashes in the path as they are, so js/app.js is sent as a nested
         * path rather than as js%2Fapp.js.
         */
        @GET("{path}")
        Observable<ResponseBody> fetchPath(@Path(value = "path", encoded = true) String path);
    }

    public static ResourceApi serviceFor(String url) {
        if (TextUtils.isEmpty(url)) {
            return defaultService.getValue();
        } else if (url.startsWith("https://")) {
            return httpsService.getValue();
        } else {
            return defaultService.getValue();
        }
    }

    public static ResourceApi getHttpsService() {
        return httpsService.getValue();
    }

    /**
     * The two lazy values differ only in the base URL passed to the builder; in each, createValue
     * delegates to buildApi.
     */
    private static LazyValue<ResourceApi> defaultService = new LazyValue<ResourceApi>() {
        @Override
        protected ResourceApi createValue() {
            return buildApi();
        }

        protected ResourceApi buildApi() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getDefaultBaseUrl())
                    .client(HttpClientProvider.getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            return retrofit.create(ResourceApi.class);
        }
    };

    private static LazyValue<ResourceApi> httpsService = new LazyValue<ResourceApi>() {

        @Override
        protected ResourceApi createValue() {
            return buildApi();
        }

        protected ResourceApi buildApi() {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getHttpsBaseUrl())
                    .client(HttpClientProvider.getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            return retrofit.create(ResourceApi.class);
        }
    };
}
