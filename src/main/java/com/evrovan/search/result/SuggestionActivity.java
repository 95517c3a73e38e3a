/*
 * Hosts the search suggestion screen. onCreate reads the launch source, widget type, hint item and
 * search bar geometry from the intent, sets the status bar font, and hands these to the
 * SuggestionFragment in the layout. Callbacks from that fragment either open the result activity
 * with the typed words or a URL, or cancel out, possibly through the home screen. After setup,
 * statistics and a web page preload are scheduled; a static timestamp throttles the preload across
 * all instances, and its off-screen WebView is paused and destroyed with the activity.
 */
package com.evrovan.search.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.VersionUtils;
import flavor.FlavorConfig;

public class SuggestionActivity extends BaseActivity implements
        SuggestionFragment.SuggestionCallback
{
    SuggestionFragment suggestionFragment;
    private final static int SOFTINPUTBOARD_DELAY = 100;
    /**
     * Intent extra carrying a word from the notification; it is read only when the launch source
     * is the notification search.
     */
    public static String KEY_WORDFROMNOTIFICATION = "Key_WordFromNotification";
    /**
     * Boolean extra set by startFromScheme; when it is true, cancelling opens the home screen
     * first.
     */
    public static String KEY_IS_FROM_SCHEME = "key.is.from.scheme";
    private boolean isFromSchema = false;
    private int from;
    private HintItem mHintItem = null;
    private int mWidgetType;
    private String currentShowSkin;

    // webview预开启策略
    // PRELOAD_TIME_FREQUENCY 时间内不重复发送预开启请求
    private static long sLastPreloadTimeAnchor = 0L;
    /**
     * 180 * 1000 ms is three minutes. After a preload request at t = 0, a launch at t = 100 s is
     * skipped and a launch at t = 200 s requests again.
     */
    private static long PRELOAD_TIME_FREQUENCY = 180 * 1000L;
    /**
     * Created only when the idle preload runs, so it stays null before then and in any activity
     * whose launch fell inside the throttle window.
     */
    private WebView tempWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to from 0, widget type -1, not from a scheme, and no hint item.
        this.from = this.getIntent().getIntExtra("key.from", 0);
        mWidgetType = this.getIntent().getIntExtra("key.widget.type", -1);
        isFromSchema = this.getIntent().getBooleanExtra(KEY_IS_FROM_SCHEME, false);
        mHintItem = (HintItem) this.getIntent().getSerializableExtra("bar_hint");
        currentShowSkin = PrefManager.getSkinPref().getCurrentSkin();
        // setContentView must come before initSuggFragment, which looks the fragment up by id in
        // this layout.
        setContentView(R.layout.activity_suggestion);
        resetStatusbarFontColor();

        int barWidth = 0;
        int[] barLocation = null;
        // Bar width and location come from the intent only on a fresh start. After recreation, the
        // fragment gets width 0 and a null location.
        if (savedInstanceState == null) {
            barWidth = getIntent().getIntExtra("bar_width", 0);
            barLocation = getIntent().getIntArrayExtra("bar_location");
        }

        initSuggFragment(barWidth, barLocation);

        // Statistics and the preload request run inside a Runnable handed to
        // UiThreadUtils.runOnActivityUi rather than inline here.
        UiThreadUtils.runOnActivityUi(this, new Runnable() {
            @Override
            public void run() {
                if (from == SogouSearchActivity.FROM_NOTIFICATION_SEARCH) {
                    DataSend.sendLogPair("36", "15");
                    ServiceLocator.getPingbackSender().send(SuggestionActivity.this, new ActionItem("点击通知栏搜索框", ""), "4_7");
                }
                else if (from == SogouSearchActivity.FROM_WIDGET) {
                    FlavorConfig.onSearchFromLauncher();
                }

                if (DebugLog.debugEnabled) {
                    DebugLog.log("SuggestionActivity -> onCreate()");
                }
                sendDataStatics();
                tryToRequestPreloadUrl();
            }
        });
    }

    /**
     * Does nothing on unsupported versions, or when less than PRELOAD_TIME_FREQUENCY has passed
     * since the last request from any instance. Otherwise the timestamp is set now, before the
     * load starts, so a load that later fails still counts toward the three-minute window.
     */
    private void tryToRequestPreloadUrl() {
        if(!VersionUtils.isVersionSupported()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if(currentTime - sLastPreloadTimeAnchor < PRELOAD_TIME_FREQUENCY) {
            if (SogouConstants.verboseLog)
                Log.w("SogouStat", "SuggestionActivity->requestPreloadUrl < 3 minutes.");
        } else {
            sLastPreloadTimeAnchor = currentTime;
            UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                @Override
                public void onIdle() {
                    long currentTime = System.currentTimeMillis();
                    if (SogouConstants.verboseLog)
                        Log.d("SogouStat", "SuggestionActivity->requestPreloadUrl start.");
                    // Any Throwable from building or loading the WebView is printed and dropped,
                    // so a preload failure does not propagate out of the idle callback.
                    try {
                        startRequestPreloadUrl();
                    } catch(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (SogouConstants.verboseLog)
                        Log.d("SogouStat", "SuggestionActivity->requestPreloadUrl cost time : " + (System.currentTimeMillis() - currentTime));
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startRequestPreloadUrl() {
        tempWebView = new WebView(this);
        WebSettings webSettings = tempWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String userAgent = webSettings.getUserAgentString();
        userAgent = userAgent + SogouConstants.userAgentSuffix;
        webSettings.setUserAgentString(userAgent);

        tempWebView.setWebChromeClient(new WebChromeClient());
        tempWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (SogouConstants.verboseLog)
                    Log.d("SogouStat", "SuggestionActivity->requestPreloadUrl onPageStarted.");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (SogouConstants.verboseLog)
                    Log.d("SogouStat", "SuggestionActivity->requestPreloadUrl res url : " + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (SogouConstants.verboseLog)
                    Log.d("SogouStat", "SuggestionActivity->requestPreloadUrl onPageFinished.");
            }
        });

        tempWebView.loadUrl("https://wap.evrovan.com/preload");
    }

    /**
     * Picks the status bar font shade. With no skin or in night mode, the font is dark only when
     * night mode is off. With a light skin color that cannot use the home effect, the font is
     * non-dark, because depictIsLight is true. Any other skin follows the same night-mode rule as
     * the first case.
     */
    private void resetStatusbarFontColor() {
        if(mImmersionBar != null) {
            boolean depictIsLight = true;
            if (SkinUtils.hasNoCurrentSkin() || NightModeHelper.isNightModeOn()) {
                mImmersionBar.statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).init();
            } else {
                SkinItem1 currentSkinItem = SkinUtils.getCurrentSkinItem();
                if (SkinUtils.isLightThemeColor(currentSkinItem) && !SkinUtils.canUseHomeEffect(currentSkinItem)) {
                    mImmersionBar.statusBarDarkFont(!depictIsLight).init();
                } else {
                    mImmersionBar.statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).init();
                }
            }
        }
    }

    public String getCurrentShowSkin() {
        return currentShowSkin;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // tempWebView is still null if the preload never ran in this activity; WebViewUtils
        // receives it either way.
        WebViewUtils.pauseWebView(tempWebView);
        if (DebugLog.debugEnabled) {
            DebugLog.log("SuggestionActivity -> onPause()");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyWebView(tempWebView);
        if (DebugLog.debugEnabled) {
            DebugLog.log("SuggestionActivity -> onDestroy()");
        }
    }

    /**
     * Opens the suggestion screen with no transition animation; the from and channel values land
     * in the extras that onCreate and initSuggFragment read.
     */
    public static void startAct(Activity activity, int from, int channel) {
        activity.startActivity(buildIntent(activity, from, channel));
        activity.overridePendingTransition(0, 0);
    }

    @NonNull
    public static Intent buildIntent(Activity activity, int from, int channel){
        Intent intent = new Intent(activity, SuggestionActivity.class);
        intent.putExtra("key.from", from);
        intent.putExtra("key.channel", channel);
        return intent;
    }

    /**
     * Marks the launch as coming from a scheme, so cancelling opens the home screen before
     * finishing. FLAG_ACTIVITY_NEW_TASK lets the activity start in a new task, and any exception
     * from startActivity is printed and ignored.
     */
    public static void startFromScheme(Activity activity) {
        try {
            Intent intent = new Intent(activity, SuggestionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_IS_FROM_SCHEME, true);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like startFromScheme, but records the source in key.from as the static shortcut
     * instead of setting the scheme flag.
     */
    public static void startFromStaticShortcut(Activity activity) {
        try {
            Intent intent = new Intent(activity, SuggestionActivity.class);
            intent.putExtra("key.from", SogouSearchActivity.FROM_STATIC_SHORTCUT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // Unlike resetStatusbarFontColor, this also makes the status bar transparent and turns off
        // fitsSystemWindows, so content can draw under it.
        if(mImmersionBar != null) {
            //在夜间模式下前景色设为白色
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).transparentStatusBar().init();
        }
    }

    private void initSuggFragment(int barWidth, int[] barLocation) {
        suggestionFragment = (SuggestionFragment) getSupportFragmentManager()
                .findFragmentById(R.id.sugg_fragment);
        // The channel extra defaults to 0 when absent. A notification word is applied before
        // enterSuggestionState only if it is non-empty.
        int channel = this.getIntent().getIntExtra("key.channel", 0);
        boolean isFromNotification = false;
        if (this.from == SogouSearchActivity.FROM_NOTIFICATION_SEARCH) { // 从通知栏进入
            isFromNotification = true;
            String word = this.getIntent().getStringExtra(
                    KEY_WORDFROMNOTIFICATION);
            if (!TextUtils.isEmpty(word)) {
                suggestionFragment.setSearchTextFromNotification(word);
            }
        }
        suggestionFragment.enterSuggestionState("", channel, this.from, false,
                isFromNotification, barWidth, barLocation, mHintItem == null ? null : mHintItem);
    }

    @Override
    public void startSearchFromSugg(final String words, final boolean sendStats, int from) {
        try {
            Intent intent = getIntent();
            intent.putExtra("key.search.words", words);
            intent.putExtra("key.from", from);
            intent.putExtra("key.channel", 0);
            intent.setClass(this, SogouSearchActivity.class);
            startActivity(intent);
            overridePendingTransition(0,0);
            finish();

            UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
                @Override
                public void onIdle() {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("Tiger", "startSearchFromSugg -> onQueueIdle.");
                    }
                    KeyboardUtils.hideKeyboard(SuggestionActivity.this);
                    // sendHotWordSearchStatics switches on this activity's own from field, not on
                    // the from argument passed to this method.
                    if (sendStats) {
                        sendHotWordSearchStatics();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrlFromSugg(String url) {
        Intent intent = new Intent(this, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
        UiThreadUtils.runWhenIdle(new UiThreadUtils.IdleCallback() {
            @Override
            public void onIdle() {
                KeyboardUtils.hideKeyboard(SuggestionActivity.this);
            }

        });
    }

    /**
     * Always reports channel 0, whatever the key.channel extra holds.
     */
    public int getCurrentChannel() {
        return 0;
    }

    private boolean fromCartoonSearch() {
        return this.from == SogouSearchActivity.FROM_CARTOON_HOME
                || this.from == SogouSearchActivity.FROM_CARTOON_DETAIL_PAGE;
    }

    @Override
    public void onCancel() {
        cancelAndExit();
    }

    private void handleCartoonCancleEvent() {
        if (fromCartoonSearch()) {
            EventReporter.report("2", "295");
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        cancelAndExit();
        return true;
    }

    /**
     * Reports the cartoon and cancel statistics first. For launches from a scheme, the
     * notification, the static shortcut or a widget, it then opens the home screen through
     * EntryActivity, and finally finishes this activity without a transition.
     */
    private void cancelAndExit() {
        handleCartoonCancleEvent();
        DataSend.sendLogPair("18", "74");

        if (isFromSchema || from == SogouSearchActivity.FROM_NOTIFICATION_SEARCH || from == SogouSearchActivity.FROM_STATIC_SHORTCUT || from == SogouSearchActivity.FROM_WIDGET) {
            EntryActivity.goHome(this);
        }
        exit();
    }

    private void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only widget type -10001 produces a log pair. The extra is then removed from the intent,
     * which startSearchFromSugg later forwards, while mWidgetType keeps its value for
     * sendHotWordSearchStatics.
     */
    private void sendDataStatics() {
        Intent intent = getIntent();
        if (intent != null) {
            switch (mWidgetType) {
                case -10001:
                    DataSend.sendLogPair("1", "0");
                    break;
            }
            intent.removeExtra("key.widget.type");
        }
    }

    private void sendHotWordSearchStatics() {
        switch (from) {
            case SogouSearchActivity.FROM_ENTRY:
                DataSend.sendLogPair("2", "208");
                UmengStat
                        .onEvent("homepage_search_hotword");
                break;
            case SogouSearchActivity.FROM_WIDGET:
                // A widget launch counts as a hot word search only for the same widget type -10001
                // checked in sendDataStatics.
                if (-10001 == mWidgetType) {
                    DataSend.sendLogPair("1", "115");
                    UmengStat
                    .onEvent("widget_normal_searchbox_hotword");
                }
                break;
            default:
                break;
        }
    }

    //夜间模式修改后会回调该方法
    @Override
    public void onNightModeChanged(boolean nightModeOn) {
        super.onNightModeChanged(nightModeOn);
        // Forwards the change to the fragment once it has been found.
        if(suggestionFragment != null){
            suggestionFragment.onNightModeChanged();
        }
    }
}
