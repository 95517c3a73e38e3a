/*
 * Shows a recharge web page in a WebView, sized as a popup or full screen from the intent's type,
 * and exposes a JavaScript bridge through which the page asks for native payment. A doPay or
 * doAlipay call from the page multiplies the fee by 100, creates an order on the server through
 * Retrofit, Base64-decodes the returned data into JSON, turns it into a map and hands it to
 * PayCallback2. The payment result comes back to payResult, which sends a ping back chosen by
 * payType, loads the success page or shows a toast, and reports to PaySdkManager.sCallback. Fields
 * such as succUrl, payType, weixinOrder and mFromOurServerMSGToHPay carry state between these
 * asynchronous steps, so each order call must set them before its result arrives.
 */
package com.evrovan.novel.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.novel.paysdk.utils.Base64Util;
import com.evrovan.novel.paysdk.utils.DataSendUtil;
import com.evrovan.novel.paysdk.utils.JsonHelper;
import com.evrovan.novel.paysdk.utils.MobileUtil;
import com.evrovan.novel.paysdk.utils.Utils;
import com.evrovan.pay.sdk.PayListener;
import com.evrovan.pay.sdk.PayCallback2;
import com.evrovan.plus.SogouPlus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as both bridge listeners for WebInfoInterface: the page can resize the popup, change the
 * title and start either payment flow.
 */
public class RechargeActivity extends Activity implements WebInfoInterface.UpdatePopupHeightListener, WebInfoInterface.WebInterfaceCallBack {
    private WebView webview;
    private String first_url;
    private Context context;
    private TextView titleTextView;
    private ImageView backImageView;
    /**
     * Layout mode from the "type" extra: -1 default, 0 full screen (NEED_FULL), 1 popup
     * (NEED_POP).
     */
    private int type;
    private String succUrl;
    private String failUrl;
    private RelativeLayout mRelativeLayout;
    private FrameLayout loadingLayout;
    private TextView loadingTextView;
    /**
     * False until the first page finishes loading, so the first load keeps the XML height;
     * updatePopupHeight sets it false again so a height sent by the page survives the next
     * onPageFinished.
     */
    private boolean needResetHeight;
    /**
     * Only the starting value of px in updatePopupHeight; both branches there overwrite it.
     */
    private final static int DEFAULT_HEIGHT = -1;
    private final static int NEED_FULL = 0;
    private final static int NEED_POP = 1;

    private boolean mBeanLimit;
    private String mVersion;
    private boolean mIsNotch;

    /**
     * Returns the WebView of the most recently created instance, or null if none was created or it
     * has been collected; the weak reference keeps this static accessor from holding the activity
     * alive.
     */
    public static WebView getWebview() {
        if (webviewWrapper == null) {
            return null;
        }
        WebView tWeb = webviewWrapper.get();
        if (tWeb == null) {
            return null;
        }
        return tWeb;
    }

