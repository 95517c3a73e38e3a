/*
 * Shows the speech panel's text area: a recognized or prompt line in a text view, a colored copy
 * of it for highlighting, a long-press hint, and a container that holds at most one card the
 * caller adds. Callers run showEntryAnim when the panel appears, then push prompts through
 * setInputTipsTitle and recognized speech through setSpeechContent. Both skip text that is empty
 * or already shown, cancel any text swap still pending, and pick a one-line or three-line height.
 * The swap animation for a new prompt only runs once the entry animation has ended, tracked by
 * mIsEntryAnimLoading.
 */
package com.evrovan.speech.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SpeechPanelInputViewBinding;
import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.webview.R;

public class SpeechPanelInputView extends NightRelativeLayout {
    private Context                    mContext;
    private SpeechPanelInputViewBinding mBinding;
    /**
     * Starts true, so prompts set before the entry animation finishes are written directly without
     * the drop animation.
     */
    private boolean                    mIsEntryAnimLoading = true;
    /**
     * Records the height last applied by resetInputViewSize, so setSpeechContent knows to grow
     * back to three lines.
     */
    private boolean                    mIsCurrentSingleLine = false;
    /**
     * The text swap posted by the animated prompt path; kept so a newer prompt or speech result
     * can remove it before it overwrites the text.
     */
    private Runnable                   mPendingTipRunnable;
    MyTextWatcher textWatcher = new MyTextWatcher();

    public SpeechPanelInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SpeechPanelInputView(Context context) {
        // Each constructor chains to the three-argument one, so initView runs exactly once per
        // instance.
        this(context, null);
    }

