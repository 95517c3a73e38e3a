/*
 * Starts ANR observation in two phases and passes the log text of each reported ANR to crash-log
 * upload. start sets up the observer library's context holder, turns its debug flag off and begins
 * immediate observation. About 20 seconds later it starts the deferred phase on a background task.
 * The observer calls onAnr, which sends the callback's log text through DataSend.sendCrashLog.
 */
package com.evrovan.app.stats;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.evrovan.anrobserver.AnrConfig;
import com.evrovan.anrobserver.AnrListener;
import com.evrovan.anrobserver.AnrLogCallback;
import com.evrovan.anrobserver.AnrObserver;
import com.evrovan.anrobserver.AppContextHolder;
import com.taltevel.common.async.AsyncTasks;

public class AnrMonitor implements AnrListener {

    private Context context;

    public void start(Context context) {
        this.context = context;
        AppContextHolder.init(context);
        AnrConfig.debug = false;
        AnrObserver anrObserver = AnrObserver.create(this, context);
        anrObserver.startImmediate();
        // 延迟20秒后在后台线程启动第二阶段监听
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler runs this on the looper of the thread that called start, so start
                // needs a thread with a Looper. Submitting here keeps startDeferred off that
                // thread.
                AsyncTasks.submit(new Runnable() {
                    @Override
                    public void run() {
                        //设置优先级
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        anrObserver.startDeferred();
                    }
                });
            }
        }, 20000);
    }

    @Override
    public void onAnr(AnrLogCallback callback) {
        // The report is exactly the callback's log text, with nothing added.
        DataSend.sendCrashLog(getReport(callback));
    }

    @NonNull
    private String getReport(AnrLogCallback callback) {
        return callback.getLogText();
    }
}
