/*
 * Hosts the skin center web page in a CustomWebView, with a title bar, a progress bar and an error
 * page. Callers start it through the openUrl variants. These put the url in the intent and, except
 * the url-only variant, an entry source as well. onCreate builds the views in order and then loads
 * the url. A JsInvoker bridge is added only for urls whose host UrlUtils2 accepts, and it is
 * pointed at each new url as pages start. The back key walks the web history first. It then
 * returns to the entry screen when the page came from a scheme or a video introduction, or when
 * this is the app's last activity.
 */
package com.evrovan.search.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.titlebar2.TitleBarResourceHelper;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.SkinDrawables;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.webview.R;

public class SkinCenterActivity extends BaseActivity implements LoadingView2.RefreshListener {

	public static final String SKIN_HOME_URL = "https://sa.evrovan.com/sgsfe/aw/sgs_skin/";

	private static final String FROM = "from";
	/**
	 * Entry sources stored under FROM; FROM_SCHEME and FROM_VIDEO_INTRODUCTION make goBack open
	 * the entry screen's profile tab.
	 */
	public static final int FROM_SCHEME = 1;
	public static final int FROM_DEF = 0;
	public static final int FROM_VIDEO_INTRODUCTION = 2;

	private static final String OPEN_URL = "onpen_url";
	protected CustomWebView mWebView;
	private FrameLayout mTitleBarContainer;
	private LoadingView2 errorPage;
	private ProgressBarHolder mProgressBar;
	/**
	 * Stays FROM_DEF when the intent has no FROM extra, as with openUrl(context, url).
	 */
	private int entryFrom=0;
	private JsInvoker mJsInvoker;

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(context, SkinCenterActivity.class);
		intent.putExtra(OPEN_URL, url);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}

	public static void openUrl(Context context) {
		// Source 0 is the same value as FROM_DEF.
		openUrl(context, 0);
	}

	public static void openUrl(Context context, int from) {
		Intent intent = new Intent(context, SkinCenterActivity.class);
		intent.putExtra(OPEN_URL, SKIN_HOME_URL);
		intent.putExtra(FROM, from);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}
	
	public static void openUrlFromScheme(Context context, String url){
		Intent intent = new Intent(context, SkinCenterActivity.class);
		// NEW_TASK lets a context that is not an Activity start this activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(OPEN_URL, url);
		intent.putExtra(FROM, FROM_SCHEME);
		context.startActivity(intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_home);
		
		String url = getIntent().getStringExtra(OPEN_URL);
		entryFrom = getIntent().getIntExtra(FROM, FROM_DEF);
		// The web view must exist before initErrorPage, which wraps mWebView, and before loadUrl.
		initTitlebar();
		initProgressBar();
		initWebView();
		initErrorPage();
		loadUrl(url);
	}

    private void loadUrl(String url){
        if(mWebView != null){
            if(UrlUtils2.isSogouHost(url)) {
                // The bridge is registered before the first load so the page can reach it as
                // "JSInvoker"; for other hosts mJsInvoker stays null and updateJsInvoker does
                // nothing.
                mJsInvoker = new JsInvoker(this,mWebView);
                mWebView.addJavascriptInterface(mJsInvoker,"JSInvoker");
            }
            mWebView.loadUrl(url);
        }
    }

    private void updateJsInvoker(WebView view, String url) {
        // With no invoker the bridge was never added, so there is nothing to remove.
        if (mJsInvoker != null) {
            // Called from both shouldOverrideUrlLoading and onPageStarted, so the invoker is told
            // of each url the view moves to.
            mJsInvoker.attachFor(url);
        }
    }

	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, including returns from other screens.
		DataSend.sendLogPair("33","79");
        if(mWebView != null){
            WebViewUtils.resumeView(mWebView);
        }

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mWebView != null){
			WebViewUtils.pauseView(mWebView);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWebView != null){
			// Releases the web view after the base class has run its own teardown.
			WebViewUtils.destroyView(mWebView);
		}
	}

	private void initTitlebar() {
        mTitleBarContainer = (FrameLayout) findViewById(R.id.titlebar_container);
		TitleBar titleBar = new TitleBar(this,0,mTitleBarContainer){

			@Override
			public void onBack() {
				SkinCenterActivity.this.goBack();
			}
		};
		TextView textView = TitleBarResourceHelper.createTextButton(SkinCenterActivity.this,"恢复经典",0);
		// The text button is disabled when no skin name is saved or night mode is on.
		if(TextUtils.isEmpty(PrefManager.getSkinPref().getCurrentSkinName())||NightModeHelper.isNightModeOn()){
			textView.setEnabled(false);
		}else{
			textView.setEnabled(true);
		}
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The saved name is checked again at click time. Steps: mark the skin status as
				// "default", clear the name, post a SkinDrawables with null drawables on the
				// default EventBus, then open the entry screen's home tab.
				if(!TextUtils.isEmpty(PrefManager.getSkinPref().getCurrentSkinName())){
					DataSend.sendLogPair("33","53");
					SkinUtils.updateSkinStatus(SkinCenterActivity.this, "default");
					PrefManager.getSkinPref().setCurrentSkinName(null);
					org.greenrobot.eventbus.EventBus.getDefault().post(new SkinDrawables(null,null));
					EntryActivity.backToEntry(SkinCenterActivity.this, EntryActivity.TAB_HOME, 109);
				}
			}
		});
		titleBar.back().title(getString(R.string.skin_center_title)).right(textView, TitleBarResourceHelper.createRightParams(SkinCenterActivity.this)) ;
	}

	private void initErrorPage() {
		errorPage = new LoadingView2(this, mWebView, this);
	}
	
	private void initProgressBar() {
		mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
	}
	
	private void initWebView(){
		mWebView = (CustomWebView)findViewById(R.id.webView);

		mWebView.setIsEnableJSNightMode(true);
		CustomWebView.CustomWebViewClient mRefreshWebViewClient = new CustomWebView.CustomWebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failures go to InterfaceStat only for hosts UrlUtils2 accepts, but the error
				// page is shown for every error.
				if(UrlUtils2.isSogouHost(failingUrl)) {
					InterfaceStat.forWebView().onFailure(failingUrl, errorCode, description);
				}
				SkinCenterActivity.this.errorPage.show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
				// Only a url that this web view goes on to load changes the bridge.
				boolean handled = super.shouldOverrideUrlLoading(view, url, request);
				// A url the base client handles is not loaded by this view, so the bridge keeps
				// its current url.
				if (!handled) {
					updateJsInvoker(view, url);
				}
				return handled;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The bridge is updated before the base client handles the page start.
				updateJsInvoker(view, url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};

		mWebView.setCustomWebViewClient(mRefreshWebViewClient);
		mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view,newProgress);
				// Forwards the progress together with the view's current url to the holder.
				SkinCenterActivity.this.mProgressBar.setProgress(newProgress, view.getUrl());
			}
		});
	}
	

	@Override
	protected boolean onBackKeyDown() {
		// In-page history comes first; the activity only leaves once the web view cannot go back.
		if(mWebView!=null && mWebView.canGoBack() ){
			mWebView.goBack();
		}else{
			goBack();
		}
		return true;
	}
	
    private void goBack() {
		// For example, when the page is opened with openUrlFromScheme (entryFrom 1), or when the
		// app's activity list holds only this one, the entry screen opens on its profile tab
		// first; in every case this activity then finishes.
		if (entryFrom == FROM_SCHEME||entryFrom ==FROM_VIDEO_INTRODUCTION ||SogouApplication.getInstance().getActivityListSize() <= 1) {
			EntryActivity.backToEntry(SkinCenterActivity.this, EntryActivity.TAB_PROFILE, -1);
		}
		finishWithDefaultAnim();
	}
    
    private void gotoEntryActivity() {
		EntryActivity.goHome(this, true);
		finishWithDefaultAnim();
	}

	@Override
	public void onRefresh() {
		onRefreshBtnClick() ;
	}
	
	

	private void onRefreshBtnClick() {
		// The error page hides only when tryRefreshWithToast returns true; otherwise it stays
		// visible.
		if (mWebView.tryRefreshWithToast()) {
			errorPage.hide();
		}
	}

}
