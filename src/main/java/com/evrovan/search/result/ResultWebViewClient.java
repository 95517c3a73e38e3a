/*
 * Drives navigation, logging and error handling for a BrowserWebView or SearchWebView hosted by a
 * SogouSearchActivity. On each URL load, page start and page finish it asks
 * SearchUrlManager.fetchAd for a safety verdict, and if the URL still loading is flagged it loads
 * a fixed address instead. For channel-0 URLs, page start, the first resource load and page finish
 * together build one timing record in pageLoadLog. The fields firstPageLoaded and errorShown carry
 * state from finish and error callbacks into later navigations. Page callbacks are forwarded to a
 * PageEventListener, which may also claim URL loads first, and translator script is injected once
 * per URL.
 */
package com.evrovan.search.result;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.UrlSafetyChecker;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.HttpsAlertDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.share.WebTitleHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 
 * Browser功能特定的 WebViewClient.
 * 
 * 
 */
@SuppressLint("NewApi")
public class ResultWebViewClient extends CustomWebView.CustomWebViewClient {

	/**
	 * Receives page events from this client; the host can claim a navigation or a scheme first,
	 * and it stores the credentials typed into the HTTP auth dialog.
	 */
	public interface PageEventListener {
		/**
		 * Webview's url is about to be loaded.
		 * @param view
		 * @param url
		 * @return True if this was handled, false otherwise.
		 */
		boolean interruptShouldOverrideUrlLoading(WebView view, String url);

		void onPageFinished(WebView view, String url);

		void onPageStarted(WebView view, String url);

		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
		
		void setHttpAuthUsernamePassword(String host, String realm, String username, String password);
		
		boolean shouldInterruptSchema(String url);

		void onPageCommitVisible(WebView view, String url);
	}

	/**
	 * Set when an error page is shown and cleared by the next home-URL finish, which hands
	 * failingUrl to the page script.
	 */
	private boolean errorShown = false;
	/**
	 * Timing record built as query#start#firstResource#finish, plus an optional
	 * #province#city#district; query cat, start 1000, first resource 1200 and finish 1500 give
	 * cat#1000#1200#1500.
	 */
	private String pageLoadLog;
	private long pageStartTime = 0;
	private String failingUrl;
	private Context appContext;
	private PageEventListener listener;
	private SogouSearchActivity searchActivity;
    /**
     * True until the first channel-0 resource after a page start has stamped its time, so only
     * that first resource is recorded.
     */
    private boolean resourceLogPending = true;
	/**
	 * Stays false until any page finishes; while it is false, a SearchWebView waiting for its
	 * first page loads every URL in place.
	 */
	private boolean firstPageLoaded = false;

	/**
	 * The activity must be a SogouSearchActivity, or the cast below throws ClassCastException; the
	 * application context is kept for inflating views and reading resources.
	 */
	public ResultWebViewClient(Activity activity, PageEventListener listener ) {
		appContext = activity.getApplicationContext();
		this.listener = listener;
		searchActivity = (SogouSearchActivity) activity;
	}

