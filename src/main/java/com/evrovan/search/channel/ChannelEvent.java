package com.evrovan.search.channel;

/**
 * Posted on the event bus to ask the home channel entries to open one channel, by its id.
 */
public class ChannelEvent {

    public final int channelId;

    public ChannelEvent(int channelId) {
        this.channelId = channelId;
    }
}
