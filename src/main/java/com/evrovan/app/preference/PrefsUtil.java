package com.evrovan.app.preference;

import com.evrovan.app.prefs.SogouPrefs;

/** The name the search page uses for the app's main preferences, {@link SogouPrefs}. */
public class PrefsUtil {
    public static SogouPrefs getInstance() {
        return SogouPrefs.getInstance();
    }
}
