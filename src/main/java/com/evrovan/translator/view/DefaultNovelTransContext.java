package com.evrovan.translator.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.TranslateException;

import java.util.Map;

/**
 * No-op NovelTransContext: every callback does nothing and every query returns null or false.
 * Subclasses override only the callbacks they need.
 */
public class DefaultNovelTransContext implements NovelTransContext {
    @NonNull
    @Override
    public ActivityContext getActivityContext() {
        return null;
    }

    @NonNull
    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public void openBookrack() {
    }

    @Override
    public void openChapterList(@Nullable String chapterID, @Nullable String bookID) {

    }

    @Override
    public void onControlBarStatus(boolean b) {

    }

    @Override
    public void onCountEvent(String key) {

    }

    @Override
    public void onEnumEvent(String key, String value) {

    }

    @Override
    public void onCustomEvent(String key, String value) {

    }

    @Override
    public Map<String, String> onTurnChapter() {
        // Returns null, not an empty map, so callers of this default must handle a null result.
        return null;
    }

    @Override
    public void onAdClick(String url) {

    }

    @Override
    public void onAdShow(String url) {

    }

    @Override
    public void onAdEvent(String url, String params) {

    }

    @Override
    public boolean shouldInterceptLoad(String url, PageType type) {
        // Returning false means no URL is ever intercepted, so every load goes ahead.
        return false;
    }

    @Override
    public void onLoadContentSuccess(@NonNull NovelTextInfo textInfo, PageType type) {

    }

    @Override
    public void onLoadContentFail(String url, PageType type, TranslateException e) {

    }

    @Override
    public void onLoadChapterListSuccess(@NonNull NovelChapterInfo chapterInfo) {

    }

    @Override
    public void onLoadChapterListFail(String url, TranslateException e) {

    }

    @Override
    public void onProcess(String bookID, int process) {

    }

    @Override
    public void onCommentOpen(String oid, String sid) {

    }
}
