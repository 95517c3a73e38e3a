/*
 * Supplies the PayRecordApi used for recharge records, built through LazyValue. buildService runs
 * from createValue when getService asks for the value. It creates a Retrofit client with an RxJava
 * call adapter, so methods return Observables, and a Gson converter that maps JSON bodies onto the
 * declared bean types.
 */
package com.evrovan.reader.network;

import com.evrovan.utils.LazyValue;

import retrofit2.Retrofit;

public class ServiceFactory {
    private static LazyValue<PayRecordApi> serviceHolder = new LazyValue<PayRecordApi>() {
        @Override
        protected PayRecordApi createValue() {
            return buildService();
        }

        protected PayRecordApi buildService() {
            return new Retrofit.Builder()
                    .baseUrl("http://reader-api.example")
                    .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build()
                    .create(PayRecordApi.class);
        }
    };

    public static PayRecordApi getService() {
        return serviceHolder.getValue();
    }
}
