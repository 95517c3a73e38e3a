package com.evrovan.offline.provider;

import android.text.TextUtils;

import com.evrovan.base.ErrorActions;
import com.evrovan.base.SchedulerHolder;
import com.evrovan.offline.resource.ApiFactory;
import com.evrovan.offline.f.ServerConfig;
import com.evrovan.utils.DebugLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Fetches a page once and saves it into the offline article cache.
 */
class ResourcePreloader implements Preloader {
    /**
     * URLs with a load in progress. Only touched through the synchronized methods below.
     */
    private Set<String> inFlight = new HashSet<>();

    @Override
    public void preload(final String url, final String userAgent) {
        // If a load for this url is already running, the new request is dropped instead of queued.
        if (!tryAcquire(url)) {
            Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Checks the offline cache first so that pages already stored are not fetched
                    // again.
                    return Services.getOfflineStore().contains(url);
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).filter(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean isCached) {
                    return !isCached;
                }
            }).observeOn(SchedulerHolder.getIoScheduler()).map(new Func1<Boolean, String>() {
                @Override
                public String call(Boolean shouldDownload) {
                    String result = null;
                    try {
                        // Absolute https urls go through the https client, all others through the
                        // default one.
                        Response<String> response = ApiFactory.serviceFor(url)
                                .fetchResource(url, ServerConfig.getUserAgent()).execute();

                        if (response.isSuccessful()) {
                            result = response.body();

                            if (DebugLog.debugEnabled)
                                DebugLog.i("offline", "download success " + userAgent + " : " + url);
                        } else {
                            if (DebugLog.debugEnabled)
                                DebugLog.i("offline", "download fail " + userAgent + " : " + url);
                        }
                    } catch (Throwable error) {
                        error.printStackTrace();
                    }

                    // Null on a failed status or an exception, so nothing is saved.
                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String content) {
                    // Empty bodies are not stored.
                    if (!TextUtils.isEmpty(content)) {
                        Services.getOfflineStore().save(url, content);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // The in-flight marker is cleared on both error and completion. Otherwise this
                    // url could never be preloaded again.
                    release(url);
                    ErrorActions.getErrorAction().call(throwable);
                }
            }, new Action0() {
                @Override
                public void call() {
                    release(url);
                }
            });
        }
    }

    private synchronized void release(String url) {
        inFlight.remove(url);
    }

    // Returns true if the url is already being loaded; otherwise marks it as in flight.
    private synchronized boolean tryAcquire(String url) {
        if (inFlight.contains(url)) {
            return true;
        } else {
            inFlight.add(url);
            return false;
        }
    }
}
