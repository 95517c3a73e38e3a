package com.evrovan.search.entry;

import android.content.Context;

/**
 * Hands out the one home-data loader that the home and video tabs share, so both see the same
 * cached data. reset drops it when the app exits.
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
