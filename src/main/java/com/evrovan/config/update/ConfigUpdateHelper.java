/*
 * Throttles requests for remote configuration and gives static access to one shared ConfigManager.
 * The resume hooks decide which screens trigger a check. Both hooks call updateConfig with a
 * two-minute window and a callback that only logs. updateConfig records the time of the last
 * request in app preferences. It skips a new request when that request would fall on the same date
 * and inside the window. The three update methods are synchronized on the class, so one thread's
 * read, check and write of the stored time cannot interleave with another's.
 */
package com.evrovan.config.update;

import android.support.annotation.NonNull;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.profile.PreferencesActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.AutoVideoActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.smallvideo.SmallVideoActivity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.DateUtils;

public class ConfigUpdateHelper {

    /**
     * The single cache behind getConfigValue and setConfigValue.
     */
    private static ConfigManager manager = new ConfigManager();

    public synchronized static void updateConfigWhenOnResume(BaseActivity act) {
        // The entry screen is skipped. Only the listed screen types set needCheck; any other
        // activity leaves it false and sends no request.
        if (act instanceof EntryActivity) {
            return;
        }
        boolean needCheck = false;
        if (act instanceof SogouSearchActivity
                || act instanceof SuggestionActivity
                || act instanceof ChannelWebViewActivity
                || act instanceof BookRackActivity
                || act instanceof ReaderActivity
                || act instanceof WeixinHeadlineReadFirstActivity
                || act instanceof WeixinHeadlineReadSecondActivity
                || act instanceof SmallVideoActivity
                || act instanceof AutoVideoActivity
                || act instanceof PreferencesActivity
                ) {
            needCheck = true;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("ConfigUpdateHelper", "updateConfigWhenOnResume. needCheck : " + needCheck);
        }
        if (needCheck) {
            // 120 * 1000 ms is two minutes. The callback only logs the response.
            updateConfig(120 * 1000L, new ResponseCallback<RemoteConfigManager>() {
                @Override
                public void onResponse(HttpResponse2<RemoteConfigManager> httpResponse2) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("ConfigUpdateHelper", "onResponse.");
                    }
                }
            });
        }
    }

    public synchronized static void updateConfigWhenEntryNotFirstOnResume() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("ConfigUpdateHelper", "updateConfigWhenEntryNotFirstOnResume.");
        }
        updateConfig(120 * 1000L, new ResponseCallback<RemoteConfigManager>() {
            @Override
            public void onResponse(HttpResponse2<RemoteConfigManager> httpResponse2) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ConfigUpdateHelper", "onResponse.");
                }
            }
        });
    }

    public synchronized static void updateConfig(long timeInterval,
                                                 ResponseCallback<RemoteConfigManager> callback) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.log("ConfigUpdateHelper", "updateConfig check. timeInterval : " + (timeInterval / 60000));
            }
            long lastRequestTimeAnchor = SogouPrefs.getLong("config_request_time_anchor", 0L);
            long now = System.currentTimeMillis();
            // A request is skipped only when both tests hold. So the first call on a new date
            // always sends a request, even if the last one was seconds ago. A missing anchor
            // defaults to 0, which makes now minus the anchor far larger than any interval.
            long lastRequestDate = DateUtils.toDateNumber(lastRequestTimeAnchor);
            long nowDate = DateUtils.toDateNumber(now);
            if (nowDate == lastRequestDate && now - lastRequestTimeAnchor < timeInterval) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ConfigUpdateHelper", String.format("updateConfig < %s minutes.", timeInterval / 60000));
                }
                return;
            }
            // The anchor is written before the request is sent, so a request that later fails
            // still blocks new ones for the whole window.
            SogouPrefs.putLong("config_request_time_anchor", System.currentTimeMillis());
            if (DebugLog.debugEnabled) {
                DebugLog.log("ConfigUpdateHelper", "updateConfig start.");
            }
            ServiceLocator.getWeixinTopicDefault().requestConfig(SogouApplication.getInstance(), callback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * This is an unchecked cast. The caller's expected type must match the bean type parsed for
     * that key, or a ClassCastException surfaces at the call site. Returns null when nothing
     * parses.
     */
    public static <T> T getConfigValue(@NonNull String key) {
        return (T) manager.getConfig(key);
    }

    public static void setConfigValue(@NonNull String key, String value) {
        // Null is ignored here, so this path can never delete an entry, unlike calling
        // ConfigManager.setValue directly.
        if (value == null) return;
        manager.setValue(key, value);
    }
}
