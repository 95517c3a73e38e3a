package com.evrovan.api2;

import android.content.Context;

import java.util.ArrayList;

public interface PingbackSender {
    void sendChannelPingback(Context context, String channel, String appendix);

    void sendPingbacks(Context context, ArrayList<ActionItem> items, String passportId);

    void sendPingback(Context context, ActionItem item, String passportId);

    void fetchBlacklist(Context context);
}
