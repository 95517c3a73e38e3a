package com.evrovan.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformActionListener;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.weixintopic.read.AnswersReadActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubDetailActivity;

import java.util.HashMap;

/**
 * 给H5页面调用的JS接口，页面里以 "JSInvoker" 的名字访问。
 */
public class JsInvoker {

    private static final String TAG = "JsInvoker";

    /**
     * 页面通过 getWebTitle 回传的标题，读取方读完后自行清空。
     */
    public static volatile String curWebTitle = "";

    /**
     * 页面通过 setCurrentHtml 回传的整页html。
     */
    public static volatile String curHtml;

    private Activity mActivity;
    private WebView mWebView;
    private String mTag;
    private String mShareIdentify;

    public JsInvoker(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 标记调用方（例如悬浮窗），打日志时区分来源。
     */
    public void setJSInvokerTag(String tag) {
        mTag = tag;
    }

    public void setShareIdentify(String shareIdentify) {
        mShareIdentify = shareIdentify;
    }

    public String getShareIdentify() {
        return mShareIdentify;
    }

    /**
     * 按 WebView 将要载入的 url 挂上或摘下本接口：只有本应用自己域名（UrlUtils2.isSogouHost）的页面能以
     * "JSInvoker" 访问，其他网站的页面访问不到。改动从 WebView 下一个载入的页面起生效，所以要在载入 url 之前调用。
     */
    public void attachFor(String url) {
        if (UrlUtils2.isSogouHost(url)) {
            mWebView.addJavascriptInterface(this, "JSInvoker");
        } else {
            mWebView.removeJavascriptInterface("JSInvoker");
        }
    }

    @JavascriptInterface
    public void getWebTitle(String title) {
        curWebTitle = title == null ? "" : title;
    }

    @JavascriptInterface
    public void setCurrentHtml(String html) {
        curHtml = html;
    }

    /**
     * 页面上的订阅/取消订阅按钮。只有实现了 SubscribeActionCallback 的页面处理，在UI线程回调。
     */
    @JavascriptInterface
    public void subscribeAction(final boolean subscribed, final String callbackFunc) {
        final Activity activity = mActivity;
        if (activity instanceof SubscribeActionCallback) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((SubscribeActionCallback) activity).subscribeAction(subscribed, callbackFunc);
                }
            });
        }
    }

    /**
     * 文章页里公众号名（AnswersReadActivity / WeixinHeadlineReadFirstFrag 的 replaceCommonID 注入的
     * openArticle(openId)）：打开该文章作者的公众号页，同原生作者名的点击。openId 不是本文作者时不处理。
     */
    @JavascriptInterface
    public void openArticleDeatail(final String openId) {
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        Object entity = activity instanceof WeixinHeadlineReadFirstActivity
                ? ((WeixinHeadlineReadFirstActivity) activity).entity
                : activity.getIntent().getSerializableExtra(AnswersReadActivity.KEY_ENTITY);
        final SubscribeAccount account = entity instanceof NewsEntity ? ((NewsEntity) entity).getFirstSubInfo() : null;
        if (account != null && TextUtils.equals(openId, account.id)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SubDetailActivity.gotoActivity(activity, account);
                }
            });
        }
    }

    /**
     * 漫画收藏状态回传给页面的参数：1已收藏，0未收藏。
     */
    public static String cartoonCallbackString(int status) {
        return "'{\"status\":" + status + "}'";
    }

    /**
     * 校验安装包签名：签名的MD5（MidUtils.getAppSignature）需与配置的 app_signature_md5 一致，
     * 未配置或取不到签名时不通过。
     */
    public boolean isCorrectSignature() {
        try {
            Context context = mActivity != null ? mActivity : SogouApplication.getInstance();
            if (context == null) {
                return false;
            }
            int resId = context.getResources().getIdentifier("app_signature_md5", "string", context.getPackageName());
            String expected = resId == 0 ? null : context.getString(resId);
            String actual = MidUtils.getAppSignature(context);
            return !TextUtils.isEmpty(expected) && expected.equalsIgnoreCase(actual);
        } catch (Throwable e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "isCorrectSignature: " + e);
            }
        }
        return false;
    }

    /**
     * 在UI线程调用页面的js函数。
     */
    protected void callJs(final String func, final String arg) {
        final WebView webView = mWebView;
        if (webView == null || TextUtils.isEmpty(func)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + func + "(" + (arg == null ? "" : arg) + ")");
            }
        });
    }

    /**
     * 实现此接口的页面处理H5发起的订阅动作，结果通过 callbackFunc 回传给页面。
     */
    public interface SubscribeActionCallback {
        void subscribeAction(boolean subscribed, String callbackFunc);
    }

    /**
     * H5发起分享的回调：把结果（1成功，0取消，-1失败）连同分享标识回传给页面的 id 函数。
     */
    public class ShareCallbackListener implements PlatformActionListener {
        private final String mId;

        public ShareCallbackListener(String id) {
            mId = id;
        }

        private void report(int status, Platform platform) {
            String name = platform == null ? "" : platform.getName();
            String identify = mShareIdentify == null ? "" : mShareIdentify;
            callJs(mId, status + ",'" + name + "','" + identify + "'");
        }

        @Override
        public void onSelected(Platform platform, int action) {
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            report(1, platform);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            report(0, platform);
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, String errorMsg) {
            report(-1, platform);
        }

        @Override
        public void onException(Platform platform, int action, Throwable t) {
            report(-1, platform);
        }
    }
}
