/*
 * A thread that lowers itself to Android background priority when run. When built with a Runnable
 * and a name, it reports any Throwable from that Runnable to UmengStat and logs it while debugging
 * is on.
 */
package com.evrovan.utils;

import android.os.Process;

import com.evrovan.app.stats.UmengStat;

/**
 * 以后台优先级运行的线程
 */
public class PriorityThread extends Thread {
    public PriorityThread(Runnable r, String name) {
        super(r, name);
        setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                UmengStat.reportError(e);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("BackgroundThread", "t : " + t.getName() + ", e : " + e.toString());
                }
            }
        });
    }

    public PriorityThread() {
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        } catch (Throwable ex) {
            // With the no-arg constructor no handler is set, so getUncaughtExceptionHandler
            // returns the thread group, which prints the trace instead.
            getUncaughtExceptionHandler().uncaughtException(this, ex);
        }
    }
}
