/*
 * Applies a server-sent configuration response to local storage and to the modules that use it.
 * dispatchConfig takes the whole response object and runs a fixed sequence of handlers, each
 * reading one top-level key. Most handlers hand the response, their key and a ConfigCallback to
 * the shared configStore, and the callback's process override stores or applies the payload for
 * that key. The other handlers read their key directly and check a "code" of "ok" and a "sig"
 * field themselves. The feature keys in featureNames are also loaded into ConfigBean objects,
 * which are passed to ConfigDownloader in one batch.
 */
package com.evrovan.config;

import android.text.TextUtils;

import com.github.jdsjlzx.refresh.RefreshCopywriting;
import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.adblock.WhiteListEvent;
import com.evrovan.api.AbInfo;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.webview.UaHostConfig;
import com.evrovan.base.view.webview.whitelist.SchemaWhiteListManager;
import com.evrovan.business.BusinessBanners;
import com.evrovan.business.BusinessGroup;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.config.update.ConfigUpdateHelper;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.remind.SignInRemindManager;
import com.evrovan.guide.GuideJsonParser;
import com.evrovan.guide.GuideManager;
import com.evrovan.guide.TacticDao;
import com.evrovan.iplugin.config.ConfigBean;
import com.evrovan.netdiag.NetworkConfig;
import com.evrovan.night.WebNightModeHelper;
import com.evrovan.search.result.SearchRecommendFacade;
import com.evrovan.search.result.market.MarketManager;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.search.result.market.data.MarketData;
import com.evrovan.search.result.market.data.MarketJsonParser;
import com.evrovan.search.rubbishcleaner.remind.CleanerReminder;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.ShareInfoLoader;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.speech.ad.VoiceAdBean;
import com.evrovan.speech.ad.VoiceDirectBean;
import com.evrovan.speech.facade.SogoSRInitUtils;
import com.evrovan.speech.preference.SpeechPreference;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.JsonUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.request.UrlRequestLogger;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.config.store.ConfigCallback;
import com.evrovan.weixintopic.config.store.ConfigStore;
import com.evrovan.weixintopic.channel.AuxiliaryModuleConfig;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.VideoChannelTable;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.model.ChannelListHolder;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置接口
 */
public class RemoteConfigManager {

    /**
     * Feature keys whose "resource" section becomes a downloadable ConfigBean in applyConfigBeans.
     * The static block fills it in this order, so downloads are requested in the same order.
     */
    public static final List<String> featureNames = new ArrayList<>();

    /**
     * One store shared by every dispatch and load call below, built with the "configs_" prefix and
     * the signature preferences.
     */
    private ConfigStore configStore = new ConfigStore("configs_", PrefManager.getSogouSigPref());

    static {
        featureNames.add("night_shift");
        featureNames.add("translation");
        featureNames.add("anti_ad");
        // "web_core" is added only when the web core is supported, so on other devices its config
        // is never loaded or downloaded.
        if (WebCoreManager.isSupported()) {
            featureNames.add("web_core");
        }

    }

    /**
     * Static and shared by all instances. saveEvents overwrites it only when the response has an
     * "events" object, so a response without that key leaves the previous value in place.
     */
    public static String eventsJson; // 用于限制频繁提示某件事的SP数据

