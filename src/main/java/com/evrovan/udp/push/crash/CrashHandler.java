/*
 * Installs itself as the process-wide default uncaught-exception handler and writes each crash's
 * stack trace through Logger. It then hands the crash to the handler that was installed before it,
 * or ends the process if there was none.
 */
package com.evrovan.udp.push.crash;

import android.content.Context;

import com.evrovan.udp.push.util.Logger;

/**
 * CrashHandler
 *
 */
public class  CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * context
     */
    private Context context;

    private boolean registered = false;

    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * 單例
     */
    private static CrashHandler instance;

    private CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first caller's context is kept and later contexts are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    public void register() {
        registered = true;
        // Replaces the process-wide default handler. The previous handler is stored and called
        // afterwards.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this when already installed keeps a second register from storing itself as the
        // previous handler, which would make uncaughtException call itself forever.
        if (current != this) {
            previousHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public boolean isRegistered() {
        return registered;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Logger.getStackTraceString(ex);
        if (context != null) {
            Logger.log(context, "UncaughtException---" + trace);
            Logger.saveLog(context, "UncaughtException---" + trace);
        }
        // Delegating lets the earlier handler finish its own crash handling; otherwise the process
        // is killed and, should it survive, exits with status 10.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

}
