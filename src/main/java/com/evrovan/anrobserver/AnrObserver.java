package com.evrovan.anrobserver;

import android.content.Context;

import com.evrovan.anrobserver.impl.AnrHandlerImpl;
import com.evrovan.anrobserver.impl.AnrLogReader;

import java.io.File;

/**
 * Finds this app's ANRs in the system's trace files. startImmediate watches /data/anr/ for trace
 * files written from now on; startDeferred looks once at the trace file already there (an ANR that
 * ended the previous run).
 */
public class AnrObserver {

    private static final String TRACES = "/data/anr/traces.txt";

    private final AnrFileObserver fileObserver;
    private final AnrContract.AnrHandler handler;

    private AnrObserver(Context context, AnrListener listener) {
        AnrContract.LogSource logSource = new AnrLogReader(context.getPackageName());
        fileObserver = new AnrFileObserver(context, listener, logSource);
        handler = new AnrHandlerImpl(context, logSource, listener);
    }

    public static AnrObserver create(AnrListener listener, Context context) {
        return new AnrObserver(context.getApplicationContext(), listener);
    }

    public void startImmediate() {
        fileObserver.startWatching();
    }

    public void startDeferred() {
        File traces = new File(TRACES);
        if (traces.isFile() && traces.canRead()) {
            handler.handle(android.os.FileObserver.CLOSE_WRITE, traces.getName());
        }
    }

    public void stop() {
        fileObserver.stopWatching();
    }
}