    /**
     * The "etc" payload carries several unrelated settings. Its callback applies pingback and UA
     * hosts, then events, then search settings, and each of those catches its own errors so one
     * bad field does not stop the next.
     */
    private void handleEtc(JSONObject entiry) {
        configStore.dispatch(entiry, "etc", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                applyPingbackAndUaHosts(data);
                saveEvents(data);
                applySearchSettings(data);
                return null;
            }

        });
    }

    /**
     * pingback 配置
     * uahost 配置
     */
    public static void applyPingbackAndUaHosts(JSONObject entity) {
        // Each section is applied only when its key is present. A missing key keeps whatever
        // NetworkConfig or UaHostConfig already holds, and any failure is printed and swallowed.
        try {
            if (entity.has("pingback_config")) {
                NetworkConfig.load(entity.optJSONObject("pingback_config"));
            }

            if (entity.has("uahosts")) {
                UaHostConfig.saveUaHosts(entity.optJSONArray("uahosts"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores two search settings, each written only when its key exists. A null payload is
     * ignored.
     */
    void applySearchSettings(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            if (data.has("intercepturl")) {
                // optInt falls back to 1 when the value cannot be read as a number. For example
                // "abc" stores 1, while the string "3" stores 3.
                int interceptNumber = data.optInt("intercepturl", 1);
                SogouPrefs.putInt("search_intercept_url_value", interceptNumber);
            }
            if(data.has("answer_link")) {
                SogouPrefs.putString("dati_answer_link1", data.optString("answer_link"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void saveEvents(JSONObject data) {
        if (data == null) {
            return;
        }

        try {
            // optJSONObject returns null when "events" is missing or is not an object, and in that
            // case eventsJson is left unchanged.
            JSONObject events = data.optJSONObject("events");
            if (events != null) {
                eventsJson = events.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleUserSkin(JSONObject data) {
        // The whole "userskin" object is stored as text by saveUserSkin.
        configStore.dispatch(data, "userskin", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                saveUserSkin(data);
                return null;
            }
        });
    }

    /**
     * Public and static, so it can also be called from outside this class. A null object writes
     * nothing, and the text is stored under "userskin_from_net1".
     */
    public static void saveUserSkin(JSONObject data) throws JSONException {
        if (data != null) {
            SogouPrefs.putString("userskin_from_net1", data.toString());
        }
    }

    //微信频道
    private void handleNewChannel(JSONObject entity) {
        // Stores the "weixin_new_channel" object as text. An empty object stores "" instead, which
        // overwrites any channel config saved earlier.
        configStore.dispatch(entity, "weixin_new_channel", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                String json = ""; //save an empty string .
                if (data.length() != 0) {
                    json = data.toString();
                    if (json == null) {
                        json = ""; // 正常情况应该不会返回null 加个兼容
                    }
                }
                SogouPrefs.getInstance().commitString("CONFIG_NEW_CHANNEL", json);
                return null;
            }
        });
    }

    //启动页面
    private void applySignedConfig(JSONObject entity, String key, int pageid) {
        try {
            JSONObject json = entity.optJSONObject(key);
            if (!TopicUtils.isResultOk(json) || TextUtils.isEmpty(json.optString("sig")) ||
                    TextUtils.equals(SogouPrefs.getInstance().getStartPageSig(pageid), json.optString("sig"))) {
                // 1\没有结果  2   sig为空 3   签名一致
                StartPageItem.preloadAsync(pageid);
                return;
            }
            // The cache is cleared before the result list is checked. A new sig with an empty
            // "result" therefore leaves the page with no cached items rather than the old ones.
            StartPageItem.clearCacheFile(pageid, json.optString("sig"));
            JSONArray array = json.optJSONArray("result");
            if (ListUtils2.isJsonArrayEmpty(array)) {
                // result字段为空
                return;
            }
            StartPageItem.parseAndSaveList(pageid, json.optJSONArray("result"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //定时提醒
    private void handleLocalPush(JSONObject entity) {
        try {
            JSONObject json = entity.optJSONObject("local_push");
            if (!TopicUtils.isResultOk(json)) {
                return;
            }
            String sig = json.optString("sig");
            // optString returns "" when "sig" is missing, so an absent sig is compared as an empty
            // string against the saved one. A matching sig means the reminder is already up to
            // date.
            if (sig.equals(CleanerReminder.getSavedSig())) {
                return;
            }
            JSONArray array = json.optJSONArray("result");
            // An ok response with an empty result list clears the reminder and records the new
            // sig.
            if (ListUtils2.isJsonArrayEmpty(array)) {
                CleanerReminder.clearReminder(sig);
                return;
            }
            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                // optInt("type") returns 0 when "type" is missing, so entries without a type are
                // also matched. For example, with [{type:1},{type:0,push_content:[…],push_time:t}]
                // the second entry is saved with time t and the loop ends.
                if (obj.optInt("type") == 0) {
                    if (ListUtils2.isJsonArrayEmpty(obj.optJSONArray("push_content"))) {
                        // 空记录
                        CleanerReminder.clearReminder(sig);
                    } else {
                        CleanerReminder.saveReminder(sig, obj.optString("push_time"), obj.toString());
                    }
                    return;
                }
            }
            // No entry had type 0, so the reminder is cleared under the new sig.
            CleanerReminder.clearReminder(sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //首页广告位
    private void applyHomepageAd(JSONObject entity, String key, int pageid) {
        try {
            JSONObject json = entity.optJSONObject(key);
            if (!TopicUtils.isResultOk(json)) {
                return;
            }
            JSONObject result = json.optJSONObject("result");
            if (null == result) {
                return;
            }
            // An empty "result" object clears the cache. getString throws if "sig" is missing, and
            // that exception is caught below, so no clear happens in that case.
            if (result.length() == 0) {
                // result字段为空，直接清空缓存
                StartPageItem.clearCacheFile(pageid, json.getString("sig"));
                return;
            }
            // The full section, with its code and sig, is passed on, not just the "result" object.
            StartPageItem.parseAndSave(pageid, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleVideoChannel(JSONObject entity) {
        // The callback overrides the JSONArray form of process, because this payload is an array
        // of channels.
        configStore.dispatch(entity, "video_channel", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONArray data) throws JSONException {
                ArrayList<ChannelEntity> channels = TopicUtils.parseChannels(data);
                // An empty or unparseable channel list keeps the current in-memory and stored
                // channels. When the list has channels, it is set in memory first and then saved
                // to the table.
                if (!ListUtils2.isEmpty(channels)) {
                    ChannelListHolder.getInstance().setChannels(channels);
                    VideoChannelTable.saveChannels(channels);
                }
                return null;
            }
        });
    }

    //加载所有配置数据(由网络返回)
    void dispatchConfig(JSONObject data) {
        try {
            handleRefreshCopywriting(data);
            handleUserSkin(data);
            handleEtc(data);
            handleAuxiliaryModules(data);
            handleNewChannel(data);
            handleVideoChannel(data);
            // Page ids: 2 is the homepage ad and 1 is the start page, and each keeps its own cache
            // and sig.
            applyHomepageAd(data, "homepage_ad", 2);
            applySignedConfig(data, "startpage", 1);
            handleShare(data);
            handleHotSuperstarSearch(data);
            handleVoiceAd(data);
            handleVoiceSkip(data);
            handleSmartSwitch(data);
            handleActivities(data);
            handleHomepageBubble(data);
            // Runs after the other feature handlers, but reads the same response object, so the
            // order does not change what it sees.
            applyConfigBeans(data);
            handleTranslation(data);
            handleNightShift(data);
            handleHotWords(data);
            handleCommentTipOff(data);
            handleSignCopywriting(data);        //签到说明，规则，提示
            handleLocalPush(data);
            handleCommentCopywriting(data);
            handleVoiceGuide(data);
            handleDiscoveryBubble(data);
            handleVoicePanelAd(data);
            handleSchemaWhitelist(data);
            handleVoiceToken(data);
            handleScreenSubtitle(data);
            handleStarCall(data);
            handleAppBanners(data);
            handleCreditsQueryWords(data);
            handleHotWordsFloat(data);
            handlePlugin(data);
            handleIpv6Request(data);            // 用于打开 IPV6 通路
            handleCreditsPage(data);
            handleSmartUrl(data);
            handleClientGuide(data);
            handleAbTest(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the raw payload only in debug builds and passes a non-null object to AbInfo.
     */
    private void handleAbTest(JSONObject data) {
        configStore.dispatch(data, "abtest", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Robin", "abtest : " + data);
                }
                if (data != null) {
                    AbInfo.setInfo(data);
                }
                return null;
            }
        });
    }

    private void handleSmartUrl(JSONObject data) {
        // Stores "discovery_page" only when it is non-empty, so a missing value keeps the stored
        // URL. The return value comes from the base callback.
        configStore.dispatch(data, "smart_url", new ConfigCallback<String>() {

            @Override
            public String process(JSONObject data) throws JSONException {
                String discovery_page = data.optString("discovery_page"); //发现正文页
                if (!TextUtils.isEmpty(discovery_page)) {
                    SogouPrefs.putString("find_fragment_url", discovery_page);
                }
                return super.process(data);
            }
        });
    }

    /**
     * Makes one request to "ipv6_url" only when code is "ok" and a result object exists. Every
     * failure is ignored without logging.
     */
    private void handleIpv6Request(JSONObject data) {

        try {
            JSONObject ipv6Request = data.optJSONObject("ipv6_request");// 用于打开 IPV6 通路
            if (ipv6Request != null) {
                String code = ipv6Request.optString("code");
                JSONObject result = ipv6Request.optJSONObject("result");
                if ("ok".equals(code) && result != null) {
                    UrlRequestLogger.requestUrl(result.optString("ipv6_url"));
                }
            }
        } catch (Throwable e) {
            /* ignore */
        }
    }

    /**
     * Keeps the pull-to-refresh texts both in memory and in KeyValueStore2. The outer try means a
     * failure here does not stop the handlers that follow it in dispatchConfig.
     */
    private void handleRefreshCopywriting(JSONObject data) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("Milo", data.toString());
            }

            configStore.dispatch(data, "refresh_copywriting", new ConfigCallback<Object>() {

                @Override
                public Object process(JSONArray data) throws JSONException {
                    // An empty array removes the stored texts and clears the in-memory ones, so
                    // nothing from the old list remains.
                    if (ListUtils2.isJsonArrayEmpty(data)) {
                        KeyValueStore2.getInstance(SogouApplication.getInstance()).remove("refresh_copywriting");
                        RefreshCopywriting.getInstance().clear();
                        return null;
                    }
                    String s = data.toString();
                    if (DebugLog.debugEnabled) {
                        DebugLog.logDebug("Milo", s);
                    }
                    // The texts are cleared before loading so old and new ones are not mixed, and
                    // they are persisted only after a successful load.
                    RefreshCopywriting.getInstance().clear();
                    RefreshCopywriting.getInstance().loadTexts(s);
                    KeyValueStore2.getInstance(SogouApplication.getInstance()).put("refresh_copywriting", s);
                    return null;
                }
            });     // 下拉刷新时展示的文案

        } catch (Throwable e) {
            /* ignore */
        }
    }

    /**
     * Passes plugin config on only when code is "ok", sig is non-empty and result is a non-empty
     * array. Any other response leaves the plugin config unchanged.
     */
    private void handlePlugin(JSONObject data) {
        try {
            JSONObject plugin = data.optJSONObject("plugin");
            if (plugin == null) {
                return;
            }
            String code = plugin.optString("code");
            if (!"ok".equals(code)) {
                return;
            }

            String sig = plugin.optString("sig");
            JSONArray result = plugin.optJSONArray("result");
            if (TextUtils.isEmpty(sig) || result == null || result.length() == 0) {
                return;
            }
            PluginManager.getInstance().updatePluginConfig(sig, result);
        } catch (Throwable e) {
            /* ignore */
        }
    }

    /**
     * Uses the strict getters, so a missing "sign_copywriting", "code", "sig", "result" or "time",
     * or a non-integer time, throws. The exception is ignored and nothing is saved.
     */
    private void handleSignCopywriting(JSONObject data) {
        try {
            JSONObject signCopywriting = data.getJSONObject("sign_copywriting");
            if ("ok".equals(signCopywriting.getString("code"))) {
                String sig = signCopywriting.getString("sig");
                int time = signCopywriting.getJSONObject("result").getInt("time");
                SignInRemindManager.saveConfig(sig, time, signCopywriting.toString());
            }
        } catch (Throwable e) {
            /* ignore */
        }

    }

    /**
     * Builds one bean per feature key. Features without a resource section, or rejected by
     * isConfigAllowed, are left out. The downloader is called even when the list ends up empty.
     */
    private void applyConfigBeans(JSONObject entity) {
        List<ConfigBean> configBeans = new ArrayList<>();
        for (String featureName : featureNames) {
            ConfigBean configBean = loadConfigBean(entity, featureName);
            if (configBean != null && isConfigAllowed(configBean)) {
                configBeans.add(configBean);
            }
        }
        ConfigDownloader.getInstance().downloadConfigs(configBeans);
    }

    /**
     * Only "web_core" is checked. Its version must pass the web core's check, and on failure a
     * stats event carries the rejected version. All other features are always allowed.
     */
    private boolean isConfigAllowed(ConfigBean bean) {
        boolean bValid = true;
        if ("web_core".equals(bean.name)) {
            bValid = WebCoreManager.getInstance().applyVersionCheck(bean.verRes);
            if (!bValid) {
                DataSend.sendWithPairs(
                        "68",
                        "39",
                        new String[]{"ver", "" + bean.verRes}
                );
            }
        }
        return bValid;
    }

    private void handleTranslation(JSONObject data) {
        // Saves the blacklist, whitelist and referer arrays together. Any of them may be null when
        // its key is missing, and the helper receives them as they are.
        configStore.dispatch(data, "translation", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                WebTranslateHelper.saveUrlLists(data.optJSONArray("blacklist"), data.optJSONArray("whitelist"), data.optJSONArray("referer"));
                return null;
            }
        });
    }

    private void handleHotWords(JSONObject data) {
        // Only a non-empty array replaces the stored hot words, so an empty array keeps the
        // previous list.
        configStore.dispatch(data, "hot_words", new ConfigCallback<Object>() {

            @Override
            public Object process(JSONArray data) throws JSONException {
                if (!ListUtils2.isJsonArrayEmpty(data)) {
                    KeyValueStore2.getInstance(SogouApplication.getInstance()).put("hot_words", data.toString());
                }
                return null;
            }
        });
    }

    private void handleDiscoveryBubble(JSONObject data) {
        configStore.dispatch(data, "discovery_bubble", new ConfigCallback<Object>() {
            @Override
            public Object process(JSONObject data) throws JSONException {
                // The title is stored only when non-empty. A missing title keeps the bubble text
                // saved earlier.
                if (!TextUtils.isEmpty(data.toString())) {
                    String title = data.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        KeyValueStore2.getInstance().put("kv_finds_bubble_new_text", title);
                    }
                }
                return null;
            }
        });
    }

    private void handleVoicePanelAd(JSONObject data) {
        // Stores the whole voice-panel ad object as text under "kv_voice_ad".
        configStore.dispatch(data, "voice_panel_ad", new ConfigCallback<Object>() {
            @Override
            public Object process(JSONObject data) throws JSONException {
                if (TextUtils.isEmpty(data.toString())) {
                    KeyValueStore2.getInstance().put("kv_voice_ad", null);
                } else {
                    KeyValueStore2.getInstance().put("kv_voice_ad", data.toString());
                }
                return null;
            }
        });
    }

    private void handleVoiceToken(JSONObject data) {
        configStore.dispatch(data, "voice_token", new ConfigCallback<Object>() {
            @Override
            public Object process(JSONObject data) throws JSONException {
                // A non-empty token is both stored and used to start the speech engine right away,
                // together with the device xid. A missing token leaves the engine as it is.
                if (!TextUtils.isEmpty(data.toString())) {
                    String token = data.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        SpeechPreference.getInstance(SogouApplication.getInstance()).setSpeechToken(token);
                        SogoSRInitUtils.initEngine(SogouApplication.getInstance(), token, MidUtils.getXid());
                    }
                }
                return null;
            }
        });
    }

    private void handleSchemaWhitelist(JSONObject data) {
        // Stores the whole schema whitelist object as text for SchemaWhiteListManager.
        configStore.dispatch(data, "schema_whitelist", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                if (!TextUtils.isEmpty(data.toString())) {
                    SchemaWhiteListManager.saveConfig(data.toString());
                }
                return null;
            }
        });
    }

    private void handleScreenSubtitle(JSONObject data) {
        // The subtitle list is cached only when the parser returns a list, so a null result keeps
        // the previous cache.
        configStore.dispatch(data, "screen_subtitle", new ConfigCallback<Void>() {
            @Override
            public Void process(JSONArray data) throws JSONException {
                List<MarketBean> list = MarketJsonParser.parseList(data);
                if (list != null) {
                    MarketManager.cacheList(list);
                }
                return null;
            }
        });
    }

    private void handleStarCall(JSONObject data) {
        // The received flag is set only after a parsed MarketData has been cached. A payload that
        // does not parse leaves both unchanged.
        configStore.dispatch(data, "star_call", new ConfigCallback<Void>() {
            @Override
            public Void process(JSONObject data) throws JSONException {
                MarketData marketData = MarketData.fromJson(data, true);
                if (marketData != null) {
                    MarketManager.cacheInfo(marketData);
                    SogouPrefs.putBoolean("pref_key_star_call_res_received", true);
                }
                return null;
            }
        });
    }

    private void handleAppBanners(JSONObject data) {
        // Parsing and saving run in their own try block, so a bad banner array is printed and the
        // callback returns null instead of throwing into dispatch.
        configStore.dispatch(data, "app_banners", new ConfigCallback<List<BusinessGroup>>() {
            @Override
            public List<BusinessGroup> process(JSONArray data) throws JSONException {
                List<BusinessGroup> businessGroups = null;
                try {
                    businessGroups = BusinessBanners.parseGroups(data);
                    BusinessBanners.saveBanners(businessGroups, data.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                    businessGroups = null;
                }
                return businessGroups;
            }
        });
    }

    /**
     * Reports two word lists, "reader_words" and "search_words", to the credit task API as
     * separate events, reader words first.
     */
    private void handleCreditsQueryWords(JSONObject data) {
        configStore.dispatch(data, "credits_query_words", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                List<String> readerWords = JsonUtils.parseNullableList(data.optJSONArray("reader_words"), new JsonUtils.ArrayElementParser<String>() {
                    @Override
                    public String parse(JSONArray array, int index) {
                        return readString(array, index);
                    }

                    public String readString(JSONArray array, int index) {
                        String text = null;
                        try {
                            // The cast throws for a non-string element, and that is caught, so
                            // such an element comes back as null instead of stopping the parse.
                            text = (String) array.get(index);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return text;
                    }
                });

                CreditApi.reportTaskEvent("use_reader", readerWords);

                List<String> searchWords = JsonUtils.parseNullableList(data.optJSONArray("search_words"), new JsonUtils.ArrayElementParser<String>() {
                    @Override
                    public String parse(JSONArray array, int index) {
                        return readString(array, index);
                    }

                    public String readString(JSONArray array, int index) {
                        String text = null;
                        try {
                            text = (String) array.get(index);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return text;
                    }
                });
                CreditApi.reportTaskEvent("search_stage", searchWords);

                return null;
            }
        });
    }

    /**
     * The whole object is passed to SearchRecommendFacade, which reads the fields it needs.
     */
    private void handleHotWordsFloat(JSONObject data) {

        configStore.dispatch(data, "hot_words_float", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                SearchRecommendFacade.updateConfig(data);
                return null;
            }
        });
    }

    private void handleCommentTipOff(JSONObject data) {
        // Only a non-empty array is stored, so an empty array keeps the last saved tip-off
        // options.
        configStore.dispatch(data, "comment_tip_off", new ConfigCallback<Object>() {

            @Override
            public Object process(JSONArray data) throws JSONException {
                if (DebugLog.debugEnabled) {
                    DebugLog.logVerbose("Milo 253", "[jsonArray] " + data.toString());
                }
                if (!ListUtils2.isJsonArrayEmpty(data)) {
                    KeyValueStore2.getInstance(SogouApplication.getInstance()).put("comment_tip_off", data.toString());
                }
                return null;
            }
        });
    }

    private void handleCommentCopywriting(JSONObject data) {
        configStore.dispatch(data, "comment_copywriting", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {

                // Only the nested "comment_copywriting" string is stored. An empty or missing
                // value keeps the current text.
                String copywriting = data.optString("comment_copywriting"); // 评论区交互文案
                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug("Milo", "convertDataJson  [text] " + copywriting);
                }

                if (!TextUtils.isEmpty(copywriting)) {
                    SogouPrefs.getInstance().commitString("comment_copywriting", copywriting);
                }
                return null;
            }
        });
    }

    private void handleVoiceGuide(JSONObject data) {
        configStore.dispatch(data, "voice_guide", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                // Sets the press-to-talk text in memory from "pressword1" and also stores the full
                // object. optString gives "" when that key is missing.
                if (!TextUtils.isEmpty(data.toString())) {
                    SpeechConfigManager.preBeginTalkTxt = data.optString("pressword1");
                    KeyValueStore2.getInstance(SogouApplication.getInstance()).put("kv_voice_guide_text", data.toString());
                }
                return null;
            }
        });
    }

    private void handleNightShift(JSONObject data) {
        configStore.dispatch(data, "night_shift", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                // The blacklist is saved only when present. The same "night_shift" key is also
                // read by loadConfigBean for its resource section.
                JSONArray blacklist = data.optJSONArray("blacklist"); //夜间模式黑名单
                if (blacklist != null) {
                    WebNightModeHelper.saveBlackList(blacklist);
                }
                return null;
            }
        });
    }

    private void handleActivities(JSONObject data) {
        // The whole activities array is written to the card database.
        configStore.dispatch(data, "activities", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONArray data) throws JSONException {

                CardDbAdapter.openDatabase().saveHotActivities(data);

                return null;
            }
        });
    }

    /**
     * Reads a feature section through configStore.load and returns its resource bean, or null when
     * "resource" is missing or empty.
     */
    private ConfigBean loadConfigBean(JSONObject data, final String featureName) {
        return configStore.load(data, featureName, new ConfigCallback<ConfigBean>() {

            @Override
            public ConfigBean process(JSONObject data) throws JSONException {
                // Before the resource is checked, the "anti_ad" section's whitelist is cached and
                // a WhiteListEvent is posted. This happens even when that feature has no resource
                // to download.
                handleAntiAdWhitelist(data);
                JSONObject resourceData = data.optJSONObject("resource");
                if (resourceData == null || resourceData.length() == 0) {
                    return null;
                }
                return ConfigFiles.parseBean(resourceData, featureName);
            }

            private boolean handleAntiAdWhitelist(JSONObject data) { //白名单单独缓存
                // Other features skip this step. For "anti_ad", a missing whitelist leaves the
                // cached list and posts no event.
                if ("anti_ad".equals(featureName)) {
                    JSONArray white_list = data.optJSONArray("whitelist");
                    if (white_list == null) {
                        return true;
                    }
                    KeyValueStore2.getInstance().put("adblock_white_list", white_list.toString());
                    EventBus.getDefault().post(new WhiteListEvent());
                    return false;
                }
                return false;
            }

        });
    }

    private void handleShare(JSONObject data) {
        // The whole share object is passed to ShareInfoLoader.
        configStore.dispatch(data, "share", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                ShareInfoLoader.saveShareInfo(data);
                return null;
            }

        });
    }

    private void handleHotSuperstarSearch(JSONObject data) {
        configStore.dispatch(data, "hot_superstar_search", new ConfigCallback<Void>() {
            @Override
            public Void process(JSONObject data) throws JSONException {
                // The object is stored as text without any check, so an empty object replaces the
                // previous value.
                KeyValueStore2.getInstance().put("chengdu_hot_search_super_star", data.toString());
                return null;
            }

        });
    }

    private void handleVoiceAd(JSONObject data) {
        // An empty payload clears the saved voice ad. Otherwise the ad is saved only if it is
        // valid, and the event is posted only if its time is valid too, so a valid ad outside its
        // time is saved but not announced.
        configStore.dispatch(data, "voice_ad", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                if (UrlUtils2.isEmptyJson(data)) {
                    VoiceAdBean.PER_HELPER.clear();
                } else {
                    VoiceAdBean adBean = VoiceAdBean.PER_HELPER.fromJson(data.toString());
                    if (adBean.isValid()) {
                        VoiceAdBean.PER_HELPER.save(adBean);
                        if (adBean.isTimeValid()) {
                            EventBus.getDefault().post(new CommentEvent(6, adBean));
                        }
                    }
                }
                return null;
            }

        });
    }

    private void handleVoiceSkip(JSONObject data) {
        // Same pattern as the voice ad: an empty payload clears, and a valid bean is saved, but
        // nothing is posted.
        configStore.dispatch(data, "voice_skip", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                if (UrlUtils2.isEmptyJson(data)) {
                    VoiceDirectBean.PER_HELPER.clear();
                } else {
                    VoiceDirectBean bean = VoiceDirectBean.PER_HELPER.fromJson(data.toString());
                    if (bean.isValid()) {
                        VoiceDirectBean.PER_HELPER.save(bean);
                    }
                }

                return null;
            }

        });
    }

    private void handleSmartSwitch(JSONObject data) {
        // The switches are applied to the live config before they are saved.
        configStore.dispatch(data, "smart_switch", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                SwitchConfig.getInstance().applyConfig(data);
                SwitchConfig.getInstance().saveSwitches(data);
                return null;
            }

        });
    }

    private void handleHomepageBubble(JSONObject data) {
        // The bubble object is stored as text without a check and replaces the previous value.
        configStore.dispatch(data, "homepage_bubble", new ConfigCallback<Object>() {

            @Override
            public Object process(JSONObject data) throws JSONException {
                KeyValueStore2.getInstance(SogouApplication.getInstance()).put("kv_homepage_bubble", data.toString());
                return null;
            }

        });
    }

    private void handleAuxiliaryModules(JSONObject data) {
        // The module text is committed to preferences and then AuxiliaryModuleConfig is reloaded.
        configStore.dispatch(data, "auxiliary_modules", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONObject data) throws JSONException {
                String module = data.toString();
                if (!TextUtils.isEmpty(module)) {
                    SogouPrefs.getInstance().commitString("weixin_feed_auxiliary_modules", module);
                    AuxiliaryModuleConfig.reload();
                }
                return null;
            }

        });
    }

    private void handleCreditsPage(JSONObject data) {
        // A non-null array is stored as text under "credits_page" in the update helper.
        configStore.dispatch(data, "credits_page", new ConfigCallback<Void>() {

            @Override
            public Void process(JSONArray data) throws JSONException {
                if (data != null) {
                    ConfigUpdateHelper.setConfigValue("credits_page", data.toString());
                }
                return null;
            }

        });
    }

    private void handleClientGuide(JSONObject data) {
        // A non-empty array is parsed, saved as tactics and used. An empty array falls back to the
        // saved tactics. The guide items change only when the resulting list is non-empty, so a
        // failed fallback keeps the current guide.
        configStore.dispatch(data, "client_guide", new ConfigCallback<Object>() {

            @Override
            public Object process(JSONArray data) throws JSONException {
                String json = data.toString();
                ArrayList itemList;
                if (!ListUtils2.isJsonArrayEmpty(data)) {
                    itemList = GuideJsonParser.parseItems(json);
                    TacticDao.INSTANCE.saveTactics(itemList);
                    if (DebugLog.debugEnabled) {
                        DebugLog.logVerbose("remote+" + itemList.size());
                    }
                } else {  //如果为空，去本地查询
                    itemList = TacticDao.INSTANCE.loadOfflineTactics();
                }
                if (itemList != null && !itemList.isEmpty()) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("load data,size" + itemList.size());
                    }
                    GuideManager.getInstance().setItems(itemList);
                }
                return null;
            }
        });
    }
}
