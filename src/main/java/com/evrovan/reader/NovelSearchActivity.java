/*
 * Shows novel search results in a WebView, with tabs that reload it with different searches for
 * the same query word. The first address comes from the intent, or is built from the query word
 * when the intent has none. The WebView client lets the first navigation after each reset of
 * mFirstLoad load in place and sends each later link to a new NovelWebViewActivity. Tab clicks and
 * refreshes reset that flag before loading, load errors swap in an error page, and JsInvoker is
 * pointed at each page's URL as it starts. The WebView is paused, resumed and destroyed along with
 * the activity.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.base.view.webview.TranslationTouchHandler;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.download.DownloadHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.NovelTranscodeWebView;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

public class NovelSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_KEY_URL = "url";
    /**
     * Intent extra key for the launch source; goActivity writes it and onCreate reads it.
     */
    private static String FROM = "from"; // 来源哪个页面
    public static final int FROM_NOVEL_SUGG = 0;
    public static final String QUERY_WORD = "query_word";
    /**
     * Base address for the web and TXT tabs; onClick appends the encoded query text after
     * keyword=.
     */
    public static final String LOADURL = "http://m.search.example/web/searchList.jsp?pid=YOUR_PID&keyword=";
    /**
     * Prefix for the MiShuo tab; getMiShuoQueryUrl appends the uid and keyword parameters to it.
     */
    public static final String MISHUO_URL = "http://sa.campaign.example/weball/campaigns/fanNovel?";

    // 原始的URL
    private String mOriginUrl;
    // 首次加载的页面不拦截，之后的跳转在新页面打开
    private boolean mFirstLoad;
    /**
     * Error view placed over the WebView when a load fails, with its own refresh action.
     */
    private LoadingView2 errPage;

    private NovelTranscodeWebView mWebView;
    private JsInvoker mJsInvoker;
    private ProgressBarHolder mProgressBar;
    private View progressView;

    private FrameLayout errPageContainer;

    //切换tab
    private RelativeLayout rlTabNovelSearch;
    private RelativeLayout rlTabWebSearch;
    private RelativeLayout rlTabTxtDonwload;
    private RelativeLayout rlTabMiShuo;
    private String mQueryWord;

    /**
     * Keeps FROM_NOVEL_SUGG when the intent has no source extra.
     */
    private int mFrom = FROM_NOVEL_SUGG;

    /**
     * Id of the tab currently marked selected; onClick deselects the view with this id before it
     * stores the new one.
     */
    private int choooseTabResourceId = R.id.rl_novel_search;
    /**
     * Red dot on the MiShuo tab, shown until that tab is first opened.
     */
    private ImageView mNewRedDot;


    /**
     * 跳转到小说搜索页面
     * @param context
     * @param url
     */
    public static void goActivity(Context context, String url, String queryWord, int from) {
        // Returns without starting anything for a non-Activity context, because the transition
        // call below needs an Activity.
        if (!(context instanceof Activity)) return;
        Intent intent = new Intent(context, NovelSearchActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(QUERY_WORD, queryWord);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novelsearch);
        Intent intent = getIntent();
        mOriginUrl = intent.getStringExtra(INTENT_KEY_URL);
        mQueryWord = intent.getStringExtra(QUERY_WORD);
        if (mOriginUrl == null) {
            // With no URL extra, the search address is built from the query word.
            mOriginUrl = NovelUtils.getNovelSearchUrl(mQueryWord, NovelSearchActivity.this);
        }
        mFrom = intent.getIntExtra(FROM, FROM_NOVEL_SUGG);
        // initUI needs mOriginUrl and mFrom, so both are read before it runs.
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's paused or running state in step with the activity.
        WebViewUtils.resumeView(mWebView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseView(mWebView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down together with the activity.
        WebViewUtils.destroyView(mWebView);
    }

    /**
     * 初始化界面内容
     */
    private void initUI() {
        initTitlebar();
        mProgressBar = initProgressBar();
        errPage = initErrorPage();
        // Runs after the progress bar and error page are built, because it hands mProgressBar to
        // the chrome client and adds errPage's view to the layout.
        initWebView();
        initTab();

    }

    private void initTab() {
        rlTabNovelSearch = (RelativeLayout)findViewById(R.id.rl_novel_search);
        rlTabNovelSearch.setOnClickListener(this);

        rlTabWebSearch = (RelativeLayout)findViewById(R.id.rl_web_search);
        rlTabWebSearch.setOnClickListener(this);

        rlTabTxtDonwload = (RelativeLayout)findViewById(R.id.rl_txt_download);
        rlTabTxtDonwload.setOnClickListener(this);

        rlTabMiShuo = (RelativeLayout)findViewById(R.id.rl_mishuo);
        rlTabMiShuo.setOnClickListener(this);

        // The MiShuo tab is hidden when it is disabled or when the API level is below JELLY_BEAN.
        if (!NovelInfoDataManager.getInstance().isMishuoEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rlTabMiShuo.setVisibility(View.GONE);
        }

        // With the switch off, both the web and TXT tabs are hidden, leaving the novel and MiShuo
        // tabs.
        if (!SwitchConfig.getInstance().isSwitchOn("NovelSearchResultPageShowTab")) {
            rlTabWebSearch.setVisibility(View.GONE);
            rlTabTxtDonwload.setVisibility(View.GONE);
        }

        mNewRedDot = (ImageView) findViewById(R.id.new_reddot);
        // Once the MiShuo tab has been opened (recorded in onClick), the red dot stays hidden in
        // later sessions.
        if (ReaderPrefs.getInstance().isNovelSearchReddotShown()) {
            mNewRedDot.setVisibility(View.GONE);
        }

        // For any other source no tab is marked selected, although choooseTabResourceId still
        // names the novel tab.
        if (mFrom == FROM_NOVEL_SUGG) {
            rlTabNovelSearch.setSelected(true);
            choooseTabResourceId = R.id.rl_novel_search;
        }
    }

    private void initTitlebar() {
        ViewGroup container = (ViewGroup) findViewById(R.id.title_bar_container);
        new TitleBar(this, 0, container) {
            @Override
            public void onBack() {
                finishWithDefaultAnim();
            }

            @Override
            public void onMenuItemClick(@TitleBar.Menu String menu) {
                // The cases match the labels passed to menus below; any other label does nothing.
                switch (menu) {
                    case "刷新页面":
                        handleOnRefreshClick();
                        break;
                    case "意见反馈":
                        FeedbackActivity.startFeedbackActivity(NovelSearchActivity.this, "46");
                        break;
                }
            }

            @Override
            public void onSearch() {
                // Opens the suggestion page to start a new search and closes this one.
                NovelSuggestionActivity.startActivity(NovelSearchActivity.this, 0);
                finishWithDefaultAnim();
            }
        }.back()
                .title("")
                .searchRight()
                .menus("刷新页面", "意见反馈");
    }

    /**
     * 刷新与跳转按钮监听
     */
    protected LoadingView2 initErrorPage() {

        // The error page's refresh button goes through the same path as the refresh menu item.
        errPage = new LoadingView2(this, null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                handleOnRefreshClick();
            }
        });
        return errPage;
    }

    /**
     * 点击刷新的处理
     */
    private void handleOnRefreshClick() {
        // Without a network, the WebView and the error page are left as they are and only a toast
        // is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mWebView.setVisibility(View.VISIBLE);
            errPage.hide();
            // Clearing the flag lets the first navigation of the reloaded page stay in this
            // WebView.
            mFirstLoad = false;
            mWebView.reload();
        } else {
            ToastUtils.showToast(this, R.string.network_refresh_fail);
        }
    }


    /**
     * 初始化进度条
     */
    protected ProgressBarHolder initProgressBar() {
        mProgressBar = new ProgressBarHolder(this, R.id.progress_view,
                R.id.fl_progressbar);

        // Kept so that displayProgressBar can show the bar; onReceivedError hides it through
        // mProgressBar.
        progressView = findViewById(R.id.progress_view);
        return mProgressBar;
    }

    /**
     * 显示progress
     */
    protected void displayProgressBar() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化 webview
     */
    private void initWebView() {
        final View root = findViewById(R.id.rl_novelsearch_root);
        mWebView = (NovelTranscodeWebView) findViewById(R.id.webview_novelsearch);
        mWebView.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float y, boolean immediate) {
                // Moves the whole root, tabs included, by setting its top margin to y and keeping
                // the other margins unchanged.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
                params.setMargins(params.leftMargin, (int) y, params.rightMargin,
                        params.bottomMargin);
                root.setLayoutParams(params);
            }
        });
        // Passes the tab bar height to the WebView's translation handling.
        mWebView.setTransYHeight(getResources().getDimension(R.dimen.novel_search_tab_height));
        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(this, mProgressBar));

        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {

                // Example: after a tab click clears the flag, the first URL intercepted here loads
                // in this WebView with JsInvoker attached for it. The next intercepted link opens
                // in a NovelWebViewActivity, and returning true keeps this WebView on the results.
                if (!mFirstLoad) {
                    mFirstLoad = true;
                    mJsInvoker.attachFor(url);
                    return false;
                }

                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(NovelSearchActivity.this, NovelWebViewActivity.class, url);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);

                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every page start, including direct loadUrl calls, so the invoker tracks
                // the page that is actually loading.
                mJsInvoker.attachFor(url);
                super.onPageStarted(view, url, favicon);

                // The bar is shown at each page start; in this class only onReceivedError hides
                // it.
                displayProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error page stays over the WebView until handleOnRefreshClick hides it when a
                // network is available.
                mProgressBar.hideProgress();
                errPage.show();

            }
        });
        // 只挂给本应用自己域名的页面：首次载入、页面内跳转和 onPageStarted 时按 url 挂上或摘下
        mJsInvoker = new JsInvoker(this, mWebView);
        mJsInvoker.attachFor(mOriginUrl);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads from pages go to DownloadHelper with the page's content disposition,
                // MIME type and length.
                DownloadHelper.downloadWithSpaceCheck(NovelSearchActivity.this, url, contentDisposition, mimetype, contentLength);
            }
        });

        //errorPage container
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errPageContainer = (FrameLayout) findViewById(R.id.fl_errpage_container);
        // The error view fills the container and stays hidden until a load fails.
        errPageContainer.addView(errPage.getView(), layoutParams);
        errPage.hide();

        //  webview load url
        mWebView.loadUrl(mOriginUrl);
    }

    @Override
    public void onBackPressed() {
        finishWithDefaultAnim();
    }

    @Override
    public void onClick(View v) {

        //非选中的tab置为false
        NovelSearchActivity.this.findViewById(choooseTabResourceId).setSelected(false);
        choooseTabResourceId = v.getId();
        switch (v.getId()) {
            case R.id.rl_novel_search:
                DataSend.sendLogPair("46", "100");
                rlTabNovelSearch.setSelected(true);
                // Each tab resets the flag so that its new results page loads in this WebView and
                // not in a new activity.
                mFirstLoad = false;
                mWebView.loadUrl(NovelUtils.getNovelSearchUrl(mQueryWord, NovelSearchActivity.this));
                break;
            case R.id.rl_web_search:
                DataSend.sendLogPair("46", "101");
                rlTabWebSearch.setSelected(true);
                mFirstLoad = false;
                // Example: a query of abc becomes keyword= followed by Uri.encode of abc全文免费阅读,
                // with the query and the suffix percent-encoded together.
                mWebView.loadUrl(LOADURL + Uri.encode(mQueryWord + "全文免费阅读"));
                break;
            case R.id.rl_txt_download:
                DataSend.sendLogPair("46", "102");
                rlTabTxtDonwload.setSelected(true);
                mFirstLoad = false;
                // Same base address as the web tab, with the txt suffix added to the query.
                mWebView.loadUrl(LOADURL + Uri.encode(mQueryWord + "txt"));
                break;
            case R.id.rl_mishuo:
                rlTabMiShuo.setSelected(true);
                DataSend.sendLogPair("46", "111");
                // The first time the tab is opened, the red dot is recorded as seen and removed.
                if (mNewRedDot.getVisibility() == View.VISIBLE) {
                    ReaderPrefs.getInstance().markNovelSearchReddotShown();
                    mNewRedDot.setVisibility(View.GONE);
                }
                mFirstLoad = false;
                // getMiShuoQueryUrl ends with keyword=, so the encoded query completes the
                // address.
                mWebView.loadUrl(getMiShuoQueryUrl() + Uri.encode(mQueryWord));
                break;
        }
    }

    private String getMiShuoQueryUrl() {
        StringBuilder url = new StringBuilder();
        url.append(MISHUO_URL);
        // The xid is appended without encoding, and & separates it from the keyword parameter that
        // follows.
        url.append("uid=").append(MidUtils.getXid()).append("&");
        url.append("keyword=");
        // Returns the prefix followed by uid=<xid>&keyword=, with the query left for the caller to
        // add.
        return url.toString();
    }
}
