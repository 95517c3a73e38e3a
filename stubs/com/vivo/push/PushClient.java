// Stand-in for the vivo push SDK, which no registry serves: only the members this app calls.
package com.vivo.push;

import android.content.Context;

/**
 * One client per process. Without vivo's push service on the device every request ends in state
 * 101 (not supported) and no registration id is given.
 */
public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;
    private boolean initialized;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        report(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        report(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        report(listener);
    }

    /** Null until vivo's service has given an id, which never happens here. */
    public String getRegId() {
        return null;
    }

    private void report(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }
}
