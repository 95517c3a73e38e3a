/*
 * Calls the start and stop net-log methods of a provider class inside the separately loaded core,
 * by reflection. Both public methods first run initMethods, which resolves the shared static
 * Method handles once through SCoreWebViewLoader's loader. Invocation is skipped while a handle is
 * null, and any failure is only logged.
 */
package com.ralrorex.score;

import android.util.Log;

import java.lang.reflect.Method;

public class SCoreNetLogController {
    private static Method appendCommandLineMethod;
    private static Method startNetLogMethod;
    private static Method stopNetLogMethod;
    private static boolean initialized;

    private static void initMethods() {
        // Before the core is loaded nothing is marked initialized, so a later call tries the
        // lookup again.
        if(initialized || !SCoreWebViewLoader.isLoaded()) {
            return;
        }

        try {
            Class<?> customProvider = Class.forName("com.ralrorex.com.android.webview.chromium.SCoreCustomProvider", true, SCoreWebViewLoader.getLoader());
            appendCommandLineMethod = customProvider.getDeclaredMethod("appendCommandLine", new Class[]{String.class, String.class});
            startNetLogMethod = customProvider.getDeclaredMethod("startNetLog", new Class[]{});
            stopNetLogMethod = customProvider.getDeclaredMethod("stopNetLog", new Class[]{});
        } catch (Exception e) {
            Log.e("SCoreCustomProvider", "reflection SCoreCustomProvider class fail!");
            e.printStackTrace();
        }
        // Set even when the lookup failed, so a failed lookup is never retried and the handles
        // stay null.
        initialized = true;
    }

    public static void startNetLog(){
        initMethods();
        try {
            if(startNetLogMethod != null){
                startNetLogMethod.invoke(null);
            }
        } catch (Exception e) {
            Log.w("SCoreCustomProvider", "startNetLog fail!");
        }
    }

    public static void stopNetLog(){
        initMethods();
        try {
            if(stopNetLogMethod != null){
                stopNetLogMethod.invoke(null);
            }
        } catch (Exception e) {
            Log.w("SCoreCustomProvider", "stopNetLog fail!");
        }
    }
}
