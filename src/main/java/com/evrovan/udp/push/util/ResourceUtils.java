package com.evrovan.udp.push.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app, so the SDK needs no R class of its own.
 * Returns 0 when the app has no such resource.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
