/*
 * Lazily sets up the NovelTranslator singleton on the first getTranslator call, guarded by
 * double-checked locking on a volatile flag, then returns that singleton on every call. Setup
 * builds a five-thread pool of numbered PriorityThreads and passes it as both executors, together
 * with DefaultLocalStorage over the application context.
 */
package com.evrovan.reader;

import com.evrovan.app.SogouApplication;
import com.evrovan.translator.core.DefaultLocalStorage;
import com.evrovan.translator.core.NovelTranslator;
import com.evrovan.utils.PriorityThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NovelTranslatorHolder {

    /**
     * Volatile, so a thread that skips the lock sees the flag only after initialization has
     * finished.
     */
    private static volatile boolean initialized = false;


    private NovelTranslatorHolder() {
    }

    public static NovelTranslator getTranslator() {
        if (!initialized) {
            synchronized (NovelTranslatorHolder.class) {
                if (!initialized) {
                    initTranslator();
                }
                // Set only after initTranslator returns; if it throws, the flag stays false and
                // the next call tries again.
                initialized = true;
            }
        }
        return NovelTranslator.getInstance();
    }

    private static void initTranslator() {
        //线程池
        ExecutorService es = Executors.newFixedThreadPool(5, new ThreadFactory() {
            private AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new PriorityThread(r, "NovelTranslatorHolder Thread #" + threadNumber.getAndIncrement());
            }
        });
        NovelTranslator.getInstance().init(es, es,new DefaultLocalStorage(SogouApplication.getInstance()), true, true, "1003");
    }

}
