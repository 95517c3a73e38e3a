/*
 * Requests questions for a page once it is ready, reporting source "1", and switches to type 3
 * after in-page navigation.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;

import com.evrovan.base.view.webview.CustomWebView;

public class PaaPageHandler extends PaaWebViewHandler {

    public PaaPageHandler(@NonNull PaaView paaView) {
        super(paaView);
    }

    @Override
    protected String getDsFrom() {
        return "1";
    }

    @Override
    public void onPageStarted(CustomWebView webView) {
    }

    @Override
    public void onPageReady(CustomWebView webView) {
        // With current type 0, asks for type 1 with the source-type flag. Otherwise a type
        // restored from saved state is reused once without the flag, and anything else falls back
        // to type 1.
        if (paaView.getTypeCur() == 0) {
            requestPaa(webView, 1, false, true);
        } else {
            int targetType = 1;
            boolean needDsType = true;
            if (paaView.typeIsRestored()) {
                targetType = paaView.getTypeCur();
                paaView.setTypeIsRestored(false);
                needDsType = false;
            }
            requestPaa(webView, targetType, false, needDsType);
        }
    }

    @Override
    public void onPageNavigated(CustomWebView webView) {
        // Navigation always requests type 3 without the source-type flag.
        requestPaa(webView, 3, false, false);
    }
}
