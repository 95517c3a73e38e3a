package com.evrovan.search.entry;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelStore;
import com.evrovan.weixintopic.channel.VideoChannelTable;
import com.evrovan.weixintopic.read.model.ChannelManager;
import com.evrovan.weixintopic.read.model.ChannelListHolder;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.ArrayList;

/**
 * Loads the home page data: from the device (stored channels and novel card) or from the
 * homepage interface, the channels going to the home channel manager; load gives the video tab
 * its stored video channels. The result is delivered on the main thread.
 */
public class RefreshAllLoader {

    private static final String TAG = "RefreshAllLoader";

    /**
     * Receives a load result. Local loads and remote refreshes report through onLoaded, which
     * hands on to onResult; a caller overrides the one it listens on.
     */
    public static abstract class RefreshAllCallback {
        public void onResult(boolean success, @Nullable EntryData data) {
        }

        public void onLoaded(boolean success, @Nullable EntryData data) {
            onResult(success, data);
        }
    }

    private final Context mContext;

    public RefreshAllLoader(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Loads the stored video channels into the video tab's holder; success when at least one is stored. */
    public void load(final RefreshAllCallback callback) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                EntryData data = new EntryData();
                boolean success = false;
                try {
                    ArrayList<ChannelEntity> channels = VideoChannelTable.loadChannels();
                    if (channels != null && !channels.isEmpty()) {
                        ChannelListHolder.getInstance().setChannels(channels);
                        data.setChannels(channels);
                        success = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                deliver(callback, success, data);
            }
        });
    }

    /** Loads the stored channels and the stored novel card. */
    public void loadAll(final RefreshAllCallback callback) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                EntryData data = new EntryData();
                boolean success = true;
                try {
                    ArrayList<ChannelEntity> channels = ChannelStore.loadChannels();
                    if (channels != null && !channels.isEmpty()) {
                        publishChannels(channels);
                        data.setChannels(channels);
                    }
                    BaseCardEntry novel = CardDbAdapter.getInstance(mContext).getCardEntry("novel");
                    if (novel instanceof NovelCardEntry) {
                        data.setNovelData((NovelCardEntry) novel);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    success = false;
                }
                deliver(callback, success, data);
            }
        });
    }

    /**
     * Fetches the homepage. isPullRefresh asks for the feed too, isColdStart marks the app
     * launch, and a non-empty targetItem asks for that feed item first.
     */
    public void refreshAll(Context context, boolean isPullRefresh, boolean isColdStart, String targetItem,
                           final RefreshAllCallback callback) {
        if (context == null) {
            context = mContext;
        }
        ServiceLocator.getWeixinTopicService().fetchHomepage(context, true, isPullRefresh, isColdStart, targetItem, 0,
                new ResponseCallback<EntryData>() {
                    @Override
                    public void onResponse(HttpResponse2<EntryData> resp) {
                        EntryData data = resp.isSuccess() ? resp.getBody() : null;
                        if (data != null) {
                            if (data.getChannels() != null && !data.getChannels().isEmpty()) {
                                publishChannels(data.getChannels());
                                ChannelManager.getInstance().saveChannelOrder();
                            }
                        }
                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG, "refreshAll success : " + (data != null));
                        }
                        deliver(callback, data != null, data);
                    }
                }, ChannelEntity.createDefault().getId());
    }

    private static void publishChannels(ArrayList<ChannelEntity> channels) {
        ChannelManager.getInstance().setAllChannels(channels);
    }

    private static void deliver(final RefreshAllCallback callback, final boolean success, final EntryData data) {
        if (callback == null) {
            return;
        }
        SogouApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(success, data);
            }
        });
    }
}
