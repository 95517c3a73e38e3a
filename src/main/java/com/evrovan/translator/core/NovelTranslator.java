package com.evrovan.translator.core;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.evrovan.translator.utils.HttpUtils;
import com.evrovan.translator.utils.IOUtils;
import com.evrovan.translator.utils.UrlUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transcodes novel pages of the sites it has a rule for into plain chapters. A rule is a json
 * file named after the site's host in the rule folder (see PathUtil.getTransCodeRuleDir) with
 * regular expressions: "urlReg" (the pages it handles), "chapterListReg" (which of them are chapter
 * lists), "title", "content", "prev", "next", "chapterListUrl", "name", "author" (group 1 is the
 * value) and "chapterItem" (group 1 the chapter url, group 2 its name).
 */
public class NovelTranslator implements ReadNovelAsyncLoader {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) NovelTranslator/";

    private static volatile NovelTranslator instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> ruleCache = new HashMap<>();
    private ExecutorService fetchExecutor;
    private ExecutorService parseExecutor;
    private LocalStorage localStorage;
    private boolean cacheRules;
    private boolean followRedirects;
    private String appId;
    private String ruleDir;

    private NovelTranslator() {
    }

    public static NovelTranslator getInstance() {
        if (instance == null) {
            synchronized (NovelTranslator.class) {
                if (instance == null) {
                    instance = new NovelTranslator();
                }
            }
        }
        return instance;
    }

    /**
     * fetchExecutor downloads pages, parseExecutor applies the rules; cacheRules keeps parsed rules
     * in memory; followRedirects follows 301/302 answers; appId goes into the user agent.
     */
    public void init(ExecutorService fetchExecutor, ExecutorService parseExecutor, LocalStorage localStorage,
                     boolean cacheRules, boolean followRedirects, String appId) {
        this.fetchExecutor = fetchExecutor;
        this.parseExecutor = parseExecutor;
        this.localStorage = localStorage;
        this.cacheRules = cacheRules;
        this.followRedirects = followRedirects;
        this.appId = appId;
        this.ruleDir = localStorage instanceof DefaultLocalStorage ? ((DefaultLocalStorage) localStorage).getRuleDir() : null;
        synchronized (ruleCache) {
            ruleCache.clear();
        }
    }

    public LocalStorage getLocalStorage() {
        return localStorage;
    }

    /** True when a rule handles url. */
    public boolean canTranslate(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        JSONObject rule = findRule(url);
        return rule != null && matches(rule.optString("urlReg"), url);
    }

    private JSONObject findRule(String url) {
        String host = UrlUtils.getHost(url);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ruleDir)) {
            return null;
        }
        synchronized (ruleCache) {
            if (cacheRules && ruleCache.containsKey(host)) {
                return ruleCache.get(host);
            }
        }
        JSONObject rule = null;
        File file = new File(ruleDir, host + ".json");
        if (file.isFile()) {
            try {
                rule = new JSONObject(IOUtils.readFromFile(file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cacheRules) {
            synchronized (ruleCache) {
                ruleCache.put(host, rule);
            }
        }
        return rule;
    }

    private static boolean matches(String reg, String text) {
        return !TextUtils.isEmpty(reg) && text != null && Pattern.compile(reg).matcher(text).find();
    }

    private static String group(String reg, String html) {
        if (TextUtils.isEmpty(reg) || html == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(reg, Pattern.DOTALL).matcher(html);
        return matcher.find() && matcher.groupCount() > 0 ? matcher.group(1) : null;
    }

    private static String link(String base, String href) {
        return TextUtils.isEmpty(href) ? null : UrlUtils.combineUrl(base, Html.fromHtml(href).toString());
    }

    private static String text(String html) {
        return html == null ? null : Html.fromHtml(html).toString().trim();
    }

    @Override
    public void load(final String url, final boolean withChapterList, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            fail(callback, new TranslateException(-5));
            return;
        }
        final JSONObject rule = findRule(url);
        if (rule == null || !matches(rule.optString("urlReg"), url)) {
            fail(callback, new TranslateException(-1));
            return;
        }
        ExecutorService executor = fetchExecutor != null ? fetchExecutor : parseExecutor;
        if (executor == null) {
            fail(callback, new TranslateException(-2));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = loadNow(url, rule, withChapterList, callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (TranslateException e) {
                    fail(callback, e);
                } catch (RuntimeException e) {
                    fail(callback, new TranslateException(-2, e));
                }
            }
        });
    }

    private Object loadNow(String url, JSONObject rule, boolean withChapterList, LoadCallback callback) throws TranslateException {
        String html = fetch(url);
        progress(callback, 50);
        if (matches(rule.optString("chapterListReg"), url)) {
            return parseChapterList(url, html, rule);
        }
        NovelTextInfo info = new NovelTextInfo();
        info.setCurrChapter(url);
        info.setSite(UrlUtils.getHost(url));
        info.setTitle(text(group(rule.optString("title"), html)));
        info.setNovelContent(text(group(rule.optString("content"), html)));
        info.setPrevChapter(link(url, group(rule.optString("prev"), html)));
        info.setNextChapter(link(url, group(rule.optString("next"), html)));
        info.setChapterListUrl(link(url, group(rule.optString("chapterListUrl"), html)));
        info.setName(text(group(rule.optString("name"), html)));
        info.setAuthor(text(group(rule.optString("author"), html)));
        if (TextUtils.isEmpty(info.getNovelContent())) {
            throw new TranslateException(-3);
        }
        if (withChapterList && !TextUtils.isEmpty(info.getChapterListUrl())) {
            String listUrl = info.getChapterListUrl();
            NovelChapterInfo chapterInfo = parseChapterList(listUrl, fetch(listUrl), rule);
            if (TextUtils.isEmpty(chapterInfo.getName())) {
                chapterInfo.setName(info.getName());
            }
            if (TextUtils.isEmpty(chapterInfo.getAuthor())) {
                chapterInfo.setAuthor(info.getAuthor());
            }
            info.setChapterInfo(chapterInfo);
        }
        progress(callback, 100);
        return info;
    }

    private NovelChapterInfo parseChapterList(String url, String html, JSONObject rule) throws TranslateException {
        NovelChapterInfo info = new NovelChapterInfo();
        info.setUrl(url);
        info.setSite(UrlUtils.getHost(url));
        info.setName(text(group(rule.optString("name"), html)));
        info.setAuthor(text(group(rule.optString("author"), html)));
        String itemReg = rule.optString("chapterItem");
        if (!TextUtils.isEmpty(itemReg)) {
            Matcher matcher = Pattern.compile(itemReg, Pattern.DOTALL).matcher(html);
            while (matcher.find()) {
                if (matcher.groupCount() >= 2) {
                    info.getChapterList().add(new NovelChapterInfo.Chapter(text(matcher.group(2)), link(url, matcher.group(1))));
                }
            }
        }
        if (info.getChapterList().isEmpty()) {
            throw new TranslateException(-3);
        }
        return info;
    }

    private String fetch(String url) throws TranslateException {
        try {
            HttpUtils.HtmlResult result = HttpUtils.requestManualHandleRedirect(url, USER_AGENT + appId);
            if (result != null && result.hasRedirect && !followRedirects) {
                throw new TranslateException(-2);
            }
            if (result == null || TextUtils.isEmpty(result.html)) {
                throw new TranslateException(-2);
            }
            return result.html;
        } catch (java.io.IOException e) {
            throw new TranslateException(-2, e);
        }
    }

    private void progress(final LoadCallback callback, final int value) throws TranslateException {
        if (callback.shouldInterruptOnProcess(value)) {
            throw new TranslateException(-8);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProcess(value);
            }
        });
    }

    private void fail(final LoadCallback callback, final TranslateException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });
    }
}
