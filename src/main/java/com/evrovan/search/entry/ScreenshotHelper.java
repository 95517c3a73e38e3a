package com.evrovan.search.entry;

import android.app.Activity;
import android.view.View;

import com.evrovan.base.SwitchConfig;

/**
 * Whether the feed picture for cold starts is taken at all (a remote switch), and taking it
 * from the feed list without the pull-to-refresh header.
 */
public class ScreenshotHelper {

    public static boolean isEnabled() {
        return SwitchConfig.getInstance().isSwitchOn("FeedScreenShot");
    }

    public static void capture(Activity activity, View view, int headerHeight) {
        FeedScreenShot.save(activity, view, Math.max(headerHeight, 0));
    }
}