    public SpeechPanelInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        mContext = context;
        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.layout_speech_panel_input_view, this, true);
        mBinding.inputText.addTextChangedListener(textWatcher); //文字变动后，动画停止
        mBinding.coloredInputText.addTextChangedListener(textWatcher); //文字变动后，动画停止
        mBinding.coloredInputText.setVisibility(GONE);
        // The panel starts at one-line height.
        resetInputViewSize(true);
    }

    public void showInputView(boolean requestSearch) {
        if (requestSearch) {
            showLongPressTips(false);
        } else {
            mBinding.longPressTips.setVisibility(GONE); //长按上划显示文案
        }
    }

    public void hiddenLongPressTips() {
        mBinding.longPressTips.setVisibility(GONE);
    }


    public void addViewToContent(View view) {
        mBinding.contentLayout.addView(view);
    }

    public void removeAllContentViews() {
        mBinding.contentLayout.removeAllViews();
    }

    /**
     * 0：为空   1：帮助卡片   2：引导卡片   3：夜间模式卡片   4：旺仔卡片
     */
    public int getCardViewType() {
        // Only the first child of the content layout is checked; a child of any other class also
        // yields 0.
        int type = 0;
        if (mBinding.contentLayout.getChildAt(0) != null) {
            View childAt = mBinding.contentLayout.getChildAt(0);
            if (childAt instanceof SpeechPanelHelpView) {
                type = 1;
            } else if (childAt instanceof SpeechPanelGuideView) {
                type = 2;
            } else if (childAt instanceof SpeechPanelNightModelView) {
                type =  3;
            } else if (childAt instanceof SpeechPanelWangzaiView) {
                type =  4;
            }

        }
        return type;
    }

    public View getCardView() {
        return mBinding.contentLayout.getChildAt(0) == null ? null : mBinding.contentLayout.getChildAt(0);
    }

    public boolean isHasCardView() {
        return mBinding.contentLayout.getChildAt(0) != null;
    }

    public TextView getInputView() {
        return mBinding.inputText;
    }

    //入场动画
    public void showEntryAnim() {
        clearAllAnim();
        if (mBinding.coloredInputText.getVisibility() == View.VISIBLE)
            mBinding.coloredInputText.setVisibility(GONE);

        // Animating alpha from 0 to 0 keeps the panel hidden for the first 64 ms, until the
        // delayed fade-in and rise start.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mBinding.inputPanel, "alpha", 0f, 0f).setDuration(64);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mBinding.inputPanel, "translationY", 100f, 0f).setDuration(80);
        translationY.setInterpolator(new EaseCubicInterpolator(0.0f, 0.0f, 0.38f, 1.00f));
        translationY.setStartDelay(64);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(mBinding.inputPanel, "alpha", 0f, 1f).setDuration(80);
        alpha2.setStartDelay(64);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, alpha2, translationY);
        set.start();

        // The flag is cleared only when this set ends, which enables the animated prompt swap in
        // setInputTipsTitle.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsEntryAnimLoading = false;
            }
        });
    }

    private void resetInputTextColor() {
        int color = mBinding.inputText.getCurrentTextColor();
        mBinding.inputText.setTextColor(color);
        mBinding.inputText.setAlpha(1.0f);
    }

    /***
     * 文字出现下落动画
     *
     * @param tip         文字
     * @param delayTimes     延迟时间
     */
    public void setInputTipsTitle(final String tip, boolean refreshView, final long delayTimes) {
        // Sets alpha back to 1 right away, before the delay, so a text view left faded by an
        // earlier animation is visible while this call waits.
        resetInputTextColor();
        try {
            mBinding.inputText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The refresh check runs when this posted call executes, not at scheduling
                    // time, so it compares against whatever text is shown by then.
                    setInputTipsTitle(tip, refreshView);
                }
            }, delayTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置文字
     *
     * @param content         文字
     */
    public void setSpeechContent(final String content) {
        if (isNeedRefreshTips(content)) {
            mBinding.contentLayout.removeCallbacks(mPendingTipRunnable);
            clearAllAnim();
            // A speech result always uses the three-line height; the layout is only rebuilt when
            // the view is currently single-line.
            if (mIsCurrentSingleLine) {
                resetInputViewSize(false);
            }
            mBinding.inputText.setText(content);
        }
    }

    /**
     * 按单行或三行调整输入框高度和边距
     *
     * @param isSingleLine 是否单行
     */
    public void resetInputViewSize(boolean isSingleLine) {
        // Three-line height is the default; it is replaced by the one-line height when
        // isSingleLine is true.
        int  size = mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_height_three_line);
        mIsCurrentSingleLine = isSingleLine;
        if (isSingleLine) size = mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_height_one_line);

        // Copies the current params into new RelativeLayout params, replacing the height and all
        // margins while keeping the width.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mBinding.inputText.getLayoutParams());
        lp.height = size;
        int left = mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_margin_left);
        lp.setMargins(left, mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_margin_top), getTextViewMarginRight(), 0);
        mBinding.inputText.setLayoutParams(lp);
    }

    /**
     * 获取语音输出View的右边距，使文字区域宽度为字号的整数倍
     */
    private int getTextViewMarginRight() {
        // Fits as many whole characters of the text size as the screen width minus both left
        // margins allows, then puts the leftover on the right. Example: width 1080, margin 48,
        // size 54 gives 984 / 54 = 18 characters, 1080 - 972 = 108, and 108 - 48 = 60, so the text
        // area is 1080 - 48 - 60 = 972, exactly 18 characters.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_size);
        int hasSpaceWidth =  (wm.getDefaultDisplay().getWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_margin_left)*2);
        int textCount = hasSpaceWidth /textSize;
        int needWidth = wm.getDefaultDisplay().getWidth() - textSize * textCount;
        return needWidth - mContext.getResources().getDimensionPixelSize(R.dimen.speech_panel_input_text_margin_left);
    }

    //文字下落动画
    public void setInputTipsTitle(final String tip, boolean refreshView) {
        resetInputTextColor();

        if (isNeedRefreshTips(tip)) {
            // Cancels any swap from a previous prompt, so that older text cannot land on top of
            // this one after its delay.
            mBinding.contentLayout.removeCallbacks(mPendingTipRunnable);
            //配置的提示语和无声提示按单行显示，其余按三行显示
            if (tip.equals(SpeechConfigManager.getSpeechEntryConfigTips()) || tip.equals(SpeechConfigManager.getSpeechContinueConfigTips())
                || tip.equals(mContext.getString(com.evrovan.speech.R.string.speech_no_voice_tip))) {
                resetInputViewSize(true);
            } else {
                resetInputViewSize(false);
            }

            // Animated path: the visible line moves up 70 px and fades out over 133 ms. At 133 ms
            // the posted runnable swaps in the new text and hides the colored copy. The new text
            // then rises 100 px and fades in over 200 ms, starting at 200 ms.
            if (refreshView && !mIsEntryAnimLoading) {
                clearAllAnim();

                TextView contentTopTV = mBinding.inputText;
                // After changTipsTextColor the colored copy is the line on screen, so it is the
                // one that animates out while the plain view is hidden until the swap.
                if (mBinding.coloredInputText.getVisibility() == View.VISIBLE) {
                    mBinding.inputText.setVisibility(GONE);
                    contentTopTV = mBinding.coloredInputText;
                }

                ObjectAnimator translationYEnd = ObjectAnimator.ofFloat(contentTopTV, "translationY", 0f, -70f).setDuration(133);
                translationYEnd.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));
                ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(contentTopTV, "alpha", 1f, 0.0f).setDuration(133);
                alphaEnd.setInterpolator(new EaseCubicInterpolator(0.60f, 0.0f, 1.00f, 1.00f));

                mPendingTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mBinding.inputText.setText(tip);
                        mBinding.coloredInputText.setVisibility(GONE);
                        mBinding.inputText.setVisibility(View.VISIBLE);
                    }
                };
                mBinding.contentLayout.postDelayed(mPendingTipRunnable, 133);

                ObjectAnimator translationY = ObjectAnimator.ofFloat(mBinding.inputText, "translationY", 100f, 0f).setDuration(200);
                translationY.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
                translationY.setStartDelay(200);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mBinding.inputText, "alpha", 0f, 1f).setDuration(200);
                alpha.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));
                alpha.setStartDelay(200);
                AnimatorSet set = new AnimatorSet();

                set.playTogether(alphaEnd, translationYEnd, translationY, alpha);
                set.start();
            } else {
                //不做动画，直接设置文字
                mBinding.inputText.setText(tip);
            }
        }
    }

    /**
     * 改变文字颜色
     */
    public void changTipsTextColor() {
        // Cross-fades over 200 ms from the plain text view to the colored copy holding the same
        // text. The copy stays visible until a new prompt's swap or the entry animation hides it.
        clearAllAnim();
        String txt = mBinding.inputText.getText().toString();
        mBinding.coloredInputText.setText(txt);
        mBinding.coloredInputText.setVisibility(View.VISIBLE);
        ObjectAnimator alphaEnd = ObjectAnimator.ofFloat(mBinding.inputText, "alpha", 1f, 0.0f).setDuration(200);
        ObjectAnimator alphaStart = ObjectAnimator.ofFloat(mBinding.coloredInputText, "alpha", 0f, 1f).setDuration(200);
        ObjectAnimator translationYStart = ObjectAnimator.ofFloat(mBinding.coloredInputText, "translationY", 0f, 0f).setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaEnd, alphaStart, translationYStart);
        set.start();
    }

    /**
     * Besides clearing view animations, this forces both text views to full alpha and shows the
     * plain one, so the next animation starts from a visible state.
     */
    private void clearAllAnim() {
        mBinding.inputText.clearAnimation();
        mBinding.contentLayout.clearAnimation();
        mBinding.longPressTips.clearAnimation();
        mBinding.coloredInputText.clearAnimation();
        mBinding.inputText.setAlpha(1f);
        mBinding.inputText.setVisibility(View.VISIBLE);
        mBinding.coloredInputText.setAlpha(1f);
    }

    /**
     * 是否需要更新输入框
     */
    private boolean isNeedRefreshTips(String tips) {
        // Returns false for null or empty input and for text identical to what is shown, so
        // repeated results do not restart the animation.
        if (!TextUtils.isEmpty(tips) && (TextUtils.isEmpty(mBinding.inputText.getText().toString()) || !tips.equals(mBinding.inputText.getText().toString()))) {
            return true;
        }

        return false;
    }

    /**
     * 长按键显示逻辑
     *
     * @param isCancel true 向上滑显示文字  false 松开进行搜索文字
     */
    public void showLongPressTips(boolean isCancel) {
        mBinding.longPressTips.setVisibility(VISIBLE);
        if (isCancel) {
            mBinding.longPressTips.setText(mContext.getResources().getText(R.string.speech_long_click_tips_loosen_cancel));
        } else {
            mBinding.longPressTips.setText(mContext.getResources().getText(R.string.speech_long_click_tips_loosen_search));
        }
    }

    /**
     * Shared by both text views. Each text change cancels the plain view's property animation
     * unless mIsDeay is set, and that flag is cleared after skipping one change.
     */
    class MyTextWatcher implements TextWatcher {
        boolean mIsDeay;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mIsDeay) {
                mIsDeay = false;
                return;
            }
            mBinding.inputText.animate().cancel();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
