/*
 * Keeps a channel's on-screen feed list in step with the local NewsTable store and with network
 * requests through ArticleService. Refresh requests (fetchNews, loadMoreNews) save the fetched
 * page in the background, then mergeNews puts it ahead of the shown list. Pull-up requests
 * (loadCachedNews, preloadNews) first read the next stored page through refreshNews. When that
 * page does not continue the list, they fall back to requestPullUpFromNet or requestPullUpQuietly.
 * All merging goes through mergeItems, which rewrites the caller's list in place, drops items
 * whose link is already present and adds or removes history-marker items when the
 * feedRefreshHistory switch is on. The requesting and loadingMore flags stop a second refresh or
 * pull-up from starting while one is pending.
 */
package com.evrovan.weixintopic.read.model;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.evrovan.base.SwitchConfig;
import com.evrovan.weixintopic.ArticleCache;
import com.evrovan.weixintopic.ArticleService;
import com.evrovan.weixintopic.DeferredRunner;
import com.evrovan.weixintopic.ResponseConverter;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.adapter.FeedTypes;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.FeedPage;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedListLoader implements NewsFeedContract {

    /**
     * Sent as the first argument of every repository request and replaced by getPresenter. The
     * local table calls use the ChannelEntity passed to each method instead.
     */
    private String channelId;
    private ArticleService repository;

    /**
     * Whether older items are being loaded (pull-up)
     */
    private boolean loadingMore = false;

    /**
     * 是否正在从网络刷新
     */
    private boolean requesting = false;
    /**
     * Set when a pull-up request found no more items to show
     */
    private boolean reachedBottom = false;


    public FeedListLoader(String channelId, ArticleService repository) {
        this.channelId = channelId;
        this.repository = repository;
    }

    /**
     * Rebinds this same loader to another channel id and returns it. The loading flags and
     * reachedBottom keep their current values.
     */
    @Override
    public FeedListLoader getPresenter(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * Reports reachedBottom. It is set true only by a pull-up whose response was empty and whose
     * stored-item fallback changed nothing, or by restoreState. Every refresh or pull-up request
     * resets it to false when it starts.
     */
    @Override
    public boolean hasNewData() {
        return reachedBottom;
    }

    /**
     * True from the start of fetchNews or loadMoreNews until that request's network callback runs.
     */
    @Override
    public boolean isLoading() {
        return this.requesting;
    }

    /**
     * Returns loadingMore. It is true from the start of loadCachedNews or preloadNews until the
     * local merge succeeds or the network callback runs.
     */
    @Override
    public boolean hasMore() {
        return this.loadingMore;
    }

    /**
     * Ignores the call while another refresh is pending. Otherwise it fires onRefreshed(true),
     * then sends the stream id of the first valid shown item, or the latest stored one, with the
     * request.
     */
    @Override
    public void fetchNews(final ArrayList<FeedItem> items, final ChannelEntity channel,
                          final String mode, long time_stamp, final LoadCallback callback) {
        if (!requesting){
            callback.onRefreshed(true);
            reachedBottom = false;
            requesting = true;

            final int firstStreamId = getInsertPosition(items, channel);
            repository.fetchChannelFeedWithScene(this.channelId, 1, "0", channel, false, -1,
                    firstStreamId, true, null, mode, time_stamp, new ParsedCallback<FeedPage>() {
                        // Written in onSuccess. It marks that the filters removed items from the
                        // shown list.
                        public boolean modified;
                        // Set during parseInBackground; the shown list is read on the main thread,
                        // so onSuccess applies them to it.
                        private boolean clearShown, removeShownCards;
                        // Order matters here. Invalid items are dropped from the response list in
                        // place before persistItems, so they are never stored.
                        @Override
                        public void parseInBackground(HttpResponse2<FeedPage> response) {
                            FeedPage feedPage = response.getBody();
                            removeInvalidItems(feedPage.cachedItems, channel);
                            ArrayList<FeedItem> processdItems = feedPage.cachedItems;
                            applyFilters();
                            persistItems(processdItems, channel, true);
                        }


                        // Acts only on channels where isChannelId3 is true. When
                        // shouldClearWithoutSubscriptions is on, the channel is cleared only if no
                        // subscription is stored, and shouldRemoveCards is not checked even when
                        // subscriptions exist.
                        private void applyFilters() {
                            if (channel.isChannelId3()) {
                                if (SubscribeManager2.getInstance().shouldClearWithoutSubscriptions()) {
                                    if (!SubscribeDao.hasSubscriptions()) {
                                        clearAll();
                                    }
                                } else if (SubscribeManager2.getInstance().shouldRemoveCards()) {
                                    removeSubItems();
                                }
                            }
                        }

                        // Runs before persistItems, so the cleared table is refilled with just the
                        // page being parsed.
                        private void clearAll() {
                            NewsTable.clearChannel(channel);
                            clearShown = true;
                        }

                        // Card layouts are deleted both from the channel table and, in onSuccess,
                        // from the list on screen.
                        private void removeSubItems() {
                            NewsTable.deleteByLayoutTypes(channel, FeedTypes.subItemTypes);
                            removeShownCards = true;
                        }

                        @Override
                        public void onSuccess(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                            // Cleared before merging, so a refresh started from within the
                            // callbacks that mergeNews fires is not ignored.
                            requesting = false;
                            if (clearShown) {
                                items.clear();
                                modified = true;
                            }
                            // Removal goes through the iterator, because removing from the list
                            // during a for-each loop would throw ConcurrentModificationException.
                            if (removeShownCards && !ListUtils2.isEmpty(items)) {
                                Iterator<FeedItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    if (iterator.next().isCard()) {
                                        iterator.remove();
                                        modified = true;
                                    }
                                }
                            }
                            // onLoadMore receives modified as force. It is therefore true when the
                            // filters already changed the shown list but the fetched page merges
                            // nothing.
                            mergeNews(response.getBody().cachedItems, items, callback, response.getBody().items, channel.getId(), modified);
                        }

                        @Override
                        public void onFailure(HttpResponse2<FeedPage> response) {
                            // A retryable ApiStatusException code reaches onEmpty as true. Any
                            // other failure, including a null throwable, reaches it as false.
                            requesting = false;
                            callback.onEmpty(isRetryableError(response.getThrowable()));
                        }
                    });

        }

    }

    /**
     * Uses the same guard and flow as fetchNews, but through fetchVideoFeed. Here no invalid-item
     * removal or subscription filter runs, and mergeNews always gets force false.
     */
    @Override
    public void loadMoreNews(final ArrayList<FeedItem> items, final ChannelEntity channel, final LoadCallback callback) {
        if (!requesting){
            callback.onRefreshed(true);
            reachedBottom = false;
            requesting = true;
            final int streamId = this.getInsertPosition(items, channel);
            repository.fetchVideoFeed(this.channelId, 1, "0", channel,
                    false, -1, streamId, true, new ParsedCallback<FeedPage>() {
                        @Override
                        public void parseInBackground(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                            ArrayList<FeedItem> processdItems = response.getBody().cachedItems;
                            // With merge true, the channel table is cleared before this page is
                            // saved unless feedRefreshHistory is on.
                            persistItems(processdItems, channel, true);
                        }

                        @Override
                        public void onSuccess(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                            requesting = false;
                            mergeNews(response.getBody().cachedItems, items, callback, response.getBody().items, channel.getId(), false);

                        }

                        @Override
                        public void onFailure(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                            requesting = false;
                            callback.onEmpty(isRetryableError(response.getThrowable()));
                        }
                    });

        }
    }

    /**
     * Caches toReport under cid first, then puts cachedItems in front of items (up false). The
     * shown list is emptied beforehand unless isSameStreamHead holds and feedRefreshHistory is on,
     * so a page that does not join the current head replaces the list. onLoaded runs when the list
     * changed; otherwise onLoadMore gets force.
     */
    @Override
    public void mergeNews(ArrayList<FeedItem> cachedItems, ArrayList<FeedItem> items,
                          LoadCallback callback, List<FeedItem> toReport, int cid, boolean force) {

        ArticleCache.cacheArticles(toReport, cid);

        cachedItems = passThrough(cachedItems);

        if (!ListUtils2.isEmpty(cachedItems)) {
            // Counted before mergeItems, because the merge empties cachedItems.
            int size = countVisibleItems(cachedItems);

            boolean isPullDown = isSameStreamHead(items, cachedItems);

            if (!isPullDown || !SwitchConfig.getInstance().isSwitchOn("feedRefreshHistory")) {
                if (items != null) {
                    items.clear();
                }
            }
            // When items was just emptied, the size still changes unless every fetched item has
            // type -1 and is filtered out.
            if (mergeItems(items, cachedItems, false)) {
                callback.onLoaded(size, isPullDown, toReport);
            } else {
                if (DebugLog.debugEnabled) DebugLog.error("cannot reach here, 下拉数据 merge后没有变化");
                callback.onLoadMore(force);
            }
        } else {
            callback.onLoadMore(force);
        }
    }

    /**
     * Counts only NewsEntity items whose type is not 4, 5 or -1; type 4 is the marker made by
     * createHistoryMarker. For example, a news item of type 0, a marker and a plain FeedItem count
     * as 1.
     */
    private int countVisibleItems(List<FeedItem> cachedItems) {
        int size = 0;
        for (FeedItem item : cachedItems) {
            if (item instanceof NewsEntity) {
                NewsEntity news = (NewsEntity) item;
                if (news.type != 4 && news.type != 5 && news.type != -1) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * True only for an ApiStatusException whose errorCode is 2, 3, 4 or 5. Callers turn this into
     * onEmpty(true) or into page state 4 instead of 3.
     */
    private boolean isRetryableError(Throwable e) {
        if (e != null && e instanceof ResponseConverter.ApiStatusException) {
            ResponseConverter.ApiStatusException a = (ResponseConverter.ApiStatusException) e;
            if (a.errorCode == 2
                    || a.errorCode == 3
                    || a.errorCode == 4
                    || a.errorCode == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects null items, history markers (type 4) and type -1 items, so none of them serves as
     * the list head in stream-id checks.
     */
    private boolean isValidItem(FeedItem item) {
        return item != null && item.type != 4 && item.type != -1;
    }

    /**
     * Returns the first valid item in list order, or null for a null, empty or all-invalid list.
     */
    private FeedItem firstValidItem(List<FeedItem> cachedItems) {
        if (ListUtils2.isNotEmpty(cachedItems)) {
            for (FeedItem a : cachedItems) {
                if (isValidItem(a)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Returns a stream id, not an index. It is the first valid shown item's streamId or, if there
     * is none, the latest one NewsTable holds for the channel; a marker followed by an item with
     * streamId 42 gives 42.
     */
    @Override
    public int getInsertPosition(List<FeedItem> items, ChannelEntity channel) {
        FeedItem first = firstValidItem(items);
        int ret = -1;
        if (first != null) {
            ret = first.streamId;
        } else {
            ret = NewsTable.getLatestStreamId(channel);
        }
        return ret;
    }

    /**
     * True when nothing valid is shown, or when the first valid shown item shares its streamId
     * with the last fetched item. For example, a head of 42 and a page ending in 42 gives true.
     * cachedItems must be non-empty, which mergeNews checks first.
     */
    private boolean isSameStreamHead(List<FeedItem> items, List<FeedItem> cachedItems) {
        FeedItem first = firstValidItem(items);
        return first == null || first.streamId == cachedItems.get(cachedItems.size() - 1).streamId;
    }

    /**
     * Stays null until setListener is called. When it is set, loadCachedNews and
     * requestPullUpFromNet hand their results to it as Runnables through setCallback; otherwise
     * they call the callbacks directly.
     */
    private DeferredRunner uiPoster;

    @Override
    public void setListener(DeferredRunner runner) {
        this.uiPoster = runner;
    }


    /**
     * With an empty shown list it only logs and leaves loadingMore false. Otherwise it reads the
     * next stored page. If that page starts with the last shown item's streamId and appending it
     * changes the list, it finishes locally with onCountChanged(1); if not, it asks the network
     * for the gap.
     */
    @Override
    public void loadCachedNews(final ArrayList<FeedItem> items, final ChannelEntity channel, final PageCallback callback) {
        if (!loadingMore) {
            if (ListUtils2.isEmpty(items)) {
                DebugLog.error("cannot reach here");
            } else {
                loadingMore = true;
                refreshNews(items, channel, new ResultCallback2() {
                    @Override
                    public void onResult(ArrayList<FeedItem> dbResult) {
                        if (ListUtils2.isEmpty(items)) {
                            DebugLog.error("cannot reach here");
                        } else {
                            // For example, a last shown streamId of 42 and a stored page starting
                            // at 42 continue the same stream, so the page is appended without a
                            // request.
                            if (ListUtils2.isNotEmpty(dbResult) && dbResult.get(0).streamId == items.get(items.size() - 1).streamId) {
                                if (mergeItems(items, dbResult, true)) {
                                    // loadingMore is cleared here only on the local path. On the
                                    // network path the request callbacks clear it.
                                    loadingMore = false;
                                    if (uiPoster != null) {
                                        uiPoster.setCallback(new Runnable() {
                                            @Override
                                            public void run() {

                                                callback.onCountChanged(1);
                                            }
                                        });

                                    } else {

                                        callback.onCountChanged(1);
                                    }
                                    return;
                                }
                            }
                            // When no stored page exists, -1 is sent as endStreamId.
                            int streamId = ListUtils2.isNotEmpty(dbResult) ? dbResult.get(0).streamId : -1;
                            requestPullUpFromNet(items, dbResult, streamId, channel, callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Follows the same flow as loadCachedNews, with three differences. The empty-list case returns
     * at once, the callbacks run directly without uiPoster, and the network fallback is
     * requestPullUpQuietly.
     */
    @Override
    public void preloadNews(final ArrayList<FeedItem> items, final ChannelEntity channel, final PageCallback callback) {
        if (!loadingMore) {
            if (ListUtils2.isEmpty(items)) {
                if (DebugLog.debugEnabled) DebugLog.error("cannot reach here");
                return;
            } else {
                loadingMore = true;
                refreshNews(items, channel, new ResultCallback2() {
                    @Override
                    public void onResult(ArrayList<FeedItem> dbResult) {
                        if (ListUtils2.isEmpty(items)) {
                            if (DebugLog.debugEnabled) DebugLog.error("cannot reach here");
                        } else {
                            if (ListUtils2.isNotEmpty(dbResult) && dbResult.get(0).streamId == items.get(items.size() - 1).streamId) {
                                if (mergeItems(items, dbResult, true)) {
                                    loadingMore = false;
                                    callback.onCountChanged(1);
                                    return;
                                }
                            }
                            int streamId = ListUtils2.isNotEmpty(dbResult) ? dbResult.get(0).streamId : -1;
                            requestPullUpQuietly(items, dbResult, streamId, channel, callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches items older than the last shown item, bounded by endStreamId from the stored page,
     * and appends them. When the response adds nothing or the request fails, handleResult tries
     * localItems instead. reachedBottom becomes true only when the response was empty and that
     * fallback also changed nothing.
     */
    private void requestPullUpFromNet(final ArrayList<FeedItem> items, final ArrayList<FeedItem> localItems,
                                      final int endStreamId, final ChannelEntity channel, final PageCallback callback) {
        reachedBottom = false;

        // Requires a non-empty items list, which both callers check before reaching this point.
        final String startTime = items.get(items.size() - 1).getPubTimeText();
        final int startStreamId = items.get(items.size() - 1).streamId;
        if (DebugLog.debugEnabled) {
            DebugLog.debug("requestPullUpDataFromNet startTime = " + startTime + ", startStreamId = " + startStreamId + ", endStreamId = " + endStreamId);
        }
        repository.fetchChannelFeed(this.channelId, 2, startTime, channel, false, startStreamId, endStreamId, false, new ParsedCallback<FeedPage>() {
            @Override
            public void parseInBackground(HttpResponse2<FeedPage> response) {
                FeedPage feedPage = response.getBody();
                removeInvalidItems(feedPage.cachedItems, channel);
                ArrayList<FeedItem> processdItems = response.getBody().cachedItems;
                // With merge false, the stored rows are kept and this page is added to them.
                persistItems(processdItems, channel, false);
            }

            @Override
            public void onSuccess(final HttpResponse2<FeedPage> response) {
                loadingMore = false;
                ArrayList<FeedItem> cachList = passThrough(response.getBody().cachedItems);
                int remoteSize = cachList.size();
                if (DebugLog.debugEnabled)
                    DebugLog.debug("requestPullUpDataFromNet success, remote count = " + remoteSize + ", local db count = " + localItems.size());
                if (remoteSize > 0) {
                    // Appended with up true. mergeItems also empties cachList, which is the
                    // response body's own list.
                    if (mergeItems(items, cachList, true)) {
                        if (uiPoster != null) {
                            uiPoster.setCallback(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFinished();
                                }
                            });
                        } else {
                            callback.onFinished();
                        }
                    } else {
                        // The response added nothing to the shown list, so the stored items are
                        // tried instead.
                        handleResult(2, 2);
                    }
                } else {
                    if (!handleResult(1, 2)) {
                        reachedBottom = true;
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse2<FeedPage> response) {
                loadingMore = false;
                // Page state is 4 for a retryable error code and 3 otherwise; the count state is 3
                // in both cases.
                handleResult(isRetryableError(response.getThrowable()) ? 4 : 3, 3);
            }

            // Appends localItems, then reports countState and returns true only if that changed
            // the shown list; otherwise it reports pageState. For example, an empty response with
            // five new stored items gives onCountChanged(2) and true, so reachedBottom stays
            // false.
            boolean handleResult(final int pageState, final int countState) {
                boolean countChanged;
                if (ListUtils2.isEmpty(localItems)) {
                    if (uiPoster != null) {
                        uiPoster.setCallback(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPageChanged(pageState);
                            }
                        });
                    } else {
                        callback.onPageChanged(pageState);
                    }
                    countChanged = false;
                } else if (mergeItems(items, localItems, true)) {
                    if (uiPoster != null) {
                        uiPoster.setCallback(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCountChanged(countState);
                            }
                        });
                    } else {
                        callback.onCountChanged(countState);
                    }
                    countChanged = true;
                } else {
                    if (uiPoster != null) {
                        uiPoster.setCallback(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPageChanged(pageState);
                            }
                        });
                    } else {
                        callback.onPageChanged(pageState);
                    }
                    countChanged = false;
                }
                return countChanged;
            }
        });

    }

    /**
     * Acts only on channels whose isChannelId3 is true and edits the list in place. A NewsEntity
     * where isMediaOrCard is true needs a first subscription with a non-empty name, and any other
     * NewsEntity needs such a last subscription. Items failing this are removed; items that are
     * not NewsEntity are kept.
     */
    private void removeInvalidItems(ArrayList<FeedItem> items, ChannelEntity channel) {
        if (!ListUtils2.isEmpty(items) && channel != null && channel.isChannelId3()) {
            Iterator<FeedItem> iterator = items.iterator();
            NewsEntity news;
            while (iterator.hasNext()) {
                FeedItem item = iterator.next();
                if (item instanceof NewsEntity) {
                    news = (NewsEntity) item;
                    if (item.isMediaOrCard()) {
                        SubscribeAccount sub = news.getFirstSubInfo();
                        if (sub == null || TextUtils.isEmpty(sub.name)) {
                            iterator.remove();
                        }
                    } else {
                        SubscribeAccount sub = news.getLastSubInfo();
                        if (sub == null) {
                            iterator.remove();
                        } else if (TextUtils.isEmpty(sub.name)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like requestPullUpFromNet, but it goes through fetchVideoFeed, skips
     * removeInvalidItems and calls every callback directly instead of through uiPoster.
     */
    private void requestPullUpQuietly(final ArrayList<FeedItem> items, final ArrayList<FeedItem> localItems, final int endStreamId,
                                      final ChannelEntity channel, final PageCallback callback) {
        reachedBottom = false;
        final String startTime = items.get(items.size() - 1).getPubTimeText();
        final int startStreamId = items.get(items.size() - 1).streamId;
        if (DebugLog.debugEnabled) {
            DebugLog.debug("requestPullUpDataFromNet startTime = " + startTime + ", startStreamId = " + startStreamId + ", endStreamId = " + endStreamId);
        }
        repository.fetchVideoFeed(this.channelId, 2, startTime, channel, false, startStreamId, endStreamId, false, new ParsedCallback<FeedPage>() {

            @Override
            public void parseInBackground(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                ArrayList<FeedItem> processdItems = response.getBody().cachedItems;
                persistItems(processdItems, channel, false);
            }

            @Override
            public void onSuccess(com.taltevel.common.async.http.request.HttpResponse2<FeedPage> response) {
                loadingMore = false;
                ArrayList<FeedItem> cachList = passThrough(response.getBody().cachedItems);
                int remoteSize = cachList.size();
                if (DebugLog.debugEnabled)
                    DebugLog.debug("requestPullUpDataFromNet success, remote count = " + remoteSize + ", local db count = " + localItems.size());
                if (remoteSize > 0) {
                    if (mergeItems(items, cachList, true)) {
                        callback.onFinished();
                    } else {
                        handleResult(2, 2);
                    }
                } else {
                    if (!handleResult(1, 2)) {
                        reachedBottom = true;
                    }
                }
            }

            @Override
            public void onFailure(com.taltevel.common.async.http.request.HttpResponse2 response) {
                loadingMore = false;
                handleResult(isRetryableError(response.getThrowable()) ? 4 : 3, 3);
            }

            boolean handleResult(final int pageState, final int countState) {
                boolean countChanged;
                if (ListUtils2.isEmpty(localItems)) {
                    callback.onPageChanged(pageState);
                    countChanged = false;
                } else if (mergeItems(items, localItems, true)) {
                    callback.onCountChanged(countState);
                    countChanged = true;
                } else {
                    callback.onPageChanged(pageState);
                    countChanged = false;
                }
                return countChanged;
            }
        });
    }

    /**
     * Queries the table on the calling thread; refreshNews is what runs it in the background. With
     * no shown items it loads the first page using an empty key, otherwise the page after the last
     * shown item's link. Only that page's leading run of one stream id is kept.
     */
    public ArrayList<FeedItem> loadLocalItems(final ArrayList<FeedItem> items, final ChannelEntity channel) {
        ArrayList<FeedItem> dbItems = ListUtils2.isEmpty(items) ? NewsTable.loadPage(channel, "") :
                NewsTable.loadPage(channel, items.get(items.size() - 1).link);

        return extractLeadingSameStream(dbItems);
    }

    /**
     * Reads the local table only, with no network access. loadLocalItems runs in the task's
     * doInBackground, and its list reaches callback.onResult from the task's onResult.
     */
    @Override
    public void refreshNews(final ArrayList<FeedItem> items, final ChannelEntity channel, final FeedListLoader.ResultCallback2 callback) {
        AsyncTasks.submit(new AsyncTasks.ResultTask() {
            @Override
            public Object doInBackground() {
                return loadLocal();
            }

            @Override
            public void onResult(Object o) {
                // The cast holds because doInBackground returns the list from loadLocalItems,
                // which is never null.
                deliver((ArrayList<FeedItem>) o);
            }

            public ArrayList<FeedItem> loadLocal() {
                return loadLocalItems(items, channel);
            }

            public void deliver(ArrayList<FeedItem> result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Returns a new list of the first item and the consecutive items after it with the same
     * streamId, stopping at the first different one. For example, stream ids [7, 7, 7, 5, 7] give
     * the first three. A null or empty input gives an empty list.
     */
    @VisibleForTesting
    ArrayList<FeedItem> extractLeadingSameStream(ArrayList<FeedItem> dbItems) {
        final ArrayList<FeedItem> items = new ArrayList<FeedItem>();
        if (ListUtils2.isNotEmpty(dbItems)) {
            int groupStreamId = -1;
            int size = dbItems.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    groupStreamId = dbItems.get(i).streamId;
                    items.add(dbItems.get(i));
                } else {
                    if (groupStreamId == dbItems.get(i).streamId) {
                        items.add(dbItems.get(i));
                    } else {
                        break;
                    }
                }
            }
        }

        return items;
    }

    /**
     * Returns its argument unchanged. Every fetched list passes through it before merging.
     */
    private ArrayList<FeedItem> passThrough(ArrayList<FeedItem> cachedItems) {
        return cachedItems;
    }

    /**
     * A null or empty page saves nothing and clears nothing. With merge true and
     * feedRefreshHistory off, the channel's stored rows are cleared first, so the table holds just
     * this page; otherwise the page is added to them.
     */
    private void persistItems(ArrayList<FeedItem> cachedItems, ChannelEntity channel, boolean merge) {
        if (ListUtils2.isNotEmpty(cachedItems)) {
            if (merge && !SwitchConfig.getInstance().isSwitchOn("feedRefreshHistory")) {
                NewsTable.clearChannel(channel);
            }
            NewsTable.saveNews(cachedItems, channel);
        }
    }

    /**
     * restoreState reads this same key string, so the two must change together.
     */
    @Override
    public void saveState(Bundle outState) {
        outState.putBoolean("isGetMoreDataFromBottom", reachedBottom);
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without it resets
     * reachedBottom.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        reachedBottom = savedInstanceState.getBoolean("isGetMoreDataFromBottom");

    }

    /**
     * Compares only sizes. Adding one item while one type -1 item is filtered out leaves the size
     * the same and reports false. For a null items list nothing happens and false is returned;
     * otherwise newItems must be non-empty and is emptied by the merge.
     */
    public boolean mergeItems(final ArrayList<FeedItem> items, final ArrayList<FeedItem> newItems, boolean up) {
        boolean changed = false;
        if (items != null) {
            int oldSize = items.size();
            ArrayList<FeedItem> mergedItems = mergeAndDedupe(items, newItems, up);
            changed = (oldSize != mergedItems.size());
            // 保持items的引用不变
            items.clear();
            // This refill works because mergedItems is a separate list built by filterValidItems,
            // so the clear above did not empty it.
            items.addAll(mergedItems);
        }
        return changed;
    }

    /**
     * Mutates items in place. Each new item whose link is not already present is appended when up
     * is true, or inserted in fetched order at the front when up is false. A copy without type -1
     * items is then returned. A null items list starts as a new empty one.
     */
    private ArrayList<FeedItem> mergeAndDedupe(ArrayList<FeedItem> items, ArrayList<FeedItem> newItems, boolean up) {
        if (items == null) {
            items = new ArrayList<FeedItem>();
        }

        int olditems = items.size();
        // Held by reference because newItems is cleared before it is used. It is flagged hidden
        // even when it was a duplicate that was not added.
        FeedItem lastHidden = newItems.get(newItems.size() - 1);

        int toAddPosInsert = 0;
        // 先删除历史
        if (SwitchConfig.getInstance().isSwitchOn("feedRefreshHistory")) {
            if (!ListUtils2.isEmpty(items)) {
                if (!up) {
                    replaceWithHistoryMarker(items, newItems);
                }
            }
        }

        for (int i = 0; i < newItems.size(); i++) {
            boolean toAdd = true;
            for (int j = 0; j < items.size(); j++) {
                // Compared against the growing list, so duplicates within newItems are dropped
                // too. Shown items with a null link never match, and a new item with a null link
                // is always added.
                if (items.get(j).link != null && items.get(j).link.equals(newItems.get(i).link)) {
                    toAdd = false;
                    break;
                }
            }
            if (toAdd) {
                if (up) {
                    items.add(newItems.get(i));
                } else {
                    // toAddPosInsert keeps the fetched order ahead of the old items. For example,
                    // [A, B] with new [X, Y] becomes [X, Y, A, B], or [X, Y, M, A, B] when a
                    // marker M was inserted.
                    items.add(toAddPosInsert, newItems.get(i));
                    toAddPosInsert++;
                }
            } else {
                if (DebugLog.debugEnabled) DebugLog.logWithTag("FeedMerge", "remove : " + newItems.get(i).link);
            }
        }
        newItems.clear();

        final ArrayList<FeedItem> processedItems = filterValidItems(items);

        //去除分割线
        if (olditems + 1 == processedItems.size()) {
            // Reached when the result is exactly one item longer than the old list. Examples are a
            // marker being inserted while every new item was a duplicate, or one item being added
            // without a marker. The markers are then removed again.
            removeHistoryMarkers(processedItems);
        } else {
            if (lastHidden != null) {
                lastHidden.isHidden = true;
            }
        }
        return processedItems;
    }

    /**
     * Drops any earlier markers, then puts one marker at index 0 carrying the pubTime of the last
     * new item. The new items are later inserted ahead of it.
     */
    private void replaceWithHistoryMarker(ArrayList<FeedItem> items, ArrayList<FeedItem> newItems) {
        removeHistoryMarkers(items);
        items.add(0, createHistoryMarker(newItems.get(newItems.size() - 1).pubTime));
    }

    /**
     * Type 4 is the value that isValidItem, countVisibleItems and removeHistoryMarkers treat as a
     * marker.
     */
    @NonNull
    private NewsEntity createHistoryMarker(String pubTime) {
        NewsEntity newsEntity = new NewsEntity();
        newsEntity.type = 4;
        newsEntity.pubTime = pubTime;
        return newsEntity;
    }

    /**
     * Walks backwards so each removal does not shift the indices still to be visited. It clears
     * isHidden on the item just before each removed marker.
     */
    private void removeHistoryMarkers(ArrayList<FeedItem> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type == 4) {
                if (i > 0) {
                    items.get(i - 1).isHidden = false;
                }
                items.remove(i);
            }
        }
    }

    /**
     * Builds a new list without type -1 items and leaves the input unchanged. mergeItems depends
     * on getting this separate list.
     */
    public ArrayList<FeedItem> filterValidItems(ArrayList<FeedItem> items) {
        ArrayList<FeedItem> newsItems = new ArrayList<FeedItem>();
        for (FeedItem news : items) {
            if (news.type != -1) {
                newsItems.add(news);
            }
        }
        return newsItems;
    }
}
