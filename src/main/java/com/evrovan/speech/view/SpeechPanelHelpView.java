/*
 * Shows up to two hot words from SpeechConfigManager in a data-bound layout that starts hidden and
 * is revealed 67 ms after construction with a slide-up fade-in. One hot word fills the first slot
 * and hides the second; two or more are shuffled and the first two of the shuffle are shown. With
 * no hot words the container stays GONE and no animation runs. startExitAnim plays a quicker
 * slide-up fade-out whenever the caller triggers it.
 */
package com.evrovan.speech.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.SpeechPanelHelpLayoutBinding;
import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpeechPanelHelpView extends RelativeLayout {

    private Context mContext;
    private SpeechPanelHelpLayoutBinding mBinding;

    public SpeechPanelHelpView(Context context) {
        this(context, null);
    }

    public SpeechPanelHelpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPanelHelpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this RelativeLayout, so the inflated layout becomes its child; the binding
        // gives access to the container and both hot-word views.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_speech_panel_help, this, true);
        mBinding.helpContainer.setVisibility(GONE);
        List<String> speechConfigHotWords = SpeechConfigManager.getSpeechConfigHotWords();
        if (ListUtils2.isEmpty(speechConfigHotWords)) {
            return;
        }

        // A single word skips shuffling, so randomList never sees a one-element list here and the
        // source list keeps its element.
        if (speechConfigHotWords.size() == 1) {
            mBinding.tvFirstHotWord.setText(speechConfigHotWords.get(0));
            mBinding.tvSecondHotWord.setVisibility(GONE);
        } else {
            // randomList empties speechConfigHotWords and returns a new list of at least two, so
            // indexes 0 and 1 are valid; with [a, b, c] shuffled to [c, a, b], c and a are shown
            // and b is not.
            List<String> randomList = randomList(speechConfigHotWords);
            mBinding.tvFirstHotWord.setText(randomList.get(0));
            mBinding.tvSecondHotWord.setText(randomList.get(1));
        }

        // After 67 ms the container becomes visible, and only then does the entry animation start.
        mBinding.helpContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.helpContainer.setVisibility(VISIBLE);
                startEntryAnim();
            }
        }, 67);

    }

    /**
     * 助手文字随机排列
     */
    public List<String> randomList(List<String> list) {
        // Null or empty input comes back unchanged.
        if (list == null || list.size() == 0) {
            return list;
        }
        // 创建一个新的容量一样的集合用来存放乱序元素
        List<String> temp = new ArrayList<>(list.size());
        // Each pass moves one randomly chosen element from list to temp, so nothing is taken twice
        // and list ends empty; nextInt(size) already stays within 0 to size - 1.
        do {
            // 不用生成下标了，每次随机取集合的一个元素。取完就移除，所以不用判断是否重复
            temp.add(list.remove(Math.abs(new Random().nextInt(list.size()))));
        } while (list.size() > 0);
        return temp;
    }

    /**
     * 入场动画
     * 入场效果：两个热词同时执行，上滑淡入。
     */
    private void startEntryAnim() {
        // Both hot words rise from 100 px below and fade in over 200 ms, started together; the
        // second view is animated even when hidden for a single word.
        ObjectAnimator firstBtnTransAnim = ObjectAnimator.ofFloat(mBinding.tvFirstHotWord, "translationY", 100f, 0f).setDuration(200);
        firstBtnTransAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator firstBtnAlphaAnim = ObjectAnimator.ofFloat(mBinding.tvFirstHotWord, "alpha", 0f, 1f).setDuration(200);
        firstBtnAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator secondBtnTransAnim = ObjectAnimator.ofFloat(mBinding.tvSecondHotWord, "translationY", 100f, 0f).setDuration(200);
        secondBtnTransAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator secondBtnAlphaAnim = ObjectAnimator.ofFloat(mBinding.tvSecondHotWord, "alpha", 0f, 1f).setDuration(200);
        secondBtnAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstBtnTransAnim, firstBtnAlphaAnim, secondBtnTransAnim, secondBtnAlphaAnim);
        animatorSet.start();
    }

    /**
     * 退场动画
     * 延迟67ms后两个热词同时执行，上滑消失。
     */
    public void startExitAnim() {
        // Exit moves both words 70 px up and fades them out over 133 ms, after a 67 ms delay set
        // on the whole AnimatorSet.
        ObjectAnimator firstBtnTransAnim = ObjectAnimator.ofFloat(mBinding.tvFirstHotWord, "translationY", 0, -70).setDuration(133);
        firstBtnTransAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator firstBtnAlphaAnim = ObjectAnimator.ofFloat(mBinding.tvFirstHotWord, "alpha", 1f, 0f).setDuration(133);
        firstBtnAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator secondBtnTransAnim = ObjectAnimator.ofFloat(mBinding.tvSecondHotWord, "translationY", 0, -70).setDuration(133);
        secondBtnTransAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator secondBtnAlphaAnim = ObjectAnimator.ofFloat(mBinding.tvSecondHotWord, "alpha", 1f, 0f).setDuration(133);
        secondBtnAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstBtnTransAnim, firstBtnAlphaAnim, secondBtnTransAnim, secondBtnAlphaAnim);
        animatorSet.setStartDelay(67);
        animatorSet.start();
    }
}
