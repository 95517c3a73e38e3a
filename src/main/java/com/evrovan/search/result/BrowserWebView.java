/*
 * Adds a search-result layer to an ad-blocking WebView: overlay views for load errors and for
 * risky URLs, referer headers on page loads, and per-view channel, query and title state that is
 * reported to a host listener. The error views are built once by initErrorPage and shown by
 * showErrorPage, which picks one of two layouts depending on whether the network is available. The
 * risk prompt is built on first use and shown when a URL's warning level is forbid or warning.
 * Both overlays are added as child view 0 and brought to front, and the navigation overrides
 * remove them before navigating. While an overlay is up, move touches are dropped, and the prompt
 * also turns off zoom controls and scroll bars until it is hidden.
 */
package com.evrovan.search.result;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.search.result.adblock.AdblockWebView;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

public class BrowserWebView extends AdblockWebView {

    /**
     * mErrorWebview is the layout shown while offline and mErrorWebview2 the one shown while
     * online; both stay null until initErrorPage runs, so showErrorPage and hideErrorPage do
     * nothing before that.
     */
    private View mErrorWebview = null;
    private View mErrorWebview2 = null;
    private TextView errUrl; // 网址
    private TextView msgView;

    /**
     * True while an error overlay is attached; showErrorPage will not add a second one, and
     * dispatchTouchEvent drops move events while it is set.
     */
    protected boolean mIsErrorPage = false;
    private View mPromptView = null;
    private ImageView mPromptImage = null;
    private TextView mPromptText = null;
    /**
     * True while the risk prompt is attached; showPromptPage returns early while it is set, and
     * hidePromptPage clears it.
     */
    protected boolean mIsPromptPage = false;
    protected TextView mBtnRefresh = null;
    protected TextView mBtnRefresh2 = null;
    public JsInvoker mJSInvoker;

    /**
     * When non-empty, loadUrl sends this value in referer headers, except when the target is a
     * home-page URL.
     */
    private String mRefererUrl = null;
    /**
     * The last URL that checkIsUrlInBlackListAndShowPrompPage found risky, kept so callers can
     * read it back later.
     */
    private String mLastPromptUrl = null;

    /**
     * setChannel, setQuery and setCustomTitle call this listener with no null check, so it must be
     * assigned before them; dispatchTouchEvent and loadUrl do check it for null.
     */
    public WebViewManager.HostListener mISearchWebViewActivity;

    private String mQuery = "";

    private int mChannel = 0;

    /**
     * Maps a page title to the title to display; getCustomTitle returns null for any title that
     * was never set.
     */
    private Map<String, String> titlesMap = new HashMap<String, String>();

    private boolean isEnableUseTabPloy = false;

    private boolean isUserSearchResultPage = false;

    public boolean isUserSearchResultPage() {
        return isUserSearchResultPage;
    }

    public void setUserSearchResultPage(boolean isUserSearchResultPage) {
        this.isUserSearchResultPage = isUserSearchResultPage;
    }

    public BrowserWebView(final Context context) {
        super(context);
        initBrowserSetting();
    }

