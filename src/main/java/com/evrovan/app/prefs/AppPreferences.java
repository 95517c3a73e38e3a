package com.evrovan.app.prefs;

/** The name the transcoding page uses for the app's main preferences, {@link SogouPrefs}. */
public class AppPreferences {
    public static SogouPrefs getInstance() {
        return SogouPrefs.getInstance();
    }
}
