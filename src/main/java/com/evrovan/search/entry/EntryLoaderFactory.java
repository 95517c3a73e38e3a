package com.evrovan.search.entry;

import android.content.Context;

/**
 * Hands out the one loader that the home and video tabs share (the home data, and the video
 * tab's stored channels). reset drops it when the app exits.
 */
public class EntryLoaderFactory {

    private static RefreshAllLoader sLoader;

    public static synchronized RefreshAllLoader create(Context context) {
        if (sLoader == null) {
            sLoader = new RefreshAllLoader(context);
        }
        return sLoader;
    }

    public static synchronized void reset() {
        sLoader = null;
    }
}
