/*
 * Declares the Retrofit service behind the pay SDK. Each method maps to one HTTP endpoint, and its
 * arguments fill query parameters or form fields. Most calls return RxJava Observables, which
 * PaySdkManager subscribes to on an IO thread and observes on the Android main thread. The text
 * download returns a plain Retrofit Call, so whoever uses it must execute or enqueue it.
 */
package com.evrovan.novel.paysdk;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface API {


    /**
     * Asks for unpurchased chapters starting at ckey, with at most amount of them; PaySdkManager
     * passes the verified user's id as ppid.
     */
    @GET("/api/aps/android/notBuyChapterFrom")
    Observable<PayChapterFromStatus> getNotBuyChapters(
            @Query("ppid") String ppid,
            @Query("bkey") String bkey,
            @Query("ckey") String ckey,
            @Query("amount") int amount);

    /**
     * The endKey argument is sent under the query name "ckey", and count sets how many chapters to
     * buy from there.
     */
    @GET("/api/aps/android/buy/buyChapterFrom")
    Observable<PayChapterFromStatus> autoPayChapters(
            @Query("ppid") String ppid,
            @Query("sgid") String sgid,
            @Query("bkey") String bkey,
            @Query("ckey") String endKey,
            @Query("count") int count);

    /**
     * Response carries a status and a message, which PaySdkManager.buyBook hands to the caller's
     * callback.
     */
    @GET("/api/aps/android/buy/book")
    Observable<BuyResult> buyBook(
            @Query("ppid") String ppid,
            @Query("bkey") String bkey,
            @Query("eid") String eid);

    @POST("/paycenter/sogou/alipay/sdk/pingback/aps/android")
    Observable<Object> createAlipayPingBack(
            @Query("orderid") String orderid,
            @Query("ppid") String sgid,
            @Query("errorCode") int errorCode);

    @POST("/paycenter/sogou/weixin/sdk/pingback/aps/android")
    Observable<Object> createWXPingBack(
            @Query("orderid") String orderid,
            @Query("ppid") String sgid,
            @Query("errorCode") int errorCode);

    @FormUrlEncoded
    @POST
    Observable<FromOurServerMSGToHPay> createAlipayOrder(
            @Url String url,
            @Field("amount") String amount);

    @FormUrlEncoded
    @POST
    Observable<FromOurServerMSGToHPay> createWXOrder(
            @Url String url,
            @Field("amount") String amount);



    @POST("/paycenter/sogou/weixin/sdk/create/aps/android")
    Observable<FromOurServerMSGToHPay> createWXOrder(
            @Field("amount") String amount,
            @Field("ppid") String ppid,
            @Field("e") String ekey,
            @Field("s") int source);

    /**
     * 下载
     */
    @GET("/s/api/android/refactor/b/d")
    Call<ResponseBody> downloadText(
            @Query("bkey") String bookKey,
            @Query("md5") String endKey,
            @Query("count") int count,
            @Query("s") int source,
            @Query("v") int version);


    /**
     * Emits no usable value (Void), so subscribers learn only success or error.
     */
    @FormUrlEncoded
    @POST
    Observable<Void> sendOrderId(@Url String url, @Field("order_id") String orderId);

    /**
     * 验证用户
     */
    @GET("/api/aps/android/login/sdk/refactor/verify")
    Observable<User> verifyUser();
}
