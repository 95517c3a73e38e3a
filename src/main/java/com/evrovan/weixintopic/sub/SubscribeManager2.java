package com.evrovan.weixintopic.sub;

import android.content.Context;

import com.evrovan.app.SogouApplication;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The app-wide subscription manager: SubscribeManagerImpl plus the subscription channel's state
 * (whether it must refresh, and how the feed filters items after (un)subscribing).
 */
public class SubscribeManager2 extends SubscribeManagerImpl {

    private static volatile SubscribeManager2 sInstance;

    private volatile boolean needRefresh;

    private SubscribeManager2() {
    }

    public static SubscribeManager2 getInstance() {
        if (sInstance == null) {
            synchronized (SubscribeManager2.class) {
                if (sInstance == null) {
                    sInstance = new SubscribeManager2();
                }
            }
        }
        return sInstance;
    }

    public boolean hasSubscribes() {
        return SubscribeDao.hasSubscriptions();
    }

    /**
     * The user's subscriptions of one account type: the server's list replaces the stored one (a
     * failed fetch keeps it), then the stored rows are delivered on the main thread.
     */
    public Observable<List<SubscribeAccount>> loadSubscribes(final int accountType) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                syncSubscriptions(SogouApplication.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(Schedulers.io()).flatMap(new Func1<Void, Observable<List<SubscribeAccount>>>() {
            @Override
            public Observable<List<SubscribeAccount>> call(Void synced) {
                return loadSubscriptions(accountType);
            }
        });
    }

    /** Fetches the user's subscriptions from the server into the local table. */
    public void loadSubscriptions(Context context) {
        syncSubscriptions(context);
    }

    /** A tap on an account (opening its page) is reported with where it was tapped. */
    public void onAccountClick(SubscribeAccount account, String refer) {
        reportItem(account, refer);
    }

    public void reportEntry(SubscribeAccount account, String refer) {
        reportItem(account, refer);
    }

    /** Reports the account taken up from a recommendation (the page of the account opens). */
    public void subscribe(SubscribeAccount account, String refer) {
        reportItem(account, refer);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** After the subscription channel refreshed: the (un)subscribe results are consumed. */
    public void refresh() {
        setBusy(false);
        resetResults();
    }

    /** Items of a feed page are all dropped when the user unsubscribed from everything. */
    public boolean shouldClearWithoutSubscriptions() {
        return isUnsubscribed();
    }

    /** Recommendation cards are dropped once the user subscribed to something. */
    public boolean shouldRemoveCards() {
        return isSubscribed();
    }
}
