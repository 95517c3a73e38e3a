/*
 * Shows one novel in an ad-blocking web view, opened from a NovelItem passed as a parcelable extra
 * by startMiShuoReadActivity. onCreate and onNewIntent both read the item back through parseIntent
 * and load its URL, so a new intent replaces the page in the same screen. A custom web view client
 * swaps the page area for an error layout when loading fails. The error layout's refresh button
 * reloads only when the network is available. Back navigation first walks the web view history;
 * once that is exhausted, the item's timestamp in the novel table is updated and the screen
 * closes, and finish reports how long it stayed open.
 */
package com.evrovan.reader.mishuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.reader.storage.MiNovelTable;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.result.adblock.AdblockConfig;
import com.evrovan.search.result.adblock.AdblockWebView;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class MiShuoReadActivity extends BaseActivity {
    private static final String TAG = "MiShuoReadActivity";
    private static String MI_ITEM_BUNDLE = "mi_item_bundle";
    /**
     * Does nothing when ctx is null; the slide-in animation is applied only when ctx is an
     * Activity, because overridePendingTransition exists only there.
     */
    public static void startMiShuoReadActivity(Context ctx, NovelItem novelItem) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, MiShuoReadActivity.class);
            intent.putExtra(MI_ITEM_BUNDLE, novelItem);
            ctx.startActivity(intent);
            if (ctx instanceof Activity) {
                ((Activity) ctx).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }
        }
    }

    private NovelItem mNovelItem;
    private Activity mContext;
    private AdblockWebView mWebView;
    private View mWebViewRl;
    private View mNetworkErrorView;
    private String mOpenUrl;
    private ProgressBarHolder mProgressBar;
    /**
     * Wall-clock millis taken in onCreate and subtracted in sendStayTime; onNewIntent does not
     * reset it, so the reported time spans every novel shown since creation.
     */
    private long START_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so the click, download and client listeners built in initWebView can use
        // it as their Context.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Order matters here: parseIntent fills mOpenUrl, initWebView creates mWebView, and
        // loadUrl needs both.
        parseIntent();

        setContentView(R.layout.layout_mishuo_reader);
        START_TIME = System.currentTimeMillis();
        initWebView();
        loadUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewUtils.resumeView(mWebView);
        // Sent on every resume, including after returning from another screen, not only on first
        // display.
        DataSend.sendLogPair("46", "113");
    }

    @Override
    protected void onDestroy() {
        WebViewUtils.destroyView(mWebView);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because parseIntent reads getIntent(); without it, the original
        // extras would be reloaded.
        setIntent(intent);
        parseIntent();
        loadUrl();
    }

    @Override
    public void finish() {
        super.finish();
        // The stay time is reported each time finish runs, after the framework call.
        sendStayTime();
    }

    private void sendStayTime() {
        // For example, START_TIME 10,000 and a finish at 75,000 send "65000" to both statistics
        // calls.
        long duration = System.currentTimeMillis() - START_TIME;
        String value = Long.toString(duration);
        DataSend.sendLogWithValue("46", "115", value);

        UmengStat.onEventWithLabel("book_readpage_readtime_talk", value);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mNovelItem = intent.getParcelableExtra(MI_ITEM_BUNDLE);
        mOpenUrl = mNovelItem.getMiNovelUrl();
    }

    public void loadUrl() {
        loadUrl(mOpenUrl, true);
    }

    /**
     * The page loads only when the web view exists and the URL is non-empty, but the visibility
     * reset below still runs when nothing is loaded.
     */
    public void loadUrl(String url, boolean isFirstLoad) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        // A first load undoes what onReceivedError set: the error view is hidden and the page area
        // shown again.
        if (isFirstLoad) {
            if (mNetworkErrorView != null) {
                mNetworkErrorView.setVisibility(View.GONE);
            }
            if (mWebViewRl != null) {
                mWebViewRl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default handler is not called, so closing the screen happens only through goBack.
        goBack();
    }

    @Override
    protected boolean onBackKeyDown() {
        return goBack();
    }

    /**
     * Returns true when the web view stepped back in its own history; otherwise closes the screen
     * and returns false.
     */
    public boolean goBack() {
        if (mWebView.tryGoBack()) {
            return true;
        }

        finishMySelf();

        return false;
    }

    public void finishMySelf() {
        // Stores the current millis as the item's timestamp, keyed by its id, before the screen
        // closes.
        MiNovelTable.updateTimestamp(mNovelItem.getId(), System.currentTimeMillis());
        finishWithDefaultAnim();
    }

    private void initWebView() {
        // The bar starts hidden; the chrome client set later receives this holder to show
        // progress.
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
        mProgressBar.hideProgress();

        mNetworkErrorView = findViewById(R.id.custom_error_layout);
        mNetworkErrorView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast is shown and the error view stays visible.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext,
                            com.evrovan.base.R.string.no_network_alert);
                } else {
                    loadUrl();
                }
            }
        });

        mWebViewRl = findViewById(R.id.webview_rl);
        mWebView = (AdblockWebView) findViewById(R.id.webview);
        // Exposes JsInvoker to page scripts under the global name "JSInvoker".
        mWebView.addJavascriptInterface(new JsInvoker(mContext, mWebView),
                "JSInvoker");
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download needs mounted external storage and strictly more free bytes than
                // contentLength; with 5,000,000 free and a 5,000,000-byte file, the
                // insufficient-space toast is shown.
                if (FileUtils2.isExternalStorageMounted()) {
                    long availableSize = FileUtils2.getExternalAvailableSize();
                    if (availableSize > contentLength) {
                        DownloadLauncher.startDownloadSimple(mContext, url,
                                contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(mContext, R.string.sdcard_insufficient_space);
                    }
                }else {
                    ToastUtils.showToast(mContext, R.string.sdcard_can_not_be_used);
                }
            }
        });

        initAdblock();
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) mContext, mProgressBar));
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mWebViewRl != null) {
                    mWebViewRl.setVisibility(View.GONE);
                }
                if (mNetworkErrorView != null) {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        initAdblock();
    }

    private void initAdblock() {
        // Blocking is on and ad counting is off; the switch listener reads the config flag each
        // time it is asked, not once at setup.
        mWebView.setAdblockEnabled(true);
        mWebView.setRecordAdNum(false);
        mWebView.setAdblockSwitch(new AdblockWebView.AdblockSwitchListener() {
            @Override
            public boolean isEnabled() {
                return AdblockConfig.getInstance().isMishuoEnabled();
            }
        });
    }
}
