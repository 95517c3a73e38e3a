/*
 * Shows a start-page image, which may be animated, handed over by SplashActivity, then moves to
 * the main screen through StartPageActionHandler. The item type selects the layout and the timing.
 * One type uses a single delayed handler message, while the splash type runs a one-second Timer
 * that updates the skip label on the UI thread and sends the same message at zero. Tapping the
 * image cancels both timers and runs the item's action, and skipping cancels them and goes to
 * main. SplashActivity is closed after the first frame, or at once when the intent carries no
 * usable item.
 */
package com.evrovan.activity.src;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.activity.src.action.StartPageActionHandler;
import com.evrovan.activity.src.startpage.StartPageItem;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.ErrorReporter;
import com.taltevel.common.util.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends BaseActivity {
    /**
     * Read from the intent in processIntent; it is non-null whenever processIntent has returned
     * true.
     */
    StartPageItem startPage;

    /**
     * The same key is used to put the item in gotoStartPageActivity and to read it in
     * processIntent.
     */
    private static final String KEY_START_PAGE = "key_star_tpage";
    /**
     * Fallbacks used when the item's duration is not positive: milliseconds for the handler path,
     * seconds for the countdown.
     */
    private static final long RESIDENCE_TIME_AD = 3000;
    private static final int RESIDENCE_TIME_AD_SEC = 3;
    private static final int MSG_ID_GOTO_MAIN = 1;

    /**
     * Created with the activity on the main thread, so the go-to-main message is handled on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_GOTO_MAIN:
                    gotoMainActivityAndFinish(0);
                    break;
            }
        }
    };

    private StartPageActionHandler startPagePresenter;
    private TextView btnSkip;
    /**
     * Seconds left on the countdown; it changes only inside the runOnUiThread block.
     */
    private int startTimeSec;
    private Timer mTimer;

    /**
     * The item travels as a Serializable extra and is read back with getSerializableExtra.
     */
    public static void gotoStartPageActivity(Context context, StartPageItem startPage) {
        Intent intent = new Intent(context, StartPageActivity.class);
        intent.putExtra(KEY_START_PAGE, startPage);

        context.startActivity(intent);
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar!=null) {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .keyboardEnable(true)
                    .transparentStatusBar().init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs one showing on every resume, with a value that depends on the item type.
        if (startPagePresenter.isWeixinItem()) {
            DataSend.sendLogPair("2000", "5");
        } else {
            //显示一次
            String weatherValue = startPagePresenter.isTypeOneAd() ? "2" : "1";
            DataSend.sendLogWithValue("2000", "4", weatherValue);
        }
        if (startPagePresenter != null) {
            startPagePresenter.reportShowPingbacks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any RuntimeException during setup, including the one thrown for an unknown type, is
        // reported, then splash is closed and main opened.
        try {
            super.onCreate(savedInstanceState);
            startPagePresenter = new StartPageActionHandler(this);
            // With no item, or an image that is not cached yet, there is nothing to show, so it
            // goes straight to main.
            if (!processIntent(getIntent())) {
                SplashActivity.finishSplash();
                gotoMainActivityAndFinish(0);
                return;
            }
            startPagePresenter.setStartPage(startPage);
            if (startPage.isWeixinType()) {
                setContentView(R.layout.activity_ad_page);
            } else if (startPage.isSplashType()) {
                setContentView(R.layout.activity_start_page);
            } else {
                // Any other item type has no layout, so the catch below takes over.
                throw new RuntimeException();
            }
            startPage.recordShow();
            initViews();
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
            SplashActivity.finishSplash();
            gotoMainActivityAndFinish(0);
        }
    }


    @Override
    protected boolean onBackKeyDown() {
        return true;
    }

    //第一个画面绘制完成后，关闭SplashActivity
    @Override
    protected void onFirstDrawn() {
        super.onFirstDrawn();
        SplashActivity.finishSplash();
    }

    private void onImgClicked() {
        startPagePresenter.handleAction(startPage);
    }

    /**
     * When the image is not cached, it starts a preload so a later launch can show it, then
     * returns false.
     */
    private boolean processIntent(Intent intent) {
        startPage = (StartPageItem) intent.getSerializableExtra(KEY_START_PAGE);
        if (startPage == null || !startPage.isImageCached()) {

            if (startPage != null) {
                startPage.preloadImage();
            }
            return false;
        }

        return true;
    }

    private void initViews() {
        //初始化图片，有gif考虑
        SimpleDraweeView gifView;
        gifView = (SimpleDraweeView) findViewById(R.id.ivGif);
        Uri uri = Uri.parse(startPage.iconUrl);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        gifView.setController(controller);

        // Both timers are stopped before the action, so the countdown cannot also jump to main
        // afterwards.
        View.OnClickListener imgClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mHandler.removeMessages(MSG_ID_GOTO_MAIN);
                onImgClicked();
            }
        };
        gifView.setOnClickListener(imgClick);
        findViewById(R.id.root).setOnClickListener(imgClick);

        // Stops both timers, goes to main and logs the skip, with an extra log for one item type.
        View.OnClickListener skipGotoMain = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mHandler.removeMessages(MSG_ID_GOTO_MAIN);
                gotoMainActivityAndFinish(0);
                String value = startPagePresenter.isTypeOneAd() ? "2" : "1";
                DataSend.sendLogWithValue("2000", "9", value);
                if (startPagePresenter.isWeixinItem()) {
                    DataSend.sendLogPair("2000", "7");
                }
            }
        };

        findViewById(R.id.splash_skip).setOnClickListener(skipGotoMain);
        // btnSkip is assigned only for the splash type, which is also the only type that runs the
        // countdown using it.
        if (startPage.isSplashType()) {
            btnSkip = (TextView) findViewById(R.id.splash_skip);

            View splashSkip = findViewById(R.id.iv_splash_skip);
            splashSkip.setOnClickListener(skipGotoMain);
            // The small skip icon is shown only when the screen width exceeds 480.
            if (ScreenUtils.getScreenWidth() > 480) {
                splashSkip.setVisibility(View.VISIBLE);
            } else {
                splashSkip.setVisibility(View.GONE);
            }
        }

        if (startPage.isWeixinType()) {
            // Durations are in seconds: 5 becomes 5000 ms, while 0 falls back to 3000 ms.
            mHandler.sendEmptyMessageDelayed(MSG_ID_GOTO_MAIN,
                    startPage.getDurationTime() > 0 ? startPage.getDurationTime() * 1000 : RESIDENCE_TIME_AD);
        } else if (startPage.isSplashType()) {

            // With a duration of 5 the label starts at 5. It then drops every second from 1 s on
            // and reaches 0 at 5 s, when the go-to-main message is sent and the timer cancelled.
            startTimeSec = startPage.getDurationTime() > 0 ? startPage.getDurationTime() : RESIDENCE_TIME_AD_SEC;
            btnSkip.setText("跳过 " + startTimeSec);

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so label and counter updates are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTimeSec--;
                            btnSkip.setText("跳过 " + startTimeSec);
                            if (startTimeSec <= 0) {
                                mHandler.sendEmptyMessage(MSG_ID_GOTO_MAIN);
                                if (mTimer != null) {
                                    mTimer.cancel();
                                }
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }

        if (startPage.isSplashType()) {
            ImageView adTips = (ImageView) findViewById(R.id.iv_ad_tips);
            if (startPage.isAd()){
                adTips.setVisibility(View.VISIBLE);
            }
            else {
                //非广告图片，显示两秒的缩放动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(2000);
                gifView.startAnimation(scaleAnimation);
                adTips.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers keeps a pending tick or message from opening main after this
        // activity is gone.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeMessages(MSG_ID_GOTO_MAIN);
    }

    private void gotoMainActivityAndFinish(int jumpTab) {
        // When the main tab comes first, tab 1 replaces the argument; every caller here passes 0.
        jumpTab = SogouConstants.isMainTabFirst ? 1 : jumpTab;
        startPagePresenter.jumpToMain(jumpTab);
    }
}
