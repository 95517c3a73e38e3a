package com.evrovan.search.entry;

import com.evrovan.weixintopic.channel.ChannelEntity;

import java.util.ArrayList;

/**
 * Counts and positions over the list of feed channels shown on the home page. The feed opens on
 * the home (recommend) channel.
 */
public class ScatterStage {

    /** Index of the first home channel; 0 when there is none or the list is empty or null. */
    public static int pickStartIndex(ArrayList<ChannelEntity> channels) {
        if (channels == null) {
            return 0;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChannelEntity channel = channels.get(i);
            if (channel != null && channel.isHomeChannel()) {
                return i;
            }
        }
        return 0;
    }

    public static int countChannels(ArrayList<ChannelEntity> channels) {
        return channels == null ? 0 : channels.size();
    }

    /** Channels other than the home channel. */
    public static int countOtherChannels(ArrayList<ChannelEntity> channels) {
        if (channels == null) {
            return 0;
        }
        int count = 0;
        for (ChannelEntity channel : channels) {
            if (channel != null && !channel.isHomeChannel()) {
                count++;
            }
        }
        return count;
    }
}
