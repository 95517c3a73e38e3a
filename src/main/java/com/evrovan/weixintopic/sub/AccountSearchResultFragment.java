/*
 * Hosts a web view that shows account search results for a keyword and sends every link the page
 * tries to open to a separate search activity instead of navigating in place. create stores the
 * keyword as a fragment argument. onActivityCreated builds the search URL, sets up the web view's
 * progress, error, download and script-bridge handling, loads the page and registers with the
 * event bus. A load error replaces the page with an error layout whose refresh button reloads the
 * last URL. Refresh events with a count of 0 or 1 are passed to a page-side callback. The web view
 * is paused, resumed and destroyed with the fragment's lifecycle, and onDestroyView undoes the
 * event-bus registration.
 */
package com.evrovan.weixintopic.sub;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evrovan.activity.src.binding.AccountSearchResultFragmentBinding;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.NamedCount;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSearchResultFragment extends BaseFragment {

    /**
     * Ends with '?' because createUrlByKey appends the query parameters directly after it.
     */
    private static final String SEARCH_URL = "https://sa.portal.example/new-weball/page/sgs/account/search?";
    private static String KEY_SEARCH = "search_key";

    private AccountSearchResultFragmentBinding mBinding;
    private ProgressBarHolder mProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_search_result, container, false);
        return mBinding.getRoot();
    }


    /**
     * Passing the keyword through arguments means it survives the system recreating the fragment.
     */
    public static AccountSearchResultFragment create(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH, keyword);
        AccountSearchResultFragment fragment = new AccountSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reruns a search with a new keyword in the existing web view and forces the page visible over
     * any error layout.
     */
    public void loadUrlByKey(String key) {
        String url = createUrlByKey(key);
        loadUrl(url, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the web view is neither configured nor loaded, but event-bus
        // registration still happens.
        if (bundle != null) {
            String key = bundle.getString(KEY_SEARCH);
            String url = createUrlByKey(key);
            initCommonWebView();
            loadUrl(url, true);
            mBinding.customErrorLayout.setBackgroundResource(R.color.wx_header_bg);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * URL-encodes the keyword as UTF-8 so it cannot break the query string; for example, "a b&c"
     * becomes "a+b%26c". If encoding fails, the raw keyword is used. The result is SEARCH_URL
     * followed by query=, the keyword, &mid= and the value from MidUtils.getMid().
     */
    private String createUrlByKey(String keyword) {
        try {
            String key = URLEncoder.encode(keyword, "UTF-8");
            keyword = key;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder(SEARCH_URL);
        builder.append("query=").append(keyword).append("&mid=").append(MidUtils.getMid());
        return builder.toString();

    }

    public void initCommonWebView() {
        mProgressBar = new ProgressBarHolder(getActivity(), R.id.progress_view, R.id.progress_rl);
        // The progress bar starts hidden and is handed to the chrome client set below.
        mProgressBar.hideProgress();

        mBinding.customErrorLayout.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the reload is skipped and a toast is shown, so the error
                // layout stays up.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToast(getActivity(), com.evrovan.base.R.string.no_network_alert);
                    return;
                }
                // Reloads the URL the web view last loaded; passing true hides the error layout
                // and shows the page again.
                loadUrl(mBinding.webView.getLoadedUrl(), true);
            }
        });

        mBinding.customErrorLayout.findViewById(R.id.tv_base_check_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerActivity.openNetErrorChackPage(getActivity());
            }
        });

        // Page scripts reach the native JsInvoker through the global name JSInvoker.
        mBinding.webView.addJavascriptInterface(new JsInvoker(getActivity(), mBinding.webView), "JSInvoker");
        mBinding.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (FileUtils2.isExternalStorageMounted()) {
                    // A download starts only when external storage is mounted and has strictly
                    // more free space than the reported content length; otherwise a toast explains
                    // why.
                    if (FileUtils2.getExternalAvailableSize() > contentLength) {
                        DownloadLauncher.startDownloadSimple(getActivity(), url, contentDisposition,
                                mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.sdcard_can_not_be_used);
                }
            }
        });


        mBinding.webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) getActivity(), mProgressBar));
        mBinding.webView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("UserAgentString : " + mBinding.webView.getSettings().getUserAgentString());
                    DebugLog.log("url : " + url);
                }
                try {
                    if (url.startsWith("sogouappnewpage://")) {
                        url = url.replace("sogouappnewpage://", "http://");
                        loadUrlWithSearchActivity(url);//启动SearchAct的webpage
                    } else {
                        loadUrlWithSearchActivity(url);
                    }
                } catch (Exception ignored) {
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mBinding.webView != null) {
                    mBinding.webView.setVisibility(View.GONE);
                }
                if (mBinding.customErrorLayout != null) {
                    mBinding.customErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Passes the URL under key.jump.url together with a fixed key.from value; an empty or null URL
     * starts nothing.
     */
    public void loadUrlWithSearchActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), SogouSearchActivity.class);
            intent.putExtra("key.jump.url", url);
            intent.putExtra("key.from", 21);
            startActivity(intent);
        }
    }

    /**
     * An empty URL or a missing web view skips the load, but with showWebView set the error layout
     * is still hidden and the web view shown.
     */
    public void loadUrl(String url, boolean showWebView) {
        if (mBinding.webView != null && !TextUtils.isEmpty(url)) {
            mBinding.webView.loadUrl(url);
        }
        if (showWebView) {
            if (mBinding.customErrorLayout != null) {
                mBinding.customErrorLayout.setVisibility(View.GONE);
            }
            if (mBinding.webView != null) {
                mBinding.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedCount refreshCount) {
        // Events that arrive after the fragment is detached or while its activity is finishing are
        // dropped before the web view is touched.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }

        // Only counts 0 and 1 are forwarded; every other count is ignored.
        if (refreshCount.count != 1 && refreshCount.count != 0) {
            return;
        }
        // 转义后放入 JS 字符串字面量
        String name = String.valueOf(refreshCount.name)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled; a null name becomes the text "null". For the name it's and count 1, the
        // call is javascript:window.refreshCallback('it\'s',1).
        mBinding.webView.loadUrl("javascript:window.refreshCallback('" + name + "'," + refreshCount.count + ")");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the web view's paused and resumed state in step with the fragment.
        if (mBinding.webView != null) {
            WebViewUtils.resumeView(mBinding.webView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBinding.webView != null) {
            WebViewUtils.pauseView(mBinding.webView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinding.webView != null) {
            WebViewUtils.destroyView(mBinding.webView);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onActivityCreated, so no event reaches
        // onEvent after the view and its binding are torn down.
        super.onDestroyView();
        WebViewUtils.destroyView(mBinding.webView);
        EventBus.getDefault().unregister(this);
    }
}
