/*
 * A text-to-speech play bar for articles that starts hidden and is shown either on request or when
 * onResume finds the shared player active. A string status field records the last known playback
 * state, and it decides what a tap on the play button does. Outside code pushes that status
 * through updatePlayBtnStyle, and onResume pulls it again from the TTSPlayerController singleton,
 * whose numeric play state it maps onto the same strings. Close, next, title and play-end taps go
 * out to an optional host listener. The loading animation's alpha follows night mode only while
 * the view is attached.
 */
package com.evrovan.weixintopic.tts.view;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.activity.src.binding.NewsTtsPlayBarBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.NightModeListener;
import com.evrovan.night.NightModeNotifier;
import com.evrovan.stat.StatLogger;
import com.evrovan.tts.TTSUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.tts.TTSDownloadManager;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ToastUtils;

public class NewsTTSPlayBar extends RelativeLayout implements NightModeListener {

    /**
     * Assigned once in initView, which the constructor runs first, so every other method can reach
     * the views through it.
     */
    private NewsTtsPlayBarBinding mBinding;
    private Context mContext;
    /**
     * Optional host callback; every call site checks it for null before using it.
     */
    private OnPlayBarItemClickListener onPlayBarItemClickListener;
    /**
     * 播放状态
     */
    private String currentPlaybarStatus = "news_tts_action_progress";

    /**
     * Cached player singleton used for state queries; some methods fetch
     * TTSPlayerController.getInstance() again instead of using this field.
     */
    private TTSPlayerController newsTTSPlayerController;
    /**
     * Lottie asset names loaded by showAnimation: the playing loop and the loading loop.
     */
    private static final String LOTTIE_JSON_TTS_PLAY = "tts_playbar_playing.json";
    private static final String LOTTIE_JSON_TTS_LOADING = "tts_playbar_loading.json";
    /**
     * Fixed at construction; when true, collapsing or expanding the bar also sets the controller's
     * paused flag.
     */
    private boolean isSavePlaybarMode = false;//是否保存播放条模式
    /**
     * Non-null only while the close-confirmation dialog is up, because the dismiss listener sets
     * it back to null.
     */
    private CustomDialog2 customDialog2;
    /**
     * 是否启动了滚动
     */
    private boolean isStartMarquee = false;

    public NewsTTSPlayBar(Context context) {
        this(context, null);
    }

