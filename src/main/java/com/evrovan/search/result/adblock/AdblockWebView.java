package com.evrovan.search.result.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evrovan.adblock.AdLog;
import com.evrovan.base.view.webview.CustomWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A web view that hides ad elements. When a page starts, the element-hiding rules for its host
 * are collected on a worker thread (ElemHideThread); when it finishes, a script asks the
 * AdblockJSInvoker bridge for the resulting CSS and adds it to the page. A page with rules
 * counts as one where ads were found.
 */
public class AdblockWebView extends CustomWebView {

    /** Name under which the page script reaches {@link AdblockJSInvoker}. */
    public static final String JS_INTERFACE_NAME = "AdblockJSInvoker";

    /** Decides, per page, whether blocking applies (for example a per-feature remote flag). */
    public interface AdblockSwitch {
        boolean isEnabled();
    }

    public interface AdblockSwitchListener extends AdblockSwitch {
    }

    private static final ExecutorService ELEM_HIDE_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final String INJECT_JS = "javascript:(function(){"
            + "var b=window." + JS_INTERFACE_NAME + ";if(!b||b.isElementsHidden())return;"
            + "var css=b.getElemhideSelectorCss();if(!css)return;"
            + "var s=document.createElement('style');s.type='text/css';s.textContent=css;"
            + "(document.head||document.documentElement).appendChild(s);b.setElementsHidden(true);})()";

    /** The page whose rules are collected; read by ElemHideThread. */
    public volatile String url;
    public final AdblockJSInvoker adblockJSInvoker = new AdblockJSInvoker();

    private boolean adblockEnabled = true;
    private boolean adblockHandleEnabled = true;
    private boolean recordAdNum = true;
    private AdblockSwitch adblockSwitch;
    private AdBlockListener adListener;

    private final Object elemHideLock = new Object();
    private ElemHideThread elemHideThread;

    public AdblockWebView(Context context) {
        super(context);
        initAdblock();
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdblock();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void initAdblock() {
        addJavascriptInterface(adblockJSInvoker, JS_INTERFACE_NAME);
        getSettings().setSupportZoom(isNeedSupportZoom());
    }

    /** Whether pages here may be zoomed; the page views that allow it say so. */
    protected boolean isNeedSupportZoom() {
        return false;
    }

    public void setAdblockEnabled(boolean enabled) {
        this.adblockEnabled = enabled;
    }

    /** Blocking applies when it is switched on here, allowed by the switch, and supported. */
    public boolean isAdblockEnabled() {
        return adblockEnabled && (adblockSwitch == null || adblockSwitch.isEnabled()) && AdblockConfig.isSupported();
    }

    /** Whether the user may handle ads by hand here (the long-press "block" item). */
    public void setAdblockHandleEnabled(boolean enabled) {
        this.adblockHandleEnabled = enabled;
    }

    public boolean isAdblockHandleEnabled() {
        return adblockHandleEnabled;
    }

    /** Whether pages with ads add to the blocked-ads count shown to the user. */
    public void setRecordAdNum(boolean record) {
        this.recordAdNum = record;
    }

    public void setAdblockSwitch(AdblockSwitch adblockSwitch) {
        this.adblockSwitch = adblockSwitch;
    }

    public void setAdListener(AdBlockListener listener) {
        this.adListener = listener;
    }

    @Override
    public void notifyPageStarted() {
        super.notifyPageStarted();
        cancelElemHide();
        adblockJSInvoker.setElementsHidden(false);
        url = getUrl();
        if (!isAdblockEnabled() || TextUtils.isEmpty(url)) {
            adblockJSInvoker.elemHideLatch = null;
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        adblockJSInvoker.elemHideLatch = latch;
        final ElemHideThread thread = new ElemHideThread(this, latch, elemHideLock);
        thread.setCallback(new Runnable() {
            @Override
            public void run() {
                onElemHideReady();
            }
        });
        synchronized (elemHideLock) {
            elemHideThread = thread;
        }
        ELEM_HIDE_EXECUTOR.execute(thread);
    }

    @Override
    public void notifyPageFinished() {
        super.notifyPageFinished();
        if (isAdblockEnabled() && adblockJSInvoker.elemHideLatch != null) {
            try {
                loadUrl(INJECT_JS);
            } catch (Exception e) {
                AdLog.warn("inject elemhide failed " + e);
            }
        }
    }

    /** Runs on the rule thread once the CSS is there: a page with rules has ads. */
    private void onElemHideReady() {
        String css = adblockJSInvoker.elemHideSelectorsString;
        if (TextUtils.isEmpty(css) || AdblockJSInvoker.EMPTY_ELEMHIDE_ARRAY_STRING.equals(css)) {
            return;
        }
        if (recordAdNum) {
            AdblockConfig.getInstance().incrementNum();
        }
        AdBlockListener listener = adListener;
        if (listener != null) {
            listener.onAdFound();
        }
    }

    private void cancelElemHide() {
        ElemHideThread running;
        synchronized (elemHideLock) {
            running = elemHideThread;
            elemHideThread = null;
        }
        if (running != null) {
            running.setCallback(null);
            running.cancel();
        }
    }

    @Override
    public void destroy() {
        cancelElemHide();
        super.destroy();
    }
}
