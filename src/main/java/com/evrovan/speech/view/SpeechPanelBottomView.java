/*
 * Bottom bar of the speech panel, holding the record button, its label, a loading animation, an
 * amplitude meter and two wave animations, all reached through a data-binding layout. Callers move
 * the bar between states: disabled, voice input, loading and end. Each state method first clears
 * the view animations and then sets enabled flags, visibility, background drawable and alpha, and
 * label text. startBottomAnim widens the button background from 71 dp to 122 dp while fading in
 * the label and icon, plays the waves and then swaps the wave layout for the button layout.
 * exitBottomAnim shrinks and fades the button, and resetViewState undoes the property changes and
 * returns to the voice-input state.
 */
package com.evrovan.speech.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.SpeechPanelBottomBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.night.NightModeHelper;
import com.evrovan.speech.ISpeechView;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;

public class SpeechPanelBottomView extends RelativeLayout {

    private SpeechPanelBottomBinding mBinding;
    private Context mContext;
    public ISpeechView iSpeechView;

    public SpeechPanelBottomView(Context context) {
        this(context, null);
    }

    public SpeechPanelBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPanelBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, so mBinding is set before any public method can be called.
     */
    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its parent and attached, so the bound views are
        // children of this RelativeLayout.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_speech_panel_bottom_view, this, true);
        mBinding.amplitudeView.showCenterPaddingAndChangeSize();
    }

    /**
     * Does nothing when the global speech animation flag is off, which leaves the layouts and
     * widths unchanged.
     */
    public void startBottomAnim() {
        if (!SogouConstants.speechAnimEnabled) {
            return;
        }
        // Any earlier fill-after exit animation is cleared first, so the button does not stay
        // scaled down or transparent.
        clearAllAnims();
        mBinding.buttonLayout.setVisibility(View.GONE);
        mBinding.waveLayout.setVisibility(View.VISIBLE);
        // Holds the width at 71 dp for the first 32 ms, so the button starts narrow before
        // animator2 begins.
        ValueAnimator animator1 = ValueAnimator.ofInt(DensityUtils.dp2px(SogouApplication.getInstance(), 71), DensityUtils.dp2px(SogouApplication.getInstance(), 71));
        animator1.setDuration(32);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mBinding.buttonBackground.getLayoutParams().width = value;
                mBinding.buttonBackground.requestLayout();
            }
        });
        // From 32 ms to 128 ms the width grows from 71 dp to 122 dp; each frame writes the layout
        // params and requests a layout.
        ValueAnimator animator2 = ValueAnimator.ofInt(DensityUtils.dp2px(SogouApplication.getInstance(), 71), DensityUtils.dp2px(SogouApplication.getInstance(), 122));
        animator2.setDuration(96);
        animator2.setStartDelay(32);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mBinding.buttonBackground.getLayoutParams().width = value;
                mBinding.buttonBackground.requestLayout();
            }
        });

        // Label and icon stay fully transparent for 32 ms, then fade from 0 to 1 over 96 ms, in
        // step with the width growth.
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(mBinding.voiceText, "alpha", 0, 0).setDuration(32);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(mBinding.voiceText, "alpha", 0, 1).setDuration(96);
        alphaAnimator2.setStartDelay(32);


        ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(mBinding.micIcon, "alpha", 0, 0).setDuration(32);
        ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(mBinding.micIcon, "alpha", 0, 1).setDuration(96);
        alphaAnimator4.setStartDelay(32);

        // playTogether starts all six at once, and the start delays make the two phases run one
        // after the other, 128 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                animator1,
                animator2,
                alphaAnimator1,
                alphaAnimator2,
                alphaAnimator3,
                alphaAnimator4
        );
        animatorSet.start();

        // Each wave plays its JSON animation once from the assets folder.
        mBinding.waveLeft.setAnimation("speech/wave_left.json");
        mBinding.waveLeft.loop(false);
        mBinding.waveLeft.playAnimation();

        mBinding.waveRight.setAnimation("speech/wave_right.json");
        mBinding.waveRight.loop(false);
        mBinding.waveRight.playAnimation();

        // Added after start, but onAnimationEnd is delivered after the 128 ms run, so the listener
        // still receives it.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBinding.waveLeft.clearAnimation();
                mBinding.waveRight.clearAnimation();
                mBinding.waveLayout.setVisibility(View.GONE);
                mBinding.buttonLayout.setVisibility(View.VISIBLE);
                // Width is set to 122 dp explicitly at the end, so the button ends full width even
                // if the last frame fell short.
                mBinding.buttonBackground.getLayoutParams().width = DensityUtils.dp2px(SogouApplication.getInstance(), 122);
                mBinding.buttonBackground.requestLayout();
            }
        });
    }

    /**
     * The amplitude meter is hidden and reset at once; only the button, icon, label and loading
     * view are animated out.
     */
    public void exitBottomAnim() {
        clearAllAnims();
        mBinding.amplitudeView.hideAndReset();
        // Scales only the X axis to 58% around the horizontal centre, so the button narrows
        // without moving.
        ScaleAnimation sa = new ScaleAnimation(
                1f,
                0.58f,
                1f,
                1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        // Fill-after keeps the shrunk, transparent end state on screen until clearAllAnims or
        // resetViewState runs.
        sa.setFillAfter(true);
        sa.setDuration(170);

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setFillAfter(true);
        aa.setDuration(100);

        // True shares one interpolator between the 170 ms scale and the 100 ms fade, so the fade
        // ends before the shrink.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        mBinding.buttonBackground.startAnimation(animationSet);
        // Only visible children get the fade, so hidden ones are not shown or animated.
        if (mBinding.micIcon.getVisibility() == VISIBLE) {
            mBinding.micIcon.startAnimation(aa);
        }
        if (mBinding.voiceText.getVisibility() == VISIBLE) {
            mBinding.voiceText.startAnimation(aa);
        }
        if (mBinding.loadingView.getVisibility() == VISIBLE) {
            mBinding.loadingView.startAnimation(aa);
        }
    }

    /**
     * Resets view properties, not view animations; the clearAllAnims call in the state method
     * below removes the fill-after exit animation.
     */
    public void resetViewState(){
        mBinding.buttonBackground.setScaleX(1f);
        mBinding.buttonBackground.setAlpha(1);
        mBinding.voiceText.setAlpha(1f);
        // Always returns to the non-quick-search label.
        setBottomViewVoiceInputStatus(false);
    }

    /**
     * Clears the button background, icon and label only; the wave and loading views are handled
     * elsewhere.
     */
    private void clearAllAnims() {
        mBinding.buttonBackground.clearAnimation();
        mBinding.micIcon.clearAnimation();
        mBinding.voiceText.clearAnimation();
    }

    public View getVoiceView() {
        return mBinding.voiceView;
    }

    /**
     * Volume updates while the meter is hidden are dropped, so the meter shows no stale level when
     * it reappears.
     */
    public void setVoiceVolume(float volume) {
        if (mBinding.amplitudeView.getVisibility() == VISIBLE) {
            mBinding.amplitudeView.updateAmplitude(volume);
        }
    }

    public boolean isRecordingBtnEnable() {
        return mBinding.recordingButton.isEnabled();
    }

    /**
     * Keeps the button visible but not clickable, with the disabled background and no label or
     * loading view.
     */
    public void setBottomViewDisabled() {
        clearAllAnims();
        mBinding.voiceView.setEnabled(false);
        mBinding.recordingButton.setEnabled(false);
        mBinding.recordingButton.setVisibility(VISIBLE);
        mBinding.buttonBackground.setBackgroundResource(R.drawable.shape_speech_panel_bt_disable);
        mBinding.loadingView.setVisibility(GONE);
        mBinding.voiceText.setVisibility(GONE);
        mBinding.amplitudeView.hideAndReset();
    }

    /**
     * The label reads the search text for quick search and the completion text otherwise.
     */
    public void setBottomViewVoiceInputStatus(boolean isQuickSearch) {
        clearAllAnims();
        mBinding.voiceView.setEnabled(true);
        mBinding.recordingButton.setEnabled(true);
        mBinding.recordingButton.setVisibility(VISIBLE);
        mBinding.buttonBackground.setBackgroundResource(R.drawable.shape_speech_panel_bt_enable);
        mBinding.loadingView.setVisibility(GONE);
        mBinding.voiceText.setVisibility(VISIBLE);
        if (isQuickSearch) {
            mBinding.voiceText.setText(mContext.getResources().getText(R.string.speech_voice_btn_search));
        } else {
            mBinding.voiceText.setText(mContext.getResources().getText(R.string.speech_voice_btn_complate));
        }
        mBinding.amplitudeView.updateAmplitude(0);
        // Alpha goes back to 255 because the loading state dims the background to 158.
        mBinding.buttonBackground.getBackground().setAlpha(255);
    }

    public void changeBottomVoiceText(String text) {
        mBinding.voiceText.setText(text);
    }

    /**
     * The voice view is disabled while loading, but the record button keeps its enabled flag and
     * is only hidden.
     */
    public void setBottomViewVoiceLoadingStatus() {
        clearAllAnims();
        // Night mode picks a separate animation file; the chosen file loops until another state
        // hides the loading view.
        String loadingPath = NightModeHelper.isNightModeOn() ? "speech/loading-night.json" : "speech/loading.json";
        mBinding.voiceView.setEnabled(false);
        mBinding.loadingView.setAnimation(loadingPath);
        mBinding.loadingView.loop(true);
        mBinding.loadingView.playAnimation();
        mBinding.loadingView.setVisibility(VISIBLE);
        mBinding.recordingButton.setVisibility(GONE);
        mBinding.amplitudeView.hideAndReset();
        // 158 of 255 dims the existing background to about 62% opacity without swapping the
        // drawable.
        mBinding.buttonBackground.getBackground().setAlpha(158);
    }

    /**
     * The loading animation is hidden and cleared here, and the controls are re-enabled.
     */
    public void setBottomViewVoiceEndStatus(String text) {
        clearAllAnims();
        mBinding.recordingButton.setEnabled(true);
        mBinding.recordingButton.setVisibility(VISIBLE);
        mBinding.buttonBackground.setBackgroundResource(R.drawable.shape_speech_panel_bt_enable);
        mBinding.voiceView.setEnabled(true);
        mBinding.loadingView.setVisibility(GONE);
        mBinding.loadingView.clearAnimation();
        mBinding.voiceText.setVisibility(VISIBLE);
        // Null or empty text falls back to the default speaking label, and any other value is
        // shown as given.
        if (TextUtils.isEmpty(text)) {
            mBinding.voiceText.setText(mContext.getResources().getText(R.string.speech_voice_btn_speaking));
        } else {
            mBinding.voiceText.setText(text);
        }
        mBinding.amplitudeView.hideAndReset();
        mBinding.buttonBackground.getBackground().setAlpha(255);
    }
}
