/*
 * Shows an about screen with a title bar and back button, a version label, and a disclaimer page
 * loaded from a bundled HTML asset into a web view. onCreate builds the views in order. The
 * resume, pause and destroy callbacks pass the web view to WebViewUtils so it follows the activity
 * lifecycle.
 */
package com.evrovan.search.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.webview.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AboutActivity extends BaseActivity {

    private TextView tv;
    private CustomWebView wView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about1);
        initView();
        // 展示版本号
        showVersion();
        setGestureCloseOn();
        // 初始化显示免责声明
        initWebview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(wView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(wView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(wView);
    }

    private void initView() {
        // tv first holds the title view; showVersion later reassigns it to the version label, so
        // after onCreate it points there.
        tv = (TextView) findViewById(R.id.title_tv);
        tv.setText(R.string.activity_about_title);
        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    private void showVersion() {
        tv = (TextView) findViewById(R.id.app_ver);
        // When VERSION_NAME is null a fixed default string is shown; otherwise the prefix string
        // and the version are joined with no separator, so any spacing must live in the resource.
        if (SogouApplication.VERSION_NAME != null) {
            String where = getString(R.string.activity_about_version);
            tv.setText(where + SogouApplication.VERSION_NAME);
        } else {
            tv.setText(R.string.activity_about_version_default);
        }
    }

    private void initWebview() {
        // Assigned here in onCreate, before onResume first hands wView to WebViewUtils.
        wView = (CustomWebView) findViewById(R.id.webview);
        showDisclaimerCacheWebview();
    }

    /**
     * 用webview的loadUrl加载
     */
    public void showDisclaimerCacheWebview() {
        wView.loadUrl("file:///android_asset/set/about.html");
    }

    public static InputStream StringTOInputStream(String in) throws Exception {
        // Encodes the text as UTF-8 bytes and wraps them in an in-memory stream; the checked
        // exception comes from naming the charset by string.
        ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes("utf-8"));
        return is;
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returning true reports the back key as handled after closing with the default animation.
        finishWithDefaultAnim();
        return true;
    }

}
