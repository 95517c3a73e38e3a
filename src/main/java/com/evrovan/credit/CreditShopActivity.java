/*
 * Opens a credits-mall web page for the CreditActivity passed in the intent. onCreate finishes at
 * once if the bean is missing; otherwise it builds the title bar, progress bar, web view and error
 * page and asks CreditApi for the page link, which arrives in onGetDynamicLink and is loaded. The
 * title bar's refresh, the error page's refresh and a special in-page link all go through
 * onRefreshBtnClicked, which reloads once a link is known or asks for the link again. Page titles
 * replace the bean's name in the title bar as they arrive.
 */
package com.evrovan.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.webview.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 积分商城
 */
public class CreditShopActivity extends BaseActivity implements LoadingView2.RefreshListener, CreditApi.DynamicLinkListener {
	/**
	 * 传递bean所用的key
	 */
	public static final String KEY_ACTIVITY_BEAN = "key_activity_bean";

	public static final String TITLE = "积分商城";

	private CustomWebView mWebView;
	private TitleBar titlebar;
	private ProgressBarHolder mProgressBar;
	private LoadingView2 errorPage;

	private CreditActivity mBean;
	/**
	 * Link from a successful fetch; empty until then, which onRefreshBtnClicked uses to choose
	 * between reloading and fetching again.
	 */
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_shop);

		if (initData(getIntent())) {
			initTitleBar();
			initProgressBar();
			initWebView();

			CreditApi.fetchDynamicLink(this, mBean.activityType, "");
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 * @return true：代表初始化成功，false：代表初始化失败
	 */
	private boolean initData(Intent intent) {
		mBean = (CreditActivity) intent.getSerializableExtra(KEY_ACTIVITY_BEAN);

		if (mBean == null) {
			// 页面传递的参数有问题，结束页面即可
			finish();

			return false;
		}

		return true;
	}

	private void initTitleBar() {
		ViewGroup headContainer = (ViewGroup) findViewById(R.id.title_bar_container);
		titlebar = new TitleBar(this, 0, headContainer) {
			@Override
			public void onBack() {
				onBackBtnClicked();
			}

			@Override
			public void onClose() {
				onFinishBtnClicked();
			}

			@Override
			public void onRefresh() {
				onRefreshBtnClicked();
			}
		};
		titlebar.back().closeLeft().refreshRight();

		if (mBean != null && !TextUtils.isEmpty(mBean.name)) {
			titlebar.setTitle(mBean.name);
		}
	}

	private void initProgressBar() {
		mProgressBar = new ProgressBarHolder(this, R.id.progress_view, R.id.progress_rl);
	}

	private void initWebView() {
		mWebView = (CustomWebView) findViewById(R.id.webView);
		mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
			@Override
			public boolean interruptShouldOverrideUrlLoading(WebView webView, String url, WebResourceRequest request) {
				DebugLog.log(TAG, "shouldOverrideUrlLoading(" + url + ")");

				// Returning true keeps the WebView from loading the URL; only the final else
				// branch lets it load. If handling throws, consumed is still true.
				boolean consumed = true;
				try {
					if (url.startsWith("sogoucreditsutil://opencreditscenter")) {
						// The credit center opens only if the captured uid equals the logged-in
						// user's id and is a valid user id.
						Matcher m = Pattern.compile("uid=.{4}([^&]+)").matcher(url);
						if (m.find()) {
							String uid = m.group(1);
							if (LoginManager.getInstance().getUserIdOrDefault().equals(uid)
									&& LoginManager.getInstance().isValidUserId(uid)) {
								CreditCenterActivity.gotoCreditCenter(SogouApplication.getInstance());
							}
						}
					} else if (url.startsWith("vnd.") || url.startsWith("rtsp://")
							|| url.startsWith("itms://") || url.startsWith("itpc://")) {
						// 跳转其他App
					} else if (url.equals("sogousearch://startNetworkSetting")) {
						IntentUtils.openSettings(CreditShopActivity.this);
					} else if (url.equals("sogousearch://refreshPage")) {
						onRefreshBtnClicked();
					} else {
						consumed = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return consumed;
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				errorPage.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				titlebar.setTitle(view.getTitle());

				super.onPageFinished(view, url);
			}
		});
		mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				titlebar.setTitle(title);
			}
		});

		initErrorPage();
	}

	private void initErrorPage() {
		// The error page covers the web view and reports its refresh back to this activity's
		// onRefresh.
		errorPage = new LoadingView2(this, mWebView, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		WebViewUtils.resumeView(mWebView);
	}

	@Override
	protected void onPause() {
		super.onPause();

		WebViewUtils.pauseView(mWebView);
		// Cancels the outstanding CreditApi request for the current user when the screen leaves
		// the foreground.
		CreditApi.cancelTask(LoginManager.getInstance().getUserId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		WebViewUtils.destroyView(mWebView);
		// Nulled after destroy so that a link arriving late is ignored by the check in
		// onGetDynamicLink.
		mWebView = null;
	}

	@Override
	protected boolean onBackKeyDown() {
		onBackBtnClicked();

		return true;
	}

	private void onBackBtnClicked() {
		// Walks back through the web view's history first and closes the screen only when there is
		// nothing to go back to.
		if (!mWebView.tryGoBack()) {
			onFinishBtnClicked();
		}
	}

	private void onFinishBtnClicked() {
		finishWithDefaultAnim();
	}

	private void onRefreshBtnClicked() {
		if (!TextUtils.isEmpty(mUrl)) {
			// The error page is hidden only when tryRefreshWithToast reports that a reload
			// started.
			if (mWebView.tryRefreshWithToast()) {
				errorPage.hide();
			}
		} else {
			CreditApi.fetchDynamicLink(this, mBean.activityType, "");
		}
	}

	@Override
	public void onGetDynamicLink(boolean isSuccess, String url) {
		if (mWebView == null || isDestroyed2()) {
			return;
		}

		if (isSuccess) {
			mUrl = url;

			mWebView.loadUrl(mUrl);
			errorPage.hide();

			// Each successful link load starts the credit task named credits_mall.
			CreditTaskManager2.startTask(this, "credits_mall");
		} else {
			errorPage.show();
		}
	}

	@Override
	public boolean isShowImgShadow() {
		return false;
	}

	@Override
	public void onRefresh() {
		onRefreshBtnClicked();
	}

}
