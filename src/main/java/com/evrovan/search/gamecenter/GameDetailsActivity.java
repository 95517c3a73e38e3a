/*
 * Game details page that reuses GameCenterWebviewActivity but starts without a transition
 * animation and swaps in a plain CustomWebView client. It tracks stop and resume with its own
 * private flag to call the page's foreground callback.
 */
package com.evrovan.search.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrovan.base.view.webview.CustomWebView;

public class GameDetailsActivity extends GameCenterWebviewActivity {
    
    private boolean isAppBackgroundToBrought = false;

    public static void startGameWebviewActivity(Context context, String url, int from) {
        Intent intent = new Intent(context, GameDetailsActivity.class);
        intent.putExtra("mOriginalUrl", url);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        
        // Replaces the client set by the parent, so the page-finish title update and startPay
        // routing do not run here; the request is passed on as null.
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url,
                    WebResourceRequest request) {
                return super.interruptShouldOverrideUrlLoading(view, url, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        if (isAppBackgroundToBrought && mOnAppEnterForegroundCallback != null) {
            mWebView.loadUrl("javascript:" + mOnAppEnterForegroundCallback + "()");
            isAppBackgroundToBrought = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppBackgroundToBrought = true;
    }

}
