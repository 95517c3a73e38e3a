/*
 * Shows a question page in a WebView beneath a collapsible app bar, with a banner and an icon that
 * float over it. A small state number, typeCur from 0 to 4, records which overlay is shown and
 * whether the app bar is expanded or collapsed. typeSwitch moves between states by changing view
 * visibility, expanding or collapsing the app bar, or sliding it by the bottom bar height. The app
 * bar offset listener also changes state as the user scrolls, and it reports both state changes
 * and scroll progress to PaaViewListener. Links on the same host as the URL given to setPaa load
 * in place, and other links go to an external activity. The Context must be an Activity, and a
 * BaseActivity, because both casts are made in initWebView.
 */
package com.evrovan.search.paa;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.activity.src.R;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.weixintopic.read.view.FailedView2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * 问答卡片视图：标题栏、横幅、图标和网页内容。
 */
public class PaaViewBackUp extends FrameLayout  {

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private View appBarLayoutContent;

    private CustomWebView mWebView;
    private FailedView2 mFailView;
    private View mLoadingView;


    /**
     * Subtracted from the coordinator height when sizing the app bar content and the page, loading
     * and failure views.
     */
    private int topDividerHeight;
    /**
     * Distance in pixels that displayBottomBar moves the app bar.
     */
    private int bottomBarHeight;

    /**
     * Applied to the icon's and banner's layout params in init; both values default to 0 when the
     * style does not set them.
     */
    private int iconBottomMargin;
    private int bannerBottomMargin;

    private View iconView;
    private View bannerView;


    private PaaViewListener mCallBack;

    /**
     * Host of the last URL passed to setPaa. Before that it is null, and equalsIgnoreCase(null) is
     * false, so every link is sent to an external activity.
     */
    private String mPaaHost;

    /**
     * Current state, from 0 to 4; init sets it to 0.
     */
    @ViewType
    private int typeCur;

    public PaaViewBackUp(@NonNull Context context) {
        this(context, null);
    }

