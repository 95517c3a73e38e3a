package com.evrovan.translator.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.TranslateException;

/**
 * What NovelTransJSInvoker needs from the screen: its WebView and state, the results of chapter
 * loads, and the navigation the page script asks for.
 */
public interface NovelTransContext {
    @NonNull
    ActivityContext getActivityContext();

    @NonNull
    WebView getWebView();

    void onLoadSuccess(@NonNull NovelTextInfo textInfo, @Nullable NovelChapterInfo chapterInfo, PageType pageType);

    void onLoadFail(String url, PageType pageType, TranslateException e);

    /** True when the screen takes over the load of url itself. */
    boolean shouldInterceptLoad(String url, PageType pageType);

    void openChapterList(@Nullable String chapterUrl, @Nullable String currUrl);

    void openBookrack();

    void onControlBarStatus(boolean show);
}