    public BrowserWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrowserSetting();
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.setChannel(channel, AbstractSearchActivity.WebViewController.OpenMode.DEF);
    }

    public void setChannel(int channel, AbstractSearchActivity.WebViewController.OpenMode oparMode) {
        mChannel = channel;
        mISearchWebViewActivity.onSetChannel(channel, this, oparMode);
    }

    public String getQuery() {
        return mQuery;
    }

    public void setQuery(String query, String source) {
        mQuery = query;
        mISearchWebViewActivity.onSetQuery(query, this, source);
    }

    public String getCustomTitle(String title) {
        return titlesMap.get(title);
    }

    public void setCustomTitle(String title, String realTitle) {
        titlesMap.put(title, realTitle);
        mISearchWebViewActivity.onSetTitle(this,title, realTitle);
    }

    /**
     * Zoom is enabled for every instance; a failure here is only printed and construction goes on.
     */
    private void initBrowserSetting() {
        try {
            getSettings().setSupportZoom(true);
            getSettings().setBuiltInZoomControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isNeedSupportZoom() {
        // 是否需要设置支持zoom控制器
        return true;
    }

    /**
     * Exposes the invoker to page scripts under the name "JSInvoker"; if its construction throws,
     * the error is only printed and mJSInvoker stays null.
     */
    protected void initJSInvokerAndAddJSInterface(BaseActivity activity) {
        try {
            mJSInvoker = new JsInvoker(activity, this);
            addJavascriptInterface(mJSInvoker, "JSInvoker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void bindActivityToJsInvoker(Activity activity) {
        // Null check because initJSInvokerAndAddJSInterface may not have run or may have failed.
        if (mJSInvoker != null) {
            mJSInvoker.setActivity(activity);
        }
    }

    public WebViewManager.HostListener getISearchWebViewActivity() {
        return mISearchWebViewActivity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While an error or prompt overlay is showing, ACTION_MOVE returns false without
        // dispatching, so the page under the overlay never sees the drag; taps and other actions
        // still pass through.
        if (mIsErrorPage || mIsPromptPage) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    return false;
            }
        }

        // 按下时隐藏浏览模式界面
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mISearchWebViewActivity != null) {
            mISearchWebViewActivity.hideBrowserModeUI();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inflates both error layouts. It must run before showErrorPage, setOnRefreshClickListener or
     * setOnSearchBtnClickWhenErr, because those only act on views that already exist.
     */
    public void initErrorPage() {
        mErrorWebview = View.inflate(mContext, R.layout.view_loading_failed_or_error,
                null);

        mErrorWebview.findViewById(R.id.tv_base_check_hint).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DisclaimerActivity.openNetErrorChackPage(mContext);
                    }
                });

        mBtnRefresh = ((TextView) mErrorWebview
                .findViewById(R.id.error_refresh));
        mErrorWebview2 = View.inflate(mContext,
                R.layout.layout_sogousearch_custom404_2, null);

        mBtnRefresh2 = ((TextView) mErrorWebview2.findViewById(R.id.tv_btn_refresh));
        errUrl = (TextView) mErrorWebview2.findViewById(R.id.tv_err_url);
        msgView = (TextView) mErrorWebview2.findViewById(R.id.tv_msg);

        // Consuming every touch on the online error view keeps taps from reaching the page beneath
        // it.
        mErrorWebview2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void showErrorPage(int errorCode, String description) {
        // Shows nothing unless both error views exist, the current URL is non-empty and no error
        // overlay is already up, so repeated load errors add only one overlay.
        if (mErrorWebview != null && mErrorWebview2 != null) {
            if (!TextUtils.isEmpty(getUrl()) && !mIsErrorPage) {
                SpannableStringBuilder sb = new SpannableStringBuilder(getUrl());
                // Wrapping the URL in a ClickableSpan gives it link styling; the click itself is
                // handled by the listener that setOnRefreshClickListener puts on errUrl.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                    }
                };
                sb.setSpan(span, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                errUrl.setText(sb);

                mIsErrorPage = true;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // Detaching first lets the view be added here even if it is still attached to
                // another parent.
                ViewUtils.removeFromParent(mErrorWebview);
                ViewUtils.removeFromParent(mErrorWebview2);

                // Online, the layout showing the failed URL and a search button is used and a stat
                // is logged; offline, the plain failure layout is used.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    addView(mErrorWebview2, 0, params);
                    mErrorWebview2.bringToFront();
                    DataSend.sendLogPair("3", "193");
                } else {
                    addView(mErrorWebview, 0, params);
                    mErrorWebview.bringToFront();
                }
            }
        }
    }

    public boolean isErrorPageShowed() {
        return mIsErrorPage;
    }

    private void hideErrorPage() {
        if (mErrorWebview != null && mErrorWebview2 != null) {
            mIsErrorPage = true;
            mIsErrorPage = false;
            removeView(mErrorWebview);
            removeView(mErrorWebview2);
        }

    }

    /**
     * Undoes what showPromptPage changed: zoom controls back on, zoom support back on for low
     * versions, and scroll bars re-enabled.
     */
    public void hidePromptPage() {
        if (mPromptView != null) {
            mIsPromptPage = true;
            mIsPromptPage = false;
            removeView(mPromptView);
            getSettings().setBuiltInZoomControls(true);
            if (VersionUtils.isLowVersion()) {
                getSettings().setSupportZoom(true);
            }
            setScrollBarEnabled(true);
        }

    }

    public void setScrollBarEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
        setVerticalScrollBarEnabled(enabled);
    }

    /**
     * Clears both kinds of overlay; the navigation overrides and all three prompt spans call it.
     */
    private void removeErrorPromp() {
        hideErrorPage();
        hidePromptPage();
    }

    @Override
    public void reload() {
        removeErrorPromp();
        super.reload();
    }

    @Override
    public void goBack() {
        removeErrorPromp();
        super.goBack();
    }

    @Override
    public void goForward() {
        removeErrorPromp();
        super.goForward();
    }

    @Override
    public void goBackOrForward(int steps) {
        removeErrorPromp();
        super.goBackOrForward(steps);
    }

    @Override
    public boolean tryGoBack() {
        // Overlays are removed only when the superclass reports that it actually went back.
        boolean flag = super.tryGoBack();
        if (flag) {
            removeErrorPromp();
        }
        return flag;
    }

    @Override
    public void loadUrl(String url) {
        try {
            // A null or empty URL is ignored; any exception during the load is printed, not
            // thrown.
            if (!TextUtils.isEmpty(url)) {
                if (this.getISearchWebViewActivity() != null) {
                    this.getISearchWebViewActivity().onUrlLoad(url);
                }

                // URLs that WebViewUtils treats as flash-focus scripts load without clearing
                // overlays, so an error or prompt view stays in place for them.
                if (!WebViewUtils.isFlashFocusJs(url))
                    removeErrorPromp();

                // Referer headers are added only when a referer is set and the target is neither a
                // home-page URL nor a home URL; otherwise the plain load is used.
                if (!TextUtils.isEmpty(mRefererUrl)
                        && !(UrlUtils2.isHomePageUrl(url) || UrlUtils2.isHomeUrl(url))) {
                    // The same referer goes under several header names, with one more added when
                    // the device runs Android 4.4.3 or 4.4.4.
                    Map<String, String> header = new HashMap<String, String>();
                    // 同时带上几种写法的 referer 头
                    header.put("Referrer", mRefererUrl);
                    header.put("Referrer ", mRefererUrl);
                    header.put("Referer", mRefererUrl);
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        header.put("Referer ", mRefererUrl);
                    }
                    super.loadUrl(url, header);
                } else {
                    super.loadUrl(url);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows the prompt only for forbid or warning; for example a URL rated
     * warning records mLastPromptUrl, shows the continue link and returns true, while any other
     * level returns false and changes nothing.
     */
    public boolean checkIsUrlInBlackListAndShowPrompPage(final String url, PromptActionListener listener) {
        boolean flag = false;
        RiskLevel riskLevel = UrlUtils2.getWarningLevel(url);
        if (riskLevel == RiskLevel.forbid || riskLevel == RiskLevel.warning) {
            flag = true;
            mLastPromptUrl = url;
            showPromptPage(riskLevel, url, listener);
        }
        return flag;
    }

    public void setReferer(String refererUrl) {
        mRefererUrl = refererUrl;
    }

    public String getLastPromptUrl() {
        return mLastPromptUrl;
    }

    /**
     * The refresh button gets the listener directly, including null. errUrl gets a wrapper that
     * logs a stat before forwarding, or has its listener cleared when null is passed.
     */
    public void setOnRefreshClickListener(final OnClickListener listener) {
        if (null != mBtnRefresh) {
            mBtnRefresh.setOnClickListener(listener);
        }
        if (null != errUrl) {
            if (null != listener) {
                errUrl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("3", "194");
                        listener.onClick(v);
                    }
                });
            } else {
                errUrl.setOnClickListener(null);
            }
        }
    }

    /**
     * Sets the button on the online error view; the wrapper logs a stat and then forwards, and
     * null clears the click handler.
     */
    public void setOnSearchBtnClickWhenErr( final OnClickListener listener) {
        if (null != mBtnRefresh2) {
            if (null != listener) {
                mBtnRefresh2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("3", "195");
                        listener.onClick(v);
                    }
                });
            } else {
                mBtnRefresh2.setOnClickListener(null);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showPromptPage(RiskLevel riskLevel, String url, PromptActionListener listener) {
        // The prompt view is inflated on first use; later calls reuse it and only change its image
        // and text.
        if (mPromptView == null) {
            initPromptPage();
        }

        if (!mIsPromptPage) {
            mIsPromptPage = true;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.removeFromParent(mPromptView);

            // Warning shows a message plus a continue action carrying the URL; forbid shows back
            // and home actions with no way to continue.
            if (riskLevel == RiskLevel.warning) {
                if (mPromptImage != null) {
                    mPromptImage.setImageResource(R.drawable.url_black_warning);
                }
                if (mPromptText != null) {
                    mPromptText.setText(getPromptWarningText(url,listener));
                }
            } else if (riskLevel == RiskLevel.forbid) {
                if (mPromptImage != null) {
                    mPromptImage.setImageResource(R.drawable.url_black_forbid);
                }
                if (mPromptText != null) {
                    mPromptText.setText(getPromptForbidText(listener));
                }
            }
            // Loading is stopped so the risky page does not keep loading under the prompt.
            stopLoading();
            getSettings().setBuiltInZoomControls(false);
            if (VersionUtils.isLowVersion()) {
                getSettings().setSupportZoom(false);
            }
            setScrollBarEnabled(false);
            addView(mPromptView, 0, params);
            mPromptView.bringToFront();
        }
    }

    /**
     * LinkMovementMethod is what lets the ClickableSpans in the prompt text receive taps; without
     * it the continue, back and home actions would not fire.
     */
    private void initPromptPage() {
        View view = View.inflate(mContext, R.layout.layout_sogousearch_prompt, null);
        mPromptImage = (ImageView) view.findViewById(R.id.iv_sogousearch_prompt_image);

        mPromptText = (TextView) view.findViewById(R.id.tv_sogousearch_prompt_text);
        mPromptText.setMovementMethod(LinkMovementMethod.getInstance());
        mPromptText.setGravity(Gravity.CENTER);
        mPromptView = view;
    }

    /**
     * Builds a risk message, a line break, then a tappable continue line; both use the same normal
     * text color, with the message in the larger font.
     */
    private SpannableStringBuilder getPromptWarningText(String url, PromptActionListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(getSpannableString(mContext.getString(R.string.sogousearch_prompt_risk),
                mContext.getResources().getColor(R.color.entry_channel_item_fontcolor_normal),
                mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font40_720)));
        text.append("\r\n");
        text.append(getActionSpannableString(mContext.getString(R.string.sogousearch_prompt_go_on),
                mContext.getResources().getColor(R.color.entry_channel_item_fontcolor_normal),
                mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font36_720), new GoOnSpan(url,listener)));
        return text;
    }

    /**
     * Builds a sentence of the form message, line break, then plain text with black tappable back
     * and home actions between the pieces.
     */
    private SpannableStringBuilder getPromptForbidText(PromptActionListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(getSpannableString(mContext.getString(R.string.sogousearch_prompt_no_visit),
                mContext.getResources().getColor(R.color.entry_channel_item_fontcolor_normal),
                mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font40_720)));
        text.append("\r\n");
        text.append(getSpannableString(mContext.getString(R.string.sogousearch_prompt_you_can),
                mContext.getResources().getColor(R.color.entry_channel_item_fontcolor_normal),
                mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font36_720)));
        text.append(getActionSpannableString(mContext.getString(R.string.sogousearch_prompt_go_back),
                Color.BLACK, mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font36_720),
                new GoBackSpan(listener)));
        text.append(getSpannableString(mContext.getString(R.string.sogousearch_prompt_or),
                mContext.getResources().getColor(R.color.entry_channel_item_fontcolor_normal),
                mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font36_720)));
        text.append(getActionSpannableString(mContext.getString(R.string.sogousearch_prompt_go_home),
                Color.BLACK, mContext.getResources().getDimensionPixelSize(com.video.R.dimen.font36_720),
                new GoHomeSpan(listener)));

        return text;
    }

    /**
     * Each span covers the whole string with flags 0; the click span fires the given action when
     * the text is tapped.
     */
    private SpannableString getActionSpannableString(String text, int color, int textSize,
            ClickableSpan clickAction) {

        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(textSize);

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(abs, 0, spannableString.length(), 0);
        spannableString.setSpan(clickAction, 0, spannableString.length(), 0);
        spannableString.setSpan(fcs, 0, spannableString.length(), 0);
        return spannableString;
    }

    private SpannableString getSpannableString(String text, int color, int textSize) {
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        AbsoluteSizeSpan abs = new AbsoluteSizeSpan(textSize);

        // The empty-string concatenation turns a null text into the string "null" instead of
        // throwing.
        SpannableString spannableString = new SpannableString("" + text);
        spannableString.setSpan(fcs, 0, spannableString.length(), 0);
        spannableString.setSpan(abs, 0, spannableString.length(), 0);
        return spannableString;

    }

    /**
     * Captures the URL at build time so that tapping continue reports the URL that was prompted
     * for, after the overlays are removed.
     */
    private class GoOnSpan extends ClickableSpan {
        String url = null;
        PromptActionListener listener = null;
        public GoOnSpan(String url, PromptActionListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            removeErrorPromp();
            if (listener != null)
                listener.onGoOn(url);
        }
    }

    /**
     * Removes the overlays before calling onGoBack; with a null listener the tap only removes
     * them.
     */
    private class GoBackSpan extends ClickableSpan {
        PromptActionListener listener = null;
        public GoBackSpan(PromptActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            removeErrorPromp();
            if (listener != null)
                listener.onGoBack();
        }
    }

    /**
     * Removes the overlays before calling onGoHome; with a null listener the tap only removes
     * them.
     */
    private class GoHomeSpan extends ClickableSpan {
        PromptActionListener listener = null;
        public GoHomeSpan(PromptActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            removeErrorPromp();
            if (listener != null)
                listener.onGoHome();
        }

    }

    /**
     * Receives the three actions offered by the risk prompt; each one is called after the overlays
     * have already been removed.
     */
    public interface PromptActionListener {
        public void onGoBack();

        public void onGoOn(String url);

        public void onGoHome();
    }

    public boolean isEnableUseTabPloy() {
        return isEnableUseTabPloy;
    }

    public void setEnableUseTabPloy(boolean isEnableUseTabPloy) {
        this.isEnableUseTabPloy = isEnableUseTabPloy;
    }

    /**
     * The user-agent suffix is the screen info followed by a constant agent string.
     */
    @Override
    protected String getUASuffix() {
        return getUAScreenInfo() + SogouConstants.userAgentNoHead;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
