package com.evrovan.search.entry;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.weixintopic.channel.ChannelEntity;

/**
 * A channel the server marks as new has an update the user has not seen: its tab shows a red
 * tip until the channel is opened once, which is remembered on the device.
 */
public class EntryChannelHelper {

    private static final String KEY_PREFIX = "entry_channel_seen_";

    public static boolean hasPendingUpdate(ChannelEntity channel) {
        return channel != null && channel.isNew()
                && !SogouPrefs.getBoolean(KEY_PREFIX + channel.getUniqueKey(), false);
    }

    public static void handlePendingUpdate(ChannelEntity channel) {
        if (channel != null) {
            SogouPrefs.putBoolean(KEY_PREFIX + channel.getUniqueKey(), true);
        }
    }
}
