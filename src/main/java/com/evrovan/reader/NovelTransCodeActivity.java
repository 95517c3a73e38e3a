/*
 * Hosts a novel web page in a custom WebView and connects it to a JavaScript bridge that can
 * switch the page into a transcoded reading mode and report chapter loads. onCreate gets the
 * translator and start URL, then initUI wires the title bar, the WebView client and the bridge,
 * and asks the bridge to enter the start URL. Bridge callbacks drive the full-screen loading and
 * failed views, the loading dialog, the page-turn consent dialog and the add-to-bookrack button.
 * Every user-driven exit runs through checkAddToBookrackBeforeExit, which can offer to save the
 * novel to the local bookrack table first. Reading time runs from onResume until onPause, and
 * finish uploads it.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.AppPreferences;
import com.evrovan.app.stats.ActionLogger;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.base.view.dlg.CustomAlertDialog;
import com.evrovan.base.view.dlg.DialogClickListener;
import com.evrovan.base.view.dlg.LoadingDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.TranslationWebView;
import com.evrovan.base.view.webview.WebViewHelper;
import com.evrovan.credit.task.CreditCloudHelper;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.NovelTranscodeWebView;
import com.evrovan.sgsa.novel.R;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.translator.core.NovelTranslator;
import com.evrovan.translator.core.TranslateException;
import com.evrovan.translator.view.ActivityContext;
import com.evrovan.translator.view.NovelTransContext;
import com.evrovan.translator.view.NovelTransJSInvoker;
import com.evrovan.translator.view.PageType;
import com.evrovan.translator.view.WebViewClientHelper;
import com.evrovan.utils.ViewUtils;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.util.DensityUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * Chapter loads are counted and the bridge's load-success state is tracked in fields, and these
 * gate the automatic bookrack save and the add button.
 */
