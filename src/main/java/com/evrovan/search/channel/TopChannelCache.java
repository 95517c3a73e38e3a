/*
 * Writes up to the first six home channels, as ChannelItem JSON, to a cache file and keeps the
 * same items in memory.
 */
package com.evrovan.search.channel;

import android.support.annotation.NonNull;

import com.evrovan.app.SogouApplication;
import com.taltevel.common.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TopChannelCache {
    private static List<ChannelItem> cachedItems;

    static synchronized void saveTopChannels(List<ChannelBean> homeSortedChannels) {
        // For example, nine channels keep the first six, and four keep all four. The in-memory
        // items are replaced only after the file is written, and the class lock keeps writes from
        // the fetch callback and the sort task from interleaving.
        if (homeSortedChannels.size() >= 6) {
            homeSortedChannels = homeSortedChannels.subList(0, 6);
        }
        JSONArray jsonArray = new JSONArray();
        List<ChannelItem> temp = new ArrayList<ChannelItem>();
        for (ChannelBean channelBean : homeSortedChannels) {
            ChannelItem item = ChannelItem.fromChannelBean(channelBean);
            temp.add(item);
            jsonArray.put(item.toJson());
        }
        FileUtils2.writeTextFile(getCachePath(), jsonArray.toString(), false);
        cachedItems = temp;
    }

    @NonNull
    private static String getCachePath() {
        return SogouApplication.getInstance().getCacheDir() + File.separator + "channeljson5100_lite";
    }
}
