/*
 * Turns web page and tab events into requests for a PAA display type through the inherited
 * requestPaa and reset, reading the current, last and restored types from paaView. A ready page
 * asks for type 2, or for the restored type when paaView flags one, and that flag is cleared so it
 * is used only once. A page start or a scroll to the second page turns 2 into 1, navigation asks
 * for 3, and scrolling to the end turns 1 back into 2. A refresh event re-requests the current or
 * last type, defaulting to 2, but resets instead when the webview is null, detached or in an error
 * state.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;

import com.evrovan.base.SwitchObserver;
import com.evrovan.base.view.webview.CustomWebView;

/**
 * 渲染侧PAA逻辑控制类
 */
public class PaaQuestionPresenter extends PaaWebViewHandler implements SwitchObserver, PaaController {

    public PaaQuestionPresenter(@NonNull PaaView paaView) {
        super(paaView);
    }

    @Override
    public void onPageReady(CustomWebView webview) {
        // With no current type, the restore flag is neither read nor cleared.
        if (paaView.getTypeCur() == 0) {
            requestPaa(webview, 2, false, true);
        } else {
            boolean isRestore = false;
            int type = 2;
            if (paaView.typeIsRestored()) {
                type = paaView.getTypeCur();
                paaView.setTypeIsRestored(false);
                isRestore = true;
            }
            // The fourth argument is true except when a restored type is being reapplied.
            requestPaa(webview, type, false, !isRestore);
        }
    }

    @Override
    public void onPageStarted(CustomWebView webview) {
        if (paaView.getTypeCur() == 2) {
            requestPaa(webview, 1, false, false);
        }
    }

    @Override
    public void onPageNavigated(CustomWebView webview) {
        requestPaa(webview, 3, false, false);
    }

    @Override
    public void onPageRefreshed(CustomWebView webview) {
        if (webview == null || !webview.isAttachedToWindow() || webview.isInErrorState()) {
            reset();
        } else {
            // For example, current 0 and last 3 requests 3, while current and last both 0 requests
            // 2.
            int type = paaView.getTypeCur();
            if (type == 0) {
                type = paaView.getTypeLast();
            }
            if (type == 0) {
                type = 2;
            }
            requestPaa(webview, type, false, true);
        }
    }

    @Override
    protected String getDsFrom() {
        return "0";
    }

    @Override
    public boolean isBlocked() {
        // While the current type is 4, the view switches from 4 to whatever the controller's
        // pickType gives from the last type and the last banner type, and the page is reported as
        // blocked. PaaCustomStrategy's pickType, for instance, always gives 1.
        if (paaView.getTypeCur() == 4) {
            paaView.typeSwitch(paaView.getTypeCur(),
                    paaView.getTypeController().pickType(
                            paaView.getTypeLast(),
                            paaView.getTypeBannerLast()));
            return true;
        } else {
            return super.isBlocked();
        }
    }

    @Override
    public void refresh() {
        // Refresh only resets and does not request a new type itself.
        reset();
    }

    @Override
    public void onTabPageLoaded(CustomWebView webview) {
        onPageReady(webview);
    }

    @Override
    public void onScrollToSecondPage(CustomWebView webview) {
        // Reading on folds the bubble to the icon, as a page start does.
        onPageStarted(webview);
    }

    @Override
    public void onScrollToEnd(CustomWebView webview) {
        // At the end of the results the icon opens to the bubble again.
        if (paaView.getTypeCur() == 1) {
            requestPaa(webview, 2, false, false);
        }
    }

    @Override
    public void onTabPageError() {
        reset();
    }
}
