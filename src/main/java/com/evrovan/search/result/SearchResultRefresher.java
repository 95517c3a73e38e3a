/*
 * Decides when search and entry pages reload themselves, driven by activity lifecycle calls and
 * remote switches. refreshIfNeeded re-syncs a web view's query and channel from its URL and
 * reloads it when the channel is 0. onActivityPause and saveSearchUrl store the paused activity's
 * name and the search URL in preferences, and restoreSearchPage reads them back to decide whether
 * to reload. recordPauseTime and checkAutoRefresh share the static lastRefreshTime to refresh the
 * entry feed after a long absence.
 */
package com.evrovan.search.result;

import android.text.TextUtils;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;

/**
 * Refresh Query Searching Result Page
 */
public class SearchResultRefresher {

    /**
     * A value of 0 means no mark is set; otherwise it holds milliseconds since the epoch. Because
     * it is static, the value is shared across the whole process.
     */
    private static long lastRefreshTime = 0L;

    public static void refreshIfNeeded(SearchWebView webView) {
        if (webView != null) {
            String currentUrl = webView.getUrl();
            if (TextUtils.isEmpty(currentUrl)) {
                return;
            }
            // getChannel falls back to 0 for URLs with no channel shown in results, so such URLs
            // also take the channel-0 refresh path below.
            int channel = SearchUrlManager.getInstance().getChannel(currentUrl);
            webView.setQuery(SearchUrlManager.getInstance().getQuery(currentUrl), currentUrl);
            webView.setChannel(channel);

            if (channel == 0
                    && SwitchConfig.getInstance().isSwitchOn("FloatingLayerCloseRefreshSearchResultPage")) {
                DataSend.sendLogPair("18", "39");
                webView.tryRefresh();
            }
        }
    }

    //check if need refresh by switch
    private static boolean isRefreshEnabled() {
        return SwitchConfig.getInstance().isSwitchOn("OpenFromTableAndSearchResultPageSoRefresh");
    }

    public static void onActivityPause(BaseActivity activity) {
        if (activity != null) {
            recordPauseTime(activity);
            if (isRefreshEnabled()) {
                PrefManager.getSettingPref().putString("key.cur.onpause.activity"
                        , activity.getLocalClassName());
            }
        }

    }

    public static void saveSearchUrl(SearchWebView webView) {
        if (webView != null && isRefreshEnabled()) {
            PrefManager.getSettingPref().putString(
                    "key.search.activity.onpause.url", webView.getUrl());
        }
    }

    /**
     * 从后台切到搜索页面时需要判断是否需要自动刷新
     *
     * @param webView
     */
    public static void restoreSearchPage(SearchWebView webView) {
        if (webView == null) {
            return;
        }

        // The two preference values read here are written only while the same switch is on. They
        // are never cleared after use, so a later restore with no new pause sees the same values
        // again.
        if (SearchWebView.getTabWebView(webView) == null && isRefreshEnabled()) {
            String lastOnPauseActivityName = PrefManager.getSettingPref().
                    getString("key.cur.onpause.activity", "");

            String searchActivityOpenUrl = PrefManager.getSettingPref().
                    getString("key.search.activity.onpause.url", "");

            if (DebugLog.debugEnabled) {
                DebugLog.log("Heron", "lastOnPauseActivityName : "
                        + lastOnPauseActivityName);
                DebugLog.log("Heron", "searchActivityOpenUrl : "
                        + searchActivityOpenUrl);
            }

            // Both conditions must hold: the saved URL is a channel URL, and the last paused
            // activity matches that class name, compared without regard to case.
            if (UrlUtils2.isChannelUrl(searchActivityOpenUrl) &&
                    lastOnPauseActivityName.equalsIgnoreCase("com.evrovan.search.result.SogouSearchActivity")) {


                DataSend.sendLogPair("18", "40");
                webView.tryRefresh();
            }

        }

    }

    private static void recordPauseTime(BaseActivity activity) {
        // The lastRefreshTime <= 0 guard means only the first pause sets the mark; later pauses
        // leave it alone until it is reset or cleared.
        if (activity != null && isEntryActivity(activity)
                && lastRefreshTime <= 0 && SwitchConfig.getInstance().isSwitchOn("FeedListAutoRefresh")) {
            //当处于前台的Activity为入口时,只记录退到后台(Pause)的时间
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public static void checkAutoRefresh(BaseActivity activity) {
        if (activity != null) {
            //当处于前台的Activity为入口时,检查退到后台(Pause)的时间与进入前台(Resume)的时间, 是否大于20分钟
            long tempTime = System.currentTimeMillis();
            // 1200000 ms is 20 minutes. For example, a pause at T followed by a resume at T+25 min
            // refreshes the feed, while a resume at T+5 min takes the else branch, which clears
            // the mark. The else branch also clears the mark whenever the resumed activity is not
            // the entry activity.
            if (lastRefreshTime > 0 && tempTime - lastRefreshTime >= 1200000
                    && isEntryActivity(activity)) {

                // If the name matches but the activity is not an EntryActivity instance, nothing
                // happens and the mark is kept.
                if (activity instanceof EntryActivity) {
                    UmengStat.onEvent("weixin_appstart_auto_refresh");
                    DataSend.sendLogPair("38", "357");
                    ((EntryActivity) activity).autoRefreshFeedList();
                    // After a refresh the mark holds the resume time, and recordPauseTime will not
                    // overwrite a positive mark. The next 20-minute check is therefore measured
                    // from this refresh, not from the next pause.
                    lastRefreshTime = tempTime;
                }
            } else {
                lastRefreshTime = 0;
            }
        }
    }

    private static boolean isEntryActivity(BaseActivity activity) {
        String localClassName = activity.getLocalClassName();
        if (!TextUtils.isEmpty(localClassName) && localClassName.equalsIgnoreCase(EntryActivity.class.getCanonicalName())) {
            return true;
        }

        return false;
    }

    public static void resetRefreshTime() {
        lastRefreshTime = 0L;
    }


}
