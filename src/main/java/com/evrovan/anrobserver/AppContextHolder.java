package com.evrovan.anrobserver;

import android.content.Context;

/** The application context for the observer's stores. */
public class AppContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