    public PaaViewBackUp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PaaViewBackUp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PaaViewBackUp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Missing attributes fall back to the PaaViewStyle theme attribute and then to the PaaView
        // style; each dimension defaults to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaaView,
                com.evrovan.webview.R.attr.PaaViewStyle, com.evrovan.webview.R.style.PaaView);

        topDividerHeight = a.getDimensionPixelSize(R.styleable.PaaView_paa_top_divider_height, 0);
        bottomBarHeight = a.getDimensionPixelSize(R.styleable.PaaView_paa_bottom_bar_height, 0);
        iconBottomMargin = a.getDimensionPixelSize(R.styleable.PaaView_paa_icon_bottomMargin, 0);
        bannerBottomMargin = a.getDimensionPixelSize(R.styleable.PaaView_paa_banner_bottomMargin, 0);

        a.recycle();

        // Runs after the dimensions are read, because init applies the margins to the icon and
        // banner.
        init();

    }

    @ViewType
    public int getTypeCur() {
        return this.typeCur;
    }


    public void typeSwitch(@ViewType int targetType) {
        typeSwitch(this.typeCur, targetType);
    }

    /**
     * typeOri names the state being left, and callers such as the click handlers pass a fixed
     * value instead of typeCur. Pairs not handled below change no views but still update typeCur
     * and notify the listener. For example, typeSwitch(1, 2) from the banner close button hides
     * the banner and shows the icon at full alpha.
     */
    public void typeSwitch(@ViewType int typeOri, @ViewType int typeTar) {
        if (typeTar == this.typeCur) {
            return;
        }

        switch (typeTar) {
            // Target 0 hides the overlays, or re-expands the app bar when coming from 3 or 4.
            case 0: {
                switch (typeOri) {
                    case 0: {
                        bannerView.setVisibility(GONE);
                        iconView.setVisibility(GONE);
                    }
                    break;
                    // Falls through into case 2, so leaving state 1 hides both the banner and the
                    // icon.
                    case 1:
                        bannerView.setVisibility(GONE);
                        // fall through
                    case 2: {
                        iconView.setVisibility(GONE);
                    }
                    break;
                    case 3: {
                        appBarLayout.setExpanded(true, true);
                    }
                    break;
                    case 4: {
                        appBarLayout.setExpanded(true, true);
                    }
                    break;
                }
            }
            break;
            // Target 4 collapses the app bar with animation from every origin listed here.
            case 4: {
                switch (typeOri) {
                    case 0: {
                        appBarLayout.setExpanded(false, true);
                    }
                    break;
                    case 1: {
                        appBarLayout.setExpanded(false, true);
                    }
                    break;
                    case 2: {
                        appBarLayout.setExpanded(false, true);
                    }
                    break;
                    case 3: {
                        appBarLayout.setExpanded(false,true);
                    }
                    break;
                }
            }
            break;

            // Target 3 slides the app bar by bottomBarHeight; origins 2 and 4 make no view change.
            case 3: {
                switch (typeOri) {
                    case 0: {
                        displayBottomBar();
                    }
                    break;
                    case 1: {
                        displayBottomBar();
                        bannerView.setVisibility(GONE);
                    }
                    break;
                }

            }
            break;
            // The banner is shown only when coming from state 0.
            case 1: {
                switch (typeOri) {
                    case 0: {
                        bannerView.setVisibility(VISIBLE);
                    }
                    break;
                }
            }
            break;
            case 2: {
                switch (typeOri) {
                    case 0: {
                        iconView.setAlpha(1.0f);
                        iconView.setVisibility(VISIBLE);
                    }
                    break;
                    case 1: {
                        bannerView.setVisibility(GONE);
                        iconView.setAlpha(1.0f);
                        iconView.setVisibility(VISIBLE);

                    }
                    break;
                    case 3: {
                        appBarLayout.setExpanded(true, true);
                        iconView.setVisibility(VISIBLE);
                    }
                    break;
                    case 4: {
                        appBarLayout.setExpanded(true, true);
                        iconView.setVisibility(VISIBLE);
                    }
                    break;
                    case 2: {
                        // do nothing
                    }
                    break;
                }

            }
            break;
        }

        // The listener always gets 0 as its first argument, not typeOri. It runs before typeCur is
        // updated, so getTypeCur still returns the old state inside it.
        if (mCallBack != null) {
            mCallBack.onTypeChanged(0, typeTar);
        }

        this.typeCur = typeTar;
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(com.evrovan.webview.R.layout.paa, this);
        appBarLayoutContent = findViewById(com.evrovan.webview.R.id.appbar_content);
        coordinatorLayout = (CoordinatorLayout) findViewById(com.evrovan.webview.R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(com.evrovan.webview.R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // 0 means fully expanded and 1 fully collapsed; an offset of -150 with a scroll
                // range of 300 gives 0.5.
                float progress = Math.abs(offset*1.0f/appBarLayout.getTotalScrollRange());
                if (progress == 0f&&(PaaViewBackUp.this.typeCur== 4||PaaViewBackUp.this.typeCur== 3)) {
                    // Scrolling back to fully expanded from state 3 or 4 moves to state 2, which
                    // shows the icon.
                    typeSwitch(0, 2);
                } else if (progress == 1f&& PaaViewBackUp.this.typeCur== 3) {
                    // Reaching full collapse from state 3 sets state 4 directly, skipping
                    // typeSwitch, so no views change and only the listener is told.
                    PaaViewBackUp.this.typeCur= 4;
                    if (mCallBack != null) {
                        mCallBack.onTypeChanged(0, PaaViewBackUp.this.typeCur);
                    }
                }

                if (PaaViewBackUp.this.mCallBack != null) {
                    PaaViewBackUp.this.mCallBack.onProgress(progress);
                }
            }
        });


        bannerView = findViewById(com.evrovan.webview.R.id.banner_view);
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the banner collapses the app bar, moving to state 4.
                typeSwitch(1, 4);
            }
        });

        ((MarginLayoutParams)bannerView.getLayoutParams()).bottomMargin=bannerBottomMargin;

        findViewById(com.evrovan.webview.R.id.btn_banner_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the banner switches to the icon, state 2.
                typeSwitch(1, 2);
            }
        });
        iconView = findViewById(com.evrovan.webview.R.id.icon_view);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                typeSwitch(2, 4);
            }
        });

        ((MarginLayoutParams)iconView.getLayoutParams()).bottomMargin=iconBottomMargin;


        //初始化webView

        initWebView();

        // Sizes children from the coordinator height. The app bar's top margin equals that height,
        // and the content is that height minus the divider. With a height of 1000, a divider of 20
        // and an app bar of 200, the content is 980 and the web, loading and failure views are
        // each 780.
        coordinatorLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                MarginLayoutParams lpAppbarLayout = (MarginLayoutParams) appBarLayout.getLayoutParams();
                // Layout params are written only when the computed value differs from the current
                // one.
                if (lpAppbarLayout.topMargin != bottom - top) {
                    lpAppbarLayout.topMargin = bottom - top;
                }

                ViewGroup.LayoutParams lpAppbarLayoutContent = appBarLayoutContent.getLayoutParams();
                if ((bottom - top - topDividerHeight) != appBarLayoutContent.getHeight()) {
                    lpAppbarLayoutContent.height = bottom - top - topDividerHeight;
                }


                if ((bottom - top - topDividerHeight - appBarLayout.getHeight()) != mWebView.getHeight()) {
                    int height = bottom - top - topDividerHeight - appBarLayout.getHeight();
                    mWebView.getLayoutParams().height = height;
                }


                if ((bottom - top - topDividerHeight - appBarLayout.getHeight()) != mLoadingView.getHeight()) {
                    int height = bottom - top - topDividerHeight - appBarLayout.getHeight();
                    mLoadingView.getLayoutParams().height = height;
                }



                if ((bottom - top - topDividerHeight - appBarLayout.getHeight()) != mFailView.getHeight()) {
                    int height = bottom - top - topDividerHeight - appBarLayout.getHeight();
                    mFailView.getLayoutParams().height = height;
                }


            }
        });

        // Starts in state 0 with both overlays hidden and the app bar expanded without animation.
        typeCur= 0;
        iconView.setVisibility(GONE);
        bannerView.setVisibility(GONE);
        appBarLayout.setExpanded(true, false);



    }


    private void initWebView() {
        mWebView = (CustomWebView) findViewById(com.evrovan.webview.R.id.wb_content);
        // The Context cast to Activity throws ClassCastException for any other Context; pages
        // reach the invoker under the name "JSInvoker".
        JsInvoker jsInvoker = new JsInvoker((Activity) getContext(), mWebView);
        mWebView.addJavascriptInterface(jsInvoker, "JSInvoker");

        mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient((BaseActivity) getContext()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

            @Override
            protected boolean interruptShouldOverrideUrlLoading(WebView webView, String url, WebResourceRequest webResourceRequest) {
                // Same-host URLs reload in this WebView. Others go to an ACTION_VIEW intent, and a
                // missing handler is ignored. Both paths return true, so the WebView never loads
                // other-host URLs by itself.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(mPaaHost)) {
                    mWebView.loadUrl(url);
                    return true;
                }
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // The loading view is hidden both here and in onPageFinished, whichever comes
                // first.
                mLoadingView.setVisibility(GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mFailView.onReceiveErr();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.setVisibility(GONE);
            }

        });
        mWebView.setIsEnableJSNightMode(false);


        // 初始化失败页面
        mFailView = (FailedView2) findViewById(com.evrovan.webview.R.id.failed_view);
        mFailView.setCallBack(new FailedView2.RefreshCallBack() {
            @Override
            public void onRetry() {
                onRefreshBtnClicked();
            }
        });


        mLoadingView = findViewById(com.evrovan.webview.R.id.loading_view);
        // Checks the network once at construction: with no network it shows a toast and the
        // failure view, and otherwise it shows the loading view.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.evrovan.base.R.string.no_network_alert);
            mFailView.onNetInvalid();
        } else {
            mLoadingView.setVisibility(VISIBLE);
        }

        // Consumes every touch, so the failure and loading overlays block touches from reaching
        // the views underneath.
        OnTouchListener touchListener=new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        mFailView.setOnTouchListener(touchListener);
        mLoadingView.setOnTouchListener(touchListener);

    }

    /**
     * With an AppBarLayout.Behavior, animates the offset from 0 to -bottomBarHeight; at a bar
     * height of 120 and progress 0.5, the offset is -60. With any other non-null behavior, it
     * feeds the same distance in as a non-touch nested pre-scroll instead.
     */
    private void displayBottomBar() {
        CoordinatorLayout.LayoutParams lpAppBarLayout = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = lpAppBarLayout.getBehavior();

        if (behavior instanceof AppBarLayout.Behavior) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset((int) (-bottomBarHeight * progress));
                }
            });
            valueAnimator.start();
        } else if (behavior != null) {
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout,
                    appBarLayoutContent, 0, bottomBarHeight, new int[]{0, 0}, ViewCompat.TYPE_NON_TOUCH);
        }
    }


    public void setCallBack(final PaaViewListener callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Records the host used to keep links in place, starts loading, and shows the loading view
     * until the page commits or finishes.
     */
    public void setPaa(final PaaResult question) {
        mPaaHost = Uri.parse(question.url).getHost();
        mWebView.loadUrl(question.url);
        mLoadingView.setVisibility(VISIBLE);
    }


    /**
     * Retrying with no network repeats the toast and failure view; otherwise it hides the failure
     * view and reloads the current page.
     */
    private void onRefreshBtnClicked() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), com.evrovan.base.R.string.no_network_alert);
            mFailView.onNetInvalid();
        } else {
            mLoadingView.setVisibility(VISIBLE);
            mFailView.hide();
            mWebView.reload();
        }
    }

}
