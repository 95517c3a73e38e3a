/*
 * Hosts a bottom-sheet payment page in a WebView and turns the page's JavaScript purchase requests
 * into native payments. create() builds the sheet, sizes it for the current orientation and loads
 * a URL built from the launching intent's extras, with a WebInfoInterface bridge attached. The
 * bridge calls back into doPay, doPayOcb, doAlipay or doAlipayOcb, which create an order on the
 * server through RequestManager. The reply is Base64-decoded into a map and handed to
 * PayCallback2. Its result is pinged back to the server, reported to PaySdkManager's static
 * callbacks and, on success, turns into a page load of the success URL. Fields such as orderId,
 * payType, succUrl and mFromOurServerMSGToHPay carry one purchase's state across these
 * asynchronous steps, so each step relies on the ones before it having set them.
 */
package com.evrovan.novel.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.novel.paysdk.utils.Base64Util;
import com.evrovan.novel.paysdk.utils.JsonHelper;
import com.evrovan.novel.paysdk.utils.MobileUtil;
import com.evrovan.novel.paysdk.utils.Utils;
import com.evrovan.pay.sdk.PayCallback2;
import com.evrovan.pay.sdk.PayListener;
import com.evrovan.plus.SogouPlus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * Serves as both the popup-height listener and the payment callback of the JavaScript bridge, so
 * the page can resize the sheet and start payments.
 */
