/*
 * Holds the application Context in a static field, which must be set before OfflinePrefs or the
 * resource store read it.
 */
package com.evrovan.offline.storage;

import android.content.Context;

public class AppContext {
    private static Context appContext;

    public static void setAppContext(Context appContext) {
        AppContext.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
