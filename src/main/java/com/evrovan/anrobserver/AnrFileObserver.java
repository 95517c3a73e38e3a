/*
 * Watches the system ANR directory for files closed after writing and passes each event the filter
 * accepts to the handler. When debugging is on, the handler is wrapped in a proxy. Any throwable
 * from filtering or handling is printed and swallowed, so the observer keeps running.
 */
package com.evrovan.anrobserver;

import android.content.Context;
import android.os.FileObserver;

import com.evrovan.anrobserver.impl.AnrHandlerImpl;
import com.evrovan.anrobserver.impl.DefaultEventFilter;

public class AnrFileObserver extends FileObserver {
    private AnrContract.AnrHandler anrHandler;
    private AnrContract.EventFilter eventFilter = new DefaultEventFilter();

    public AnrFileObserver(Context appContext, AnrListener anrListener, AnrContract.LogSource logSource) {
        // Only CLOSE_WRITE is observed, so a trace is seen once its writer has finished.
        super("/data/anr/", CLOSE_WRITE);
        anrHandler = new AnrHandlerImpl(appContext, logSource, anrListener);
        if(AnrConfig.debugEnabled) {
            anrHandler = (AnrContract.AnrHandler) AnrProxyFactory.wrap(anrHandler);
        }
    }

    @Override
    public void onEvent(int i, String s) {
        try {
            if (!eventFilter.accept(i ,s)) {
                return;
            }
            anrHandler.handle(i, s);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
