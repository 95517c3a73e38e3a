/*
 * Declares the topic feature's asynchronous requests: feed and homepage fetches, article details
 * and text, subscription and channel changes, user, location and skin settings, emoji search, and
 * action or URL reports. Every method returns void. Methods with a ResponseCallback deliver their
 * parsed result type through it, and the rest give the caller no result. ArticleFavorHelper's
 * report methods call the track, reportTargetItems, subscribe, unsubscribe, trackSubscriptionClick
 * and fetchSubArticles declarations with these signatures.
 */
package com.evrovan.weixintopic;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evrovan.config.RemoteConfigManager;
import com.evrovan.search.entry.EntryData;
import com.evrovan.search.profile.ProfileData;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.interest.InterestResponse;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.evrovan.weixintopic.read.entity.FeedPage;
import com.evrovan.weixintopic.read.entity.GifListResult;
import com.evrovan.weixintopic.read.entity.ItemPair;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.ReadRecord;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.entity.TabInfo;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.evrovan.weixintopic.tts.bean.ArticleTextBean;
import com.evrovan.reader.bean.VideoPingback;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public interface ArticleService {
    /**
     * Takes the entity plus a channel id and show type, whereas fetchArticleInfo takes only a doc
     * id; both deliver an ArticleDetail.
     */
    void fetchAuxiliaryArticle(Context context, NewsEntity entity, int channelId, int showType, ResponseCallback<ArticleDetail> callback);

    void addSubscription(Context context, SubscribeAccount account, ResponseCallback<Boolean> callback);

    /**
     * Sends a TabInfo and gets a TabInfo back; fetchUserInfo fetches the same type without sending
     * one.
     */
    void updateUserInfo(Context context, TabInfo tabInfo, ResponseCallback<TabInfo> callback);

    /**
     * Takes the same arguments and gives the same ItemPair result as fetchRelativeArticles.
     */
    void fetchRelativeKwacc(Context context, ChannelEntity channel, NewsEntity news, ResponseCallback<ItemPair> callback);

    /**
     * Takes the selected ids as a JSONArray, whereas submitHobby takes a list of ids with a
     * separate boolean array of selection flags.
     */
    void submitHobbyArray(@Nullable Context context, JSONArray ids, ResponseCallback<Boolean> callback);

    void fetchKwaccDetail(Context context, SubscribeAccount subscription, boolean isFirst, ResponseCallback<SubscribeInfo> callback);
    /**
     * Takes both lists, channels to subscribe and channels to remove, in one call with a single
     * Boolean result.
     */
    void updateChannels(Context context, List<ChannelEntity> subscribeChannels, List<ChannelEntity> removeChannels, ResponseCallback<Boolean> callback);

    /**
     * Base action report. ArticleFavorHelper passes a map only with action type 10 and otherwise
     * null, so unlikeList must accept null.
     */
    void trackAction(@Nullable Context context, NewsEntity news, int actionType, String sourceId, long readingTime, boolean readFinished, String sourceChannel, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList);

    /**
     * Adds a type string to trackAction. Callers pass null for both unlikeList and type.
     */
    void trackActionWithType(@Nullable Context context, NewsEntity news, int actionType, String sourceId, long readingTime, boolean readFinished, String sourceChannel, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList, String type);
    /**
     * Adds scroll rate and video pingback. Callers pass -1 for readRate when no rate applies.
     */
    void trackActionFull(@Nullable Context context, NewsEntity news, int actionType, String sourceId, long readingTime, boolean readFinished, String sourceChannel, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList, @Nullable String type, float readRate, VideoPingback videoPingback);

    void removeSubscription(Context context, SubscribeAccount account, ResponseCallback<Boolean> callback);

    /**
     * ArticleFavorHelper calls this and unsubscribeArticle with a null callback and the
     * application instance as context.
     */
    void subscribeArticle(@Nullable Context context, NewsEntity news, ResponseCallback<Boolean> callback);

    void fetchLocation(Context context, ResponseCallback<CityEntity> callback);

    /**
     * ArticleFavorHelper forwards the caller's own callback here, unlike its other report calls.
     */
    void trackSubscriptionClick(@Nullable Context context, SubscribeAccount account, String sourceChannel, ResponseCallback<Boolean> callback);

    void fetchArticleInfo(Context context, String docId, ResponseCallback<ArticleDetail> callback);

    /**
     * fetchVideoFeed has this exact parameter list; fetchChannelFeedWithScene adds scene, style
     * and the last home refresh time before the callback.
     */
    void fetchChannelFeed(String path, int action, String targetItem, ChannelEntity channelEntity, boolean needChannelList, int startStreamId, int endStreamId, boolean cache, ResponseCallback<FeedPage> callback);

    void fetchUserCenter(Context context, ResponseCallback<ProfileData> callback);

    void fetchUserInfo(Context context, ResponseCallback<TabInfo> callback);

    /**
     * syncFavorList reads only isSuccess from this callback and ignores the Boolean value.
     */
    void fetchSubArticles(Context context, ResponseCallback<Boolean> callback);

    void unsubscribeArticle(@Nullable Context context, NewsEntity news, ResponseCallback<Boolean> callback);

    void fetchSubscriptions(Context context, ResponseCallback<List<SubscribeAccount>> callback);

    /**
     * This method, recordPackage, reportUrlWithType and trackChannelView take no callback, so
     * callers get no result or failure signal.
     */
    void reportUrlAsync(String url);

    /**
     * Remembers the package of an app whose download an article started.
     */
    void recordPackage(String packageName);

    void fetchUpdateCount(Context context, String action, ResponseCallback<Integer> callback);

    /**
     * ArticleFavorHelper sends action 20 for read history and passes targetItems as a list even for one
     * record.
     */
    void reportTargetItems(@Nullable Context context, int action, ArrayList<ReadRecord> targetItems, ResponseCallback<Boolean> callback);

    void submitHobby(@Nullable Context context, List<String> ids, boolean[] isSelecateds, ResponseCallback<Boolean> callback);

    void requestConfig(Context context, ResponseCallback<RemoteConfigManager> callback);

    void fetchArticleText(Context context, String articleTitle, String articleUrl, String articleDocId, ResponseCallback<ArticleTextBean> callback);

    void fetchInterestConfig(Context context, ResponseCallback<InterestResponse.InterestSelectResponse> callback);

    void fetchHotEmoji(Context context, ResponseCallback<GifListResult> callback);

    /**
     * Takes a numeric city id, while fetchLocation delivers a CityEntity.
     */
    void updateLocation(Context context, int cityId, ResponseCallback<Boolean> callback);

    void searchEmoji(Context context, String key, ResponseCallback<GifListResult> callback);

    void reportUrlWithType(Context context, String url, String extra, int actionType);

    void fetchVideoFeed(String path, int action, String targetItem, ChannelEntity channel, boolean needChannelList, int startStreamId, int endStreamId, boolean cache, ResponseCallback<FeedPage> callback);

    /**
     * The recommendation time arrives as a Long through the callback.
     */
    void fetchWebRecommendTime(Context context, ResponseCallback<Long> callback);

    /**
     * Unlike the feed fetches, the callback here comes before the trailing channelId, as it comes
     * before type in reportDataType.
     */
    void fetchHomepage(Context context, boolean refresh,boolean getAll, boolean isLaunch, String targetItem, int endStreamId, ResponseCallback<EntryData> callback, int channelId);

    void reportDataType(Context context, ResponseCallback<Boolean> callback, int type);

    void trackChannelView(Context context, int action, int channelId, long timestamp, int duration);

    void updateSkin(Context context, String skinId, ResponseCallback<Boolean> callback);

    void fetchChannelFeedWithScene(String path, int action, String targetItem, ChannelEntity channelEntity, boolean needChannelList, int startStreamId, int endStreamId, boolean cache, String scene, String style, long lastHomeRefreshTime, ResponseCallback<FeedPage> callback);

    void fetchRelativeArticles(Context context, ChannelEntity channelEntity, NewsEntity news, ResponseCallback<ItemPair> callback);
}
