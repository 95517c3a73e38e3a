package com.evrovan.app.prefs;

/**
 * The name some callers use for the app's main preferences, {@link SogouPrefs}.
 */
public class AppPrefs {

    public static SogouPrefs getInstance() {
        return SogouPrefs.getInstance();
    }

    public static int getInt(String key, int defValue) {
        return SogouPrefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SogouPrefs.putInt(key, value);
    }
}
