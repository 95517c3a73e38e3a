/*
 * Shows a page in a JavaScript-enabled WebView under a title bar, and takes both the URL and the
 * title from Intent extras. openUrl is the entry point: it packs the two extras, starts the
 * activity and applies a slide-in transition when the caller is an Activity. onCreate reads the
 * extras before initView and initWebview, since the title text and the page load both depend on
 * them. The back button and the back key both close the page with the default exit animation.
 */
package com.evrovan.search.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.webview.R;

/**
 * 免责/用户使用条款
 */
@SuppressLint("SetJavaScriptEnabled")
public class DisclaimerActivity extends BaseActivity {

    /**
     * Bundled asset pages that callers pass to openUrl. The fields are public and non-final, so
     * any code can reassign them before use.
     */
    public static String APP_DISCLAIMER_URL = "file:///android_asset/set/disclaimer.html";
    public static String NOVEL_DISCLAIMER_URL = "file:///android_asset/set/novel_disclaimer.html";
    public static String URL_CHECK_NETERROR = "file:///android_asset/set/neterror.html";
    public static String NOVEL_SODOU_RULE_URL = "file:///android_asset/set/sodou_rule.html";

    /**
     * Extra keys that openUrl writes and onCreate reads. Changing one side without the other
     * leaves loadUrl or title null.
     */
    public static String KEY_LOAD_URL = "load_url";
    public static String KEY_TITLE = "title";

    private String loadUrl;
    private String title;

    private View back;
    private WebView wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disclaimer);

        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra(KEY_LOAD_URL);
            title = intent.getStringExtra(KEY_TITLE);
        }

        initView();
        initWebview();
    }

    private void initWebview() {
        wView = (WebView) findViewById(R.id.webview);
        // The bridge object is exposed to page scripts under the name JSInvoker. It is registered
        // before any page loads, so scripts can reach it from the first page.
        wView.addJavascriptInterface(new JsInvoker(this, wView), "JSInvoker");
        // 开启 Javascript 支持。
        wView.getSettings().setJavaScriptEnabled(true);
        showDisclaimerCacheWebview();
    }

    private void initView() {
        back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.title_tv);
        // An empty or missing title leaves whatever text the layout supplies.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void showDisclaimerCacheWebview() {
        // With no URL extra the WebView stays blank instead of loading an empty address.
        if (!TextUtils.isEmpty(loadUrl)) {
            wView.loadUrl(loadUrl);
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        finishWithDefaultAnim();
        return true;
    }

    public static void openUrl(Context context, String url, String title) {
        // Any exception from building or starting the intent is printed and swallowed, so callers
        // get no signal of failure.
        try {
            Intent intent = new Intent(context, DisclaimerActivity.class);
            intent.putExtra(KEY_LOAD_URL, url);
            intent.putExtra(KEY_TITLE, title);
            context.startActivity(intent);
            // Transitions can only be overridden on an Activity, so other context types start the
            // page without the slide-in.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNetErrorChackPage(Context context) {
        openUrl(context, URL_CHECK_NETERROR, "网络异常解决方法");
    }
}
