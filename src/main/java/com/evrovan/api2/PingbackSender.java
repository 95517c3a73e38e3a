/*
 * Declares how usage pingbacks are sent and how the url blacklist is fetched. The three core
 * operations take a channel, a single ActionItem, or a list of items. The other methods are
 * further names for these, and PingbackSenderImpl forwards each of them to the matching core
 * operation.
 */
package com.evrovan.api2;

import android.content.Context;

import java.util.ArrayList;

public interface PingbackSender {
    void sendChannelPingback(Context context, String channel, String appendix);

    /**
     * The passport id goes into the request as "id"; the implementation sends nothing when the
     * list or the id is empty.
     */
    void sendPingbacks(Context context, ArrayList<ActionItem> items, String passportId);

    void sendPingback(Context context, ActionItem item, String passportId);

    void fetchBlacklist(Context context);

    // The other names callers use for the same reports: a channel, one item or a list of items.

    void send(Context context, String channel, String appendix);

    void send(Context context, ActionItem item, String passportId);

    void sendAction(Context context, ActionItem item, String passportId);

    void sendActionPingBack(Context context, ActionItem item, String passportId);

    void reportClick(Context context, ActionItem item, String passportId);

    void sendExposure(Context context, ActionItem item, String passportId);

    /**
     * The single-item and list overloads differ only in which core send they reach.
     */
    void sendExposure(Context context, ArrayList<ActionItem> items, String passportId);

    void sendActions(Context context, ArrayList<ActionItem> items, String passportId);

    void sendPingbackList(Context context, ArrayList<ActionItem> items, String passportId);

    void sendPingback(Context context, ArrayList<ActionItem> items, String passportId);

    /** Fetches the url blacklist. */
    void init(Context context);
}
