/*
 * Opens the feedback web page inside the browser activity it extends. startFeedbackActivity builds
 * the page address with an entrytype query parameter and, when one is given, the result URL. It
 * passes the address under the key.open.url extra and starts this activity with a slide-in.
 * onCreate sets two inherited flags and turns off night-mode scripting for this page. The
 * load-finished and view-init hooks are overridden to do nothing.
 */
package com.evrovan.search.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.search.BrowserActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

/**
 * 问题反馈界面
 */
public class FeedbackActivity extends BrowserActivity {

    public static void startFeedbackActivity(Activity activity, final String entrytype) {
        // Passes an empty result URL, which the builder then treats as absent.
        startFeedbackActivity(activity, entrytype, "");
    }

    public static void startFeedbackActivity(Activity activity, final String entrytype, String resultUrl) {

        // A null activity makes the whole call a no-op.
        if (activity != null) {
            StringBuilder builder = new StringBuilder("https://feedback.example/feedback/nview/biz/ssapp/portal");
            builder.append("?");
            builder.append("entrytype").append("=").append(entrytype);
            // Values are appended as given; the builder does no encoding of its own.
            if (!TextUtils.isEmpty(resultUrl)) {
                builder.append("&").append("url").append("=").append(resultUrl);
            }
            if (DebugLog.DEBUG) {
                DebugLog.log("Tiger", "feedbackUrl : " + builder);
            }
            Intent intent = new Intent(activity, FeedbackActivity.class);
            intent.putExtra("key.open.url", builder.toString());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDirectFinishActivity = true;
        isStillStayOnCurrentActivity = true;
        if (null != mWebView)
            mWebView.setIsEnableJSNightMode(false);
    }

    @Override
    protected int getContent() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onWebViewLoadFinished() {

    }

    @Override
    protected void initView() {

    }

}
