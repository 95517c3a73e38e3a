/*
 * Adds in-page translation to WebViews: it injects a translator script, decides from stored black
 * and white lists which pages may be translated, sorts each page's text fragments by detected
 * language, and posts them to translation endpoints whose replies are handed back to the page
 * script. Content reported by the page reaches startTranslation, which classifies it on a
 * background thread, stores a TransWebInfo per URL in TransWebInfoManager and shows a
 * TranslateBanner whose buttons lead to postTranslationFragments or to page-side reset calls.
 * requestPageTranslation refuses a URL with no stored info, and onTransPageStarted removes that
 * info when the URL loads again. Every field is static, so the lists, the cached script, the
 * single force-translate URL, the auto-translate session count and the pending-request counter are
 * shared by all WebViews.
 */
package com.evrovan.search.translate;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.e.a.LanguageDetector;
import com.evrovan.iplugin.config.ConfigFactory;
import com.evrovan.iplugin.config.IConfigProvider;
import com.evrovan.search.result.BrowserWebView;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebTranslateHelper {
    private static boolean logEnabled = false;  //用来打开LogCat
    private static boolean verboseLogEnabled = false;   //用来打开Toast提示
    /**
     * Script text cached after the first non-empty load by loadTranslatorJs; while it is null or
     * empty, each call reads the config file or asset again.
     */
    private static String translatorJs = null;
    /**
     * Built lazily from the key-value store or replaced by saveUrlLists; null means not loaded
     * yet, and a null set matches nothing in containsUrlMatch.
     */
    private static HashSet<String> urlBlackList = null;
    /**
     * Same lifecycle as urlBlackList, but consulted only when a URL is not already a
     * force-translate URL.
     */
    private static HashSet<String> urlWhiteList = null;
    /**
     * Built only from the array passed to saveUrlLists; unlike the other two lists it has no lazy
     * load from the store.
     */
    private static HashSet<String> refererList = null;
    /**
     * Exact URL strings, touched only through the three synchronized accessors below;
     * onTransPageStarted clears a URL's entry when it loads again.
     */
    private static HashSet<String> unsupportedUrls = new HashSet<>();

    /**
     * When this text appears anywhere in a URL, shouldOverrideTransUrl and stripForceTransMarker
     * remove it and record the stripped URL as force-translate.
     */
    private static String FORCE_TRANS_MARKER = "##needtrans##";
    private static HashSet<String> forceTransUrls = new HashSet<>();

    /**
     * Translation page endpoints; reportTransPageLoading matches all four by prefix, while the
     * share-link checks below use only the http full-translation one.
     */
    private static String fullTransUrlHttp = "http://pages.example/fulltranslation";
    private static String fullTransUrlHttps = "https://pages.example/fulltranslation";
    private static String shareTransUrlHttp = "http://share.example/alltrans";
    private static String shareTransUrlHttps = "https://share.example/alltrans";

    /**
     * Base for links from buildShareUrl and the only prefix isFullTransUrl accepts, so https
     * translation pages are not recognized there.
     */
    private static final String fullTransUrlBase = fullTransUrlHttp;

    /**
     * Read once at class load with default true; setAutoTransEnabled changes only this in-memory
     * value, not the stored preference.
     */
    private static boolean autoTransEnabled = SogouPrefs.getBoolean("search_result_auto.web.trans", true);
    //是否处于自动翻译的会话中
    private static boolean autoTransSessionActive = false;
    //本次会话中自动翻译的次数
    private static int autoTransCount = 0;


    public static void setAutoTransEnabled(boolean isOn) {
        autoTransEnabled = isOn;
    }

    /**
     * Zeroes the counter so each session reports only its own auto translations;
     * requestPageTranslation starts a new session each time it proceeds.
     */
    public static void startAutoTransSession() {
        autoTransSessionActive = true;
        autoTransCount = 0;
    }

    /**
     * Reports the session total once and then zeroes it, so a second call without a new start
     * reports nothing.
     */
    public static void endAutoTransSession() {
        autoTransSessionActive = false;
        if (autoTransCount > 0) { //大于0才上报
            DataSend.sendLogWithValue("3", "190", autoTransCount + "");
        }
        autoTransCount = 0;
    }

    /**
     * True only inside a session opened by startAutoTransSession, and never for pages under the
     * AMP mirror path in either scheme.
     */
    private static boolean shouldAutoTrans(String url){
        return autoTransSessionActive && !TextUtils.isEmpty(url) &&
                !url.contains("https://mirror.example/amp/") &&
                !url.contains("http://mirror.example/amp/");
    }

    /**
     * Sends one event when the view is still loading a full-translation or share-translation page;
     * any exception, including one from the view, is swallowed so the calling page callback is not
     * interrupted.
     */
    public static void reportTransPageLoading(CustomWebView webView){
        try {
            if (webView != null && webView.isLoading()) {
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url) &&
                        (url.startsWith(fullTransUrlHttp) || url.startsWith(fullTransUrlHttps) || url.startsWith(shareTransUrlHttp)
                                || url.startsWith(shareTransUrlHttps))) {
                    DataSend.sendLogPair("3", "183");
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the URL carries FORCE_TRANS_MARKER; the view is then told to load the
     * stripped URL, so the caller can drop the original load. Otherwise it returns false and
     * merely records the URL as force-translate when it matches the stored entry on path and on
     * every host label after the first.
     */
    public synchronized static boolean shouldOverrideTransUrl(WebView view, String url) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("TransWeb", "url : " + url);
            URL u = null;
            try {
                u = new URL(url);
                DebugLog.log("TransWeb", "host : " + u.getHost());
                DebugLog.log("TransWeb", "path : " + u.getPath());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        boolean result = false;
        try {
            if (url.contains(FORCE_TRANS_MARKER)) {

                result = true;
                String newUrl = url.replace(FORCE_TRANS_MARKER, "");
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWeb", "ForceTrans newUrl : " + newUrl);
                }
                recordTransUrl(newUrl);
                view.loadUrl(newUrl);
            } else {
                // A malformed URL throws here and is caught below, leaving the result false.
                URL u = new URL(url);
                String curUrlHost = u.getHost();
                String curUrlPath = u.getPath();
                for (Object item : forceTransUrls) {
                    String tempUrl = item.toString();
                    // Stored entries have no scheme, so one is prefixed only so that URL can parse
                    // host and path.
                    u = new URL("http://" + tempUrl);
                    String tempUrlHost = u.getHost();
                    String tempUrlPath = u.getPath();

                    // Paths must match exactly before hosts are compared at all.
                    if (curUrlPath.equals(tempUrlPath)) {
                        String[] curUrlHostArray = curUrlHost.split("\\.");
                        String[] tempUrlHostArray = tempUrlHost.split("\\.");
                        if (curUrlHostArray.length >= 3 && tempUrlHostArray.length >= 0) {
                            tempUrlHostArray[0] = "";
                            String tempHostStr = Arrays.toString(tempUrlHostArray);
                            curUrlHostArray[0] = "";
                            String curHostStr = Arrays.toString(curUrlHostArray);
                            // 同一站点只记录地址，不拦截加载
                            if (tempHostStr.equals(curHostStr)) {
                                // Records the current URL, replacing the stored entry; the break
                                // is required because recordTransUrl clears and refills the very
                                // set this loop iterates.
                                recordTransUrl(url);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same marker handling as shouldOverrideTransUrl, but returns the stripped URL instead of
     * loading it; a URL without the marker comes back unchanged and is not recorded. A null URL
     * throws.
     */
    public synchronized static String stripForceTransMarker(String url) {
        if (url.contains(FORCE_TRANS_MARKER)) {
            String newUrl = url.replace(FORCE_TRANS_MARKER, "");
            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWeb", "ForceTrans newUrl : " + newUrl);
            }
            url = newUrl;
            recordTransUrl(url);
        }
        return url;
    }

    /**
     * Stores the URL without its scheme so http and https versions match in isForceTransUrl; the
     * set is cleared first, so only the most recently recorded URL stays marked.
     */
    public static void recordTransUrl(String url) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("TransWeb", "url : " + url);
        }
        try {
            String newUrl = url.replace("http://", "").replace("https://", "");
            forceTransUrls.clear(); //当前只保留单个记录
            forceTransUrls.add(newUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact match after the same scheme stripping, so query strings and fragments must match too;
     * a null URL throws inside the try and yields false.
     */
    public static boolean isForceTransUrl(String url) {
        boolean isForceTrans = false;
        try {
            String newUrl = url.replace("http://", "").replace("https://", "");
            isForceTrans = forceTransUrls.contains(newUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isForceTrans;
    }

    /**
     * Empty input returns false; matching is exact string equality, with no prefix or host logic.
     */
    public synchronized static boolean isUnsupportedUrl(String url) {
        return !TextUtils.isEmpty(url) && unsupportedUrls != null && unsupportedUrls.contains(url);
    }

    public synchronized static void removeUnsupportedUrl(String url) {
        if (!TextUtils.isEmpty(url) && unsupportedUrls != null) {
            unsupportedUrls.remove(url);
        }
    }

    public synchronized static void addUnsupportedUrl(String url) {
        if (!TextUtils.isEmpty(url) && unsupportedUrls != null) {
            unsupportedUrls.add(url);
        }
    }

    /**
     * evaluateJavascript, which the injection and translation paths rely on, exists from API level
     * 19 (KitKat).
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Prefers translator_android.js from the config directory for translation and falls back to
     * the bundled asset trans/translator_android.js. Once non-empty text is cached, later calls
     * return it without reading again, so a newer config file is not picked up. Errors reading the
     * config file are caught and lead to the asset fallback.
     */
    private synchronized static String loadTranslatorJs() {
        if (TextUtils.isEmpty(translatorJs)) {
            try {
                IConfigProvider configProvider = ConfigFactory.getConfigProvider();
                String transJSConfig = null;
                if (configProvider != null) {
                    transJSConfig = configProvider.getFirstUseConfigDir("translation");
                }

                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWeb", "transJSConfig Dir : " + transJSConfig);
                }

                if (!TextUtils.isEmpty(transJSConfig)) {
                    File file = new File(transJSConfig + "/translator_android.js");
                    String tempJs = FileUtils2.readFile(file, "utf-8");
                    if (!TextUtils.isEmpty(tempJs)) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("TransWeb", "load js from sdcard.");
                        }
                        translatorJs = tempJs;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached both when no config directory exists and when the config file was empty or
            // unreadable.
            if (TextUtils.isEmpty(translatorJs)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWeb", "load js from asserts.");
                }
                String asset = "trans/translator_android.js";
                translatorJs = PathManager.readAssetText(asset);
            }
        }
        return translatorJs;
    }

    /**
     * Each non-null array is persisted as its JSON text and immediately rebuilds the in-memory
     * set; a null argument leaves that list, stored and in memory, as it was.
     */
    public synchronized static void saveUrlLists(JSONArray blackList, JSONArray whiteList, JSONArray refererArray) {
        if (blackList != null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("kv_key_trans_url_black_list", blackList.toString());
            initBlackList(blackList);
        }

        if (whiteList != null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("kv_key_trans_url_white_list", whiteList.toString());
            initWhiteList(whiteList);
        }

        if (refererArray != null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("kv_key_trans_url_referer_list", refererArray.toString());
            initRefererList(refererArray);
        }
    }

    /**
     * Loads at most once: after a set exists, later store changes reach memory only through
     * saveUrlLists. An empty stored string leaves the set null, so nothing is blacklisted and the
     * fixed entries in initBlackList are not added either.
     */
    private synchronized static void loadBlackList() {
        if (urlBlackList == null) {
            try {
                String blackListStr = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("kv_key_trans_url_black_list");
                if (!TextUtils.isEmpty(blackListStr)) {
                    JSONArray jsonArray = new JSONArray(blackListStr);
                    initBlackList(jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole set with the given entries plus fixed ones; both callers are
     * synchronized, so the swap happens under the class lock.
     */
    private static void initBlackList(JSONArray jsonArray) {
        if (jsonArray != null) {
            urlBlackList = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optString yields an empty string for null or missing items, which the check then
                // skips.
                String url = jsonArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    urlBlackList.add(url);
                }
            }

            // Fixed entries are added after the supplied ones on every rebuild, so a stored or
            // server list cannot remove them.
            urlBlackList.add("file:///android_asset/");
            urlBlackList.add("/zh/");
            urlBlackList.add("daily.example");
            urlBlackList.add("bulletin.example");
            urlBlackList.add("www.dushuzu.com");
            urlBlackList.add("www.beijing.gov.cn");
            urlBlackList.add("www.gov.cn");
            urlBlackList.add("activity.m.duiba.com.cn");
            urlBlackList.add("xn--zfr54hdx6e.xn--zfr164b");

            //AMP缓存页面不加入黑名单
            urlBlackList.remove("mirror.example/amp");
            urlBlackList.add("10.153.56.202");
            logUrlSet("blackList", urlBlackList);
        }
    }

    /**
     * Mirrors loadBlackList; with no stored list the set stays null and only force-translate URLs
     * count as white-listed.
     */
    private synchronized static void loadWhiteList() {
        if (urlWhiteList == null) {
            try {
                String whiteListStr = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("kv_key_trans_url_white_list");
                if (!TextUtils.isEmpty(whiteListStr)) {
                    JSONArray jsonArray = new JSONArray(whiteListStr);
                    initWhiteList(jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the set from the array and always adds one fixed host after the supplied entries.
     */
    private static void initWhiteList(JSONArray jsonArray) {
        if (jsonArray != null) {
            urlWhiteList = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    urlWhiteList.add(url);
                }
            }

            urlWhiteList.add("www.news4jax.com");
            logUrlSet("whiteList", urlWhiteList);
        }
    }

    /**
     * Only saveUrlLists calls this, so the set stays null until an array is supplied.
     */
    private static void initRefererList(JSONArray jsonArray) {
        if (jsonArray != null) {
            refererList = new HashSet<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    refererList.add(url);
                }
            }
            logUrlSet("refererList", refererList);
        }
    }

    /**
     * Loads the black list on first use; the matching rule is the one in containsUrlMatch.
     */
    public synchronized static boolean isBlackListed(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadBlackList();
            return containsUrlMatch(urlBlackList, url);
        }
        return false;
    }

    /**
     * A force-translate URL counts as white-listed before the stored list is even loaded.
     */
    private synchronized static boolean isWhiteListed(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isForceTransUrl(url)) return true;
            loadWhiteList();
            return containsUrlMatch(urlWhiteList, url);
        }
        return false;
    }

    private synchronized static boolean containsUrlMatch(HashSet<String> urls, String curUrl) {
        try {
            if (urls != null) {
                for (Object item : urls) {
                    String url = item.toString();
                    try {
                        // Only the first pass cuts anything, since afterwards no question mark
                        // remains in curUrl.
                        if (curUrl.contains("?")) {
                            curUrl = curUrl.substring(0, curUrl.indexOf("?"));
                        }
                    } catch (Exception e) {

                    }

                    if (curUrl.contains(url)) {
                        if (!curUrl.contains("." + url)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Logs each entry only when logEnabled is set; null or empty sets log nothing.
     */
    private static void logUrlSet(String listType, HashSet<String> urls) {
        if (logEnabled && urls != null && urls.size() > 0) {
            for (Object item : urls) {
                DebugLog.log("TransWeb", listType + " : " + item);
            }
        }
    }

    /**
     * Forgets the unsupported flag and the stored TransWebInfo for the URL, so a reloaded page is
     * classified from scratch and requestPageTranslation refuses it until startTranslation stores
     * new content.
     */
    public static void onTransPageStarted(Activity activity, final WebView webView, String url) {
        if (logEnabled && verboseLogEnabled) {
            DebugLog.log("TransWeb", "url : " + url);
        }

        removeUnsupportedUrl(url);
        TransWebInfoManager.getInstance().removeInfo(url);
    }

    /**
     * Set when classification starts so the verbose toast can show how long it took.
     */
    private static long lastTranslateStartTime = 0;
    /**
     * Countdown for the latest batch of fragment requests; postTranslationFragments replaces it
     * per batch, and each request keeps the instance that was current when it was sent.
     */
    private static AtomicInteger pendingFragments = new AtomicInteger();

    /**
     * User-triggered translation, run entirely on the UI thread. Blacklisted pages and pages
     * without stored TransWebInfo are refused with a toast. Type 1 pages are translated by posting
     * fragments from here, other types by calling the page script's init function. Any shown
     * banner is closed, a new auto-translate session starts, and a translating banner appears
     * whose translate and retry buttons post fragments and whose reset button restores the
     * original text.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void requestPageTranslation(@Nullable final BaseActivity activity, final TranslateBanner banner, @Nullable final WebView view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showToast(activity, R.string.network_error);
                    return;
                }

                final String url = view.getUrl();

                if (logEnabled && verboseLogEnabled) {
                    DebugLog.log("TransWeb", "webview url : " + url);
                }
                // Checked before the stored info, so a blacklisted page gets the unsupported
                // message even when content was reported for it.
                if (isBlackListed(url)) {
                    ToastUtils.showToast(activity, "本网页暂不支持翻译");
                    return;
                } else if (TransWebInfoManager.getInstance().getInfo(url) == null) {
                    ToastUtils.showToast(activity, "页面未加载完，暂时无法翻译");
                    return;
                }

                final TransWebInfo transWebInfo = TransWebInfoManager.getInstance().getInfo(url);
                // When classification found no translatable language (-1) the user is told which
                // languages are supported; if isEmpty also holds, the URL is marked translated and
                // the method returns without touching the banner or session.
                if (transWebInfo.isAutoTrans() && !transWebInfo.isEnglish() && transWebInfo.detectLanguage() == -1) {
                    ToastUtils.showToast(activity, "翻译完成，支持将英/韩/日文翻译成中文");

                    if (transWebInfo.isEmpty()) {
                        TransWebInfoManager.getInstance().setTransEnabled(url, true);
                        return;
                    }
                }

                // type holds the initType given to startTranslation; only type 1 is translated
                // natively, others leave the work to the page script.
                if (transWebInfo.type != 1) {
                    view.evaluateJavascript("window.sogouTranslatorAppInit()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            logResult(s);
                        }

                        public void logResult(String value) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                            }
                        }
                    });
                } else {
                    postTranslationFragments(activity, view, banner);
                }

                if (banner.isShowing()) {
                    banner.closeBanner();
                }
                // Opening a session here makes pages that later reach startTranslation eligible
                // for automatic translation through shouldAutoTrans.
                startAutoTransSession();

                banner.showTransBanner(TranslateBanner.STATE_TRANSLATING, transWebInfo, false, new TranslateBanner.TranslateBannerListener() {
                    @Override
                    public void onTranslateClick() {
                        postTranslationFragments(activity, view, banner);
                    }

                    @Override
                    public void onResetClick() {
                        // Marks the URL untranslated first, then asks the page to restore its
                        // original text and returns the banner to its plain state once the script
                        // answers.
                        TransWebInfoManager.getInstance().setTransEnabled(view.getUrl(), false);
                        view.evaluateJavascript("window.sogouTranslatorAppNodeOriginText()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                logResult(s);
                            }

                            public void logResult(String value) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                                }
                                banner.updateTransStatus(TranslateBanner.STATE_SHOWBANNER);
                            }
                        });
                    }

                    @Override
                    public void onRetryClick() {
                        onTranslateClick();
                    }
                });
            }
        });
    }

    /**
     * Reverts the page rather than translating it: clears the translated flag, asks the page
     * script to restore original text, ends the auto-translate session and shows the banner in its
     * resetting state. An auto-classified page with no detected language and no content stops
     * right after the flag is cleared.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void retryPageTranslation(@Nullable final BaseActivity activity, final TranslateBanner banner, @Nullable final WebView webView) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String url = webView.getUrl();
                final TransWebInfo transWebInfo = TransWebInfoManager.getInstance().getInfo(url);
                TransWebInfoManager.getInstance().setTransEnabled(url, false);
                if (transWebInfo != null && transWebInfo.isAutoTrans() && transWebInfo.detectLanguage() == -1){
                    // Returns before the script call, banner change and session end.
                    if (transWebInfo.isEmpty()) return;
                }

                webView.evaluateJavascript("window.sogouTranslatorAppNodeOriginText()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        logResult(s);
                    }

                    public void logResult(String value) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                        }
                        // The banner goes back to its plain state only after the page script has
                        // answered.
                        banner.updateTransStatus(TranslateBanner.STATE_SHOWBANNER);
                    }
                });

                // Closing first keeps a single banner visible when the resetting one is shown
                // below.
                if (banner.isShowing()) {
                    banner.closeBanner();
                }
                // Ends the session so pages loaded afterwards are no longer auto-translated, and
                // reports the session count if it is above zero.
                endAutoTransSession();

                banner.showTransBanner(TranslateBanner.STATE_RESETING, transWebInfo, false, new TranslateBanner.TranslateBannerListener() {
                    @Override
                    public void onTranslateClick() {
                        postTranslationFragments(activity, webView, banner);
                    }

                    @Override
                    public void onResetClick() {
                        TransWebInfoManager.getInstance().setTransEnabled(webView.getUrl(), false);
                        webView.evaluateJavascript("window.sogouTranslatorAppNodeOriginText()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                logResult(s);
                            }

                            public void logResult(String value) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                                }
                                banner.updateTransStatus(TranslateBanner.STATE_SHOWBANNER);
                            }
                        });
                    }

                    @Override
                    public void onRetryClick() {
                        onTranslateClick();
                    }
                });
            }
        });
    }

    /**
     * Runs the whole translator script text in the page on KitKat or later unless the URL is
     * blacklisted; the script's result is only logged, and failures to load or run it are caught.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void injectTranslatorJs(Activity activity, WebView view, String url) {
        if (view != null && isKitKatOrLater()) {
            if (isBlackListed(url)) {
                if (logEnabled) {
                    DebugLog.log("TransWeb", "url is in black list : " + url);
                }
            } else {
                if (logEnabled) {
                    DebugLog.log("TransWeb", "start to injectTranWebJS.");
                    if (verboseLogEnabled) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(activity, "onPageFinish. 注入翻译JS.");
                            }
                        });
                    }
                }
                try {
                    // loadTranslatorJs caches the text, so only the first successful injection
                    // reads the file or asset.
                    view.evaluateJavascript(loadTranslatorJs(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            logResult(s);
                        }

                        public void logResult(String value) {
                            if (logEnabled) {
                                DebugLog.log("TransWeb", "value : " + value);
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only a BrowserWebView can report an error page; any other view counts as not showing one.
     */
    private static boolean isErrorPageShown(WebView view) {
        return view instanceof BrowserWebView
                && ((BrowserWebView) view).isErrorPageShowed();
    }

    /**
     * Entry point for page content reported as a JSON array string. It proceeds only on KitKat or
     * later, with network, an activity implementing TranslateBannerProvider and no error page.
     * initType 1 reclassifies the info already stored for the page and translates at once; any
     * other type builds fresh info, classifies it and decides whether to offer a banner. url is
     * stored as TransWebInfo.url, which postFragmentRequest later calls as a page function with
     * each reply.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void startTranslation(final Activity activity, final WebView view, String json, int initType, final String url) {
        if (isKitKatOrLater() && NetworkUtils.isNetworkAvailable(activity) && activity instanceof TranslateBannerProvider && !isErrorPageShown(view)) {
            if (logEnabled) {
                DebugLog.log("TransWeb", "initType : " + initType);
            }

            try {
                final TranslateBanner banner = ((TranslateBannerProvider) activity).getTranslateBanner();
                // Parsed before any task starts, so malformed json is caught below and nothing is
                // shown.
                final JSONArray contentArray = new JSONArray(json);
                // The view's URL at this moment keys the stored info and is compared later to
                // detect navigation during classification.
                final String curUrl = view.getUrl();

                if (initType == 1) {
                    new AsyncTask<Void, Void, TransWebInfo>() {
                        @Override
                        protected TransWebInfo doInBackground(Void... params) {
                            return classifyInBackground(params);
                        }

                        @Override
                        protected void onPostExecute(TransWebInfo transWebInfo) {
                            handleResult(transWebInfo);
                        }

                        @Override
                        protected void onPreExecute() {
                            // onPreExecute runs on the UI thread, so the banner shows progress
                            // before background classification begins.
                            if (banner != null) {
                                banner.updateTransStatus(TranslateBanner.STATE_TRANSLATING);
                            }
                        }

                        protected TransWebInfo classifyInBackground(Void... params) {
                            TransWebInfo transWebInfo = null;
                            try {
                                // An empty content array yields null, which handleResult turns
                                // into the failed banner state.
                                if (contentArray.length() == 0) {
                                    return null;
                                }

                                // Needs info already stored for this URL; if none exists the
                                // resulting exception is caught and null is returned, so the
                                // banner shows failure.
                                TransWebInfo info = TransWebInfoManager.getInstance().getInfo(curUrl);
                                info.pageArray = contentArray;
                                info.url = url;
                                info.type = initType;

                                info = classifyLanguages(activity, info);
                                TransWebInfoManager.getInstance().addInfo(curUrl, info);
                                transWebInfo = info;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return transWebInfo;
                        }

                        protected void handleResult(TransWebInfo result) {
                            if (result == null) {
                                if (banner != null) {
                                    banner.updateTransStatus(TranslateBanner.STATE_TRANS_FAILED);
                                }
                            } else {
                                // Runs on the UI thread after the updated info was stored, which
                                // postTranslationFragments reads back by the view's current URL.
                                postTranslationFragments(activity, view, banner);
                            }
                        }
                    }.execute();
                } else {
                    new AsyncTask<Void, Void, TransWebInfo>() {
                        @Override
                        protected TransWebInfo doInBackground(Void... params) {
                            return classifyOther(params);
                        }

                        @Override
                        protected void onPostExecute(TransWebInfo result) {
                            handleResult(result);
                        }

                        protected TransWebInfo classifyOther(Void... params) {
                            if (logEnabled) {
                                DebugLog.log("TransWeb", "curUrl : " + curUrl);
                                DebugLog.log("TransWeb", "contentArray : " + contentArray.toString());
                            }
                            // New info replaces any stored for this URL, discarding earlier
                            // classification and node lists.
                            TransWebInfo result = new TransWebInfo(initType, contentArray, url);
                            // White-listed pages skip language detection entirely and are simply
                            // marked English.
                            if (isWhiteListed(curUrl)) {
                                result.setEnglish(true);
                                TransWebInfoManager.getInstance().addInfo(curUrl, result);
                            } else {
                                result = classifyLanguages(activity, result);
                                TransWebInfoManager.getInstance().addInfo(curUrl, result);

                                // -1 with auto translation on drops the result so no banner
                                // appears; 1 marks the info for forced translation; any other
                                // value keeps it unchanged.
                                switch (result.detectLanguage()) {
                                    case -1:
                                        if (autoTransEnabled) {
                                            result = null;
                                        }
                                        break;
                                    case 1:
                                        result.setForceTrans(true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return result;
                        }

                        protected void handleResult(TransWebInfo result) {
                            if (result != null && banner != null) {
                                // With autoTransEnabled on, every result that survived the switch
                                // above gets a banner; with it off, only pages in an active
                                // session or marked force-translate do. The checks below pick
                                // which banner style is shown.
                                if (shouldAutoTrans(curUrl) || isForceTransUrl(curUrl) || autoTransEnabled) {
                                    // onPostExecute already runs on the UI thread, where
                                    // runOnUiThread executes the Runnable immediately.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drops the banner when the view now shows an error
                                            // page or a URL other than the one classified, as
                                            // after navigating away during classification.
                                            if (isErrorPageShown(view) || (curUrl != null && view != null && !TextUtils.isEmpty(view.getUrl()) && !curUrl.equals(view.getUrl()))) {
                                                return;
                                            }

                                            DataSend.sendLogWithValue("3", "113", view.getUrl());
                                            TranslateBanner.TranslateBannerListener bannerListener = new TranslateBanner.TranslateBannerListener() {
                                                @Override
                                                public void onTranslateClick() {
                                                    // Without network the banner goes straight to the
                                                    // failed state and no request is made.
                                                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                                                        updateBannerStatus(activity, banner, TranslateBanner.STATE_TRANS_FAILED);
                                                        return;
                                                    }

                                                    if (banner != null) {
                                                        banner.updateTransStatus(TranslateBanner.STATE_TRANSLATING);
                                                    }
                                                    // Type 1 pages post fragments natively; other types
                                                    // let the page script start its own translation.
                                                    if (initType == 1) {
                                                        postTranslationFragments(activity, view, banner);
                                                    } else {
                                                        view.evaluateJavascript("window.sogouTranslatorAppInit()", new ValueCallback<String>() {
                                                            @Override
                                                            public void onReceiveValue(String s) {
                                                                logResult(s);
                                                            }

                                                            public void logResult(String value) {
                                                                if (DebugLog.debugEnabled) {
                                                                    DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onResetClick() {
                                                    TransWebInfoManager.getInstance().setTransEnabled(view.getUrl(), false);
                                                    view.evaluateJavascript("window.sogouTranslatorAppNodeOriginText()", new ValueCallback<String>() {
                                                        @Override
                                                        public void onReceiveValue(String s) {
                                                            logResult(s);
                                                        }

                                                        public void logResult(String value) {
                                                            if (DebugLog.debugEnabled) {
                                                                DebugLog.log("TransWeb", "reset onReceiveValue : " + value);
                                                            }
                                                            banner.updateTransStatus(TranslateBanner.STATE_SHOWBANNER);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onRetryClick() {
                                                    onTranslateClick();
                                                }
                                            };

                                            // Both flags are read again on the UI thread, so a
                                            // session started or ended meanwhile is seen. The
                                            // auto-translate count grows only here, once per
                                            // banner shown for a page in an active session.
                                            boolean isAutoTrans = shouldAutoTrans(curUrl);
                                            boolean isForceTrans = isForceTransUrl(curUrl);
                                            if (isAutoTrans || isForceTrans) {
                                                if (isAutoTrans) {
                                                    DataSend.sendLogPair("3", "189");
                                                    autoTransCount ++;
                                                }
                                                banner.showForceTransOrAutoTransBanner(result, isForceTrans, isAutoTrans, bannerListener);
                                            } else {
                                                banner.showTransBanner(TranslateBanner.STATE_SHOWBANNER, result, true, bannerListener);
                                            }

                                            if (view != null && view instanceof CustomWebView) {
                                                ((CustomWebView) view).setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
                                                    @Override
                                                    public void onScrolled(int l, int t, int oldl, int oldt) {
                                                        // Example: t 200 with oldt 180 is a 20 px move down,
                                                        // above 15, so the banner hides; t 190 with oldt 180
                                                        // moves 10 px and is ignored. Moving up by more than
                                                        // 15 px shows it again.
                                                        if (banner != null && Math.abs(t - oldt) > 15) {
                                                            if (t > oldt) {
                                                                banner.hideBannerWhenWebScroll();
                                                            } else {
                                                                banner.showBannerWhenWebScroll();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }.execute();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one request per page and source language from the classified fragments and posts them
     * all. Nothing happens unless info is stored for the view's current URL and marked as
     * classified by isAutoTrans. Any exception, such as a page without trans_frag, is caught;
     * requests already posted stay in flight.
     */
    private static void postTranslationFragments(final Activity activity, final WebView view, final TranslateBanner banner) {
        try {
            TransWebInfo transWebInfo = TransWebInfoManager.getInstance().getInfo(view.getUrl());
            if (transWebInfo != null) {
                int langType = transWebInfo.detectLanguage();
                if (logEnabled) {
                    DebugLog.log("TransWeb", "langType : " + langType);
                }

                if (transWebInfo.isAutoTrans()) {
                    switch (langType) {
                        case -1:
                            // Info classified with no usable language is classified again before
                            // grouping.
                            transWebInfo = classifyLanguages(activity, transWebInfo);
                            break;
                    }

                    //需要重新发送请求
                    JSONArray fragmentArray = new JSONArray();
                    for (int pageIndex = 0; pageIndex < transWebInfo.pageArray.length(); pageIndex++) {
                        JSONObject page = transWebInfo.pageArray.getJSONObject(pageIndex);
                        // The page's url field is the endpoint its fragments are posted to, not
                        // the page address.
                        String url = page.optString("url");
                        JSONObject data = page.optJSONObject("data");

                        if (data != null) {
                            String uuid = data.optString("uuid");
                            String toLang = data.optString("to_lang");
                            String sendBack = data.optString("sendback");
                            JSONArray transFrag = data.optJSONArray("trans_frag");

                            JSONArray englishFrag = new JSONArray();
                            JSONArray japaneseFrag = new JSONArray();
                            JSONArray koreanFrag = new JSONArray();

                            for (int fragIndex = 0; fragIndex < transFrag.length(); fragIndex++) {
                                JSONObject fragment = transFrag.getJSONObject(fragIndex);
                                // Grouping follows the buckets classifyLanguages filled: text
                                // nodes are English, link nodes Japanese, image nodes Korean, and
                                // table nodes (Korean-detected text with Chinese characters, or
                                // any other detected language) join the English group. Fragments
                                // in none of these, such as unknown or filtered text, are not
                                // sent. The lookups find the fragment objects classifyLanguages
                                // recorded from this same pageArray.
                                if (transWebInfo.getTextNodes().contains(fragment)) {
                                    englishFrag.put(fragment);
                                } else if (transWebInfo.getLinkNodes().contains(fragment)) {
                                    japaneseFrag.put(fragment);
                                } else if (transWebInfo.getImageNodes().contains(fragment)) {
                                    koreanFrag.put(fragment);
                                } else if (transWebInfo.getTableNodes().contains(fragment)) {
                                    englishFrag.put(fragment);
                                }
                            }

                            // Example: a page with three English and one Korean fragment yields
                            // two request objects, each carrying the page's uuid, to_lang and
                            // sendback, with from_lang en and ko respectively.
                            if (englishFrag.length() > 0) {
                                JSONObject englishObject = new JSONObject();
                                englishObject.put("url", url);

                                JSONObject dataObject = new JSONObject();
                                dataObject.put("uuid", uuid);
                                dataObject.put("appid", "YOUR_APP_ID");
                                dataObject.put("to_lang", toLang);
                                dataObject.put("sendback", sendBack);
                                dataObject.put("from_lang", "en");
                                dataObject.put("trans_frag", englishFrag);

                                englishObject.put("data", dataObject);
                                fragmentArray.put(englishObject);
                            }

                            if (japaneseFrag.length() > 0) {
                                JSONObject japaneseObject=new JSONObject();
                                japaneseObject.put("url", url);

                                JSONObject dataObject = new JSONObject();
                                dataObject.put("uuid", uuid);
                                dataObject.put("appid", "YOUR_APP_ID");
                                dataObject.put("to_lang", toLang);
                                dataObject.put("sendback", sendBack);
                                dataObject.put("from_lang", "ja");
                                dataObject.put("trans_frag", japaneseFrag);

                                japaneseObject.put("data", dataObject);
                                fragmentArray.put(japaneseObject);
                            }

                            if (koreanFrag.length() > 0) {
                                JSONObject koreanObject = new JSONObject();
                                koreanObject.put("url", url);

                                JSONObject dataObject = new JSONObject();
                                dataObject.put("uuid", uuid);
                                dataObject.put("appid", "YOUR_APP_ID");
                                dataObject.put("to_lang", toLang);
                                dataObject.put("sendback", sendBack);
                                dataObject.put("from_lang", "ko");
                                dataObject.put("trans_frag", koreanFrag);

                                koreanObject.put("data", dataObject);
                                fragmentArray.put(koreanObject);
                            }
                        }
                    }

                    int totalLen = fragmentArray.length();
                    if (logEnabled) {
                        DebugLog.log("TransWeb", "totalLen1 : " + totalLen);
                    }
                    // With nothing to send the banner reports success at once, without marking the
                    // URL as translated.
                    if (totalLen == 0) {
                        banner.updateTransStatus(TranslateBanner.STATE_TRANS_SUCCEED);
                    } else {
                        // A fresh counter per batch keeps late replies from an earlier batch from
                        // counting toward this one.
                        pendingFragments = new AtomicInteger(totalLen);
                        for (int i = 0; i < fragmentArray.length(); i++) {
                            JSONObject jsonObject = fragmentArray.getJSONObject(i);
                            String url = jsonObject.optString("url");
                            JSONObject data = jsonObject.optJSONObject("data");
                            // transWebInfo.url is the page function that receives replies and url
                            // is the endpoint; i and totalLen are only used for logging.
                            postFragmentRequest(activity, view, banner, transWebInfo.url, url, data.toString(), i, totalLen);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one JSON body and passes the reply to the page by evaluating url(result), where result
     * holds status 0 on success or 1 on failure, an empty error and the parsed reply body under
     * data.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void postFragmentRequest(final Activity activity, final WebView view, final TranslateBanner banner, final String url, String transUrl, String postData, final int curIndex, final int totalLen) {
        // Captured before sending so the countdown stays with this batch even if pendingFragments
        // is replaced meanwhile.
        final AtomicInteger remaining = pendingFragments;
        if (logEnabled) {
            DebugLog.log("TransWeb", "postData : " + postData);
        }
        HttpRequest.post(transUrl)
                .cancelByContext(activity)
                .body(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData))
                .build().enqueue(new ParsedCallback<String>() {
            @Override
            public void parseInBackground(HttpResponse2<String> response) {

            }

            @Override
            public void onSuccess(HttpResponse2<String> response) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWeb", "onSuccess. curIndex : " + curIndex + ", totalLen : " + totalLen);
                }
                // Only the reply that brings the count to zero marks the URL translated and shows
                // success, before its own result reaches the page. Failures never decrement, so a
                // batch with any failure cannot reach success; three requests with one failure
                // leave the count at 1.
                if (remaining.decrementAndGet() == 0) {
                    TransWebInfoManager.getInstance().setTransEnabled(view.getUrl(), true);
                    updateBannerStatus(activity, banner, TranslateBanner.STATE_TRANS_SUCCEED);
                }

                try {
                    //一句翻译的结果
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 0);
                    jsonObject.put("error", "");
                    // A body that is not a JSON object throws here, and that reply is not passed
                    // to the page.
                    jsonObject.put("data", new JSONObject(response.getBody()));
                    view.evaluateJavascript(url + "(" + jsonObject + ")", null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpResponse2<String> response) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWeb", "onFail.");
                }

                // Each failure marks the URL untranslated and shows the failed state, even while
                // other requests of the batch are still pending.
                TransWebInfoManager.getInstance().setTransEnabled(view.getUrl(), false);
                updateBannerStatus(activity, banner, TranslateBanner.STATE_TRANS_FAILED);

                try {
                    //一句翻译的结果
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", 1);
                    jsonObject.put("error", "");
                    jsonObject.put("data", new JSONObject(response.getBody()));
                    view.evaluateJavascript(url + "(" + jsonObject + ")", null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the status change to the UI thread so the network callbacks can call it; a null banner
     * does nothing.
     */
    private static void updateBannerStatus(final Activity activity, final TranslateBanner banner, final int status) {
        if (logEnabled) {
            DebugLog.log("TransWeb", "trans end : " + DateUtils.formatDateTime(System.currentTimeMillis()));
        }

        if (banner != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (banner != null) {
                        banner.updateTransStatus(status);
                    }
                }
            });
        }
    }

    private static TransWebInfo classifyLanguages(final Activity activity, TransWebInfo transWebInfo) {
        try {
            lastTranslateStartTime = System.currentTimeMillis();
            final JSONArray contentArray = transWebInfo.pageArray;

            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWeb", "contentArray : " + contentArray.toString());
            }

            int totalLen = contentArray.length();
            for (int pageIndex = 0; pageIndex < totalLen; pageIndex++) {
                JSONObject page = contentArray.getJSONObject(pageIndex);
                // A page without data or trans_frag throws here, ending classification for every
                // remaining page.
                int curLen = page.optJSONObject("data").optJSONArray("trans_frag").length();

                // Example: a single page with a single fragment stops the whole loop, so nothing
                // is classified, yet setAutoTrans(true) below still runs.
                if (curLen == 1 && totalLen == 1) {  //当只有一段内容，并且只有一项时，跳过
                    break;
                }

                for (int fragIndex = 0; fragIndex < curLen; fragIndex++) {
                    final JSONObject jsonObject = page.optJSONObject("data").optJSONArray("trans_frag").getJSONObject(fragIndex);
                    String tempText = jsonObject.optString("text");

                    // With one fragment on a page, text under 50 characters is skipped; pages with
                    // two or more fragments check every text. The break ends only this page's
                    // loop, so later pages still run.
                    if (curLen == 1 && tempText.length() < 50) {  //当只有一项，并且项中进行中少于50个字符，跳过
                        break;
                    }

                    // Lower-cased copy for case-insensitive phrase checks; the other checks use
                    // the original text.
                    String textL = tempText.toLowerCase();
                    //过滤版权信息、错误页面等无需判断语言的文本
                    if (tempText.contains("©")
                            || tempText.trim().equals("·")
                            || tempText.contains("PUBLIC KEY")
                            || textL.contains(("Adobe Flash Player").toLowerCase())
                            || tempText.contains("Chapter")
                            || tempText.contains("Search..")
                            || textL.contains(("Apache Tomcat").toLowerCase())
                            || textL.contains(("HTTP Error 503").toLowerCase())
                            || textL.contains(("HTTP Error 404").toLowerCase())
                            || textL.contains(("HTTP Status 404").toLowerCase())
                            || textL.contains(("Bad Request").toLowerCase())
                            || textL.contains(("File or directory not found").toLowerCase())
                            || (textL.contains(("The requested URL").toLowerCase()) &&
                                textL.contains(("was not found on this server").toLowerCase()))
                            || (textL.contains(("Apache").toLowerCase()) &&
                                textL.contains(("Server").toLowerCase()) &&
                                textL.contains(("Port").toLowerCase()))
                            || textL.startsWith(("nginx/").toLowerCase())

                            || (tempText.startsWith("<") && tempText.endsWith(">"))
                            || tempText.equals("#") || tempText.equals(".") ||
                            tempText.equalsIgnoreCase("Server Error") || tempText.equalsIgnoreCase("Not Found") || tempText.equalsIgnoreCase("404 Not Found") || tempText.equalsIgnoreCase("404 - Not Found") || tempText.equalsIgnoreCase("502 Bad Gateway") || tempText.equalsIgnoreCase("File not found.") ||
                            tempText.equalsIgnoreCase("nginx") || tempText.equalsIgnoreCase("403 Forbidden") || tempText.equalsIgnoreCase("Object moved to") || tempText.equalsIgnoreCase("copyright") || tempText.equalsIgnoreCase("Service Unavailable")
                            || tempText.equalsIgnoreCase("URL:")
                            || tempText.equalsIgnoreCase("Server:")
                            || tempText.equalsIgnoreCase("Date:")) {
                        if (logEnabled) {
                            DebugLog.log("TransWeb", "tempText : " + tempText);
                        }
                    } else {
                        // Punctuation is removed before detection; an empty detector result leaves
                        // the fragment in no bucket, so it is never sent.
                        String textTD = stripPunctuation(tempText);
                        String language = LanguageDetector.getInstance(activity).detectLanguage(textTD);
                        if (!TextUtils.isEmpty(language)) {
                            if (language.equals("en")) {
                                transWebInfo.addTextNode(jsonObject);
                            } else if (language.equals("ja")) {
                                transWebInfo.addLinkNode(jsonObject);
                            } else if (language.equals("ko")) {
                                if (containsChinese(textTD)) {
                                    // The zh-cn value only affects the log line below; the bucket
                                    // choice already happened.
                                    language = "zh-cn";
                                    transWebInfo.addTableNode(jsonObject);
                                } else {
                                    transWebInfo.addImageNode(jsonObject);
                                }
                            } else if (language.equals("unknown")) {
                                transWebInfo.addOtherNode(jsonObject);
                            } else {
                                transWebInfo.addTableNode(jsonObject);
                            }
                        }
                        if (logEnabled) {
                            DebugLog.log("TransWeb", "tempText : " + tempText + " : " + language);
                        }
                    }
                }
            }

            // Set even when the loops stopped early, so postTranslationFragments treats the info
            // as classified.
            transWebInfo.setAutoTrans(true);
            if (logEnabled) {
                DebugLog.log("TransWeb", "englishCount : " + transWebInfo.getTextNodes().size());
                DebugLog.log("TransWeb", "japanCount : " + transWebInfo.getLinkNodes().size());
                DebugLog.log("TransWeb", "koreanCount : " + transWebInfo.getImageNodes().size());
                DebugLog.log("TransWeb", "otherCount : " + transWebInfo.getTableNodes().size());
                DebugLog.log("TransWeb", "unknownCount : " + transWebInfo.getOtherNodes().size());
                if (verboseLogEnabled) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long costTime = System.currentTimeMillis() - lastTranslateStartTime;
                            ToastUtils.showLongToast(activity, "判断语言耗时：" + costTime + " ms.");
                        }
                    });
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return transWebInfo;
    }

    /**
     * True when any character lies in U+4E00 to U+9FBF, the main CJK ideograph block; for example
     * 한국 中文 gives true and 한국어 false. Null gives false.
     */
    public static boolean containsChinese(String content) {
        boolean result = false;
        if (content != null) {
            try {
                String regex = "[\\u4E00-\\u9FBF]+";
                Pattern pattern = Pattern.compile(regex);
                result = pattern.matcher(content.trim()).find();
                if (logEnabled) {
                    DebugLog.log("TransWeb", content + (result ? " is chainese." : " is not chinese."));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Removes the listed ASCII and full-width punctuation but keeps spaces, so Hello, world!
     * becomes Hello world. A null input throws inside the try and comes back as null.
     */
    public static String stripPunctuation(String content) {
        try {
            return content.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String buildShareUrl(String url, String selectedText) {
        TransWebInfo transWebInfo = TransWebInfoManager.getInstance().getInfo(url);
        if (transWebInfo != null && transWebInfo.isActive()) {
            String from = transWebInfo.getLanguageCode();
            if (!TextUtils.isEmpty(from)) {
                StringBuffer sb = new StringBuffer(fullTransUrlBase);
                sb.append("?url=");
                // URLEncoder.encode without a charset uses the platform default encoding.
                sb.append(URLEncoder.encode(url));

                // The query parameter is added only for a non-empty selection.
                if (!TextUtils.isEmpty(selectedText)) {
                    sb.append("&query=");
                    sb.append(URLEncoder.encode(selectedText));
                }

                sb.append("&from=");
                sb.append(from);

                // isShareTransUrl relies on this parameter to recognize links built here.
                sb.append("&to=zh-CHS");

                sb.append("&tfr=wap_");
                sb.append(from);

                sb.append("&domainType=sogou&mcv=7&pcl=121,293&sed=0&ml=0&sct=31&appType=andriod_search");
                if (logEnabled) {
                    DebugLog.log("TransWeb", "shareUrl : " + sb.toString());
                }
                url = sb.toString();
            }
        }
        return url;
    }

    /**
     * Prefix test against the http base only; an empty or null URL gives false.
     */
    public static boolean isFullTransUrl(String url) {
        boolean isTransUrl = !TextUtils.isEmpty(url) && url.startsWith(fullTransUrlBase);
        return isTransUrl;
    }

    /**
     * Example: a link from buildShareUrl passes both checks, while a full-translation URL lacking
     * &to=zh-CHS fails.
     */
    public static boolean isShareTransUrl(String url) {
        boolean isTransUrl = isFullTransUrl(url) && url.contains("&to=zh-CHS");
        return isTransUrl;
    }
}
