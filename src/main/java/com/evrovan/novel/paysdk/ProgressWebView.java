/*
 * WebView subclass that passes scroll changes to an optional listener, swallows long presses and,
 * after goBack, runs a script in the page. The one- and two-argument constructors install the
 * chrome client and the long-click handler; the three-argument constructor sets up neither.
 */
package com.evrovan.novel.paysdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebView extends WebView {
    public ScrollInterface mScrollInterface;
    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);

        //设置WebChromeClient类
        setWebChromeClient(new ProgressWebChromeClient());

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View paramView) {
                return true;
            }
        });
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollInterface{
        public void onSChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called before super and is null-checked, so leaving it unset is allowed.
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l,t,oldl,oldt);
        }
        super.onScrollChanged(l,t,oldl,oldt);
    }

    public void setOnCustomScroolChangeListener(ScrollInterface t){
        this.mScrollInterface = t;
    }

    //继承自WebChromeClient类
    public class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Only calls super and does nothing else with the progress value.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

    }

    @Override
    public void goBack() {
        super.goBack();
        // After going back, it calls Acb.backCallback in the loaded page; this needs the page to
        // define that function.
        loadUrl("javascript:Acb.backCallback()");
    }
}
