/*
 * A TranslationWebView used inside a SearchTabLayerLayout. attachListeners wires it to its host
 * and layout, and dettachAll unwires it; destroy calls dettachAll before the base teardown.
 * attachListeners installs a ResultWebChromeClient, a ResultWebViewClient with the layout as page
 * listener, and refresh, error-search, download and scroll handlers. On a page opened from a
 * result click, over-scrolling past half the view height passes the current URL to the
 * recommendation listener.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationWebView;

public class TabWebView extends TranslationWebView {
	
	private SearchTabLayerLayout.RecommendListener recommendListener;
	
	/**
	 * Cleared on each over-scroll and set again 300 ms later; callers read it through
	 * isTouchEventCustomed.
	 */
	private boolean isTouchEventCustomed = true;

    //是否由结果页点击进入
    private boolean openByResultClick = false;

    public void setOpenByResultClick(boolean openByResultClick) {
        this.openByResultClick = openByResultClick;
    }

    public void setRecommendListener(SearchTabLayerLayout.RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public TabWebView(Context context) {
		super(context);
		initTWV();
	}
	
	public TabWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTWV();
	}
	
	private void initTWV() {
		initErrorPage();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * The host activity becomes the long-click dialog target only when it is a
	 * SogouSearchActivity, but ResultWebViewClient's constructor requires that type regardless.
	 * The title callback refreshes the layout and stores a custom title on BrowserWebView
	 * instances.
	 */
	void attachListeners(WebViewManager.HostListener host, SearchTabLayerLayout layout) {
		mISearchWebViewActivity = host;
		if(host.getHoldActivity() instanceof SogouSearchActivity){
			setWebLongClickDialogListener(host.getHoldActivity(), 1, (SogouSearchActivity) host.getHoldActivity());
		}
		initJSInvokerAndAddJSInterface(host.getHoldActivity());
		setDownloadListener(host.getDownloadListener());
		setOnRefreshClickListener(new OnClickListener() {
			public void onClick(View v) {
				layout.onRefreshBtnClick();
			}
		});
		setOnSearchBtnClickWhenErr(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.onSearchBtnClickWhenErr();
			}
		});
		setCustomWebChromeClient(new ResultWebChromeClient(host.getHoldActivity(), host.getProgressBar()) {
			@Override
			public void onTitleChanged(WebView view, String title) {
				layout.refreshRightBtnAndUpdateTitle();

				if (view instanceof BrowserWebView) {
					((BrowserWebView) view).setCustomTitle(view.getUrl(), title);
				}
			}

			@Override
			public void handleOpenFileChooserEvent(ValueCallback<Uri> callback, String accept) {
				host.openUploadFileChooser(callback, accept);
			}
		});
		setCustomWebViewClient(new ResultWebViewClient(host.getHoldActivity(), layout));
		setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				// Only scrolls of more than 10 pixels count: moving down hides the novel
				// recommendation view, and moving up rechecks whether to show it.
				if(layout.ivNovelVrRecommand != null && Math.abs(t - oldt) > 10) {
					if(t > oldt) {
						layout.hideNovelVrRecommandView();
					} else {
						layout.checkshowNovelVrRecommandView(false);
					}
				}
			}
		});
	}
	
	/**
	 * Reverses attachListeners by clearing the clients, the download, scroll, long-click and
	 * button listeners, and the JS invoker binding, and by dropping the host reference.
	 */
	void dettachAll() {
		unbindListeners();
		mISearchWebViewActivity = null;
		setOnRefreshClickListener(null);
		setOnSearchBtnClickWhenErr(null);
		bindActivityToJsInvoker(null);
	}
	
	private void unbindListeners() {
		try {
			setDownloadListener(null);
			setCustomWebChromeClient(null);
			setCustomWebViewClient(null);
			setOnScrollChangeListener((ScrollChangeListener) null);
			setOnLongClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch-down notifies the hosting BaseActivity before normal touch handling runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mContext instanceof BaseActivity) {
				((BaseActivity) mContext).handleTouchEventFromWebView();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void destroy() {
		// Listeners are removed before the base destroy runs.
		dettachAll();
		super.destroy();
	}

	@Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		isTouchEventCustomed = false;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				isTouchEventCustomed = true;
			}
		}, 300);
    	super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// The threshold is half the view height: with a height of 1600, a scrollY above 800
		// triggers onRecommend, but only for pages opened from a result click.
		int webviewHeight = (int) (height * 0.5f);
		if (recommendListener != null && openByResultClick
				&& scrollY > webviewHeight) {
			recommendListener.onRecommend(getUrl());
		}
    }

	@Override
    protected void onScrollToSecondPage() {
        if (getISearchWebViewActivity() != null) {
            getISearchWebViewActivity().onScrollToSecondPage();
        }
    }

	@Override
    protected void onScrollToEnd() {
	    if (getISearchWebViewActivity() != null) {
	        getISearchWebViewActivity().onScrollToEnd();
	    }
    }
	
	public boolean isTouchEventCustomed() {
		return isTouchEventCustomed;
	}
}
