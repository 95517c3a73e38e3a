/*
 * Implements the article service as a set of request builders over a shared backend client. Each
 * method gathers its inputs into request parameters or a JSON body, chooses a relative endpoint
 * path, and supplies a converter that turns the response JSON into a result object; these go to
 * CommonApi or RequestBuilder, and the result reaches the caller through a ResponseCallback.
 * Several converters also write side effects while parsing: preferences, the hot-word repository,
 * the top-article cache, the favorites and focus stores. The feed paths share one layout step that
 * retypes articles whose titles overflow. The only instance state is a synchronized set of
 * recorded package names.
 */
package com.evrovan.weixintopic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.api.CommonApi;
import com.evrovan.api.RequestBuilder;
import com.evrovan.api2.PingbackException;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.config.ConfigBeanConverter;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.credit.remind.SignInRemindManager;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.search.card.item.AdvertisementItem;
import com.evrovan.search.entry.EntryData;
import com.evrovan.search.entry.hotword.HotWordRepository;
import com.evrovan.search.gamecenter.bean.GameItemBean;
import com.evrovan.search.profile.ProfileData;
import com.evrovan.search.profile.UserProfile;
import com.evrovan.search.profile.notifysetting.NotifySwitchPresenter;
import com.evrovan.search.skin.SkinItem;
import com.evrovan.search.skin.bean.usercenter.SkinCenterBean;
import com.evrovan.search.suggestion.InstalledAppHelper;
import com.evrovan.search.topweather.item.TopWeatherEntity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.data.json.JsonFieldParser;
import com.evrovan.weixintopic.data.json.JsonFieldReader;
import com.evrovan.weixintopic.interest.InterestResponse;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.ArticleSummaryInfo;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.evrovan.weixintopic.read.entity.CommentCount;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.evrovan.weixintopic.read.entity.FeedPage;
import com.evrovan.weixintopic.read.entity.GifListResult;
import com.evrovan.weixintopic.read.entity.ItemPair;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.ReadRecord;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.entity.TabInfo;
import com.evrovan.weixintopic.sub.SubscribeDao;
import com.evrovan.weixintopic.sub.SubscribeInfo;
import com.evrovan.weixintopic.tts.bean.ArticleTextBean;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only field is recordedPackages; every other method builds its request from its arguments and
 * static helpers, so calls share no per-request state.
 */
public class WeixinApiClient implements ArticleService {

    /**
     * Sends the stored value of every known config section, keyed by section name, to the
     * user-config endpoint; ConfigBeanConverter turns the reply into a RemoteConfigManager for the
     * callback. The method is synchronized, so concurrent calls on one instance take turns
     * building the map and writing the anchor time.
     */
    @Override
    public synchronized void requestConfig(Context context, ResponseCallback<RemoteConfigManager> callback) {
        // The anchor time is written before the request is issued, so it records when a config
        // fetch was last attempted, whether or not the request then succeeds.
        SogouPrefs.putLong("config_request_time_anchor", System.currentTimeMillis());

        // Each entry pairs a config section name with the value kept locally for it, letting the
        // server see what the client already holds for every section it asks about.
        Map<String, String> map = new HashMap<>();
        putConfigValue(map, "userskin");
        putConfigValue(map, "auxiliary_modules");
        putConfigValue(map, "video_channel");
        putConfigValue(map, "weixin_new_channel");
        putConfigValue(map, "etc");
        putConfigValue(map, "share");
        putConfigValue(map, "smart_switch");
        putConfigValue(map, "homepage_bubble");
        putConfigValue(map, "voice_ad");
        putConfigValue(map, "voice_skip");
        putConfigValue(map, "activities");
        putConfigValue(map, "hot_words");
        putConfigValue(map, "comment_tip_off");
        putConfigValue(map, "comment_copywriting");
        putConfigValue(map, "voice_guide");
        putConfigValue(map, "local_push");
        putConfigValue(map, "hot_superstar_search");


        putConfigValue(map, "plugin");
        putConfigValue(map, "discovery_bubble");
        putConfigValue(map, "voice_panel_ad");
        putConfigValue(map, "schema_whitelist");

        putConfigValue(map, "voice_token");
        putConfigValue(map, "app_banners");
        putConfigValue(map, "credits_query_words");
        putConfigValue(map, "hot_words_float");
        putConfigValue(map, "smart_url");
        putConfigValue(map, "credits_page");
        putConfigValue(map, "screen_subtitle");
        putConfigValue(map, "star_call");


        putConfigValue(map, "ipv6_request");
        putConfigValue(map, "refresh_copywriting");
        putConfigValue(map, "client_guide");
        putConfigValue(map, "abtest");


        // These three entries take their values from other stores rather than putConfigValue:
        // getStartPageSig with argument 2 for the homepage ad, argument 1 for the start page, and
        // the sign-in reminder's own value.
        map.put("homepage_ad", SogouPrefs.getInstance().getStartPageSig(2));
        map.put("startpage", SogouPrefs.getInstance().getStartPageSig(1));
        map.put("sign_copywriting", SignInRemindManager.getJsonSig());

        // Feature names from RemoteConfigManager are appended after the fixed list; a name that
        // also appears above overwrites the same key with the same stored value, so the map holds
        // one entry per name.
        for (String configName : RemoteConfigManager.featureNames) {
            putConfigValue(map, configName);
        }

        ConfigBeanConverter beanConverter = new ConfigBeanConverter();
        CommonApi.userConfigRequest(context, map, beanConverter, callback);
    }

    /**
     * Reads the locally stored value for configName from the preference store returned by
     * PrefManager and puts it under the same name, so the request key and the preference key are
     * always identical.
     */
    private void putConfigValue(Map<String, String> map, String configName) {
        String value = PrefManager.getSogouSigPref().getString(configName);
        map.put(configName, value);
    }

