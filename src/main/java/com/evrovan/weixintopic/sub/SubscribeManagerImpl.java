/*
 * Implements subscription actions by calling the topic service, mirroring each result into
 * SubscribeDao and reporting it through SubscribeCallback, an EventBus NamedCount and log pairs.
 * Background parse callbacks update the local table and the account's count; the success callback
 * then notifies listeners and raises the busy flag together with the subscribed or unsubscribed
 * flag. Those flags stay set until setBusy(false) and resetResults are called. syncSubscriptions
 * replaces the whole local table with the server list, and loadSubscriptions reads it back
 * filtered by type.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.NamedCount;
import com.evrovan.utils.SchedulerTransformers;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ResponseConverter.ApiStatusException;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class SubscribeManagerImpl implements SubscribeManager {
    /**
     * Volatile so flag writes made inside network callbacks are seen by threads that read them
     * later.
     */
    private volatile boolean busy;
    private volatile boolean subscribed;
    private volatile boolean unsubscribed;

    SubscribeManagerImpl() {
    }

    @Override
    public Observable<List<SubscribeAccount>> loadSubscriptions(final int accountType) {
        // fromCallable defers the query until the Observable is subscribed; the result keeps only
        // category 1 accounts of the requested type that have a name.
        return Observable.fromCallable(new Callable<List<SubscribeAccount>>() {
            @Override
            public List<SubscribeAccount> call() throws Exception {
                List<SubscribeAccount> accounts = SubscribeDao.queryByCategory(1);
                List<SubscribeAccount> filtered = new ArrayList<>();
                for (SubscribeAccount account : accounts) {
                    if (account.accountType == accountType && account.hasName()) {
                        filtered.add(account);
                    }
                }
                return filtered;
            }
        }).compose(SchedulerTransformers.<List<SubscribeAccount>>getIoToMainTransformer());
    }

    @Override
    public void syncSubscriptions(Context context) {
        syncSubscriptions(context, null);
    }

    /** As syncSubscriptions(context); done, when given, runs once the answer is handled, whatever it was. */
    public void syncSubscriptions(Context context, final Runnable done) {
        ServiceLocator.getWeixinTopicDefault().fetchSubscriptions(context, new ParsedCallback<List<SubscribeAccount>>() {
            @Override
            public void parseInBackground(HttpResponse2<List<SubscribeAccount>> response) {
                // Only a successful response replaces the table; otherwise the local rows are left
                // as they were.
                if (response.isSuccess()) {
                    List<SubscribeAccount> accounts = response.getBody();
                    SubscribeDao.replaceAll(accounts);
                }
            }

            @Override
            public void onSuccess(HttpResponse2<List<SubscribeAccount>> response) {
                finished(done);
            }

            @Override
            public void onFailure(HttpResponse2<List<SubscribeAccount>> response) {
                finished(done);
            }

            @Override
            public void onError(HttpResponse2<List<SubscribeAccount>> response, Exception e) {
                finished(done);
            }
        });
    }

    private static void finished(Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    @Override
    public void subscribe(final Context context, final SubscribeAccount account, final String refer, final SubscribeCallback callback) {
        DataSend.sendLogPair("38", "50");
        ServiceLocator.getWeixinTopicService().addSubscription(context, account, new ParsedCallback<Boolean>() {
            @Override
            public void parseInBackground(HttpResponse2<Boolean> response) {
                // Raises the count on the caller's own account object and stores it as a category
                // 1 row so loadSubscriptions includes it; callers holding the object see the new
                // count.
                account.subscribeNum += 1;
                SubscribeDao.insertAll(Arrays.asList(account), 1);
            }

            @Override
            public void onSuccess(HttpResponse2<Boolean> response) {
                DataSend.sendLogPair("38", "51");
                // NamedCount carries the account id with 1 for subscribed and 0 for unsubscribed,
                // for any EventBus subscribers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NamedCount(account.id, 1));
                // callback is used without a null check, so a callback must always be passed.
                callback.onResult(true, false);

                // The credit task starts only when the context is a BaseActivity.
                if (context instanceof BaseActivity) {
                    CreditTaskManager2.startTask((BaseActivity) context, "wx_subscribe");
                }

                busy = true;
                subscribed = true;
            }

            @Override
            public void onFailure(HttpResponse2<Boolean> response) {
                // The limit flag is true only for an ApiStatusException whose errorCode is 7; any
                // other failure reports false.
                callback.onResult(false, isLimitError(response.getThrowable()));
            }
        });
    }

    private boolean isLimitError(Throwable throwable) {
        return throwable != null && throwable instanceof ApiStatusException &&
                ((ApiStatusException) throwable).errorCode == 7;
    }

    @Override
    public void unsubscribe(Context context, final SubscribeAccount account, String refer, final SubscribeCallback callback) {
        DataSend.sendLogPair("38", "52");
        ServiceLocator.getWeixinTopicService().removeSubscription(context, account, new ParsedCallback<Boolean>() {
            @Override
            public void parseInBackground(HttpResponse2<Boolean> response) {
                // The count never goes below zero: 3 becomes 2, while 0 stays 0.
                if (account.subscribeNum > 0) {
                    account.subscribeNum -= 1;
                }
                // Deletes the row matching id, type and category 1.
                SubscribeDao.deleteItem(account, 1);
            }

            @Override
            public void onSuccess(HttpResponse2<Boolean> response) {
                DataSend.sendLogPair("38", "53");
                org.greenrobot.eventbus.EventBus.getDefault().post(new NamedCount(account.id, 0));
                callback.onResult(true, false);

                busy = true;
                unsubscribed = true;
            }

            @Override
            public void onFailure(HttpResponse2<Boolean> response) {
                // Unsubscribe failures never report the limit flag.
                callback.onResult(false, false);
            }
        });
    }

    @Override
    public void reportItem(SubscribeAccount account, String refer) {
        // Sends the account and refer through ArticleFavorHelper; the response is ignored.
        ArticleFavorHelper.sendSubscribeAction(account, refer, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {

            }
        });
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void resetResults() {
        // Clears only the result flags; busy keeps its value until setBusy is called.
        subscribed = false;
        unsubscribed = false;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }
}
