/*
 * Bridges a reader page running in a WebView with the native novel loader. The page calls the
 * @JavascriptInterface methods, which load chapters through ReadNovelAsyncLoader on the UI thread
 * and reply by running a named JavaScript callback through a javascript: URL. Several calls share
 * state: the current chapter URL, text info, chapter list and extra data are filled by
 * loadCallback after each successful load and reset by clearState, while stampUrls ties each page
 * load to its chapter URL. Native code drives the page through WebViewInterface, whose enter must
 * come first so that loadCurrentChapter can resolve the page's stamp to a chapter.
 */
package com.evrovan.translator.view;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.translator.core.LocalStorage;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.NovelTranslator;
import com.evrovan.translator.core.ReadNovelAsyncLoader;
import com.evrovan.translator.core.TranslateException;
import com.taltevel.common.util.ListUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读与控制器类
 */

public class NovelTransJSInvoker {
    private final NovelTransContext context;

    private final ActivityContext activityContext;
    private final LocalStorage localStorage;
    private final ReadNovelAsyncLoader asyncLoader;
    private final WebView webView;
    /**
     * Maps the "stamp" query parameter of a reader page load to the chapter URL shown on it, so a
     * page can find its chapter again. Entries are added by enter and loadCallback and are never
     * removed.
     */
    private Map<String, String> stampUrls;
    private WebViewInterface webViewInterface;

    public WebViewInterface getWebViewInterface() {
        return webViewInterface;
    }

    public NovelTransJSInvoker(@NonNull NovelTransContext context) {
        this.context = context;
        activityContext = context.getActivityContext();
        localStorage = NovelTranslator.getInstance().getLocalStorage();
        asyncLoader = NovelTranslator.getInstance();
        webView = context.getWebView();
        stampUrls = new HashMap<>();
        webViewInterface = new WebViewInterface();
    }

    public static String getName() {
        return "NovelTransInvoker";
    }

    @Nullable
    private String currentChapter; // 注意，并不是章节名！而是章节URL!
    @Nullable
    private NovelTextInfo currentTextInfo;
    @Nullable
    private NovelChapterInfo currentChapterInfo;
    /**
     * Set by enter, or read lazily from the page URL by buildResultJson while it is still null.
     */
    @Nullable
    // 阅读页URL中的extra参数
    private String extraData;

    /**
     * Leaves stampUrls untouched, so stamps recorded earlier still resolve after a reset.
     */
    private void clearState() {
        currentChapter = null;
        currentTextInfo = null;
        currentChapterInfo = null;
        extraData = null;
    }

    /**
     * 加载下一章
     */
    @JavascriptInterface
    public void loadNextChapter(final String url, final String callbackName) {
        // needVip is true only while no chapter list has been received yet.
        loadContent(context, url, currentChapterInfo == null, PageType.Next, callbackName, loadCallback);
    }

    /**
     * 加载上一章
     */
    @JavascriptInterface
    public void loadPreviousChapter(final String url, final String callbackName) {
        loadContent(context, url, currentChapterInfo == null, PageType.Previous, callbackName, loadCallback);
    }

