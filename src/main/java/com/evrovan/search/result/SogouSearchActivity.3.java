package com.evrovan.search.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.SogouImageButton;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.TranslationDelegate;
import com.evrovan.base.view.webview.TranslationTouchHandler;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.search.translate.TranslateBannerProvider;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.RenderUtils;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.HashMap;

public class SogouSearchActivity extends AbstractSearchActivity implements Handler.Callback, View.OnClickListener,
        LongClickDialog.OnLongClickItemListener, FloatWindowView.FloatWindowClickListener,
        SuggestionFragment.SuggestionCallback, ResultWebViewClient.PageEventListener, SearchSuggestionListener,
        SwitcherListener, TranslateBannerProvider, SpeechFragmentCallback {

    /**
     * These header and bar sizes are read once per process from the application resources.
     */
    private static float channelViewHeight = SogouApplication.getDimensionValue(R.dimen.search_result_channel_height);
    private static float channelViewMarginTop = SogouApplication.getDimensionValue(R.dimen.result_page_channel_margin_top);
    private static float searchBoxHeight = SogouApplication.getDimensionValue(R.dimen.web_topbar_height);
    private static float bottomBarHeight = SogouApplication.getDimensionValue(R.dimen.bottom_bar_height_search_result);

    /**
     * Read once when the activity is created. A later settings change does not reach this
     * instance.
     */
    private boolean isFullScreenMode = PrefManager.getSettingPref().isFullScreen();

    private RelativeLayout mRlReaderModelGuide;
    private TextView mTvReaderModelGuide;
    private ImageView mIvReaderModelGuide;
    private ImageView mIvEntryAnimBottomBg;
    private SimpleDraweeView mSdvReaderGuide;
    private SogouImageButton mSearchTopLogo;
    private RelativeLayout mRlSearchBox;
    private LinearLayout mNavigationViewContainer;
    private ViewGroup mListChannelContainer;
    private ViewGroup mTabLayerContainer;
    private View translationView;
    private View translationView2;

    private void showGuideTextViewAnim() {
        // The guide text rises 3 dp while fading in between 42 and 209 ms. It fades out between
        // 833 and 1000 ms, and fillAfter keeps it invisible until it is set to GONE.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, DensityUtils.dipToPx(this, 3),
                Animation.ABSOLUTE, 0f);
        translateAnimation.setStartOffset(42);
        translateAnimation.setDuration(167);

        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setStartOffset(42);
        alphaAnimation1.setDuration(167);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        alphaAnimation2.setStartOffset(833);
        alphaAnimation2.setDuration(167);
        alphaAnimation2.setFillAfter(true);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(alphaAnimation2);

        mTvReaderModelGuide.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvReaderModelGuide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showGuideBackgroundsAnim() {
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        int screenWidth = display.getWidth();

        // Starts the guide image 20 dp narrower than the screen. For example, 60 px on a 1080 px
        // screen gives a start scale of about 0.944. It grows from the bottom center to full
        // width.
        float fromXValue = 1.0f - (float) DensityUtils.dipToPx(this, 20) / screenWidth;

        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXValue, 1.0f, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(160);

        // Slides the guide up from one own height below, over 208 ms.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation1.setDuration(208);

        // At 833 ms the guide slides right by its own width over 250 ms, so the whole set ends at
        // about 1083 ms.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation2.setDuration(250);
        translateAnimation2.setStartOffset(833);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);

        mIvReaderModelGuide.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //设置图标gif
                mSdvReaderGuide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 833 ms later, so the current tab layer may be gone by then. In
                        // that case the icon is not shown.
                        if (getCurTabLayer() != null) {
                            int drawableId = R.drawable.view_reader_guide_gif;
                            if (NightModeHelper.isNightModeOn()) {
                                drawableId = R.drawable.view_reader_guide_night_gif;
                            }

                            int w = DensityUtils.dipToPx(SogouSearchActivity.this, 50);
                            // The icon view is resized to 50 x 26 dp with a 10 dp margin only when
                            // it does not already have that width.
                            if (mSdvReaderGuide.getWidth() != w) {
                                int h = DensityUtils.dipToPx(SogouSearchActivity.this, 26);
                                int m = DensityUtils.dipToPx(SogouSearchActivity.this, 10);
                                reSizeSdvReaderView(w, h, m);
                            }

                            com.facebook.drawee.b.a_2 controller = com.facebook.drawee.backends.pipeline.b_2.b()
                                    .b(true).a(Uri.parse("res://" + SogouSearchActivity.this.getPackageName() +
                                            "/" + drawableId)).i();

                            DataSend.sendLogPair("3", "163");

                            mSearchTopLogo.setVisibility(View.GONE);
                            mSdvReaderGuide.setVisibility(View.VISIBLE);
                            mSdvReaderGuide.setController(controller);
                        }
                    }
                }, 833);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-out the guide is hidden and the search bar text is reset.
                mRlReaderModelGuide.setVisibility(View.GONE);
                setSearchBarTextIsNull();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides the bottom background down by its own height. fillAfter keeps it drawn there after
     * the 160 ms.
     */
    private void showBottomBgAnim() {
        TranslateAnimation entryAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        entryAnim.setDuration(160);
        entryAnim.setFillAfter(true);

        mIvEntryAnimBottomBg.startAnimation(entryAnim);
    }

    private void setCaptureStatusBar(View statusBar) {
        // The status bar placeholder is sized only on API 23 and above. Below that, the layout's
        // own height is kept.
        if (Build.VERSION.SDK_INT >= 23) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight((Context) this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
            layoutParams.height = statusBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
    }

    private ViewStub webViewCaptureStub;

    private void initWebViewCapture() {
        webViewCaptureStub = (ViewStub) findViewById(R.id.capture_layout_stub);
    }

    //缓存截屏时的状态
    private Bitmap mCaptureBitmap;
    private int mFrom;
    private boolean mIsCaptureLong;

    private View mCaptureLayout;
    private View mCaptureTitleLayout;
    private View mCaptureButtonLayout;
    private ImageView mCaptureShortImage;
    private LongImageView mCaptureLongImage;
    private TextView mCaptureTipText;
    private TextView mCaptureText;

    private void initWebViewCaptureLayout() {
        // Inflates the capture layout at most once. A ViewStub cannot be inflated twice, and the
        // null check on mCaptureLayout keeps later calls from trying.
        if (webViewCaptureStub != null && mCaptureLayout == null) {
            // The listener is registered before inflate(), so all the capture fields are filled by
            // the time inflate() returns.
            webViewCaptureStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    mCaptureLayout = findViewById(R.id.capture_layout);
                    mCaptureTitleLayout = findViewById(R.id.capture_title_layout);
                    mCaptureButtonLayout = findViewById(R.id.capture_button_layout);
                    mCaptureShortImage = (ImageView) findViewById(R.id.capture_short_image);
                    mCaptureLongImage = (LongImageView) findViewById(R.id.capture_long_image);
                    mCaptureText = (TextView) findViewById(R.id.capture_text);
                    mCaptureTipText = (TextView) findViewById(R.id.capture_tip_text);
                    View mCaptureStatusBar = findViewById(R.id.capture_status_bar);

                    setCaptureStatusBar(mCaptureStatusBar);
                    refreshCaptureText();
                    mCaptureText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCaptureBtnClicked();
                                    }
                                }, 100);
                            }
                        }
                    });
                    findViewById(R.id.capture_save_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                DataSend.sendLogWithValue("3", "117", "1");
                                SaveImageTask saveImageTask = new SaveImageTask(SogouSearchActivity.this);
                                saveImageTask.execute(new Bitmap[]{mCaptureBitmap});
                            }
                        }
                    });
                    findViewById(R.id.capture_share_image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickGuard.isFastDoubleClick()) {
                                DataSend.sendLogWithValue("3", "118", "1");
                                ShareUtils.shareImageWithItems(SogouSearchActivity.this, mCaptureBitmap,
                                        new ShareUtils.ItemClickCallback() {

                                            @Override
                                            public void onItemClick(String itemName) {
                                                // Passes whether mFrom is 5 along with the chosen
                                                // share item.
                                                ShareReporter.reportShare(SogouSearchActivity.this,
                                                        itemName, mFrom == 5);
                                            }
                                        },
                                        new ShareUtils.ShareResultListener() {
                                            @Override
                                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                super.onComplete(platform, i, hashMap);
                                                // A completed share also starts the "wx_share"
                                                // credit task.
                                                CreditTaskManager2.startTask(SogouSearchActivity.this, "wx_share");
                                            }
                                        }
                                );
                            }
                        }
                    });
                    findViewById(R.id.capture_back_image).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeScreenShotLayout();
                        }
                    });

                    // Consumes every touch so that nothing reaches the page under the capture
                    // overlay.
                    mCaptureLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            });
            webViewCaptureStub.inflate();
        }
    }

    /**
     * The button has two states. While mIsCaptureLong is false, a press starts a snapshot. After
     * that, a press freezes the image at the current scroll end.
     */
    private void onCaptureBtnClicked() {
        initWebViewCaptureLayout();
        if (!mIsCaptureLong) {
            startWebViewSnapshot();
        } else {
            mCaptureLongImage.scrollCancel();

            // Keeps only the part of the long image up to the bottom of the current view. For
            // example, scrolled 1500 px with an 800 px tall view, the top 2300 rows are kept.
            mCaptureBitmap =
                    cropBitmapInHeight(mCaptureBitmap,
                            (int) (Math.abs(mCaptureLongImage.getVTranslate().y) + mCaptureLongImage.getHeight()));
            mCaptureLongImage.setLongImageListener(null);
            mCaptureLongImage.setFitScreen(false);
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.fitImageView(mCaptureBitmap.getHeight());

            mCaptureTitleLayout.setVisibility(View.VISIBLE);
            mCaptureTipText.setVisibility(View.GONE);
            mCaptureButtonLayout.setVisibility(View.GONE);
        }
    }

    private void refreshCaptureText() {
        mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
    }

    /**
     * The height is clamped to the bitmap's own height, so a scroll end past the image keeps the
     * whole bitmap rather than failing.
     */
    private Bitmap cropBitmapInHeight(Bitmap bitmap, int height) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                height < bitmap.getHeight() ? height : bitmap.getHeight(), null, false);
    }

    private void startWebViewSnapshot() {
        DataSend.sendLogWithValue("3", "116", "1");
        initWebViewCaptureLayout();
        // The button stays disabled until the long image has loaded or the snapshot has failed, so
        // no second press arrives mid-load.
        mCaptureText.setEnabled(false);
        mCaptureBitmap = shotWebView(getCurWebView());
        if (mCaptureBitmap != null) {
            mCaptureLayout.setVisibility(View.VISIBLE);
            mCaptureTitleLayout.setVisibility(View.GONE);
            mCaptureTipText.setVisibility(View.VISIBLE);
            mCaptureButtonLayout.setVisibility(View.VISIBLE);

            mCaptureLongImage.setVisibility(View.VISIBLE);
            mCaptureShortImage.setVisibility(View.GONE);

            mCaptureLongImage.setFitScreen(true);
            mCaptureText.setText(R.string.end_capture_image);

            // From here on, the next button press takes the crop branch. The button text was
            // already switched above to match.
            mIsCaptureLong = true;
            mCaptureLongImage.setImageBitmap(mCaptureBitmap);
            mCaptureLongImage.setLongImageListener(new LongImageView.LongImageListener() {

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadComplete() {
                    // Once loaded, the button is enabled again and automatic scrolling starts 200
                    // ms later.
                    mCaptureText.setEnabled(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mCaptureLongImage.autoScrollUp();
                        }
                    }, 200);
                }

                @Override
                public void onScrolling() {

                }

                @Override
                public void onScrollBlocked() {
                    // When automatic scrolling stops, the tip asks the user to set the end of the
                    // capture by hand.
                    mCaptureTipText.setText("请手动调整截屏末端后点击按钮");
                }
            });
        } else {
            mCaptureText.setEnabled(true);
            ToastUtils.showToast(this, "截长图失败，请重试");
        }
    }

    /**
     * The renderer's tile budget is used as the height limit of the snapshot.
     */
    private Bitmap shotWebView(WebView webview) {
        int tileBudget = RenderUtils.getTileBudget();
        return shotWebView(webview, tileBudget);
    }

    private Bitmap shotWebView(WebView webview, int maxHeight) {
        return shotWebView(webview, maxHeight, true);
    }

    /**
     * Draws the current page into a bitmap, with the search box and channel strip on top when they
     * are fully shown. Height is capped at maxHeight, so a taller page loses its bottom part.
     * Returns null when the picture has zero width or height, or when anything throws.
     */
    private Bitmap shotWebView(WebView webview, int maxHeight, boolean containPasterPurchaseView) {
        try {
            webview.destroyDrawingCache();
            webview.setDrawingCacheEnabled(true);
            Picture picture = webview.capturePicture();

            int picWidth = picture.getWidth();
            int picHeight = picture.getHeight();

            if (picWidth > 0 && picHeight > 0) {
                // The page bitmap is already cut to maxHeight, so an oversized page never gets a
                // full-height allocation.
                Bitmap picbitmap = Bitmap.createBitmap(picWidth, Math.min(picHeight, maxHeight),
                        RenderUtils.getBitmapConfig());
                picture.draw(new Canvas(picbitmap));

                float headerHeight = 0;
                // A top margin of 0 means the header is fully expanded. Any other offset means it
                // is partly or wholly scrolled away, so it is left out of the image.
                boolean isSearchBoxVisible =
                        (((RelativeLayout.LayoutParams) translationView.getLayoutParams()).topMargin == 0);
                Bitmap titlebitmap = null;
                Bitmap channelbitmap = null;
                if (isSearchBoxVisible) {
                    // The header views are only captured when containPasterPurchaseView is true.
                    // The short overload always passes true.
                    if (containPasterPurchaseView) {
                        // searchbox
                        mRlSearchBox.destroyDrawingCache();
                        mRlSearchBox.setDrawingCacheEnabled(true);
                        titlebitmap = mRlSearchBox.getDrawingCache();
                    }
                    if (containPasterPurchaseView
                            && mListChannelContainer != null && mListChannelContainer.getVisibility() == View.VISIBLE) {
                        // 结果页频道
                        mListChannelContainer.destroyDrawingCache();
                        mListChannelContainer.setDrawingCacheEnabled(true);
                        channelbitmap = mListChannelContainer.getDrawingCache();
                    }
                }

                if (titlebitmap != null && !titlebitmap.isRecycled()) {
                    headerHeight += searchBoxHeight;
                }
                if (channelbitmap != null && !channelbitmap.isRecycled()) {
                    headerHeight += (channelViewHeight + channelViewMarginTop);
                }

                // Header and page together are capped at maxHeight. For example, a 3000 px page, a
                // 100 px header and a 2048 px budget give a 2048 px bitmap. The page then starts
                // at 100 and its last rows are clipped.
                int totalHeight = (int) Math.min(picHeight + headerHeight, maxHeight);

                Bitmap mbitmap = Bitmap.createBitmap(picWidth, totalHeight, RenderUtils.getBitmapConfig());
                Canvas canvas = new Canvas(mbitmap);
                if (titlebitmap != null && !titlebitmap.isRecycled()) {
                    // The status bar color is filled first so any header area not covered by the
                    // search box bitmap is not left blank.
                    canvas.drawColor(SogouSearchActivity.this.getResources().getColor(R.color.status_bar_color));
                    canvas.drawBitmap(titlebitmap, 0, 0, null);
                    // The header caches are recycled once drawn. The next capture calls
                    // destroyDrawingCache before reading them again.
                    titlebitmap.recycle();
                }
                if (channelbitmap != null && !channelbitmap.isRecycled()) {
                    // The channel strip goes below the search box, leaving the channel margin
                    // between them, matching the header height added above.
                    canvas.drawBitmap(channelbitmap, 0, searchBoxHeight + channelViewMarginTop, null);
                    channelbitmap.recycle();
                }
                // The page is pushed down by the header height only when the search box was drawn.
                // Otherwise it starts at the top.
                canvas.drawBitmap(picbitmap, 0, titlebitmap != null ? headerHeight : 0, null);
                picbitmap.recycle();

                return mbitmap;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the navigation view is shown, the search box is forced fully open. Otherwise the
        // current offset of the view for this mode is applied again.
        if (mNavigationViewContainer != null && mNavigationViewContainer.getVisibility() == View.VISIBLE) {
            mTranslationWebViewProxy.setCurrTransY(0, true);
        } else if (isFullScreenMode) {
            RelativeLayout.LayoutParams tranParams =
                    (RelativeLayout.LayoutParams) translationView.getLayoutParams();
            mTranslationWebViewProxy.setCurrTransY(tranParams.topMargin, true);
        } else {
            RelativeLayout.LayoutParams tranParams =
                    (RelativeLayout.LayoutParams) translationView2.getLayoutParams();
            mTranslationWebViewProxy.setCurrTransY(tranParams.topMargin, true);
        }

    }

    private TranslationDelegate mTranslationWebViewProxy = new TranslationDelegate();
    private TranslationDelegate mTranslationWebViewProxyTab = new TranslationDelegate();

    private void initTranslationView() {

        translationView = findViewById(R.id.rl_translation_view);
        translationView2 = findViewById(R.id.ll_translation_view2);

        // Moves the header by changing its top margin. In full screen that is translationView,
        // otherwise translationView2.
        mTranslationWebViewProxy.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float translateY, boolean updateTabState) {
                if (isFullScreenMode) {
                    RelativeLayout.LayoutParams relParams =
                            (RelativeLayout.LayoutParams) translationView.getLayoutParams();
                    relParams.setMargins(0, (int) translateY, 0, 0);
                    translationView.setLayoutParams(relParams);
                    // Both listeners forward to the other proxy only when updateTabState is true,
                    // and they forward with false. This is how a move is mirrored once instead of
                    // bouncing between the two proxies.
                    if (updateTabState) {
                        mTranslationWebViewProxyTab.setCurrTransY(translateY, false);
                    }
                } else {
                    RelativeLayout.LayoutParams relParams =
                            (RelativeLayout.LayoutParams) translationView2.getLayoutParams();
                    relParams.setMargins(0, (int) translateY, 0, 0);
                    translationView2.setLayoutParams(relParams);
                    if (updateTabState) {
                        mTranslationWebViewProxyTab.setCurrTransY(translateY, false);
                    }
                }
            }
        });
        mTranslationWebViewProxyTab.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float translateY, boolean updateTabState) {
                // The tab layer never moves up more than the search box height. With a 48 px box,
                // -60 is clamped to -48, which gives a top margin of 0.
                if (translateY < -mTranslationWebViewProxyTab.getTransYHeight()) {
                    translateY = -mTranslationWebViewProxyTab.getTransYHeight();
                }
                RelativeLayout.LayoutParams relParams =
                        (RelativeLayout.LayoutParams) mTabLayerContainer.getLayoutParams();
                relParams.setMargins(0, (int) (searchBoxHeight + translateY), 0, (int) bottomBarHeight);
                mTabLayerContainer.setLayoutParams(relParams);
                if (updateTabState) {
                    mTranslationWebViewProxy.setCurrTransY(translateY, false);
                }
            }
        });

        // The amount the header can hide depends on the mode and on whether the channel strip is
        // shown. Dragging it by touch is allowed only in full screen.
        mTranslationWebViewProxy.setTransYHeight(getTransYHeight(isFullScreenMode,
                isSearchChannelVisible()));
        mTranslationWebViewProxy.setEnableByTouch(isFullScreenMode);
        mTranslationWebViewProxyTab.setTransYHeight(getTransYHeightTab(isFullScreenMode));
        mTranslationWebViewProxyTab.setEnableByTouch(isFullScreenMode);

        // Starts with the header hidden. Outside full screen the hide height is 0, so nothing
        // moves.
        updateSearchBoxVisibleState(false);
    }

    /**
     * In full screen this is the search box height, plus the channel strip and its margin when
     * visible. For example, 50 + 40 + 5 gives 95. Outside full screen it is always 0.
     */
    private float getTransYHeight(boolean isFullScreen, boolean isSearchChannelVisible) {
        float transYHeight = searchBoxHeight;
        if (isSearchChannelVisible) {
            transYHeight += (channelViewHeight + channelViewMarginTop);
        }
        if (!isFullScreen) {
            transYHeight = 0;
        }
        return transYHeight;
    }

    private float getTransYHeightTab(boolean isFullScreen) {
        float transYHeight = searchBoxHeight;
        if (!isFullScreen) {
            transYHeight = 0;
        }
        return transYHeight;
    }

    /**
     * @param autoExpandSearchBox true 时完全展开搜索框，否则将其移出可见区域
     */
    private void updateSearchBoxVisibleState(boolean autoExpandSearchBox) {
        if (autoExpandSearchBox) {
            mTranslationWebViewProxy.setCurrTransY(0, true);
        } else {
            mTranslationWebViewProxy.setCurrTransY(-getTransYHeight(isFullScreenMode, isSearchChannelVisible()), true);
        }
    }
}
