package com.evrovan.search.entry;

import android.content.Context;

import com.evrovan.app.stats.DataSend;
import com.evrovan.weixintopic.channel.ChannelEntity;

/**
 * Keeps track of the feed channel on screen: when it was entered, so leaving it sends the time
 * spent there, and which channel was last refreshed or opened.
 */
public class EntryNavigator {

    private static ChannelEntity sCurrentChannel;
    private static long sEnterTime = 0;

    public static synchronized void recordPageEnter(Context context, ChannelEntity channel) {
        if (channel == null) {
            return;
        }
        sCurrentChannel = channel;
        sEnterTime = System.currentTimeMillis();
    }

    /** Sends the stay on the channel entered last; nothing without an open stay. */
    public static synchronized void recordPageExit(Context context, ChannelEntity channel) {
        if (sEnterTime <= 0 || sCurrentChannel == null) {
            return;
        }
        if (channel == null || channel.isSameChannel(sCurrentChannel)) {
            long duration = System.currentTimeMillis() - sEnterTime;
            DataSend.sendWithPairs("38", "channel_stay", "channel", String.valueOf(sCurrentChannel.getId()),
                    "subid", String.valueOf(sCurrentChannel.getSubId()), "duration", String.valueOf(duration));
            sEnterTime = 0;
        }
    }

    /** A channel shown again (resume or refresh) opens a new stay. */
    public static void refreshChannel(Context context, ChannelEntity channel) {
        recordPageExit(context, null);
        recordPageEnter(context, channel);
    }

    /** Leaving the channel for another page closes its stay. */
    public static void openChannel(Context context, ChannelEntity channel) {
        recordPageExit(context, channel);
    }

}
