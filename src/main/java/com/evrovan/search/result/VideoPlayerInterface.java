package com.evrovan.search.result;

import android.webkit.WebView;

/**
 * Pauses the videos playing in a result page when the page goes to the background, and plays
 * again just those when it comes back. The page's own video elements are driven by a script; a
 * video the user had paused stays paused.
 */
public class VideoPlayerInterface {

    private static final String MARK = "data-result-paused";

    private static final String PAUSE_JS = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){if(!v[i].paused){v[i].setAttribute('" + MARK + "','1');v[i].pause();}}})()";

    private static final String RESUME_JS = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){if(v[i].getAttribute('" + MARK + "')){v[i].removeAttribute('" + MARK + "');"
            + "v[i].play();}}})()";

    public static void pauseVideo(WebView webView) {
        run(webView, PAUSE_JS);
    }

    public static void resumeVideo(WebView webView) {
        run(webView, RESUME_JS);
    }

    private static void run(WebView webView, String script) {
        if (webView == null) {
            return;
        }
        try {
            webView.loadUrl(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
