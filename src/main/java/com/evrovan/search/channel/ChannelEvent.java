package com.evrovan.search.channel;

public class ChannelEvent {
}
