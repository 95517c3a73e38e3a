/*
 * A RelativeLayout that inflates a data-bound speech panel with three parts: a mic settings area,
 * a scrollable conversation text and an action button. It shows one mode at a time by toggling
 * which parts are visible. openAwakenSetting and openMicSettingPanel each install their own click
 * handler on the action button, and each handler asks the registered WangzaiBtClickListener to
 * close the panel. setConversationText, showExitSpeechPanel and closeSpeechPanel only ever set the
 * button to GONE, and no method here makes it visible again. startExitAnim then slides all three
 * parts up and fades them out together.
 */
package com.evrovan.speech.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.SpeechPanelWangzaiBinding;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.ar.ARUtils;
import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.webview.R;
import com.taltevel.common.util.ToastUtils;

public class SpeechPanelWangzaiView extends RelativeLayout {

    private SpeechPanelWangzaiBinding mBinding;
    private Context mContext;

    public SpeechPanelWangzaiView(Context context) {
        this(context, null, 0);
    }

    public SpeechPanelWangzaiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPanelWangzaiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Passing this with attachToRoot true makes the inflated layout children of this view, so
     * mBinding holds live references to micPanel, conversationText and actionButton.
     */
    private void initView(Context context) {
        this.mContext = context;

        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                R.layout.layout_speech_panel_wangzai, this, true);
        // Without a movement method a TextView does not scroll on touch, so text longer than the
        // view's height would be cut off.
        mBinding.conversationText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Hides the mic area and the conversation text, so the panel shows only the action button with
     * a plain text label.
     */
    public void openAwakenSetting() {
        mBinding.micPanel.setVisibility(View.GONE);
        mBinding.conversationText.setVisibility(View.GONE);

        mBinding.actionButton.setText(mContext.getResources().getText(R.string.speech_wangzai_open_speech_awake));
        // Passing four nulls removes any start, top, end or bottom icon, so the button shows only
        // the text.
        mBinding.actionButton.setCompoundDrawables(null, null, null, null);

        // The pref write happens each time this mode is set up, not when the user taps the button.
        PrefManager.getSpeechPref().saveSpeechAwakeSwitchLastShow();

        mBinding.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check only skips a redundant write. The toast and the close request follow
                // either way.
                if(!PrefManager.getSpeechPref().isSpeechAwakeSwitch()) {
                    PrefManager.getSpeechPref().setSpeechAwakeSwitch(true);
                }

                ToastUtils.showToast(mContext, R.string.speech_wangzai_already_open_speech_awake);
                // With no listener registered, the tap still turns the switch on and shows the
                // toast, but the panel stays open.
                if (mWangzaiBtClickListener != null) {
                    mWangzaiBtClickListener.closeSpeechPanel();
                }
            }
        });
    }

    public void openMicSettingPanel() {
        mBinding.conversationText.setVisibility(View.GONE);
        mBinding.micPanel.setVisibility(View.VISIBLE);
        // This replaces the handler set by openAwakenSetting. After switching to this mode, a tap
        // only closes the panel and no longer changes the awake pref.
        mBinding.actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWangzaiBtClickListener != null) {
                    mWangzaiBtClickListener.closeSpeechPanel();
                }
            }
        });
    }

    /**
     * openMicSettingPanel is the only method here that makes micPanel visible, so this returns
     * true exactly after that call until another mode hides it.
     */
    public boolean isMicSettingPanel() {
        return mBinding.micPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Updates the text but leaves conversationText's visibility as it was, so the new text appears
     * only if an earlier call already made it visible.
     */
    public void closeSpeechPanel(String text) {
        mBinding.actionButton.setVisibility(GONE);
        mBinding.micPanel.setVisibility(View.GONE);
        mBinding.conversationText.setText(text);
    }

    public void setConversationText(String text) {
        mBinding.micPanel.setVisibility(View.GONE);
        mBinding.conversationText.setText(text);
        mBinding.conversationText.setVisibility(View.VISIBLE);
        if (!ARUtils.isSupport()) {
            mBinding.actionButton.setVisibility(GONE);
        } else {
            mBinding.actionButton.setVisibility(GONE);
        }
    }

    /**
     * Hides the mic area and the button and shows the given text in the scrollable conversation
     * view.
     */
    public void showExitSpeechPanel(String text) {
        mBinding.micPanel.setVisibility(View.GONE);
        mBinding.conversationText.setText(text);
        mBinding.conversationText.setVisibility(View.VISIBLE);
        mBinding.actionButton.setVisibility(View.GONE);
    }

    /**
     * Builds six animators, two for each of the three parts: a translationY from 0 to -70 px and
     * an alpha from 1 to 0, each lasting 133 ms. The views are neither hidden nor reset
     * afterwards, so they stay shifted up and fully transparent until other code changes them.
     */
    public void startExitAnim() {
        ObjectAnimator buttonTransAnim = ObjectAnimator.ofFloat(mBinding.actionButton, "translationY", 0, -70).setDuration(133);
        buttonTransAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));
        ObjectAnimator buttonAlphaAnim = ObjectAnimator.ofFloat(mBinding.actionButton, "alpha", 1f, 0f).setDuration(133);
        buttonAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));

        ObjectAnimator micPanelTransAnim = ObjectAnimator.ofFloat(mBinding.micPanel, "translationY", 0, -70).setDuration(133);
        micPanelTransAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));
        ObjectAnimator micPanelAlphaAnim = ObjectAnimator.ofFloat(mBinding.micPanel, "alpha", 1f, 0f).setDuration(133);
        micPanelAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));

        ObjectAnimator conversationTransAnim = ObjectAnimator.ofFloat(mBinding.conversationText, "translationY", 0, -70).setDuration(133);
        conversationTransAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));
        ObjectAnimator conversationAlphAnim = ObjectAnimator.ofFloat(mBinding.conversationText, "alpha", 1f, 0f).setDuration(133);
        conversationAlphAnim.setInterpolator(new EaseCubicInterpolator(0.6f, 0, 1, 1));


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(buttonTransAnim, buttonAlphaAnim, micPanelTransAnim, micPanelAlphaAnim, conversationTransAnim, conversationAlphAnim);
        // With the 67 ms delay, every animator starts at 67 ms and ends at 67 + 133 = 200 ms after
        // start().
        animatorSet.setStartDelay(67);

        animatorSet.start();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //callback
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private WangzaiBtClickListener mWangzaiBtClickListener;

    public WangzaiBtClickListener getWangzaiBtClickListener() {
        return mWangzaiBtClickListener;
    }

    public void setWangzaiBtClickListener(WangzaiBtClickListener listener) {
        mWangzaiBtClickListener = listener;
    }

    /**
     * The single callback both button handlers use to ask the host to dismiss the panel.
     */
    public interface WangzaiBtClickListener {
        void closeSpeechPanel();
    }

}