    /**
     * 打开指定章节
     */
    @JavascriptInterface
    public void loadChapter(final int index, final String callbackName) {
        final NovelChapterInfo chapterInfo = currentChapterInfo;
        final List<NovelChapterInfo.Chapter> chapters = chapterInfo == null ? null : chapterInfo.getChapterList();
        // An out-of-range index or a missing chapter list returns silently, so the JavaScript
        // callback is never invoked.
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return;
        }
        final NovelChapterInfo.Chapter chapter = chapters.get(index);
        if (chapter != null) {
            // needVip is false here because a chapter list is already held.
            loadContent(context, chapter.getChapterUrl(), false, PageType.Current, callbackName, loadCallback);
        }

    }

    @JavascriptInterface
    public void onControlBarStatus(boolean isShow) {
        context.onControlBarStatus(isShow);
    }

    /**
     * 加载当前章节
     */
    @JavascriptInterface
    public void loadCurrentChapter(final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's own stamp selects the chapter. For example, a page that enter loaded
                // as reader.html?stamp=12345 resolves to the URL stored under "12345". An unknown
                // stamp is only logged, and the callback is not run.
                String fetchUrl = stampUrls.get(getStamp());
                if (TextUtils.isEmpty(fetchUrl)) {
                    Log.e("NovelTranslator", "fetchUrl : " + webView.getUrl());
                }
                else {
                    // Reloading the same chapter keeps the cached chapter list. A different URL
                    // clears currentChapterInfo, so isCurrentChapter cannot reject the new load.
                    final boolean isSameUrl = fetchUrl.equals(currentChapter);
                    if (!isSameUrl) {
                        clearState();
                    }

                    loadContent(context, fetchUrl, true, PageType.Current, callbackName, loadCallback);
                }
            }
        });
    }

    @Nullable
    private String getStamp() {
        String url = webView.getUrl();
        String stamp = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("stamp");

        return stamp;
    }

    /**
     * Records each successful load. It replaces the chapter list only when one is supplied, so a
     * load that returns no list keeps the old one. It also maps the current page stamp to the
     * loaded chapter URL. Failures change no state.
     */
    private ReadNovelAsyncLoader.LoadCallback loadCallback = new ReadNovelAsyncLoader.LoadCallback() {
        @Override
        public void onSuccess(@NonNull NovelTextInfo textInfo, @Nullable NovelChapterInfo chapterInfo) {
            currentChapter = textInfo.getCurrChapter();
            currentTextInfo = textInfo;

            if (chapterInfo != null) {
                currentChapterInfo = chapterInfo;
            }

            String stamp = getStamp();
            if (!TextUtils.isEmpty(stamp)) {
                stampUrls.put(stamp, currentChapter);
            }


        }

        @Override
        public void onFail(TranslateException e) {

        }
    };

    /**
     * Compares the URL case-insensitively with the chapter info's own URL. loadContent treats a
     * match as error -6.
     */
    private boolean isCurrentChapter(String url) {
        return !TextUtils.isEmpty(url)
                && currentChapterInfo != null
                && url.equalsIgnoreCase(currentChapterInfo.getUrl());
    }

    /**
     * 载入章节内容
     *
     * @param url          章节URL
     * @param pageType     加载页面类型
     */
    private void loadContent(final NovelTransContext transContext, final String url, final boolean needVip, final PageType pageType, final String callbackName, final ReadNovelAsyncLoader.LoadCallback callback) {
        // Everything runs on the UI thread. An empty URL fails with -5 and a URL matching the
        // chapter info fails with -6. If the context intercepts the URL, nothing further happens
        // here and no callback runs. Results that arrive after the activity is finishing or
        // destroyed are dropped.
        activityContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    context.onLoadFail(url, pageType, new TranslateException(-5));
                }
                else if (isCurrentChapter(url)) {
                    context.onLoadFail(url, pageType, new TranslateException(-6));
                }
                else if (!transContext.shouldInterceptLoad(url, pageType)) {
                    asyncLoader.load(url, needVip, new ReadNovelAsyncLoader.LoadCallback() {
                        @Override
                        public void onSuccess(@NonNull NovelTextInfo textInfo, @Nullable NovelChapterInfo chapterInfo) {
                            if (!activityContext.isFinishOrDestroy()) {
                                // The state update must come first so that the context call below
                                // sees the chapter list that was just stored.
                                callback.onSuccess(textInfo, chapterInfo);
                                executeJavascript(callbackName, buildResultJson(textInfo).toString());
                                // Passes currentChapterInfo rather than chapterInfo, so the
                                // context still gets the list kept from an earlier load when this
                                // load returned none.
                                transContext.onLoadSuccess(textInfo, currentChapterInfo, pageType);
                            }
                        }

                        @Override
                        public void onFail(TranslateException e) {
                            if (!activityContext.isFinishOrDestroy()) {
                                callback.onFail(e);
                                // On failure only the context is told; the page's JavaScript
                                // callback is not run.
                                transContext.onLoadFail(url, pageType, e);
                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Status is always 200. "chapterUrl" carries the chapter list URL, not the chapter's own URL.
     */
    private JSONObject buildResultJson(NovelTextInfo textInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", 200);
            json.put("title", textInfo.getTitle());
            json.put("novelContent", textInfo.getNovelContent());
            json.put("preChapter", textInfo.getPrevChapter());
            json.put("nextChapter", textInfo.getNextChapter());
            json.put("chapterUrl", textInfo.getChapterListUrl());

            if (extraData == null) {
                try {
                    // Any exception here leaves extraData null, so the key is left out and the
                    // next call tries again.
                    extraData = Uri.parse(webView.getUrl()).getQueryParameter("extra");
                } catch (Exception e) {
                    // 解析失败时忽略extra参数
                }
            }

            if(extraData != null) {
                json.put("extra_data", extraData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;

    }

    /**
     * 打开章节列表
     */
    @JavascriptInterface
    public void openChapterList(final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until a chapter has been loaded successfully.
                if (currentTextInfo != null) {
                    String chapterListUrl = currentTextInfo.getChapterListUrl();
                    context.openChapterList(chapterListUrl, callbackName);
                }
            }
        });
    }

    @JavascriptInterface
    public void loadChapterList(final String callbackName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs a non-empty chapter list; otherwise the callback is never run. Each
                // entry's "index" is its list position, which matches the index that loadChapter
                // expects.
                if (currentTextInfo != null && currentChapterInfo != null && !ListUtils2.isEmpty(currentChapterInfo.getChapterList())) {
                    List<NovelChapterInfo.Chapter> chapters = currentChapterInfo.getChapterList();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("status", 200);
                        json.put("totalChapterNumber", chapters.size());


                        JSONArray array = new JSONArray();
                        for (int i = 0; i < chapters.size(); i++) {
                            JSONObject object = chapters.get(i).toJson();
                            object.put("index", i);
                            array.put(object);
                        }

                        json.put("chapterList", array);
                    } catch (JSONException e) {
                        // If a put fails, whatever was built so far is still sent.
                        e.printStackTrace();
                    }

                    executeJavascript(callbackName, json.toString());


                }
            }
        });


    }

    @JavascriptInterface
    public void openBookrack() {
        context.openBookrack();
    }

    @JavascriptInterface
    public void onBack() {
    }

    @JavascriptInterface
    public void saveConfig(final String config) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saving happens on the UI thread, but loadConfig reads on the bridge thread that
                // calls it.
                localStorage.saveConfig(config);
            }
        });

    }

    /**
     * 载入配置，并以其为参数调用目标方法
     */
    @JavascriptInterface
    public void loadConfig(String callbackName) {
        String config = localStorage.loadConfig();
        // Quoting turns the config into a JavaScript string literal. For example, {"a":1} becomes
        // "{\"a\":1}". A null config becomes the text "null" through String.valueOf.
        config = JSONObject.quote(String.valueOf(config));
        callJavascript(callbackName, config);
    }

    @JavascriptInterface
    public void onReceiveExtraData(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reference is weak, so data that arrives after the receiver has been
                // collected is dropped.
                if (extraDataCallback != null && extraDataCallback.get() != null) {
                    extraDataCallback.get().OnExtraDataReceived(data);
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        activityContext.getActivity().runOnUiThread(runnable);
    }


    private void callJavascript(final String function, final String argument) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                executeJavascript(function, argument);
            }
        });
    }

    private void executeJavascript(String function, String argument) {
        // The argument is pasted verbatim between the parentheses, so it must already be a valid
        // JavaScript expression. For example, ("cb", "{\"status\":200}") loads
        // javascript:cb({"status":200}). An empty argument makes a call with no arguments.
        webView.loadUrl("javascript:" + function + "(" + argument + ")");
    }

    /**
     * 打印JavaScript日志
     */
    @JavascriptInterface
    private void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    // 获取extra callback
    private WeakReference<GetExtraDataCallback> extraDataCallback;

    /**
     * Receives the data the page sends back through onReceiveExtraData after getExtraData.
     */
    public interface GetExtraDataCallback {
        void OnExtraDataReceived(String extraData);
    }

    /**
     * 提供给外部使用的WebViewInterface
     */
    public class WebViewInterface {

        /**
         * The private constructor leaves the enclosing invoker as the only creator of the single
         * instance.
         */
        private WebViewInterface() {

        }

        /**
         * Resets state and records the URL as the current chapter. It then opens the reader asset
         * with a millisecond timestamp as its stamp and the URL-encoded extra, and maps that stamp
         * to the URL. loadCurrentChapter later resolves that mapping when the page asks for its
         * chapter.
         */
        public void enter(@NonNull String url, @Nullable String extraData) {

            // 这个文件在asset
            final String TRANS_PAGE_URL = "file:///android_asset/reader/reader.html";
            clearState();

            currentChapter = url;
            NovelTransJSInvoker.this.extraData = extraData;

            String rawStamp = System.currentTimeMillis() + "";

            String extraQuery = extraData == null ? "" : "&extra=" + Uri.encode(extraData);
            webView.loadUrl(TRANS_PAGE_URL + "?stamp=" + rawStamp + extraQuery);

            stampUrls.put(rawStamp, url);
        }

        /**
         * Returns the URL of the last loaded chapter, or the URL passed to enter if nothing has
         * loaded, then clears state.
         */
        public String exit() {
            String raw = currentChapter;
            clearState();
            return raw;
        }

        public boolean isInTranslateMode() {
            String rawUrl = webView.getUrl();
            if (TextUtils.isEmpty(rawUrl)) {
                return false;
            } else {
                // Matches on the prefix alone, so any stamp or extra query is ignored.
                return rawUrl.startsWith("file:///android_asset/reader/reader.html");
            }
        }

        @Nullable
        public NovelTextInfo getCurrNovelTextInfo() {
            // Once the WebView has left the reader page, state is cleared and null is returned
            // instead of stale data.
            if (!isInTranslateMode()) {
                clearState();
            }

            return currentTextInfo;
        }

        @Nullable
        public NovelChapterInfo getCurrNovelChapterInfo() {
            if (!isInTranslateMode()) {
                clearState();
            }

            return currentChapterInfo;
        }

        public void getExtraData(GetExtraDataCallback callback) {
            // Only a weak reference is kept, so the caller must hold the callback until the page
            // replies.
            extraDataCallback = new WeakReference<>(callback);
            executeJavascript("FrontPageAPI.getExtraData", "");
        }

        // 调用前端接口加载下一章
        public void loadNextChapter() {
            // This and the other direct calls run the JavaScript on the calling thread, unlike
            // controlBarToggle, which posts through callJavascript.
            executeJavascript("FrontPageAPI.loadNextChapter", "");
        }

        // 调用前端接口加载上一章
        public void loadPreviousChapter() {
            executeJavascript("FrontPageAPI.loadPreChapter", "");
        }

        // 调用前端接口触摸ControlBar打开/隐藏
        public void controlBarToggle() {
            String function = "FrontPageAPI.controlBarToggle";
            String argument = "";
            callJavascript(function, argument);
        }

    }
}
