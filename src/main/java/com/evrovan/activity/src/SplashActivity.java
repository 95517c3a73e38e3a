/*
 * Runs the app's launch screen. On create it either shows an in-layout privacy consent view, or,
 * when consent is already stored, goes straight into a start-up chain. That chain runs
 * goAfterPrivacyDialog, then the flow statement dialog in the simple build, then a storage
 * permission check, then gotoNextState. gotoNextState chooses among a first-release channel
 * screen, a one-time introduction, a start page and the entry activity. Permission results come
 * back through the EasyPermissions callbacks and onActivityResult, and every path ends in
 * gotoNextState. A static reference lets StartPageActivity close this screen later through
 * finishSplash.
 */
package com.evrovan.activity.src;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.action.StartPageListener;
import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.app.InitPreferences;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.EmptyDialogListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.PrivacyPolicyUserProtocolActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.VersionUtils;

import flavor.FlavorConfig;
import flavor.FlowStatementDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created only on API 23 and above in setImmersionBar, so it stays null on older devices,
     * which is why onDestroy checks it before destroying.
     */
    private ImmersionBar mImmersionBar;

    /**
     * Held statically so that StartPageActivity can finish this screen once its own first frame is
     * drawn; finishSplash clears it again.
     */
    private static SplashActivity splash;

    /**
     * Epoch milliseconds taken at the very start of onCreate; the debug log in gotoMainActivity
     * reports elapsed start-up time measured from it.
     */
    public static long sSplashStartTimeAnchor = 0;

    /**
     * Makes gotoNextState run only once, since permission callbacks, onActivityResult and
     * checkPermission can each reach it.
     */
    private boolean hasGotoNext = false;

    /**
     * Both views come from ViewStubs, which can be inflated only once, so after the first
     * inflation they are toggled between VISIBLE and GONE instead.
     */
    private View privacyDialog;
    private View privacyHintDialog;

    /**
     * Starts the package's launch intent from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is set; a null intent does nothing and any thrown error is only
     * printed.
     */
    public static void reStart() {

        try {
            Intent intent = SogouApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.evrovan.sgsa.novel");
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SogouApplication.getInstance().startActivity(intent);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void cacheSplash(SplashActivity splashActivity) {
        splash = splashActivity;
    }

    /**
     * Finishes the cached instance only while it is still alive, then drops the static reference,
     * so a second call is a no-op.
     */
    public static void finishSplash() {
        if (splash != null && !splash.isFinishing() && !splash.isDestroyed()) {
            splash.finish();
            // 没有动画效果
            splash.overridePendingTransition(R.anim.no_move, R.anim.no_move);
            splash = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the measured start-up time includes framework setup.
        sSplashStartTimeAnchor = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // When consent is already stored no layout is set here; later steps set content only when
        // they need something on screen.
        if (!PrefManager.getInstance().needShowPrivacyDialog()) {
            goAfterPrivacyDialog();
            return;
        }

        // The layout must be in place before showPrivacyDialog, because the consent ViewStub is
        // looked up in it.
        setImmersionBar();
        setBgLayer();

        showPrivacyDialog();
    }

    /**
     * Inflates the consent view on first use and wires its two buttons. A missing stub returns
     * without showing anything, and a null inflation skips consent and continues the chain. Sizes
     * scale with the ScreenUtils width against a 360 baseline: for a width of 720, content becomes
     * 600 wide, title and buttons 36 px and body text 30 px.
     */
    private void showPrivacyDialog() {
        if (privacyDialog != null) {
            privacyDialog.setVisibility(View.VISIBLE);
            return;
        }

        ViewStub privacyStub = (ViewStub) findViewById(R.id.viewstub_entry_privacy);
        if (privacyStub == null) {
            return;
        }
        privacyDialog = privacyStub.inflate();
        if (privacyDialog == null) {
            goAfterPrivacyDialog();
            return;
        }

        LinearLayout llContent = (LinearLayout) privacyDialog.findViewById(R.id.ll_content);
        float screenWidthDp = ScreenUtils.getScreenWidth();
        int btnFontSize = (int) (18 * screenWidthDp / 360);
        llContent.getLayoutParams().width = (int) (300 * screenWidthDp / 360);

        TextView tvTitle = (TextView) privacyDialog.findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * screenWidthDp / 360));

        TextView tvContent = (TextView) privacyDialog.findViewById(R.id.tv_content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * screenWidthDp / 360));
        // LinkMovementMethod is required for the ClickableSpans built in getPrivacyText to receive
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(getPrivacyText());

        TextView tvBtnLeft = (TextView) privacyDialog.findViewById(R.id.tv_btn_left);
        tvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnFontSize);
        // Declining does not exit; it hides this view and shows the hint view, whose only button
        // brings this view back.
        tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.setVisibility(View.GONE);
                }
                DataSend.sendPrivacyLog(40, 45);
                showPrivacyHintDialog();
            }
        });

        TextView tvBtnRight = (TextView) privacyDialog.findViewById(R.id.tv_btn_right);
        tvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnFontSize);
        // Agreeing stores consent so the next onCreate skips this view, then continues the
        // start-up chain.
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.setVisibility(View.GONE);
                }
                DataSend.sendPrivacyLog(40, 40);
                PrefManager.getInstance().setPrivacyAgreed();
                goAfterPrivacyDialog();
            }
        });
    }

    /**
     * Shows the explanation view after a decline, using the same width scaling as the consent
     * view. A null inflation falls back to the consent view, so the user always ends up on one of
     * the two.
     */
    private void showPrivacyHintDialog() {
        if (privacyHintDialog != null) {
            privacyHintDialog.setVisibility(View.VISIBLE);
            return;
        }

        ViewStub hintStub = (ViewStub) findViewById(R.id.viewstub_entry_privacy_hint_dialog);
        if (hintStub == null) {
            return;
        }
        privacyHintDialog = hintStub.inflate();
        if (privacyHintDialog == null) {
            showPrivacyDialog();
            return;
        }
        // Logged only on the first inflation; re-showing through the early return above sends
        // nothing.
        DataSend.sendPrivacyLog(40, 46);

        LinearLayout llContent = (LinearLayout) privacyHintDialog.findViewById(R.id.ll_content);
        float screenWidthDp = ScreenUtils.getScreenWidth();
        llContent.getLayoutParams().width = (int) (300 * screenWidthDp / 360);

        TextView tvTitle = (TextView) privacyHintDialog.findViewById(R.id.tv_title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * screenWidthDp / 360));

        TextView tvContent = (TextView) privacyHintDialog.findViewById(R.id.tv_content);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * screenWidthDp / 360));

        TextView tvBtnNext = (TextView) privacyHintDialog.findViewById(R.id.tv_btn_next);
        tvBtnNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (18 * screenWidthDp / 360));
        tvBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyHintDialog != null) {
                    privacyHintDialog.setVisibility(View.GONE);
                }
                DataSend.sendPrivacyLog(40, 47);
                showPrivacyDialog();
            }
        });
    }

    /**
     * Builds the consent body with two tappable links, each made of a colour span and a
     * ClickableSpan that removes the underline. The offsets are fixed positions in the string
     * resource, so editing or translating that text means updating them; SpannableStringBuilder
     * throws if an end passes the text length.
     */
    private SpannableStringBuilder getPrivacyText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.privacy_dialog_content));
        int navi_color = getResources().getColor(R.color.dialog_privacy_click_text);

        // 《隐私政策》的位置：48~54
        builder.setSpan(new ForegroundColorSpan(navi_color), 48, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                PrivacyPolicyUserProtocolActivity.showPrivacy(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 48, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 《用户协议》的位置：55~61
        builder.setSpan(new ForegroundColorSpan(navi_color), 55, 61, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                PrivacyPolicyUserProtocolActivity.showUserProtocol(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 55, 61, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * The simple build must pass the flow statement before the permission check; other builds go
     * straight to the check.
     */
    private void goAfterPrivacyDialog() {
        if (SogouConstants.isSimpleVersion) {
            checkToShowFlowStatement();
        } else
            checkPermission();
    }

    /**
     * When storage is missing, the layout is set first so a background shows behind the system
     * prompt. The answer arrives in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (PermissionHelper.isStorageGranted()) {
            gotoNextState();
        } else {
            setImmersionBar();
            setBgLayer();
            PermissionHelper.requestStorageAndPhone(SplashActivity.this);
        }
    }

    /**
     * Picks the next screen once permissions are settled.
     */
    private void gotoNextState() {
        if (hasGotoNext) {
            return;
        }
        hasGotoNext = true;
        // Initialisation that depends on the permissions runs before any next screen opens.
        SogouApplication.initAfterHavePermissionIfNecessary();

        if (SogouConstants.isSimpleVersion) {
            // Passing false means the simple build does not mark the start-up timer.
            gotoMainActivity(false);
        } else

        {
            setImmersionBar();
            if (SogouConstants.isFirstReleaseVersion) {
                // 发布版首次用户，显示以下样式
                showFirstReleaseStyle();

            } else {
                if (SogouConstants.introductionEnabled) {
                    // A true result means the introduction started and this activity already
                    // finished, so nothing else may run.
                    if (checkToIntroduction()) {
                        return;
                    }
                }

                if (SogouConstants.startPageEnabled) {
                    // The start page path decides the next screen itself, through its listener
                    // callbacks.
                    checkToStartPage();
                    return;
                } else {
                    gotoMainActivity(true);
                }
            }
        }
    }

    /**
     * Applied only on API 23 (M) and above; the status bar text is dark unless night mode is on.
     */
    private void setImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .keyboardEnable(true)
                    .transparentStatusBar().init();
        }
    }

    /**
     * Catches any exception from inflating the layout, so a failed inflation returns false instead
     * of crashing the launch.
     */
    private boolean setBgLayer() {
        try {
            setContentView(R.layout.activity_splash);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Without the stored start-page flag it goes straight to main. Otherwise it loads the item:
     * onReady opens StartPageActivity and caches this activity for finishSplash, while onComplete
     * goes to main.
     */
    private void checkToStartPage() {
        final long startTime = System.currentTimeMillis();
        boolean hasStartPageData = InitPreferences.getInstance().getBoolean("key_has_start_page_data", false);
        if (!hasStartPageData) {
            if (SogouConstants.debugMode) {
                AppStartTimer.logStat("checkToStartPage1 cost : " + (System.currentTimeMillis() - startTime));
            }
            //没有启屏画面数据
            gotoMainActivity(true);
        } else {
            StartPageItem.loadStartPage(new StartPageListener() {
                @Override
                public void onReady(StartPageItem startPageItem) {

                    if (SogouConstants.debugMode) {
                        AppStartTimer.logStat("checkToStartPage2 cost : " + (System.currentTimeMillis() - startTime));
                    }
                    StartPageActivity.gotoStartPageActivity(SplashActivity.this, startPageItem);
                    // Zero animations make the switch to the start page instant.
                    overridePendingTransition(0, 0);

                    //页面不关闭，再次启动的时候，跳转到启动页,需要finish当前页
                    cacheSplash(SplashActivity.this);
                }

                @Override
                public void onComplete() {
                    if (SogouConstants.debugMode) {
                        AppStartTimer.logStat("checkToStartPage3 cost : " + (System.currentTimeMillis() - startTime));
                    }
                    gotoMainActivity(true);
                }
            }, 1);
        }
    }

    /**
     * The preference defaults to true, so the first launch on a supported version starts the
     * introduction and writes false, which limits it to one showing. Returns true only when the
     * introduction started and this activity finished.
     */
    private boolean checkToIntroduction() {
        //判断是否需要显示引导
        boolean hasIntruoducted = false;
        if (VersionUtils.isSupportedVersion()) {
            boolean hasIntroducedDownloadCenter = SogouPrefs.getBoolean("has_introduced_7352", true);
            if (hasIntroducedDownloadCenter) {
                hasIntruoducted = true;
                SogouPrefs.putBoolean("has_introduced_7352", false);//只引导一次
                startActivity(new Intent(SplashActivity.this, IntroductionActivity.class));
                SplashActivity.this.finish();
            }
        }
        return hasIntruoducted;
    }

    /**
     * The first call stores the current time. While under 604800000 ms (7 × 24 × 3600 × 1000,
     * seven days) have passed since then, it shows the channel image for 3 s and then the
     * introduction or main. A launch stored at T and reopened at T plus eight days goes straight
     * to main.
     */
    private void showFirstReleaseStyle() {
        long firstReleaseTime = SogouPrefs.getLong("first_release_time", -1);
        if (firstReleaseTime != -1 && System.currentTimeMillis() - firstReleaseTime > 604800000L) {
            gotoMainActivity(true);
        } else {
            if (firstReleaseTime == -1) {
                SogouPrefs.putLong("first_release_time", System.currentTimeMillis());
            }
            setContentView(R.layout.activity_splash_first_release);

            // Channel ids outside 0 to 7 keep 0, and setBackgroundResource(0) leaves the image
            // without a background.
            int resId = 0;
            if (SogouConstants.channelId == 0) {
                resId = R.drawable.first_release_ic_baidu;
            } else if (SogouConstants.channelId == 1) {
                resId = R.drawable.first_release_ic_yyb;
            } else if (SogouConstants.channelId == 2) {
                resId = R.drawable.first_release_ic_lenovo;// 联想手机助手
            } else if (SogouConstants.channelId == 3) {
                resId = R.drawable.first_release_ic_mobilemarket;
            } else if (SogouConstants.channelId == 4) {
                resId = R.drawable.first_release_ic_sogou;//搜狗市场
            } else if (SogouConstants.channelId == 5) {
                resId = R.drawable.first_release_ic_huawei;
            } else if (SogouConstants.channelId == 6) {
                resId = R.drawable.first_release_ic_jinli;//金立
            } else if (SogouConstants.channelId == 7) {
                resId = R.drawable.first_release_ic_360;//360手机助手
            }

            ((ImageView) (findViewById(R.id.first_release_pic))).setBackgroundResource(resId);

            // The Handler is created on the main thread, so the delayed step runs there after 3000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SogouConstants.introductionEnabled) {
                        if (checkToIntroduction()) {
                            return;
                        }
                    }
                    gotoMainActivity(false);
                }
            }, 3000);

        }
    }

    /**
     * Declining the statement exits the app and accepting continues to the permission check. When
     * no statement is needed, it goes directly to main without checking permissions.
     */
    private void checkToShowFlowStatement() {
        if (FlavorConfig.needShowFlowStatement()) {
            FlowStatementDialog.showFlowStatement(this, new EmptyDialogListener() {
                @Override
                public void onNegativeButtonClick() {
                    exitApp();
                }

                @Override
                public void onPositiveButtonClick() {
                    checkPermission();
                }
            });
        } else {
            gotoMainActivity(true);
        }
    }

    private void exitApp() {
        this.finish();
        SogouApplication.getInstance().exit();
    }

    /**
     * Tab 1 is requested when the main tab comes first; otherwise -1 is passed.
     */
    private void gotoMainActivity(boolean tiimerStart) {
        int jumpTab = SogouConstants.isMainTabFirst ? 1 : -1;
        gotoMainActivity(this, tiimerStart, jumpTab);
    }

    public static void gotoMainActivity(Activity activity) {
        int jumpTab = SogouConstants.isMainTabFirst ? 1 : -1;
        gotoMainActivity(activity, false, jumpTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public static void gotoMainActivity(Activity activity, int jumpTab) {
        gotoMainActivity(activity, false, jumpTab);
    }

    /**
     * Opens EntryActivity with the tab in the "entry.tab.jump" extra, removes the transition and
     * finishes the caller. A failure while starting is only printed, so the pause broadcast is
     * still sent. startTimer marks the resumed point on AppStartTimer.
     */
    private static void gotoMainActivity(Activity activity, boolean startTimer, int jumpTab) {

        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("Splash->GoMain : " + (System.currentTimeMillis() - sSplashStartTimeAnchor));

        }
        if (startTimer) {
            AppStartTimer.getInstance().markResumed();
        }
        try {
            Intent intent = new Intent(activity, EntryActivity.class);
            intent.putExtra("entry.tab.jump", jumpTab);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            activity.finish();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        pauseDownload(activity);
    }

    private static void pauseDownload(Activity activity) {
        if (activity == null || activity == null) {
            return;
        }
        // The broadcast is sent with no target, so any receiver registered for this action gets
        // it.
        Intent broadcast = new Intent("android.intent.action.PAUSE_ALL_DOWNLPADING");
        activity.sendBroadcast(broadcast);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so the user cannot leave while consent or permission prompts are
        // pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onActivityResult requestCode : " + requestCode);
        }

        switch (requestCode) {
            case 9999:
                // For this request code both storage and phone must be granted to continue;
                // anything less exits the app.
                if (PermissionHelper.hasStorageAndPhoneGranted()) {
                    gotoNextState();
                } else {
                    exitApp();
                }

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        }

        // Only storage gates progress, so a denied phone permission does not block the app.
        if (PermissionHelper.isStorageGranted()) {  //允许储存
            gotoNextState();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }

        // When a permission is permanently denied and storage is still missing, a settings dialog
        // appears and both of its buttons exit. On an ordinary denial a rationale appears whose
        // right button asks for storage again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            if (PermissionHelper.isStorageGranted()) {
                gotoNextState();
            } else {
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        exitApp();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        exitApp();
                        // The app exits first, then the settings screen is opened using this
                        // activity as the context.
                        PermissionHelper.openAppSettings(SplashActivity.this);
                    }
                });

            }
        } else // Permission Denied
        {
            if (PermissionHelper.isStorageGranted()) {
                gotoNextState();
            } else {
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        exitApp();
                    }


                    @Override
                    public void onRightBtnClicked() {
                        PermissionHelper.requestWriteStorage4Splash(SplashActivity.this);
                    }
                });
            }
        }
    }
}