public class NovelTransCodeActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_FROM_ENTRY = 100;
    public static final int REQUEST_CODE_FROM_BOOKRACK = 101;
    public static final int REQUEST_CODE_FROM_NOVEL_DETAIL_PAGE = 102;

    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_KEY_EXTRADATA = "extra_data";

    /**
     * Intent key for the entry source; only goActivity sets it, so a start through
     * goActivityForResult leaves mFrom at -1.
     */
    private static String FROM = "from";
    public static int FROM_NOVEL_CARD = 1;
    public static int FROM_BOOKRACK = 2;
    /**
     * Stays -1 when the intent has no "from" extra; exitWithUrl uses any other value to forward to
     * NovelWebViewActivity instead of returning a result.
     */
    private int mFrom = -1;

    private NovelTranscodeWebView mWebView;
    private ImageView mIvBack;
    private ImageView mIvClose;
    private ImageView mIvMore;
    private TextView mTvLink;
    private ImageView mAddBtn;

    private ViewGroup mTitlebarContainer;

    /**
     * Taken from mJSInvoker in initWebView; the WebView client and every bookrack check call
     * through it, so it must be set before the first intercepted navigation.
     */
    private NovelTransJSInvoker.WebViewInterface mWebViewInterface;
    private NovelTransJSInvoker mJSInvoker;

    private NovelTranslator mNovelTranslator;

    private String mOriginUrl;

    /**
     * Raised on each successful chapter load and never reset; from the fifth load on, each further
     * success tries an automatic bookrack save.
     */
    private int mSwitchChapterCount;
    /**
     * Set true by the bridge's load success and cleared when the chapter list is opened; it gates
     * checkShowAddBtn and picks toast or failed view when a page load has no network.
     */
    private boolean mHasLoadSuccess;

    private SogouPopupWindow mPopupWindow;

    /**
     * Only one loading dialog exists at a time; dismissLoadingDialog nulls the field so later
     * calls can tell none is showing.
     */
    @Nullable
    private LoadingDialog mLoadingDialog;

    private LoadingView mLoadingView;
    private FailedView mFailedView;

    /**
     * Becomes true the first time the add button is shown in translate mode, so that show event is
     * logged once per activity instance.
     */
    private boolean showAddBtn;

    /**
     * -1 until onResume stamps the current time; sendReadLength puts it back to -1 after
     * uploading.
     */
    private long startReadTime = -1l;

    /**
     * Run once the bookrack check before leaving has finished, whether or not the user saved the
     * novel.
     */
    private interface ExitCallback {
        void onProceedExit();
    }

    /**
     * checkAddToBookrackInfo calls exactly one of these four per check; the two novel-info methods
     * receive the chapter info and the chapter list URL returned by the bridge.
     */
    private interface BookrackCheckCallback {
        void onCanAddToBookrack(NovelChapterInfo novelInfo, String extraData);

        void onAlreadyInBookrack(NovelChapterInfo novelInfo, String extraData);

        void onInfoIncomplete();

        void onNotTranslateMode();
    }

    /**
     * Opens the reader for a result; without FROM in the intent, exitWithUrl later returns the
     * chosen URL to the caller as RESULT_OK. Does nothing when the context is not an Activity.
     */
    public static void goActivityForResult(Context context, String url, String extraData, int requestCode) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, NovelTransCodeActivity.class);
            intent.putExtra(INTENT_KEY_URL, url);
            intent.putExtra(INTENT_KEY_EXTRADATA, extraData);
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    /**
     * Opens the reader without a result and passes a source value; any value other than -1 makes
     * exits forward to NovelWebViewActivity. Does nothing when the context is not an Activity.
     */
    public static void goActivity(Context context, String url, String extraData, int from) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, NovelTransCodeActivity.class);
            intent.putExtra(INTENT_KEY_URL, url);
            intent.putExtra(INTENT_KEY_EXTRADATA, extraData);
            intent.putExtra(FROM, from);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_noveltranslate);
        // The translator is fetched before initUI because the WebView client created there calls
        // canTranslate on every navigation.
        this.mNovelTranslator = NovelTranslatorHolder.getTranslator();
        mOriginUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        mFrom = getIntent().getIntExtra(FROM, -1);
        initUI();
        CreditCloudHelper.finishTask(this, "use_reader");
        ActionLogger.onEvent("46", "63");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionLogger.onEvent("47", "75");
        WebViewHelper.onResume(mWebView);
        // The read timer restarts on each resume, so time spent in the background is not counted.
        startReadTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewHelper.onPause(mWebView);
        // Each pause records the time since the last resume.
        NovelUtils.recordReadLength(startReadTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released through the helper after the activity's own teardown.
        WebViewHelper.onDestroy(mWebView);
    }

    private void initUI() {
        initTitlebar();
        initWebView();
        initAddBtn();
        // The loading view is looked up with an id from another library's R class.
        mLoadingView = (LoadingView) findViewById(com.github.jdsjlzx.R.id.loading_view);
        mFailedView = (FailedView) findViewById(R.id.failed_view);
        mLoadingView.updateDesc(getResources().getString(R.string.reader_trans_loading));
        // The failed view's retry button shares the refresh path, which reloads only when the
        // network is up.
        mFailedView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClick();
            }
        });
    }

    private void initAddBtn() {
        mAddBtn = (ImageView) findViewById(R.id.add_novel_btn);
        // Tapping the add button runs the same four-way bookrack check and shows a toast for each
        // outcome.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddToBookrackClick();
                ActionLogger.onEvent("47", "77");
                ActionLogger.onEventWithValue("47", "100", "5");
            }
        });
    }

    private void initTitlebar() {
        mTitlebarContainer = (ViewGroup) findViewById(R.id.rl_reader_noveltrans_titlebar);
        mIvBack = (ImageView) findViewById(R.id.iv_reader_noveltrans_back);
        mTvLink = (TextView) findViewById(R.id.tv_reader_noveltrans_link);
        mIvClose = (ImageView) findViewById(R.id.iv_reader_noveltrans_close);
        mIvMore = (ImageView) findViewById(R.id.iv_reader_noveltrans_more);
        mIvBack.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
    }

    private void initWebView() {
        final View rootView = findViewById(R.id.ll_reader_noveltrans_root);
        mWebView = (NovelTranscodeWebView) findViewById(R.id.webview_reader_noveltrans);

        // Follows the WebView's vertical translation by setting the root layout's top margin to
        // the same value, so the title bar slides with the page as it scrolls.
        mWebView.setTranslationListener(new TranslationWebView.OnTranslationListener() {
            @Override
            public void onTranslationChanged(float value) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                params.setMargins(params.leftMargin, (int) value, params.rightMargin, params.bottomMargin);
                rootView.setLayoutParams(params);
            }
        });
        // Gives the WebView the title bar height as its translation limit.
        mWebView.setTransYHeight(getResources().getDimension(R.dimen.reader_transcode_titlebar_height));
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewClientHelper.shouldInterceptRequest(view, url);
            }

            // Links the translator can handle are passed to the bridge's enter with the extra data
            // held by the WebView, and returning true stops the WebView from loading them itself;
            // other links load normally.
            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url) {
                boolean interrupt = false;
                if (mNovelTranslator.canTranslate(url)) {
                    mWebViewInterface.enter(url, WebViewUtils.getExtraData(view));
                    interrupt = true;
                }
                return interrupt;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The close button shows only when the WebView has history, because with none,
                // back already closes.
                mIvClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The bridge must exist before it is registered with the WebView and before its interface
        // is fetched on the lines below.
        initJSInvoker();
        mWebView.addJavascriptInterface(mJSInvoker, NovelTransJSInvoker.getName());

        String extraData = StringUtils.firstNonEmpty(getIntent().getStringExtra(INTENT_KEY_EXTRADATA), null);
        mWebViewInterface = mJSInvoker.getWebViewInterface();
        // The first load goes through the bridge rather than loadUrl, so the start page can open
        // straight in reading mode.
        mWebViewInterface.enter(mOriginUrl, extraData);
        mTvLink.setText(mOriginUrl);
    }

    private void showLoadingDialog() {
        // An old dialog is dismissed before a new one is made, so repeated page turns never stack
        // dialogs.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this, new Handler(Looper.getMainLooper()), getResources().getString(R.string.reader_trans_loading),
                1000);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void dismissLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    private void showFailedView() {
        mFailedView.setVisibility(View.VISIBLE);
    }

    private void dismissFailedView() {
        mFailedView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Routes title bar taps by view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.iv_reader_noveltrans_back:
                onBackClick();
                break;
            case R.id.iv_reader_noveltrans_close:
                onCloseClick();
                break;
            case R.id.iv_reader_noveltrans_more:
                onMoreClick();
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built on first use and reused; its two items each run their action and then
     * close the popup.
     */
    private void onMoreClick() {
        if (mPopupWindow == null) {
            View popContentView = LayoutInflater.from(this).inflate(R.layout.popup_titlebar_menu, null);
            LinearLayout container = (LinearLayout) popContentView.findViewById(R.id.ll_menu_container);
            ImageView nightMask = (ImageView) popContentView.findViewById(R.id.read_pop_raw);
            addMenuItem(container, R.string.reader_goto_origin, R.drawable.transcode_menu_back_ic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGotoOriginClick();
                    mPopupWindow.dismiss();
                }
            });
            addMenuDivider(container);
            addMenuItem(container, R.string.refresh, R.drawable.icon_titlebar_menu_refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshClick();
                    mPopupWindow.dismiss();
                }
            });
            ViewUtils.alignViews(mIvMore, new View[]{mIvMore, nightMask});
            mPopupWindow = new SogouPopupWindow(popContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // An empty background drawable together with outside touch lets a tap outside the
            // popup close it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.update();
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
        // Drops the menu below the title bar, shifted right by the bar's width.
        mPopupWindow.showAsDropDown(mTitlebarContainer, mTitlebarContainer.getWidth(), 0);
        ActionLogger.onEvent("47", "76");
    }

    private void onAddToBookrackClick() {
        checkAddToBookrackInfo(new BookrackCheckCallback() {
            @Override
            public void onCanAddToBookrack(NovelChapterInfo novelInfo, String extraData) {
                addToBookrack(novelInfo, extraData, false);
                ToastUtils.showToast(NovelTransCodeActivity.this, R.string.add_succeed);
            }

            @Override
            public void onAlreadyInBookrack(NovelChapterInfo novelInfo, String extraData) {
                ToastUtils.showToast(NovelTransCodeActivity.this, R.string.reader_trans_allready_in_bookrack);
            }

            @Override
            public void onInfoIncomplete() {
                ToastUtils.showToast(NovelTransCodeActivity.this, R.string.reader_trans_cannot_add_to_bookrack);
            }

            @Override
            public void onNotTranslateMode() {
                ToastUtils.showToast(NovelTransCodeActivity.this, R.string.reader_trans_addbookrack_not_in_transmode);
            }
        });
    }

    /**
     * Only runs after a successful load and only in translate mode. When show is true, the button
     * appears if the novel can be added or its info is incomplete, so a tap then explains why it
     * cannot be added; it stays as it is if the novel is already saved. When show is false, it is
     * hidden.
     */
    private void checkShowAddBtn(final boolean show) {
        if (mHasLoadSuccess) {
            // The view changes run on the main thread, whatever thread the control bar callback
            // arrives on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebViewInterface.isInTranslateMode()) {
                        if (show) {
                            checkAddToBookrackInfo(new BookrackCheckCallback() {
                                @Override
                                public void onCanAddToBookrack(NovelChapterInfo novelInfo, String extraData) {
                                    ViewUtils.setVisible(mAddBtn, true);
                                    if (!showAddBtn) {
                                        showAddBtn = true;
                                        ActionLogger.onEventWithValue("47", "99", "5");
                                    }
                                }

                                @Override
                                public void onAlreadyInBookrack(NovelChapterInfo novelInfo, String extraData) {
                                }

                                @Override
                                public void onInfoIncomplete() {
                                    ViewUtils.setVisible(mAddBtn, true);
                                }

                                @Override
                                public void onNotTranslateMode() {
                                }
                            });
                        } else {
                            ViewUtils.setVisible(mAddBtn, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates one menu row with its text and icon, sets a fixed height from dimens, and appends
     * it to the container.
     */
    private void addMenuItem(LinearLayout parentContainer, int titleId, int drawableId, View.OnClickListener onClickListener) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_novel_transcode_titlebar_menu, null);
        ((TextView) itemView.findViewById(R.id.tv_menu)).setText(getString(titleId));
        ((ImageView) itemView.findViewById(R.id.iv_menu)).setImageDrawable(getResources().getDrawable(drawableId));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.titlebar_menu_item_height));
        itemView.setOnClickListener(onClickListener);
        parentContainer.addView(itemView, params);
    }

    private void addMenuDivider(LinearLayout parentContainer) {
        View view = new View(this);
        view.setBackgroundResource(R.drawable.home_menu_divider);
        // The divider is a full-width strip 0.6 dp high, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(0.6f));
        view.setLayoutParams(params);
        parentContainer.addView(view, params);
    }

    /**
     * Going back to the original page first offers to save the novel, then leaves with the current
     * page's URL.
     */
    private void onGotoOriginClick() {
        checkAddToBookrackBeforeExit(new ExitCallback() {
            @Override
            public void onProceedExit() {
                exitWithCurrUrl();
            }
        });
    }

    private void showAutoTurnPageTipDialog(DialogClickListener listener) {
        CustomAlertDialog dlg = CustomAlertDialog.genDialogWithoutTitle(this, getString(R.string.reader_dialog_quit_vrmode),
                R.string.ok, R.string.cancel, listener);
        // The dialog factory may return null, so show is only called on a real dialog.
        if (dlg != null) {
            dlg.show();
        }
    }

    private void showAddBookrackTipDialog(DialogClickListener listener) {
        CustomAlertDialog dlg = CustomAlertDialog.genDialogWithoutTitle(this, getString(R.string.reader_trans_add_bookrack_tip),
                R.string.ok, R.string.cancel, listener);
        if (dlg != null) {
            dlg.show();
            // The prompt is logged only when it was actually shown.
            ActionLogger.onEvent("47", "78");
        }
    }

    /**
     * A novel counts as saved when the table has a row under the key built from its chapter info.
     */
    private boolean isInBookrack(NovelChapterInfo novelInfo) {
        String id = TransCodeNovelTable.buildChapterKey(novelInfo);
        return TransCodeNovelTable.queryById(id) != null;
    }

    /**
     * The stored status is written and the button hidden only when the chapter info names the
     * novel fully (site, name and author).
     */
    private void addToBookrack(NovelChapterInfo novelChapterInfo, @Nullable String chapterUrl, boolean showTips) {
        if (TransCodeNovelTable.isChapterInfoValid(novelChapterInfo)) {
            saveTransCodeStatus(novelChapterInfo, chapterUrl);
            ViewUtils.setVisible(mAddBtn, false);
            if (showTips) {
                NovelDialogHelper.getInstance().showAddBookSuccess(this);
            }
        }
    }

    /**
     * Builds a bookrack row keyed by the chapter info, with site, book and author, and the given
     * chapter list URL. It stores mOriginUrl, the URL this activity was opened with, not the page
     * now shown, and stamps the current time.
     */
    private void saveTransCodeStatus(NovelChapterInfo novelChapterInfo, @Nullable String chapterUrl) {
        TransCodeNovelItem item = new TransCodeNovelItem();
        item.setId(TransCodeNovelTable.buildChapterKey(novelChapterInfo));
        item.setSite(novelChapterInfo.getSite());
        item.setBook(novelChapterInfo.getName());
        item.setAuthor(novelChapterInfo.getAuthor());
        item.setChapterListUrl(chapterUrl);
        item.setUrl(mOriginUrl);
        item.setTimestamp(System.currentTimeMillis());
        TransCodeNovelTable.save(item);
        ActionLogger.onEvent("47", "106");
    }

    /**
     * Outside translate mode the answer is immediate. In translate mode the bridge is first asked
     * for the chapter list URL, and the rest runs in its callback, so the result can come later
     * than this call.
     */
    private void checkAddToBookrackInfo(final BookrackCheckCallback callback) {
        boolean isInTranslateMode = mWebViewInterface.isInTranslateMode();
        if (!isInTranslateMode) {
            callback.onNotTranslateMode();
        } else {
            mWebViewInterface.getExtraData(new NovelTransJSInvoker.GetExtraDataCallback() {
                @Override
                public void OnExtraDataReceived(String chapterListUrl) {
                    NovelChapterInfo currChapterInfo = mWebViewInterface.getCurrNovelChapterInfo();
                    // Info is complete only when the chapter info exists and its name, author and
                    // site are all non-empty; for example an empty author makes the result
                    // onInfoIncomplete even if the novel is already saved.
                    boolean isInfoCompletet = (currChapterInfo != null)
                            && (!TextUtils.isEmpty(currChapterInfo.getName()))
                            && (!TextUtils.isEmpty(currChapterInfo.getAuthor()))
                            && (!TextUtils.isEmpty(currChapterInfo.getSite()));
                    if (!isInfoCompletet) {
                        callback.onInfoIncomplete();
                    } else {
                        boolean isInBookRack = isInBookrack(currChapterInfo);
                        if (!isInBookRack) {
                            callback.onCanAddToBookrack(currChapterInfo, chapterListUrl);
                        } else {
                            callback.onAlreadyInBookrack(currChapterInfo, chapterListUrl);
                        }
                    }
                }
            });
        }
    }

    /**
     * Leaving the page only goes ahead after the check: an unsaved novel with full info gets a
     * prompt, and both buttons then leave, the positive one after saving.
     */
    private void checkAddToBookrackBeforeExit(final ExitCallback exitCallback) {
        checkAddToBookrackInfo(new BookrackCheckCallback() {
            @Override
            public void onCanAddToBookrack(final NovelChapterInfo currChapterInfo, final String chapterUrl) {
                showAddBookrackTipDialog(new DialogClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        addToBookrack(currChapterInfo, chapterUrl, false);
                        exitCallback.onProceedExit();
                        ActionLogger.onEvent("47", "79");
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        exitCallback.onProceedExit();
                        ActionLogger.onEvent("47", "80");
                    }
                });
            }

            @Override
            public void onAlreadyInBookrack(final NovelChapterInfo novelInfo, final String extraData) {
                // A novel that is already saved is written again under the same key with a new
                // timestamp and the current chapter list URL before leaving.
                saveTransCodeStatus(novelInfo, extraData);
                exitCallback.onProceedExit();
            }

            @Override
            public void onInfoIncomplete() {
                exitCallback.onProceedExit();
            }

            @Override
            public void onNotTranslateMode() {
                exitCallback.onProceedExit();
            }
        });
    }

    /**
     * Builds a message with the site, name and author lines, followed by the chapter list URL, in
     * a plain dialog whose OK button only closes it.
     */
    private void showChapterTestInfo(String chapterUrl, NovelChapterInfo info) {
        StringBuilder content = new StringBuilder();
        if (info != null) {
            content.append("站点:" + info.getSite() + "\r\n");
            content.append("书名:" + info.getName() + "\r\n");
            content.append("作者:" + info.getAuthor() + "\r\n");
        }
        content.append("目录:" + chapterUrl + "\r\n");
        if (mWebViewInterface.getCurrNovelTextInfo() != null) {
            content.append("链接:" + info.getUrl() + "\r\n");
        }
        new AlertDialog.Builder(this).setMessage(content.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Reload only happens with a network connection; without one, a toast is shown and the page is
     * left as it is.
     */
    private void onRefreshClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.network_error_please_check_and_retry);
        } else {
            mWebView.reload();
        }
    }

    /**
     * The hardware back key follows the same path as the title bar back button, so both get the
     * bookrack prompt when leaving.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Steps back through WebView history first; only when there is none does it treat back as
     * close.
     */
    private void onBackClick() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onCloseClick();
        }
    }

    private void onCloseClick() {
        checkAddToBookrackBeforeExit(new ExitCallback() {
            @Override
            public void onProceedExit() {
                exit();
            }
        });
    }

    /**
     * After the framework's finish, reading time is uploaded and the slide-out animation replaces
     * the default one.
     */
    @Override
    public void finish() {
        super.finish();
        sendReadLength();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    private void sendReadLength() {
        // The recorded length since the last resume is divided by 60 before upload.
        NovelUtils.uploadReadLength(this, NovelUtils.recordReadLength(startReadTime) / 60);
        startReadTime = -1l;
    }

    /**
     * A start through goActivity (mFrom not -1) hands the URL to NovelWebViewActivity and closes
     * this activity; a start for a result returns it in the result intent under the same url key
     * with RESULT_OK.
     */
    private void exitWithUrl(String url) {
        if (mFrom != -1) {
            NovelWebViewActivity.startNovelWebViewActivity(this, url, 9);
            finish();
        } else {
            Intent result = new Intent();
            result.putExtra(INTENT_KEY_URL, url);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * A plain close returns RESULT_CANCELED with no URL.
     */
    private void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void exitWithCurrUrl() {
        // In translate mode, the bridge's exit call supplies the URL to leave with; otherwise the
        // WebView's current URL is used.
        String url = mWebViewInterface.isInTranslateMode() ? mWebViewInterface.exit() : mWebView.getUrl();
        exitWithUrl(url);
    }

    private void checkShowDialog() {
        ++mSwitchChapterCount;
        // For example, the fifth and every later successful load each run checkAutoAddNovel; once
        // the novel is saved, later checks end in onAlreadyInBookrack and do nothing.
        if (mSwitchChapterCount >= 5) {
            checkAutoAddNovel();
        }
    }

    /**
     * The automatic save only acts when the novel can be added, and then shows the success dialog;
     * every other outcome is ignored without notice.
     */
    private void checkAutoAddNovel() {
        checkAddToBookrackInfo(new BookrackCheckCallback() {

            @Override
            public void onNotTranslateMode() {
            }

            @Override
            public void onInfoIncomplete() {
            }

            @Override
            public void onCanAddToBookrack(NovelChapterInfo novelInfo, String extraData) {
                addToBookrack(novelInfo, extraData, true);
            }

            @Override
            public void onAlreadyInBookrack(NovelChapterInfo novelInfo, String extraData) {
            }
        });
    }

    private void initJSInvoker() {
        // Gives the bridge its WebView, a view of this activity's lifecycle state, and the
        // callbacks below that it uses to report loads and ask permission.
        mJSInvoker = new NovelTransJSInvoker(new NovelTransContext() {
            @Override
            @NonNull
            public WebView getWebView() {
                return mWebView;
            }

            @Override
            @NonNull
            public ActivityContext getActivityContext() {
                // A new adapter is returned on each call, and each one forwards to this activity's
                // own state checks.
                return new ActivityContext() {

                    @Override
                    public boolean isActiveInFront() {
                        return NovelTransCodeActivity.this.isActiveInFront();
                    }

                    @Override
                    public boolean isDestroyed2() {
                        return NovelTransCodeActivity.this.isDestroyed2();
                    }

                    @Override
                    public boolean isFinishOrDestroy() {
                        return NovelTransCodeActivity.this.isFinishOrDestroy();
                    }

                    @Override
                    @NonNull
                    public Activity getActivity() {
                        return NovelTransCodeActivity.this;
                    }
                };
            }

            @Override
            public void onLoadFail(String url, PageType pageType, TranslateException e) {
                // A failed first-page load swaps the loading view for the failed view. A failed
                // page turn only closes the loading dialog and shows a toast: reason -6 gets the
                // first-page or last-page message, chosen by direction, and other reasons are
                // logged with the URL and get a generic failure message.
                if (pageType == PageType.Current) {
                    dismissLoadingView();
                    showFailedView();
                } else {
                    dismissLoadingDialog();
                    if (e.reason == -6) {
                        ToastUtils.showToast(NovelTransCodeActivity.this, pageType == PageType.Previous ? R.string.reader_trans_allready_first_page
                                : R.string.reader_trans_allready_last_page);
                    } else {
                        ActionLogger.onEventWithValue("46", "66", url);
                        ToastUtils.showToast(NovelTransCodeActivity.this, R.string.reader_trans_load_text_fail);
                    }
                }
            }

            @Override
            public void onLoadSuccess(@NonNull NovelTextInfo currNovelTextInfo, @Nullable NovelChapterInfo novelChapterInfo, PageType pageType) {
                // Marks the bridge as loaded, closes whichever loading UI matches the page type,
                // counts the load for auto-save, and shows the current chapter in the title bar.
                mHasLoadSuccess = true;
                if (pageType == PageType.Current) {
                    dismissLoadingView();
                } else {
                    dismissLoadingDialog();
                }
                checkShowDialog();
                mTvLink.setText(currNovelTextInfo.getCurrChapter());
            }

            @Override
            public boolean shouldInterceptLoad(final String url, final PageType pageType) {
                boolean shouldLoadUrl = true;
                if (!NetworkUtils.isNetworkAvailable(NovelTransCodeActivity.this)) {
                    shouldLoadUrl = false;
                    if (pageType != PageType.Current || mHasLoadSuccess) {
                        ToastUtils.showToast(NovelTransCodeActivity.this, R.string.network_error_please_check_and_retry);
                    } else {
                        showFailedView();
                    }
                } else {
                    if (pageType == PageType.Current) {
                        showLoadingView();
                        dismissFailedView();
                    } else {
                        boolean show = AppPreferences.getInstance().getBoolean("auto_enter_read_mode", false);
                        shouldLoadUrl = show;
                        if (!show) {
                            showAutoTurnPageTipDialog(new DialogClickListener() {
                                @Override
                                public void onPositiveButtonClick() {
                                    // Consent is stored, and the same direction is requested
                                    // again; this time the preference lets it through and the
                                    // loading dialog appears.
                                    AppPreferences.getInstance().putBoolean("auto_enter_read_mode", true);
                                    if (pageType == PageType.Next) {
                                        mWebViewInterface.loadNextChapter();
                                    } else {
                                        mWebViewInterface.loadPreviousChapter();
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick() {
                                    // Declining leaves the reader with the URL of the blocked
                                    // page.
                                    exitWithUrl(url);
                                }
                            });
                        } else {
                            if (pageType == PageType.Next || pageType == PageType.Previous) {
                                ActionLogger.onEvent("47", "81");
                            }
                            showLoadingDialog();
                        }
                    }
                }
                return !shouldLoadUrl;
            }

            @Override
            public void openChapterList(@Nullable String chapterUrl, @Nullable String currUrl) {
                // The URL resolved from the current page is preferred and the bridge's chapter
                // list URL is the fallback; if both are empty, only a toast is shown.
                String absoluteUrl = StringUtils.firstNonEmpty(WebViewUtils.resolveChapterListUrl(currUrl), chapterUrl);
                if (TextUtils.isEmpty(absoluteUrl)) {
                    ToastUtils.showToast(NovelTransCodeActivity.this, R.string.reader_trans_load_chapter_fail);
                } else {
                    mWebView.loadUrl(absoluteUrl);
                    // The chapter list is a normal web page, so the success flag is cleared, which
                    // keeps the add button hidden until the bridge reports another load.
                    mHasLoadSuccess = false;
                }
            }

            @Override
            public void openBookrack() {
                BookRackActivity.gotoBookrackActivity(NovelTransCodeActivity.this);
                // Closing here also runs finish, so the reading time is uploaded when moving to
                // the bookrack.
                finish();
            }

            @Override
            public void onControlBarStatus(boolean show) {
                // Control bar visibility from the bridge shows or hides the add button, following
                // the rules in checkShowAddBtn.
                checkShowAddBtn(show);
            }
        });
    }
}
