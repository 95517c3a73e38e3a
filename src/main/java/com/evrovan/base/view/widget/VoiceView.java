/*
 * Shows a row of voice-level bars from the speech_voice layout and pulses them with the input
 * amplitude. updateAmplitude turns a level into a clamped target height, and ticker animates the
 * scaleY of up to five random bars to falling shares of it and back to 1. Each bar keeps its
 * animator in the R.id.anim tag, so the next tick can cancel it and hideAndReset can finish it.
 */
package com.evrovan.base.view.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.speech.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class VoiceView extends NightLinearLayout {
    private static final boolean DEBUG = false;

    public static final int VOLUME_MIN = 0;
    public static final int VOLUME_MAX = 100;
    public static final int VOLUME_MIN_LEVEL = 1;
    public static final int VOLUME_MAX_LEVEL = 10;


    public static final String TAG = "voice";
    public static final int RANDOM_BAR_COUNT = 5;
    private List<View> childs;
    private Set<View> randomSet;
    private Random random;

    private float kMinWaveHeight;
    private float kMaxWaveHeight;

    private float heightPerLevel;

    public static final String TAG_PADDING = "padding";

    public VoiceView(Context context) {
        super(context);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        mCenterView = LayoutInflater.from(context).inflate(R.layout.speech_voice, this).findViewById(R.id.view_center);

        // The inflated layout's root becomes child 0 of this view; its children, apart from those
        // tagged "padding", are the bars.
        ViewGroup v = (ViewGroup) getChildAt(0);
        int size = v.getChildCount();
        List<View> childs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            View child = v.getChildAt(i);
            Object tag = child.getTag();
            if (TAG_PADDING.equals(tag)) {
                continue;
            }
            childs.add(child);
        }
        this.childs = childs;
        randomSet = new HashSet<>();
        random = new Random();

        kMinWaveHeight = getResources().getDimension(R.dimen.speech_line_min_height);
        kMaxWaveHeight = getResources().getDimension(R.dimen.speech_bar_height);


        // Ten levels reach 2.4 times the maximum height, so ticker's cap is hit from level 5 up:
        // with a 40 px maximum each level adds 9.6, and level 5 gives 48, which is clamped to 40.
        heightPerLevel = (float) ((kMaxWaveHeight * 2.4) / 10);
    }

    private View mCenterView;


    public void isShowCenterPadding(boolean isShow) {
        if(isShow){
            mCenterView.setVisibility(VISIBLE);
        } else {
            mCenterView.setVisibility(GONE);
        }
    }

    public void showCenterPaddingAndChangeSize(){
        mCenterView.setVisibility(VISIBLE);

        // Builds linear-layout params from the current ones and replaces only the width, with 142
        // dp converted to pixels.
        LinearLayout.LayoutParams centerParam = new LinearLayout.LayoutParams(mCenterView.getLayoutParams());

        centerParam.width = ScreenUtils.dp2px(142f);
        mCenterView.setLayoutParams(centerParam);
    }

    /**
     * Multiplies dbs by 20, clamps to 0..100, then maps onto 0..15, which ticker clamps to levels
     * 1..10; dbs 3 gives 60 and level 9, and any dbs above about 3.33 ends at level 10.
     */
    public void updateAmplitude(float dbs) {
        /// [0, 100]
        float volume = dbs * 20f;
        volume = volume < VOLUME_MIN ? VOLUME_MIN : volume > VOLUME_MAX ? VOLUME_MAX : volume;
        volume = volume / VOLUME_MAX * (VOLUME_MAX_LEVEL * 1.5f);
        ticker((int) volume);
    }

    float animationHeightForVolume(float volume) {
        return heightPerLevel * volume;
    }

    private void ticker(int volume) {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        if (VOLUME_MIN_LEVEL > volume) {
            volume = VOLUME_MIN_LEVEL;
        }
        if (VOLUME_MAX_LEVEL < volume) {
            volume = VOLUME_MAX_LEVEL;
        }
        float height = animationHeightForVolume(volume);
        if (height < kMinWaveHeight) {
            height = kMinWaveHeight;
        }
        if (height > kMaxWaveHeight) {
            height = kMaxWaveHeight;
        }
        int size = childs.size();
        // Five draws with replacement go into a set, so between one and five distinct bars move
        // per tick.
        for (int i = 0; i < RANDOM_BAR_COUNT; i++) {
            int index = random.nextInt(size);
            View v = childs.get(index);
            randomSet.add(v);
        }

        int y = 0;
        Iterator<View> it = randomSet.iterator();
        if (factorArray == null) {
            initFactorArray();
        }
        // HashSet order decides which bar gets which factor; with at most five bars, y stays
        // within the six entries of factorArray.
        while (it.hasNext()) {
            View v = it.next();
            Object o = v.getTag(R.id.anim);
            if (o != null && o instanceof ObjectAnimator) {
                ((ObjectAnimator) o).cancel();
            }
            float r = v.getScaleY();
            // Scale relative to a bar of minimum height: with height 40, minimum 4 and factor 0.8,
            // the peak scale is 8.
            float h = factorArray[y] * height / kMinWaveHeight;
            PropertyValuesHolder p1 = PropertyValuesHolder.ofKeyframe("scaleY",
                    Keyframe.ofFloat(0f, r),
                    Keyframe.ofFloat(0.15f, h),
                    Keyframe.ofFloat(1f, 1));
            // Rises to the peak in the first 15% of the 500 ms, that is 75 ms, then settles back
            // to scale 1 by the end.
            final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, p1);
            anim.setDuration(500);
            anim.start();
            v.setTag(R.id.anim, anim);
            it.remove();
            y++;
        }
    }

    private float[] factorArray;

    void initFactorArray () {
        // The switch key is a constant, so only case 5 runs and the array always holds six
        // factors.
        switch (5) {
            case 1:
                factorArray = new float[]{1f};
                break;
            case 2:
                factorArray = new float[]{1f, 0.6f};
                break;
            case 3:
                factorArray = new float[]{1f, 0.6f, 0.3f};
                break;
            case 4:
                factorArray = new float[]{1f, 0.8f, 0.6f, 0.4f};
                break;
            case 5:
                factorArray = new float[]{1f, 0.8f, 0.6f, 0.4f, 0.2f, 0.1f};
                break;
        }
    }

    /**
     * Acts only when the view is not already gone; end() jumps each running bar animation to its
     * last keyframe, scale 1, before the tag is cleared.
     */
    public void hideAndReset() {
        if (getVisibility() != GONE) {
            this.setVisibility(GONE);
            int size = childs.size();
            for (int i = 0; i < size; i++) {
                View v = childs.get(i);
                Object o = v.getTag(R.id.anim);
                if (o != null && o instanceof ObjectAnimator) {
                    ((ObjectAnimator) o).end();
                    v.setTag(R.id.anim, null);
                }
            }
        }
    }
}
