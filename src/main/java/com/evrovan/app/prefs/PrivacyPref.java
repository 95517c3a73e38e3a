package com.evrovan.app.prefs;

/**
 * Private (traceless) mode switched on by the app for the user: a pending request is carried out
 * once on the result page, unless private mode is already on.
 */
public class PrivacyPref extends PrefStore {

    private static final String KEY_AUTO_PRIVATE_MODE_PENDING = "key.auto.private.mode.pending";

    PrivacyPref(String name) {
        super(name);
    }

    public boolean isAutoPrivateModePending() {
        return getBoolean(KEY_AUTO_PRIVATE_MODE_PENDING, false);
    }

    public void setAutoPrivateModePending(boolean pending) {
        putBoolean(KEY_AUTO_PRIVATE_MODE_PENDING, pending);
    }

    public boolean canAutoEnablePrivateMode() {
        return !SogouPrefs.getInstance().isPrivateMode();
    }

    public void enablePrivateMode() {
        SogouPrefs.getInstance().setPrivateMode(true);
    }
}
