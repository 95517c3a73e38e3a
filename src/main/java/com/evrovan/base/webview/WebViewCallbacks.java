package com.evrovan.base.webview;

public class WebViewCallbacks {

    public interface WebViewListener {
        /**
         * Setup call.
         */
        void setup();

        /**
         * Load url
         *
         * @param url
         */
        void loadUrl(String url);

        /**
         * Hide view loading UI
         */
        void hideLoading();
    }

}
