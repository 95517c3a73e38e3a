/*
 * Lazily builds one RxJava Scheduler over the executor from ThreadPoolHolder; the synchronized
 * getter keeps concurrent first calls from creating two.
 */
package com.evrovan.base;

import com.evrovan.utils.ThreadPoolHolder;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class SchedulerHolder {
    private static Scheduler scheduler;

    public synchronized static Scheduler getIoScheduler() {

        if (scheduler == null) {
            scheduler = Schedulers.from(ThreadPoolHolder.getExecutor());
        }
        return scheduler;
    }

}
