/*
 * Runs AddCardItemCommand objects through one shared instance. A zero delay runs the command
 * immediately on the caller's thread; any other delay posts it to the main thread's handler. In
 * both cases the command is told the connection started before its request is sent.
 */
package com.evrovan.reader.network;

import android.os.Handler;
import android.os.Looper;

public class RequestDispatcher {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private static RequestDispatcher instance;

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    private RequestDispatcher(){
        // no-op
    }

    public void execute(AddCardItemCommand command) {
        executeDelayed(command, 0);
    }

    public void executeDelayed(final AddCardItemCommand command, long delayMillis) {
        // Only exactly 0 runs inline, so even a 1 ms delay moves execution to the main looper.
        if (delayMillis == 0) {
            doExecute(command);
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doExecute(command);
                }
            }, delayMillis);
        }
    }

    private void doExecute(AddCardItemCommand command) {
        command.notifyConnStart();
        command.sendRequest();
    }
}
