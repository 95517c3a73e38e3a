/*
 * Warms an offline cache for news items around the list's viewport. Preloading starts from two
 * places, a channel load through preloadChannel and each time the list settles after a scroll, and
 * both use one Rx pipeline. That pipeline checks the network on an I/O thread, reads the visible
 * window from the layout manager and adapter on the main thread, and hands each eligible entry to
 * the shared preloader back on an I/O thread. The layout manager and adapter given to the
 * constructor are the only state kept, and they are read afresh on every trigger.
 */
package com.evrovan.weixintopic.read.offline;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.ErrorActions;
import com.evrovan.offline.f.ServerConfig;
import com.evrovan.offline.provider.Services;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OfflineManager {

    private final NewsAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Registers the idle-scroll trigger on the list. It also sets the user agent on the offline
     * server config before any preload can run; the agent is the app's base agent string followed
     * by " xid/" and the value from MidUtils.getXid().
     */
    public OfflineManager(LRecyclerView listView, LinearLayoutManager layoutManager,
            NewsAdapter adapter) {
        this.layoutManager = layoutManager;
        listView.addOnScrollListener(new MOnScrollListener());
        this.adapter = adapter;

        ServerConfig.setUserAgent(SogouConstants.userAgentBase + " xid/" + MidUtils.getXid());
    }

    /**
     * The entity is used only in the debug log. The preload itself covers whatever is visible at
     * the time of the call, not anything chosen by channel.
     */
    public void preloadChannel(ChannelEntity entity) {
        if (DebugLog.DEBUG) {
            DebugLog.debug("offline", "preload when getData, channelName : " + entity.getName());
        }
        preloadVisibleItems();
    }

    private class MOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state triggers a preload, so a fling that passes through dragging and
            // settling gives one preload when it stops rather than one per scroll step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (DebugLog.DEBUG) {
                    DebugLog.debug("offline", "preload when onScroll.");
                }
                preloadVisibleItems();
            }
        }
    }

    // Only preloads on wifi or 4G; starts one item above the first visible one and covers the next 10.
    private void preloadVisibleItems() {
        // The network check runs on an I/O thread because of subscribeOn. When neither wifi nor 4G
        // is connected, the filter drops the value, so no later step runs and no list state is
        // read.
        Observable.fromCallable(new Callable<Boolean>() {
                  @Override
                  public Boolean call() throws Exception {
                      Context context = SogouApplication.getInstance();
                      return NetworkUtils.isWifiConnected(context) ||
                              NetworkUtils.is4GConnected(context);
                  }
              })
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean wifiOr4G) {
                        return wifiOr4G;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Boolean, Integer>() {
                    @Override
                    public Integer call(Boolean aBoolean) {
                        // This runs on the main thread because of the preceding observeOn, since
                        // the layout manager and adapter belong to the UI.
                        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is
                        // laid out, which gives -2 here.
                        int firstVisibleItemPosition = layoutManager
                                .findFirstVisibleItemPosition();
                        return firstVisibleItemPosition - 1;
                    }
                })
                .map(new Func1<Integer, List<NewsEntity>>() {
                    @Override
                    public List<NewsEntity> call(Integer firstVisibleItemPosition) {
                        List<NewsEntity> entities = new ArrayList<NewsEntity>();

                        // Clamping covers both the top of the list and the empty case: a first
                        // visible position of 0 gives -1, then 0. Example: a first visible
                        // position of 5 gives 4 and lastIdx 14, and the loop visits indices 4
                        // through 14 inclusive, stopping sooner if the adapter holds fewer items.
                        int firstVisibleItemPositionTm = Math.max(firstVisibleItemPosition, 0);
                        int lastIdx = firstVisibleItemPositionTm + 10;

                        if (DebugLog.DEBUG) {
                            DebugLog.debug("offline", "firstVisibleItemPositionTm " + firstVisibleItemPositionTm +
                                    " lastIdx " + lastIdx);
                        }

                        for (int i = firstVisibleItemPositionTm; i <= lastIdx && i < adapter
                                .getItemCount(); i++) {
                            FeedItem item = adapter.getItems().get(i);
                            // Non-news feed items are skipped, so the list can be shorter than the
                            // window or empty.
                            if (item instanceof NewsEntity) {
                                NewsEntity e = (NewsEntity) item;
                                entities.add(e);
                            }
                        }
                        return entities;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<List<NewsEntity>>() {
                    @Override
                    public void call(List<NewsEntity> entities) {
                        // Preload calls run on an I/O thread because of the observeOn before
                        // subscribe. An error anywhere in the chain goes to the shared stack-trace
                        // action.
                        for (NewsEntity e : entities) {
                            preloadItem(e);
                        }
                    }
                }, ErrorActions.printStackAction);
    }

    private void preloadItem(NewsEntity entity) {
        // Only entries flagged as offline-cached are preloaded; a null or unflagged entry is
        // skipped without notice. The URL and title go to the preloader returned by Services.
        if (entity == null || !entity.isOfflineCached()) {
            return;
        }

        Services.getPreloader().preload(entity.getUrl(), entity.getTitle());
    }
}
