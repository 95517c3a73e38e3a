/*
 * Retrofit declaration of two recharge-record GET queries, one restricted to activity records and
 * one excluding them; each sends sgid as a query parameter and emits a PayRecordItemBean
 * Observable.
 */
package com.evrovan.reader.network;

import com.evrovan.reader.bean.PayRecordItemBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PayRecordApi {

    @GET("/api/aps/android/rechargeRecordOnlyActivity")
    Observable<PayRecordItemBean> fetchRechargeRecordsOnlyActivity(@Query("sgid") String sgid);

    @GET("/api/aps/android/rechargeRecordExcludeActivity")
    Observable<PayRecordItemBean> fetchRechargeRecordsExcludeActivity(@Query("sgid") String sgid);

}