    /**
     * Posts the channel selection changes as one JSON body to the user-config endpoint. When both
     * lists are null or empty the method returns at once and the callback is never invoked, so
     * callers must not wait on it in that case.
     */
    @Override
    public void updateChannels(Context context, List<ChannelEntity> selectedList, List<ChannelEntity> deletedList, ResponseCallback<Boolean> callback) {
        if (ListUtils2.isEmpty(selectedList) && ListUtils2.isEmpty(deletedList)) {
            return;
        }

        try {
            JSONArray selectArray = new JSONArray();
            // Either list may be null on its own; a null list yields an empty array, which is then
            // omitted from the body below.
            if (selectedList != null) {
                for (ChannelEntity channel : selectedList) {
                    selectArray.put(channel.toSimpleJson());
                }
            }

            JSONArray deleteArray = new JSONArray();
            if (deletedList != null) {
                for (ChannelEntity channel : deletedList) {
                    deleteArray.put(channel.toSimpleJson());
                }
            }

            JSONObject deviceConfig = new JSONObject();
            // Only non-empty arrays become keys. For example, one deleted channel and no
            // selections gives a body of the form {"delete":[{...}]} with no "select" key.
            if (selectArray.length() > 0) {
                deviceConfig.put("select", selectArray);
            }
            if (deleteArray.length() > 0) {
                deviceConfig.put("delete", deleteArray);
            }

            // The single parameter names the config section being written, with an empty value;
            // updateSkin uses the same pattern for the skin section.
            Map<String, String> params = new HashMap<>();
            params.put("weixin_channel", "");

            // Any response that reaches this converter counts as success, so the callback gets
            // true and nothing from the reply body is read.
            ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
                @Override
                public Boolean convertDataJson(JSONObject json) throws JSONException {
                    return true;
                }
            };

            CommonApi.postRequestWithBody(context, "user/configs", deviceConfig.toString(), converter, callback, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's birthday and gender, carried in a TabInfo whose title holds the birthday
     * and whose index holds the gender, and returns the server's stored values in a new TabInfo.
     * Nothing happens, and the callback is not invoked, when info or context is null.
     */
    @Override
    public void updateUserInfo(Context context, TabInfo info, ResponseCallback<TabInfo> callback) {
        if (info != null && context != null) {
            JSONObject json = new JSONObject();
            String birthday = info.getTitle();
            int gender = info.getIndex();
            try {
                if (!TextUtils.isEmpty(birthday)) {
                    json.put("birthday", birthday);
                }
                // A gender of 0 is treated as unset and left out of the body, just as an empty
                // birthday is.
                if (gender != 0) {
                    json.put("gender", gender);
                }

                // This converter reads the raw response body instead of a pre-extracted data
                // object, so it parses the JSON and checks the status itself, throwing
                // PingbackException for invalid JSON or a non-success status.
                com.taltevel.common.async.http.request.ResponseConverter<TabInfo> converter = new com.taltevel.common.async.http.request.ResponseConverter<TabInfo>() {
                    @Override
                    public TabInfo convert(ResponseBody body) throws
                            Exception {
                        final String str = body.string();
                        JSONObject json;
                        try {
                            json = new JSONObject(str);
                        } catch (Throwable t) {
                            throw new PingbackException("not a valid json");
                        }
                        if (!TopicUtils.isStatusSuccess(json)) {
                            throw new PingbackException("status is not ok");
                        }
                        // getJSONObject, getInt and getString throw JSONException if "result",
                        // "gender" or "birthday" is missing, which fails the conversion rather
                        // than returning a partial TabInfo.
                        JSONObject result = json.getJSONObject("result");
                        int resultGender = result.getInt("gender");
                        TabInfo tabInfo = new TabInfo();
                        // The reverse mapping keeps the same rule as the request: gender 0 leaves
                        // the index at its default and an empty birthday leaves the title unset.
                        if (resultGender != 0) {
                            tabInfo.setIndex(resultGender);
                        }
                        String resultBirthday = result.getString("birthday");
                        if (!TextUtils.isEmpty(resultBirthday)) {
                            tabInfo.setTitle(resultBirthday);
                        }
                        return tabInfo;
                    }
                };

                String url = "user/userinfo";
                CommonApi.postRequest(context, url, json.toString(), converter, callback);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Fetches the user's birthday and gender with a GET to the same user-info path, with no
     * parameters, and parses the reply exactly as updateUserInfo does. Nothing is requested when
     * context is null.
     */
    @Override
    public void fetchUserInfo(Context context, ResponseCallback<TabInfo> callback) {
        if (context != null) {
            com.taltevel.common.async.http.request.ResponseConverter<TabInfo> converter = new com.taltevel.common.async.http.request.ResponseConverter<TabInfo>() {
                @Override
                public TabInfo convert(ResponseBody body) throws
                        Exception {
                    final String str = body.string();
                    JSONObject json;
                    try {
                        json = new JSONObject(str);
                    } catch (Throwable t) {
                        throw new PingbackException("not a valid json");
                    }
                    if (!TopicUtils.isStatusSuccess(json)) {
                        throw new PingbackException("status is not ok");
                    }
                    JSONObject result = json.getJSONObject("result");
                    int resultGender = result.getInt("gender");
                    TabInfo tabInfo = new TabInfo();
                    if (resultGender != 0) {
                        tabInfo.setIndex(resultGender);
                    }
                    String resultBirthday = result.getString("birthday");
                    if (!TextUtils.isEmpty(resultBirthday)) {
                        tabInfo.setTitle(resultBirthday);
                    }
                    return tabInfo;
                }
            };

            String url = "user/userinfo";
            CommonApi.getRequest(context, url, converter, null, callback);
        }
    }

    /**
     * Loads the home screen in one request and assembles an EntryData from several response
     * sections: card list, feed, channels, banner, weather and top articles. Parsing also updates
     * the novel and reader preferences, the hot-word repository, the red-dot flags and the
     * per-channel top-article cache.
     */
    @Override
    public void fetchHomepage(final Context context, final boolean refresh, boolean getAll, boolean isLaunch, String targetItem, int endStreamId, ResponseCallback<EntryData> callback, final int channelId) {


        ResponseConverter<EntryData> converter = new ResponseConverter<EntryData>() {
            @Override
            public EntryData convertDataJson(JSONObject json) throws JSONException {
                JsonFieldReader reader = new JsonFieldReader();
                // Scans every card; each card with type "novel" and code "ok" has its config
                // saved, and the last such card becomes the novel card. A card with type "hotword"
                // and code "ok" refreshes the hot-word repository. Cards with another type or code
                // are ignored.
                JSONObject novelCard = reader.readField(json, "card_list", new JsonFieldParser<JSONArray, JSONObject>() {
                    @Override
                    public JSONObject parse(JSONArray cardList) throws JSONException {
                        JSONObject novelCard = null;
                        for (int i = 0; i < cardList.length(); i++) {
                            if (cardList.optJSONObject(i).optString("type")
                                    .equals("novel") && cardList.optJSONObject(i)
                                    .optString("code").equals("ok")) {
                                novelCard = cardList.optJSONObject(i);
                                saveConfigInfo(context, novelCard);
                            } else if (cardList.optJSONObject(i).optString("type").equals("hotword") && cardList.optJSONObject(i).optString("code").equals("ok")) {
                                HotWordRepository.getInstance().updateFromJson(cardList.optJSONObject(i));
                            }
                        }
                        return novelCard;
                    }
                });

                // The feed articles come from feed.article_list and pass through the
                // title-overflow layout step before use.
                final ArrayList<FeedItem> feed = reader.readField(json, "feed", new JsonFieldParser<JSONObject, ArrayList<FeedItem>>() {
                    @Override
                    public ArrayList<FeedItem> parse(JSONObject feedObject) throws JSONException {
                        return applyArticleFlagsAndReturn(TopicUtils.parseEntities(feedObject
                                .getJSONArray("article_list")));
                    }
                });
                // The channel list is parsed only on a refresh; otherwise channels stays null and
                // the EntryData carries no channel list.
                final ArrayList<ChannelEntity> channels = refresh ? reader
                        .readField(json, "weixin_channel", new JsonFieldParser<JSONArray, ArrayList<ChannelEntity>>
                                () {
                            @Override
                            public ArrayList<ChannelEntity> parse(JSONArray channelArray) throws
                                    JSONException {
                                return TopicUtils.parseChannels(channelArray);
                            }
                        }) : null;

                final AdvertisementItem banner = parseBanner(json);

                final TopWeatherEntity weather = reader.readField(json, "weather", new JsonFieldParser<JSONObject, TopWeatherEntity>() {
                    @Override
                    public TopWeatherEntity parse(JSONObject object) throws JSONException {
                        return TopWeatherEntity.fromJson(object);
                    }
                });

                // These flags are only ever set to true here, when a positive count arrives; a
                // zero or missing count leaves them as they were, so clearing them is left to
                // other code.
                reader.readField(json, "update_info", new JsonFieldParser<JSONObject, Void>() {
                    @Override
                    public Void parse(JSONObject object) throws JSONException {
                        if (object.optInt("cartoon_channel") > 0) {
                            SogouPrefs.getInstance().commitBoolean("show_red_dot_in_cartoon_channel", true);
                        }
                        if (object.optInt("vr_num") > 0) {
                            SogouPrefs.getInstance().commitBoolean("entry_profile_show_red", true);
                            SogouPrefs.getInstance().commitBoolean("show_red_dot_in_focus_channel", true);
                        }
                        return null;
                    }
                });

                EntryData entryData = new EntryData();
                entryData.setChannels(channels);
                entryData.setFeeds(feed);
                entryData.setBanner(banner);
                entryData.setWeather(weather);
                entryData.setNovelCard(novelCard);

                // Top articles are read from feed.result.top_articles. When "feed" is present, the
                // parsed list, which may be null, replaces the cached list for channelId; when
                // "feed" is absent, the cache is read without being changed.
                JSONObject articles = json.optJSONObject("feed");
                List<FeedItem> resultList = null;
                JSONArray topArticles = null;

                if (DebugLog.debugEnabled)
                    DebugLog.logTagged("handy", "getRefreshAllData " + (articles != null));
                if (articles != null) {
                    JSONObject result = articles.optJSONObject("result");
                    topArticles = result != null ? result.optJSONArray("top_articles") : null;
                    resultList = ArticleCache.parseArticles(topArticles, channelId);
                    if (resultList != null) {
                        applyArticleFlags(resultList);
                    }

                    ArticleCache.replaceTopArticles(resultList, channelId);
                } else {
                    //如果没有拿到网络数据，就用缓存的
                    resultList = ArticleCache.getArticles(channelId);
                }
                entryData.setTopArticles(resultList);
                return entryData;
            }
        };
        // The map below carries the request inputs: action 1, the stream position, the default
        // channel, the novel parameters from the card database, and flags rendered as "1" or "0".
        String url = "user/homepage";
        Map<String, String> headers = new HashMap<>();
        headers.put("action", "1");
        headers.put("end_stream_id", "" + endStreamId);

        headers.put("channel", ChannelEntity.createDefault().toSimpleJson().toString());
        headers.put("novel_param", CardDbAdapter.getInstance(context).getNovelJson().toString());
        headers.put("need_feed", getAll ? "1" : "0");
        headers.put("cold_start", isLaunch ? "1" : "0");

        // target_item is sent only when the caller supplies a non-empty value; otherwise the key
        // is absent.
        if (!TextUtils.isEmpty(targetItem)) {
            headers.put("target_item", targetItem);
        }
        CommonApi.getRequest(context, url, converter, headers, callback);

    }

    /**
     * Applies the novel card's conf_info to the reader preferences: the transcode switch controls
     * auto read mode and the gender sets the chosen mode. Missing keys read as 0 through optInt,
     * so a conf_info object without novel_switch follows the novel_switch == 0 branch. Exceptions
     * are caught and printed, so a bad card never fails the homepage conversion.
     */
    private void saveConfigInfo(Context context, JSONObject novelCard) {
        try {
            JSONObject configInfo = novelCard.optJSONObject("conf_info");
            if (configInfo != null) {
                int isRule = configInfo.optInt("is_rule");
                int novelSwitch = configInfo.optInt("novel_switch");
                int transcodeSwitch = configInfo.optInt("transcode_switch");
                int gender = configInfo.optInt("gender");
                ReaderPrefs.autoEnterReadMode(transcodeSwitch);
                ReaderPrefs.getInstance().setChoosedSexMode(gender);
                // With novel_switch 0, is_rule 0 marks the rule as accepted. In the main app
                // version the novel card is disabled only if the user has never changed that
                // switcher, so a user's own choice is not overwritten.
                if (novelSwitch == 0) {
                    if (isRule == 0) {
                        ReaderPrefs.getInstance().setRuleAccepted();
                    }
                    if (SogouApplication.getInstance().isMainAppVersion()) {
                        boolean alreadySwitched = ReaderPrefs.getInstance().getBoolean(
                                "novel_card_switcher_changed", false);
                        if (!alreadySwitched) {
                            // 在主客户端的小说卡片开关，设置默认值为true
                            ReaderPrefs.getInstance().putBoolean("disable_novel_card", true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one page of a normal channel feed through requestFeed, with "channel" as the
     * parameter key for the channel JSON and no scene, test document or push time.
     */
    @Override
    public void fetchChannelFeed(String path, int action, String targetItem, ChannelEntity channel,
                                 boolean needChannelList, int startStreamId, final int endStreamId, boolean cache, ResponseCallback<FeedPage> callback) {
        String url = "user/feed/channel";
        requestFeed(path, action, channel, needChannelList, startStreamId, endStreamId, cache, callback, url, "channel", null, null, -1);
    }

    /**
     * Delegates to fillArticleInfo, which does all the work.
     */
    @Override
    public void fetchArticleInfo(final Context context, String docId, ResponseCallback<ArticleDetail> callback) {
        fillArticleInfo(context, docId, callback);
    }

    /**
     * Asks the fill-info endpoint for a single document by wrapping docId in a one-element JSON
     * array, so a doc id of abc is sent as ["abc"], along with use_for "subs". The reply's
     * article_list becomes an ArticleDetail; a missing or empty list gives a null list.
     */
    private void fillArticleInfo(final Context context, String docId, ResponseCallback<ArticleDetail> callback) {
        JSONArray itemArray = new JSONArray();
        itemArray.put(docId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("items", itemArray.toString());
        headers.put("use_for", "subs");

        ResponseConverter converter = new ResponseConverter<ArticleDetail>() {
            @Override
            public ArticleDetail convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.logTagged("handy", "result " + json);
                List<NewsEntity> recommendList = parseRecommendArticles(json, "article_list");
                return new ArticleDetail(recommendList);
            }
        };
        CommonApi.getRequest(context, "resource/article/fill_art_info", converter, headers, callback);
    }


    /**
     * Same as fetchChannelFeed, but passes scene_id, doc_id and push_time on to requestFeed, which
     * adds scene_info and test_doc parameters when those strings are non-empty.
     */
    @Override
    public void fetchChannelFeedWithScene(String path, int action, String targetItem, ChannelEntity channel,
                                          boolean needChannelList, int startStreamId, final int endStreamId, boolean cache, String scene_id, String doc_id,
                                          long push_time, ResponseCallback<FeedPage> callback) {
        String url = "user/feed/channel";
        requestFeed(path, action, channel, needChannelList, startStreamId, endStreamId, cache, callback, url, "channel", scene_id, doc_id, push_time);
    }

    /**
     * Requests a video channel page through requestFeed; the only differences from a normal
     * channel are the path and the "vchan" key used for the channel JSON.
     */
    @Override
    public void fetchVideoFeed(String path, int action, String targetItem, ChannelEntity channel,
                               boolean needChannelList, int startStreamId, final int endStreamId, boolean cache, ResponseCallback<FeedPage> callback) {
        String url = "user/feed/video";
        requestFeed(path, action, channel, needChannelList, startStreamId, endStreamId, cache, callback, url, "vchan", null, null, -1);
    }

    /**
     * Shared builder for channel and video feed requests. channel must be non-null, since both the
     * parameters and the parser call methods on it. The parser retypes overflowing titles, parses
     * channels only when asked, and replaces the cached top articles for the channel's id before
     * returning a FeedPage.
     */
    private void requestFeed(String path, int action, final ChannelEntity channel, final boolean needChannelList, int startStreamId, final int endStreamId, boolean cache, ResponseCallback<FeedPage> callback, String url, String key, String scene_id, String doc_id, long push_time) {
        Map<String, String> headers = new HashMap<>();
        headers.put("action", "" + action);

        // start_stream_id is sent only for action 2; every other action sends just end_stream_id
        // as the stream position.
        if (action == 2) {
            headers.put("start_stream_id", "" + startStreamId);
        }

        // An empty or null scene_id adds nothing; otherwise it is wrapped as {"main": scene_id}. A
        // JSONException here skips only this parameter.
        if (!TextUtils.isEmpty(scene_id)) {
            try {
                JSONObject sceneJson = new JSONObject();
                sceneJson.put("main", scene_id);
                headers.put("scene_info", sceneJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A non-empty doc_id becomes a one-element array describing that document with index 0 and
        // scene "push".
        if (!TextUtils.isEmpty(doc_id)) {
            try {
                JSONArray testJson = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("doc_id", doc_id);
                item.put("index", 0);
                item.put("scene", "push");
                // push_time is divided by 1000 with integer division, so 1700001999 becomes
                // 1700001 and the remainder is dropped.
                item.put("push_time", push_time / 1000);
                testJson.put(item);
                headers.put("test_doc", testJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        headers.put("end_stream_id", "" + endStreamId);
        // key is "channel" for channel feeds and "vchan" for video feeds, as chosen by the callers
        // above.
        headers.put(key, channel.toSimpleJson().toString());

        ResponseConverter parser = new ResponseConverter<FeedPage>() {
            @Override
            public FeedPage convertDataJson(JSONObject result) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("WeixinApiImpl", "result : " + result.toString());
                JSONArray articles = result.optJSONArray("article_list");
                final ArrayList<FeedItem> articleList = applyArticleFlagsAndReturn(TopicUtils.parseEntities(articles));
                JSONArray channelArray = result.optJSONArray("channel_list");
                ArrayList<ChannelEntity> channelList = null;
                // Channels are parsed only when the caller asked for them and the array is
                // present; otherwise FeedPage gets a null channel list.
                if (needChannelList && channelArray != null) {
                    channelList = TopicUtils.parseChannels(channelArray);
                }
                JSONArray topArticles = result.optJSONArray("top_articles");
                List<FeedItem> resultList = ArticleCache.parseArticles(topArticles, channel.getId());
                if (resultList != null) {
                    applyArticleFlags(resultList);
                }

                // The cache for this channel id is replaced with whatever was parsed, including
                // null when top_articles is absent.
                ArticleCache.replaceTopArticles(resultList, channel.getId());
                return new FeedPage(resultList, channelList, articleList);
            }
        };
        // The request is tagged with path, and the caller's cache flag is passed through to the
        // builder.
        RequestBuilder<FeedPage> builder = new RequestBuilder<>();
        builder.setTag(path)
                .setPath(url)
                .setParser(parser)
                .setHeaders(headers)
                .setCallback(callback)
                .setCache(cache);

        builder.build();
    }

    /**
     * Returns the banner parsed from the "banner" object, or null when the key is absent or
     * AdvertisementItem.fromJson throws; the failure is printed and never reaches the caller.
     */
    private AdvertisementItem parseBanner(JSONObject json) {
        try {
            final JSONObject bannerObj = json.optJSONObject("banner");
            if (bannerObj != null) {
                return AdvertisementItem.fromJson(bannerObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GETs the user location with no parameters and parses the data JSON through CityEntity's
     * parser.
     */
    @Override
    public void fetchLocation(final Context context, ResponseCallback<CityEntity> callback) {
        ResponseConverter<CityEntity> converter = new ResponseConverter<CityEntity>() {
            @Override
            public CityEntity convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("result : " + json.toString());
                return CityEntity.parser.parse(json);
            }
        };
        String url = "user/location";
        CommonApi.getRequest(context, url, converter, null, callback);
    }

    /**
     * GETs the hot emoji list with no parameters and turns it into a GifListResult.
     */
    @Override
    public void fetchHotEmoji(Context context, ResponseCallback<GifListResult> callback) {
        ResponseConverter<GifListResult> converter = new ResponseConverter<GifListResult>() {
            @Override
            public GifListResult convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("result : " + json.toString());
                return GifListResult.fromJson(json);
            }
        };
        String url = "resource/emoji/hot";
        CommonApi.getRequest(context, url, converter, null, callback);
    }

    /**
     * Sends the search text as the "query" parameter and parses the results the same way as
     * fetchHotEmoji.
     */
    @Override
    public void searchEmoji(Context context, String content, ResponseCallback<GifListResult> callback) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("query", content);
        ResponseConverter<GifListResult> converter = new ResponseConverter<GifListResult>() {
            @Override
            public GifListResult convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("result : " + json.toString());
                return GifListResult.fromJson(json);
            }
        };
        String url = "resource/emoji/search";
        CommonApi.getRequest(context, url, converter, headers, callback);
    }


    /**
     * Posts {"selected_city_id": cityId} to the location path. If the put fails the empty object
     * is still sent; the callback gets true for any converted reply.
     */
    @Override
    public void updateLocation(final Context context, int cityId, ResponseCallback<Boolean> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("selected_city_id", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("result : " + json.toString());
                return true;
            }
        };
        String url = "user/location";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);
    }


    /**
     * Returns the subscribed accounts from subscribe_list, or an empty list, never null, when the
     * key is missing.
     */
    @Override
    public void fetchSubscriptions(Context context, ResponseCallback<List<SubscribeAccount>> callback) {
        ResponseConverter<List<SubscribeAccount>> converter = new ResponseConverter<List<SubscribeAccount>>() {
            @Override
            public List<SubscribeAccount> convertDataJson(JSONObject json) throws JSONException {
                JSONArray list = json.optJSONArray("subscribe_list");
                return list != null ? TopicUtils.parseSubjectList(list) : new ArrayList<SubscribeAccount>();
            }
        };
        String url = "user/subs/kwacc/v2";
        CommonApi.getRequest(context, url, converter, null, callback);
    }


    /**
     * Fetches one account's detail without its article list. The account is sent as its JSON under
     * "item", and the result is marked subscribed when the local SubscribeDao already holds the
     * account, so the subscribed state comes from local storage, not the reply. needReadText is
     * not sent.
     */
    @Override
    public void fetchKwaccDetail(Context context, final SubscribeAccount account,
                                 boolean needReadText, ResponseCallback<SubscribeInfo> callback) {
        ResponseConverter<SubscribeInfo> converter = new ResponseConverter<SubscribeInfo>() {
            @Override
            public SubscribeInfo convertDataJson(JSONObject json) throws JSONException {
                SubscribeInfo info = SubscribeInfo.fromJson(json);
                if (info != null && SubscribeDao.exists(account)) {
                    info.markSubscribed();
                }
                return info;
            }
        };
        String url = "resource/kwacc";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("item", account.toJson().toString());
        headers.put("need_article_list", "false");
        CommonApi.getRequest(context, url, converter, headers, callback);
    }


    /**
     * Subscribes by posting the account's JSON as the request body; success is reported as true.
     */
    @Override
    public void addSubscription(Context context, SubscribeAccount account, ResponseCallback<Boolean> callback) {
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/subs/kwacc";

        String arg = account.toJson().toString();
        CommonApi.postRequest(context, url, arg, converter, callback);
    }


    /**
     * Unsubscribes by sending the account's JSON twice, once as the body and once as the "item"
     * parameter, to the same path that addSubscription posts to.
     */
    @Override
    public void removeSubscription(Context context, SubscribeAccount account, ResponseCallback<Boolean> callback) {
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/subs/kwacc";
        String arg = account.toJson().toString();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("item", account.toJson().toString());

        CommonApi.postRequestWithParams(context, url, arg, converter, headers, callback);

    }


    /**
     * Reports a batch of read records in one post. An empty or null list returns without sending
     * anything and without invoking the callback.
     */
    @Override
    public void reportTargetItems(@Nullable Context context, int action, ArrayList<ReadRecord> targetItems,
                                  ResponseCallback<Boolean> callback) {
        if (ListUtils2.isEmpty(targetItems)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);

            JSONArray itemArray = new JSONArray();
            // Each record becomes one object, and the loop keeps the list's order in target_items.
            for (int i = 0; i < targetItems.size(); i++) {
                ReadRecord ent = targetItems.get(i);
                JSONObject item = new JSONObject();
                item.put("doc_id", ent.docId);
                item.put("timestamp", ent.timestamp);
                item.put("source", ent.source);
                item.put("appendix", ent.appendix);
                item.put("from", ent.fromPage);
                item.put("type", ent.type);
                itemArray.put(item);
            }

            json.put("target_items", itemArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";

        CommonApi.postRequest(context, url, json.toString(), converter, callback);

    }

    /**
     * Convenience overload: no type and a read rate of 0, which trackActionFull treats as "omit".
     */
    @Override
    public void trackAction(@Nullable Context context, NewsEntity news, int action, String targetItem, long
            readDuration, boolean readFinished, String option, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList) {
        trackActionWithRate(context, news, action, targetItem, readDuration, readFinished, option, callback, unlikeList, null, 0f);
    }

    /**
     * Same as trackAction but passes a type through; trackActionFull uses the type only for action
     * 8.
     */
    @Override
    public void trackActionWithType(@Nullable Context context, NewsEntity news, int action, String targetItem, long readDuration,
                                    boolean readFinished, String option, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList,
                                    String type) {
        trackActionWithRate(context, news, action, targetItem, readDuration, readFinished, option, callback, unlikeList, type, 0f);
    }

    /**
     * Adds the read completion rate, and forwards to trackActionFull with no video pingback data.
     */
    public void trackActionWithRate(@Nullable Context context, NewsEntity news, int action, String targetItem, long
            readDuration, boolean readFinished, String option, ResponseCallback<Boolean> callback,
                                    HashMap<String, Integer> unlikeList, @Nullable String type, float readRate
    ) {
        trackActionFull(
                context, news, action, targetItem, readDuration, readFinished, option, callback, unlikeList, type, readRate, null
        );
    }

    /**
     * Posts one user action on a news item. The body always holds action, source and target_item
     * (title, link, appendix); the remaining fields depend on the action code, as the branches
     * below show. A null news returns without sending or invoking the callback.
     */
    @Override
    public void trackActionFull(@Nullable Context context, NewsEntity news, int action, String targetItem, long readDuration,
                                boolean readFinished, String option, ResponseCallback<Boolean> callback, HashMap<String, Integer> unlikeList,
                                @Nullable String type, float readRate, VideoPingback tsArgs) {
        if (news == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("source", targetItem);

            JSONObject itemObj = new JSONObject();
            itemObj.put("title", news.title);
            itemObj.put("link", news.link);
            itemObj.put("appendix", news.appendix);
            json.putOpt("target_item", itemObj);

            // For action 8, duration and finished are always added. type is added only when
            // non-empty, and only then is the pingback's tag sent as client_info, with show_type
            // added when its type is non-zero.
            if (action == 8) {
                json.put("duration", readDuration);
                json.put("finished", readFinished);

                if (!TextUtils.isEmpty(type)) {
                    json.put("type", type);

                    if (tsArgs != null) {
                        json.put("client_info", tsArgs.tag);
                        if (tsArgs.type != 0) {
                            json.put("show_type", tsArgs.type);
                        }
                    }
                }
                // A rate of exactly 0 is treated as absent; for example 0.35f is sent while 0f is
                // not.
                if (readRate != 0) {
                    json.put("read_completion_rate", readRate);
                }
            } else if (action == 9) {
                // Action 9 sends the option as option_id, action 10 sends the unlike map as a
                // bracketed string from buildUnlikeList, and action 6 sends only a non-zero
                // show_type.
                json.put("option_id", option);
            } else if (action == 10) {
                if (unlikeList != null) {
                    json.put("unlike_list", buildUnlikeList(unlikeList));
                }
            } else if (action == 6) {
                if (tsArgs != null && tsArgs.type != 0) {
                    json.put("show_type", tsArgs.type);
                }
            }

            // For news of type 13, option is also sent as hot_word whatever the action, so with
            // action 9 the same value appears under both option_id and hot_word.
            if (news.type == 13) {
                json.put("hot_word", option);
            }

        } catch (JSONException e1) {
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);
    }

    /**
     * Fires a GET to the given URL with the action type appended as "&atype=", so a URL ending
     * "?id=5" with type 3 becomes "?id=5&atype=3". The appended text assumes the URL already has a
     * query string. Empty or null URLs are ignored.
     */
    @Override
    public void reportUrlWithType(Context context, String url, String extra, int actionType) {
        if (!TextUtils.isEmpty(url)) {
            HttpRequest.get(url + "&atype=" + actionType).asString().enqueue(null);
        }
    }

    /**
     * Wrapped with Collections.synchronizedSet so concurrent callers can add without holding a
     * lock of their own; being a set, repeated names are stored once.
     */
    private final Set<String> recordedPackages = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Adds the package name to the in-memory set; nothing is sent over the network here.
     */
    @Override
    public void recordPackage(String packageName) {
        recordedPackages.add(packageName);
    }

    /**
     * Queues a GET of the URL on the shared executor; empty or null URLs are ignored and nothing
     * reports the result.
     */
    @Override
    public void reportUrlAsync(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // setThreadPriority applies to the calling thread, so this lowers the priority
                    // of the executor thread that runs the task, not the caller's thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    HttpRequest.get(url).asString().enqueue(null);
                }
            };
            ThreadPoolHolder.getExecutor().submit(task);

        }
    }

    /**
     * Posts an action 11 event naming the clicked account (name, id, type, source) and where it
     * was clicked from. A null account returns without sending or invoking the callback.
     */
    @Override
    public void trackSubscriptionClick(@Nullable Context context, SubscribeAccount account,
                                     String targetItem, ResponseCallback<Boolean> callback) {
        if (account == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {

            JSONObject itemObj = new JSONObject();
            itemObj.put("name", account.name);
            itemObj.put("id", account.id);
            itemObj.put("type", account.accountType);
            itemObj.put("source", account.source);
            json.putOpt("target_item", itemObj);
            json.put("action", 11);
            json.put("source", targetItem);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);
    }


    /**
     * Posts the interest choices as an action 24 event. hobbyValue is indexed in step with hobby,
     * so it must be at least as long, and each choice is sent as "1" or "0"; for example ["a","b"]
     * with [true,false] sends a selected and b not selected.
     */
    @Override
    public void submitHobby(@Nullable Context context,
                            List<String> hobby,
                            boolean[] hobbyValue,
                            ResponseCallback<Boolean> callback) {
        JSONObject json = new JSONObject();
        try {
            JSONArray hobbyArray = new JSONArray();
            for (int i = 0; i < hobby.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("name", hobby.get(i));
                object.put("select", hobbyValue[i] ? "1" : "0");
                hobbyArray.put(object);
            }
            json.put("action", 24);
            json.put("hobby", hobbyArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);
    }

    /**
     * Reports a channel view as a one-item target_items array. The callback is always null, so the
     * result is never reported back.
     */
    @Override
    public void trackChannelView(Context context, int action, int channelId, long timestamp, int duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);

            JSONArray itemArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("channel_id", channelId);
            item.put("timestamp", timestamp);
            // A duration of -1 is the "no duration" marker and leaves the key out; any other
            // value, including 0, is sent.
            if (duration != -1) {
                item.put("duration", duration);
            }

            itemArray.put(item);

            json.put("target_items", itemArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        CommonApi.postRequest(context, url, json.toString(), converter, null);
    }

    /**
     * Saves an article to the server-side favorites by posting its fields as JSON. A null news
     * returns without sending or invoking the callback.
     */
    @Override
    public void subscribeArticle(@Nullable Context context, NewsEntity news, ResponseCallback<Boolean> callback) {
        if (news == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title", news.title);
            json.put("link", news.link);
            // open_type is sent only for positions 6 and 7; other positions send no open_type key.
            if (news.position == 6 || news.position == 7) {
                json.put("open_type", news.position);
            }
            json.put("img_list", news.getImageListJson());
            json.put("pub_source", news.source);
            json.put("video_type", news.videoType);
            json.put("type", news.type);
            json.put("appendix", news.appendix);
            json.put("doc_id", news.docId);
            // The two nested objects each have their own try, so a failure serializing the link
            // object still lets the video object be added, and neither failure drops the fields
            // already put.
            try {
                if (null != news.cryptedLink) {
                    json.put("crypted_link", news.cryptedLink.toJson());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != news.sohuVideo) {
                    json.put("sohu_video", news.sohuVideo.toJson());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/subs/article";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);

    }

    /**
     * Removes a favorite, identified by link and appendix, by sending it as the "item" parameter
     * with an empty body. A null article returns without sending or invoking the callback.
     */
    @Override
    public void unsubscribeArticle(@Nullable Context context, NewsEntity article, ResponseCallback<Boolean> callback) {
        if (article == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("link", article.link);
            json.put("appendix", article.appendix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/subs/article";

        Map<String, String> params = new HashMap<>();
        params.put("item", json.toString());
        CommonApi.postRequestWithParams(context, url, "", converter, params, callback);
    }


    /**
     * Builds the unlike list string by hand: each entry becomes a one-key object, in the map's
     * iteration order. For example {"a"=1,"b"=2} may give [{"a":1},{"b":2}]. Keys are inserted
     * without JSON escaping.
     */
    public static String buildUnlikeList(HashMap<String, Integer> list) {
        StringBuilder unlikeList = new StringBuilder("[");
        for (Map.Entry<String, Integer> entry : list.entrySet()) {
            unlikeList.append("{\"").append(entry.getKey()).append("\":");
            unlikeList.append(entry.getValue()).append("},");
        }
        // Cutting at the last comma removes the trailing separator left by the loop before the
        // closing bracket is appended.
        String str = unlikeList.substring(0, unlikeList.lastIndexOf(","));
        return str + "]";
    }

    /**
     * Writes the chosen skin id to the skin config section of the user-config endpoint, using the
     * same body-plus-section-name pattern as updateChannels.
     */
    @Override
    public void updateSkin(Context context, String skid, ResponseCallback<Boolean> callback) {
        JSONObject skinJson = new JSONObject();
        try {
            skinJson.put("skid", skid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                if (DebugLog.debugEnabled)
                    DebugLog.log("result : " + json.toString());
                return true;
            }
        };
        String url = "user/configs";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userskin", "");
        CommonApi.postRequestWithBody(context, url, skinJson.toString(), converter, callback, params);
    }

    /**
     * Requests an article's plain text by sending title, url and doc_id as the "item" parameter,
     * and maps the reply onto ArticleTextBean with the shared Gson. If building the JSON throws,
     * no request is sent and the callback is not invoked.
     */
    @Override
    public void fetchArticleText(final Context context, String articleTitle, final String articleUrl,
                                 final String articleDocId, ResponseCallback<ArticleTextBean> callback) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("articleTitle : " + articleTitle);
            DebugLog.log("articleUrl : " + articleUrl);
            DebugLog.log("articleDocId : " + articleDocId);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title", articleTitle);
            json.put("url", articleUrl);
            json.put("doc_id", articleDocId);
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("item", json.toString());

            ResponseConverter<ArticleTextBean> converter = new ResponseConverter<ArticleTextBean>() {
                @Override
                public ArticleTextBean convertDataJson(JSONObject json) throws JSONException {
                    if (DebugLog.debugEnabled)
                        DebugLog.log("getArticleRealContentText - > result : " + json);
                    return GsonProvider.getGson().fromJson(json.toString(), ArticleTextBean.class);
                }
            };
            String url = "resource/article/rela_art_content_txt";
            CommonApi.getRequest(context, url, converter, headers, callback);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * GETs the user center data and parses it with parseUserCenter, which also caches the raw
     * reply.
     */
    @Override
    public void fetchUserCenter(final Context context, ResponseCallback<ProfileData> callback) {
        ResponseConverter<ProfileData> converter = new ResponseConverter<ProfileData>() {
            @Override
            public ProfileData convertDataJson(JSONObject json) throws JSONException {
                return parseUserCenter(context, json);
            }
        };
        String url = "user/user_center";
        CommonApi.getRequest(context, url, converter, null, callback);
    }

    /**
     * Builds ProfileData from the user center reply, one section at a time. A section is used only
     * if its object exists and its code is "ok"; otherwise the matching ProfileData field stays
     * unset. Returns null only for a null json.
     */
    public static ProfileData parseUserCenter(Context context, JSONObject json) {
        ProfileData profileData = null;
        if (json != null) {

            // The raw reply is stored before any parsing, so the cached copy is complete even when
            // some sections are skipped below.
            KeyValueStore2.getInstance(context).putString("key_user_center_info", json.toString());
            profileData = new ProfileData();
            JSONObject myActiveObj = json.optJSONObject("activities");
            if (myActiveObj != null) {
                if ("ok".equals(myActiveObj.optString("code"))) {
                    JSONArray myActivities = myActiveObj.optJSONArray("result");
                    if (myActivities != null) {
                        ArrayList<UserProfile> myActivityList = new ArrayList<>();
                        for (int i = 0; i < myActivities.length(); i++) {
                            // Each entry has its own try, so an entry that is not an object is
                            // printed and skipped while the rest of the list is still parsed.
                            try {
                                JSONObject myActive = myActivities.getJSONObject(i);
                                myActivityList.add(parseActivity(myActive));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        profileData.setHistoryItems(myActivityList);
                    }
                }
            }

            // Despite the different source key, these entries are parsed with the same
            // parseActivity mapping as the activities above and stored as the favorite items.
            JSONObject joinedActivitiesObj = json.optJSONObject("activities_banner");
            if (joinedActivitiesObj != null) {
                if ("ok".equals(joinedActivitiesObj.optString("code"))) {
                    JSONArray joinedActivities = joinedActivitiesObj.optJSONArray("result");
                    if (joinedActivities != null) {
                        ArrayList<UserProfile> myActivityList = new ArrayList<>();
                        for (int i = 0; i < joinedActivities.length(); i++) {
                            try {
                                JSONObject myActive = joinedActivities.getJSONObject(i);
                                myActivityList.add(parseActivity(myActive));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        profileData.setFavoriteItems(myActivityList);
                    }
                }
            }

            JSONObject skinsObject = json.optJSONObject("skincenterlist");
            if (skinsObject != null) {
                if ("ok".equals(skinsObject.optString("code"))) {
                    JSONArray skinJson = skinsObject.optJSONArray("result");
                    if (skinJson != null) {
                        ArrayList<SkinItem> skins = new ArrayList<>();
                        for (int i = 0; i < skinJson.length(); i++) {
                            try {
                                JSONObject skin = skinJson.getJSONObject(i);
                                skins.add(GsonProvider.getGson().fromJson(skin.toString(), SkinItem.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        profileData.setSkinItems(skins);
                    }
                }
            }

            JSONObject preference = json.optJSONObject("focus");
            if (preference != null) {
                if ("ok".equals(preference.optString("code"))) {
                    JSONArray preferences = preference.optJSONArray("result");
                    if (preferences != null) {
                        ArrayList<FocusDetail> list = new ArrayList<>();
                        for (int i = 0; i < preferences.length(); i++) {
                            // FocusIdJsonCreator fills the id fields; style, update_time, sub_time
                            // and is_update are required, and a missing one throws JSONException,
                            // which drops only that entry. The content is decoded according to the
                            // style.
                            try {
                                JSONObject object = preferences.getJSONObject(i);
                                FocusDetail detail = (FocusDetail) FocusId.FocusIdJsonCreator.fillFrom(object, new FocusDetail());
                                detail.style = object.getInt("style");
                                detail.updateTime = object.getInt("update_time");
                                detail.subTime = object.getInt("sub_time");
                                detail.isUpdate = object.getBoolean("is_update");
                                detail.content = FocusContent.fromJsonByStyle(detail.style, object.opt("content"));
                                list.add(detail);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Read state is saved from the same list before it is handed to
                        // ProfileData.
                        saveFocusReadState(list);
                        profileData.setFocusItems(list);
                    }
                }
            }

            JSONObject updateObj = json.optJSONObject("update_info");
            if (updateObj != null) {
                if ("ok".equals(updateObj.optString("code"))) {
                    JSONObject updateResult = updateObj.optJSONObject("result");
                    if (updateResult != null) {
                        // optInt gives 0 when rec_reply_num is missing, so the count is then 0
                        // rather than unset.
                        int commentCount = updateResult.optInt("rec_reply_num");
                        profileData.setCount(commentCount);
                    }
                }
            }

            JSONObject newActivities = json.optJSONObject("game_center");
            if (newActivities != null) {
                // result must be a JSON object; optString then serializes that object back to text
                // for Gson.
                if ("ok".equals(newActivities.optString("code")) &&
                        newActivities.optJSONObject("result") != null) {
                    profileData.setGameItem(GsonProvider.getGson().fromJson(newActivities.optString("result"), GameItemBean.class));
                }
            }

            JSONObject skinCenterListObject = json.optJSONObject("usrcenterthemeskinlist");
            if (skinCenterListObject != null) {
                if ("ok".equals(skinCenterListObject.optString("code"))) {
                    JSONArray array = skinCenterListObject.optJSONArray("result");
                    // An empty or missing array leaves the skin center items unset rather than
                    // setting an empty list.
                    if (!ListUtils2.isJsonArrayEmpty(array)) {
                        ArrayList<SkinCenterBean> list = new ArrayList<SkinCenterBean>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(GsonProvider.getGson().fromJson(array.optJSONObject(i).toString(), SkinCenterBean.class));
                        }
                        profileData.setSkinCenterItems(list);
                    }
                }
            }

        }
        return profileData;
    }

    /**
     * Copies an activity object's string fields into a UserProfile using optString, so a missing
     * key becomes an empty string; is_hot maps to type 1 when true and 0 otherwise, including when
     * absent.
     */
    public static UserProfile parseActivity(JSONObject myActive) {
        UserProfile activity = new UserProfile();
        activity.setId(myActive.optString("id"));
        activity.setUrl(myActive.optString("text"));
        activity.setImageUrl(myActive.optString("url"));
        activity.setSource(myActive.optString("end_time"));
        activity.setDesc(myActive.optString("start_time"));
        activity.setTitle(myActive.optString("icon"));
        activity.setType(myActive.optBoolean("is_hot") ? 1 : 0);
        return activity;
    }

    /**
     * Marks every updated focus item's key as true in the focus preferences. Keys for items that
     * are not updated are never written or cleared, so an earlier true stays.
     */
    public static void saveFocusReadState(ArrayList<FocusDetail> list) {
        SharedPreferences.Editor editor = PrefManager.getFocusPref().edit();
        boolean isNeedApply = false;
        // The list is locked while it is iterated, so other code that synchronizes on the same
        // list cannot change it mid-loop.
        synchronized (list) {
            for (FocusDetail detail : list) {
                if (detail.isUpdate) {
                    editor.putBoolean(detail.getKey(), true);
                    isNeedApply = true;
                }
            }
        }
        // The editor is applied only when at least one key was written, which avoids an empty
        // asynchronous write.
        if (isNeedApply) {
            editor.apply();
        }
    }

    /**
     * Requests the feed interest configuration, asking for data set "1" through the need_datas
     * parameter, and converts the reply with parseInterestConfig.
     */
    @Override
    public void fetchInterestConfig(final Context context, ResponseCallback<InterestResponse.InterestSelectResponse> callback) {
        ResponseConverter<InterestResponse.InterestSelectResponse> converter = new ResponseConverter<InterestResponse.InterestSelectResponse>() {
            @Override
            public InterestResponse.InterestSelectResponse convertDataJson(JSONObject json) throws JSONException {
                return parseInterestConfig(json);
            }
        };
        String url = "configure/feed";

        JSONArray jsonArray = new JSONArray();
        jsonArray.put("1");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("need_datas", jsonArray.toString());


        CommonApi.getRequest(context, url, converter, headers, callback);
    }

    /**
     * Maps the whole reply onto InterestSelectResponse with a fresh Gson instance; a null input
     * returns null.
     */
    public static InterestResponse.InterestSelectResponse parseInterestConfig(JSONObject interestSelect) {
        if (interestSelect != null) {
            Gson gson = new Gson();
            return gson.fromJson(interestSelect.toString(), InterestResponse.InterestSelectResponse.class);
        }
        return null;
    }

    /**
     * Posts a prepared hobby array as an action 24 event, the same shape as submitHobby but
     * without building the array here. A null array returns without sending or invoking the
     * callback.
     */
    @Override
    public void submitHobbyArray(@Nullable Context context, JSONArray hobby, ResponseCallback<Boolean> callback) {
        if (hobby == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("action", 24);
            json.put("hobby", hobby);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        CommonApi.postRequest(context, url, json.toString(), converter, callback);
    }

    /**
     * Posts an action 14 report whose data_type is the given type; the other branches show what
     * each type carries.
     */
    @Override
    public void reportDataType(
            final Context context,
            ResponseCallback<Boolean> callback,
            int type) {

        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                return true;
            }
        };
        String url = "user/track";
        try {
            JSONObject result = new JSONObject();
            result.put("action", 14);
            result.put("data_type", type);

            // Type 1 sends the installed-app list and type 5 sends the notification switch status;
            // any other type sends no "data" key.
            if (type == 1) {
                result.put("data", InstalledAppHelper.listInstalledAppsJson());
            } else if (type == 5) {
                result.put("data", NotifySwitchPresenter.getSwitchStatus());
            }

            CommonApi.postRequest(context, url, result.toString(), converter, callback);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Downloads the server's saved articles and adds them all to the local favorites store from
     * inside the converter, then reports true.
     */
    @Override
    public void fetchSubArticles(final Context context, ResponseCallback<Boolean> callback) {
        ResponseConverter<Boolean> converter = new ResponseConverter<Boolean>() {
            @Override
            public Boolean convertDataJson(JSONObject json) throws JSONException {
                List<com.evrovan.weixintopic.collect.NewsEntity> list = com.evrovan.weixintopic.collect.NewsEntity.parseFavorList(json);
                FavorDao.addAllFavors(context, list);
                return true;
            }
        };
        String url = "user/subs/article";
        CommonApi.getRequest(context, url, converter, null, callback);
    }

    /**
     * Requests articles related to original within channel, sending them as the "item" parameter.
     * show_type is 0 for a special layout and -1 otherwise. The reply gives two lists, from
     * article_list and excellent_article_list, each null when missing or empty.
     */
    @Override
    public void fetchRelativeArticles(final Context context, ChannelEntity channel, NewsEntity original, ResponseCallback<ItemPair> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", original.title);
            json.put("url", original.link);
            json.put("doc_id", original.docId);
            json.put("channel_id", channel.getId());
            json.put("type", original.type);
            json.put("show_type", original.isSpecialLayout() ? 0 : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("item", json.toString());

        ResponseConverter converter = new ResponseConverter<ItemPair>() {
            @Override
            public ItemPair convertDataJson(JSONObject json) throws JSONException {
                List<NewsEntity> firstList = parseArticleList(json, "article_list");
                List<NewsEntity> secondList = parseArticleList(json, "excellent_article_list");

                return new ItemPair(firstList, secondList);
            }
        };
        String url = "resource/article/relative_article";
        CommonApi.getRequest(context, url, converter, headers, callback);
    }

    /**
     * Same request and parsing as fetchRelativeArticles against a different path, plus scene_info
     * built from the article's extra text when that text is non-empty.
     */
    @Override
    public void fetchRelativeKwacc(final Context context, ChannelEntity channel, NewsEntity original, ResponseCallback<ItemPair> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", original.title);
            json.put("url", original.link);
            json.put("doc_id", original.docId);
            json.put("channel_id", channel.getId());
            json.put("type", original.type);
            json.put("show_type", original.isSpecialLayout() ? 0 : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("item", json.toString());

        if (!TextUtils.isEmpty(original.getExtraText())) {
            try {
                JSONObject sceneJson = new JSONObject();
                sceneJson.put("main", original.getExtraText());
                headers.put("scene_info", sceneJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ResponseConverter converter = new ResponseConverter<ItemPair>() {
            @Override
            public ItemPair convertDataJson(JSONObject json) throws JSONException {
                List<NewsEntity> firstList = parseArticleList(json, "article_list");
                List<NewsEntity> secondList = parseArticleList(json, "excellent_article_list");

                return new ItemPair(firstList, secondList);
            }
        };
        String url = "resource/article/rela_art_kwacc";
        CommonApi.getRequest(context, url, converter, headers, callback);
    }


    /**
     * Returns null, not an empty list, when the key is missing or the array is empty; entries that
     * NewsEntity.fromJson returns as null are dropped, so the list can be shorter than the array.
     */
    @Nullable
    private List<NewsEntity> parseArticleList(JSONObject json, String key) throws JSONException {
        List<NewsEntity> list = null;
        JSONArray array = json.optJSONArray(key);
        if (array != null && array.length() > 0) {
            list = new ArrayList<>(array.length());
            for (int i = 0, size = array.length(); i < size; i++) {
                NewsEntity news = NewsEntity.fromJson(array.optJSONObject(i));
                if (news != null) {
                    list.add(news);
                }
            }
        }
        return list;
    }

    /**
     * Parses the array under key the same way as parseArticleList, with the same null and drop
     * rules.
     */
    @Nullable
    private List<NewsEntity> parseRecommendArticles(JSONObject json, String key) throws JSONException {
        List<NewsEntity> list = null;
        JSONArray array = json.optJSONArray(key);
        if (array != null && array.length() > 0) {
            list = new ArrayList<>(array.length());
            for (int i = 0, size = array.length(); i < size; i++) {
                NewsEntity news = NewsEntity.fromJson(array.optJSONObject(i));
                if (news != null) {
                    list.add(news);
                }
            }
        }
        return list;
    }

    /**
     * Loads everything shown around an article in one request: the related list, the excellent and
     * ad lists, tags, comments, hot comments, share info, search words and the comment count. The
     * converter holds its own JsonFieldReader, so each request's converter uses a separate reader.
     */
    @Override
    public void fetchAuxiliaryArticle(final Context context, final NewsEntity news,
                                      int channelId, int showType,
                                      ResponseCallback<ArticleDetail> callback) {
        ResponseConverter converter = new ResponseConverter<ArticleDetail>() {
            JsonFieldReader reader = new JsonFieldReader();

            @Override
            public ArticleDetail convertDataJson(JSONObject json) throws JSONException {
                // The top list is nested: it reads the "relative_article" object's article_list,
                // whereas readNews reads an array stored under the same key as its parent object.
                List<NewsEntity> topList = readNewsList(json, "relative_article", "article_list");
                List<NewsEntity> bottomList = readNews(json, "excellent_article_list");

                List<NewsEntity> listFromSlicingAdvertisementList = readNews(json, "slicing_ad_list");
                List<SubscribeAccount> relativeTagList = readTags(json);
                List<CommentEntity> entityList = readComments(json, "comments");
                ArticleSummaryInfo articleSummaryInfo = readShareInfo(json);

                List<CommentEntity> hotComments = readComments(json, "hot_comments");
                String searchWords = readSearchWords(json, "search_words");
                ArticleDetail detail =
                        new ArticleDetail(topList, bottomList, listFromSlicingAdvertisementList, relativeTagList, entityList, articleSummaryInfo, hotComments, searchWords);
                // The comment count's time_guard is copied to detail.timestamp before the check
                // below, so the timestamp survives even when the count is then dropped.
                CommentCount count = readCommentCount(json);
                if (count != null) {
                    detail.timestamp = count.total;
                }
                // Comments and count are kept only together: an empty or missing comment list, or
                // a missing count, clears both, so the detail never carries one without the other.
                if (ListUtils2.isEmpty(detail.commentList) || count == null) {
                    detail.commentList = null;
                    count = null;
                }
                detail.info = count;
                return detail;
            }

            // Reads the object under field and parses its arrayKey array into news items; the
            // result is null when the array is missing or empty, and unparseable entries are
            // dropped.
            @Nullable
            private List<NewsEntity> readNewsList(JSONObject json, String field, final String arrayKey) throws JSONException {
                return reader.readField(json, field, new JsonFieldParser<JSONObject, List<NewsEntity>>() {
                    @Override
                    public List<NewsEntity> parse(JSONObject object) throws JSONException {
                        List<NewsEntity> list = null;
                        JSONArray array = object.optJSONArray(arrayKey);
                        if (array != null && array.length() > 0) {
                            list = new ArrayList<>(array.length());
                            for (int i = 0, size = array.length(); i < size; i++) {
                                NewsEntity news = NewsEntity.fromJson(array.optJSONObject(i));
                                if (news != null) {
                                    list.add(news);
                                }
                            }
                        }
                        return list;
                    }
                });
            }

            // For a key such as "slicing_ad_list", this reads
            // json.slicing_ad_list.slicing_ad_list, since the object and its array share the key.
            @Nullable
            private List<NewsEntity> readNews(JSONObject json, String key) throws JSONException {
                return readNewsList(json, key, key);
            }

            // Reads relative_tag.subscribe_list into accounts, with the same null-on-empty and
            // drop-on-null rules as the news lists.
            @Nullable
            private List<SubscribeAccount> readTags(JSONObject json) {
                return reader.readField(json, "relative_tag", new JsonFieldParser<JSONObject, List<SubscribeAccount>>() {
                    @Override
                    public List<SubscribeAccount> parse(JSONObject object) throws JSONException {
                        List<SubscribeAccount> list = null;
                        JSONArray array = object.optJSONArray("subscribe_list");
                        if (array != null && array.length() > 0) {
                            list = new ArrayList<>(array.length());
                            for (int i = 0, size = array.length(); i < size; i++) {
                                SubscribeAccount account = SubscribeAccount.fromJson(array.optJSONObject(i));
                                if (account != null) {
                                    list.add(account);
                                }
                            }
                        }
                        return list;
                    }
                });
            }

            // Reads share_info.share_info, the inner object under the outer key of the same name,
            // taking the watermark image and summary through optString.
            @NonNull
            private ArticleSummaryInfo readShareInfo(JSONObject json) {
                return reader.readField(json, "share_info", new JsonFieldParser<JSONObject, ArticleSummaryInfo>() {
                    @Override
                    public ArticleSummaryInfo parse(JSONObject object) throws JSONException {

                        JSONObject shareInfo = object.optJSONObject("share_info");
                        ArticleSummaryInfo info = new ArticleSummaryInfo();
                        info.setWaterMarkImg(shareInfo.optString("watermark_img"));
                        info.setArtSummary(shareInfo.optString("art_summary"));

                        if (DebugLog.debugEnabled) {
                            info.logInfo();
                        }
                        return info;
                    }
                });
            }

            // Both comment lists come from the single "comment" object, under different array
            // keys. A missing array gives null, an empty array gives an empty list, and any
            // exception while parsing gives null.
            @Nullable
            private List<CommentEntity> readComments(JSONObject json, final String arrayKey) {
                return reader.readField(json, "comment", new JsonFieldParser<JSONObject, List<CommentEntity>>() {

                    @Override
                    public List<CommentEntity> parse(JSONObject object) throws JSONException {
                        List<CommentEntity> commentList = null;
                        try {
                            JSONArray array = object.optJSONArray(arrayKey);
                            if (array != null) {
                                commentList = new ArrayList<>(array.length());
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    CommentEntity comment = CommentEntity.fromJson(array.optJSONObject(i));
                                    if (comment != null) {
                                        commentList.add(comment);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            commentList = null;
                        }
                        return commentList;
                    }
                });
            }

            // Requires comment.result.abstract.comment_sum; if any step is missing the error is
            // printed and null is returned. time_guard is optional and defaults to 0, and the
            // count's summary is set to the article's doc id.
            private CommentCount readCommentCount(JSONObject json) {
                CommentCount info = null;
                try {
                    JSONObject commentInfoObj = json.getJSONObject("comment")
                            .getJSONObject("result").getJSONObject("abstract");
                    int cmtSum = commentInfoObj.getInt("comment_sum");
                    long timeGuard = commentInfoObj.optLong("time_guard");
                    info = new CommentCount(cmtSum);
                    info.summary = news.getDocId();
                    info.total = timeGuard;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return info;
            }

            // Returns the array under search_words.key serialized back to a JSON string, not a
            // parsed list.
            private String readSearchWords(JSONObject json, final String key) {
                return reader.readField(json, "search_words", new JsonFieldParser<JSONObject, String>() {
                    @Override
                    public String parse(JSONObject object) throws JSONException {
                        return object.optJSONArray(key).toString();
                    }
                });
            }

        };

        // The item describes the article (title, url, doc id, type) plus the channel and show type
        // it is shown in.
        JSONObject json = new JSONObject();
        try {
            json.put("title", news.title);
            json.put("url", news.link);
            json.put("doc_id", news.getDocId());
            json.put("type", news.type);
            json.put("channel_id", channelId);
            json.put("show_type", showType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("item", json.toString());
        if (!TextUtils.isEmpty(news.getExtraText())) {
            try {
                JSONObject sceneJson = new JSONObject();
                sceneJson.put("main", news.getExtraText());
                headers.put("scene_info", sceneJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String url = "resource/article/auxiliary";
        CommonApi.getRequest(context, url, converter, headers, callback);
    }

    /**
     * Returns update_time as a Long, or -1 when the data JSON is null or has no such key, so
     * callers can tell "absent" from a real value of 0.
     */
    @Override
    public void fetchWebRecommendTime(Context context, ResponseCallback<Long> callback) {
        CommonApi.getRequest(context, "resource/novel/web_recomm", new ResponseConverter<Long>() {
            @Override
            public Long convertDataJson(JSONObject json) throws JSONException {
                return json != null && json.has("update_time") ? json.optLong("update_time") : -1L;
            }
        }, null, callback);
    }

    /**
     * Returns update_count, or 0 when absent. Action "2" also sends an items parameter holding an
     * empty interaction object; other actions send the action alone.
     */
    @Override
    public void fetchUpdateCount(Context context, String action, ResponseCallback<Integer> callback) {
        ResponseConverter<Integer> converter = new ResponseConverter<Integer>() {
            @Override
            public Integer convertDataJson(JSONObject json) throws JSONException {
                return json.optInt("update_count");
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if ("2".equals(action)) {
            params.put("items", "{\"interaction\":{}}");
        }
        CommonApi.getRequest(context, "user/message_center", converter, params, callback);
    }


    /**
     * Applies the title-overflow retyping in place to each non-null item; a null or empty list is
     * left untouched.
     */
    private void applyArticleFlags(List<FeedItem> resultList) {
        if (!ListUtils2.isEmpty(resultList)) {
            for (int i = 0; i < resultList.size(); i++) {
                FeedItem item = resultList.get(i);
                if (item != null) {
                    applyArticleFlag(item);
                }
            }
        }
    }

    /**
     * Same in-place pass as applyArticleFlags, but returns the same list so it can wrap a parser
     * call inline.
     */
    private ArrayList<FeedItem> applyArticleFlagsAndReturn(ArrayList<FeedItem> resultList) {
        if (!ListUtils2.isEmpty(resultList)) {
            for (int i = 0; i < resultList.size(); i++) {
                FeedItem item = resultList.get(i);
                if (item != null) {
                    applyArticleFlag(item);
                }
            }
        }
        return resultList;
    }

    // Switches items whose title overflows to the alternative layout type
    private void applyArticleFlag(FeedItem item) {
        // The item is cast to NewsEntity, so every FeedItem passed here must be one. Overflow is
        // measured with the application context, so the result does not depend on which screen
        // makes the call.
        if (!TextUtils.isEmpty(((NewsEntity) item).title) &&
                TextViewHelper.isTextOverflow(SogouApplication.getInstance(), ((NewsEntity) item).title.toString())) {
            // Only types 1 and 17 become 27, and 61 becomes -27; every other type keeps its layout
            // even when its title overflows.
            if (item.type == 1 || item.type == 17) {
                item.setType(27);
            } else if (item.type == 61) {
                item.setType(-27);
            }
        }
    }
}
