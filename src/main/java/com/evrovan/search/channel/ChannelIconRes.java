/*
 * Maps channel ids to light and dark skin icon drawables, filled once in the static initializer.
 * Lookups for any id without an entry return the matching default skin icon.
 */
package com.evrovan.search.channel;

import android.util.SparseArray;

import com.evrovan.webview.R;

public class ChannelIconRes {

    private static SparseArray<Integer> lightIcons = new SparseArray<Integer>();
    private static SparseArray<Integer> darkIcons = new SparseArray<Integer>();

    static {
        initLightIcons();
        initDarkIcons();
    }

    private static void initLightIcons() {
        lightIcons.put(-3, R.drawable.channel_icon_edit_skin_light);
    }

    private static void initDarkIcons() {
        darkIcons.put(-3, R.drawable.channel_icon_edit_skin_dark);
    }

    /**
     * Only channel -3 has its own icons, so getDarkIcon(5), for example, returns the dark default.
     */
    public static int getDarkIcon(int channelId) {
        Integer iconIdDark = darkIcons.get(channelId);
        return iconIdDark != null ? iconIdDark : R.drawable.channel_icon_default_skin_dark;
    }

    public static int getLightIcon(int channelId) {
        Integer iconId = lightIcons.get(channelId);
        return iconId != null ? iconId : R.drawable.channel_icon_default_skin_light;
    }
}