    public NewsTTSPlayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance is inflated, wired and then hidden
     * until showPlaybar or onResume makes it visible.
     */
    public NewsTTSPlayBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initClickListener();
        mBinding.getRoot().setVisibility(GONE);
    }


    /**
     * Inflates the bound layout attached to this view, puts the box and progress into their
     * initial look, and reads the controller's enabled flag for the next button.
     */
    private void initView(Context context) {
        mContext = context;
        mBinding = DataBindingUtil.inflate(((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)),
                R.layout.layout_news_ttsplay_bar, this, true);

        mBinding.boxStatus.setVisibility(View.VISIBLE);
        mBinding.boxStatus.setImageResource(R.drawable.voice_tts_box_init);//封盒的未封盒状态
        updateProgress(0);
        // The current activity is checked only once, so an instance created in that activity keeps
        // the save mode for as long as it exists.
        if (SogouApplication.getCurrentActivityFromList() instanceof WeixinHeadlineReadFirstActivity) {
            isSavePlaybarMode = true;
        }
        newsTTSPlayerController = TTSPlayerController.getInstance();
        mBinding.playBarNext.setEnabled(newsTTSPlayerController.isEnabled());
    }

    /**
     * Every button goes through ClickGuard debouncing, so fast repeated taps do not fire the
     * handlers more than once.
     */
    private void initClickListener() {
        ClickGuard.setDebouncedClickListener(mBinding.playBarClose, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatLogger.log("", "");
                // When the bar is not in the play status it closes at once and tells the host.
                // When it is playing, the user must confirm through openAffirmDialog first.
                if (currentPlaybarStatus != "news_tts_action_play") {
                    if (onPlayBarItemClickListener != null) {
                        onPlayBarItemClickListener.onCloseClick();
                    }
                    mBinding.getRoot().setVisibility(GONE);
                } else {
                    openAffirmDialog();
                }

            }
        });
        ClickGuard.setDebouncedClickListener(mBinding.playBarNext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatLogger.log("", "");
                if (onPlayBarItemClickListener != null) {
                    onPlayBarItemClickListener.onNextClick();
                }
            }
        });
        // The play button uses a 600 ms debounce interval instead of the default interval used by
        // the other buttons.
        ClickGuard.setDebouncedClickListenerWithInterval(mBinding.playBarPlay, 600L, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayBtnClick();
            }
        });
        ClickGuard.setDebouncedClickListener(mBinding.playBarLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatLogger.log("", "");
                switchPlaybarStyleWithAnim();
            }
        });
        ClickGuard.setDebouncedClickListener(mBinding.playBarList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatLogger.log("", "");
                // The settings dialog opens only when the TTS engine is ready; otherwise the
                // download dialog is shown over the current activity.
                if (TTSUtils.isTTSReady()) {
                    new NewsTTSSetingDialog(mContext).show();
                } else {
                    TTSDownloadManager.getInstance().showDownloadDialog(SogouApplication.getCurrentActivityFromList());
                }
            }
        });
        ClickGuard.setDebouncedClickListener(mBinding.playBarTitle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the title is empty or shows the default tip text, because
                // no article is loaded to open then.
                if (TextUtils.isEmpty(mBinding.playBarTitle.getText()) || mBinding.playBarTitle
                        .getText().equals("精彩文章，读给你听")) {
                    return;
                }
                StatLogger.log("", "");
                if (onPlayBarItemClickListener != null) {
                    onPlayBarItemClickListener.onTitleClick();
                }
            }
        });
    }

    /**
     * Sets auto-play for every branch and then acts on currentPlaybarStatus. The loading status
     * does nothing, play_end hands the tap to the host, and any other status starts playback.
     */
    private void onPlayBtnClick() {
        TTSPlayerController.getInstance().setAutoPlay(true);
        switch (currentPlaybarStatus) {
            case "news_tts_action_pause":
            case "news_tts_action_play":
                // The icon that is showing decides the action, and it is found by comparing
                // drawable constant states with voice_play_ic. For example, in the pause status
                // with the play icon shown, the tap clears the speech queue; with the stop icon
                // shown, it stops speaking.
                if (mBinding.playBarPlay.getDrawable().getConstantState().equals(
                        getResources().getDrawable(R.drawable.voice_play_ic).getConstantState())) {
                    StatLogger.log("", "");
                    TTSPlayerController.getInstance().clearSpeechQueue();
                } else {
                    StatLogger.log("", "");
                    TTSPlayerController.getInstance().stopSpeaking();
                }
                break;
            case "news_tts_action_loading":
                break;
            case "news_tts_action_play_end":
                if (onPlayBarItemClickListener != null) {
                    onPlayBarItemClickListener.onPlayEndClick();
                }
                break;
            // Covers the initial "news_tts_action_progress" value and net_error, so the first tap
            // before any status update, or a tap after an error, calls startPlayback.
            default:
                StatLogger.log("", "");
                newsTTSPlayerController.startPlayback();
                break;
        }
    }

    /**
     * The value goes straight to the circular bar; initView and setDefaultStyle pass 0 to reset
     * it.
     */
    public void updateProgress(int progress) {
        mBinding.circleProgressBar.setProgress(progress);
    }

    /**
     * 更新当前文章标题
     *
     * @param title
     */
    public void updateTitle(String title) {
        // Returns early when the text is unchanged. In the loading status only an empty title gets
        // through: updateTitle("Foo") is ignored, while updateTitle("") clears the text unless it
        // is already empty.
        String currentTitle = getCurrentTitle();
        if (currentTitle.equals(title) || (currentPlaybarStatus.equals("news_tts_action_loading") && !title
                .equals(""))) {
            return;
        }
        mBinding.playBarTitle.setText(title);
        // Clearing the flag lets updateTitleMarqueeStyle restart the scroll from the beginning for
        // the new text.
        isStartMarquee = false;
        updateTitleMarqueeStyle(true);
    }

    /**
     * 设置播放条显示或隐藏
     *
     * @param isShowToast
     */
    public void showOrHinddenPlaybar(boolean isShowToast) {
        // Toggles visibility. Showing first resets to the default look and expands the content, so
        // a bar hidden mid-play reappears in its idle look.
        if (mBinding.getRoot().getVisibility() == View.VISIBLE) {
            hiddenPlaybar(isShowToast);//隐藏
        } else {
            setDefaultStyle();//封盒
            mBinding.contentLayout.setVisibility(View.VISIBLE);//展开样式
            showPlaybar(isShowToast);//显示
        }
    }

    /**
     * 仅显示点听播放条
     */
    public void showPlaybar(boolean isShowToast) {
        mBinding.getRoot().setVisibility(View.VISIBLE);
        if (isShowToast) {
            ToastUtils.showToast(mContext, "已开启朗读模式", Toast.LENGTH_SHORT);
        }
        StatLogger.log("", "");
        // Each show replaces whatever title was there with the default tip and restarts its
        // marquee.
        scrollDefaultTips();//滚动默认提示语
    }

    //滚动默认提示语
    private void scrollDefaultTips() {
        mBinding.playBarTitle.setText("精彩文章，读给你听");
        // stopScroll clears any leftover scroll offset before the marquee is worked out again for
        // the tip text.
        mBinding.playBarTitle.stopScroll();
        isStartMarquee = false;
        updateTitleMarqueeStyle(true);
    }

    /**
     * 仅隐藏点听播放条
     *
     * @param isShowToast -> 是否显示退出朗读Toast
     */
    public void hiddenPlaybar(boolean isShowToast) {
        // Acts only while visible, so a second call on a hidden bar neither notifies the host
        // again nor shows the toast.
        if (mBinding.getRoot().getVisibility() == View.VISIBLE) {
            if (onPlayBarItemClickListener != null) {
                onPlayBarItemClickListener.onCloseClick();
            }
            mBinding.getRoot().setVisibility(GONE);
            if (isShowToast) {
                ToastUtils.showToast(mContext, "已退出朗读模式", Toast.LENGTH_SHORT);
            }
        }
    }

    public boolean isVisibility() {
        return mBinding.getRoot().getVisibility() == View.VISIBLE;
    }

    /**
     * 播放条是否只显示TitleBar
     */
    public boolean isSimpleModel() {
        // Simple mode means the expandable content layout is not visible, either GONE or
        // INVISIBLE.
        return mBinding.contentLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * 当前播放条显示状态
     */
    public boolean onResume() {
        // Returns false only for a play state the switch does not list; in that case the bar is
        // hidden and reset. Every listed state leaves it visible.
        boolean isDefaultIn = true;
        //设置下一个按钮
        mBinding.playBarNext.setEnabled(newsTTSPlayerController.isEnabled());
        //先设置精确的title
        if (!TextUtils.isEmpty(newsTTSPlayerController.getFirstText())) {
            updateTitle(newsTTSPlayerController.getFirstText());
        }
        int playState = newsTTSPlayerController.getPlayState();
        // The controller's getSpeed value is what fills the circular progress bar.
        int newsPlayProgress = newsTTSPlayerController.getSpeed();
        // The bar starts out visible with the animation shown and the box hidden; the cases below
        // override this as needed.
        mBinding.getRoot().setVisibility(VISIBLE);
        mBinding.boxStatus.setVisibility(GONE);
        mBinding.loadingAnimation.setVisibility(View.VISIBLE);
        mBinding.circleProgressBar.setProgress(newsPlayProgress);
        switch (playState) {
            // Maps to the play status: stop icon, the playing animation running, and the cover
            // refreshed.
            case 1:
                mBinding.playBarPlay.setImageResource(R.drawable.voice_stop_ic);
                currentPlaybarStatus = "news_tts_action_play";
                showAnimation(mBinding.loadingAnimation, LOTTIE_JSON_TTS_PLAY);
                setPlayBarCover();
                break;
            // Both states map to pause: play icon and the playing animation loaded but held at
            // frame 0.
            case 2:
            case 8:
                mBinding.playBarPlay.setImageResource(R.drawable.voice_play_ic);
                currentPlaybarStatus = "news_tts_action_pause";
                showAnimation(mBinding.loadingAnimation, LOTTIE_JSON_TTS_PLAY, false);
                setPlayBarCover();
                break;
            // Maps to the error look: error box, animation hidden and title cleared. The title is
            // cleared after the status is set, so the loading guard does not block it.
            case 6:
                mBinding.loadingAnimation.setVisibility(View.GONE);
                mBinding.boxStatus.setVisibility(VISIBLE);
                currentPlaybarStatus = "news_tts_action_net_error";
                mBinding.boxStatus.setImageResource(R.drawable.voice_tts_box_error);
                updateTitle("");
                setPlayBarCover();
                break;
            // These states reset the bar to the play_end default, so the next play tap goes to the
            // host's onPlayEndClick.
            case 0:
            case 3:
                setDefaultStyle();
                break;
            // Shows the initial box and the default tip, but currentPlaybarStatus keeps its
            // earlier value, so the next play tap still follows that earlier status.
            case 5:
                mBinding.boxStatus.setVisibility(VISIBLE);
                mBinding.loadingAnimation.setVisibility(View.GONE);
                mBinding.boxStatus.setImageResource(R.drawable.voice_tts_box_init);
                mBinding.playBarPlay.setImageResource(R.drawable.voice_play_ic);
                //滚动默认提示语
                scrollDefaultTips();
                setPlayBarCover();
                break;
            default:
                if (mBinding.getRoot().getVisibility() == View.VISIBLE) {
                    mBinding.getRoot().setVisibility(GONE);
                }
                setDefaultStyle();
                isDefaultIn = false;
                break;
        }
        return isDefaultIn;
    }

    /**
     * Resets to the idle look and the play_end status. The next button is enabled whatever the
     * controller says. The marquee duration is 400 ms per character, so the nine-character tip
     * gives 3600 ms.
     */
    public void setDefaultStyle() {
        mBinding.playBarPlay.setImageResource(R.drawable.voice_play_ic);
        currentPlaybarStatus = "news_tts_action_play_end";
        mBinding.boxStatus.setVisibility(View.VISIBLE);
        mBinding.boxStatus.setImageResource(R.drawable.voice_tts_box_init);//封盒的未封盒状态
        mBinding.loadingAnimation.setVisibility(View.GONE);
        mBinding.playBarNext.setEnabled(true);
        updateProgress(0);
        mBinding.playBarTitle.setText("精彩文章，读给你听");
        mBinding.playBarTitle.setRndDuration(getCurrentTitle().length() * 400);
    }

    /**
     * Called by outside code with one of the status strings. "news_tts_action_progress" changes
     * nothing, and any unknown string only re-enables the play button without changing the status.
     */
    public void updatePlayBtnStyle(String btnStatus) {
        switch (btnStatus) {
            case "news_tts_action_play_end"://播放完成
                mBinding.playBarPlay.setEnabled(true);
                setDefaultStyle();
                break;
            // Shows the stop icon, hides the box, starts the playing loop and refreshes the cover.
            // It also re-reads the controller's flag for the next button.
            case "news_tts_action_play"://播放
                mBinding.playBarPlay.setImageResource(R.drawable.voice_stop_ic);
                mBinding.playBarPlay.setEnabled(true);
                mBinding.boxStatus.setVisibility(View.GONE);//收盒状态
                currentPlaybarStatus = "news_tts_action_play";
                updateTitleMarqueeStyle(true);//判断是否需要滚动，设置滚动时长，无需滚动时清除偏移量恢复初始态
                setPlayBarCover();
                mBinding.playBarNext.setEnabled(newsTTSPlayerController.isEnabled());
                mBinding.loadingAnimation.setVisibility(View.VISIBLE);
                showAnimation(mBinding.loadingAnimation, LOTTIE_JSON_TTS_PLAY);
                break;
            // The animation is paused in place instead of reloaded, so it keeps its current frame.
            case "news_tts_action_pause"://暂停
                mBinding.playBarPlay.setImageResource(R.drawable.voice_play_ic);
                mBinding.playBarPlay.setEnabled(true);
                mBinding.boxStatus.setVisibility(View.GONE);//收盒状态
                currentPlaybarStatus = "news_tts_action_pause";
                mBinding.loadingAnimation.setVisibility(View.VISIBLE);
                if (mBinding.loadingAnimation.isAnimating()) {
                    mBinding.loadingAnimation.pauseAnimation();
                }
                break;
            // Disables the play button so no tap can reach the loading no-op, and hides the cover.
            // The status is set before updateTitle(""), so the empty title passes the loading
            // guard.
            case "news_tts_action_loading":
                mBinding.playBarPlay.setImageResource(R.drawable.voice_stop_ic);
                mBinding.playBarPlay.setEnabled(false);
                mBinding.boxStatus.setVisibility(View.GONE);//收盒状态
                currentPlaybarStatus = "news_tts_action_loading";
                mBinding.playBarCover.setVisibility(View.GONE);
                updateTitle("");
                mBinding.loadingAnimation.setVisibility(View.VISIBLE);
                showAnimation(mBinding.loadingAnimation, LOTTIE_JSON_TTS_LOADING);
                break;
            case "news_tts_action_net_error":
                StatLogger.log("", "");
                mBinding.playBarPlay.setImageResource(R.drawable.voice_play_ic);
                mBinding.playBarPlay.setEnabled(true);
                mBinding.boxStatus.setVisibility(View.VISIBLE);
                mBinding.boxStatus.setImageResource(R.drawable.voice_tts_box_error);
                ToastUtils.showToast(mContext, "");
                currentPlaybarStatus = "news_tts_action_net_error";
                // Writes state 6 back to the controller so that a later onResume rebuilds this
                // same error look.
                TTSPlayerController.getInstance().setPlayState(6);
                updateTitle("");
                mBinding.loadingAnimation.setVisibility(View.GONE);
                break;
            case "news_tts_action_progress":
                break;
            default:
                mBinding.playBarPlay.setEnabled(true);
                break;
        }
    }

    /**
     * Shows a cover only when the current article has a URL, a stored news entry is found for it,
     * and that entry has a first image. In every other case the cover's visibility is left as it
     * was.
     */
    private void setPlayBarCover() {
        if (TTSPlayerController.getInstance().getCurrentArticle() != null && !TextUtils
                .isEmpty(TTSPlayerController.getInstance().getCurrentArticle().getUrl())) {
            NewsEntity newsEntity = NewsTable.findNews(TTSPlayerController
                    .getInstance().getCurrentArticle().getUrl());
            if (newsEntity != null) {
                String imageUrl = newsEntity.getFirstImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    mBinding.playBarCover.setVisibility(View.VISIBLE);
                    // A transparent placeholder keeps the cover empty until the image loads.
                    ImageCache.create(imageUrl).placeholder(com.video.R.color.transparent).into(mBinding.playBarCover);
                }
            }
        }
    }

    private void showAnimation(LottieAnimationView animationView, String filleName) {
        showAnimation(animationView, filleName, true);
    }

    /**
     * The composition loads asynchronously, so the view changes once loading finishes. Each load
     * cancels the running animation, loops from progress 0, and either plays or stays paused on
     * the first frame.
     */
    private void showAnimation(final LottieAnimationView animationView, String filleName,
                               final boolean start) {
        LottieComposition.Factory.fromAssetFileName(mContext, "" + filleName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                animationView.cancelAnimation();
                animationView.setComposition(composition);
                animationView.loop(true);
                animationView.setProgress(0.0f);
                // Uses the same 0.4 night alpha as onNightModeChanged, so a newly loaded animation
                // matches the current mode.
                animationView.setAlpha(NightModeHelper.isNightModeOn() ? 0.4f : 1.0f);
                if (start) {
                    animationView.playAnimation();
                } else {
                    animationView.pauseAnimation();
                }
            }
        });
    }

    /**
     * 更新标题滚动效果
     *
     * @param isPlay true时开始滚动，否则暂停滚动
     */
    public void updateTitleMarqueeStyle(boolean isPlay) {
        // Stops and resets the marquee when the title is empty or fits in the view's measured
        // width.
        if (TextUtils.isEmpty(getCurrentTitle()) || !isNeedScroll(
                (int) mBinding.playBarTitle.getTextSize(), getCurrentTitle())) {
            mBinding.playBarTitle.stopScroll();
            isStartMarquee = false;
            return;
        }
        // Duration grows with length at 400 ms per character; for example, a 20-character title
        // scrolls over 8000 ms.
        mBinding.playBarTitle.setRndDuration(getCurrentTitle().length() * 400);
        if (isPlay) {
            // The flag stops repeated calls from resetting a marquee that is already running.
            if (!isStartMarquee) {
                mBinding.playBarTitle.stopScroll();//清除偏移量并复位
                mBinding.playBarTitle.startScroll();//开始滚动
                isStartMarquee = true;
            }
        } else {
            isStartMarquee = false;
            mBinding.playBarTitle.pauseScroll();
        }
    }

    public String getCurrentTitle() {
        return mBinding.playBarTitle.getText().toString();
    }

    /**
     * Measures the text with a new TextPaint at the view's text size. Before layout the measured
     * width is 0, so any non-empty text counts as needing a scroll.
     */
    private boolean isNeedScroll(int textSize, String stepRevision) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        float textWidth = textPaint.measureText(stepRevision);
        if (textWidth > mBinding.playBarTitle.getMeasuredWidth()) {
            return true;
        }
        return false;
    }

    /**
     * The listener is registered on attach and removed on detach, so night-mode callbacks reach
     * this bar only while it is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NightModeNotifier.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NightModeNotifier.unregisterListener(this);
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        mBinding.loadingAnimation.setAlpha(isNightMode ? 0.4f : 1);
    }

    /**
     * The same switch without animation. In save mode, collapsing sets the controller's paused
     * flag and expanding clears it, and the title is then synced to the controller's first text.
     */
    public void switchPlaybarStyle(boolean isExpended) {
        if (!isExpended) {
            //隐藏展开的播放器
            mBinding.contentLayout.setVisibility(View.GONE);
        } else {
            mBinding.contentLayout.setVisibility(View.VISIBLE);
        }
        //同步播放状态
        if (isSavePlaybarMode) {
            newsTTSPlayerController.setPaused(!isExpended);
        }
        //先设置精确的title
        if (!TextUtils.isEmpty(newsTTSPlayerController.getFirstText())) {
            updateTitle(newsTTSPlayerController.getFirstText());
        }
    }

    public void switchPlaybarStyleWithAnim() {
        //手动切换播放状态
        if (isSavePlaybarMode) {
            // The paused value comes from the visibility before the animation. A visible layout is
            // about to collapse, so paused becomes true.
            newsTTSPlayerController.setPaused(mBinding.contentLayout.getVisibility() == View
                    .VISIBLE);
        }
        //缩进出动画
        boolean flag = false;
        Animation animation;
        if (mBinding.contentLayout.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(mContext, R.anim.tts_dialog_exit_left_anim);
        } else {
            flag = true;
            animation = AnimationUtils.loadAnimation(mContext, R.anim.tts_dialog_in_left_anim);
        }
        mBinding.contentLayout.startAnimation(animation);
        final boolean finalFlag = flag;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //开始动画，则播放器布局部分展示，否则隐藏
                if (finalFlag) {
                    mBinding.contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束动画，则播放器布局部分展示，否则隐藏
                if (!finalFlag) {
                    mBinding.contentLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The dialog stays open when tapped outside. The left button only dismisses it, and the right
     * button closes the bar the same way the non-playing close path does.
     */
    private void openAffirmDialog() {
        customDialog2 = new CustomDialog2(mContext);
        customDialog2.setCanceledOnTouchOutside(false);
        customDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the reference here makes the null checks in the button handlers skip a
                // dialog that is already gone.
                customDialog2 = null;
            }
        });
        customDialog2.show2("正在播放文章，确定要关闭播放器么?", "", 0, "", "",
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        if (customDialog2 != null)
                            customDialog2.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        if (customDialog2 != null)
                            customDialog2.dismiss();
                        if (onPlayBarItemClickListener != null) {
                            onPlayBarItemClickListener.onCloseClick();
                        }
                        mBinding.getRoot().setVisibility(View.GONE);
                    }
                });
    }

    public void setOnPlayBarItemClickListener(OnPlayBarItemClickListener onPlayBarItemClickListener) {
        this.onPlayBarItemClickListener = onPlayBarItemClickListener;
    }

    /**
     * Callbacks to the host: close, next, title tap, and a play tap made in the play_end status.
     */
    public interface OnPlayBarItemClickListener {

        void onCloseClick();

        void onNextClick();

        void onTitleClick();

        void onPlayEndClick();
    }

}
