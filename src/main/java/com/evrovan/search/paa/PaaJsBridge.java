/*
 * Exchanges question data with the page's script by calling global window functions through
 * WebView.evaluateJavascript.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Paa 向 JS 传递数据 的约定协议
 */

public class PaaJsBridge {

    public static void fetchQuestions(@NonNull WebView csw, PaaShareCallback callback) {
        // The script's result arrives asynchronously as a string and is passed with the number 3
        // to PaaShareBean.parse; a null callback drops the result.
        csw.evaluateJavascript("window.GET_PAA_QUESTION_LIST()", new ValueCallback() {
           @Override
            public void onReceiveValue(Object value) {
               onQuestionsReceived((String) value);
            }

            public void onQuestionsReceived(String value) {
                if (callback != null) {
                    callback.onResult(PaaShareBean.parse(value, 3));
                }
            }
        });
    }

    public static void pushQuestions(@NonNull WebView csw, @NonNull String paa) {
        // The paa string is pasted in as the call's argument expression, so it must already be
        // valid script, such as a JSON literal.
        csw.evaluateJavascript("window.UPDATE_PAA_QUESTION_LIST(" + paa + ")", null);
    }

    /**
     * 上报PAA曝光
     */
    public static void reportExposure(@NonNull WebView webView, String url) {
        // url is pasted in unquoted, so it must already be a valid script expression.
        webView.evaluateJavascript("window.SEND_PAA_EXPOSURE_PV(" + url + ")", null);
    }

    public interface PaaShareCallback {
        void onResult(@Nullable PaaShareBean paaShare);
    }
}