public class BuyActivity extends Activity implements WebInfoInterface.UpdatePopupHeightListener,
        WebInfoInterface.WebInterfaceCallBack {

    /**
     * The only message code mHandler reacts to; posting it hides the "submitting payment" overlay.
     */
    private static final int MSG_DISMISS_LOADING_VIEW = 10004;

    /**
     * Values stored in payType once an order of that kind is accepted; doPingBack uses them to
     * pick which pingback endpoint to call.
     */
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_ALIPAY = 2;
    private WebView webview;

    /**
     * Static so getWebview() can reach the current page from outside the activity; being weak, it
     * does not keep a finished activity's WebView alive.
     */
    private static WeakReference<WebView> webviewWrapper = null;
    private View buyInfoView;
    private LinearLayout blank_layout;
    private TextView webStatusTips, retryBtn, titleTextView, loadingTextView;
    private ImageView webClose, closeLayout;
    private ProgressBar progressBar;
    private Animation outAnimation;
    private FrameLayout loadingLayout;

    private String first_url;
    private String succUrl, obcCallback;
    private String orderId;
    private FromOurServerMSGToHPay mFromOurServerMSGToHPay;
    /**
     * True from the first onPageStarted until onPageFinished, so redirects inside one load do not
     * reset the error flag or show the loading view again.
     */
    boolean mIsStarting;
    /**
     * Set by a load error, or by a failed success-URL load in payResult; onPageFinished reads it
     * to choose between the error view and the page.
     */
    boolean mIsError;

    /**
     * Stays -1 until an order is accepted, and in that case doPingBack sends no pingback.
     */
    private int payType = -1;
    /**
     * Set in onPause; onResume only clears it again.
     */
    private boolean isPause;
    private int lastLanHeight = 0;
    /**
     * False until the first page finishes. After that, each finished page restores the default
     * sheet height unless updatePopupHeight ran since the previous finish.
     */
    private boolean needRestHeight = false;
    /**
     * True while the current load is a buyOrPreload page; only then does a configuration change
     * rebuild the layout.
     */
    private boolean isDifferentPage = false;


    /**
     * Returns null both before any activity has called create() and after the WebView has been
     * garbage-collected.
     */
    public static WebView getWebview() {
        if (webviewWrapper == null) {
            return null;
        }
        final WebView webView = webviewWrapper.get();
        if (webView == null) {
            return null;
        } else {
            return webView;
        }
    }

    /**
     * Starts the slide-out animation, then after 50 ms reports a cancel to the SDK callback and
     * finishes without a transition. The animation's own end listener may also call finish.
     */
    private void close() {
        outAnimation();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != PaySdkManager.sCallback) {
                    PaySdkManager.sCallback.onCancel();
                }
                BuyActivity.this.finish();
                BuyActivity.this.overridePendingTransition(0, 0);
            }
        }, 50);

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        create();

    }

    /**
     * Runs on creation and again on some configuration changes, so every view field is looked up
     * anew and the WebView is reloaded from scratch each time.
     */
    private void create() {
        setContentView(R.layout.common_dialog_webview);
        loadingLayout = (FrameLayout) findViewById(R.id.loadingView);
        loadingTextView = (TextView) findViewById(R.id.waiting_dialog_message);
        loadingTextView.setText("正在提交支付");
        buyInfoView = findViewById(R.id.buy_info);
        webStatusTips = (TextView) findViewById(R.id.web_status_tips);
        retryBtn = (TextView) findViewById(R.id.retry_btn);
        webClose = (ImageView) findViewById(R.id.close_web);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The sheet is 272 dp tall in landscape and a third of the screen in portrait. For
        // example, a 1920 px tall portrait screen gives 640 px. In landscape the density is
        // truncated to an int before multiplying, so a density of 2.75 gives 2 * 272 = 544 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyInfoView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        if (isLanScape()) {
            layoutParams.height = (int) dm.density * 272;
        } else {
            layoutParams.height = 1 * screenHeight / 3;
        }
        buyInfoView.setLayoutParams(layoutParams);

        webview = (WebView) findViewById(R.id.buy_webview);
        // Refreshed on every create() so getWebview() points at the WebView that was just
        // inflated.
        webviewWrapper = new WeakReference<>(webview);
        closeLayout = (ImageView) findViewById(R.id.buy_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Re-read from the intent on each create(), so the query parameters appended by
        // setWebViewOk never pile up across rebuilds.
        first_url = getIntent().getStringExtra("url");
        buyInfoView.setVisibility(View.VISIBLE);

        // Must run after first_url is read and after webview is found, because it appends to the
        // first and loads it into the second.
        setWebViewOk();

        // hasEnded() is false on a fresh animation, which lets outAnimation() start it once; when
        // it ends, the sheet is hidden and the activity finishes.
        outAnimation = AnimationUtils.loadAnimation(BuyActivity.this, R.anim.out_from_bottom);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buyInfoView.setVisibility(View.GONE);
                BuyActivity.this.finish();
                BuyActivity.this.overridePendingTransition(0, 0);
            }
        });

        titleTextView = (TextView) findViewById(R.id.buytitle);
        blank_layout = (LinearLayout) findViewById(R.id.blank_layout);
        // Retry reloads only when Wi-Fi or mobile data is available; otherwise it shows a
        // no-network toast and leaves the error view in place.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.checkWifiAndGPRS(BuyActivity.this)) {
                    Toast.makeText(BuyActivity.this, R.string.string_http_no_net, Toast.LENGTH_LONG).show();
                } else {
                    webview.reload();
                }
            }
        });

        webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Tints an overlay view with the colour supplied by PaySdkManager.
        findViewById(R.id.night_bg).setBackgroundColor(PaySdkManager.getInstance().getNightColor());
    }


    /**
     * Normally the activity keeps its layout across the change. On a buyOrPreload page create()
     * re-inflates everything and loads the page again, so the sheet gets the height and mode
     * parameter for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isDifferentPage) {
            create();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause && webview != null) {
            isPause = false;
        }
        // resumeTimers affects the JavaScript timers of every WebView in the process, not just
        // this one.
        webview.resumeTimers();
        SogouPlus.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        SogouPlus.onPause(this);
    }

    /**
     * Attaches the bridge with the chapter key, sets the user agent and client, then builds
     * first_url from intent extras and loads it with the cache cleared.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewOk() {
        try {
            WebInfoInterface webInterface = new WebInfoInterface(this, webview);
            webInterface.setChapterId(getIntent().getStringExtra("ckey"));
            webInterface.setUpdatePopupHeightListener(this);
            // Pages call the native methods under this JavaScript name.
            webview.addJavascriptInterface(webInterface, "sogoureader");

            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUserAgentString(
                    (Config.IS_SPECIAL_VERSION ? "special" : "") + "sogou_search_sdk_android/3.6.01");
            webview.setWebViewClient(new webViewClient());
            webview.requestFocus();
            String bkey = getIntent().getStringExtra("bkey");
            String ckey = getIntent().getStringExtra("ckey");
            String tKey = getIntent().getStringExtra("imei");
            String amount = getIntent().getStringExtra("amount");
            // These defaults hold when the extras are absent. Boolean.valueOf(null) yields false,
            // while String.valueOf on a null String yields the text "null", so a missing version
            // is sent as version=null.
            boolean beanLimit = false;
            String version = "";
            boolean isNotch = false;
            try {
                beanLimit = Boolean.valueOf(getIntent().getStringExtra("bean_limit"));
                version = String.valueOf(getIntent().getStringExtra("version"));
                isNotch = Boolean.valueOf(getIntent().getStringExtra("is_notch"));
            } catch (Exception e) {
                version = "";
                beanLimit = false;
            }
            String type = getIntent().getStringExtra("type");
            // Every parameter is appended with '&', so the launching URL is expected to already
            // contain a query string. bkey, ckey and amount are skipped only when null; type and
            // imei are also skipped when empty.
            if (bkey != null) {
                first_url += "&bkey=" + bkey;
            }
            if (ckey != null) {
                first_url += "&ckey=" + ckey;
            }
            if (amount != null) {
                first_url += "&amount=" + amount;
            }
            if (!TextUtils.isEmpty(type)) {
                first_url += "&type=" + type;
            }
            if (!TextUtils.isEmpty(tKey)) {
                first_url += "&imei=" + tKey;
            }

            // Tells the page which layout to render; isLanScape treats every orientation other
            // than portrait as landscape.
            if (isLanScape()) {
                first_url += "&mode=horizontal";
            } else {
                first_url += "&mode=vertical";
            }

            // These three are always appended, using the defaults above when their extras are
            // missing or unreadable.
            first_url += "&bean_limit=" + beanLimit;
            first_url += "&version=" + version;
            first_url += "&is_notch=" + isNotch;

            // Clears the WebView cache, disk files included, so every sheet fetches the purchase
            // page fresh.
            webview.clearCache(true);
            webview.loadUrl(first_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isLanScape() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Guards against restarting the animation once it has played, since close() and goBack() can
     * both trigger it.
     */
    private void outAnimation() {
        if (!outAnimation.hasEnded()) {
            buyInfoView.startAnimation(outAnimation);
        }
    }

    /**
     * On recharge and buy pages, Back is handed to the page's gobackFromApp JavaScript function so
     * the page can handle its own navigation. On other pages it goes back in history or closes the
     * sheet.
     */
    @Override
    public void onBackPressed() {
        if (webview == null) {
            finish();
        } else if (webview.getUrl() == null) {
            goBack();
            return;
        }
        if (webview.getUrl().contains("android/v3/recharge")
                || webview.getUrl().contains("android/v3/buy/buyOrPreload")) {
            webview.loadUrl("javascript:gobackFromApp()");

        } else {
            goBack();
        }
    }

    /**
     * With no history left, it plays the close animation and after 50 ms reports a cancel and
     * finishes, in the same way as close().
     */
    private void goBack() {
        if (!webview.canGoBack()) {
            outAnimation();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (null != PaySdkManager.sCallback) {
                        PaySdkManager.sCallback.onCancel();
                    }
                    BuyActivity.this.finish();
                    BuyActivity.this.overridePendingTransition(0, 0);
                }
            }, 50);
        }
        webview.goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Called from the JavaScript bridge with a height in dp. For example, 300 at density 3 gives
     * 900 px. A negative height fills the whole screen height.
     */
    @Override
    public void updatePopupHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyInfoView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (height < 0) {
            layoutParams.height = dm.heightPixels;
        } else {
            layoutParams.height = (int) (dm.density * height);
        }
        buyInfoView.setLayoutParams(layoutParams);
        if (isLanScape()) {
            lastLanHeight = height;
        } else {
            lastLanHeight = 0;
        }
        // Clearing the flag keeps the next onPageFinished from overwriting the height the page
        // just set.
        needRestHeight = false;
    }

    /**
     * Drives the blank, loading and error views from page events, and records which page is
     * loading for configuration changes and Back.
     */
    class webViewClient extends WebViewClient {
        /**
         * Set when a page starts, but not read by the code shown here.
         */
        long cost_start;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            cost_start = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            if (!mIsStarting) {
                mIsError = false;
                mIsStarting = true;
                // Decided once per load, from the first URL that starts, not from later redirects.
                if (url.contains("api/aps/android/v3/buy/buyOrPreload")) {
                    isDifferentPage = true;
                } else {
                    isDifferentPage = false;
                }
                showLoadingView();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mIsStarting = false;
            if (mIsError) {
                showNetError();
            } else {
                showLoadSuccess();
            }
            // The first finished page keeps the height from create(). Each later page goes back to
            // the default height, unless the page called updatePopupHeight since the previous
            // finish.
            if (needRestHeight) {
                resetHeight();
            }
            needRestHeight = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mIsError = true;
            showNetError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load on an invalid certificate
            super.onReceivedSslError(view, handler, error);
            // The error view offers retry, which reloads the same URL.
            showLoadFailed();
        }
    }

    /**
     * Hides the WebView while loading; showLoadSuccess reveals it again.
     */
    private void showLoadingView() {
        blank_layout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        webStatusTips.setText("正在努力加载");
        webview.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Used for network errors, with the retry button visible.
     */
    private void showNetError() {
        blank_layout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        webStatusTips.setText("网络异常，请检查网络设置");
        webview.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as showNetError but with a different message, used for SSL failures.
     */
    private void showLoadFailed() {
        blank_layout.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        webStatusTips.setText("加载失败，请稍后尝试");
        webview.setVisibility(View.INVISIBLE);
    }

    private void showLoadSuccess() {
        blank_layout.setVisibility(View.GONE);
        retryBtn.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * dispatchMessage is overridden, so the handling runs for every message on top of the default
     * dispatch. Network callbacks post here rather than touching the overlay directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg != null)
                switch (msg.what) {
                    case MSG_DISMISS_LOADING_VIEW:
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
        }
    };

    /**
     * Repeats create()'s default sizing, including the density truncation in landscape, and is
     * called between page loads.
     */
    private void resetHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buyInfoView.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        if (isLanScape()) {
            layoutParams.height = (int) dm.density * 272;
        } else {
            layoutParams.height = 1 * screenHeight / 3;
        }
        buyInfoView.setLayoutParams(layoutParams);
    }

    @Override
    public void updateTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * The amount arrives in yuan as text and is turned into whole fen by truncation. For example,
     * "6.00" becomes 600 and "1.005" becomes 100. A non-numeric amount throws
     * NumberFormatException from Float.valueOf.
     */
    @Override
    public void doPay(String amount, String url, String type, String productId) {
        succUrl = url;
        int fee = (int) (Float.valueOf(amount) * 100);
        createWeixinOrder("" + fee, productId);

    }

    /**
     * Same as doPay, but also stores obc as the URL the order id is reported to before paying.
     */
    @Override
    public void doPayOcb(String amount, String url, String type, String productId, String obc) {
        succUrl = url;
        obcCallback = obc;
        int fee = (int) (Float.valueOf(amount) * 100);
        createWeixinOrderObc("" + fee, productId);
    }

    @Override
    public void doAlipay(String amount, String url, String type, String productId) {
        succUrl = url;
        int fee = (int) (Float.valueOf(amount) * 100);
        createAlipayOrder("" + fee, productId);
    }

    @Override
    public void doAlipayOcb(String amount, String url, String type, String productId, String obc) {
        succUrl = url;
        obcCallback = obc;
        int fee = (int) (Float.valueOf(amount) * 100);
        createAlipayOrderObc("" + fee, productId);
    }

    /**
     * Stores the server reply for the later subscriber, then decodes its Base64 data as UTF-8 JSON
     * to read orderId. On a bad encoding or bad JSON orderId becomes "", and the follow-up request
     * is still sent.
     */
    private void parseOrderIdFromServerMSGToHPay(FromOurServerMSGToHPay fromOurServerMSGToHPay) {
        this.mFromOurServerMSGToHPay = fromOurServerMSGToHPay;
        String data = null;
        try {
            data = new String(Base64Util.decode(fromOurServerMSGToHPay.data), "utf-8");

            Map<String, Object> payMap = JsonHelper.toMap(new JSONObject(data));
            orderId = (String) payMap.get("orderId");
        } catch (UnsupportedEncodingException | JSONException e1) {
            orderId = "";
        }

    }

    /**
     * Creates the order, then in flatMap appends the order id to obcCallback and sends it there.
     * Payment starts only after that second request succeeds, using the reply stored by
     * parseOrderIdFromServerMSGToHPay.
     */
    private void createAlipayOrderObc(String pay_price, String sogou_goods_id) {
        RequestManager.get().getRetrofitService().createAlipayOrder(sogou_goods_id, pay_price)
                .flatMap(new Func1<FromOurServerMSGToHPay, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(FromOurServerMSGToHPay fromOurServerMSGToHPay) {

                        parseOrderIdFromServerMSGToHPay(fromOurServerMSGToHPay);
                        // obcCallback is expected to already carry a query string. For example,
                        // order id 42 turns "...?a=1" into "...?a=1&orderId=42".
                        obcCallback = obcCallback + "&orderId=" + orderId;
                        return RequestManager.get().getRetrofitService().sendOrderId(obcCallback, orderId);
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PaySdkManager.sVerifyCallback != null) {
                            PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                        }
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                    }

                    @Override
                    public void onNext(Void result) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        // A status of "0" means the order was created. Any other status goes to
                        // the SDK callback as a failure, with the server's message, and raises an
                        // error toast.
                        if ("0".equals(mFromOurServerMSGToHPay.status)) {
                            String contentString = "";
                            try {
                                contentString = new String(Base64Util.decode(mFromOurServerMSGToHPay.data), "utf-8");
                                Map<String, Object> payMap = JsonHelper.toMap(new JSONObject(contentString));
                                // payType must be set before doPay so that payResult's pingback
                                // goes to the endpoint of this payment kind.
                                payType = TYPE_ALIPAY;
                                doPay(payMap);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (null != PaySdkManager.sCallback) {
                                PaySdkManager.sCallback.onFail(mFromOurServerMSGToHPay.message);
                            }
                            if (PaySdkManager.sVerifyCallback != null) {
                                PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                            }
                        }
                    }
                });
    }

    /**
     * Unlike createWeixinOrder, it shows no loading overlay and runs no network check before
     * requesting; the reply is stored for payResult's message suffix.
     */
    private void createAlipayOrder(String pay_price, String sogou_goods_id) {
        RequestManager.get().getRetrofitService().createAlipayOrder(sogou_goods_id, pay_price).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FromOurServerMSGToHPay>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PaySdkManager.sVerifyCallback != null) {
                            PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                        }
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                    }

                    @Override
                    public void onNext(FromOurServerMSGToHPay response) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        mFromOurServerMSGToHPay = response;
                        String contentString = "";
                        if ("0".equals(response.status)) {
                            try {
                                contentString = new String(Base64Util.decode(response.data), "utf-8");
                                Map<String, Object> payMap = JsonHelper.toMap(new JSONObject(contentString));
                                payType = TYPE_ALIPAY;
                                doPay(payMap);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (null != PaySdkManager.sCallback) {
                                PaySdkManager.sCallback.onFail(response.message);
                            }
                            if (PaySdkManager.sVerifyCallback != null) {
                                PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                            }
                        }
                    }
                });
    }

    /**
     * Returns early with a no-network toast and no request. Otherwise it shows the overlay, which
     * stays up until a dismiss message arrives from onNext or onError.
     */
    public void createWeixinOrderObc(String pay_price, String goods_id) {
        if (!Utils.checkWifiAndGPRS(BuyActivity.this)) {
            if (PaySdkManager.sVerifyCallback != null) {
                PaySdkManager.sVerifyCallback.onToast(getString(R.string.string_http_no_net));
            }
            return;
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        RequestManager.get().getRetrofitService().createWXOrder(goods_id, pay_price)
                .flatMap(new Func1<FromOurServerMSGToHPay, Observable<Void>>() {

                    @Override
                    public Observable<Void> call(FromOurServerMSGToHPay response) {
                        // Runs on the io scheduler and writes mFromOurServerMSGToHPay and orderId
                        // there; the main-thread onNext reads them only after this step completes.
                        parseOrderIdFromServerMSGToHPay(response);
                        obcCallback = obcCallback + "&orderId=" + orderId;
                        return RequestManager.get().getRetrofitService().sendOrderId(obcCallback, orderId);
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PaySdkManager.sVerifyCallback != null) {
                            PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                        }
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                    }

                    @Override
                    public void onNext(Void result) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        // Reads the reply stored during flatMap, because this subscriber only
                        // receives the Void result of the order-id report.
                        if ("0".equals(mFromOurServerMSGToHPay.status)) {
                            String contentString = "";
                            try {
                                contentString = new String(Base64Util.decode(mFromOurServerMSGToHPay.data), "utf-8");
                                Map<String, Object> payMap = JsonHelper.toMap(new JSONObject(contentString));
                                payType = TYPE_WEIXIN;
                                doPay(payMap);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (null != PaySdkManager.sCallback) {
                                PaySdkManager.sCallback.onFail(mFromOurServerMSGToHPay.message);
                            }
                            if (PaySdkManager.sVerifyCallback != null) {
                                PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                            }
                        }
                    }
                });
    }

    /**
     * The plain order flow: a single request whose reply is decoded and paid directly, with no
     * order-id report.
     */
    public void createWeixinOrder(String pay_price, String goods_id) {
        if (!Utils.checkWifiAndGPRS(BuyActivity.this)) {
            if (PaySdkManager.sVerifyCallback != null) {
                PaySdkManager.sVerifyCallback.onToast(getString(R.string.string_http_no_net));
            }
            return;
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        RequestManager.get().getRetrofitService().createWXOrder(goods_id, pay_price).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<FromOurServerMSGToHPay>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (PaySdkManager.sVerifyCallback != null) {
                    PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                }
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
            }

            @Override
            public void onNext(FromOurServerMSGToHPay response) {
                // Saved so payResult can add the server's order id to the message it reports.
                mFromOurServerMSGToHPay = response;
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                if ("0".equals(response.status)) {
                    String contentString = "";
                    try {
                        contentString = new String(Base64Util.decode(response.data), "utf-8");
                        Map<String, Object> payMap = JsonHelper.toMap(new JSONObject(contentString));
                        payType = TYPE_WEIXIN;
                        doPay(payMap);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (null != PaySdkManager.sCallback) {
                        PaySdkManager.sCallback.onFail(response.message);
                    }
                    if (PaySdkManager.sVerifyCallback != null) {
                        PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                    }
                }
            }
        });
    }

    /**
     * Takes orderId from the decoded order map, which replaces any value parsed earlier. The map
     * is passed to PayCallback2, and the listener's result goes to payResult.
     */
    private void doPay(Map paymap) {
        orderId = (String) paymap.get("orderId");
        PayCallback2 callback2 = PayCallback2.getInstance(this);
        callback2.pay(BuyActivity.this, paymap, new PayListener() {
            Dialog dialog;

            @Override
            public void showDialog() {

            }

            @Override
            public void onResult(int flag, String result, Map map) {
                payResult(flag, result, map);
            }

            @Override
            public void dismissDialog() {

            }
        });
    }

    /**
     * The pingback is sent first, using the current orderId and payType. Flag 0 loads the success
     * URL, flag 3 shows a user-cancel toast, and any other flag shows a failure toast. Every flag
     * is then reported to the SDK callback.
     */
    private void payResult(int resFlag, String message, Map map) {
        doPingBack(resFlag);

        switch (resFlag) {
            case 0:
                try {
                    String tokens = MobileUtil.getCommonUrlParams();
                    // The order id is URL-encoded and followed by the shared parameters. For
                    // example, succUrl "s?x=1" and order id "a b" give "s?x=1&orderId=a+b" plus
                    // those parameters. A null orderId throws inside the try and only sets
                    // mIsError.
                    String theUrl = succUrl + "&orderId=" + URLEncoder.encode(orderId, "UTF-8") + tokens;
                    webview.loadUrl(theUrl);
                } catch (Exception e) {
                    mIsError = true;
                    e.printStackTrace();
                }
                break;
            case 3:
                if (PaySdkManager.sVerifyCallback != null) {
                    PaySdkManager.sVerifyCallback.onToast(getString(R.string.err_user_cancel));
                }
                break;
            default:
                if (PaySdkManager.sVerifyCallback != null) {
                    PaySdkManager.sVerifyCallback.onToast(getString(R.string.deal_failed));
                }
                break;
        }
        if (null != PaySdkManager.sCallback) {
            if (mFromOurServerMSGToHPay != null) {
                // For example, message "done" with orderid 7 is reported as "done_orderid_7".
                message = message + "_orderid_" + mFromOurServerMSGToHPay.orderid;
            }
            PaySdkManager.sCallback.onResult(resFlag, message);
        }

    }

    /**
     * Sends nothing when no order was accepted in this activity, because payType is then still -1.
     */
    private void doPingBack(int res) {
        if (payType == TYPE_ALIPAY) {
            doAlipayPingback(res);
        } else if (payType == TYPE_WEIXIN) {
            doWXPingback(res);
        }
    }

    /**
     * Fire-and-forget report of the result code; its response is ignored and an error only hides
     * the overlay.
     */
    private void doWXPingback(int res) {
        RequestManager.get().getRetrofitService().createWXPingBack(orderId, PaySdkManager.sUserId, res)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
            }

            @Override
            public void onNext(Object result) {

            }
        });
    }

    /**
     * Same as doWXPingback, but for the Alipay endpoint.
     */
    private void doAlipayPingback(int res) {
        RequestManager.get().getRetrofitService().createAlipayPingBack(orderId, PaySdkManager.sUserId, res)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
            }

            @Override
            public void onNext(Object result) {

            }
        });
    }
}
