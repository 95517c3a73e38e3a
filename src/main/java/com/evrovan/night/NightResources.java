package com.evrovan.night;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The resources in effect after the last night mode switch, and whether they are the night ones.
 * Updated when the app applies a mode.
 */
public class NightResources {

    private static volatile Resources sResources;
    private static volatile boolean sNight;

    public static void update(Resources resources) {
        sResources = resources;
        int uiMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        sNight = uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static Resources get() {
        return sResources;
    }

    public static boolean isNight() {
        return sNight;
    }
}
