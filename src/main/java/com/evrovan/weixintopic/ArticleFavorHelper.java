/*
 * Sends user actions on articles and subscription accounts to the topic service as asynchronous
 * requests, with the application instance as context. Public entry points map to fixed action
 * codes: 4 share, 5 download, 6 comment, read or typed, 8 reading time, 10 map report, 15 praise,
 * 20 read history. They pass through private helpers that fill in defaults and choose
 * trackActionWithType or trackActionFull. The reporting helpers pass empty callbacks, so their
 * results and failures are dropped.
 */
package com.evrovan.weixintopic;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.ReadRecord;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleFavorHelper {

    public static void syncFavorList(Context context) {
        // The flag is set only after a successful response. Every call before the first success
        // fetches again, and an unsuccessful response leaves the flag false.
        boolean isLocalAlreadyLoadList = SogouPrefs.getInstance().readBoolean("flag_load_favor_list", false);
        if (!isLocalAlreadyLoadList) {
            ServiceLocator.getWeixinTopicService().fetchSubArticles(context, new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(HttpResponse2<Boolean> response) {
                    if (response.isSuccess()) {
                        SogouPrefs.getInstance().commitBoolean("flag_load_favor_list", true);
                    }
                }
            });
        }
    }

    private static void uploadFavorList(int type, ArrayList<ReadRecord> items) {
        ServiceLocator.getWeixinTopicService().reportTargetItems(SogouApplication.getInstance(), type, items, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
            }
        });
    }

    /**
     * activityID becomes the service's sourceId, placed before readingTime, and the unlike map is
     * always null here.
     */
    private static void sendActionWithRate(NewsEntity news, long readingTime, boolean readFinished, String sourceChannel, int actionType, String activityID, @Nullable String type, float scrollBarRate, VideoPingback videoPingback) {
        ServiceLocator.getWeixinTopicService().trackActionFull(SogouApplication.getInstance(), news, actionType, activityID, readingTime, readFinished, sourceChannel, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {

            }
        }, null, type, scrollBarRate,videoPingback);
    }

    /**
     * Works like sendActionWithRate but goes through trackActionWithType, so no scroll rate or
     * video pingback is sent; the unlike map is null.
     */
    private static void sendActionWithType(NewsEntity news, long readingTime, boolean readFinished, String sourceChannel, int actionType, String activityID, @Nullable String type) {
        ServiceLocator.getWeixinTopicService().trackActionWithType(SogouApplication.getInstance(), news, actionType, activityID, readingTime, readFinished, sourceChannel, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {

            }
        }, null, type);
    }

    public static void sendReadRecordWithMap(NewsEntity news, HashMap<String, Integer> map) {
        // Every argument is fixed except the map: action 10, empty source id and channel, zero
        // reading time, not finished.
        ServiceLocator.getWeixinTopicService().trackAction(SogouApplication.getInstance(), news, 10, "", 0L, false, "", new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {

            }
        }, map);
    }

    private static void sendCodeWithSource(NewsEntity news, int actionType, String type) {
        // Fixes the source channel to "-1" and the reading time to 0. The type string travels on
        // as the activity id, not as the service's type argument.
        sendActionWithTime(news, 0, false, "-1", actionType, type);
    }

    private static void sendCode(NewsEntity news, int actionType) {
        sendCodeWithSource(news, actionType, null);
    }

    public static void sendFavorAction(NewsEntity news, String sourceChannel, int actionType) {
        // Passes null as the activity id, so only the caller's channel identifies the source.
        sendActionWithTime(news, 0, false, sourceChannel, actionType, null);
    }

    public static void sendSubscribeAction(SubscribeAccount account, String type, ResponseCallback<Boolean> callback) {
        ServiceLocator.getWeixinTopicService().trackSubscriptionClick(SogouApplication.getInstance(), account, type, callback);
    }

    private static void sendCodeWithSourceAndType(NewsEntity news, int actionType, String type, String sourceChannel) {
        sendActionWithTime(news, 0, false, sourceChannel, actionType, type);
    }

    public static void sendAddFavor(NewsEntity news) {
        // The callback is null, so the outcome is not observed.
        ServiceLocator.getWeixinTopicService().subscribeArticle(SogouApplication.getInstance(), news, null);
    }

    public static void sendRemoveFavor(NewsEntity news) {
        ServiceLocator.getWeixinTopicService().unsubscribeArticle(SogouApplication.getInstance(), news, null);
    }

    public static void sendShareAction(NewsEntity news) {
        sendCode(news, 4);
    }

    public static void sendDownloadAction(NewsEntity news) {
        sendCode(news, 5);
    }

    public static void uploadReadHistory(ArrayList<ReadRecord> historyIds) {
        uploadFavorList(20, historyIds);
    }

    public static void sendCommentAction(NewsEntity news, String type) {
        // Example: sendCommentAction(news, "x") ends as trackActionWithType with action 6,
        // sourceId "x", channel "-1", reading time 0 and type null.
        sendCodeWithSource(news, 6, type);
    }

    public static void sendReadWithSource(NewsEntity news, String type, VideoPingback videoPingback) {
        // Goes through trackActionFull with action 6, channel "-1", scroll rate -1 and the video
        // pingback. The type lands in the sourceId slot, and the type argument is null.
        sendActionWithRate(news, 0, false, "-1", 6, type, null, -1,videoPingback);
    }

    public static void sendTypedAction(NewsEntity model, String type, String sourceChannel) {
        sendCodeWithSourceAndType(model, 6, type, sourceChannel);
    }

    public static void sendReadingTime(NewsEntity model, long readingTime, boolean readFinished, String sourceChannel, String type, float scrollBarRate, VideoPingback videoPingback) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "readingTime : " + readingTime + ", source : " + sourceChannel + ", type: " + type);
        }
        // Argument mapping: the channel is sent as "-1", the caller's sourceChannel goes in the
        // sourceId slot, and type keeps its own slot; the action code is 8.
        sendActionWithRate(model, readingTime, readFinished, "-1", 8, sourceChannel, type, scrollBarRate,videoPingback);
    }

    public static void sendPraiseAction(NewsEntity news) {
        sendCode(news, 15);
    }

    public static void uploadSingleHistory(int type, ReadRecord model) {
        // A null record sends nothing; otherwise the record is wrapped in a one-element list under
        // the caller's type.
        if (model == null) {
            return;
        }
        ArrayList<ReadRecord> items = new ArrayList<>();
        items.add(model);
        uploadFavorList(type, items);
    }

    private static void sendActionWithTime(NewsEntity news, long readingTime, boolean readFinished, String sourceChannel, int actionType, String type) {
        // Adds a null type, so every path through here reaches trackActionWithType without a type
        // string.
        sendActionWithType(news, readingTime, readFinished, sourceChannel, actionType, type, null);

    }
}
