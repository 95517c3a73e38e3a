package com.evrovan.app;

import com.evrovan.app.prefs.SogouPrefs;

/**
 * App-wide switches read by the search and speech pages.
 */
public class AppConfig {

    /** Whether the speech page shows its mascot. */
    public static final boolean ENABLE_WANGZAI = false;

    /** Incognito (private) browsing, as last switched by the user; read at start. */
    public static boolean incognitoMode = readIncognito();

    private static boolean readIncognito() {
        try {
            return SogouPrefs.getInstance().isPrivateMode();
        } catch (Throwable t) {
            return false;
        }
    }
}