    private static WeakReference<WebView> webviewWrapper = null;
    private View mErrorImageView;
    /**
     * Order id read from the "orderId" key of the decoded pay data for both payment paths;
     * appended to succUrl on success.
     */
    private String weixinOrder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.common_webview);

        loadingLayout = (FrameLayout) findViewById(R.id.loadingView);
        loadingTextView = (TextView) findViewById(R.id.waiting_dialog_message);
        loadingTextView.setText("正在提交支付");
        webview = (WebView) findViewById(R.id.webview);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.layout_view);
        webviewWrapper = new WeakReference<WebView>(webview);
        backImageView = (ImageView) findViewById(R.id.back_img);
        mErrorImageView = findViewById(R.id.blank_img);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Retry on the error image: with no network only a toast appears, otherwise setWebViewOk
        // reloads first_url rather than the page that failed.
        mErrorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.checkWifiAndGPRS(context)) {
                    if (PaySdkManager.sVerifyCallback != null) {
                        PaySdkManager.sVerifyCallback.onToast(getString(R.string.string_http_no_net));
                    }
                } else {
                    setWebViewOk();
                }
            }
        });
        type = getIntent().getIntExtra("type", -1);
        first_url = getIntent().getStringExtra("url");

        // Boolean.valueOf gives false for a missing extra or any text other than "true" in any
        // case, while String.valueOf on a missing version gives the text "null", so the URL then
        // carries version=null.
        try {
            mBeanLimit = Boolean.valueOf(getIntent().getStringExtra("bean_limit"));
            mVersion = String.valueOf(getIntent().getStringExtra("version"));
            mIsNotch = Boolean.valueOf(getIntent().getStringExtra("is_notch"));
        } catch (Exception e) {
            mBeanLimit = false;
            mVersion = "";
            mIsNotch = false;
        }

        // Without a "url" extra the page falls back to the recharge URL of the current
        // RequestManager endpoint.
        if (first_url == null) {
            first_url = PaySdkManager.getUserInfo(RequestManager.get().getRechargeUrl());
        }
        // Each parameter is joined with "&", so first_url must already hold a query string. popup
        // is true for type -1 and 1 and false only for type 0, giving for example
        // "...&popup=true&bean_limit=false&version=null&is_notch=false".
        first_url = first_url + "&popup=" + (!isFullScreen());
        first_url = first_url + "&bean_limit=" + mBeanLimit;
        first_url = first_url + "&version=" + mVersion;
        first_url = first_url + "&is_notch=" + mIsNotch;
        titleTextView = (TextView) findViewById(R.id.book_author_tx);
        titleTextView.setText("充值");
        // Initial success page; doPay and doAlipay overwrite it with the URL the page passes in.
        succUrl = getIntent().getStringExtra("succ");
        failUrl = getIntent().getStringExtra("fail");

        setWebViewOk();
        View tView = findViewById(R.id.night_bg);
        tView.setBackgroundColor(PaySdkManager.getInstance().getNightColor());
    }

    private boolean isFullScreen() {
        return type == NEED_FULL;
    }

    private boolean isPopScreen() {
        return type == NEED_POP;
    }

    private boolean isDefault() {
        return type == -1;
    }

    private boolean mIsLoadError;

    /**
     * Configures the WebView and loads first_url; called from onCreate and again from the
     * error-image retry, each time installing a new bridge object and WebClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewOk() {
        try {
            @SuppressWarnings("unused")
            WebSettings webSettings = webview.getSettings();
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webview.getSettings().setJavaScriptEnabled(true);

            String old = webview.getSettings().getUserAgentString();
            // String.replace changes every "Android" in the default agent into the SDK tag,
            // prefixed with "special" when Config.IS_SPECIAL_VERSION is set; RequestManager sends
            // the same tag on API calls.
            String replaceAgent = old.replace("Android", (Config.IS_SPECIAL_VERSION ? "special" : "") + "sogou_search_sdk_android/3.6.01");

            webview.getSettings().setUserAgentString(replaceAgent);
            WebInfoInterface webInterfaceOjbect = new WebInfoInterface(this, webview);
            webInterfaceOjbect.setUpdatePopupHeightListener(this);
            webview.addJavascriptInterface(webInterfaceOjbect, "sogoureader");
            webview.setWebViewClient(new WebClient());
            webview.loadUrl(first_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class WebClient extends WebViewClient {
        /**
         * Start time of the latest page load; each onPageStarted, including redirects, restarts
         * it.
         */
        long cost_start;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            cost_start = System.currentTimeMillis();
            if (RechargeActivity.this.isFirstIn) {
                RechargeActivity.this.isFirstIn = false;
            }
            // Hides the error image at every load start; onReceivedError can show it again for
            // this load.
            RechargeActivity.this.mErrorImageView.setVisibility(View.GONE);
            RechargeActivity.this.webview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            long cost_time = System.currentTimeMillis() - cost_start;
            // Reports elapsed milliseconds joined to the URL, e.g. a 350 ms load gives "350-"
            // followed by the URL.
            DataSendUtil.sendData(context, "6001", cost_time + "-" + url, "5");
            // onPageFinished still runs after an error, so the error view is re-applied here, then
            // the flag is cleared so the next load starts clean.
            if (RechargeActivity.this.mIsLoadError) {
                RechargeActivity.this.mErrorImageView.setVisibility(View.VISIBLE);
                RechargeActivity.this.webview.setVisibility(View.INVISIBLE);
                mIsLoadError = false;
            }
            // Skipped on the first finished load and after a page-sent height; every other
            // finished load restores the height chosen by type.
            if (needResetHeight) {
                resetHeight();
            }
            needResetHeight = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Records the error for onPageFinished, which fires afterwards and re-checks it.
            RechargeActivity.this.mIsLoadError = true;
            RechargeActivity.this.webview.setVisibility(View.INVISIBLE);
            RechargeActivity.this.mErrorImageView.setVisibility(View.VISIBLE);
            if (PaySdkManager.sVerifyCallback != null) {
                PaySdkManager.sVerifyCallback.onToast(getString(R.string.load_html_failed));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // 证书无效时中止加载
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause && webview != null) {
            webview.loadUrl("javascript:Acb.backCallback()");
            isPause = false;
        }
        // resumeTimers resumes JavaScript timers for all WebViews in the process, not only this
        // one.
        webview.resumeTimers();
        SogouPlus.onResume(this);
    }

    private boolean isFirstIn = true;
    private boolean isPause;

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        SogouPlus.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webview == null) {
            finish();
        } else if (webview.getUrl() == null) {
            goBack();
            return;
        }
        if (Utils.checkWifiAndGPRS(this) && (webview.getUrl().contains("android/v3/recharge") || webview.getUrl().contains("android/v3/buy/buyOrPreload"))) {
            webview.loadUrl("javascript:gobackFromApp()");
        } else {
            goBack();
        }
    }

    /**
     * Steps back through WebView history first and finishes with the exit animation only when
     * there is none.
     */
    private void goBack() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.activity_scale2, R.anim.activity_out_to_right);
        }
    }

    @Override
    public void updateTitle(String title) {
        titleTextView.setText(title);
    }


    private int rechargeMoney = 10;
    String base64Ret = "";

    @Override
    public void doPay(String totalFee, String succUrl, String notifyUrl, String atta) {
        this.succUrl = succUrl;
        createWeixinOrder((int) (Float.valueOf(totalFee) * 100) + "", atta);
    }

    @Override
    public void doPayOcb(String orderid, String extationType, String biPrice, String biFee, String succUrl) {
    }

    @Override
    public void doAlipay(String totalFee, String succUrl, String notifyUrl, String atta) {
        this.succUrl = succUrl;
        createAlipayOrder((int) (Float.valueOf(totalFee) * 100) + "", atta);
    }

    @Override
    public void doAlipayOcb(String orderid, String extationType, String biPrice, String biFee, String succUrl) {

    }

    /**
     * Latest server order response, or null after a failed order call; payResult appends its
     * orderid to the id reported to sCallback.
     */
    private FromOurServerMSGToHPay mFromOurServerMSGToHPay;
    private static final int MSG_DISMISS_LOADING_VIEW = 10004;
    /**
     * Created during activity construction on the main thread, so the loading view is hidden on
     * the UI thread; the message is handled after the default dispatch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg != null) {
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
        }
    };

    /**
     * Requests the order on an io thread and handles the reply on the main thread. Status "0"
     * means the data field is Base64 JSON whose map goes to doPay; any other status reports the
     * server message to sCallback.onFail plus a toast. A decode or JSON failure is only printed,
     * so neither callback nor toast follows.
     */
    private void createAlipayOrder(String money, String userId) {
        RequestManager.get().getRetrofitService()
                .createAlipayOrder(userId, money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FromOurServerMSGToHPay>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure of the order call itself toasts, hides the
                        // loading view and clears the stored response.
                        if (PaySdkManager.sVerifyCallback != null) {
                            PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                        }
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        mFromOurServerMSGToHPay = null;
                    }

                    @Override
                    public void onNext(FromOurServerMSGToHPay fromOurServerMSGToHPay) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        mFromOurServerMSGToHPay = fromOurServerMSGToHPay;
                        if ("0".equals(fromOurServerMSGToHPay.status)) {
                            try {
                                String result = new String(Base64Util.decode(fromOurServerMSGToHPay.data), "utf-8");
                                Map payData = JsonHelper.toMap((new JSONObject(result)));
                                // Set before doPay so payResult's ping back goes to the alipay
                                // endpoint.
                                payType = 2;
                                doPay(payData);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (PaySdkManager.sCallback != null) {
                                PaySdkManager.sCallback.onFail(fromOurServerMSGToHPay.message);
                            }
                            if (PaySdkManager.sVerifyCallback != null) {
                                PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                            }
                        }
                    }
                });
    }

    @Override
    public void updatePopupHeight(int height) {
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float px = DEFAULT_HEIGHT;
        if (height < 0) {
            px = dm.heightPixels;
        } else {
            px = dm.density * height;
        }
        layParams.height = (int) px;
        mRelativeLayout.setLayoutParams(layParams);
        // Keeps this height through the next onPageFinished instead of resetHeight replacing it.
        needResetHeight = false;
    }

    private boolean isLanScape() {
        // Any orientation other than portrait, including undefined, counts as landscape.
        return (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Popup and default modes share one rule: landscape uses 272 times the density truncated to an
     * int (2.75 gives 544 px), portrait uses a third of the screen height (1920 gives 640 px).
     * Full screen uses the whole height.
     */
    private void resetHeight() {
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        if (isPopScreen()) {
            if (isLanScape()) {
                layParams.height = 272 * (int) dm.density;
            } else {
                layParams.height = heightPixels * 1 / 3;
            }
        } else if (isFullScreen()) {
            layParams.height = heightPixels;
        } else {//isDefault
            if (isLanScape()) {
                layParams.height = 272 * (int) dm.density;
            } else {
                layParams.height = heightPixels * 1 / 3;
            }
        }
        mRelativeLayout.setLayoutParams(layParams);
    }

    private String orderId;

    /**
     * Called with the fee in cents and the user id. Without network it toasts and returns before
     * any request; otherwise it shows the loading view, which every reply path hides, and follows
     * the same status and decoding rules as createAlipayOrder.
     */
    public void createWeixinOrder(String rechargeMoney, String userId) {
        if (!Utils.checkWifiAndGPRS(context)) {
            if (PaySdkManager.sVerifyCallback != null) {
                PaySdkManager.sVerifyCallback.onToast(getString(R.string.string_http_no_net));
            }
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        RequestManager.get().getRetrofitService().createWXOrder(userId, rechargeMoney)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FromOurServerMSGToHPay>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        if (PaySdkManager.sVerifyCallback != null) {
                            PaySdkManager.sVerifyCallback.onToast(getString(R.string.create_order_fail));
                        }
                        mFromOurServerMSGToHPay = null;
                    }

                    @Override
                    public void onNext(FromOurServerMSGToHPay fromOurServerMSGToHPay) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                        mFromOurServerMSGToHPay = fromOurServerMSGToHPay;
                        if ("0".equals(fromOurServerMSGToHPay.status)) {
                            try {
                                String result = new String(Base64Util.decode(fromOurServerMSGToHPay.data), "utf-8");
                                Map payData = JsonHelper.toMap((new JSONObject(result)));
                                // Marks this as the weixin flow so payResult sends the matching
                                // ping back.
                                payType = 1;
                                doPay(payData);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (PaySdkManager.sCallback != null) {
                                PaySdkManager.sCallback.onFail(fromOurServerMSGToHPay.message);
                            }
                            if (PaySdkManager.sVerifyCallback != null) {
                                PaySdkManager.sVerifyCallback.onToast(getString(R.string.pay_error));
                            }
                        }
                    }
                });
    }

    /**
     * -1 until an order call succeeds, then 1 for weixin or 2 for alipay; doPingBack ignores any
     * other value.
     */
    private int payType = -1;

    /**
     * Stores the order id from the pay data, then hands the map to PayCallback2; the listener
     * shows and hides a progress dialog and passes the outcome to payResult.
     */
    private void doPay(Map data) {
        weixinOrder = (String) data.get("orderId");
        PayCallback2.getInstance(RechargeActivity.this).pay(this, data, new PayListener() {
            // Held per listener so dismissDialog closes the dialog this listener opened; the null
            // check covers a dismiss with no earlier show.
            Dialog dialog;

            @Override
            public void showDialog() {
                dialog = ProgressDialog.show(RechargeActivity.this, "提示", "正在提交支付");
            }

            @Override
            public void dismissDialog() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResult(int i, String s, Map map) {
                RechargeActivity.this.payResult(i, s, map);
            }
        });
    }

    /**
     * Result 0 loads succUrl with the URL-encoded order id and common parameters, 3 toasts a user
     * cancel and any other value a failure. In every case sCallback then receives the result, with
     * the server order id appended when known, e.g. "abc" and server id "123" give
     * "abc_orderid_123".
     */
    private void payResult(int result, String orderid, Map map) {
        doPingBack(result);
        switch (result) {
            case 0:
                try {
                    // succUrl must already carry a query string, since the order id is joined with
                    // "&".
                    String urlString = succUrl + "&orderId=" + URLEncoder.encode(weixinOrder, "UTF-8") + MobileUtil.getCommonUrlParams();
                    webview.loadUrl(urlString);
                } catch (UnsupportedEncodingException e) {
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
        if (PaySdkManager.sCallback != null) {
            if (mFromOurServerMSGToHPay != null) {
                orderid += "_orderid_" + mFromOurServerMSGToHPay.orderid;
            }
            PaySdkManager.sCallback.onResult(result, orderid);
        }
    }

    /**
     * Dispatches on the flow that created the order; with no successful order yet nothing is sent.
     */
    private void doPingBack(int result) {
        if (payType == 2) {
            doAlipayPingback(result);
        } else if (payType == 1) {
            doWXPingback(result);
        }
    }

    /**
     * The reply is ignored; an error only hides the loading view.
     */
    private void doWXPingback(int result) {
        RequestManager.get().getRetrofitService()
                .createWXPingBack(orderId, PaySdkManager.sUserId, result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                    }

                    @Override
                    public void onNext(Object pingBackBean) {

                    }
                });
    }

    /**
     * Mirrors doWXPingback for the alipay flow: the reply is ignored and an error only hides the
     * loading view.
     */
    private void doAlipayPingback(int result) {
        RequestManager.get().getRetrofitService()
                .createAlipayPingBack(orderId, PaySdkManager.sUserId, result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_VIEW);
                    }

                    @Override
                    public void onNext(Object pingBackBean) {

                    }
                });
    }
}
