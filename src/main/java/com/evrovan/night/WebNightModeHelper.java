/*
 * Ties web pages to the app's day/night setting. The color mode is kept in preferences, where 5
 * means night and 0 day. A night script is read from a config directory or a bundled asset and run
 * in a WebView with the mode substituted. Black-listed pages are instead toggled with the mode-0
 * value. The black list arrives as a JSON array, is persisted, and is held as a set of substrings
 * matched against page URLs. setNightMode, setDayMode, switchWebViewMode and resetCache clear the
 * cached scripts so the next injection rebuilds them.
 */
package com.evrovan.night;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.iplugin.config.ConfigFactory;
import com.evrovan.iplugin.config.IConfigProvider;
import com.evrovan.search.result.SearchWebView;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.taltevel.common.util.FileUtils2;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Injects the night-mode script into web views and keeps the URL black list
 * of pages that are not switched by the script.
 */
public class WebNightModeHelper {

    /**
     * Raw script text, filled on the first non-empty load; stays null while both sources give
     * nothing.
     */
    private static String nightJs = null;
    /**
     * Script with the mode placeholder already replaced; it is not keyed by mode, so any change of
     * mode must clear it.
     */
    private static String modeJs = null;

    /**
     * Null until loaded from storage or set by saveBlackList; while null, every lookup tries to
     * load it.
     */
    private static HashSet<String> blackListUrls = null;
    /**
     * URLs that already matched, so repeat lookups skip the substring scan.
     */
    private static HashSet<String> matchedUrlCache = new HashSet<String>();

    /**
     * 存储所有web页面开启夜间模式的黑名单
     */
    public static synchronized void saveBlackList(JSONArray wholeArray) {
        // A null array is ignored; the JSON text is stored before the set is rebuilt, so
        // loadBlackList can recreate the set from storage whenever the in-memory set is null.
        if (wholeArray != null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("key_night_url_black_list", wholeArray.toString());
            updateBlackList(wholeArray);
        }
    }