	@Override
	protected boolean interruptShouldOverrideUrlLoading(final WebView view, final String url, WebResourceRequest request) {
		// The verdict arrives through the callback and is acted on only when the flagged URL
		// equals the view's loading URL with its dp parameter stripped, so a verdict for a page
		// already left is ignored.
		if(!TextUtils.isEmpty(url)){
			SearchUrlManager.getInstance().fetchAd(url, new UrlSafetyChecker.SafetyCallback() {
				@Override
				public void onResult(String url, boolean unsafe) {
					if ( unsafe && view != null ) {
						String currentUrl = UrlUtils2.stripDpParam(((BrowserWebView) view).getLoadingUrl());
						if (url.equals(currentUrl)) {
							view.stopLoading();
							view.loadUrl("http://safe.warning.example/mobile/warning.html?url=http%3A%2F%2Fwww.kkkk98.com%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5");
						}
					}
				}
			});
		}
		// Stats are sent before the listener can claim the URL, so they also cover loads the
		// listener handles.
		logCacheHitStat(url);
		// The listener decides first; a true answer ends handling here and skips the keyword
		// rewrite.
		if (listener != null && listener.interruptShouldOverrideUrlLoading(view, url)) {
			return true;
		}
		try {
			String rewrittenUrl = rewriteKeywordUrl(view, url);
			if (view instanceof SearchWebView) {
				SearchWebView searchWebView = ((SearchWebView) view);
				// Once the view has an original URL, any navigation turns the forced web hint off.
				if (!TextUtils.isEmpty(view.getOriginalUrl())) {
					searchWebView.setForceWebHint(false);
				}
				// Until the first page finishes, a view waiting for it loads every URL in place,
				// bypassing the tab layer rules below.
				if(searchWebView.isWaitForFirstPageLoadFinished() && !firstPageLoaded) {
					return false;
				}
				if (TextUtils.isEmpty(rewrittenUrl) || UrlUtils2.isJavascriptUrl(rewrittenUrl)) {
					return false;
				}
				if (UrlUtils2.isHomePageUrl(rewrittenUrl)) {
					((SearchWebView) view).showTabLayerAndLoadUrl(rewrittenUrl);
					return true;
				}

				// usetab is tested on the raw URL, then on its UTF-8 decoded form so an encoded
				// marker also matches. A URL holding usetab%3D1 decodes to usetab=1 and opens in
				// the tab layer, while usetab=0 closes the layer and loads in place. Other values
				// fall through to the checks below, and a decoding failure is printed and ignored.
				if(((SearchWebView)view).isEnableUseTabPloy()){
					try {
						if(rewrittenUrl.contains("usetab")){
							String decode = URLDecoder.decode(rewrittenUrl, "utf-8");
							if(decode.contains("usetab=1")){
								((SearchWebView) view).showTabLayerAndLoadUrl(rewrittenUrl);
								return true;
							} else if(decode.contains("usetab=0")){
								SearchTabLayerLayout tabLayerLayout = SearchWebView.getTabLayerLayout((SearchWebView) view);
								if(tabLayerLayout != null)
									tabLayerLayout.closeTabLayer();
								return false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				boolean tempIsUserSearchResultPage = ((SearchWebView) view).isUserSearchResultPage();

				// A user search result page, or a URL that SearchUrlManager accepts, loads in
				// place after the recommendation view and tab layer are closed, and the one-shot
				// user-search flag is cleared. Any other link opens in the tab layer and is
				// reported as handled.
				if (tempIsUserSearchResultPage || SearchUrlManager.getInstance().isValidUrl(rewrittenUrl)) {
					((SearchWebView) view).hideNovelVrRecommandView();
					SearchTabLayerLayout tabLayerLayout = SearchWebView.getTabLayerLayout((SearchWebView) view);
					if (tabLayerLayout != null) {
						tabLayerLayout.closeTabLayer();
					}
					if (tempIsUserSearchResultPage) {
                        ((SearchWebView) view).setUserSearchResultPage(false);
					}
				} else {
					// 非结果页链接在标签层中打开
					((SearchWebView) view).showTabLayerAndLoadUrl(rewrittenUrl, false, true);
					return true;
				}
			}
		} catch (Throwable e) {
			// Any exception in the tab logic falls back to false, leaving the load to the default
			// path.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected boolean shouldInterceptSchema(WebView view, String url) {
	    // The listener is asked first; the base class check runs only when the listener declines.
	    return listener.shouldInterruptSchema(url) || super.shouldInterceptSchema(view, url);
	}

	@Override
	protected String handleShouldOverrideUrl(WebView view, String url) {
	    // Applies the same GBK keyword rewrite as the override path and clears the view's loaded
	    // URL before the URL is returned for loading.
	    url = rewriteKeywordUrl(view, url);
	    ((BrowserWebView) view).resetLoadedUrl();
        return url;
	}

	@Override
	protected boolean interruptReceivedSslError(final WebView view, final SslErrorHandler handler,
			SslError error) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int id) {
				((HttpsAlertDialog) dlg).dismiss(true);

				// After the dismiss, a zero HttpsAlertDialog.shownCount sends the close stats and
				// runs the activity's back-key handling.
				if (HttpsAlertDialog.shownCount == 0) {
					DataSend.sendLogPair("-300", "2");
					UmengStat.onEvent("safe_page_close");

					searchActivity.onBackKeyEventHandle();
				}
			}
		};

		showSslDialog(view, handler, error,null, listener,null);

		// Always reports the SSL error as handled here, leaving the outcome to showSslDialog and
		// the handler it receives.
		return true;
	}

	/**
	 * Applies only when the view's original URL is the empty string and the URL is on channel 2.
	 * The keyword value, up to the next & or the end of the URL, is spliced back with the rest
	 * unchanged; keyword=%E4%B8%AD&p=1 becomes keyword=%D6%D0&p=1. Any other URL is returned as
	 * given.
	 */
	private String rewriteKeywordUrl(WebView view, String url) {
		// 将 keyword 参数从 UTF-8 重新编码为 GBK
		if ("".equals(view.getOriginalUrl())) {
			if (SearchUrlManager.getInstance().getChannel(url) == 2) {
				int idx = url.indexOf("keyword=");
				if (idx >= 0) {
					int idx2 = url.indexOf("&", idx);
					String keyword = null;
					if (idx2 >= 0) {
						keyword = url.substring(idx + "keyword=".length(), idx2);
					} else {
						keyword = url.substring(idx + "keyword=".length());
					}
					try {
						keyword = URLDecoder.decode(keyword, "UTF-8");
						keyword = URLEncoder.encode(keyword, "GBK");
					} catch (UnsupportedEncodingException e) {
					}
					if (idx2 >= 0) {
						url = new StringBuffer().append(url.substring(0, idx)).append("keyword=")
								.append(keyword).append(url.substring(idx2)).toString();
					} else {
						url = new StringBuffer().append(url.substring(0, idx)).append("keyword=")
								.append(keyword).toString();
					}
				}
			}
		}
		return url;
	}

	/**
	 * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
	 * control characters. Each percent sign then becomes the JavaScript escape backslash-u-0025,
	 * so a sequence such as %20 in the value cannot be read as a percent-escape of the javascript:
	 * URL, yet the string still evaluates to the original text.
	 */
	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Only channel-0 URLs with a non-empty query send the two stats; the query is UTF-8
	 * URL-encoded into the third #-separated field.
	 */
	private void logCacheHitStat(String url) {
		if (SearchUrlManager.getInstance().getChannel(url) == 0) {
			String query = SearchUrlManager.getInstance().getQuery(url);
			if (!TextUtils.isEmpty(query)) {
				try {
					DataSend.sendStatDefault("11", "0" + "#" + "0" + "#" + URLEncoder.encode(query, "UTF-8"));
					DataSend.sendStatDefault("12", "2");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		((BrowserWebView) view).setLoadingUrl(url);
		
		// The loading URL is recorded just above so the safety callback can compare against it; on
		// a match the load is stopped, replaced and logged.
		if(!TextUtils.isEmpty(url)){
			SearchUrlManager.getInstance().fetchAd(url, new UrlSafetyChecker.SafetyCallback() {
				@Override
				public void onResult(String url, boolean unsafe) {
					if ( unsafe && view != null  ) {
						String currentUrl = UrlUtils2.stripDpParam(((BrowserWebView) view).getLoadingUrl());
						if (url.equals(currentUrl)) {
							view.stopLoading();
							view.loadUrl("http://safe.warning.example/mobile/warning.html?url=http%3A%2F%2Fwww.kkkk98.com%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5");
							DataSend.sendLogPair("3", "187");
						}
					}
				}
			});
		}
		if (view instanceof BrowserWebView) {
			((BrowserWebView) view).setChannel(SearchUrlManager.getInstance().getChannel(url));
			((BrowserWebView) view).setQuery(SearchUrlManager.getInstance().getQuery(url), url);
		}
		// For channel 0, the timing record restarts as the URL-encoded query (or the placeholder
		// no String) plus the start time, and resourceLogPending is rearmed for onLoadResource.
		int channel = SearchUrlManager.getInstance().getChannel(url);
		if(channel == 0){
			pageLoadLog = "";
			resourceLogPending = true;
			pageStartTime = System.currentTimeMillis();
			String query = SearchUrlManager.getInstance().getQuery(url);
			if(TextUtils.isEmpty(query)){
				query = "no String";
			}
			pageLoadLog = pageLoadLog + URLEncoder.encode(query) + "#" + pageStartTime + "#";
		}
		if (listener != null) {
			listener.onPageStarted(view, url);
		}
		// The translate banner is hidden on every page start; translation setup for the new page
		// runs only on KitKat or later.
		searchActivity.hideTranslateBanner();

		if (WebTranslateHelper.isKitKatOrLater()) {
			WebTranslateHelper.onTransPageStarted(searchActivity, view, url);
		}
	}

	@Override
	public void onPageFinished(final WebView view, String url) {
		super.onPageFinished(view, url);
		((BrowserWebView) view).setLoadingUrl(url);

		// Same safety check as at page start, but without stopLoading because this page has
		// already finished.
		if(!TextUtils.isEmpty(url)){
			SearchUrlManager.getInstance().fetchAd(url, new UrlSafetyChecker.SafetyCallback() {
				@Override
				public void onResult(String url, boolean unsafe) {
					if ( unsafe && view != null  ) {
						String currentUrl = UrlUtils2.stripDpParam(((BrowserWebView) view).getLoadingUrl());
						if (url.equals(currentUrl)) {
							view.loadUrl("http://safe.warning.example/mobile/warning.html?url=http%3A%2F%2Fwww.kkkk98.com%2F%3Fkey0.34812791918149477%3Dval0.25467905033127314&t=5");
						}
					}
				}
			});
		}
		if (view instanceof BrowserWebView) {
			((BrowserWebView) view).setChannel(SearchUrlManager.getInstance().getChannel(url));
		}
		// From here on, interruptShouldOverrideUrlLoading applies its tab layer rules even to
		// views that wait for a first page.
		if (!firstPageLoaded) {
			firstPageLoaded = true;
		}
		if (view instanceof  BrowserWebView) {
			((BrowserWebView) view).setEnableUseTabPloy(true);
		}
		if (listener != null) {
			listener.onPageFinished(view, url);
		}

		// After an error page, the next finish of a home URL consumes errorShown once and passes
		// the failing URL to the page as window.failingUrl; a null failing URL becomes the string
		// null.
		if (errorShown && UrlUtils2.isHomeUrl(url)) {
			errorShown = false;
			view.loadUrl("javascript:window.failingUrl=" + toJsStringLiteral(String.valueOf(failingUrl)));
		}
		int channel = SearchUrlManager.getInstance().getChannel(url);

		// Completes the record begun in onPageStarted with the finish time and optional location,
		// then sends it. The -3 log carries the elapsed time (start 1000, finish 1500 gives 500)
		// followed by local IP, encoded query, location string and operator code. It is skipped
		// for an empty query, and any failure in it is swallowed.
		if(channel == 0){
			pageLoadLog = pageLoadLog + System.currentTimeMillis();
			if (LocationUtils.readSavedLocation() != null) {
				pageLoadLog = pageLoadLog + "#" + URLEncoder.encode(LocationUtils.readSavedLocation().getProvince()) + "#" + URLEncoder.encode(LocationUtils.readSavedLocation().getCity()) + "#" + URLEncoder.encode(LocationUtils.readSavedLocation().getDistrict());
			}
			DataSend.sendLogPair("-4", pageLoadLog);
			long pageFinishTime = System.currentTimeMillis();
			long loadPageTime = pageFinishTime - pageStartTime;
			try {
				String query = SearchUrlManager.getInstance().getQuery(url);
				if(!TextUtils.isEmpty(query)){
					query = URLEncoder.encode(query, "UTF-8");
					String result = LocationUtils.getLocationString();
					DataSend.sendLogPair("-3", loadPageTime + "#" + NetworkUtils.getLocalIpAddress() + "#" + query + "#" + result + "#" + NetworkUtils.getOperatorCode(appContext));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (Exception e) {}
		}

		// addUnsupportedUrl marks the URL before injection, so whichever of onPageCommitVisible
		// and onPageFinished runs first injects the translator script and the other skips it.
		if (WebTranslateHelper.isKitKatOrLater() && !WebTranslateHelper.isUnsupportedUrl(url)) {
			if (DebugLog.debugEnabled) {
				DebugLog.log("TransWeb", "tryToInjectTranWebJS -> onPageFinished.");
			}
			WebTranslateHelper.addUnsupportedUrl(url);
			WebTranslateHelper.injectTranslatorJs(searchActivity, view, url);
		}
	}

	@Override public void onPageCommitVisible(WebView view, String url) {
		super.onPageCommitVisible(view, url);
		if (DebugLog.debugEnabled) {
			DebugLog.log("BrowserWebViewClient", "url : " + url);
		}
		if (WebTranslateHelper.isKitKatOrLater()) {
			if(!WebTranslateHelper.isUnsupportedUrl(url)) {
				if (DebugLog.debugEnabled) {
					DebugLog.log("TransWeb", "tryToInjectTranWebJS -> onPageCommitVisible.");
				}
				WebTranslateHelper.addUnsupportedUrl(url);
				WebTranslateHelper.injectTranslatorJs(searchActivity,view, url);
			} else {
				if (DebugLog.debugEnabled) {
					DebugLog.log("TransWeb", "already injectTranWebJS.");
				}
			}
		}
		// The title fetch and listener notification run for every committed page, whether or not
		// translation applies.
		WebTitleHelper.fetchWechatTitleAsync(view, url);
		if (listener != null) {
			listener.onPageCommitVisible(view, url);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
        // Only the first channel-0 resource after a page start is stamped; later resources leave
        // the record unchanged.
        if (resourceLogPending && SearchUrlManager.getInstance().getChannel(url) == 0) {
            pageLoadLog = pageLoadLog + System.currentTimeMillis() + "#";
            resourceLogPending = false;
        }
		super.onLoadResource(view, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request) {
		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		handleReceivedError(view, errorCode, description, failingUrl);
	}

	private void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// errorShown and failingUrl are read later by onPageFinished to hand the failing URL to
		// the next home page.
		errorShown = true;
		this.failingUrl = failingUrl;
		((BrowserWebView) view).showErrorPage(errorCode, description);
		if (DebugLog.debugEnabled) {
			DebugLog.log("BrowserWebViewClient", "show error page.");
		}
		BackDoorActivity.saveWebError(errorCode, description, failingUrl);
		if (listener != null) {
			listener.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
		super.onReceivedHttpError(view, request, errorResponse);
		reportHttpError(request, errorResponse.getStatusCode());
	}

	private void reportHttpError(WebResourceRequest request, int code) {
		// Only main-frame responses with status 400 to 599 are reported. A 404 or 503 sends code
		// and URL as URL-encoded JSON, while a 302 or a subresource failure sends nothing.
		if (request != null && request.isForMainFrame() && code > 399 && code < 600) {
			try {
				JSONObject errorInfo = new JSONObject();
				errorInfo.put("code", code);
				errorInfo.put("url", request.getUrl().toString());
				if (DebugLog.debugEnabled) {
					DebugLog.log("BrowserWebViewClient", "reportErrorForWeb errorInfo : " + errorInfo.toString());
				}
				DataSend.sendStatDefault("app_webview_badlink", URLEncoder.encode(errorInfo.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
    public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		String username = null;
		String password = null;
		// Stored credentials are looked up only when the handler allows reuse, and a pair is taken
		// only if the stored array has exactly two entries.
		boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword() && view != null;

		if (reuseHttpAuthUsernamePassword) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		// With both stored values present the request proceeds silently; otherwise a dialog opens,
		// prefilled with whichever value was found.
		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			final View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_http_authentication,
					null);
			if (username != null) {
				final EditText usernameEditText = (EditText) dialogView
						.findViewById(R.id.username_edit);
				usernameEditText.setText(username);
			}
			if (password != null) {
				final EditText passwordEditText = (EditText) dialogView
						.findViewById(R.id.password_edit);
				passwordEditText.setText(password);
			}

			// Get the focus in the dialog.
			dialogView.findViewById(R.id.username_edit).requestFocus();

			try{
				final AlertDialog dialog = new AlertDialog.Builder(searchActivity)
						.setTitle(
								String.format(
										appContext.getString(R.string.httpauthenticationdialog_dialogtitle),
										host, realm))
						.setIcon(android.R.drawable.ic_dialog_alert).setView(dialogView)
						.setPositiveButton(
								R.string.comm_proceed,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										final EditText usernameEdit = (EditText) dialogView
												.findViewById(R.id.username_edit);
										final EditText passwordEdit = (EditText) dialogView
												.findViewById(R.id.password_edit);
										final String userName = usernameEdit.getText().toString();
										final String userPass = passwordEdit.getText().toString();
										// The typed values go to the listener for storage before
										// the request proceeds with them.
										listener.setHttpAuthUsernamePassword(host, realm, userName, userPass);
										handler.proceed(userName, userPass);
									}
								})
						.setNegativeButton(R.string.comm_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Both the cancel button and cancelling the dialog cancel
										// the auth request.
										handler.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override public void onCancel(DialogInterface dialog) {
								handler.cancel();
							}
						}).create();

				// The keyboard is asked to show with the dialog. The dialog appears only while the
				// activity is not finishing or destroyed, and any failure while building it is
				// printed.
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				if (!searchActivity.isFinishOrDestroy()) {
					dialog.show();
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
