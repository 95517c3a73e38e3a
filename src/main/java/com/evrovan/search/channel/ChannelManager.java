/*
 * Keeps the process-wide channel list in static state. loadChannels reads a JSON cache file, or
 * ChannelConfig defaults, and registerChannels indexes each bean by id, builds ordered sort nodes
 * and collects search keys; the query methods read those indexes. showChannelsOnView must run
 * first, because refreshChannelsAt does nothing until loaded is set. A full fetch that gets an
 * "ok" reply registers the new beans, replaces channelList, rewrites the cache file and notifies
 * listeners. The type 1 sync only patches channel URLs, at most once per 12 hours. The cache file
 * is read and written under the ChannelManager class lock.
 */
package com.evrovan.search.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.evrovan.app.AppConfig;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.api.CommonApi;
import com.evrovan.api.ResourceEntry;
import com.evrovan.base.UrlUtils2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ChannelManager {
    /**
     * Set through setCurrentIndex, which clamps negatives to 0; for example, -3 is stored as 0.
     */
    private static int currentIndex = 0;
    /**
     * Signature and time of the last URL update. Both are read from SogouPrefs once at class load
     * and written back together whenever requestChannelUpdate gets "ok" or "nochange".
     */
    private static String channelSig = SogouPrefs.getInstance().readString("channel_sig", "");
    private static long channelUrlUpdateTime = SogouPrefs.getInstance().readLong("channel_url_update_time", 0L);
    /**
     * The current list. It is replaced by loadChannels and by a successful fetch, and it is what
     * gets serialized into the cache file.
     */
    protected static ChannelBeanList channelList = new ChannelBeanList();
    /**
     * Indexes filled by registerChannel. Entries are added or replaced by id but never removed, so
     * ids missing from a newer list stay registered.
     */
    static SparseArray<ChannelBean> channelsById = new SparseArray<ChannelBean>();
    static SparseArray<ChannelSortNode> sortNodesById = new SparseArray<ChannelSortNode>();
    /**
     * Kept in ascending depth order after each registerChannels call; the URL checks scan channels
     * in this order.
     */
    static List<ChannelSortNode> sortNodes = new ArrayList<ChannelSortNode>();
    /**
     * Non-empty search keys of all registered channels; because it is a set, duplicates collapse.
     */
    static Set<String> searchKeys = new HashSet<String>();
    static boolean loaded = false;
    /**
     * Allows one fetchChannelList request at a time. It is cleared when a request starts and set
     * again only on failure, a "failed" or unknown code, a null body, or resetFetchFlag.
     */
    static boolean fetchAllowed = true;

    public static List<ChannelBean> getHomeChannels() {
        return buildHomeChannels(channelList);
    }

    private static List<ChannelBean> buildHomeChannels(ChannelBeanList channelBeanList) {
        List<ChannelBean> channelBeanListHome = new ArrayList<ChannelBean>();
        // Keeps beans that are shown on home and selected there, sorted by ascending home sort id;
        // for example, sort ids 3, 1, 2 come out as 1, 2, 3. It is also applied to a freshly
        // fetched list.
        for (ChannelBean bean : channelBeanList.getChannels()) {
            if (bean != null && bean.showInHome() && bean.isSelectedInHome()) {
                channelBeanListHome.add(bean);
            }
        }
        Collections.sort(channelBeanListHome, new Comparator<ChannelBean>() {
            @Override
            public int compare(ChannelBean lhs, ChannelBean rhs) {
                return lhs.getSortIdHome() - rhs.getSortIdHome();
            }
        });
        return channelBeanListHome;
    }

    public static List<ChannelBean> getSearchResultChannels() {
        List<ChannelBean> searchResultChannels = new ArrayList<ChannelBean>();
        for (ChannelBean bean : channelList.getChannels()) {
            // Only showInSearchResult matters here; unlike the home list, there is no selection
            // check.
            if (bean != null && bean.showInSearchResult()) {
                searchResultChannels.add(bean);
            }
        }
        Collections.sort(searchResultChannels, new Comparator<ChannelBean>() {
            @Override
            public int compare(ChannelBean lhs, ChannelBean rhs) {
                return lhs.getSortIdSearch() - rhs.getSortIdSearch();
            }
        });
        return searchResultChannels;
    }

    public static void resetFetchFlag() {
        fetchAllowed = true;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int currentIndex) {
        ChannelManager.currentIndex = currentIndex<0?0:currentIndex;
    }

    public static void showChannelsOnView(View view) {
        if (!loaded) {
            loadChannels();
        }
        refreshChannelsAt(view, CHANNEL_UPDATE_FETCH);
    }

    public static int findChannelIdByUrl(String url, int defaultId) {
        // Empty and home page URLs return defaultId at once. Otherwise the first channel, in
        // sortNodes order, whose isChannelUrl accepts the URL wins.
        if (!TextUtils.isEmpty(url) && !UrlUtils2.isHomePageUrl(url)) {
            for (ChannelSortNode node : sortNodes) {
                ChannelBean channelBean = getChannelById(node.getId());
                if (channelBean.isChannelUrl(url)) {
                    return node.getId();
                }
            }
        }
        return defaultId;
    }

    public static ChannelBean getChannelById(int channelId) {
        ChannelBean channelBean = channelsById.get(channelId);
        // Never returns null for an unknown id; it falls back to ChannelConfig's default channel.
        return channelBean==null?ChannelConfig.getDefaultChannel():channelBean;
    }

    public static String getSearchHint() {
        // In incognito mode a fixed text replaces the hint of channel 0.
        return AppConfig.incognitoMode
                ? "保护隐私，浏览网页无痕迹"
                : getChannelById(0).getHint();
    }

    public static Set<String> getSearchKeys() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("SearchKeys : " + searchKeys);
        }
        return searchKeys;
    }

    public static boolean isSearchUrl(String url, boolean filterByShowInSearch) {
        // True only when the URL is non-empty, is not one of the exact non-result URLs, starts
        // with some channel's result prefix, and starts with no channel's excluded prefix. With
        // filterByShowInSearch, channels hidden from search results are skipped in all three
        // checks.
        return !TextUtils.isEmpty(url) && !isNotResultUrl(url, filterByShowInSearch) &&
                hasResultUrlPrefix(url, filterByShowInSearch) && !hasNotResultUrlPrefix(url, filterByShowInSearch);
    }

    private static boolean isNotResultUrl(String url, boolean filterBySearchFlag) {
        for (ChannelSortNode node : sortNodes) {
            if (filterBySearchFlag && !channelsById.get(node.getId()).showInSearchResult()) {
                continue;
            }
            for (String u : channelsById.get(node.getId()).getNotResultUrls()) {
                // Both sides are normalized before comparing: https becomes http, and one host
                // name is rewritten to the other, so the same page matches under either scheme or
                // host. This check is exact equality, not a prefix test.
                if (url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").equals
                        (u.replace("https://", "http://").replace("ralrorex.com", "evrovan.com")))
                    return true;
            }
        }
        return false;
    }

    private static boolean hasResultUrlPrefix(String url, boolean filterBySearchFlag) {
        for (ChannelSortNode node : sortNodes) {
            if (filterBySearchFlag && !channelsById.get(node.getId()).showInSearchResult()) {
                continue;
            }
            for (String prefix : channelsById.get(node.getId()).getResultUrlPrefix()) {
                // Uses the same normalization as isNotResultUrl but as a prefix test; for example,
                // a URL under https matches a prefix written with http.
                if (url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").startsWith
                        (prefix.replace("https://", "http://").replace("ralrorex.com", "evrovan.com")))
                    return true;
            }
        }
        return false;
    }

    private static boolean hasNotResultUrlPrefix(String url, boolean filterBySearchFlag) {
        for (ChannelSortNode node : sortNodes) {
            if (filterBySearchFlag && !channelsById.get(node.getId()).showInSearchResult()) {
                continue;
            }
            for (String prefix : channelsById.get(node.getId()).getNotResultUrlPrefix()) {
                // A match here vetoes isSearchUrl even when hasResultUrlPrefix matched.
                if (url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").startsWith
                        (prefix.replace("https://", "http://").replace("ralrorex.com", "evrovan.com")))
                    return true;
            }
        }
        return false;
    }

    private static void loadChannels() {
        // An empty string is passed when no cache file exists. If parsing yields null, the
        // built-in ChannelConfig list is used instead, so there are always channels to register.
        String jsonString = readChannelJson();
        ChannelParser parser = new ChannelParser();
        channelList = parser.parseChannelList(jsonString, false, false);
        if (channelList == null) {
            channelList = new ChannelBeanList();
            List<ChannelBean> channels = ChannelConfig.getAllChannels();
            channelList.setChannels(channels);
        }
        registerChannels(channelList.getChannels());
        // Set only after registering, so refreshChannelsAt stays a no-op until the indexes are
        // filled.
        loaded = true;
    }

    public static void refreshChannelsAt(View view, final int type) {
        if (!loaded) {
            return;
        }

        // With no view the sync runs on the calling thread; otherwise it is handed to
        // UiThreadUtils.postToView.
        if (view == null) {
            syncChannels(type);
        } else {
            UiThreadUtils.postToView(view, new Runnable() {
                @Override
                public void run() {
                    syncChannels(type);
                }
            });
        }
    }

    private static void registerChannels(List<ChannelBean> beans) {
        if (!ListUtils2.isEmpty(beans)) {
            // Null entries are removed from the caller's list in place: i steps back and size is
            // re-read. So [A, null, B] registers A, and then B at its shifted index 1.
            for (int i = 0, size = beans.size(); i < size; i++) {
                ChannelBean bean = beans.get(i);
                if (bean != null) {
                    registerChannel(bean);
                } else {
                    beans.remove(i--);
                    size = beans.size();
                }
            }
            // Links each node to the node of its beforeId only after all beans are registered, so
            // forward references resolve. A beforeId with no node attaches to null and leaves the
            // node a root.
            for (ChannelSortNode node : sortNodes) {
                node.attachTo(sortNodesById.get(node.getBeforeId()));
            }
            // Ascending depth puts each node ahead of the node it names as beforeId; for the chain
            // C to B to A, the order is C, B, A.
            Collections.sort(sortNodes, new Comparator<ChannelSortNode>() {
                @Override
                public int compare(ChannelSortNode lhs, ChannelSortNode rhs) {
                    return lhs.getDepth() - rhs.getDepth();
                }
            });
        }
    }

    private static void registerChannel(ChannelBean bean) {
        if (bean == null) {
            return;
        }
        int id = bean.getId();
        // Puts replace by id, so a re-registered channel overwrites its old bean.
        channelsById.put(id, bean);
        int beforeId = bean.getBeforeId();
        ChannelSortNode node = new ChannelSortNode(id, beforeId);
        // Removing first (equals compares ids) keeps one node per channel and moves it to the end
        // before the depth sort.
        sortNodes.remove(node);
        sortNodes.add(node);
        sortNodesById.put(id, node);
        if(!TextUtils.isEmpty(bean.getSearchKey())) {
            searchKeys.add(bean.getSearchKey());
        }

        // Icons always come from ChannelIconRes, not from the server data.
        bean.setIconIdSkinLight(ChannelIconRes.getLightIcon(id));
        bean.setIconIdSkinDark(ChannelIconRes.getDarkIcon(id));
    }

    private static final int CHANNEL_UPDATE_FETCH = 0;

    private static void syncChannels(int type) {
        // Type 0 (CHANNEL_UPDATE_FETCH) and unknown types fetch the full list using the current
        // list's signature; type 1 only refreshes URLs, using the stored channelSig.
        switch (type) {
            case 0:
                fetchChannelList(channelList.getSig());
                break;
            case 1:
                requestChannelUpdate(channelSig);
                break;
            default:
                fetchChannelList(channelList.getSig());
                break;
        }
    }

    private static void requestChannelUpdate(String sig) {
        // Skipped unless more than 12 hours have passed; requestType 1 distinguishes this URL
        // request from the full fetch.
        if (isUpdateDue()) {
            Map<String, ResourceEntry> requestParams = new HashMap<String, ResourceEntry>();
            ResourceEntry requestChannelEntry = new ResourceEntry();
            requestChannelEntry.signature = sig;
            requestChannelEntry.requestType = 1;
            requestParams.put("homepagechannels", requestChannelEntry);
            CommonApi.userConfigRequest(SogouApplication.getInstance(),
                    requestParams, new ResponseConverter<ChannelBeanList>() {
                        @Override
                        public ChannelBeanList convert(ResponseBody responseBody) throws Exception {
                            return parseBody(responseBody);
                        }

                        public ChannelBeanList parseBody(ResponseBody responseBody) throws Exception {
                            ChannelParser parser = new ChannelParser();
                            ChannelBeanList channelBeanList = parser.parseHomepageChannels(responseBody.string(), true, true);
                            // isUpdateDue is checked again while parsing, so a reply that arrives
                            // after another update in the same window changes nothing.
                            if (channelBeanList != null && isUpdateDue()) {
                                String code = channelBeanList.getCode();
                                // Both "nochange" and "ok" store the reply's signature and the
                                // current time, which restarts the 12 hour window.
                                if ("nochange".equals(code)) {
                                    channelSig = channelBeanList.getSig();
                                    SogouPrefs.getInstance().commitString("channel_sig", channelSig);
                                    channelUrlUpdateTime = System.currentTimeMillis();
                                    SogouPrefs.getInstance().commitLong("channel_url_update_time", channelUrlUpdateTime);
                                } else if ("ok".equals(code)) {
                                    channelSig = channelBeanList.getSig();
                                    SogouPrefs.getInstance().commitString("channel_sig", channelSig);
                                    channelUrlUpdateTime = System.currentTimeMillis();
                                    SogouPrefs.getInstance().commitLong("channel_url_update_time", channelUrlUpdateTime);
                                    List<ChannelBean> newChannels = channelBeanList.getChannels();
                                    // Patches only url and searchUrl onto live beans with the same
                                    // id. Ids that are new in the reply are ignored, and nothing
                                    // is re-registered.
                                    for (int j = 0; j < newChannels.size(); j++) {
                                        ChannelBean bean = newChannels.get(j);
                                        int id = bean.getId();
                                        ChannelBean local = channelsById.get(id);
                                        if (local != null) {
                                            local.setUrl(bean.getUrl());
                                            local.setSearchUrl(bean.getSearchUrl());
                                        }
                                    }
                                    // The cache file holds objects separate from the live beans,
                                    // so it is re-read, patched the same way and written back.
                                    // This runs under the class lock that saveChannelJson and
                                    // readChannelJson also take, so the read and the write stay
                                    // together.
                                    synchronized (ChannelManager.class) {
                                        ChannelParser parser1 = new ChannelParser();
                                        ChannelBeanList beanListLocal = parser1.parseChannelList(readChannelJson(), false, false);
                                        if (beanListLocal == null) {
                                            beanListLocal = new ChannelBeanList();
                                            List<ChannelBean> channels = ChannelConfig.getAllChannels();
                                            beanListLocal.setChannels(channels);
                                        }

                                        SparseArray<ChannelBean> channelBeanSparseArray = new SparseArray<ChannelBean>();
                                        for (ChannelBean bean : newChannels) {
                                            channelBeanSparseArray.put(bean.getId(), bean);
                                        }
                                        for (ChannelBean localBean : beanListLocal.getChannels()) {
                                            ChannelBean bean = channelBeanSparseArray.get(localBean.getId());
                                            if (bean != null) {
                                                localBean.setUrl(bean.getUrl());
                                                localBean.setSearchUrl(bean.getSearchUrl());
                                            }
                                        }
                                        JSONObject json = beanListLocal.toJson();
                                        if (json != null) {
                                            saveChannelJson(json.toString());
                                        }
                                    }
                                }
                            }
                            // The callbacks below are empty, so every effect of this request
                            // happens during parsing.
                            return channelBeanList;
                        }
                    }, new ParsedCallback<ChannelBeanList>() {
                        @Override
                        public void parseInBackground(HttpResponse2<ChannelBeanList> response) {
                        }

                        @Override
                        public void onSuccess(HttpResponse2<ChannelBeanList> response) {
                        }

                        @Override
                        public void onFailure(HttpResponse2<ChannelBeanList> response) {
                        }
                    });
        }
    }

    // Channel URLs are refreshed at most every 12 hours.
    private static boolean isUpdateDue() {
        // For example, with the stored time at its default of 0, the span is huge and an update is
        // due. 12 hours is 43,200,000 ms, which fits in an int.
        long lastUpdateTime = channelUrlUpdateTime;
        long now = System.currentTimeMillis();
        long span = now - lastUpdateTime;
        return span > 1000 * 60 * 60 * 12;
    }

    private static void fetchChannelList(String sig) {
        // Cleared before sending, so calls made while a request is pending send nothing.
        if (fetchAllowed) {
            fetchAllowed = false;
            Map<String, ResourceEntry> requestParams = new HashMap<String, ResourceEntry>();
            ResourceEntry requestChannelEntry = new ResourceEntry();
            requestChannelEntry.signature = sig;
            // requestType 0 asks for the whole list, with sig identifying the list already held.
            requestChannelEntry.requestType = 0;
            requestParams.put("homepagechannels", requestChannelEntry);
            CommonApi.userConfigRequest(SogouApplication.getInstance(),
                    requestParams, new ResponseConverter<ChannelBeanList>() {
                        @Override
                        public ChannelBeanList convert(ResponseBody responseBody) throws Exception {
                            return parseBody(responseBody);
                        }

                        public ChannelBeanList parseBody(ResponseBody responseBody) throws Exception {
                            ChannelParser parser = new ChannelParser();
                            ChannelBeanList channelBeanList = parser.parseHomepageChannels(responseBody.string(), false, true);
                            return channelBeanList;
                        }
                    }, new ParsedCallback<ChannelBeanList>() {
                        @Override
                        public void parseInBackground(HttpResponse2<ChannelBeanList> response) {
                            ChannelBeanList channelBeanList = response.getBody();
                            if (channelBeanList != null && "ok".equals(channelBeanList.getCode())) {
                                // Builds the top channels from the fetched list itself, not from
                                // channelList.
                                TopChannelCache.saveTopChannels(buildHomeChannels(channelBeanList));
                            }
                        }

                        @Override
                        public void onSuccess(HttpResponse2<ChannelBeanList> response) {
                            DebugLog.logWithTag("<Channel>", "");
                            ChannelBeanList channelBeanList = response.getBody();
                            if (channelBeanList != null) {
                                switch (channelBeanList.getCode()) {
                                    case "ok":
                                        // The new beans are registered before channelList is
                                        // replaced; they are added to the existing indexes rather
                                        // than rebuilding them.
                                        registerChannels(channelBeanList.getChannels());
                                        ChannelManager.channelList = channelBeanList;
                                        JSONObject json = channelBeanList.toJson();
                                        if (json != null) {
                                            saveChannelJson(json.toString());
                                            // Listeners hear CHANGE_SORT_ALL only when the list
                                            // could be serialized and saved.
                                            notifyChannelListChanged(CHANGE_SORT_ALL);
                                            fetchAllowed = false;
                                        } else {
                                            fetchAllowed = false;
                                        }
                                        break;
                                    case "nochange":
                                        // Only the AB test info is taken from a "nochange" reply.
                                        // The channels stay as they are, and the cache is
                                        // rewritten to hold the new info.
                                        channelList.setAbTestInfo(channelBeanList.getAbTestInfo());
                                        JSONObject toJson = channelList.toJson();
                                        if (toJson != null) {
                                            saveChannelJson(toJson.toString());
                                        }
                                        fetchAllowed = false;
                                        break;
                                    case "failed":
                                        // A "failed" code, like an unknown code, a null body or
                                        // onFailure, re-allows fetching, so the next refresh tries
                                        // again.
                                        fetchAllowed = true;
                                        break;
                                    default:
                                        fetchAllowed = true;
                                        break;
                                }
                            } else {
                                fetchAllowed = true;
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2<ChannelBeanList> response) {
                            fetchAllowed = true;
                        }
                    });
        }
    }

    /**
     * Change types passed to listeners: ALL after a fetched list replaces channelList, and
     * HOME_CHANNEL after HomeChannelSorter saves a new home order.
     */
    public static final int CHANGE_SORT_ALL = 0;

    public static final int CHANGE_SORT_HOME_CHANNEL = 1;

    static void notifyChannelListChanged(int type) {
        // Null listeners are skipped. A listener that adds or removes listeners inside this loop
        // would make the iterator throw ConcurrentModificationException.
        for (ChannelListListener listener : listeners) {
            if (listener != null) {
                listener.onChannelListChanged(type);
            }
        }
    }

    public interface ChannelListListener {
        void onChannelListChanged(int type);
    }

    public static List<ChannelListListener> listeners = new ArrayList<ChannelListListener>();

    /**
     * Static synchronized, so it shares the ChannelManager.class lock with readChannelJson and
     * with the block in requestChannelUpdate.
     */
    static synchronized void saveChannelJson(String text) {
        FileUtils2.writeTextFile(getChannelCachePath(), text, false);
    }

    @NonNull
    private static String getChannelCachePath() {
        // A fixed file in the app's cache directory, so it can be missing; readChannelJson then
        // returns an empty string.
        return SogouApplication.getInstance().getCacheDir() + File.separator + "channeljson63";
    }

    private static synchronized String readChannelJson() {
        String cachePath = getChannelCachePath();
        return FileUtils2.isFile(cachePath) ? FileUtils2.readFileText(cachePath) : "";
    }

    /**
     * Listeners are held in a plain list until removeListener is called. Duplicates are allowed
     * and each is notified; removeListener drops only the first match.
     */
    public static void addListener(ChannelListListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ChannelListListener listener) {
        listeners.remove(listener);
    }
}
