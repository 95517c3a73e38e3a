/*
 * A do-nothing implementation of NovelTransContext: every method has an empty body, and each
 * method that returns a value returns null or false.
 */
package com.evrovan.translator.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.TranslateException;

import java.util.Map;

/**
 * Callers get no behaviour from this class, so it suits a context where no page, bookrack or
 * statistics handling is wanted.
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

    public void onCountEvent(String key) {

    }

    public void onEnumEvent(String key, String value) {

    }

    public void onCustomEvent(String key, String value) {

    }

    /**
     * Returns null, not an empty map, so any caller that reads the result must check for null
     * first.
     */
    public Map<String, String> onTurnChapter() {
        return null;
    }

    public void onAdClick(String url) {

    }

    public void onAdShow(String url) {

    }

    public void onAdEvent(String url, String params) {

    }

    /**
     * Always answers false for every url and page type.
     */
    @Override
    public boolean shouldInterceptLoad(String url, PageType type) {
        return false;
    }

    @Override
    public void onLoadSuccess(@NonNull NovelTextInfo textInfo, @Nullable NovelChapterInfo chapterInfo, PageType type) {

    }

    @Override
    public void onLoadFail(String url, PageType type, TranslateException e) {

    }

    public void onLoadChapterListSuccess(@NonNull NovelChapterInfo chapterInfo) {

    }

    public void onLoadChapterListFail(String url, TranslateException e) {

    }

    public void onProcess(String bookID, int process) {

    }

    public void onCommentOpen(String oid, String sid) {

    }
}
