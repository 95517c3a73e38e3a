/*
 * Keeps at most one pre-built ReadFirstWebView in a static stack, so a page can get a ready web
 * view instead of building one when it opens. prepare fills the stack. obtain takes the pooled
 * view, or builds a new one, and points its MutableContextWrapper at the requesting activity.
 * release destroys the pooled view and drops the stack. Every method is synchronized on the class,
 * so the shared stack is never touched by two threads at once.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.SogouConstants;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.utils.RenderUtils;

import java.util.Stack;

/**
 * 预创建 ReadFirstWebView 并缓存
 */
public class ReadFirstWebViewPool {
    /**
     * Null until the first prepare and again after release; obtain handles both cases.
     */
    private static Stack<ReadFirstWebView> pool = null;

    public static synchronized void prepare(BaseActivity baseActivity) {
        if (pool == null) {
            pool = new Stack<>();
        }
        // Only an empty stack is topped up, so repeated prepare calls never build a second view.
        if (pool.size() < 1) {
            long t = System.currentTimeMillis();
            ReadFirstWebView readFirstWebView = createView(baseActivity);
            if (SogouConstants.verboseLog) {
                Log.d("webviewPer", "prepareReadFirstWebView cost : " + (System.currentTimeMillis() - t));
            }
            // A failed creation returns null and is not pushed.
            if (readFirstWebView != null) {
                pool.push(readFirstWebView);
            }
        }
    }

    /**
     * Wraps the context in a MutableContextWrapper so the view can later be rebound to whichever
     * activity obtains it. Any throwable during construction or setup turns into a null result.
     */
    private static synchronized ReadFirstWebView createView(Context context) {
        ReadFirstWebView readFirstWebView = null;
        try {
            RenderUtils.enableSlowWholeDocumentDraw();
            readFirstWebView = new ReadFirstWebView(new MutableContextWrapper(context));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            readFirstWebView.setLayoutParams(layoutParams);
            readFirstWebView.setVerticalScrollBarEnabled(false);
            readFirstWebView.setHorizontalScrollBarEnabled(false);
            readFirstWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Throwable e) {
            e.printStackTrace();
            readFirstWebView = null;
        }
        return readFirstWebView;
    }

    /**
     * Builds a fresh view when the pool is empty or was never prepared. If creation fails, the
     * getContext call below throws on null, is caught, and null is returned, so callers must
     * handle null.
     */
    public static synchronized ReadFirstWebView obtain(BaseActivity activity) {
        ReadFirstWebView readFirstWebView = null;
        try {
            if (pool != null && !pool.isEmpty()) {
                readFirstWebView = pool.pop();
            } else {
                readFirstWebView = createView(activity);
            }

            // A pooled view may have been built against the activity passed to prepare; rebinding
            // makes it use the current activity.
            MutableContextWrapper wrapper = (MutableContextWrapper) readFirstWebView.getContext();
            wrapper.setBaseContext(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return readFirstWebView;
    }

    /**
     * Destroys the pooled view if there is one and nulls the stack, so the next prepare starts
     * afresh. A view already handed out by obtain is not touched here.
     */
    public static synchronized void release() {
        //出栈，WebView销毁
        if (pool != null) {
            if (!pool.isEmpty()) {
                ReadFirstWebView readFirstWebView = pool.pop();
                WebViewUtils.destroyView(readFirstWebView);
            }
            pool.clear();
            pool = null;
        }
    }

}