    private static void updateBlackList(JSONArray wholeArray) {
        if (wholeArray != null) {
            // Replaces rather than merges, so entries missing from the new array are gone; empty
            // strings (optString gives "" for null entries) are skipped, and duplicates collapse
            // in the set.
            blackListUrls = new HashSet<String>();
            for (int i = 0; i < wholeArray.length(); i++) {
                String url = wholeArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    blackListUrls.add(url);
                }
            }
            if (DebugLog.debugEnabled) {
                Iterator<String> iterator = blackListUrls.iterator();
                while (iterator.hasNext()) {
                    DebugLog.log("NightMode", "" + iterator.next());
                }
            }
        }
    }

    private synchronized static void loadBlackList() {
        try {
            String str = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("key_night_url_black_list");
            if (!TextUtils.isEmpty(str)) {
                JSONArray array = new JSONArray(str);
                updateBlackList(array);
            }
        } catch (Exception e) {
            // Unparseable stored text is only printed; the set stays null, so the next lookup
            // tries again.
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized methods share the class monitor, so lookups and saveBlackList never
     * overlap. A null or empty URL returns false without loading anything.
     */
    private synchronized static boolean isUrlInBlackList(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("NightMode", "url : " + url);
            }
            if (matchedUrlCache.contains(url)) {
                return true;
            }
            if (blackListUrls == null) {
                loadBlackList();
            }
            try {
                if (blackListUrls != null) {
                    Iterator<String> iterator = blackListUrls.iterator();
                    while (iterator.hasNext()) {
                        // An entry matches when it appears anywhere in the URL: the entry
                        // "/video/" matches every URL that contains that path segment.
                        if (url.contains(String.valueOf(iterator.next()))) {
                            matchedUrlCache.add(url);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static String loadNightJs() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("NightMode", "initColorModeJS.");
        }
        // A cached script is returned without touching the file system again.
        if (!TextUtils.isEmpty(nightJs)) {
            return nightJs;
        }
        String jsContent = "";
        // Any Throwable from the config lookup or the file read leaves jsContent empty, so the
        // bundled asset is read instead.
        try {
            final IConfigProvider provider = ConfigFactory.getConfigProvider();
            String configDir = null;
            if (provider != null) {
                configDir = provider.getFirstUseConfigDir("night_shift");
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("NightMode", "night Dir : " + configDir);
            }
            if (!TextUtils.isEmpty(configDir)) {
                File jsFile = new File(configDir + "/night.js");
                jsContent = FileUtils2.readFile(jsFile, "utf-8");
            }
        } catch (Throwable e) {
            // do nothing
        }
        if (!TextUtils.isEmpty(jsContent)) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("NightMode", "load js from sdcard.");
            }
        } else {
            jsContent = PathManager.readAssetText("night/night.js");
        }
        // Only non-empty content is cached, so an empty result is retried on the next call, and
        // this method may return null.
        if (!TextUtils.isEmpty(jsContent)) {
            nightJs = jsContent;
        }
        return nightJs;
    }

    private static String buildModeJs(int mode) {
        // Returns the cached script whatever mode is passed; only clearing modeJs makes a new mode
        // take effect.
        if (!TextUtils.isEmpty(modeJs)) {
            return modeJs;
        }
        String modeValue = getModeValue(mode);
        if (DebugLog.debugEnabled) {
            DebugLog.log("NightMode", "mode : " + modeValue);
        }
        // If loadNightJs returned null, this throws NullPointerException, which the try block in
        // injectNightMode catches.
        modeJs = loadNightJs().replace("'__placeholder--mode__'", modeValue);
        return modeJs;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void injectNightMode(final WebView webView) {
        // A null view, or one where JavaScript night mode is off (below KITKAT or disabled on the
        // view), is left untouched.
        if (webView == null || isJsNightModeDisabled(webView)) {
            return;
        }
        // Black-listed pages get the toggle call with the mode-0 value instead of the full script,
        // and the method returns early.
        if (isUrlInBlackList(webView.getUrl())) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("NightMode", "url is in black list : " + webView.getUrl());
            }
            evaluateToggleColorMode(webView, getModeValue(0));
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("NightMode", "injectNightModeJS.");
        }
        try {
            // The script is built for the stored mode; the callback only logs the value the page
            // returns.
            webView.evaluateJavascript(buildModeJs(getCurrentColorMode()), new ValueCallback() {

                @Override
                public void onReceiveValue(Object value) {
                    logValue((String) value);
                }

                public void logValue(String value) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("NightMode", "onReceiveValue : " + value);
                    }
                }

            });
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public static void applyNightView(View decorView) {
    }

    public static void clearNightWebView(WebView view) {
    }

    public static void applyWebViewMode(WebView view, final int mode) {
    }

    public static void restoreWebView(WebView view) {
    }

    public static void injectNightModeIfEnabled(final WebView webView) {
        if (isJsNightModeDisabled(webView)) {
            return;
        }
        injectNightMode(webView);
    }

    private static String getModeValue(int mode) {
        String modeValue = "";
        switch (mode) {
            case 5:
                modeValue = "";
                break;
            default:
                modeValue = "";
                break;
        }
        return modeValue;
    }

    /**
     * Gives 0 when nothing is stored; isNightMode treats only 5 as night.
     */
    public static int getCurrentColorMode() {
        int defaultMode = 0;
        return SogouPrefs.getInstance().readInt("pref.key.current.color.mode", defaultMode);
    }

    private static void saveColorMode(int mode) {
        SogouPrefs.getInstance().commitInt("pref.key.current.color.mode", mode);
    }

    public static boolean isNightMode() {
        return getCurrentColorMode() == 5;
    }

    /**
     * Clearing modeJs forces the next buildModeJs to substitute the new mode.
     */
    public static void setNightMode() {
        modeJs = null;
        switchModeInSp(5);
    }

    public static void setDayMode() {
        modeJs = null;
        switchModeInSp(0);
    }

    public static int toColorMode(boolean night) {
        return night ? 5 : 0;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void switchModeInSp(int value) {
        // Below KITKAT the preference is not written, so the stored mode keeps its previous value.
        if (!isOldSdk()) {
            saveColorMode(value);
            if (DebugLog.debugEnabled) {
                DebugLog.log("NightMode", "switchModeInSp. mode : " + value);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyNightModeToWebView(WebView view, boolean isNight) {
        switchWebViewMode(view, toColorMode(isNight));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void switchWebViewMode(WebView webView, int value) {
        if (isJsNightModeDisabled(webView)) {
            return;
        }
        if (value != 5) {
            clearNightWebView(webView);
        }
        // Cleared so a later injectNightMode rebuilds the script instead of reusing one made for
        // the old mode.
        modeJs = null;
        if (DebugLog.debugEnabled) {
            DebugLog.log("NightMode", "switchModeInSp. mode : " + value);
        }
        try {
            final String modeValue = getModeValue(value);
            // For a SearchWebView with a tab web view, the toggle runs on the panel and then on
            // the tab view; any other view gets a single call.
            if (webView instanceof SearchWebView) {
                SearchWebView panel = (SearchWebView) webView;
                if (SearchWebView.getTabWebView(panel) != null) {
                    evaluateToggleColorMode(panel, modeValue);
                    webView = SearchWebView.getTabWebView(panel);
                }
            }
            evaluateToggleColorMode(webView, modeValue);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void evaluateToggleColorMode(WebView webView, String modeValue) {
        try {
            // The result is discarded because no callback is given; throwables are printed and not
            // rethrown.
            webView.evaluateJavascript(("window.SogouUtilsEX.toggleColorMode(" + modeValue + ", 'init')"), null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * evaluateJavascript exists only from API 19 (KITKAT), hence the SDK test alongside the
     * per-view setting.
     */
    private static boolean isJsNightModeDisabled(WebView webView) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                !CustomWebView.isEnableJSNightMode(webView);
    }

    /**
     * Clears both script caches so the next injection rereads the config file or asset; the black
     * list is not affected.
     */
    public static void resetCache() {
        nightJs = null;
        modeJs = null;
    }
}
