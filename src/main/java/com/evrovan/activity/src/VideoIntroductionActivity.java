/*
 * Full-screen activity that plays a bundled introduction video once and then leads either to the
 * main screen or to the skin center. onCreate sets up the status bar, the views and the player,
 * then starts playback from the raw resource. Player events toggle a loading overlay. onPause,
 * onResume and onDestroy pause, resume or stop the player. The first window focus finishes the
 * splash screen.
 */
package com.evrovan.activity.src;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.playerbase.config.PlayerLibrary;
import com.ralrorex.playerbase.entity.DataSource;
import com.ralrorex.playerbase.event.OnPlayerEventListener;
import com.ralrorex.playerbase.render.AspectRatio;
import com.ralrorex.playerbase.widget.BaseVideoView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.skin.SkinCenterActivity;
import com.taltevel.common.util.ScreenUtils;

public class VideoIntroductionActivity extends Activity{

    private BaseVideoView mVideoView;

    private View loadingView;
    private View btnJump;

    /**
     * Makes onFirstDrawn run only on the first focus gain, not on every later refocus.
     */
    private boolean hasFocusGot = false;
    /**
     * Keeps initPlay from setting the data source and starting playback a second time.
     */
    private boolean hasStart;

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView. Any failure here is printed and swallowed, so the screen
        // still opens.
        changeStatusBarColor();
        setContentView(R.layout.activity_video_introduction);

        initView();
        initPlay();

        DataSend.sendLogPair("2000", "57");
        
    }
    
    private void initView() {
        mVideoView = findViewById(R.id.video_view);
        if (mVideoView != null) {
            // The player library is initialised before the view is configured.
            PlayerLibrary.init(this);
            mVideoView.setRenderType(0);
            mVideoView.setAspectRatio(AspectRatio.AspectRatio_FILL_WIDTH);
            mVideoView.setOnPlayerEventListener(onPlayerEventListener);
            mVideoView.switchDecoder(0);
        }

        loadingView = findViewById(R.id.loading_view);
        btnJump = findViewById(R.id.tv_jump);
        // The skip button starts hidden and the posted task below shows it after 9000 ms. Its top
        // margin is the status bar height plus 5 dp, so it sits below the transparent status bar.
        btnJump.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnJump.getLayoutParams();
        params.topMargin = ImmersionBar.getStatusBarHeight(VideoIntroductionActivity.this) + ScreenUtils.dp2px(5.0F);
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2000", "58");
                SplashActivity.gotoMainActivity(VideoIntroductionActivity.this);
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                btnJump.setVisibility(View.VISIBLE);
            }
        }, 9000);

        // A tap on this overlay opens the skin center with argument 2 and closes this screen. When
        // featureFlagSS is set, the skin flag is cleared first.
        findViewById(R.id.v_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("2000", "59");

                if (SogouConstants.featureFlagSS) {
                    PrefManager.getSkinPref().setSkinFlag(false);
                }

                SkinCenterActivity.openUrl(VideoIntroductionActivity.this, 2);
                finish();
            }
        });

        // The loading view shows from the start until a player event hides it.
        displayLoadingView();
        
    }

    private void initPlay() {
        if (!hasStart && mVideoView != null) {
            // The URI is built from the package name and the raw resource id, so the video is read
            // from the APK itself.
            DataSource dataSource = new DataSource("android.resource://" + getPackageName() + "/" + R.raw.video_introduction);
            mVideoView.setDataSource(dataSource);
            mVideoView.start();
            hasStart = true;
        }
    }


    private void changeStatusBarColor() {
        try {
            setImmersionBar();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    protected void setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar.navigationBarEnable(false)
                .statusBarColor(R.color.title_bar_bg)
                .fitsSystemWindows(false)
                .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                .keyboardEnable(true)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView == null || mVideoView.getState() == 6) return;
        // A player in a playback state resumes where it stopped. Otherwise it replays from
        // position 0.
        if (mVideoView.isInPlaybackState())
            mVideoView.resume();
        else {
            mVideoView.rePlay(0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first true focus triggers this. It finishes the splash when this activity's
        // window is first shown.
        if (!hasFocusGot && hasFocus) {
            hasFocusGot = true;
            onFirstDrawn();
        }
    }

    protected void onFirstDrawn() {
        SplashActivity.finishSplash();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the only ways out are the skip button and the overlay tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView == null || mVideoView.getState() == 6) return;
        // Inside a playback state the player pauses and keeps its position. Otherwise it is
        // stopped.
        if (mVideoView.isInPlaybackState())
            mVideoView.pause();
        else
            mVideoView.stop();
    }

    // 根据播放器事件码显示或隐藏加载中视图
    private OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            // Unlisted event codes leave the loading view as it is.
            switch (eventCode) {
                case -99007:
                case -99011:
                case -99014:
                case -99015:
                    hideLoadingView();
                    break;
                case -99001:
                case -99010:
                case -99013:
                case -99050:
                    displayLoadingView();
                    break;
                default:
                    break;
            }
        }
    };

    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void displayLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
