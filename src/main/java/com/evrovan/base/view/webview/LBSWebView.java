package com.evrovan.base.view.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evrovan.search.result.adblock.AdblockWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录当前页面地址和各页面自定义标题的WebView（书城、漫画等H5页面使用）。
 */
public class LBSWebView extends AdblockWebView {

    private String mUrlCurr;
    private final Map<String, String> mCustomTitles = new HashMap<>();

    public LBSWebView(Context context) {
        super(context);
    }

    public LBSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrlCurr(String url) {
        mUrlCurr = url;
    }

    /**
     * 当前页面地址；没有记录过时取WebView的地址。
     */
    public String getUrlCurr() {
        return TextUtils.isEmpty(mUrlCurr) ? getUrl() : mUrlCurr;
    }

    /**
     * 为该地址的页面记录标题。
     */
    public void setCustomTitle(String url, String title) {
        if (url != null) {
            mCustomTitles.put(url, title);
        }
    }

    public String getCustomTitle(String url) {
        return url == null ? null : mCustomTitles.get(url);
    }

    /**
     * 当前页面的标题：记录过的自定义标题优先，否则取WebView的标题。
     */
    public String getCustomTitle() {
        String title = getCustomTitle(getUrlCurr());
        return TextUtils.isEmpty(title) ? getTitle() : title;
    }
}
