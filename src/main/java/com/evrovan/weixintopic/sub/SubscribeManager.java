/*
 * Contract for subscribing and unsubscribing accounts on the server with result callbacks, reading
 * and syncing the local list, and tracking busy and subscribed or unsubscribed result flags until
 * resetResults clears them. SubscribeManagerImpl implements it.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;

import com.evrovan.weixintopic.read.entity.SubscribeAccount;

import java.util.List;

import rx.Observable;

public interface SubscribeManager {
    void subscribe(Context context, SubscribeAccount account, String refer, SubscribeCallback callback);
    void unsubscribe(Context context, SubscribeAccount account, String refer, SubscribeCallback callback);
    void setBusy(boolean busy);
    void reportItem(SubscribeAccount account, String refer);
    void resetResults();

    boolean isUnsubscribed();
    boolean isSubscribed();

    /**
     * Emits the stored accounts of the given type only.
     */
    Observable<List<SubscribeAccount>> loadSubscriptions(int accountType);
    void syncSubscriptions(Context context);

    public static interface SubscribeCallback {
        /***
         * 订阅结果回调
         * @param success false表示发生错误
         * @param toomuch true表示订阅数量超出上限的错误
         */
        void onResult(boolean success, boolean toomuch);
    }
}
