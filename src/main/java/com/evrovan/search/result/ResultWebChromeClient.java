/*
 * Abstract WebChromeClient for search result pages. Every received title is logged, passed to the
 * subclass's onTitleChanged, and then given to the base class. Outside private mode the title is
 * also saved to browsing history in a background task, unless the URL is tied to an ad. The client
 * also swallows console messages, doubles database quota requests and supplies a blank video
 * loading view. The constructor passes true as the third argument to CustomWebChromeClient.
 */
package com.evrovan.search.result;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.SearchUrlHelper;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.taltevel.common.async.AsyncTasks;

public abstract class ResultWebChromeClient extends CustomWebView.CustomWebChromeClient {
	
	/**
	 * Called for each received title, before history is recorded and before the base class sees
	 * the title.
	 */
	public abstract void onTitleChanged(WebView view, String title);
	
	public ResultWebChromeClient(BaseActivity activity, ProgressBarHolder holder) {
		super(activity, holder, true);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		DataSend.sendLogWithValue("0",view.getUrl(),title);

		onTitleChanged(view, title);

        // URL and original URL are read here, on the callback's thread, so the saved entry belongs
        // to the page that produced this title even if the view navigates before the posted task
        // runs.
        if (!SogouPrefs.getInstance().isPrivateMode()) {
            final String url = view.getUrl();
            final String originalUrl = view.getOriginalUrl();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reportPageVisit(title, url, originalUrl);
                }
            });
        }
		super.onReceivedTitle(view, title);
	}

    private void reportPageVisit(final String title, final String url, final String originalUrl) {
        // Pages that SearchUrlManager reports as having an ad, cached or not, are kept out of
        // history. The database write runs on AsyncTasks, and a failure to submit it is printed
        // and dropped.
        if (!SearchUrlManager.getInstance().isAdCached(url) && !SearchUrlManager.getInstance().hasAd(url)) {

            try {
                AsyncTasks.submit(new Runnable() {

                    @Override
                    public void run() {
                        // Only a SogouSearchActivity host supplies the search keyword; any other
                        // host records an empty keyword.
                        if(mActivity instanceof SogouSearchActivity){
                            String keyword = ((SogouSearchActivity) mActivity).searchKeyWords;
                            CardDbAdapter.openDatabase().saveHistory(title, keyword,
                                    SearchUrlHelper.fixClseUrl(url), SearchUrlHelper.fixClseUrl(originalUrl));
                        } else {
                            CardDbAdapter.openDatabase().saveHistory(title, "",
                                    SearchUrlHelper.fixClseUrl(url), SearchUrlHelper.fixClseUrl(originalUrl));
                        }
                    }
                });
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		// Returning true marks every console message as handled, so WebView does not log it
		// itself.
		return true;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
			long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimated size whatever the current quota is; an estimate of 3 MB
		// yields a 6 MB quota.
		quotaUpdater.updateQuota(2 * estimatedDatabaseSize);
	}

	@Override
	public View getVideoLoadingProgressView() {
		// A fresh empty view, so nothing visible is shown while a video loads.
		return new View(mActivity.getApplicationContext());
	}
}
